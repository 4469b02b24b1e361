/*
 * Gives one-shot haptic feedback through the system vibrator, looked up once when the lazily
 * created singleton is first built; vibrate returns silently when the device has no vibrator
 * service or hardware.
 */
package com.brirovio.dd.data.model.manager

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import com.brirovio.dd.MainApplication

/**
 * Short haptic feedback (long presses, menu opening). Does nothing on devices without a vibrator.
 */
class VibratorManager private constructor() {

    private val vibrator: Vibrator? =
        MainApplication.getInstance().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?

    fun vibrate(milliseconds: Long) {
        val v = vibrator ?: return
        if (!v.hasVibrator()) {
            return
        }
        // API 26 and later need a VibrationEffect, here at the default strength; older releases
        // take the duration directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            v.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            @Suppress("DEPRECATION")
            v.vibrate(milliseconds)
        }
    }

    companion object {
        @Volatile
        private var instance: VibratorManager? = null

        /**
         * Double-checked locking: the volatile instance lets later calls skip the lock.
         */
        fun getInstance(): VibratorManager =
            instance ?: synchronized(this) {
                instance ?: VibratorManager().also { instance = it }
            }
    }
}
