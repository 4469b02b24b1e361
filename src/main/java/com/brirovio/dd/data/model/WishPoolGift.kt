package com.brirovio.dd.data.model

/**
 * A gift of an anchor's wish pool: the gift (id, name, price, icon, tag icon), how many the anchor
 * wishes for and how many arrived; difference is the last increase shown as "+n". isSelected is
 * the choice state while the anchor edits the pool.
 */
data class WishPoolGift(
    var gid: Long = 0,
    var name: String? = null,
    var price: Long = 0,
    var iconUrl: String? = null,
    var tag: String? = null,
    var wishCount: Int = 0,
    var receiveCount: Int = 0,
    var difference: Int = 0,
    var isSelected: Boolean = false
)
