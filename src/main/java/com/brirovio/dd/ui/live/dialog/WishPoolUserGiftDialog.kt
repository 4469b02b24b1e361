/*
 * Shows a viewer the host's wish, read from the activity's entry data and titled with the name
 * from the arguments. Each gift selection from WishPoolUserGiftAdapter becomes one sendGift call
 * for count gifts, sent to uid in liveId. On success that gift's receive count grows locally and
 * only its row is redrawn. A balance failure opens the wallet, and any other failure is shown as a
 * toast.
 */
package com.brirovio.dd.ui.live.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brirovio.dd.R
import com.brirovio.dd.data.model.WishPoolGift
import com.brirovio.dd.network.api.result.ResultCode
import com.brirovio.dd.ui.live.adapter.WishPoolUserGiftAdapter
import com.brirovio.dd.ui.me.wallet.activity.WalletActivity
import com.brirovio.dd.util.ToastUtil
import com.brirovio.dd.vm.GiftViewModel
import com.brirovio.dd.vm.LiveViewModel

/**
 * A viewer helps the host's wish: the wished gifts with what is still missing; tapping a gift (or
 * its combo) sends that many of it to the host at once. A balance too low leads to the wallet.
 */
class WishPoolUserGiftDialog : BaseLiveDialog() {

    /**
     * A field created with the fragment. The entry-data observer replaces its contents whenever
     * the wish changes.
     */
    private val adapter = WishPoolUserGiftAdapter()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val liveId = arguments?.getLong(ARG_LIVE_ID) ?: 0L
        val uid = arguments?.getLong(ARG_UID) ?: 0L
        val view = View.inflate(requireContext(), R.layout.dialog_wish_pool_user, null)
        view.findViewById<TextView>(R.id.wish_user_title_tv).text =
                getString(R.string.wish_user_title, arguments?.getString(ARG_NAME) ?: "")
        val giftRv = view.findViewById<RecyclerView>(R.id.wish_user_gift_rv)
        giftRv.layoutManager = LinearLayoutManager(requireContext())
        giftRv.adapter = adapter
        val giftViewModel = ViewModelProviders.of(this).get(GiftViewModel::class.java)
        adapter.setListener(object : WishPoolUserGiftAdapter.OnSelectListener {
            override fun onGiftSelected(count: Int, position: Int, gift: WishPoolGift?) {
                // A selection without a gift sends nothing.
                gift ?: return
                // The whole count goes in a single request. A combo of 10 is one call for 10
                // gifts, not ten calls.
                giftViewModel.sendGift(gift.gid, liveId, uid, 0, count.toLong(), 0, "wish")
                        .observe(this@WishPoolUserGiftDialog, Observer { result ->
                            if (result.isSuccess) {
                                // The adapter's own item is updated in place. For example, 3
                                // received plus a send of 10 shows 13 until new entry data
                                // replaces the list.
                                gift.receiveCount += count
                                adapter.notifyItemChanged(position)
                            } else if (result.code == ResultCode.F_BALANCE) {
                                startActivity(WalletActivity.createIntent(requireContext(), false))
                            } else {
                                ToastUtil.show(result.message)
                            }
                        })
            }

            override fun onComboEnd() {
            }
        })
        // The wish comes with the room's entry data, which the room's activity holds.
        ViewModelProviders.of(requireActivity()).get(LiveViewModel::class.java).getLiveEntryData()
                .observe(this, Observer { entry -> adapter.setNewData(entry?.wish?.gifts) })
        return createDialog(view, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    companion object {
        private const val ARG_LIVE_ID = "liveId"
        private const val ARG_UID = "uid"
        private const val ARG_NAME = "name"

        fun newInstance(liveId: Long, uid: Long?, name: String?): WishPoolUserGiftDialog {
            val dialog = WishPoolUserGiftDialog()
            dialog.arguments = Bundle().apply {
                putLong(ARG_LIVE_ID, liveId)
                putLong(ARG_UID, uid ?: 0L)
                putString(ARG_NAME, name)
            }
            return dialog
        }
    }
}
