/*
 * Read-only reply wrapping one integer; it is 0 when never set.
 */
package com.calbedor.plugin.live.entity;

/**
 * 心跳应答：下次上报的间隔（秒）
 */
public class IntervalModel extends BaseModel {

    private int interval;

    public int getInterval() {
        return interval;
    }
}
