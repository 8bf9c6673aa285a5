// Stand-in for NiceVideoPlayer (not served by any registry): controller showing the cover image; a tap starts or pauses the player, progress goes to OnVideoTimeListener.
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class TxVideoPlayerController extends FrameLayout {
    public interface OnVideoTimeListener {
        void onCallBack(long position);
    }

    private final OnVideoTimeListener listener;
    private final ImageView cover;
    private NiceVideoPlayer player;
    private boolean topRadius, bottomRadius;

    public TxVideoPlayerController(Context context, OnVideoTimeListener listener) {
        super(context);
        this.listener = listener;
        cover = new ImageView(context);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(cover, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // A tap anywhere toggles play and pause; the library's controller instead offers its own
        // play button, seek bar and time labels.
        setOnClickListener(v -> {
            if (player == null) return;
            if (player.isPlaying()) player.pause();
            else player.start();
        });
    }

    void setNiceVideoPlayer(NiceVideoPlayer player) {
        this.player = player;
    }

    void onPlayStateChanged(int state, long position) {
        cover.setVisibility(state == NiceVideoPlayer.STATE_IDLE ? View.VISIBLE : View.GONE);
        if (state == NiceVideoPlayer.STATE_PLAYING && listener != null) listener.onCallBack(position);
    }

    public void setRadius(boolean top, boolean bottom) {
        topRadius = top;
        bottomRadius = bottom;
    }

    public ImageView imageView() {
        return cover;
    }
}
