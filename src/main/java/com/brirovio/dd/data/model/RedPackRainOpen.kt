package com.brirovio.dd.data.model

/**
 * Result of opening a red pack of a red-pack rain: the diamonds won (0 or below for the special
 * outcomes the dialog explains).
 */
data class RedPackRainOpen(
    var amount: Long? = null
)
