/*
 * Groups a user's car list with an owner level number and the image for that level. It extends
 * NetModel rather than BaseModel.
 */
package com.calbedor.plugin.live.entity;

import java.util.List;

public class UserCarListModel extends NetModel{

    private int car_owner_level;
    private String car_owner_level_img;
    /**
     * Null until setList is called, so callers must check for null as well as for an empty list
     * before iterating.
     */
    private List<UserCarModel> list;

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

    public List<UserCarModel> getList() {
        return list;
    }

    public void setList(List<UserCarModel> list) {
        this.list = list;
    }

}
