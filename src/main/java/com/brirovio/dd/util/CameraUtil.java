package com.brirovio.dd.util;

import android.hardware.Camera;

/**
 * The camera used for live video: the front camera when the device has one, otherwise the first
 * camera. Orientation is that camera's sensor rotation in degrees (270 for a front camera when
 * the device reports none).
 */
@SuppressWarnings("deprecation")
public final class CameraUtil {
    private CameraUtil() {
    }

    /** Camera.CameraInfo.CAMERA_FACING_FRONT or CAMERA_FACING_BACK. */
    public static int getCameraFacing() {
        Camera.CameraInfo info = liveCamera();
        return info == null ? Camera.CameraInfo.CAMERA_FACING_FRONT : info.facing;
    }

    public static int getCameraOrientation() {
        Camera.CameraInfo info = liveCamera();
        return info == null ? 270 : info.orientation;
    }

    private static Camera.CameraInfo liveCamera() {
        int count;
        try {
            count = Camera.getNumberOfCameras();
        } catch (RuntimeException e) {
            return null;
        }
        Camera.CameraInfo first = null;
        for (int i = 0; i < count; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            try {
                Camera.getCameraInfo(i, info);
            } catch (RuntimeException e) {
                continue;
            }
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return info;
            }
            if (first == null) {
                first = info;
            }
        }
        return first;
    }
}
