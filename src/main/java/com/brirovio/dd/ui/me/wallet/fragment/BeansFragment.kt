/*
 * Shows a paged list of beans records for one month and one record type, where the month comes
 * from a year-month picker. The type arrives through the fragment arguments set by newInstance.
 * The first lazy load starts loading; picking a month or tapping retry on the network error view
 * refreshes it later. Each request asks the shared UserViewModel for one page, and onRecordsLoaded
 * passes the result to setRecords or onLoadFailed, which drive the adapter's empty, error and
 * load-more states. The pageIndex counter is shared by all of these and must stay in step with
 * what the adapter holds.
 */
package com.brirovio.dd.ui.me.wallet.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brirovio.date_picker.DatePickerDialog
import com.brirovio.dd.R
import com.brirovio.dd.network.api.result.ApiResult
import com.brirovio.dd.data.model.BeansRecord
import com.brirovio.dd.data.model.BeansRecordData
import com.brirovio.dd.ui.base.LazyFragment
import com.brirovio.dd.ui.me.wallet.adapter.BeansRecordAdapter
import com.brirovio.dd.ui.widget.EmptyView
import com.brirovio.dd.ui.widget.NetErrorView
import com.brirovio.dd.util.DateUtil
import com.brirovio.dd.viewutil.bindView
import com.brirovio.dd.vm.UserViewModel

class BeansFragment : LazyFragment() {


    companion object {
        /**
         * Stores the record type under the "type" key, which initData reads back into pageType; if
         * the key is absent, pageType stays an empty string.
         */
        fun newInstance(type: String): BeansFragment {
            val fragment = BeansFragment()
            val args = Bundle().apply {
                putString("type", type)
            }
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutId() = R.layout.fragment_beans_detail

    private var userViewModel: UserViewModel? = null
    private var datePicker: DatePickerDialog? = null
    /**
     * Timestamp the picker opens on; initData sets it to the current time, and each picked month
     * replaces it.
     */
    private var selectedTime: Long = 0

    /**
     * Zero-based page counter; the request offset is pageIndex times pageSize, so page 2 starts at
     * record 60.
     */
    private var pageIndex = 0
    private var total: Long = 0

    /**
     * Earliest time the date picker allows; its latest is the moment the picker is first built.
     */
    private val startTime: Long = 1640966400000
    private val pageSize = 30

    private var pageType = ""

    private val dateTv by bindView<TextView>(R.id.date_tv2)
    private val totalTv by bindView<TextView>(R.id.total_tv)
    private val listRv by bindView<RecyclerView>(R.id.list_rv)

    private val adapter by lazy { BeansRecordAdapter() }

    private val emptyView by lazy {

        EmptyView(context).apply {
            gravity = Gravity.CENTER
            layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            )

        }
    }

    private val netErrorView by lazy {
        NetErrorView(context).apply {
            gravity = Gravity.CENTER
            layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            )
            // Retry reloads from the first page and replaces whatever the list showed.
            setOnRefreshListener {
                loadRecords(true)
            }
        }
    }

    override fun initView(view: View) {
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The month label also serves as the query parameter: loadRecords reads this text back, so
        // it must stay in yyyy/MM form.
        dateTv.text = DateUtil.format(System.currentTimeMillis(), "yyyy/MM")

        listRv.layoutManager = LinearLayoutManager(context)
        listRv.setHasFixedSize(true)
        adapter.bindToRecyclerView(listRv)
        adapter.setOnLoadMoreListener { loadRecords(false) }
        dateTv.setOnClickListener {
            showDatePicker()

        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        userViewModel = ViewModelProviders.of(requireActivity()).get(UserViewModel::class.java)
        selectedTime = System.currentTimeMillis()
        arguments?.let {
            pageType = it.getString("type", "")
        }
    }

    override fun lazyLoad() {
        loadRecords(true)
    }

    /**
     * 加载账户流水
     * @param fromRefresh 是否为刷新，false为加载更多
     */
    private fun loadRecords(fromRefresh: Boolean) {
        val vm = userViewModel ?: return

        if (fromRefresh) {
            pageIndex = 0
        } else {
            ++pageIndex
        }

        // The month sent with the request is the label text, not selectedTime.
        val month = dateTv.text.toString().trim()

        // The label stays disabled until a response arrives, so the month cannot change
        // mid-request; onRecordsLoaded turns it back on.
        dateTv.isEnabled = false
        vm.getBeansRecords(
                month,
                pageType,
                pageIndex * pageSize,
                pageSize
                ).observe(this, Observer<ApiResult<*>> { res ->
            onRecordsLoaded(fromRefresh, res)
        })


    }

    private fun onRecordsLoaded(fromRefresh: Boolean, result: ApiResult<*>?) {
        dateTv.isEnabled = true

        // A null result leaves the list as it was, though the label has already been re-enabled
        // above.
        result ?: return

        if (result.isSuccess()) {
            // A successful result with no data returns without touching the list.
            val recordData = result.getData() as BeansRecordData? ?: return
            val t = recordData.total
            // A total of -1 is skipped, and only the first page updates the label, so load-more
            // pages never overwrite it.
            if (t != -1L && pageIndex == 0) {
                total = t
                totalTv.text = total.toString()
            }
            setRecords(fromRefresh, recordData.list)
        } else {
            onLoadFailed(fromRefresh)
        }
    }



    private fun setRecords(refresh: Boolean, records: List<BeansRecord>?) {
        if (refresh) {
            // On refresh, a null or empty page clears the list and shows the empty view; a
            // non-empty page replaces the list, and load-more is turned off when the rows don't
            // fill the view.
            if (records.isNullOrEmpty()) {
                adapter.setEmptyView(emptyView)
                adapter.setNewData(null)
            } else {
                adapter.setNewData(records)
                adapter.disableLoadMoreIfNotFullPage()
            }
        } else {
            if (records.isNullOrEmpty()) {
                adapter.loadMoreEnd()
            } else {
                adapter.addData(records)
                // A short page, such as 12 rows against a pageSize of 30, means no more data, so
                // load-more ends; a full page of 30 leaves it open for the next request.
                if (records.size < pageSize) {
                    adapter.loadMoreEnd()
                } else {
                    adapter.loadMoreComplete()
                }
            }
        }

    }

    private fun onLoadFailed(refresh: Boolean) {
        if (refresh) {
            adapter.setEmptyView(netErrorView)
            adapter.setNewData(null)
        } else {
            // Undoes the increment made in loadRecords, so a load-more retry asks for the same
            // offset again.
            --pageIndex
            adapter.loadMoreFail()
        }
    }

    private fun showDatePicker() {
        // The dialog is built once and reused, so its upper bound stays fixed at the time it was
        // first created.
        if (datePicker == null) {
            datePicker = DatePickerDialog(context, { timestamp: Long ->
                onDateSelected(timestamp)
            }, startTime, System.currentTimeMillis())
            datePicker!!.setCancelable(false)
            datePicker!!.setScrollLoop(false)
            datePicker!!.setCanShowAnim(false)
            datePicker!!.setShowSpecificTime(false)
            datePicker!!.setShowDay(false)
        }

        datePicker!!.show(selectedTime)
    }

    private fun onDateSelected(time: Long) {
        selectedTime = time
        dateTv.text = DateUtil.format(selectedTime, "yyyy/MM")
        // Clearing the list before reloading keeps rows from the previous month from showing while
        // the new month loads.
        adapter.setNewData(null)
        loadRecords(true)
    }

}
