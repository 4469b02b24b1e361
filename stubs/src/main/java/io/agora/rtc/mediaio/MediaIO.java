// Stand-in for Agora RTC 3.x (io.agora.rtc.mediaio.MediaIO), not served: the frame buffer kinds and pixel
// formats of custom video sources and sinks.
package io.agora.rtc.mediaio;

public class MediaIO {

    public enum BufferType {
        BYTE_BUFFER(1),
        BYTE_ARRAY(2),
        TEXTURE(3);

        private final int value;

        BufferType(int value) {
            this.value = value;
        }

        public int intValue() {
            return value;
        }
    }

    public enum PixelFormat {
        I420(1),
        NV21(3),
        RGBA(4),
        TEXTURE_2D(10),
        TEXTURE_OES(11);

        private final int value;

        PixelFormat(int value) {
            this.value = value;
        }

        public int intValue() {
            return value;
        }
    }

    public enum MediaType {
        AUDIO_ONLY,
        VIDEO_ONLY,
        AUDIO_AND_VIDEO
    }

    public enum CaptureType {
        CAMERA,
        SCREEN,
        UNKNOWN
    }
}
