/*
 * Shows a fixed alert page from its layout, with the title bar padded for the status bar and a
 * back button that finishes the activity. Views are bound in initView and released in onDestroy.
 * The title and content views are bound, but this class never sets their text.
 */
package com.brirovio.dd.ui.me.store;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.brirovio.dd.R;
import com.brirovio.dd.ui.base.BaseActivity;
import com.brirovio.dd.util.StatusBarUtil;

public class StoreAlertActivity extends BaseActivity {
    @BindView(R.id.back_iv)
    AppCompatImageView mBackIv;
    @BindView(R.id.title_tv)
    AppCompatTextView mTitleTv;
    @BindView(R.id.content_tv)
    AppCompatTextView mContentTv;
    private Unbinder unbinder;


    public static Intent newIntent(Context context) {
        return new Intent(context, StoreAlertActivity.class);
    }

    @Override
    protected void initData(@Nullable Bundle extras) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_store_alert;
    }

    @Override
    protected void initView() {
        // Binding must come before fitStatusBar, and unbinder is set only here.
        unbinder = ButterKnife.bind(this);
        StatusBarUtil.fitStatusBar(this, findViewById(R.id.title_layout));
    }

    @Override
    protected void loadData() {

    }


    @OnClick(R.id.back_iv)
    public void onViewClicked() {
        // Closes only this page and returns to whatever started it.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the case where onDestroy runs before initView bound the views.
        if(unbinder!=null){
            unbinder.unbind();
        }

    }
}
