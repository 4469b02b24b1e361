// Stand-in for the Aliyun player (com.aliyun.player.bean.ErrorCode), not served: why playback failed.
package com.aliyun.player.bean;

/**
 * Holds nine codes; the Aliyun player's enum defines many more.
 */
public enum ErrorCode {
    ERROR_UNKNOWN(0x20000000),
    ERROR_LOADING_TIMEOUT(0x20010006),
    ERROR_NETWORK_UNKNOWN(0x20030000),
    ERROR_NETWORK_CONNECT_TIMEOUT(0x20030003),
    ERROR_NETWORK_HTTP_404(0x20030006),
    ERROR_DEMUXER_OPENURL(0x20040001),
    ERROR_DEMUXER_NO_VALID_STREAM(0x20040002),
    ERROR_CODEC_VIDEO_NOT_SUPPORT(0x20050003),
    ERROR_SERVER_NO_RESPONSE(0x20070001);

    private final int value;

    ErrorCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
