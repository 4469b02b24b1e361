// Stand-in for the stream player library (player.video.VideoPlayer, over the Aliyun player), not served: the
// stream player is a host not rebuilt here. It decodes nothing; it keeps the state callers set and read back
// (source, surface, loop, mute, playing) and reports, on the main thread, what the app waits for: prepared
// after prepare(), rendering start and the video size after start(), and an error for an empty source.
package player.video;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.aliyun.player.bean.ErrorCode;
import com.aliyun.player.bean.ErrorInfo;

public class VideoPlayer {

    /** The size a stand-in stream reports (a portrait live stream). */
    public static final int DEFAULT_VIDEO_WIDTH = 720;
    public static final int DEFAULT_VIDEO_HEIGHT = 1280;

    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_STARTED = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_STOPPED = 5;
    public static final int STATE_ERROR = 7;

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(int width, int height);
    }

    public interface OnPreparedListener {
        void onPrepared();
    }

    public interface OnRenderingStartListener {
        void onRenderingStart();
    }

    public interface OnCompletionListener {
        void onCompletion();
    }

    public interface OnErrorListener {
        void onError(ErrorInfo errorInfo);
    }

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private String dataSource;
    private SurfaceHolder surfaceHolder;
    private Surface surface;
    private boolean loop;
    private boolean mute;
    private int state = STATE_IDLE;
    private int videoWidth;
    private int videoHeight;
    private OnVideoSizeChangedListener onVideoSizeChangedListener;
    private OnPreparedListener onPreparedListener;
    private OnRenderingStartListener onRenderingStartListener;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;

    public VideoPlayer(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public void setDataSource(String url) {
        this.dataSource = url;
        state = STATE_IDLE;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void setDisplay(SurfaceHolder holder) {
        this.surfaceHolder = holder;
    }

    public SurfaceHolder getDisplay() {
        return surfaceHolder;
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    public Surface getSurface() {
        return surface;
    }

    /**
     * Loop and mute are only stored for callers to read back; a real player applies them to
     * playback and to the audio.
     */
    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public boolean isLoop() {
        return loop;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public boolean isMute() {
        return mute;
    }

    public int getState() {
        return state;
    }

    public boolean isPlaying() {
        return state == STATE_STARTED;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    /** Opens the source; onPrepared follows (or onError for an empty source). */
    public void prepare() {
        if (TextUtils.isEmpty(dataSource)) {
            fail(ErrorCode.ERROR_DEMUXER_OPENURL, "empty data source");
            return;
        }
        // Any non-empty source is marked prepared without being opened, so an unreachable or
        // malformed URL still gets onPrepared here, where a real player reports an error instead.
        state = STATE_PREPARED;
        main.post(() -> {
            if (onPreparedListener != null && state == STATE_PREPARED) {
                onPreparedListener.onPrepared();
            }
        });
    }

    /** Plays; the first frame and the video size are reported. */
    public void start() {
        if (TextUtils.isEmpty(dataSource)) {
            fail(ErrorCode.ERROR_DEMUXER_OPENURL, "empty data source");
            return;
        }
        boolean firstStart = state != STATE_PAUSED;
        state = STATE_STARTED;
        if (!firstStart) {
            return;
        }
        main.post(() -> {
            if (state != STATE_STARTED) {
                return;
            }
            // The size is always the fixed DEFAULT_VIDEO_WIDTH by DEFAULT_VIDEO_HEIGHT, whatever
            // the source; a real player reports the size of the decoded stream.
            videoWidth = DEFAULT_VIDEO_WIDTH;
            videoHeight = DEFAULT_VIDEO_HEIGHT;
            if (onVideoSizeChangedListener != null) {
                onVideoSizeChangedListener.onVideoSizeChanged(videoWidth, videoHeight);
            }
            if (onRenderingStartListener != null) {
                onRenderingStartListener.onRenderingStart();
            }
        });
    }

    public void pause() {
        if (state == STATE_STARTED) {
            state = STATE_PAUSED;
        }
    }

    public void stop() {
        state = STATE_STOPPED;
    }

    public void reset() {
        state = STATE_IDLE;
        dataSource = null;
        videoWidth = 0;
        videoHeight = 0;
    }

    public void release() {
        reset();
        surfaceHolder = null;
        surface = null;
        main.removeCallbacksAndMessages(null);
    }

    private void fail(ErrorCode code, String message) {
        state = STATE_ERROR;
        final ErrorInfo info = new ErrorInfo(code, message);
        main.post(() -> {
            if (onErrorListener != null) {
                onErrorListener.onError(info);
            }
        });
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        this.onVideoSizeChangedListener = listener;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        this.onPreparedListener = listener;
    }

    public void setOnRenderingStartListener(OnRenderingStartListener listener) {
        this.onRenderingStartListener = listener;
    }

    /**
     * The listener is only stored: nothing in this stub calls onCompletion, whereas a real player
     * calls it when a non-looping stream reaches its end.
     */
    public void setOnCompletionListener(OnCompletionListener listener) {
        this.onCompletionListener = listener;
    }

    public OnCompletionListener getOnCompletionListener() {
        return onCompletionListener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        this.onErrorListener = listener;
    }
}
