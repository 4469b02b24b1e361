/*
 * Connects HomeFragment's layout views to its fields, routes their clicks and the pager's page
 * selection to its handlers, and undoes all of it in unbind. The constructor looks up each id in
 * source; the required-view lookups fail with the given description if a view is missing or of the
 * wrong type. Views that have handlers are kept in fields so unbind can detach their listeners.
 * unbind clears the fragment's view fields and listeners and may run only once.
 */
package com.brirovio.dd.ui.home.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.brirovio.dd.R;
import com.brirovio.dd.ui.widget.HomeTaskCheckinView;

public class HomeFragment_ViewBinding implements Unbinder {
    /**
     * Nulled in unbind and used as the marker for whether bindings are still live.
     */
    private HomeFragment target;

    /**
     * Kept only so unbind can remove the listeners set on these views.
     */
    private View checkinClickView;
    private View searchClickView;
    private View pagerView;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private View gameClickView;
    private View rankClickView;
    private View taskCheckinClickView;

    @UiThread
    public HomeFragment_ViewBinding(final HomeFragment target, View source) {
        this.target = target;

        // The description string appears only in the error raised when the id is missing.
        View checkIn = Utils.findRequiredView(source, R.id.iv_checkIn, "field 'mCheckinIv' and method 'onClick'");
        target.mCheckinIv = Utils.castView(checkIn, R.id.iv_checkIn, "field 'mCheckinIv'", AppCompatImageView.class);
        checkinClickView = checkIn;
        // Debouncing listener: repeated clicks on the same view are filtered before onClick is
        // reached.
        checkIn.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        View search = Utils.findRequiredView(source, R.id.iv_search, "field 'mSearchIv' and method 'onClick'");
        target.mSearchIv = Utils.castView(search, R.id.iv_search, "field 'mSearchIv'", AppCompatImageView.class);
        searchClickView = search;
        search.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        // The tab layout has no handler, so it is bound by type only and nothing needs detaching
        // later.
        target.mTabSl = Utils.findRequiredViewAsType(source, R.id.sl_tab, "field 'mTabSl'", SlidingTabLayout.class);
        View pager = Utils.findRequiredView(source, R.id.vp_pager, "field 'mPagerVpr' and method 'onPageChanged'");
        target.mPagerVpr = Utils.castView(pager, R.id.vp_pager, "field 'mPagerVpr'", ViewPager.class);
        pagerView = pager;
        // Only onPageSelected is forwarded, so onPageChanged runs on page changes and never during
        // scrolling.
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int p0, float p1, int p2) {

            }

            @Override
            public void onPageSelected(int p0) {
                target.onPageChanged(p0);
            }

            @Override
            public void onPageScrollStateChanged(int p0) {

            }
        };
        ((ViewPager) pager).addOnPageChangeListener(pageChangeListener);

        // Bound as a plain View, with no cast needed.
        target.mStatusBarView = Utils.findRequiredView(source, R.id.v_status_bar, "field 'mStatusBarView'");

        View game = Utils.findRequiredView(source, R.id.iv_game, "field 'mGameIv' and method 'onClick'");
        target.mGameIv = Utils.castView(game, R.id.iv_game, "field 'mGameIv'", AppCompatImageView.class);
        gameClickView = game;
        game.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        View rank = Utils.findRequiredView(source, R.id.iv_rank, "field 'mRankIv' and method 'onClick'");
        target.mRankIv = Utils.castView(rank, R.id.iv_rank, "field 'mRankIv'", AppCompatImageView.class);
        rankClickView = rank;
        rank.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        View taskCheckin = Utils.findRequiredView(source, R.id.task_checkin_view, "field 'taskCheckinView' and method 'onClick'");
        target.taskCheckinView = Utils.castView(taskCheckin, R.id.task_checkin_view, "field 'taskCheckinView'", HomeTaskCheckinView.class);
        taskCheckinClickView = taskCheckin;
        taskCheckin.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        // Bound by type only; no listener is attached.
        target.mSkinBgIv = Utils.findRequiredViewAsType(source, R.id.iv_skin_bg, "field 'mSkinBgIv'", AppCompatImageView.class);
    }

    /**
     * A second call throws, because the target has already been cleared.
     */
    @Override
    @CallSuper
    public void unbind() {
        HomeFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Cleared first, so a repeated unbind fails at the check above.
            this.target = null;

            // Clearing the fields stops the fragment from holding views after its view is
            // destroyed.
            target.mCheckinIv = null;
            target.mSearchIv = null;
            target.mTabSl = null;
            target.mPagerVpr = null;
            target.mStatusBarView = null;
            target.mGameIv = null;
            target.mRankIv = null;
            target.taskCheckinView = null;
            target.mSkinBgIv = null;

            // Removing listeners stops the views from calling into the fragment through this
            // binding.
            checkinClickView.setOnClickListener(null);
            checkinClickView = null;
            searchClickView.setOnClickListener(null);
            searchClickView = null;
            ((ViewPager) pagerView).removeOnPageChangeListener(pageChangeListener);
            pageChangeListener = null;
            pagerView = null;
            gameClickView.setOnClickListener(null);
            gameClickView = null;
            rankClickView.setOnClickListener(null);
            rankClickView = null;
            taskCheckinClickView.setOnClickListener(null);
            taskCheckinClickView = null;
        }
    }
}
