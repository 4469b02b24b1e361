/*
 * Shows the host their wish. liveId and uid come from the arguments, and the gifts come from the
 * entry data held by the activity's LiveViewModel. The entry data is observed, so the list follows
 * later changes for as long as the sheet lives. Tapping edit replaces this sheet with a
 * WishPoolEditDialog built from the same two ids.
 */
package com.brirovio.dd.ui.live.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brirovio.dd.R
import com.brirovio.dd.ui.live.adapter.WishPoolAnchorGiftAdapter
import com.brirovio.dd.vm.LiveViewModel

/**
 * The host's own wish: each wished gift with how many of it arrived so far. "Edit" opens the wish
 * editor in place of this sheet.
 */
class WishPoolAnchorGiftDialog : BaseLiveDialog() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Without arguments both ids become 0, and they are passed to the editor unchanged.
        val liveId = arguments?.getLong(ARG_LIVE_ID) ?: 0L
        val uid = arguments?.getLong(ARG_UID) ?: 0L
        val view = View.inflate(requireContext(), R.layout.dialog_wish_pool_anchor, null)
        val giftRv = view.findViewById<RecyclerView>(R.id.wish_anchor_gift_rv)
        val adapter = WishPoolAnchorGiftAdapter()
        giftRv.layoutManager = LinearLayoutManager(requireContext())
        giftRv.adapter = adapter
        view.findViewById<View>(R.id.wish_anchor_edit_tv).setOnClickListener {
            // The fragment manager is read before dismissing, so the editor appears in the same
            // manager this sheet was shown in.
            val manager = parentFragmentManager
            dismissAllowingStateLoss()
            WishPoolEditDialog.newInstance(liveId, uid).show(manager, "WishPoolEditDialog")
        }
        // The wish comes with the room's entry data, which the room's activity holds.
        ViewModelProviders.of(requireActivity()).get(LiveViewModel::class.java).getLiveEntryData()
                .observe(this, Observer { entry -> adapter.setNewData(entry?.wish?.gifts) })
        return createDialog(view, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    companion object {
        /**
         * These keys are internal, so other code in the module can build or read the same bundle.
         */
        internal const val ARG_LIVE_ID = "liveId"
        internal const val ARG_UID = "uid"

        fun newInstance(liveId: Long, uid: Long?): WishPoolAnchorGiftDialog {
            val dialog = WishPoolAnchorGiftDialog()
            dialog.arguments = Bundle().apply {
                putLong(ARG_LIVE_ID, liveId)
                putLong(ARG_UID, uid ?: 0L)
            }
            return dialog
        }
    }
}
