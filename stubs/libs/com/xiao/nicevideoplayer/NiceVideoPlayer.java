// Stand-in for NiceVideoPlayer (not served by any registry): a player view that renders nothing, keeps its state and reports progress to its controller when started.
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.Map;

public class NiceVideoPlayer extends FrameLayout {
    public static final int STATE_IDLE = 0, STATE_PLAYING = 3, STATE_PAUSED = 4;

    private int state = STATE_IDLE;
    private String url;
    private Map<String, String> headers;
    private TxVideoPlayerController controller;
    private boolean continueFromLastPosition = true;
    private int videoRadius;
    private long position;

    public NiceVideoPlayer(Context context) {
        this(context, null);
    }

    public NiceVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * These are only stored and nothing is loaded or decoded, whereas the library opens the url
     * with these headers in its media player.
     */
    public void setUp(String url, Map<String, String> headers) {
        this.url = url;
        this.headers = headers;
    }

    public void setController(TxVideoPlayerController controller) {
        if (this.controller != null) removeView(this.controller);
        this.controller = controller;
        controller.setNiceVideoPlayer(this);
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void continueFromLastPosition(boolean continueFromLastPosition) {
        this.continueFromLastPosition = continueFromLastPosition;
    }

    public void setVideoRadius(int videoRadius) {
        this.videoRadius = videoRadius;
    }

    /** Starts (or resumes) playing; each start advances the position one second and reports it. */
    public void start() {
        if (state == STATE_PLAYING) return;
        if (state == STATE_IDLE && !continueFromLastPosition) position = 0;
        NiceVideoPlayerManager.instance().setCurrentNiceVideoPlayer(this);
        state = STATE_PLAYING;
        position += 1000;
        if (controller != null) controller.onPlayStateChanged(state, position);
    }

    public void pause() {
        if (state != STATE_PLAYING) return;
        state = STATE_PAUSED;
        if (controller != null) controller.onPlayStateChanged(state, position);
    }

    public void release() {
        state = STATE_IDLE;
        if (controller != null) controller.onPlayStateChanged(state, position);
    }

    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    public boolean isPaused() {
        return state == STATE_PAUSED;
    }
}
