/*
 * Shows a back button over a list. loadData fetches the records once through RedPackViewModel
 * while a loading indicator shows, and the private adapter renders each record as a title, a time
 * and a signed amount. A failed fetch leaves the list untouched and only toasts the server
 * message. start is the way in from both Kotlin and Java.
 */
package com.brirovio.dd.ui.live.activity.rp

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brirovio.dd.R
import com.brirovio.dd.data.model.RedPackRecord
import com.brirovio.dd.ui.base.BaseActivity
import com.brirovio.dd.ui.widget.EmptyView
import com.brirovio.dd.util.DateUtil
import com.brirovio.dd.util.ToastUtil
import com.brirovio.dd.viewutil.bindView
import com.brirovio.dd.vm.RedPackViewModel
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * The user's red-pack record: packs given and shares opened, newest first.
 */
class RedPackRecordActivity : BaseActivity() {

    private val rv: RecyclerView by bindView(R.id.recycler_view)
    private val adapter = RecordAdapter()

    override fun getLayoutId(): Int = R.layout.activity_red_pack_record

    override fun initView() {
        findViewById<View>(R.id.btn_back).setOnClickListener { finish() }
        rv.layoutManager = LinearLayoutManager(this)
        adapter.bindToRecyclerView(rv)
        // With setShowButton(false) the empty view has no button; it appears when the adapter's
        // data is empty.
        adapter.emptyView = EmptyView(this).apply { setShowButton(false) }
    }

    override fun loadData() {
        showLoading()
        ViewModelProviders.of(this).get(RedPackViewModel::class.java).getRedPackRecords().observe(this, Observer {
            // The indicator is hidden on both outcomes, before the result is checked.
            hideLoading()
            if (it.isSuccess()) {
                adapter.setNewData(it.getData())
            } else {
                ToastUtil.show(it.getMessage())
            }
        })
    }

    private class RecordAdapter : BaseQuickAdapter<RedPackRecord, BaseViewHolder>(R.layout.item_red_pack_record) {
        override fun convert(helper: BaseViewHolder, item: RedPackRecord) {
            // A sent pack's title is formatted with its count; an opened share's title is
            // formatted with userName, and a null userName becomes an empty string.
            val title = if (item.sent) mContext.getString(R.string.red_pack_record_sent, item.count)
            else mContext.getString(R.string.red_pack_record_opened, item.userName.orEmpty())
            // Sent amounts get a minus and opened ones a plus, so an amount of 5 reads -5 when
            // sent and +5 when opened.
            helper.setText(R.id.tv_record_title, title)
                .setText(R.id.tv_record_time, DateUtil.format(item.time, "yyyy-MM-dd HH:mm"))
                .setText(R.id.tv_record_amount, (if (item.sent) "-" else "+") + item.amount)
        }
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, RedPackRecordActivity::class.java))
        }
    }
}
