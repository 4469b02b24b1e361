// Stand-in for ByteDance AlphaPlayer (com.ss.ugc.android.alpha_player.controller.PlayerController), not
// served: the alpha-video player is a host not rebuilt here. It draws nothing (its view is an empty,
// transparent View put into the parent given to attachAlphaView) but runs a play's course for real: start()
// checks the DataSource, reports the video size, startAction and a monitor line, and after the video's own
// length (from its metadata; 3 s when unknown) endAction, unless looping. It pauses, resumes, stops and
// releases with the calls or with its lifecycle owner, and isPlaying() tells the state. Main thread.
package com.ss.ugc.android.alpha_player.controller;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.ss.ugc.android.alpha_player.IMonitor;
import com.ss.ugc.android.alpha_player.IPlayerAction;
import com.ss.ugc.android.alpha_player.model.AlphaVideoViewType;
import com.ss.ugc.android.alpha_player.model.DataSource;
import com.ss.ugc.android.alpha_player.model.ScaleType;
import com.ss.ugc.android.alpha_player.player.DefaultSystemPlayer;
import com.ss.ugc.android.alpha_player.player.IMediaPlayer;

public class PlayerController implements LifecycleEventObserver {

    static final long UNKNOWN_DURATION_MS = 3000;

    private final Context context;
    private final LifecycleOwner owner;
    private final AlphaVideoViewType alphaVideoViewType;
    private final IMediaPlayer mediaPlayer;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final View alphaView;

    private IPlayerAction playerAction;
    private IMonitor monitor;
    private boolean isPlaying;
    private boolean paused;
    private boolean released;
    private DataSource dataSource;
    private long remainingMs;
    private long endAt;
    private final Runnable endRunnable = this::onPlayEnd;

    /** A controller for this configuration, playing through mediaPlayer (DefaultSystemPlayer when null). */
    public static PlayerController get(com.ss.ugc.android.alpha_player.model.Configuration configuration,
                                       IMediaPlayer mediaPlayer) {
        return new PlayerController(configuration.getContext(), configuration.getLifecycleOwner(),
                configuration.getAlphaVideoViewType(),
                mediaPlayer != null ? mediaPlayer : new DefaultSystemPlayer());
    }

    public PlayerController(Context context, LifecycleOwner owner, AlphaVideoViewType alphaVideoViewType,
                            IMediaPlayer mediaPlayer) {
        this.context = context;
        this.owner = owner;
        this.alphaVideoViewType = alphaVideoViewType;
        this.mediaPlayer = mediaPlayer;
        // This is a plain View that draws nothing. The library builds a GL surface view or texture
        // view of alphaVideoViewType here and renders the video into it.
        this.alphaView = new View(context);
        alphaView.setVisibility(View.GONE);
        if (owner != null) {
            owner.getLifecycle().addObserver(this);
        }
    }

    public void setPlayerAction(IPlayerAction playerAction) {
        this.playerAction = playerAction;
    }

    public void setMonitor(IMonitor monitor) {
        this.monitor = monitor;
    }

    public View getView() {
        return alphaView;
    }

    public AlphaVideoViewType getAlphaVideoViewType() {
        return alphaVideoViewType;
    }

    public String getPlayerType() {
        return mediaPlayer.getPlayerType();
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setVisibility(int visibility) {
        alphaView.setVisibility(visibility);
    }

    public void attachAlphaView(ViewGroup parentView) {
        if (alphaView.getParent() == parentView) {
            return;
        }
        if (alphaView.getParent() instanceof ViewGroup) {
            ((ViewGroup) alphaView.getParent()).removeView(alphaView);
        }
        parentView.addView(alphaView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void detachAlphaView(ViewGroup parentView) {
        if (alphaView.getParent() == parentView) {
            parentView.removeView(alphaView);
        }
    }

    /** Plays the source (see the class comment). */
    public void start(DataSource dataSource) {
        if (released) {
            return;
        }
        main.removeCallbacks(endRunnable);
        if (dataSource == null || !dataSource.isValid()) {
            isPlaying = false;
            setVisibility(View.GONE);
            emitEnd();
            monitor(false, 0, 0, "dataSource is invalid!");
            return;
        }
        this.dataSource = dataSource;
        int orientation = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? DataSource.LANDSCAPE : DataSource.PORTRAIT;
        // These player calls run at once on the calling thread. The library hands them to its own
        // play thread.
        mediaPlayer.reset();
        mediaPlayer.setDataSource(dataSource.getPath(orientation));
        mediaPlayer.setLooping(dataSource.isLooping());
        mediaPlayer.prepare();
        mediaPlayer.start();
        ScaleType scaleType = dataSource.getScaleType(orientation);
        setVisibility(View.VISIBLE);
        isPlaying = true;
        paused = false;
        if (playerAction != null) {
            playerAction.onVideoSizeChanged(mediaPlayer.getVideoWidth() / 2, mediaPlayer.getVideoHeight(), scaleType);
            playerAction.startAction();
        }
        monitor(true, 0, 0, "");
        // Here the end is timed by a handler post after the duration, or after the 3 s fallback.
        // The library ends the play when its media player reports completion.
        long duration = mediaPlayer.getDuration() > 0 ? mediaPlayer.getDuration() : UNKNOWN_DURATION_MS;
        scheduleEnd(duration);
    }

    private void scheduleEnd(long delayMs) {
        if (dataSource != null && dataSource.isLooping()) {
            return;
        }
        remainingMs = delayMs;
        endAt = SystemClock.uptimeMillis() + delayMs;
        main.postDelayed(endRunnable, delayMs);
    }

    private void onPlayEnd() {
        isPlaying = false;
        setVisibility(View.GONE);
        mediaPlayer.stop();
        emitEnd();
    }

    private void emitEnd() {
        if (playerAction != null) {
            playerAction.endAction();
        }
    }

    private void monitor(boolean state, int what, int extra, String errorInfo) {
        if (monitor != null) {
            monitor.monitor(state, getPlayerType(), what, extra, errorInfo);
        }
    }

    public void pause() {
        if (!isPlaying) {
            return;
        }
        main.removeCallbacks(endRunnable);
        remainingMs = Math.max(0, endAt - SystemClock.uptimeMillis());
        mediaPlayer.pause();
        isPlaying = false;
        paused = true;
    }

    public void resume() {
        if (!paused || released) {
            return;
        }
        paused = false;
        isPlaying = true;
        mediaPlayer.start();
        scheduleEnd(remainingMs);
    }

    /** Stops without reporting an end. */
    public void stop() {
        main.removeCallbacks(endRunnable);
        if (isPlaying || paused) {
            mediaPlayer.stop();
        }
        isPlaying = false;
        paused = false;
        setVisibility(View.GONE);
    }

    public void reset() {
        stop();
        dataSource = null;
        mediaPlayer.reset();
    }

    public void release() {
        stop();
        released = true;
        mediaPlayer.release();
        if (owner != null) {
            owner.getLifecycle().removeObserver(this);
        }
    }

    public void onPause() {
        pause();
    }

    public void onResume() {
        resume();
    }

    public void onStop() {
        stop();
    }

    public void onDestroy() {
        release();
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        switch (event) {
            case ON_PAUSE:
                onPause();
                break;
            case ON_RESUME:
                onResume();
                break;
            case ON_STOP:
                onStop();
                break;
            case ON_DESTROY:
                onDestroy();
                break;
            default:
                break;
        }
    }
}
