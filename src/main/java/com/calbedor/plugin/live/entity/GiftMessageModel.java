/*
 * One gift option: id and name are settable, while pic and price have getters only and can be set
 * only by reflection.
 */
package com.calbedor.plugin.live.entity;

/**
 * 礼物
 */
public class GiftMessageModel extends BaseModel {

    private int id;
    private String name;
    private String pic;
    private double price;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic() {
        return pic;
    }

    public double getPrice() {
        return price;
    }
}
