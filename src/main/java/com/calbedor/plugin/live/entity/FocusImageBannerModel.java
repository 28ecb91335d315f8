/*
 * Plain holder for one focus image banner: what to show (title, cover), where a tap goes (room_id
 * or url, chosen by type), which live sector it belongs to and its slot via position.
 */
package com.calbedor.plugin.live.entity;

/**
 * 焦点图：type 决定点击后打开直播间 room_id 或链接 url
 */
public class FocusImageBannerModel extends BaseModel {

    private int type;
    /**
     * An int field, so it reads 0 when never set, just like type, live_sector_id and position.
     */
    private int room_id;
    /**
     * Null when never set; nothing here checks it against type.
     */
    private String url;
    private int live_sector_id;
    private String title;
    private String cover;
    private String create_time;
    /**
     * Ordering slot among banners; this class does no sorting itself.
     */
    private int position;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getRoom_id() {
        return room_id;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getLive_sector_id() {
        return live_sector_id;
    }

    public void setLive_sector_id(int live_sector_id) {
        this.live_sector_id = live_sector_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
