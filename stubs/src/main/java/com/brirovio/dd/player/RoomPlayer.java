// Stand-in for the app's room stream player (com.brirovio.dd.player.RoomPlayer, missing here; it played the
// anchor's pull stream through player.video.VideoPlayer, a host not rebuilt). One player for the process.
// play(url) opens and starts the stream; the first frame is posted (sticky) on EventBus as a
// VideoRenderingStartEvent and the stream size goes to the listener; a failure is posted as the player's
// ErrorInfo. Switching rooms, stopping or clearing takes the old room's first-frame event back.
package com.brirovio.dd.player;

import android.content.Context;
import android.view.SurfaceHolder;

import com.aliyun.player.bean.ErrorInfo;
import com.brirovio.dd.event.VideoRenderingStartEvent;

import org.greenrobot.eventbus.EventBus;

import player.video.VideoPlayer;

public class RoomPlayer {

    /** Hears the stream's video size. */
    public interface Listener extends VideoPlayer.OnVideoSizeChangedListener {
    }

    private static RoomPlayer instance;

    public static synchronized RoomPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new RoomPlayer(context);
        }
        return instance;
    }

    public static synchronized boolean hasInstance() {
        return instance != null;
    }

    private final VideoPlayer player;
    private Listener listener;
    private SurfaceHolder surfaceHolder;
    private String url;

    private RoomPlayer(Context context) {
        player = new VideoPlayer(context);
        player.setOnVideoSizeChangedListener((width, height) -> {
            if (listener != null) {
                listener.onVideoSizeChanged(width, height);
            }
        });
        player.setOnRenderingStartListener(() -> EventBus.getDefault().postSticky(new VideoRenderingStartEvent()));
        player.setOnErrorListener(this::onError);
    }

    private void onError(ErrorInfo info) {
        EventBus.getDefault().post(info);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void attachSurface(SurfaceHolder holder) {
        surfaceHolder = holder;
        player.setDisplay(holder);
    }

    /** Lets go of the surface if it is this one. */
    public void detachSurface(SurfaceHolder holder) {
        if (surfaceHolder == holder) {
            surfaceHolder = null;
            player.setDisplay(null);
        }
    }

    public SurfaceHolder getSurface() {
        return surfaceHolder;
    }

    /** Plays this stream (the current one stops). */
    public void play(String url) {
        this.url = url;
        EventBus.getDefault().removeStickyEvent(VideoRenderingStartEvent.class);
        player.stop();
        player.setDataSource(url);
        player.prepare();
        player.start();
    }

    public String getUrl() {
        return url;
    }

    /** A room switch is coming: the current room's first-frame event no longer holds. */
    public void prepareSwitch() {
        EventBus.getDefault().removeStickyEvent(VideoRenderingStartEvent.class);
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public void stop() {
        player.stop();
        EventBus.getDefault().removeStickyEvent(VideoRenderingStartEvent.class);
    }

    /** Stops and forgets the stream. */
    public void clear() {
        stop();
        player.reset();
        url = null;
    }

    /** Frees the player; the next getInstance makes a new one. */
    public void release() {
        clear();
        player.release();
        listener = null;
        surfaceHolder = null;
        synchronized (RoomPlayer.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
