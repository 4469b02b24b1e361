package com.brirovio.dd.data.model

/**
 * A custom noble title the user set, and when (epoch ms).
 */
data class NobleTitleRecord(
    var title: String? = null,
    var time: Long = 0
)
