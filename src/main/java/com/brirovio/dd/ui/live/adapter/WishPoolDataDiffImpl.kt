package com.brirovio.dd.ui.live.adapter

import com.brirovio.dd.data.model.WishPoolGift
import com.chad.library.adapter.base.diff.BaseQuickDiffCallback

/**
 * Diff of a wish pool's gifts: a row is the same gift when the gift id matches; a changed count
 * is handed to the row as the new gift (payload), so only its progress is rebound.
 */
class WishPoolDataDiffImpl(newList: List<WishPoolGift>) : BaseQuickDiffCallback<WishPoolGift>(newList) {

    override fun areItemsTheSame(oldItem: WishPoolGift, newItem: WishPoolGift): Boolean =
        oldItem.gid == newItem.gid

    override fun areContentsTheSame(oldItem: WishPoolGift, newItem: WishPoolGift): Boolean =
        oldItem == newItem

    override fun getChangePayload(oldItem: WishPoolGift, newItem: WishPoolGift): Any? =
        if (oldItem.name == newItem.name && oldItem.iconUrl == newItem.iconUrl) newItem else null
}
