// Stand-in for the app's RTC layer (com.brirovio.dd.rtc, missing here; it drove the Agora RTC engine, a host not
// rebuilt): the encoder settings a viewer who joins as a guest publishes
// with.
package com.brirovio.dd.rtc;

import io.agora.rtc.video.VideoEncoderConfiguration;

public final class VideoConfig {

    public static VideoEncoderConfiguration encoderConfig = new VideoEncoderConfiguration(
            VideoEncoderConfiguration.VD_640x480, VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
            VideoEncoderConfiguration.STANDARD_BITRATE,
            VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT);

    private VideoConfig() {
    }
}
