/*
 * Car owner verification data: a level number, a level image, a verified flag and a series name;
 * only the level and the image can be set, while the flag and the series name are read-only.
 */
package com.calbedor.plugin.live.entity;

/**
 * 用户的车主认证信息
 */
public class UserCarModel extends BaseModel {

    private int car_owner_level;
    private String car_owner_level_img;
    /**
     * isverified is an int, not a boolean, so callers compare its value.
     */
    private int isverified;
    private String seriesname;

    public int getCar_owner_level() {
        return car_owner_level;
    }

    public void setCar_owner_level(int car_owner_level) {
        this.car_owner_level = car_owner_level;
    }

    public String getCar_owner_level_img() {
        return car_owner_level_img;
    }

    public void setCar_owner_level_img(String car_owner_level_img) {
        this.car_owner_level_img = car_owner_level_img;
    }

    public int getIsverified() {
        return isverified;
    }

    public String getSeriesname() {
        return seriesname;
    }
}
