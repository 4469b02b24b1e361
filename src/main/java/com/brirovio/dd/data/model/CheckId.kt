package com.brirovio.dd.data.model

/**
 * Answer of the bright id check: whether the wanted number is already taken.
 */
data class CheckId(
    var isRegistered: Boolean = false
)
