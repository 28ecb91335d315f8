/*
 * Preview list made of ItemsBean groups, each pairing a start date string with that date's
 * PreviewModel rooms; only the outer items list has a setter.
 */
package com.calbedor.plugin.live.entity;

import java.util.List;

/**
 * 直播预告列表，按开播日期分组
 */
public class PreviewListModel extends BaseModel {

    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public static class ItemsBean extends BaseModel {

        private String startdate;
        /**
         * The rooms list has no setter, so code outside this class can only read it.
         */
        private List<PreviewModel> rooms;

        public String getStartdate() {
            return startdate;
        }

        public List<PreviewModel> getRooms() {
            return rooms;
        }
    }
}
