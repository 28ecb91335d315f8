/*
 * One row of the preview list, either a date header or a room, carrying the room's id, title,
 * cover, anchor, start time, review count and subscription flag; every field but starttime has a
 * setter.
 */
package com.calbedor.plugin.live.entity;

/**
 * 直播预告中的一项；type 区分日期标题行与房间行
 */
public class PreviewModel extends BaseModel {

    //1：日期标题行（客户端按日期生成），2：预告房间（接口返回）
    private int type = 1;
    private String dateStr;
    private int id;
    private String title;
    /**
     * reviewcount is kept as text, not as a number.
     */
    private String reviewcount;
    private String starttime;
    private String anchorname;
    private String cover;
    /**
     * Defaults to false until setHas_subscribed_start_live is called.
     */
    private boolean has_subscribed_start_live;

    /**
     * Returns 1 unless setType was called, because the field starts at 1, so a room row built
     * without setType(2) reads as a date header.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDateStr() {
        return dateStr;
    }

    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getReviewcount() {
        return reviewcount;
    }

    public void setReviewcount(String reviewcount) {
        this.reviewcount = reviewcount;
    }

    public String getStarttime() {
        return starttime;
    }

    public String getAnchorname() {
        return anchorname;
    }

    public void setAnchorname(String anchorname) {
        this.anchorname = anchorname;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public boolean isHas_subscribed_start_live() {
        return has_subscribed_start_live;
    }

    public void setHas_subscribed_start_live(boolean has_subscribed_start_live) {
        this.has_subscribed_start_live = has_subscribed_start_live;
    }
}
