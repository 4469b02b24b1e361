// Stand-in for the app's RTC layer (com.brirovio.dd.rtc, missing here; it drove the Agora RTC engine, a host not
// rebuilt): the encoder settings of a host's guest-live (co-host) and PK
// channels.
package com.brirovio.dd.rtc;

import io.agora.rtc.video.VideoEncoderConfiguration;

public final class VideoEncoderConfigs {

    /** Co-hosting: a 640x480 picture (the guest layout's 4:3 area), 15 fps. */
    public static final VideoEncoderConfiguration GUEST_LIVE = new VideoEncoderConfiguration(
            VideoEncoderConfiguration.VD_640x480, VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
            VideoEncoderConfiguration.STANDARD_BITRATE,
            VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT);

    /** PK: two hosts side by side, each 640x480 at 15 fps. */
    public static final VideoEncoderConfiguration PK = new VideoEncoderConfiguration(
            VideoEncoderConfiguration.VD_640x480, VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
            VideoEncoderConfiguration.STANDARD_BITRATE,
            VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT);

    private VideoEncoderConfigs() {
    }
}
