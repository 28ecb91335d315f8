/*
 * Holds a video's playback position, whether to play when resumed, and whether a new media player
 * is needed, which defaults to true. FloatService clears the playing flag and sets the new-player
 * flag before rebuilding its window.
 */
package com.calbedor.plugin.live.entity;

/**
 * 保存信息:
 * 1.保存当前播放时间
 * 2.判断是否播放
 */

public class VideoInfoModel extends BaseModel {
    public static int PLAY_STATE_NOSTART = 1;
    public static int PLAY_STATE_BUFFERING = 2;
    public static int PLAY_STATE_PLAYING = 3;

    //恢复后是否播放
    private boolean isPlaying;
    private long playPosition;
    private boolean isNewMediaPlayer = true;

    public boolean isNewMediaPlayer() {
        return isNewMediaPlayer;
    }

    public void setNewMediaPlayer(boolean newMediaPlayer) {
        isNewMediaPlayer = newMediaPlayer;
    }

    public long getPlayPosition() {
        return playPosition;
    }

    public void setPlayPosition(long playPosition) {
        this.playPosition = playPosition;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

}
