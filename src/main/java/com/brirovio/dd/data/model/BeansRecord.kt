package com.brirovio.dd.data.model

/**
 * One row of the gold-bean bill: what it was for, when (epoch ms) and the change (negative when
 * spent).
 */
data class BeansRecord(
    var title: String? = null,
    var time: Long = 0,
    var count: Long = 0
)
