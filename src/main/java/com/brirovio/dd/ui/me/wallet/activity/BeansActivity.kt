/*
 * Shows the user's bean balance above three tabbed BeansFragment pages, titled transaction,
 * revenue and expense. It also links to rules, frozen-bean info, dress-up and the task center. The
 * balance comes from UserViewModel.getAccount(), observed with this activity as lifecycle owner,
 * and each successful result writes account.bean into tvBean. initView builds the tabs in a fixed
 * order: the ViewPager gets a CommTabAdapter, then SlidingTabLayout is attached to it, then its
 * title views get their typeface. The view model is created in initData and must exist before
 * loadData observes it.
 */
package com.brirovio.dd.ui.me.wallet.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.brirovio.dd.R
import com.brirovio.dd.network.api.result.ApiResult
import com.brirovio.dd.data.model.Account
import com.brirovio.dd.data.model.manager.UrlManager
import com.brirovio.dd.ui.UrlUtils
import com.brirovio.dd.ui.base.BaseActivity
import com.brirovio.dd.ui.me.dressup.activity.DressUpActivity
import com.brirovio.dd.ui.me.store.CommTabAdapter
import com.brirovio.dd.ui.me.wallet.fragment.BeansFragment
import com.brirovio.dd.ui.webview.WebViewActivity
import com.brirovio.dd.ui.webview.WebViewDialog
import com.brirovio.dd.ui.widget.textview.AkrobatBlackTextView
import com.brirovio.dd.ui.widget.textview.GilroyHeavyItalicTextView
import com.brirovio.dd.util.StatusBarUtil
import com.brirovio.dd.viewutil.bindView
import com.brirovio.dd.vm.UserViewModel

/**
 * @Describe 我的豆子
 */
class BeansActivity : BaseActivity() {

    private val stateBarView: View by bindView(R.id.state_bar)
    private val vp: ViewPager by bindView(R.id.viewPager)
    private val tabLayout: SlidingTabLayout by bindView(R.id.tabLayout)
    private val tvBean: AkrobatBlackTextView by bindView(R.id.tv_bean)

    private lateinit var mUserViewModel: UserViewModel
    /**
     * Assigned once in initView, and kept as a field so it stays reachable after the pager is set
     * up.
     */
    private var tabAdapter: CommTabAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_beans
    }

    companion object Launcher {
        fun start(context: Context) {
            context.startActivity(Intent(context, BeansActivity::class.java))
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        mUserViewModel = ViewModelProviders.of(this).get(UserViewModel::class.java)
    }

    override fun initView() {
        //沉浸式状态栏
        StatusBarUtil.setStatusBarView(this, stateBarView)

        //标签页
        val titles = listOf(this.resources.getString(R.string.title_transaction), this.resources.getString(R.string.title_revenue), this.resources.getString(R.string.title_expense))
        // Must stay in the same order as titles, so that tab i pairs title i with fragment i. The
        // revenue and expense pages receive "REVENUE" and "EXPENSE" as their arguments.
        val fragments = listOf(
            BeansFragment.newInstance(""),
            BeansFragment.newInstance("REVENUE"),
            BeansFragment.newInstance("EXPENSE")
        )

        tabAdapter = CommTabAdapter(supportFragmentManager, fragments, titles)
        vp.adapter = tabAdapter
        // With 3 pages and a limit of 3, every page stays alive once created, so switching tabs
        // does not destroy fragment views.
        vp.offscreenPageLimit = fragments.size

        tabLayout.setViewPager(vp)
        // The tab views exist once setViewPager has built them.
        for (i in 0 until tabLayout.tabCount) tabLayout.getTitleView(i).typeface = GilroyHeavyItalicTextView.TYPEFACE

        bindClickListeners()
    }

    override fun loadData() {
        // Each emission reaches updateBeans only while this activity's lifecycle is active.
        mUserViewModel.getAccount().observe(this, Observer { updateBeans(it)})
    }

    override fun onResume() {
        super.onResume()
    }

    private fun updateBeans(o: ApiResult<*>) {
        if (o.isSuccess()) {
            val account = o.data as Account
            // Shown as plain toString, without the NumberFormatUtil formatting that the visitor
            // counts get.
            tvBean.text = account.bean.toString()
        }
    }

    private fun bindClickListeners() {
        //返回
        findViewById<View>(R.id.iv_back)?.setOnClickListener { finish() }

        //关于规则
        findViewById<View>(R.id.btn_tip_about_rules)?.setOnClickListener {
            val url = UrlUtils.buildUrl(UrlManager.getInstance().beansDirectionsUrl, "")
            // Opens as a dialog over this screen rather than a new activity, and the tag names it
            // in supportFragmentManager.
            WebViewDialog.newInstance(url).show(supportFragmentManager, "directionsDialog")
        }

        //关于冻结
        findViewById<View>(R.id.btn_tip_about_frozen)?.setOnClickListener {
            val url = UrlUtils.buildUrl(UrlManager.getInstance().beansFrozenUrl, "")
            WebViewDialog.newInstance(url).show(supportFragmentManager, "frozenDialog")
        }

        //装扮
        findViewById<View>(R.id.rl_dress_up)?.setOnClickListener { DressUpActivity.start(this) }

        //任务中心
        findViewById<View>(R.id.rl_task_center)?.setOnClickListener {
            val url = UrlUtils.buildUrl(UrlManager.getInstance().taskCenterUrl, "")
            // Unlike the two tip buttons, the task center opens as a full WebViewActivity.
            startActivity(WebViewActivity.createIntent(this, url))
        }
    }
}
