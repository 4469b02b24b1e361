// Stand-in for ByteDance AlphaPlayer (com.ss.ugc.android.alpha_player), not served: the system-player IMediaPlayer. It decodes nothing; it reads
// the file's duration and size from its metadata (when the platform can) so that a PlayerController can time
// a play like the video's own length.
package com.ss.ugc.android.alpha_player.player;

import android.media.MediaMetadataRetriever;

public class DefaultSystemPlayer implements IMediaPlayer {

    private String dataPath;
    private boolean looping;
    private long duration;
    private int videoWidth;
    private int videoHeight;

    @Override
    public void setDataSource(String dataPath) {
        this.dataPath = dataPath;
        duration = 0;
        videoWidth = 0;
        videoHeight = 0;
    }

    public String getDataSource() {
        return dataPath;
    }

    @Override
    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public boolean isLooping() {
        return looping;
    }

    @Override
    public void prepare() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(dataPath);
            duration = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            videoWidth = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            videoHeight = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } catch (RuntimeException e) {
            duration = 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing to free
            }
        }
    }

    private static long parse(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * This is empty here, like pause and stop, so nothing plays. The library's system player
     * drives an android.media.MediaPlayer through these calls.
     */
    @Override
    public void start() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void stop() {
    }

    @Override
    public void reset() {
        setDataSource(null);
    }

    @Override
    public void release() {
        reset();
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public int getVideoWidth() {
        return videoWidth;
    }

    @Override
    public int getVideoHeight() {
        return videoHeight;
    }

    @Override
    public String getPlayerType() {
        return "DefaultSystemPlayer";
    }
}
