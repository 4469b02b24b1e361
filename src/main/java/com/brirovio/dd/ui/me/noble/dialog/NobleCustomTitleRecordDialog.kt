/*
 * Shows a bottom-anchored sheet with a transparent theme that lists custom-title records. initData
 * creates a view model scoped to this dialog, and initView sets up the list and its empty view.
 * initListeners then starts the loading indicator, requests the records and fills the adapter once
 * they arrive.
 */
package com.brirovio.dd.ui.me.noble.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brirovio.dd.R
import com.brirovio.dd.ui.dialogfix.BaseDialog
import com.brirovio.dd.ui.me.noble.adapter.CustomTitleRecordAdapter
import com.brirovio.dd.ui.widget.EmptyView
import com.brirovio.dd.util.DensityUtil
import com.brirovio.dd.util.ScreenUtil
import com.brirovio.dd.viewutil.bindView
import com.brirovio.dd.vm.NobleViewModel

class NobleCustomTitleRecordDialog : BaseDialog() {

    /**
     * Resolved through bindView, so it is read only from initView onward.
     */
    private val rv: RecyclerView by bindView(R.id.rv_property)
    private lateinit var viewModel: NobleViewModel
    private val adapter by lazy { CustomTitleRecordAdapter() }

    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }

    override fun getThemeStyle(): Int {
        return R.style.TransparentDialog
    }

    override fun getLayoutHeight(): Int {
        // The height is the screen height minus 214dp, so the sheet stops short of the top of the
        // screen.
        return ScreenUtil.getScreenHeight(context) - DensityUtil.dp2px(214)
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_noble_custom_title_record
    }

    override fun initData(savedInstanceState: Bundle?) {
        viewModel = ViewModelProviders.of(this).get(NobleViewModel::class.java)
    }

    override fun initView(view: View) {
        dialog?.findViewById<View>(R.id.close)?.setOnClickListener {
            dismissAllowingStateLoss()
        }

        rv.layoutManager = LinearLayoutManager(context)
        adapter.bindToRecyclerView(rv)
        val emptyView = EmptyView(context)
        emptyView.setTips2(R.string.empty_tips5)
        emptyView.isImageVisible = false
        // The empty view shows while the adapter has no rows, including after a load that returned
        // no records.
        adapter.emptyView = emptyView
    }

    override fun initListeners() {
        showParentLoading()
        // Loading is hidden on every emission, whether the result succeeded, failed or was null.
        // Only a success replaces the rows, so a failure keeps the current list.
        viewModel.getNobleTitles().observe(this, Observer {
            it?.also {
                if (it.isSuccess) {
                    adapter.setNewData(it.data)
                }
            }
            hideParentLoading()
        })
    }

    companion object {

        /**
         * The arguments are an empty bundle; the dialog reads nothing from them.
         */
        fun newInstance(): NobleCustomTitleRecordDialog {
            val args = Bundle()
            val dialog = NobleCustomTitleRecordDialog()
            dialog.arguments = args
            return dialog
        }
    }
}
