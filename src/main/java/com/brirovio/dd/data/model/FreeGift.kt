package com.brirovio.dd.data.model

/**
 * The free gift of a live room: how many are in the bag, the current combo, and incrLimit, set
 * while the bag is still being refilled by watching (progress shown).
 */
data class FreeGift(
    var bagCount: Int = 0,
    var combo: Int = 0,
    var incrLimit: Boolean = false
)
