/*
 * Event object carrying the selected play list position; it is mutable, so any receiver can change
 * the value others see.
 */
package com.calbedor.plugin.live.entity;

/**
 * 播放列表选中项变化事件
 */
public class LivePlayListEvent {

    private int position;

    public LivePlayListEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
