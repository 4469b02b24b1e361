/*
 * Shows a spinning loading indicator. show makes it visible and starts a rotation loaded from
 * resources; hide and detaching from the window both clear the animation.
 */
package com.brirovio.dd.ui.widget.live

import com.brirovio.dd.R
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AnimationUtils
import androidx.appcompat.widget.AppCompatImageView

class LiveLoadingView@JvmOverloads constructor(context: Context,
                                               attrs: AttributeSet? = null,
                                               defStyleAttr: Int = 0)
    : AppCompatImageView(context, attrs, defStyleAttr) {

    fun hide() {
        visibility = View.GONE
        clearAnimation()
    }

    fun show() {
        visibility = View.VISIBLE
        // A new animation is loaded on every show call, so calling show again restarts the
        // rotation from its beginning.
        val animation = AnimationUtils.loadAnimation(context, R.anim.live_loading_rotate)
        startAnimation(animation)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        clearAnimation()
    }
}
