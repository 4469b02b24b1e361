package com.brirovio.dd.data.model

/**
 * An entry of the hot ranking: position, user and count.
 */
data class RankHotList(
    var rank: Int = 0,
    var user: UserBase = UserBase(),
    var count: Long = 0
)
