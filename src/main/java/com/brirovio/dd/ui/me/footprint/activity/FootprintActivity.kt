/*
 * Shows the live rooms the user visited, paged from the server by offset. refresh resets offset to
 * 0 and replaces the list. The adapter's load-more callback appends the next page from the current
 * offset, and offset grows by the size of each page received. Rows open the live room or the
 * profile, the follow icon follows the anchor and redraws that row, and the clear button deletes
 * all entries on the server and empties the list.
 */
package com.brirovio.dd.ui.me.footprint.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.brirovio.dd.R
import com.brirovio.dd.data.model.Footprint
import com.brirovio.dd.ui.UrlUtils
import com.brirovio.dd.ui.base.BaseActivity
import com.brirovio.dd.ui.me.MeViewModel
import com.brirovio.dd.ui.me.footprint.adapter.FootprintAdapter
import com.brirovio.dd.ui.me.info.activity.UserInfoActivity
import com.brirovio.dd.ui.widget.EmptyView
import com.brirovio.dd.ui.widget.NetErrorView
import com.brirovio.dd.util.StatusBarUtil
import com.brirovio.dd.util.ToastUtil
import com.brirovio.dd.vm.RelationViewModel

/**
 * The live rooms the user entered, newest first with a date header per day. A row opens the live
 * room when the anchor is live, else the profile; the follow icon follows the anchor; the clear
 * button empties the list.
 */
class FootprintActivity : BaseActivity() {

    private val adapter = FootprintAdapter()
    private lateinit var meViewModel: MeViewModel
    private lateinit var relationViewModel: RelationViewModel
    private lateinit var refreshLayout: SwipeRefreshLayout
    private lateinit var emptyView: EmptyView
    private lateinit var netErrorView: NetErrorView
    /**
     * Number of entries received so far; the next page starts here.
     */
    private var offset = 0

    override fun getLayoutId(): Int = R.layout.activity_footprint

    override fun initData(savedInstanceState: Bundle?) {
        meViewModel = ViewModelProviders.of(this).get(MeViewModel::class.java)
        relationViewModel = ViewModelProviders.of(this).get(RelationViewModel::class.java)
    }

    override fun initView() {
        StatusBarUtil.fitStatusBar(this, findViewById(R.id.footprint_title_layout))
        findViewById<View>(R.id.footprint_back_iv).setOnClickListener { finish() }
        findViewById<View>(R.id.footprint_clear_tv).setOnClickListener { clear() }
        refreshLayout = findViewById(R.id.footprint_refresh)
        val recyclerView = findViewById<RecyclerView>(R.id.footprint_rv)
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter.bindToRecyclerView(recyclerView)
        // Reaching the end of the list calls load(false) to append a page.
        adapter.setOnLoadMoreListener({ load(false) }, recyclerView)
        // A row tap prefers the live room; the avatar tap always opens the profile.
        adapter.setOnItemClickListener { _, _, position -> adapter.getItem(position)?.let { open(it, true) } }
        adapter.setOnItemChildClickListener { _, view, position ->
            val item = adapter.getItem(position) ?: return@setOnItemChildClickListener
            when (view.id) {
                R.id.iv_icon -> open(item, false)
                R.id.iv_follow -> follow(item, position)
            }
        }
        emptyView = EmptyView(this)
        netErrorView = NetErrorView(this)
        // The error view's retry runs a full refresh from offset 0.
        netErrorView.setOnRefreshListener { refresh() }
        refreshLayout.setOnRefreshListener { refresh() }
    }

    override fun loadData() {
        refresh()
    }

    private fun refresh() {
        offset = 0
        refreshLayout.isRefreshing = true
        load(true)
    }

    private fun load(clearOld: Boolean) {
        meViewModel.getFootprints(offset, PAGE_SIZE).observe(this) { result ->
            refreshLayout.isRefreshing = false
            if (result == null || !result.isSuccess) {
                // A failed first page clears the list and shows the error view with its retry. A
                // failed next page only marks load-more as failed; offset hasn't moved, so a retry
                // asks for the same page.
                if (clearOld) {
                    adapter.setNewData(null)
                    adapter.emptyView = netErrorView
                } else {
                    adapter.loadMoreFail()
                }
                result?.let { ToastUtil.show(it.message) }
                return@observe
            }
            val page: List<Footprint> = result.data ?: emptyList()
            // With PAGE_SIZE 30, a first page of 30 gives offset 30, and a next page of 12 then
            // gives offset 42.
            offset += page.size
            if (clearOld) {
                adapter.setNewData(page.toMutableList())
                // Lets the adapter turn load-more off when the first page doesn't fill the list.
                adapter.disableLoadMoreIfNotFullPage()
                if (page.isEmpty()) adapter.emptyView = emptyView
            } else {
                adapter.addData(page)
            }
            // A page shorter than PAGE_SIZE is taken as the last one, e.g. the page of 12 ends
            // loading while a page of 30 keeps it on.
            if (page.size >= PAGE_SIZE) adapter.loadMoreComplete() else adapter.loadMoreEnd()
        }
    }

    private fun open(item: Footprint, liveFirst: Boolean) {
        val uid = item.user.uid
        // A non-null item.live marks the anchor as live.
        if (liveFirst && item.live != null) {
            UrlUtils.enterLiveRoom(this, this, uid)
        } else {
            startActivity(UserInfoActivity.newIntent(this, uid))
        }
    }

    private fun follow(item: Footprint, position: Int) {
        // Always sends follow (true); this screen has no unfollow.
        relationViewModel.follow(true, item.user.uid).observe(this) { result ->
            if (result != null && result.isSuccess) {
                item.relation.setFollow(true)
                // position is a data position; adding headerLayoutCount gives the adapter position
                // to redraw.
                adapter.notifyItemChanged(position + adapter.headerLayoutCount)
            } else if (result != null) {
                ToastUtil.show(result.message)
            }
        }
    }

    private fun clear() {
        // With nothing to clear, no request is sent.
        if (adapter.data.isEmpty()) return
        meViewModel.clearFootprints().observe(this) { result ->
            if (result != null && result.isSuccess) {
                // The list is emptied only after the server confirms.
                adapter.setNewData(null)
                adapter.emptyView = emptyView
            } else if (result != null) {
                ToastUtil.show(result.message)
            }
        }
    }

    companion object {
        private const val PAGE_SIZE = 30

        fun start(context: Context) {
            context.startActivity(Intent(context, FootprintActivity::class.java))
        }
    }
}
