package com.brirovio.dd.data.model

/**
 * Preset red packs the user can give, per kind ("normal" and "full"), and the diamond balance.
 */
data class RedPackPrice(
    var normal: List<Item>? = null,
    var full: List<Item>? = null,
    var balance: Long = 0
) {
    /**
     * A preset: amount diamonds split into count packs.
     */
    data class Item(
        var amount: Long = 0,
        var count: Long = 0
    )
}
