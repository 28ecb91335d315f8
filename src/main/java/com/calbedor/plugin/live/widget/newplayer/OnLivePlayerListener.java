/*
 * Callbacks from LiveVideoView for state changes, video size, buffering percent and the first
 * frame.
 */
package com.calbedor.plugin.live.widget.newplayer;

public interface OnLivePlayerListener {
    void onPlayStateChanged(int state);

    void onVideoSizeChanged(int width, int height);

    void onBufferingUpdate(int percent);

    void onFirstFrame();
}
