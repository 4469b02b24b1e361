/*
 * Shows one month of the host's income records, live or activity income as chosen by the launch
 * extra, in a refreshable list. The month is a Calendar pinned to day 1. The arrows move it
 * through moveMonth, which keeps it within the current month and the three before it and then
 * calls load. load formats the month as the request key, shows it in the header and drops any
 * reply whose key no longer matches the header, so a slow reply for a month the user has left
 * can't overwrite the list.
 */
package com.brirovio.dd.ui.me.account.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.brirovio.dd.R
import com.brirovio.dd.ui.base.BaseActivity
import com.brirovio.dd.ui.me.MeViewModel
import com.brirovio.dd.ui.me.account.adapter.LiveRevenueAdapter
import com.brirovio.dd.ui.widget.EmptyView
import com.brirovio.dd.util.StatusBarUtil
import com.brirovio.dd.util.ToastUtil
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * The host's income records of a month, either the live income or the activity income, with the
 * month switched by the arrows (no later than the current month, back three months like the
 * statistics page).
 */
class LiveActivityIncomeRecordActivity : BaseActivity() {

    private val adapter = LiveRevenueAdapter()
    private lateinit var meViewModel: MeViewModel
    private lateinit var refreshLayout: SwipeRefreshLayout
    private lateinit var monthTv: AppCompatTextView
    private lateinit var emptyView: EmptyView
    /**
     * Pinned to day 1 in initData but keeps the clock time it was created at; the range check in
     * moveMonth relies on that time lying after midnight.
     */
    private val month: Calendar = Calendar.getInstance()
    /**
     * true lists live income, false activity income; a missing extra counts as true.
     */
    private var income = true

    override fun getLayoutId(): Int = R.layout.activity_live_income_record

    override fun initData(savedInstanceState: Bundle?) {
        income = intent.getBooleanExtra(KEY_INCOME, true)
        meViewModel = ViewModelProviders.of(this).get(MeViewModel::class.java)
        // Day 1 keeps every step on the first of a month, so Calendar's end-of-month clamping
        // never shifts the day and moveMonth compares like with like.
        month.set(Calendar.DAY_OF_MONTH, 1)
    }

    override fun initView() {
        StatusBarUtil.fitStatusBar(this, findViewById(R.id.income_record_title_layout))
        findViewById<View>(R.id.income_record_back_iv).setOnClickListener { finish() }
        findViewById<AppCompatTextView>(R.id.income_record_title_tv).setText(
            if (income) R.string.me_income_record_title else R.string.me_activity_income_record_title)
        monthTv = findViewById(R.id.income_record_month_tv)
        findViewById<View>(R.id.income_record_prev_tv).setOnClickListener { moveMonth(-1) }
        findViewById<View>(R.id.income_record_next_tv).setOnClickListener { moveMonth(1) }
        refreshLayout = findViewById(R.id.income_record_refresh)
        refreshLayout.setOnRefreshListener { load() }
        val rv = findViewById<RecyclerView>(R.id.income_record_rv)
        rv.layoutManager = LinearLayoutManager(this)
        adapter.bindToRecyclerView(rv)
        emptyView = EmptyView(this)
        adapter.setOnItemChildClickListener { _, view, position ->
            val remark = adapter.getItem(position)?.remark
            // Only the more icon of a row that has a remark reacts, showing the remark as a toast.
            if (view.id == R.id.iv_more && !remark.isNullOrEmpty()) ToastUtil.show(remark)
        }
    }

    override fun loadData() {
        load()
    }

    private fun moveMonth(delta: Int) {
        // Works on a copy so a refused step leaves month unchanged.
        val next = month.clone() as Calendar
        next.add(Calendar.MONTH, delta)
        val now = Calendar.getInstance()
        val earliest = Calendar.getInstance().apply {
            set(Calendar.DAY_OF_MONTH, 1)
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
            add(Calendar.MONTH, -3)
        }
        // Mid-month, month is the 1st of this month at its creation time. Next gives the 1st of
        // next month, which is after now, so it is refused. Three prev taps reach the 1st three
        // months back, just after earliest at midnight. A fourth lands before earliest and is
        // refused.
        if (next.after(now) || next.before(earliest)) return
        month.timeInMillis = next.timeInMillis
        load()
    }

    private fun load() {
        // Four-digit year, dash, two-digit month; Locale.US keeps Western digits whatever the
        // device language.
        val key = SimpleDateFormat("yyyy-MM", Locale.US).format(month.time)
        monthTv.text = key
        refreshLayout.isRefreshing = true
        meViewModel.getIncomeRecords(income, key).observe(this) { result ->
            if (key != monthTv.text.toString()) return@observe
            refreshLayout.isRefreshing = false
            // On failure the previous list stays on screen; a null result shows no toast.
            if (result == null || !result.isSuccess) {
                result?.let { ToastUtil.show(it.message) }
                return@observe
            }
            val list = result.data ?: emptyList()
            adapter.setNewData(list.toMutableList())
            // The empty view is attached only once a successful reply is empty.
            if (list.isEmpty()) adapter.emptyView = emptyView
        }
    }

    companion object Launcher {
        private const val KEY_INCOME = "income"

        /** income: the live income records; false: the activity income records. */
        fun launch(context: Context, income: Boolean) {
            val intent = Intent(context, LiveActivityIncomeRecordActivity::class.java)
            intent.putExtra(KEY_INCOME, income)
            context.startActivity(intent)
        }
    }
}
