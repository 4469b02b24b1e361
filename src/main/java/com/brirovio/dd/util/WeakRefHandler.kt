package com.brirovio.dd.util

import android.os.Handler
import android.os.Looper
import android.os.Message
import java.lang.ref.WeakReference

/**
 * Runs the action on the main thread. A message is skipped when either weak reference has been
 * cleared.
 */
class WeakRefHandler(
    private val target: Any,
    private val action: (Message) -> Unit
) : Handler(Looper.getMainLooper()) {

    private val targetRef = WeakReference(target)
    private val actionRef = WeakReference(action)

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        if (targetRef.get() == null) return
        if (actionRef.get() == null) return

        action.invoke(msg)
    }
}
