/*
 * Shows a user's follow and followers lists as two pages of a ViewPager, kept in step with a
 * segmented tab bar, plus a lock icon that sets whether the follow list is locked. Callers start
 * it through launch; initData reads those extras and builds the titles and adapter before initView
 * wires them into the views. Tab taps move the pager, and page changes move the tab bar and show
 * or hide the lock icon. Tapping the icon opens a confirm dialog whose OK sends the opposite lock
 * state to the server through UserViewModel.
 */
package com.brirovio.dd.ui.me.info.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnPageChange;
import butterknife.Unbinder;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.brirovio.dd.R;
import com.brirovio.dd.network.api.result.ApiResult;
import com.brirovio.dd.ui.base.BaseActivity;
import com.brirovio.dd.ui.me.info.adapter.ContactTabAdapter;
import com.brirovio.dd.ui.widget.ConfirmDialog;
import com.brirovio.dd.util.StatusBarUtil;
import com.brirovio.dd.util.ToastUtil;
import com.brirovio.dd.vm.UserViewModel;

public class ContactActivity extends BaseActivity {

    @BindView(R.id.contact_sl_tab)
    SegmentTabLayout contactSlTab;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.iv_lock)
    AppCompatImageView mIvLock;

    /**
     * The adapter and the tab bar take this same array, so index 0 is the follow page and index 1
     * the followers page in both.
     */
    private String[] tabTitles;
    private ContactTabAdapter tabAdapter;

    /**
     * Starting page index from the intent, default 0; it must be 0 or 1 to match tabTitles.
     */
    private int position;
    private long uid;
    /**
     * Only the starting state of the lock icon; after initView the icon's selected flag holds the
     * current state.
     */
    private boolean lockFollow;

    private Unbinder unbinder;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contact;
    }

    @Override
    protected void initData(@Nullable Bundle bundle) {
        position = getIntent().getIntExtra("position", 0);
        // Defaults to 0 when the extra is absent, and is handed to the adapter as is.
        uid = getIntent().getLongExtra("uid", 0);
        lockFollow = getIntent().getBooleanExtra("lock_follow", false);
        tabTitles = new String[]{getString(R.string.follow), getString(R.string.contact_followers)};
        tabAdapter = new ContactTabAdapter(getSupportFragmentManager(), tabTitles, uid);
    }

    @Override
    protected void initView() {
        // Binding must come first because every line below uses the bound fields.
        unbinder = ButterKnife.bind(this);
        StatusBarUtil.fitStatusBar(this, findViewById(R.id.content_layout));

        viewPager.setAdapter(tabAdapter);
        // A limit equal to the page count keeps both pages alive while switching between them.
        viewPager.setOffscreenPageLimit(tabTitles.length);
        contactSlTab.setTabData(tabTitles);
        contactSlTab.setCurrentTab(position);
        viewPager.setCurrentItem(position);

        // Set here directly because setCurrentItem to the page already shown, such as 0, fires no
        // page-selected callback, so onPageChange would not run.
        mIvLock.setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);
        contactSlTab.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabReselect(int position) {

            }

            @Override
            public void onTabSelect(int position) {
                // Only the pager is moved; its page selection then calls onPageChange, which
                // updates the tab bar and the lock icon.
                viewPager.setCurrentItem(position);
            }
        });

        mIvLock.setSelected(lockFollow);
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void onDestroy() {
        unbinder.unbind();
        super.onDestroy();
    }

    @OnPageChange(R.id.view_pager)
    public void onPageChange(int position) {
        // The lock applies to the follow list, so the icon shows only on page 0; INVISIBLE keeps
        // its layout space so the header does not shift.
        mIvLock.setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);
        contactSlTab.setCurrentTab(position);
    }

    @OnClick({R.id.iv_back, R.id.iv_lock})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_lock:
                // The selected flag is the current state: true means locked now, so the dialog
                // offers to unlock.
                showLockDialog(view.isSelected());
                break;
        }
    }

    private void showLockDialog(boolean lock) {
        final ConfirmDialog dialog = ConfirmDialog.newInstance(true);
        dialog.setMessage(getResources().getString(lock ? R.string.unlock_follow_message : R.string.lock_follow_message));
        dialog.setCancelText(getResources().getString(R.string.cancel));
        dialog.setOkText(getResources().getString(lock ? R.string.unlock : R.string.lock));
        dialog.setCancelListener(view -> dialog.dismissAllowingStateLoss());
        dialog.setOkListener(v -> {
            updateLock(lock);
            // dismissAllowingStateLoss avoids an exception if the activity state was already saved
            // when OK is tapped.
            dialog.dismissAllowingStateLoss();
        });
        dialog.show(getSupportFragmentManager(), "contact_lock_dialog");
    }

    private void updateLock(boolean lock) {
        // Disabled until the response arrives so a second tap cannot start another request.
        mIvLock.setEnabled(false);
        // The request carries the opposite of the current state; for example an icon selected as
        // locked gives lock true, so finalLock is false and an unlock is sent.
        final boolean finalLock = !lock;
        // The new state is sent. On success the icon flips to it; on failure it keeps its state and
        // the server message is shown.
        ViewModelProviders.of(this).get(UserViewModel.class).setFollowLock(finalLock).observe(this, (ApiResult result) -> {
            mIvLock.setEnabled(true);
            if (result.isSuccess()) {
                mIvLock.setSelected(finalLock);
            } else {
                ToastUtil.show(result.getMessage());
            }
        });
    }

    /**
     * These extra keys must match the ones read in initData.
     */
    public static void launch(Context context, long uid, int position, boolean lock) {
        // position picks the starting page, 0 for follow and 1 for followers; lock sets the icon's
        // starting selected state.
        Intent intent = new Intent(context, ContactActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("position", position);
        intent.putExtra("lock_follow", lock);
        context.startActivity(intent);
    }
}
