/*
 * Builds a history record whose timestamp is stamped at construction as a "yyyy-MM-dd HH:mm:ss"
 * string, optionally shifted by an offset kept through SpHelper; type, content id and hide flag
 * default to 0 and content to an empty string until set.
 */
package com.calbedor.plugin.live.entity;

import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.common.util.DateTimeUtil;

public class HistoryDBModel {
    int typeId;
    int contentId;
    int isHide;
    String timestamp;
    String content;

    public HistoryDBModel(){
        super();
        this.content = "";
        long stamp = System.currentTimeMillis();
        long netTimeStamp = SpHelper.getClubSubTimeStamp((long) 0);
        boolean subState = SpHelper.containsClubSubTimeStamp();
        // When the offset is stored, it is added in whole seconds and the milliseconds are
        // dropped: now 1,700,000,000,123 ms with offset 5 gives 1,700,000,005,000.
        if (subState) {
            stamp = 1000*((System.currentTimeMillis()/1000)+netTimeStamp);
        }
        this.timestamp = DateTimeUtil.getCurrentTime(stamp,"yyyy-MM-dd HH:mm:ss");
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }
    public int getTypeId() {
        return typeId;
    }
    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public int getContentId() {
        return contentId;
    }

    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getIsHide() {
        return isHide;
    }

    public void setIsHide(int isHide) {
        this.isHide = isHide;
    }
}
