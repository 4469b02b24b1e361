/*
 * Store screen with three StoreFragment pages, types 1, 2 and 3, in a ViewPager under a sliding
 * tab bar. The "mine" extra is read in initData before initView uses it. It picks the title, hides
 * the my-car entry and is passed to every page. Tapping my-car opens another instance with mine
 * true, and back finishes. The binder is created in initView and released in onDestroy.
 */
package com.brirovio.dd.ui.me.store;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.flyco.tablayout.SlidingTabLayout;
import com.brirovio.dd.R;
import com.brirovio.dd.ui.base.BaseActivity;
import com.brirovio.dd.ui.widget.textview.GilroyHeavyItalicTextView;
import com.brirovio.dd.util.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class StoreActivity extends BaseActivity {
    @BindView(R.id.store_title_tv)
    AppCompatTextView mTitleTv;
    @BindView(R.id.my_car_tv)
    AppCompatTextView mMyCarTv;
    @BindView(R.id.sliding_bar)
    SlidingTabLayout mSlidingBar;
    @BindView(R.id.vp)
    ViewPager mVp;


    private Unbinder unbinder;
    /**
     * False when the intent carries no "mine" extra, which gives the store view.
     */
    private boolean mine;
    private CommTabAdapter pagerAdapter;


    public static Intent newIntent(Context context, boolean mine) {
        return new Intent(context, StoreActivity.class).putExtra("mine", mine);
    }

    @Override
    protected void initData(@Nullable Bundle extras) {
        mine = getIntent().getBooleanExtra("mine", false);
    }

    @Override
    protected void initView() {
        unbinder = ButterKnife.bind(this);

        // Pads the title layout so it sits below the status bar.
        StatusBarUtil.fitStatusBar(this, findViewById(R.id.store_title_layout));

        if (mine) {
            mMyCarTv.setVisibility(View.GONE);
            mTitleTv.setText(R.string.show_title_my_car);

        } else {
            mMyCarTv.setVisibility(View.VISIBLE);
            mTitleTv.setText(R.string.show_store_title);
        }

        List<Fragment> fragmentList = new ArrayList<>(3);
        // Page order must match the title order below: type 1 is the car tab, 2 the anchor tab, 3
        // the chat-frame tab.
        fragmentList.add(StoreFragment.newInstance(mine, 1));
        fragmentList.add(StoreFragment.newInstance(mine, 2));
        fragmentList.add(StoreFragment.newInstance(mine, 3));

        List<String> mTitles = new ArrayList<>(fragmentList.size());

        mTitles.add(getString(R.string.show_tab_car));
        mTitles.add(getString(R.string.show_tab_anchor));
        mTitles.add(getString(R.string.show_tab_chat_frame));


        pagerAdapter = new CommTabAdapter(getSupportFragmentManager(), fragmentList, mTitles);
        mVp.setAdapter(pagerAdapter);
        // The limit equals the page count (3), so all pages stay alive while swiping.
        mVp.setOffscreenPageLimit(fragmentList.size());

        mSlidingBar.setViewPager(mVp);
        // The tab views exist once setViewPager has built them.
        for (int i = 0; i < mSlidingBar.getTabCount(); i++) {
            mSlidingBar.getTitleView(i).setTypeface(GilroyHeavyItalicTextView.TYPEFACE);
        }
    }

    @OnClick({R.id.store_back_iv, R.id.my_car_tv})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.store_back_iv:
                finish();
                break;
            case R.id.my_car_tv:
                // Starts a new instance showing the user's own items; this screen stays underneath
                // in the back stack.
                startActivity(StoreActivity.newIntent(this, true));
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_store;
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called without a null check, so it relies on initView having bound the views.
        unbinder.unbind();
    }
}
