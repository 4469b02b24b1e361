@file:JvmName("Extensions")

package com.brirovio.dd.util

import android.app.Activity
import android.text.SpannableStringBuilder
import androidx.annotation.ColorInt

/** Kotlin forms of the util calls: the same work as the static utils they call. */

/** This count for display (NumberFormatUtil.format): 999, 1.2K, 3.4M. */
fun Long.format(): String = NumberFormatUtil.format(this)

fun Int.format(): String = NumberFormatUtil.format(this)

/** This time as yyyy-MM-dd HH:mm. */
fun Long.formatTime(): String = DateUtil.format(this, "yyyy-MM-dd HH:mm")

/** This text with the first occurrence of word in highlightColor (SpanUtils.highlight). */
fun String.highlight(word: String?, @ColorInt highlightColor: Int): SpannableStringBuilder =
    SpanUtils.highlight(this, word, highlightColor)

/** This many dp in pixels (DensityUtil.dp2px). */
fun Int.dpToPx(): Int = DensityUtil.dp2px(this)

/** The screen width in pixels (ScreenUtil.getScreenWidth); 0 without an activity. */
fun Activity?.screenWidth(): Int = if (this == null) 0 else ScreenUtil.getScreenWidth(this)
