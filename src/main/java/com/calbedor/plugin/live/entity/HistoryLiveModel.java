/*
 * One watch-history entry: id, title and time can be read back, while image URL, read count and
 * praise count are set-only here.
 */
package com.calbedor.plugin.live.entity;

/**
 * 观看历史记录（以 json 存入历史库）
 */
public class HistoryLiveModel extends BaseModel {

    private int id;
    private String title;
    private String imgURL;
    /**
     * Counts are strings, not numbers, so no arithmetic or sorting by value is done through this
     * type.
     */
    private String readCount;
    private String praiseNum;
    private String time;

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

    public void setImgURL(String imgURL) {
        this.imgURL = imgURL;
    }

    public void setReadCount(String readCount) {
        this.readCount = readCount;
    }

    public void setPraiseNum(String praiseNum) {
        this.praiseNum = praiseNum;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
