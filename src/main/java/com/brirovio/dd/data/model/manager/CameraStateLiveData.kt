package com.brirovio.dd.data.model.manager

import android.os.Looper
import androidx.lifecycle.LiveData

/**
 * Camera state of the anchor's push screen (beauty effect on, camera switched to the other side,
 * preview mirrored), published by the push screen and read by the live room's more menu.
 */
class CameraStateLiveData private constructor() : LiveData<CameraStateLiveData.CameraState>() {

    data class CameraState(val effect: Boolean, val cameraFont: Boolean, val cameraMirror: Boolean)

    fun setCameraState(state: CameraState) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            value = state
        } else {
            postValue(state)
        }
    }

    companion object {
        @Volatile
        private var instance: CameraStateLiveData? = null

        fun getInstance(): CameraStateLiveData =
            instance ?: synchronized(this) {
                instance ?: CameraStateLiveData().also { instance = it }
            }
    }
}
