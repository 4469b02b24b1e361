package com.brirovio.dd.util

import android.graphics.drawable.Drawable

/**
 * A main skin as applied: the four tab Lottie animations (asset names when built in, file paths
 * when from a downloaded package), the bottom bar background, the start-live icon and the home
 * background (file paths or null for the built-in look). url is the package it came from; the app
 * also sets it to the package being downloaded for this skin.
 */
class SkinInfo(
    val id: String,
    var url: String?,
    val isBuiltIn: Boolean,
    val homeAnim: String,
    val discoverAnim: String,
    val msgAnim: String,
    val meAnim: String,
    val bottomBarBackground: Drawable,
    val startLiveIcon: String?,
    val backgroundUrl: String?
) {
    /** The built-in look (no downloaded skin applies). */
    val isDefault: Boolean
        get() = isBuiltIn
}
