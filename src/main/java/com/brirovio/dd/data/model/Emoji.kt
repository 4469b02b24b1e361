package com.brirovio.dd.data.model

/**
 * An emoji offered in the bullet-screen input, as its unicode text.
 */
data class Emoji(
    var unicode: String? = null
)
