// Stand-in for the Aliyun player (com.aliyun.player.bean.ErrorInfo), not served: a playback error (code,
// message, extra detail), as the player reports it and the app passes it on (EventBus).
package com.aliyun.player.bean;

public class ErrorInfo {

    private ErrorCode mCode = ErrorCode.ERROR_UNKNOWN;
    private String mMsg = "";
    private String mExtra = "";

    public ErrorInfo() {
    }

    public ErrorInfo(ErrorCode code, String msg) {
        mCode = code;
        mMsg = msg;
    }

    public ErrorCode getCode() {
        return mCode;
    }

    public void setCode(ErrorCode code) {
        mCode = code;
    }

    public String getMsg() {
        return mMsg;
    }

    public void setMsg(String msg) {
        mMsg = msg;
    }

    public String getExtra() {
        return mExtra;
    }

    public void setExtra(String extra) {
        mExtra = extra;
    }

    @Override
    public String toString() {
        return "ErrorInfo{" + mCode + ", " + mMsg + "}";
    }
}
