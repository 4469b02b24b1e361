/*
 * Shows the recent-visitors screen: a total count, a today count and a list of visitor users. Data
 * comes from the LiveData of RelationViewModel.getVisitors(), observed with this activity as
 * lifecycle owner. Each successful ApiResult fills both counters and replaces the adapter's list,
 * while a failed one leaves the screen unchanged. Tapping a row opens UserInfoActivity for that
 * row's uid. initData creates the adapter and view model, and initView and loadData need them to
 * exist already.
 */
package com.brirovio.dd.ui.me.visitor

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brirovio.dd.R
import com.brirovio.dd.network.api.result.ApiResult
import com.brirovio.dd.data.model.Visitor
import com.brirovio.dd.ui.base.BaseActivity
import com.brirovio.dd.ui.me.info.activity.UserInfoActivity
import com.brirovio.dd.ui.widget.EmptyView
import com.brirovio.dd.util.NumberFormatUtil
import com.brirovio.dd.util.StatusBarUtil
import com.brirovio.dd.viewutil.bindView
import com.brirovio.dd.vm.RelationViewModel

/**
 * @Describe 最近访客
 */
class VisitorActivity : BaseActivity() {

    private val mStatusBarView: View by bindView(R.id.status_bar)
    private val mScrollView: NestedScrollView by bindView(R.id.scroll_view)
    private val mTotalVisitor: AppCompatTextView by bindView(R.id.tv_total_visitor)
    private val mTodayVisitor: AppCompatTextView by bindView(R.id.tv_today_visitor)
    private val mRv: RecyclerView by bindView(R.id.recycler_view)

    /**
     * Lateinit, so touching it in initView before initData has assigned it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mAdapter: VisitorAdapter
    private lateinit var mRelationViewModel: RelationViewModel
    private lateinit var mEmptyView: EmptyView

    companion object Launcher{
        fun start(context: Context) {
            context.startActivity(Intent(context, VisitorActivity::class.java))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_visitor
    }

    override fun initData(savedInstanceState: Bundle?) {
        mAdapter = VisitorAdapter()
        // Only the position is passed on, and onVisitorClick reads the item back from the adapter,
        // so it sees whatever list setNewData last installed.
        mAdapter.setOnItemClickListener { _, _, position -> onVisitorClick(position) }

        // Scoped to this activity through ViewModelProviders.of(this), so the same instance
        // outlives configuration changes.
        mRelationViewModel = ViewModelProviders.of(this).get(RelationViewModel::class.java)
    }

    override fun initView() {
        //沉浸式状态栏
        StatusBarUtil.setStatusBarView(this, mStatusBarView)

        //不接受嵌套滚动
        mScrollView.isNestedScrollingEnabled = false

        mRv.layoutManager = LinearLayoutManager(this)
        mAdapter.bindToRecyclerView(mRv)

        //空布局
        mEmptyView = EmptyView(this)
        mEmptyView.setShowButton(false)
        mEmptyView.setTips2(R.string.no_visitor_data)
        // The adapter shows this view whenever its list is empty, with the no_visitor_data text
        // and no button.
        mAdapter.emptyView = mEmptyView

        //返回键
        findViewById<View>(R.id.btn_back)?.setOnClickListener { finish() }
    }

    override fun loadData() {
        // Each emission reaches showVisitorData only while this activity's lifecycle is active.
        mRelationViewModel.getVisitors().observe(this, Observer { showVisitorData(it)})
    }

    private fun showVisitorData(o: ApiResult<*>) {
        if (o.isSuccess()) {
            // A successful result must carry a Visitor in data, because this cast is unchecked.
            val visitor = o.data as Visitor
            mTotalVisitor.text = NumberFormatUtil.format(visitor.total)
            mTodayVisitor.text = NumberFormatUtil.format(visitor.today)
            // setNewData replaces the whole list rather than appending, so each emission shows
            // exactly the latest list.
            mAdapter.setNewData(visitor.list)
        }
    }

    private fun onVisitorClick(position: Int) {
        // If getItem yields null for this position, the tap is ignored.
        val data = mAdapter.getItem(position) as Visitor.VisitorUserBase? ?: return
        startActivity(UserInfoActivity.newIntent(this, data.uid))
    }
}
