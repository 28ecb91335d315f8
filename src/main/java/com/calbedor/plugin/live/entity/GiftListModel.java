/*
 * Wraps a list of GiftMessageModel; getGifts returns the stored field, which stays null until set.
 */
package com.calbedor.plugin.live.entity;

import java.util.List;

public class GiftListModel extends BaseModel {

    private List<GiftMessageModel> gifts;

    public List<GiftMessageModel> getGifts() {
        return gifts;
    }

    public void setGifts(List<GiftMessageModel> gifts) {
        this.gifts = gifts;
    }
}
