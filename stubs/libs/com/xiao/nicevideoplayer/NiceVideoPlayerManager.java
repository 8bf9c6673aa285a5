// Stand-in for NiceVideoPlayer (not served by any registry): tracks the current player to suspend, resume and release it.
package com.xiao.nicevideoplayer;

public class NiceVideoPlayerManager {
    private static final NiceVideoPlayerManager INSTANCE = new NiceVideoPlayerManager();
    private NiceVideoPlayer current;

    public static NiceVideoPlayerManager instance() {
        return INSTANCE;
    }

    public NiceVideoPlayer getCurrentNiceVideoPlayer() {
        return current;
    }

    public void setCurrentNiceVideoPlayer(NiceVideoPlayer player) {
        if (current != player) {
            releaseNiceVideoPlayer();
            current = player;
        }
    }

    public void suspendNiceVideoPlayer() {
        if (current != null && current.isPlaying()) current.pause();
    }

    public void resumeNiceVideoPlayer() {
        if (current != null && current.isPaused()) current.start();
    }

    public void releaseNiceVideoPlayer() {
        if (current != null) {
            current.release();
            current = null;
        }
    }

    /** No full-screen or tiny-window mode here, so back is never consumed. */
    public boolean onBackPressd() {
        return false;
    }
}
