/*
 * Shows a header with live time, revenue and a type icon above a two-page ViewPager, with a day
 * page and a month page of LiveDataFragment. initData builds both pages, each with a callback, and
 * the tab adapter; initView binds the views and attaches that adapter, so initData has to run
 * first. Each page pushes its loaded record back through its callback, and the header copies it
 * only while that page is current. Swiping or tapping a tab re-highlights the tabs and shows the
 * cached record of the new page. The type of the last record shown drives the type icon and its
 * dialog.
 */
package com.brirovio.dd.ui.me.account.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnPageChange;
import butterknife.Unbinder;

import com.brirovio.dd.R;
import com.brirovio.dd.data.model.LiveRecordData;
import com.brirovio.dd.loader.ImageLoader;
import com.brirovio.dd.ui.base.BaseActivity;
import com.brirovio.dd.ui.me.account.adapter.LiveTimeRevenueTabAdapter;
import com.brirovio.dd.ui.me.account.dialog.AnchorTypeDialog;
import com.brirovio.dd.ui.me.account.fragment.LiveDataFragment;
import com.brirovio.dd.util.StatusBarUtil;

public class LiveDataActivity extends BaseActivity {

    @BindView(R.id.time_tv)
    AppCompatTextView timeTv;

    @BindView(R.id.time_unit_tv)
    AppCompatTextView timeUnitTv;

    @BindView(R.id.revenue_tv)
    AppCompatTextView revenueTv;

    @BindView(R.id.viewpager)
    ViewPager viewPager;

    @BindView(R.id.day_tv)
    AppCompatTextView dayTv;

    @BindView(R.id.month_tv)
    AppCompatTextView monthTv;

    @BindView(R.id.type_iv)
    AppCompatImageView typeIv;

    private LiveTimeRevenueTabAdapter tabAdapter;
    private Unbinder unbinder;
    /**
     * Index 0 is the day page and index 1 the month page; switchTab casts each entry to
     * LiveDataFragment.
     */
    private Fragment[] fragments;

    /**
     * Type of the last record shown; it is reset to null when a record has no type, which turns
     * the type icon click into a no-op.
     */
    private LiveRecordData.Type selectedType;

    /**
     * Runs once per newly selected page, whether the change came from a swipe or from
     * setCurrentItem.
     */
    @OnPageChange(R.id.viewpager)
    public void onPageChange(int position) {

        switchTab(position);
    }

    /**
     * Position 0 highlights the day tab; any other position highlights the month tab.
     */
    private void highlightTab(int position) {
        if (0 == position) {
            dayTv.setBackgroundResource(R.drawable.shape_ffd9eb_16px);
            monthTv.setBackgroundResource(R.drawable.shape_white_16px);
        } else {
            dayTv.setBackgroundResource(R.drawable.shape_white_16px);
            monthTv.setBackgroundResource(R.drawable.shape_ffd9eb_16px);
        }
    }

    /**
     * Shows the record cached by the page; a page that has not loaded yet returns null, and the
     * header then keeps the previous page's values.
     */
    private void switchTab(int position) {

        highlightTab(position);

        LiveDataFragment fragment = (LiveDataFragment) fragments[position];
        showRecord(fragment.getRecordData());
    }

    private void showRecord(LiveRecordData data) {
        // A null record leaves every header view and selectedType unchanged.
        if (data == null) {
            return;
        }

        timeTv.setText(String.valueOf(data.getTime()));

        revenueTv.setText(String.valueOf(data.getIncome()));

        // The time unit is filled into the hour_with_number format string.
        timeUnitTv.setText(String.format(getString(R.string.hour_with_number), data.getTimeUnit()));

        // Overwritten even with null, so the dialog is only offered for the type of the record now
        // shown.
        selectedType = data.getType();
        if (selectedType != null) {
            ImageLoader.load(this, selectedType.getIcon(), typeIv);
        }
    }

    /**
     * viewPager is null once the bindings are cleared in onDestroy, so a result arriving after
     * that is dropped; otherwise only the current page may update the header.
     */
    private void showRecordIfCurrent(int position, LiveRecordData data) {
        if (viewPager != null && viewPager.getCurrentItem() == position) {
            showRecord(data);
        }
    }

    @OnClick({R.id.back_iv, R.id.day_tv, R.id.month_tv, R.id.type_iv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.day_tv:
                // Highlighting here covers a tap on the tab that is already current, since
                // ViewPager fires no page-selected event when the item does not change.
                highlightTab(0);
                viewPager.setCurrentItem(0);
                break;
            case R.id.month_tv:
                highlightTab(1);
                viewPager.setCurrentItem(1);
                break;
            case R.id.type_iv:
                if (selectedType != null) {
                    AnchorTypeDialog.Builder.create(selectedType).show(getSupportFragmentManager());
                }
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The pages are made anew by initData, with their mode and callback; restored ones would
        // come back through the no-argument constructor without them.
        super.onCreate(null);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        // Index order must match highlightTab: false (day) first, true (month) second. Each
        // callback feeds the header only while its own page is the current one.
        fragments = new Fragment[]{new LiveDataFragment(false, data -> showRecordIfCurrent(0, data))
                , new LiveDataFragment(true, data -> showRecordIfCurrent(1, data))};

        // The adapter gets the same array, so its page order matches the indexes used by switchTab
        // and the callbacks.
        tabAdapter = new LiveTimeRevenueTabAdapter(getSupportFragmentManager(), fragments);
    }

    /**
     * Left empty because each page fetches its own record.
     */
    @Override
    protected void loadData() {
    }

    @Override
    protected void initView() {

        // Must come before any use of viewPager or the other bound views below.
        unbinder = ButterKnife.bind(this);

        StatusBarUtil.fitStatusBar(this, findViewById(R.id.title_container));

        viewPager.setAdapter(tabAdapter);
        // The limit equals the page count (2), so both pages stay created and keep their cached
        // record for switchTab.
        viewPager.setOffscreenPageLimit(fragments.length);
    }

    @Override
    protected void onDestroy() {
        // Clears the bound view fields, which showRecordIfCurrent checks before touching the
        // header.
        unbinder.unbind();
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_data;
    }
}
