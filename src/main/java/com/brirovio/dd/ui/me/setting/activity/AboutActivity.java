/*
 * Shows the about screen, whose back button closes it and whose two text rows each open
 * WebViewActivity on a URL read from UrlManager at click time. ButterKnife installs the click
 * handler in initView, and onDestroy releases it through the stored Unbinder.
 */
package com.brirovio.dd.ui.me.setting.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.brirovio.dd.R;
import com.brirovio.dd.data.model.manager.UrlManager;
import com.brirovio.dd.ui.base.BaseActivity;
import com.brirovio.dd.ui.webview.WebViewActivity;
import com.brirovio.dd.util.StatusBarUtil;

public class AboutActivity  extends BaseActivity {

    private Unbinder unbinder;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        // The Unbinder is kept so onDestroy can remove the listeners this call installs, so
        // initView must have run before onDestroy.
        unbinder = ButterKnife.bind(this);
        StatusBarUtil.fitStatusBar(this, findViewById(R.id.common_toolbar));
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onDestroy() {
        // Unbinding comes before super.onDestroy, so the listeners are cleared while the views
        // still exist.
        unbinder.unbind();
        super.onDestroy();
    }

    /**
     * One handler serves all three ids and branches on the clicked view's id.
     */
    @OnClick({R.id.back_fl, R.id.user_agreement_tv, R.id.contact_us_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_fl:
                finish();
                break;
            case R.id.user_agreement_tv:
                Intent userAgreement = WebViewActivity.createIntent(this, UrlManager.getInstance().getUserAgreementUrl());
                startActivity(userAgreement);
                break;
            case R.id.contact_us_tv:
                Intent contactIntent = WebViewActivity.createIntent(this, UrlManager.getInstance().getContactUsUrl());
                startActivity(contactIntent);
                break;
        }
    }
}
