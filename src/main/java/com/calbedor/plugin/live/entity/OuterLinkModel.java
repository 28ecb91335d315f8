/*
 * Read-only holder for a live room's outer link: a start time, an end time, an image and a target
 * url, all kept as strings.
 */
package com.calbedor.plugin.live.entity;

/**
 * 直播间外链：在 linkstarttime 到 linkendtime 之间展示图片 linkimg，点击打开 linkurl
 */
public class OuterLinkModel extends BaseModel {

    /**
     * Both times stay raw strings; nothing here parses them or checks that the start comes before
     * the end.
     */
    private String linkstarttime;
    private String linkendtime;
    private String linkimg;
    private String linkurl;

    public String getLinkstarttime() {
        return linkstarttime;
    }

    public String getLinkendtime() {
        return linkendtime;
    }

    public String getLinkimg() {
        return linkimg;
    }

    public String getLinkurl() {
        return linkurl;
    }
}
