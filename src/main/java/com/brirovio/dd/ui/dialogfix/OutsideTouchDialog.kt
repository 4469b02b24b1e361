/*
 * Extends the dialog so a listener can react when a finger lifts outside the window, with the
 * system touch slop widening the edge allowance; if the listener returns true, the normal touch
 * handling is skipped.
 */
package com.brirovio.dd.ui.dialogfix

import android.content.Context
import android.view.MotionEvent
import android.view.ViewConfiguration

class OutsideTouchDialog(ctx: Context, themeResId: Int) : FixedDialog(ctx, themeResId) {
    private var outsideListener: OnTouchOutsideListener? = null

    private fun isTouchOutside(context: Context, event: MotionEvent): Boolean {
        val x = event.x.toInt()
        val y = event.y.toInt()
        val slop = ViewConfiguration.get(context).scaledWindowTouchSlop
        val decorView = window?.decorView
        var isOutside = false
        if (decorView == null) {
            return false
        } else {
            // Coordinates are relative to the decor view; with a slop of 8 and a width of 500, x =
            // 505 counts as inside and x = 509 as outside.
            if (x < -slop || y < -slop || x > decorView.width + slop || y > decorView.height + slop) {
                isOutside = true
            }
            return isOutside
        }
    }

    fun setOnTouchOutsideListener(outsideListener: OnTouchOutsideListener) {
        this.outsideListener = outsideListener
    }


    override fun onTouchEvent(event: MotionEvent): Boolean {
        val listener = outsideListener
        if (listener != null && isTouchOutside(context, event) && event.action == MotionEvent.ACTION_UP) {
            val ret: Boolean = listener.onTouchOutside()
            // Returning false without calling super bypasses the base dialog's own outside-touch
            // handling, such as cancelling on an outside touch.
            if (ret) {
                return false
            }
        }

        return super.onTouchEvent(event)
    }

    interface OnTouchOutsideListener {
        fun onTouchOutside(): Boolean
    }
}
