/*
 * Shows the popularity list for one host uid. The uid travels in the arguments. onCreateDialog
 * inflates the sheet, binds a RankHotAdapter and fills it from GiftViewModel.getRankHot, then
 * passes each row tap on to the listener the caller set. That listener lives only in a field, so
 * the caller sets it on the instance it shows.
 */
package com.brirovio.dd.ui.live.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brirovio.dd.R
import com.brirovio.dd.ui.live.adapter.RankHotAdapter
import com.brirovio.dd.util.DensityUtil
import com.brirovio.dd.util.ToastUtil
import com.brirovio.dd.vm.GiftViewModel

/**
 * The room's popularity ranking: the viewers who made the room hot, by points. A tap on a row
 * hands the row view to the item listener with that viewer (UserBase) as the view's tag.
 */
class RankHotDialog : BaseLiveDialog() {

    private var onItemClickListener: View.OnClickListener? = null

    fun setOnItemClickListener(listener: View.OnClickListener?) {
        onItemClickListener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Without an arguments bundle the uid falls back to 0, and that 0 is what getRankHot
        // receives.
        val uid = arguments?.getLong(ARG_UID) ?: 0L
        val view = View.inflate(requireContext(), R.layout.dialog_rank_hot, null)
        val rankRv = view.findViewById<RecyclerView>(R.id.rank_hot_rv)
        val emptyView = view.findViewById<View>(R.id.rank_hot_empty_tv)
        val adapter = RankHotAdapter()
        rankRv.layoutManager = LinearLayoutManager(requireContext())
        rankRv.adapter = adapter
        // A position with no item is ignored. Otherwise the row's tag is overwritten on every tap,
        // so the listener always reads the user of the row it was handed.
        adapter.setOnItemClickListener { _, itemView, position ->
            val item = adapter.getItem(position) ?: return@setOnItemClickListener
            itemView.tag = item.user
            onItemClickListener?.onClick(itemView)
        }
        // The ViewModel belongs to this dialog, and the dialog is also the lifecycle owner, so
        // results stop arriving once it is destroyed.
        ViewModelProviders.of(this).get(GiftViewModel::class.java).getRankHot(uid)
                .observe(this, Observer { result ->
                    if (result.isSuccess) {
                        adapter.setNewData(result.data)
                    } else {
                        // A failed load leaves the adapter's earlier data in place. The empty-view
                        // check below uses that data, so a failure on the first load shows the
                        // empty view.
                        ToastUtil.show(result.message)
                    }
                    emptyView.visibility = if (adapter.data.isEmpty()) View.VISIBLE else View.GONE
                })
        // HEIGHT_DP goes through DensityUtil.dp2px before createDialog receives it, giving the
        // sheet a fixed size rather than wrapping its content.
        return createDialog(view, DensityUtil.dp2px(HEIGHT_DP))
    }

    companion object {
        private const val ARG_UID = "uid"
        private const val ARG_HOST = "host"
        private const val HEIGHT_DP = 420

        /**
         * uid: the room's host; host: the host looks at their own room.
         */
        fun newInstance(uid: Long?, host: Boolean): RankHotDialog {
            val dialog = RankHotDialog()
            dialog.arguments = Bundle().apply {
                // A null uid is stored as 0L, so onCreateDialog cannot tell a missing host from
                // uid 0.
                putLong(ARG_UID, uid ?: 0L)
                putBoolean(ARG_HOST, host)
            }
            return dialog
        }
    }
}
