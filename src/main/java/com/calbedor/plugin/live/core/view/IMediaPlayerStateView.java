package com.calbedor.plugin.live.core.view;

/**
 * 播放器接口回调
 */
public interface IMediaPlayerStateView {

    /**
     * 播放器准备完成
     */
    void onPrepared(boolean isDefault);

    /**
     * 切换媒体之前调用
     */
    void onSwitchSurface(boolean isDefault);

    /**
     * 获取视频大小
     */
    void onVideoSizeChanged(boolean isDefault,int width, int height);

    /**
     * 获取播放器百分比
     */
    void onBufferingUpdate(boolean isDefault,int percent);

    /**
     * 完成播放回调
     */
    void onCompletion(boolean isDefault);

    /**
     * 获取播放信息
     */
    boolean onInfo(boolean isDefault,int what, int extra);

    /**
     * 发生错误的回调
     */
    boolean onError(boolean isDefault, int what);

}
