package com.brirovio.dd.data.model

/**
 * An entry of the noble ranking: rank as shown, avatar, name, value (gold beans) and the label
 * (level icon url).
 */
data class NobleRankUser(
    var uid: Long = 0,
    var rank: String? = null,
    var head: String? = null,
    var name: String? = null,
    var value: Long = 0,
    var label: String? = null
)
