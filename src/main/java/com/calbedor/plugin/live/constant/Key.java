/*
 * Groups string key constants: two nested static classes hold keys for the live list and the
 * picture-text list, and the outer class holds shared keys for an image list, a position and a
 * room model.
 */
package com.calbedor.plugin.live.constant;

public class Key {

    public static class LiveListKeys{
        public static final String LIVE_TAGS = "LIVE_TAGS";
        public static final String LIVE_TAG_ID = "LIVE_TAG_ID";
    }

    public static class PicTextListKeys{
        public static final String LIVE_STATUS = "LIVE_STATUS";
        public static final String TIME_INTERVAL ="TIME_INTERVAL";
        public static final String FASTNEWS_ID = "FASTNEWS_ID";
    }
    /**
     * 图片集合
     */
    public static final String IMAGE_LIST = "IMAGE_LIST";

    /**
     * 当前位置
     */
    public static final String POSITION = "POSITION";

    public static final String LIVE_ROOM_MODEL = "live_room_model";

}
