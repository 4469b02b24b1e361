/*
 * Shows an update prompt for a VersionInfo. start decides whether the screen opens at all;
 * initData reads the info from saved state or from the launch Intent under the "version" key.
 * initView then fills the tips text and hides the close button for forced updates. The update
 * button opens a download address or a store page, and back closes the screen only when the update
 * is not forced.
 */
package com.brirovio.dd.ui.version;

import com.brirovio.dd.R;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.brirovio.dd.data.model.VersionInfo;
import com.brirovio.dd.ui.base.BaseActivity;
import com.brirovio.dd.util.ToastUtil;

public class VersionUpdateActivity extends BaseActivity {

    /**
     * Static, so it keeps its value across screens: start writes it on every call and leaves it
     * false whenever no prompt is opened.
     */
    public static boolean showNewest = false;

    private VersionInfo   versionInfo;
    private TextView            tipsTv;
    private AppCompatTextView closeTv;
    private AppCompatTextView updateBtn;

    private void initViews() {
        tipsTv = (TextView) findViewById(R.id.tips_tv);
        closeTv = (AppCompatTextView) findViewById(R.id.close_tv);
        updateBtn = (AppCompatTextView) findViewById(R.id.update_btn);

        closeTv.setOnClickListener(this::onCloseClicked);

        updateBtn.setOnClickListener(this::onUpdateClicked);
    }

    private void onCloseClicked(View v) {
        finish();
    }

    private void onUpdateClicked(View v) {
        openStore();
    }

    private void showUpdateTips() {
        // Turns the two-character sequence "/n" in the server text into real line breaks, so
        // "Fixes/nFaster" shows as two lines.
        String tips = versionInfo.getUpdateTips().replaceAll("/n", "\n");

        tipsTv.setText(tips);

        boolean isForce = versionInfo.isForce();

        // A forced update offers no close button, which leaves the update button as the only
        // action on screen.
        closeTv.setVisibility(isForce ? View.GONE : View.VISIBLE);
    }

    public static void start(Context context, VersionInfo info, boolean showToastIfNoNewVersion) {
        // No screen opens when info is null or sets neither flag; a forced update opens even if
        // isUpdate is false.
        if (info == null || !(info.isForce() || info.isUpdate())) {
            showNewest = false;
            if (showToastIfNoNewVersion) ToastUtil.show(R.string.version_is_newest);
        } else {
            showNewest = info.isShowNewest();
            Intent intent = new Intent(context, VersionUpdateActivity.class);
            // Passed as a Parcelable extra under "version", the same key initData reads back.
            intent.putExtra("version", info);
            context.startActivity(intent);
        }
    }

    private void openStore() {
        final String appPackageName = getPackageName();
        String gpLink;
        // A non-empty download address from the server takes priority over any store link.
        if (TextUtils.isEmpty(versionInfo.getDownloadUrl())) {
            try {
                // getPackageInfo throws when the store app is not installed, and the catch then
                // picks the web store address; otherwise the market: scheme opens the store app
                // directly.
                getPackageManager().getPackageInfo("com.android.vending", 0);
                gpLink = "market://details?id=" + appPackageName;
            } catch (final Exception e) {
                gpLink = "https://play.google.com/store/apps/details?id=" + appPackageName;
            }
        } else {
            gpLink = versionInfo.getDownloadUrl();
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(gpLink));
        startActivity(intent);
    }

    @Override protected void initData(@Nullable Bundle savedInstanceState) {
        // After recreation the saved copy is used, and onSaveInstanceState writes it under the
        // same key.
        if (savedInstanceState != null) {
            versionInfo = savedInstanceState.getParcelable("version");
        } else {
            Intent intent = getIntent();
            versionInfo = intent.getParcelableExtra("version");
        }
    }

    @Override protected int getLayoutId() {
        return R.layout.activity_version_update;
    }

    @Override protected void initView() {
        initViews();
        showUpdateTips();
    }

    @Override protected void loadData() {

    }

    @Override public void onBackPressed() {
        // Back is swallowed for forced updates, so that prompt cannot be dismissed this way.
        if (!versionInfo.isForce()) finish();
    }

    @Override protected void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putParcelable("version", versionInfo);

        super.onSaveInstanceState(outState);
    }
}
