package com.calbedor.plugin.live.core.view;

import com.calbedor.plugin.live.chatroom.message.ChatMessage;

/**
 * Callbacks for the video player: danmaku input and display, subscribe state, progress and replay
 * danmaku.
 */
public interface VideoPlayerView {

    /**
     * 发送弹幕
     */
    void sendDanmaku(int tag, String content);

    /**
     * 打开弹幕输入框
     */
    void onShowDanmakuDialog(int isOpen);

    /**
     * 关闭弹幕输入框
     */
    void onDismissDanmakuDialog(int isOpen, String content);

    /**
     * 判断是否竖屏
     */
    boolean isPortraitScreen();

    /**
     * 请求预约直播间
     */
    void subscribeSuccess();

    /**
     * 请求预约直播间
     */
    void subscribeFail();

    /**
     * 请求取消预约直播间
     */
    void cancelSubscribeSuccess();

    /**
     * 请求取消预约直播间
     */
    void cancelSubscribeFail();

    /**
     * 添加弹幕
     * @param chatMessage
     */
    void addDanmaku(ChatMessage chatMessage);

    /**
     * 设置进度
     * @param duration 总时长
     * @param position 当前进度
     * @param bufferPercent 缓冲进度
     */
    void setProgress(long duration, long position, int bufferPercent);

    /**
     * 发送回放弹幕成功
     */
    void sendReplayDanmuSuccess(String content);

    /**
     * 发送回放弹幕失败
     */
    void sendReplayDanmuFail(String content);
}
