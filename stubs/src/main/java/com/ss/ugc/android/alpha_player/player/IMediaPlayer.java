// Stand-in for ByteDance AlphaPlayer (com.ss.ugc.android.alpha_player), not served: the media player a PlayerController drives.
package com.ss.ugc.android.alpha_player.player;

public interface IMediaPlayer {

    void setDataSource(String dataPath);

    void setLooping(boolean looping);

    void prepare();

    void start();

    void pause();

    void stop();

    void reset();

    void release();

    /** Length of the set file in milliseconds (0 when unknown). */
    long getDuration();

    int getVideoWidth();

    int getVideoHeight();

    String getPlayerType();
}
