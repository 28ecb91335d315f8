/*
 * Contract between a player and its control overlay: commands to start, restart, pause, seek and
 * stop; state queries the overlay uses to decide what to show; and reads of position, duration,
 * buffer and the current frame.
 */
package com.calbedor.plugin.live.widget.newplayer;

import android.graphics.Bitmap;

/**
 * 媒体播放器控制
 */
public interface MediaPlayerControl {

    /**
     * 启动
     */
    void start();

    /**
     * 重新启动
     */
    void restart();

    /**
     * 暂停
     */
    void pause();

    /**
     * 跳转
     */
    void seekTo(long pos);

    /**
     * 停止
     */
    void stop();


    /**
     * 是否空闲
     */
    boolean isIdle();

    /**
     * 是否准备中
     */
    boolean isPreparing();

    /**
     * 是否准备完成
     */
    boolean isPrepared();

    /**
     * 正在缓存
     */
    boolean isBuffering();


    /**
     * 是否在播放
     */
    boolean isPlaying();

    /**
     * 是否暂停
     */
    boolean isPaused();

    /**
     * 是否发生错误
     */
    boolean isError();

    /**
     * 是否完成
     */
    boolean isCompleted();

    /**
     * 获取播放媒体长度
     */
    long getDuration();

    /**
     * 获取当前播放位置
     */
    long getCurrentPosition();

    /**
     * 获取当前缓冲百分比
     */
    int getBufferPercentage();

    /**
     * Returns a snapshot of the current video frame, or null when no frame is available.
     */
    Bitmap getCurrentBitmap();

}
