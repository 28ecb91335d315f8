/*
 * Holds one page of gift items with the total count and a flag for further pages; unlike
 * LiveListEntity, getItems returns the stored list unchanged, null included.
 */
package com.calbedor.plugin.live.entity;

import java.util.List;

public class GetLiveRoomGiftsModel extends BaseModel {

    private int totalcount;
    /**
     * Declared as Object, so any value type is kept as assigned; callers must check its runtime
     * type.
     */
    private Object pageid;
    private boolean havemore;
    private List<GiftMessageModel> items;

    public int getTotalcount() {
        return totalcount;
    }

    public void setTotalcount(int totalcount) {
        this.totalcount = totalcount;
    }

    public Object getPageid() {
        return pageid;
    }

    public void setPageid(Object pageid) {
        this.pageid = pageid;
    }

    public boolean isHavemore() {
        return havemore;
    }

    public void setHavemore(boolean havemore) {
        this.havemore = havemore;
    }

    public List<GiftMessageModel> getItems() {
        return items;
    }

    public void setItems(List<GiftMessageModel> items) {
        this.items = items;
    }
}
