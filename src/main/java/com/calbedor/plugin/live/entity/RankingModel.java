/*
 * One ranking entry with an avatar picture, a name and an integer total; only the name can be
 * changed once the object exists.
 */
package com.calbedor.plugin.live.entity;

/**
 * 贡献榜中的一项
 */
public class RankingModel extends BaseModel {

    private String picture;
    private String name;
    /**
     * The total is 0 until it is filled.
     */
    private int total;

    public String getPicture() {
        return picture;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTotal() {
        return total;
    }
}
