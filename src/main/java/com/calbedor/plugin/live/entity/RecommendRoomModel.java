/*
 * A recommended room with an id, a title and a cover; only the id has a setter, so title and cover
 * keep their initial values.
 */
package com.calbedor.plugin.live.entity;

/**
 * 直播间详情页推荐的房间
 */
public class RecommendRoomModel extends BaseModel {

    private int id;
    private String title;
    private String cover;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }
}
