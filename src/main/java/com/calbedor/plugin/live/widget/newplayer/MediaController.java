/*
 * Holds the player handle for subclasses: setMediaPlayerControl stores it in mMediaPlayerControl,
 * which stays null until that call. Subclasses supply reset and onPlayStateChanged. The
 * one-argument constructor delegates to the two-argument one, which only passes its arguments to
 * FrameLayout.
 */
package com.calbedor.plugin.live.widget.newplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 播放器控制栏的基类(直播/回放控制栏继承它)
 * LiveVideoView 通过 setMediaPlayerControl 把自己交给控制栏，并把每次播放状态的变化通知 onPlayStateChanged。
 */
public abstract class MediaController extends FrameLayout {

    /**
     * 播放器，控制栏通过它查询播放状态、控制播放
     */
    protected MediaPlayerControl mMediaPlayerControl;

    public MediaController(Context context) {
        this(context, null);
    }

    public MediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMediaPlayerControl(MediaPlayerControl mediaPlayerControl) {
        this.mMediaPlayerControl = mediaPlayerControl;
    }

    /**
     * 重置控制栏(换播放器或重新播放时)
     */
    protected abstract void reset();

    /**
     * 播放状态变化，状态值见 LiveVideoView.STATE_*
     */
    protected abstract void onPlayStateChanged(int playState);
}
