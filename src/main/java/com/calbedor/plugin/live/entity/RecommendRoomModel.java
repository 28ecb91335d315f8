package com.calbedor.plugin.live.entity;

/**
 * 直播间详情页推荐的房间
 */
public class RecommendRoomModel extends BaseModel {

    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
