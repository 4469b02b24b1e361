/*
 * Runs the home screen: a ViewPager of three live-list pages (country, hot, new) under a sliding
 * tab bar, plus header icons for check-in, search, rank, the game center and a task-center
 * check-in entrance. initData builds the titles, pages and adapter and starts observing the
 * activity-wide skin, and initView binds views and wires the pager and tabs; initView reads
 * tabTitles and tabAdapter, so it depends on initData having run first. A sticky AppConfs event
 * supplies the game-center URL and start page, while lazyLoad resolves the check-in state and
 * schedules the task-center check. updateTabState keeps the rank and game icons in step with the
 * current page and the game URL. Hide, resume and pause changes start or stop the task-view SVGA
 * and the game-icon GIF.
 */
package com.brirovio.dd.ui.home.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnPageChange;
import butterknife.Unbinder;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.brirovio.dd.R;
import com.brirovio.dd.analytics.EventTracker;
import com.brirovio.dd.analytics.TrackEvent;
import com.brirovio.dd.data.model.AppConfs;
import com.brirovio.dd.data.model.Checkin;
import com.brirovio.dd.data.model.manager.UrlManager;
import com.brirovio.dd.data.repository.CheckinRepo;
import com.brirovio.dd.event.HideEntranceEvent;
import com.brirovio.dd.event.NotInterestedEvent;
import com.brirovio.dd.loader.ImageLoader;
import com.brirovio.dd.network.api.result.ApiResult;
import com.brirovio.dd.ui.base.BaseFragment;
import com.brirovio.dd.ui.home.activity.SearchActivity;
import com.brirovio.dd.ui.home.adapter.HomeTabAdapter;
import com.brirovio.dd.ui.home.dialog.CityPopupWindow;
import com.brirovio.dd.ui.UrlUtils;
import com.brirovio.dd.ui.rank.RankActivity;
import com.brirovio.dd.ui.webview.WebViewDialog;
import com.brirovio.dd.ui.widget.HomeTaskCheckinView;
import com.brirovio.dd.ui.widget.textview.GilroyHeavyItalicTextView;
import com.brirovio.dd.util.SkinInfo;
import com.brirovio.dd.util.TaskRunner;
import com.brirovio.dd.util.StatusBarUtil;
import com.brirovio.dd.vm.LoginViewModel;
import com.brirovio.dd.vm.SkinViewModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends BaseFragment {

    @BindView(R.id.iv_checkIn)
    AppCompatImageView mCheckinIv;
    @BindView(R.id.iv_search)
    AppCompatImageView mSearchIv;
    @BindView(R.id.sl_tab)
    SlidingTabLayout mTabSl;
    @BindView(R.id.vp_pager)
    ViewPager mPagerVpr;
    @BindView(R.id.v_status_bar)
    View mStatusBarView;
    @BindView(R.id.iv_game)
    AppCompatImageView mGameIv;
    @BindView(R.id.iv_rank)
    AppCompatImageView mRankIv;
    @BindView(R.id.task_checkin_view)
    HomeTaskCheckinView taskCheckinView;
    @BindView(R.id.iv_skin_bg)
    AppCompatImageView mSkinBgIv;

    /**
     * Comes from the arguments or, when absent there, from LoginViewModel in lazyLoad; while null
     * the check-in icon stays GONE.
     */
    private Checkin checkin;
    private String[] tabTitles;
    /**
     * Set only in handleAppConfs; null or empty hides the game icon and keeps the rank icon
     * visible on every page.
     */
    private String gameCenterUrl;
    /**
     * Index order matches tabTitles and pager positions; index 0 is later cast to
     * CountryLiveFragment for the city popup.
     */
    private List<BaseLiveFragment> liveFragments;
    private Unbinder unbinder;
    private HomeTabAdapter tabAdapter;
    private LoginViewModel loginViewModel;
    /**
     * Created on the first reselect of tab 0 that has cities, then reused with its listeners kept.
     */
    private CityPopupWindow cityPopup;
    private Typeface typeface;
    private SkinViewModel skinViewModel;

    /**
     * A null checkin is allowed and makes lazyLoad fetch it; the "checkin" key must match the one
     * read back in initData.
     */
    public static HomeFragment newInstance(@Nullable Checkin checkin) {
        Bundle args = new Bundle();
        args.putParcelable("checkin", checkin);
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        typeface = GilroyHeavyItalicTextView.TYPEFACE;

        Bundle args = getArguments();
        if (null != args) {
            checkin = args.getParcelable("checkin");
        }

        // Titles and the pages added below are paired by index in the adapter, so their order must
        // stay the same.
        tabTitles = new String[]{getString(R.string.home_tab_country), getString(R.string.home_tab_hot), getString(R.string.home_tab_new)};
        liveFragments = new ArrayList<>();
        liveFragments.add(CountryLiveFragment.newInstance());
        liveFragments.add(HotLiveFragment.newInstance());
        liveFragments.add(NewLiveFragment.newInstance());
        tabAdapter = new HomeTabAdapter(getChildFragmentManager(), tabTitles, liveFragments);

        // Scoped to this fragment, while the skin model below is scoped to the activity so every
        // fragment of that activity sees the same skin.
        loginViewModel = ViewModelProviders.of(this).get(LoginViewModel.class);

        skinViewModel = ViewModelProviders.of(requireActivity()).get(SkinViewModel.class);
        skinViewModel.getSkinInfo()
                .observe(this, this::updateSkinBackground);
    }

    @Override
    protected void initView(View view) {
        unbinder = ButterKnife.bind(this, view);
        // Registration comes after binding because an already-posted sticky AppConfs is delivered
        // on register and its handler touches bound views.
        EventBus.getDefault().register(this);

        StatusBarUtil.setStatusBarView(getContext(), mStatusBarView);

        mPagerVpr.setAdapter(tabAdapter);
        // A limit equal to the tab count (3) keeps all three pages alive, so switching tabs never
        // recreates a page.
        mPagerVpr.setOffscreenPageLimit(tabTitles.length);
        mTabSl.setViewPager(mPagerVpr);
        // The tab layout has no typeface setter; each title view takes the display face.
        for (int i = 0; i < mTabSl.getTabCount(); i++) {
            mTabSl.getTitleView(i).setTypeface(typeface);
        }
        mTabSl.setOnTabSelectListener(createTabSelectListener());
    }

    /**
     * Sticky, so it also receives the last AppConfs posted before this fragment registered;
     * MAIN_ORDERED queues it on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED, sticky = true)
    public void handleAppConfs(AppConfs appConfs) {
        if (null == appConfs) {
            return;
        }

        gameCenterUrl = appConfs.getGameCenterUrl();
        if (TextUtils.isEmpty(gameCenterUrl)) {
            mGameIv.setVisibility(View.GONE);
        } else {
            mGameIv.setVisibility(View.VISIBLE);
            ImageLoader.load(getContext(), appConfs.getGameIconUrl(), R.drawable.ic_home_game, mGameIv);
        }
        // The configured main index picks the start page, for example 0 opens the country page and
        // 2 the new page.
        mPagerVpr.setCurrentItem(appConfs.getMainIndex());
        // The page may not have changed: its rank/game icons still follow the new game URL.
        updateTabState(mPagerVpr.getCurrentItem());
    }

    /**
     * Runs once the page first becomes visible: uses the passed check-in when there is one,
     * otherwise waits for LoginViewModel to load it.
     */
    @Override
    protected void lazyLoad() {
        if (null == checkin) {
            loginViewModel.getCheckin()
                    .observe(this, this::onCheckinLoaded);
        } else {
            updateCheckinView();
        }

        // Check the task center check-in state a little later, once the page has settled.
        TaskRunner.getInstance().postDelayed(this::refreshCheckinIfActive, 2000);

        // Selects the Hot page (index 1), replacing whatever page was current at this point.
        mPagerVpr.setCurrentItem(1);
    }

    /**
     * Runs 2000 ms after lazyLoad, so the fragment or its activity may already be gone; each guard
     * skips the check in that case.
     */
    private void refreshCheckinIfActive() {
        if (isDetached() || isRemoving()) {
            return;
        }

        FragmentActivity activity = getActivity();
        if (null == activity || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        checkTaskCenterCheckin();
    }

    private void onCheckinLoaded(ApiResult result) {
        // A failed or empty result leaves checkin as it was, and the icon state is not updated.
        if (!result.isSuccess() || null == result.getData()) {
            return;
        }

        checkin = (Checkin) result.getData();
        updateCheckinView();
    }

    /**
     * Each of the five listed views is routed here by the view binding's click listeners.
     */
    @OnClick({R.id.iv_checkIn, R.id.iv_game, R.id.iv_search, R.id.iv_rank, R.id.task_checkin_view})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_checkIn:
                UrlUtils.open(this, checkin.getCheckinUrl());
                break;
            case R.id.iv_game:
                UrlUtils.open(this, gameCenterUrl);
                break;
            case R.id.iv_search:
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
            case R.id.iv_rank:
                startActivity(new Intent(getContext(), RankActivity.class));

                // The rank-list view is tracked after the activity is started.
                EventTracker.getInstance()
                        .track(TrackEvent.HOME_RANKLIST_VIEW);
                break;
            case R.id.task_checkin_view:
                showCheckinWebDialog();
                break;
            default:
                break;
        }
    }

    /**
     * The task-center check-in URL goes through UrlUtils.buildUrl with an empty second argument
     * before being loaded in the dialog.
     */
    private void showCheckinWebDialog() {
        WebViewDialog dialog = WebViewDialog.newInstance(UrlUtils.buildUrl(UrlManager.getInstance()
                .getTaskCenterCheckinUrl(), ""));
        // DialogFragment.show can throw once the fragment manager has saved its state; the
        // exception is printed and no dialog is shown.
        try {
            dialog.show(getChildFragmentManager(), "WebViewDialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistering before unbind means no event handler can reach the view fields after they
        // are cleared.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();

        if (null != unbinder) {
            unbinder.unbind();
        }
    }

    /**
     * Called from the binding's onPageSelected, so it runs for swipes and for setCurrentItem calls
     * that change the page.
     */
    @OnPageChange(R.id.vp_pager)
    public void onPageChanged(int position) {
        updateTabState(position);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Only the current page is told it is shown again; the null and empty checks cover calls
        // before initData or after unbind.
        if (!hidden && null != liveFragments && !liveFragments.isEmpty() && null != mPagerVpr) {
            BaseLiveFragment fragment = liveFragments.get(mPagerVpr.getCurrentItem());
            fragment.onHiddenChanged(false);
        }
        setTaskCheckinAnimation(!hidden);
        updateGameIconAnimation(!hidden);
    }

    @Override
    public void onResume() {
        super.onResume();

        // A hidden fragment still receives onResume, so animations restart only when it is
        // actually shown.
        if (!HomeFragment.this.isHidden()) {
            setTaskCheckinAnimation(true);
            updateGameIconAnimation(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        setTaskCheckinAnimation(false);
        updateGameIconAnimation(false);
    }

    /**
     * Does nothing once the views are unbound; otherwise replaces tab 0's text and puts
     * ic_nearby_tab_arrow at its end.
     */
    public void setTabTitle(String title) {
        if (null == mTabSl) {
            return;
        }

        TextView textView = mTabSl.getTitleView(0);
        if (null != textView) {
            textView.setText(title);
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_nearby_tab_arrow, 0);
        }
    }

    /**
     * Expects bound views and built pages, because neither mPagerVpr nor liveFragments is checked
     * here.
     */
    public void refreshCurrentPage() {
        BaseLiveFragment liveFragment = liveFragments.get(mPagerVpr.getCurrentItem());
        liveFragment.refresh();
    }

    /**
     * Does nothing while the task entrance is hidden or gone, so it never expands a view that is
     * not shown.
     */
    public void setTaskCheckinExpanded(boolean expanded) {
        if (taskCheckinView.getVisibility() != View.VISIBLE) {
            return;
        }

        if (expanded) {
            taskCheckinView.show();
        } else {
            taskCheckinView.hide();
        }
    }

    /**
     * Same visibility guard as above; the SVGA plays only while the entrance is visible.
     */
    public void setTaskCheckinAnimation(boolean visible) {
        if (taskCheckinView.getVisibility() != View.VISIBLE) {
            return;
        }

        if (visible) {
            taskCheckinView.playSvga();
        } else {
            taskCheckinView.pauseSvga();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onNotInterestedEvent(NotInterestedEvent event) {
        // Every page gets the anchor, not only the current one, so all three lists can react to
        // it.
        for (BaseLiveFragment f : liveFragments) {
            f.onNotInterested(event.anchor);
        }
    }

    ///////////////////////////tasks checkin /////////////////////////////

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onTaskCenterCheckinEvent(HideEntranceEvent event) {
        // Stores the task-center check-in time in CheckinRepo before hiding the entrance.
        new CheckinRepo().setTaskCenterCheckinTime();
        taskCheckinView.setVisibility(View.GONE);
    }

    /**
     * Shows the entrance unless CheckinRepo reports a task-center check-in today; the auto-opened
     * dialog is marked as shown before opening, so the repo's rule governs how often it appears.
     */
    private void checkTaskCenterCheckin() {
        CheckinRepo checkinRepo = new CheckinRepo();
        if (checkinRepo.isTaskCenterCheckinedToday()) {
            taskCheckinView.setVisibility(View.GONE);
        } else {
            taskCheckinView.setVisibility(View.VISIBLE);
            if (checkinRepo.shouldShowTaskCenterCheckinDialog()) {
                checkinRepo.setHaveShowTaskCenterCheckinDialog();
                showCheckinWebDialog();
            }
        }
    }

    private void updateSkinBackground(SkinInfo skinInfo) {
        // A missing or default skin clears the background image instead of loading one.
        if (null == skinInfo || skinInfo.isDefault()) {
            mSkinBgIv.setImageDrawable(null);
        } else {
            ImageLoader.load(requireContext(), skinInfo.getBackgroundUrl(), mSkinBgIv);
        }
    }

    /**
     * The icon shows only when checkin exists and showCheckin() is true; if the user has not
     * checked in and the repo allows it, the check-in URL opens once, with the flag saved first.
     */
    private void updateCheckinView() {
        boolean checkinVisible = null != checkin && checkin.showCheckin();
        mCheckinIv.setVisibility(checkinVisible ? View.VISIBLE : View.GONE);

        if (null != checkin && checkin.showCheckin() && !checkin.hadCheckin()) {
            CheckinRepo checkinRepo = new CheckinRepo();
            if (checkinRepo.shouldShowCheckinDialog()) {
                checkinRepo.setHaveShowCheckinDialog();
                UrlUtils.open(this, checkin.getCheckinUrl());
            }
        }
    }

    /**
     * Only a GifDrawable is started or stopped, and other drawables are left as they are; the
     * isRunning checks avoid restarting or re-stopping it.
     */
    private void updateGameIconAnimation(boolean animate) {
        if (null == mGameIv.getDrawable()) {
            return;
        }

        Drawable drawable = mGameIv.getDrawable();
        if (drawable instanceof GifDrawable) {
            GifDrawable anim = (GifDrawable) drawable;
            if (animate && !anim.isRunning()) {
                anim.start();
            } else if (!animate && anim.isRunning()) {
                anim.stop();
            }
        }
    }

    // Returns true when the city popup is shown, false when it was closed or has nothing to show.
    private boolean toggleCityPopup() {
        // Tab 0 is always the country page, so this cast matches the order built in initData; no
        // cities means no popup.
        CountryLiveFragment liveFragment = (CountryLiveFragment) liveFragments.get(0);
        if (null == liveFragment || null == liveFragment.getCities() || liveFragment.getCities()
                .isEmpty()) {
            return false;
        }

        // A second reselect while the popup is open closes it, and false tells the caller to show
        // the plain arrow.
        if (null != cityPopup && cityPopup.isShowing()) {
            cityPopup.dismiss();
            return false;
        }

        if (null == cityPopup || !cityPopup.isShowing()) {
            // Listeners are attached once; the selection listener captures this same country page.
            if (null == cityPopup) {
                cityPopup = new CityPopupWindow(requireContext());
                cityPopup.setOnDismissListener(this::resetTabIcon);
                cityPopup.setOnCitySelectedListener(city -> onCitySelected(liveFragment, city));
            }
            // Cities are set again on every open, so the list follows the page's current cities.
            cityPopup.setCities(liveFragment.getCities());
            cityPopup.showUnder(mTabSl);
        }
        return true;
    }

    @NonNull
    private OnTabSelectListener createTabSelectListener() {
        return new OnTabSelectListener() {
            @Override
            public void onTabReselect(int position) {
                if (position == 0) {
                    boolean show = toggleCityPopup();
                    setTabIcon(show ? R.drawable.ic_nearby_tab_arrow_up : R.drawable.ic_nearby_tab_arrow);
                }
            }

            @Override
            public void onTabSelect(int position) {
                updateTabState(position);
            }
        };
    }

    /**
     * Example: at position 0 the tab shows ic_nearby_tab_arrow, rank is visible and game
     * invisible. At position 2 with a game URL, the tab shows the down arrow, rank is invisible,
     * game is visible and its GIF starts. With no game URL, rank stays visible on every page.
     */
    private void updateTabState(int position) {
        setTabIcon(position == 0 ? R.drawable.ic_nearby_tab_arrow : R.drawable.ic_nearby_tab_arrow_down);

        boolean first = position == 0;
        boolean hasGameUrl = !TextUtils.isEmpty(gameCenterUrl);
        mRankIv.setVisibility(first || !hasGameUrl ? View.VISIBLE : View.INVISIBLE);
        mGameIv.setVisibility(first || !hasGameUrl ? View.INVISIBLE : View.VISIBLE);

        updateGameIconAnimation(!first);
    }

    /**
     * Runs as the popup's dismiss listener, so any way of closing it restores the plain arrow.
     */
    private void resetTabIcon() {
        setTabIcon(R.drawable.ic_nearby_tab_arrow);
    }

    /**
     * The tab title changes only when the page accepts the city; the popup closes either way,
     * which resets the tab icon through its dismiss listener.
     */
    private void onCitySelected(CountryLiveFragment liveFragment, String city) {
        if (liveFragment.selectCity(city)) {
            setTabTitle(city);
        }
        cityPopup.dismiss();
    }

    /**
     * Puts the drawable at the end of tab 0's title, keeping the title text itself.
     */
    private void setTabIcon(@DrawableRes int id) {
        TextView tabView = mTabSl.getTitleView(0);
        tabView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, id, 0);
    }
}
