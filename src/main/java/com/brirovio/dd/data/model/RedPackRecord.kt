package com.brirovio.dd.data.model

/**
 * A line of the user's red-pack record: a pack given (amount split into count packs) or a share
 * opened (amount won from userName's pack), with its time (epoch ms).
 */
data class RedPackRecord(
    var id: Long = 0,
    var sent: Boolean = false,
    var amount: Long = 0,
    var count: Int = 0,
    var time: Long = 0,
    var userName: String? = null
)
