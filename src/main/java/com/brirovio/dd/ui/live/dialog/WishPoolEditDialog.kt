/*
 * Edits the host's wish using two lists. The first is a horizontal row of slots in
 * WishPoolEditGiftAdapter, filled once from the activity's current entry data. The second is a
 * grid of CHOOSE_SPAN columns holding each distinct gift from the gift categories. Tapping the
 * grid only selects a gift, add passes the selected gift to the slots, and save sends the filled
 * slots through LiveViewModel.saveWish, closing only when that succeeds. Both adapters are fields
 * created with the fragment, while the view models are looked up inside onCreateDialog.
 */
package com.brirovio.dd.ui.live.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brirovio.dd.R
import com.brirovio.dd.data.model.WishPoolGift
import com.brirovio.dd.ui.live.adapter.WishPoolChooseGiftAdapter
import com.brirovio.dd.ui.live.adapter.WishPoolEditGiftAdapter
import com.brirovio.dd.util.ToastUtil
import com.brirovio.dd.vm.GiftViewModel
import com.brirovio.dd.vm.LiveViewModel

/**
 * The host writes the wish: up to three gifts, each with how many are wished. A gift is picked in
 * the grid below (count by the chooser) and added to a free slot; a slot's delete button empties
 * it. Saving publishes the wish in the room.
 */
class WishPoolEditDialog : BaseLiveDialog() {

    private val editAdapter = WishPoolEditGiftAdapter()
    private val chooseAdapter = WishPoolChooseGiftAdapter()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val liveId = arguments?.getLong(ARG_LIVE_ID) ?: 0L
        val view = View.inflate(requireContext(), R.layout.dialog_wish_pool_edit, null)
        val wishRv = view.findViewById<RecyclerView>(R.id.wish_edit_rv)
        val chooseRv = view.findViewById<RecyclerView>(R.id.wish_choose_rv)
        wishRv.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        wishRv.adapter = editAdapter
        chooseRv.layoutManager = GridLayoutManager(requireContext(), CHOOSE_SPAN)
        chooseRv.adapter = chooseAdapter
        editAdapter.setDeleteAction { }
        // A tap in the grid only records the selection. The slots change only when add is pressed.
        chooseAdapter.setOnItemClickListener { _, _, position -> chooseAdapter.selectPosition(position) }
        view.findViewById<View>(R.id.wish_add_tv).setOnClickListener {
            val gift = chooseAdapter.getSelectedGift()
            // With nothing selected, add shows a hint and leaves the slots untouched.
            if (gift == null) {
                ToastUtil.show(getString(R.string.wish_choose_gift_first))
            } else {
                editAdapter.addGift(gift)
            }
        }
        // This LiveViewModel is scoped to the dialog. It is a different instance from the
        // activity-scoped one that supplies the entry data below.
        val liveViewModel = ViewModelProviders.of(this).get(LiveViewModel::class.java)
        view.findViewById<View>(R.id.wish_save_tv).setOnClickListener {
            // Slots may hold null, and only filled slots are kept. For example, slots [A, null, B]
            // are saved as [A, B].
            val gifts = editAdapter.data.filterNotNull()
            if (gifts.isEmpty()) {
                ToastUtil.show(getString(R.string.wish_choose_gift_first))
                // If every slot is empty, no request is sent.
                return@setOnClickListener
            }
            // Each save tap starts a new request and a new observation. On failure the sheet stays
            // open so the host can try again.
            liveViewModel.saveWish(liveId, gifts).observe(this, Observer { result ->
                if (result.isSuccess) {
                    dismissAllowingStateLoss()
                } else {
                    ToastUtil.show(result.message)
                }
            })
        }
        // The entry data is read once here, not observed. If it has not loaded yet, the slots
        // start empty. The gifts are copied into a new list before the adapter receives them.
        val current = ArrayList<WishPoolGift?>()
        ViewModelProviders.of(requireActivity()).get(LiveViewModel::class.java).getLiveEntryData().value
                ?.wish?.gifts?.let { current.addAll(it) }
        editAdapter.setGifts(current)
        // Any gift of the gift panel can be wished.
        ViewModelProviders.of(this).get(GiftViewModel::class.java).getGiftCategories()
                .observe(this, Observer { result ->
                    if (!result.isSuccess) {
                        ToastUtil.show(result.message)
                        return@Observer
                    }
                    val gifts = ArrayList<WishPoolGift>()
                    // A gid found in several categories is added only once, the first time it
                    // appears. For example, gid 7 in two categories gives one grid cell.
                    result.data?.forEach { category ->
                        category.gifts?.forEach { gift ->
                            if (gifts.none { it.gid == gift.gid }) {
                                // Only gid, name, price, iconUrl and tag are carried into the wish
                                // gift.
                                gifts.add(WishPoolGift(gid = gift.gid, name = gift.name, price = gift.price,
                                        iconUrl = gift.iconUrl, tag = gift.tag))
                            }
                        }
                    }
                    chooseAdapter.setNewData(gifts)
                })
        return createDialog(view, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    companion object {
        private const val ARG_LIVE_ID = "liveId"
        private const val ARG_UID = "uid"
        /**
         * The grid of choosable gifts uses four columns.
         */
        private const val CHOOSE_SPAN = 4

        fun newInstance(liveId: Long, uid: Long?): WishPoolEditDialog {
            val dialog = WishPoolEditDialog()
            dialog.arguments = Bundle().apply {
                putLong(ARG_LIVE_ID, liveId)
                putLong(ARG_UID, uid ?: 0L)
            }
            return dialog
        }
    }
}
