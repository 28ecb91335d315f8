/*
 * Describes one sub video of a room, with video_type telling a full replay (VIDEO_TYPE_FULL) from
 * a preview (VIDEO_TYPE_PREVIEW). Most fields are settable, so the object can be built locally as
 * well as filled from received data.
 */
package com.calbedor.plugin.live.entity;

/**
 * 直播间的子视频（回放片段、预告片）
 */
public class LiveSubVideoModel extends BaseModel {

    //完整版（由回放地址生成）
    public static final int VIDEO_TYPE_FULL = 0;
    //预告片
    public static final int VIDEO_TYPE_PREVIEW = 1;

    /**
     * Write-only here; live_id has no getter.
     */
    private int live_id;
    private String video_id;
    private String title;
    private int video_duration;
    private String video_cover;
    private String create_time;
    /**
     * An int, so formatting it for display is left to callers.
     */
    private int play_count;
    private String hd_url;
    /**
     * Defaults to 0, which equals VIDEO_TYPE_FULL, so an object whose type was never set counts as
     * full.
     */
    private int video_type;
    /**
     * A separate flag with a getter only; isFull returns this field, not a test on video_type.
     */
    private boolean full;

    public void setLive_id(int live_id) {
        this.live_id = live_id;
    }

    public String getVideo_id() {
        return video_id;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getVideo_duration() {
        return video_duration;
    }

    public void setVideo_duration(int video_duration) {
        this.video_duration = video_duration;
    }

    public String getVideo_cover() {
        return video_cover;
    }

    public void setVideo_cover(String video_cover) {
        this.video_cover = video_cover;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public int getPlay_count() {
        return play_count;
    }

    public void setPlay_count(int play_count) {
        this.play_count = play_count;
    }

    public String getHd_url() {
        return hd_url;
    }

    public void setHd_url(String hd_url) {
        this.hd_url = hd_url;
    }

    public int getVideo_type() {
        return video_type;
    }

    public void setVideo_type(int video_type) {
        this.video_type = video_type;
    }

    public boolean isFull() {
        return full;
    }
}
