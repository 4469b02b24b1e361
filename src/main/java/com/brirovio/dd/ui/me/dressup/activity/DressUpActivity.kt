/*
 * Runs the dress-up store screen. Chips filter the catalogue, which is shown in a three-column
 * grid with category header rows. A bottom bar names the selected card and offers a bean price and
 * a diamond price. Every chip tap reloads the store with the selected filter ids, and each reload
 * rebuilds the rows with withHeaders and selects the first card. A buy button asks for
 * confirmation and then sends the purchase; a diamond purchase refused for balance opens the
 * recharge dialog. Throughout, itemType 1 marks header rows and 0 marks cards.
 */
package com.brirovio.dd.ui.me.dressup.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brirovio.dd.R
import com.brirovio.dd.data.model.DressUpList
import com.brirovio.dd.network.api.result.ResultCode
import com.brirovio.dd.ui.base.BaseActivity
import com.brirovio.dd.ui.live.dialog.DiamondInsufficientDialog
import com.brirovio.dd.ui.me.MeViewModel
import com.brirovio.dd.ui.me.store.StoreActivity
import com.brirovio.dd.ui.me.dressup.adapter.DressUpAdapter
import com.brirovio.dd.ui.me.dressup.adapter.DressUpFilterAdapter
import com.brirovio.dd.ui.me.wallet.activity.WalletActivity
import com.brirovio.dd.ui.widget.ConfirmDialog
import com.brirovio.dd.util.NumberFormatUtil
import com.brirovio.dd.util.StatusBarUtil
import com.brirovio.dd.util.ToastUtil

/**
 * The dress-up store: filter chips, the items grouped under category headers, and for the
 * selected item a purchase with beans or diamonds (settled by the server; short diamonds lead to
 * the recharge screen). The backpack entry opens the owned items.
 */
class DressUpActivity : BaseActivity() {

    private val filterAdapter = DressUpFilterAdapter()
    private val adapter = DressUpAdapter(true)
    private lateinit var meViewModel: MeViewModel
    /**
     * Bottom bar views, the selected name and the two buy buttons, refreshed by showSelected.
     */
    private lateinit var selectedNameTv: AppCompatTextView
    private lateinit var buyBeanTv: AppCompatTextView
    private lateinit var buyJewelTv: AppCompatTextView

    override fun getLayoutId(): Int = R.layout.activity_dress_up

    override fun initData(savedInstanceState: Bundle?) {
        meViewModel = ViewModelProviders.of(this).get(MeViewModel::class.java)
    }

    override fun initView() {
        StatusBarUtil.fitStatusBar(this, findViewById(R.id.dress_up_title_layout))
        findViewById<View>(R.id.dress_up_back_iv).setOnClickListener { finish() }
        findViewById<View>(R.id.dress_up_backpack_tv).setOnClickListener { DressUpBackpackActivity.start(this) }
        findViewById<View>(R.id.dress_up_car_store_tv).setOnClickListener { startActivity(StoreActivity.newIntent(this, false)) }
        selectedNameTv = findViewById(R.id.dress_up_selected_tv)
        buyBeanTv = findViewById(R.id.dress_up_buy_bean_tv)
        buyJewelTv = findViewById(R.id.dress_up_buy_jewel_tv)
        buyBeanTv.setOnClickListener { confirmBuy(true) }
        buyJewelTv.setOnClickListener { confirmBuy(false) }

        val filterRv = findViewById<RecyclerView>(R.id.dress_up_filter_rv)
        filterRv.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        filterAdapter.bindToRecyclerView(filterRv)
        filterAdapter.setOnItemClickListener { _, _, position ->
            filterAdapter.toggleSelection(position)
            loadStore()
        }

        val rv = findViewById<RecyclerView>(R.id.dress_up_rv)
        rv.layoutManager = GridLayoutManager(this, SPAN)
        // Category headers take a whole row (positions here are data positions).
        adapter.setSpanSizeLookup { _, position ->
            val item = adapter.getItem(position)
            // A null item also takes the whole row; with SPAN 3 a header fills a row and cards sit
            // three to a row.
            if (item == null || item.itemType == 1) SPAN else 1
        }
        adapter.bindToRecyclerView(rv)
        adapter.setOnItemClickListener { _, _, position ->
            val item = adapter.getItem(position) ?: return@setOnItemClickListener
            // Header taps are ignored; only cards become the selection.
            if (item.itemType == 0) {
                adapter.updateSelectedPosition(position)
                showSelected(item)
            }
        }
    }

    override fun loadData() {
        meViewModel.getDressUpFilters().observe(this) { result ->
            if (result != null && result.isSuccess) {
                filterAdapter.setNewData(result.data)
            }
        }
        // The store request starts at once, alongside the filter request rather than after it.
        loadStore()
    }

    private fun loadStore() {
        showLoading()
        // The selected filter ids go to the server as one comma-joined string.
        meViewModel.getDressUpStore(filterAdapter.getSelectedIds().joinToString(",")).observe(this) { result ->
            hideLoading()
            // On failure the old rows and selection stay; a null result shows no toast.
            if (result == null || !result.isSuccess) {
                result?.let { ToastUtil.show(it.message) }
                return@observe
            }
            val rows = withHeaders(result.data ?: emptyList())
            adapter.setNewData(rows)
            // Selects the first card (row 0 is a header when there are cards).
            val first = rows.indexOfFirst { it.itemType == 0 }
            // With no cards the bar is cleared and both buy buttons are hidden.
            if (first >= 0) {
                adapter.updateSelectedPosition(first)
                showSelected(rows[first])
            } else {
                showSelected(null)
            }
        }
    }

    /** Puts a header row before each run of items of one category. */
    private fun withHeaders(items: List<DressUpList>): MutableList<DressUpList> {
        val rows = mutableListOf<DressUpList>()
        var lastCategory: String? = null
        for (item in items) {
            val category = item.category
            // Categories are compared by id, or by title when the id is null.
            val key = category?.id ?: category?.title
            // A header is added only when the key changes. Categories A, A, B, A give header A,
            // two cards, header B, one card, header A, one card. Items without a category get no
            // header and don't end the current run.
            if (category != null && key != lastCategory) {
                // The header row is a new DressUpList carrying only itemType and the category.
                rows.add(DressUpList().apply {
                    itemType = 1
                    this.category = category
                })
                lastCategory = key
            }
            // Server items are marked as cards here; the span lookup and the click handlers depend
            // on this mark.
            item.itemType = 0
            rows.add(item)
        }
        return rows
    }

    private fun showSelected(item: DressUpList?) {
        selectedNameTv.text = item?.name ?: ""
        // A price of zero or less hides that button, e.g. bean 0 and jewel 50 leave only the
        // diamond button.
        buyBeanTv.visibility = if (item != null && item.bean > 0) View.VISIBLE else View.GONE
        buyJewelTv.visibility = if (item != null && item.jewel > 0) View.VISIBLE else View.GONE
        if (item != null) {
            buyBeanTv.text = getString(R.string.me_dress_up_buy_bean, NumberFormatUtil.format(item.bean))
            buyJewelTv.text = getString(R.string.me_dress_up_buy_jewel, NumberFormatUtil.format(item.jewel))
        }
    }

    private fun confirmBuy(useBean: Boolean) {
        // Returns early when the grid holds no card at all.
        if (adapter.data.none { it.itemType == 0 }) return
        val item = adapter.getSelectedItem()
        // A header row is never bought.
        if (item.itemType != 0) return
        // The price text reuses the button's string, so the dialog shows the same label as the
        // button that was tapped.
        val price = if (useBean) getString(R.string.me_dress_up_buy_bean, NumberFormatUtil.format(item.bean))
        else getString(R.string.me_dress_up_buy_jewel, NumberFormatUtil.format(item.jewel))
        val dialog = ConfirmDialog.newInstance(true)
        // Message arguments in order: name, days, then the price text.
        dialog.setMessage(getString(R.string.me_dress_up_buy_confirm, item.name, item.days, price))
        dialog.setCancelListener { dialog.dismissAllowingStateLoss() }
        dialog.setOkListener {
            dialog.dismissAllowingStateLoss()
            // The purchase is sent only after the user confirms.
            buy(item, useBean)
        }
        dialog.show(supportFragmentManager, "dressUpBuyDialog")
    }

    private fun buy(item: DressUpList, useBean: Boolean) {
        showLoading()
        // item.type and item.id name the item; useBean picks the currency.
        meViewModel.buyDressUp(item.type, item.id, useBean).observe(this) { result ->
            hideLoading()
            when {
                result == null -> Unit
                // Success only shows a toast; the grid is not reloaded.
                result.isSuccess -> ToastUtil.show(R.string.me_dress_up_bought)
                // Only a diamond purchase refused with F_BALANCE offers recharge; a bean shortage
                // shows the server message instead.
                !useBean && result.code == ResultCode.F_BALANCE -> showDiamondDialog()
                else -> ToastUtil.show(result.message)
            }
        }
    }

    private fun showDiamondDialog() {
        val dialog = DiamondInsufficientDialog()
        dialog.setCancelListener { dialog.dismissAllowingStateLoss() }
        dialog.setRechargeListener {
            dialog.dismissAllowingStateLoss()
            startActivity(WalletActivity.createIntent(this, false))
        }
        dialog.show(supportFragmentManager, "diamondInsufficientDialog")
    }

    companion object {
        /**
         * Grid column count, which is also the span of a header row.
         */
        private const val SPAN = 3

        fun start(context: Context) {
            context.startActivity(Intent(context, DressUpActivity::class.java))
        }
    }
}
