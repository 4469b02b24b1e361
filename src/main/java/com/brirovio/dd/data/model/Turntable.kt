package com.brirovio.dd.data.model

import java.io.Serializable

/**
 * An anchor's turntable: title, diamond price of a spin, the options, whether it is started, and
 * the last winner (avatar, name, option won).
 */
data class Turntable(
    var id: Long = 0,
    var title: String? = null,
    var price: Long = 0,
    var options: List<String> = emptyList(),
    var started: Boolean = false,
    var lastUserHead: String? = null,
    var lastUserName: String? = null,
    var lastResult: String? = null
) : Serializable
