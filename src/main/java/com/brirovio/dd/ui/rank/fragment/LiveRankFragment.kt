/*
 * Builds a ranking screen for one live id with day, week and month tabs, each a DialogRankFragment
 * given the same liveId, tid and rankContribution plus its own RankPeriod. initData reads the
 * arguments. lazyLoad creates the adapter, then binds the ViewPager and the SegmentTabLayout and
 * keeps them in step: a page change moves the selected tab, and a tab selection moves the pager.
 * The page listener is removed in onDestroyView.
 */
package com.brirovio.dd.ui.rank.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SegmentTabLayout
import com.flyco.tablayout.listener.OnTabSelectListener
import com.brirovio.dd.R
import com.brirovio.dd.data.model.RankPeriod
import com.brirovio.dd.ui.base.LazyFragment
import com.brirovio.dd.ui.rank.adapter.RankTabAdapter

class LiveRankFragment: LazyFragment() {
    private var viewPager: ViewPager? = null
    private var tabLayout: SegmentTabLayout? = null

    /**
     * These defaults of 0 and false stay if the fragment was created without arguments.
     */
    private var liveId: Long = 0
    private var tid: Long = 0
    private var rankContribution: Boolean = false

    private var tabTitles: Array<String>? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_live_user_rank
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Inside run the receiver is the arguments bundle, so requireArguments() reads the same
        // bundle as the plain getLong call.
        arguments?.run {
            liveId = getLong("live_id")
            tid = requireArguments().getLong("tid")
            rankContribution = requireArguments().getBoolean("rank_contribution")
        }
    }

    /**
     * List order sets page order and must match tabTitles in initTabs: index 0 is daily, 1 weekly,
     * 2 monthly.
     */
    private fun createRankFragments(): List<Fragment> {
        val dailyRankFragment = DialogRankFragment.newInstance(liveId, tid, rankContribution, RankPeriod.DAILY)
        val weeklyRankFragment = DialogRankFragment.newInstance(liveId, tid, rankContribution, RankPeriod.WEEKLY)
        val monthlyRankFragment = DialogRankFragment.newInstance(liveId, tid, rankContribution, RankPeriod.MONTHLY)
        return mutableListOf<Fragment>().apply {
            add(dailyRankFragment)
            add(weeklyRankFragment)
            add(monthlyRankFragment)
        }
    }

    private var adapter: RankTabAdapter? = null

    /**
     * Lazy so the same instance is added in lazyLoad and removed in onDestroyView.
     */
    private val pagerChangeListener: ViewPager.OnPageChangeListener by lazy {
        object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }
            /**
             * The page index is used directly as the tab index, which depends on titles and pages
             * sharing the same order.
             */
            override fun onPageSelected(position: Int) {
                tabLayout!!.currentTab = position
            }
        }
    }

    /**
     * The adapter uses childFragmentManager, so the three rank pages belong to this fragment
     * rather than to the activity.
     */
    private fun initTabs() {
        tabTitles = arrayOf(
            getString(R.string.tab_rank_day),
            getString(R.string.tab_rank_week),
            getString(R.string.tab_rank_month)
        )
        adapter = RankTabAdapter(
            childFragmentManager,
            tabTitles,
            createRankFragments()
        )
    }

    override fun lazyLoad() {
        // The views are bound here rather than in initView; the adapter must exist before it is
        // given to the pager.
        initTabs()
        // When there is no view, the adapter is still built but nothing is bound to it.
        if (view != null) {
            viewPager = view!!.findViewById(R.id.viewPager)
            viewPager?.run {
                adapter = this@LiveRankFragment.adapter
                // With three titles the limit is 3, which keeps all pages alive when switching
                // tabs.
                offscreenPageLimit = tabTitles!!.size
                addOnPageChangeListener(pagerChangeListener)
            }

            tabLayout = view!!.findViewById(R.id.tabLayout)
            tabLayout?.run {
                setTabData(tabTitles)

                // Tab 0 matches the pager's initial item 0, so both start on the daily ranking.
                currentTab = 0
                setOnTabSelectListener(object : OnTabSelectListener {
                    override fun onTabSelect(position: Int) {
                        viewPager!!.currentItem = position
                    }

                    override fun onTabReselect(position: Int) {

                    }
                })
            }
        }
    }

    override fun initView(view: View?) {

    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewPager?.removeOnPageChangeListener(pagerChangeListener)
    }

    companion object {
        /**
         * These keys must match the ones read in initData.
         */
        fun newInstance(liveId: Long, tid: Long, rankContribution: Boolean): LiveRankFragment {
            val args = Bundle()
            args.putLong("live_id", liveId)
            args.putLong("tid", tid)
            args.putBoolean("rank_contribution", rankContribution)
            val fragment = LiveRankFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
