package com.brirovio.dd.ui.live.adapter

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.widget.TextView

/** Shows a gift's "+n" label while its fade animation runs and hides it again at the end. */
class DifferenceAnimatorListener(private val label: TextView) : AnimatorListenerAdapter() {

    override fun onAnimationStart(animation: Animator) {
        label.visibility = View.VISIBLE
    }

    override fun onAnimationEnd(animation: Animator) {
        label.visibility = View.INVISIBLE
    }
}
