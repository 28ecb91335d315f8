/*
 * Read-only hot live entry with id, title and cover; the fields have getters only, so reflection
 * fills them.
 */
package com.calbedor.plugin.live.entity;

/**
 * 热门直播
 */
public class HotLiveModel extends BaseModel {

    private int id;
    private String title;
    private String cover;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }
}
