/*
 * Lists the dress-up items the user owns and lets them wear, take off or drop each one. The list
 * reloads on every onResume, so it is fetched on first open and again after returning from the
 * store; loadData does nothing. Switch changes go through useDressUp and, on success, are copied
 * into the local items so at most one item of a type stays on. A drop asks for confirmation and
 * removes the row once the server agrees.
 */
package com.brirovio.dd.ui.me.dressup.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.brirovio.dd.R
import com.brirovio.dd.data.model.DressUpList
import com.brirovio.dd.ui.base.BaseActivity
import com.brirovio.dd.ui.me.MeViewModel
import com.brirovio.dd.ui.me.dressup.adapter.DressUpBackpackAdapter
import com.brirovio.dd.ui.widget.ConfirmDialog
import com.brirovio.dd.ui.widget.EmptyView
import com.brirovio.dd.util.StatusBarUtil
import com.brirovio.dd.util.ToastUtil
import com.brirovio.dd.vm.DressViewModel

/**
 * The owned dress-up items: the switch wears or takes off an item (one per type), an expired
 * item can be dropped, and a tap on an expired card leads to the store to buy it again.
 */
class DressUpBackpackActivity : BaseActivity() {

    private val adapter = DressUpBackpackAdapter()
    /**
     * DressViewModel supplies the list; MeViewModel handles the use and drop calls.
     */
    private lateinit var dressViewModel: DressViewModel
    private lateinit var meViewModel: MeViewModel
    private lateinit var refreshLayout: SwipeRefreshLayout
    private lateinit var emptyView: EmptyView

    override fun getLayoutId(): Int = R.layout.activity_dress_up_backpack

    override fun initData(savedInstanceState: Bundle?) {
        dressViewModel = ViewModelProviders.of(this).get(DressViewModel::class.java)
        meViewModel = ViewModelProviders.of(this).get(MeViewModel::class.java)
    }

    override fun initView() {
        StatusBarUtil.fitStatusBar(this, findViewById(R.id.backpack_title_layout))
        findViewById<View>(R.id.backpack_back_iv).setOnClickListener { finish() }
        findViewById<View>(R.id.backpack_store_tv).setOnClickListener { DressUpActivity.start(this) }
        refreshLayout = findViewById(R.id.backpack_refresh)
        refreshLayout.setOnRefreshListener { load() }
        val rv = findViewById<RecyclerView>(R.id.backpack_rv)
        rv.layoutManager = LinearLayoutManager(this)
        adapter.bindToRecyclerView(rv)
        emptyView = EmptyView(this)
        adapter.setOnItemChildClickListener { _, view, position ->
            val item = adapter.getItem(position) ?: return@setOnItemChildClickListener
            when (view.id) {
                // The switch requests the opposite of the item's stored state.
                R.id.switch_toggle -> use(item, !item.isSelected)
                R.id.tv_abandon -> confirmAbandon(item)
                // expireTime is compared with System.currentTimeMillis, so it is in epoch
                // milliseconds. Only a card that is both past that time and not valid opens the
                // store.
                R.id.ll_card -> if (item.expireTime <= System.currentTimeMillis() && !item.isValid) DressUpActivity.start(this)
            }
        }
    }

    /**
     * Runs on the first open too, which is why loadData stays empty; each return to this screen
     * fetches the list again.
     */
    override fun onResume() {
        super.onResume()
        // Also after a purchase in the store.
        load()
    }

    override fun loadData() {
    }

    private fun load() {
        refreshLayout.isRefreshing = true
        dressViewModel.getDressUpList().observe(this) { result ->
            refreshLayout.isRefreshing = false
            // The spinner is turned off first either way; on failure the current rows stay.
            if (result == null || !result.isSuccess) {
                result?.let { ToastUtil.show(it.message) }
                return@observe
            }
            val items: List<DressUpList> = result.data ?: emptyList()
            adapter.setNewData(items.toMutableList())
            // The empty view is attached only when a successful reply is empty.
            if (items.isEmpty()) adapter.emptyView = emptyView
        }
    }

    private fun use(item: DressUpList, use: Boolean) {
        showLoading()
        meViewModel.useDressUp(item.type, item.id, use).observe(this) { result ->
            hideLoading()
            if (result != null && result.isSuccess) {
                // Wearing one item takes off the other of the same type.
                for (other in adapter.data) {
                    // Every item of the same type is turned off first, then the chosen one is set.
                    // Taking an item off (use false) therefore leaves the whole type off.
                    if (other.type == item.type) other.setSelected(false)
                }
                item.setSelected(use)
            } else if (result != null) {
                ToastUtil.show(result.message)
            }
            // Also runs after a failure, so every row is redrawn from the items' stored state.
            adapter.notifyDataSetChanged()
        }
    }

    private fun confirmAbandon(item: DressUpList) {
        val dialog = ConfirmDialog.newInstance(true)
        dialog.setMessage(getString(R.string.me_dress_up_abandon_confirm, item.name))
        dialog.setCancelListener { dialog.dismissAllowingStateLoss() }
        dialog.setOkListener {
            dialog.dismissAllowingStateLoss()
            // The drop request is sent only after the user confirms.
            meViewModel.abandonDressUp(item.type, item.id).observe(this) { result ->
                if (result != null && result.isSuccess) {
                    // The row is looked up again when the reply arrives, since an onResume reload
                    // may have replaced the list; if the item isn't found, nothing is removed.
                    val index = adapter.data.indexOf(item)
                    if (index >= 0) adapter.remove(index)
                } else if (result != null) {
                    ToastUtil.show(result.message)
                }
            }
        }
        dialog.show(supportFragmentManager, "dressUpAbandonDialog")
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, DressUpBackpackActivity::class.java))
        }
    }
}
