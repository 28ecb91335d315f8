/*
 * Holds live room data and derives display and playback values from it. Raw fields are mostly
 * read-only, while room status, the current route and its URL, and the sub and preview video lists
 * are set by callers. Every status check goes through getLiveRoomStatus, which falls back to
 * STATUS_DEF, and route data goes through getDefaultRoute, which picks the flagged route or the
 * first one. Time and count getters turn raw values into Chinese display text and give empty text
 * when input is missing.
 */
package com.calbedor.plugin.live.entity;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 直播间信息
 * publish_status直播状态：0：没有开始，1：正常直播，2：直播被迫关闭，3：断流，101:回播
 * liveRoomStatus 由 GetLiveRoomServan 按 publish_status 换算（见 LiveRoomStatus）
 */
public class LiveRoomModel extends BaseModel {

    /**
     * Publish status value for a replay; getPvType compares against it.
     */
    public static final int PUBLISH_STATUS_REPLAY = 101;

    private int id;
    private String title;
    private String description;
    private String cover;
    private int uid;
    private int anchor_id;
    private String anchor_name;
    private String avator;
    private int sex;
    private int live_sector_id;
    private String live_sector_name;
    /**
     * Raw integer status; within this class only getPvType reads it, while the status checks use
     * liveRoomStatus.
     */
    private int publish_status;
    private int room_status;
    private int is_replay_live;
    private int is_admin;
    /**
     * Its setter lets callers update the count in place; both view count formatters read it.
     */
    private int view_count;
    private int applause_count;
    private int play_count;
    private int video_duration;
    /**
     * Read only through getInterval_time, which replaces 0 or negative values with 10.
     */
    private int interval_time;
    private String start_time;
    private String real_stime;
    private String replay_hdl_url;
    private String selector_operation_url;
    private String get_ip_info_url;
    private String live_share_pic;
    private String live_share_info;
    private int live_gift_state;
    private int check_ucticket_return_code;
    private int pkId;
    private int voteId;
    private int fast_news_id;
    private int fast_news_interval_time;
    private boolean has_subscribed_start_live;
    private boolean liveZoom;
    private boolean replayZoom;
    /**
     * May be null or hold null entries; getDefaultRoute skips null routes while searching.
     */
    private List<LiveRoutesModel> live_routes;
    /**
     * Getters return the held list itself, so changes made through a returned list are seen here.
     */
    private List<LiveSubVideoModel> live_sub_videos;
    private List<LiveSubVideoModel> live_pre_videos;
    private List<RecommendRoomModel> recommends;
    private List<RelationCar> relation_cars;
    private RongCloud rong_cloud;
    private OuterLinkModel outerLink;
    /**
     * Both flags are set by callers and are not derived from the sub and preview lists here.
     */
    private boolean hasSubVideo;
    private boolean hasPreviewVideo;
    //当前线路（标清，高清，变焦）及其播放地址，未切换过线路时取默认线路
    private String currentRouteName;
    /**
     * Setting either field back to null makes its getter follow the default route again.
     */
    private String currentLiveUrl;
    /**
     * Null until set; the getter replaces null with STATUS_DEF and keeps it.
     */
    private LiveRoomStatus liveRoomStatus;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCover() {
        return cover;
    }

    public int getUid() {
        return uid;
    }

    public int getAnchor_id() {
        return anchor_id;
    }

    public String getAnchor_name() {
        return anchor_name;
    }

    public String getAvator() {
        return avator;
    }

    public int getSex() {
        return sex;
    }

    public int getLive_sector_id() {
        return live_sector_id;
    }

    public String getLive_sector_name() {
        return live_sector_name;
    }

    public int getPublish_status() {
        return publish_status;
    }

    public void setPublish_status(int publish_status) {
        this.publish_status = publish_status;
    }

    public int getRoom_status() {
        return room_status;
    }

    public int getIs_replay_live() {
        return is_replay_live;
    }

    public int getIs_admin() {
        return is_admin;
    }

    public int getView_count() {
        return view_count;
    }

    public void setView_count(int view_count) {
        this.view_count = view_count;
    }

    public int getApplause_count() {
        return applause_count;
    }

    public void setApplause_count(int applause_count) {
        this.applause_count = applause_count;
    }

    public int getPlay_count() {
        return play_count;
    }

    public int getVideo_duration() {
        return video_duration;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getReal_stime() {
        return real_stime;
    }

    public String getReplay_hdl_url() {
        return replay_hdl_url;
    }

    public String getSelector_operation_url() {
        return selector_operation_url;
    }

    public String getGet_ip_info_url() {
        return get_ip_info_url;
    }

    public String getLive_share_pic() {
        return live_share_pic;
    }

    public String getLive_share_info() {
        return live_share_info;
    }

    public int getLive_gift_state() {
        return live_gift_state;
    }

    public int getCheck_ucticket_return_code() {
        return check_ucticket_return_code;
    }

    public int getPkId() {
        return pkId;
    }

    public int getVoteId() {
        return voteId;
    }

    public int getFast_news_id() {
        return fast_news_id;
    }

    public int getFast_news_interval_time() {
        return fast_news_interval_time;
    }

    public boolean isHas_subscribed_start_live() {
        return has_subscribed_start_live;
    }

    public void setHas_subscribed_start_live(boolean has_subscribed_start_live) {
        this.has_subscribed_start_live = has_subscribed_start_live;
    }

    public boolean isLiveZoom() {
        return liveZoom;
    }

    public boolean isReplayZoom() {
        return replayZoom;
    }

    public List<LiveRoutesModel> getLive_routes() {
        return live_routes;
    }

    public List<LiveSubVideoModel> getLive_sub_videos() {
        return live_sub_videos;
    }

    public void setLive_sub_videos(List<LiveSubVideoModel> live_sub_videos) {
        this.live_sub_videos = live_sub_videos;
    }

    public List<LiveSubVideoModel> getLive_pre_videos() {
        return live_pre_videos;
    }

    public void setLive_pre_videos(List<LiveSubVideoModel> live_pre_videos) {
        this.live_pre_videos = live_pre_videos;
    }

    public List<RecommendRoomModel> getRecommends() {
        return recommends;
    }

    public List<RelationCar> getRelation_cars() {
        return relation_cars;
    }

    public RongCloud getRong_cloud() {
        return rong_cloud;
    }

    public OuterLinkModel getOuterLink() {
        return outerLink;
    }

    public boolean isHasSubVideo() {
        return hasSubVideo;
    }

    public void setHasSubVideo(boolean hasSubVideo) {
        this.hasSubVideo = hasSubVideo;
    }

    public boolean isHasPreviewVideo() {
        return hasPreviewVideo;
    }

    public void setHasPreviewVideo(boolean hasPreviewVideo) {
        this.hasPreviewVideo = hasPreviewVideo;
    }

    public int getInterval_time() {
        // Example: a missing or 0 value gives 10, -3 gives 10, and 15 stays 15.
        return interval_time <= 0 ? 10 : interval_time;
    }

    public LiveRoomStatus getLiveRoomStatus() {
        // Replaces null with STATUS_DEF and stores it, so the status checks below always compare
        // against a non-null value.
        if (liveRoomStatus == null) {
            liveRoomStatus = LiveRoomStatus.STATUS_DEF;
        }
        return liveRoomStatus;
    }

    public void setLiveRoomStatus(LiveRoomStatus liveRoomStatus) {
        this.liveRoomStatus = liveRoomStatus;
    }

    public boolean isPreviewStatus() {
        return getLiveRoomStatus() == LiveRoomStatus.STATUS_PREVIEW;
    }

    public boolean isNoStartStatus() {
        return getLiveRoomStatus() == LiveRoomStatus.STATUS_NOSTART;
    }

    public boolean isLivingStatus() {
        return getLiveRoomStatus() == LiveRoomStatus.STATUS_LIVING;
    }

    public boolean isPauseStatus() {
        return getLiveRoomStatus() == LiveRoomStatus.STATUS_PAUSE;
    }

    public boolean isOverStatus() {
        return getLiveRoomStatus() == LiveRoomStatus.STATUS_OVER;
    }

    public boolean isReplayStatus() {
        return getLiveRoomStatus() == LiveRoomStatus.STATUS_REPLAY;
    }

    /**
     * 直播阶段（未开始、直播中、暂停、已结束）
     */
    public boolean isLiveStatus() {
        // Any other status, including STATUS_PREVIEW, STATUS_REPLAY and STATUS_DEF, gives false.
        LiveRoomStatus roomStatus = getLiveRoomStatus();
        return roomStatus == LiveRoomStatus.STATUS_NOSTART
                || roomStatus == LiveRoomStatus.STATUS_PAUSE
                || roomStatus == LiveRoomStatus.STATUS_LIVING
                || roomStatus == LiveRoomStatus.STATUS_OVER;
    }

    /**
     * 统计用的直播类型：1 直播，2 回播
     */
    public String getPvType() {
        // Only 101 maps to "2"; every other publish_status, including an unset 0, maps to "1".
        return publish_status == PUBLISH_STATUS_REPLAY ? "2" : "1";
    }

    /**
     * 默认播放线路：is_play_route_default 为 1 的线路，没有时取第一条
     */
    private LiveRoutesModel getDefaultRoute() {
        // No routes gives null, which getLiveUrl and getCurrentRouteName turn into an empty
        // string.
        if (live_routes == null || live_routes.isEmpty()) {
            return null;
        }
        // If several routes are flagged, the first one wins; null entries are skipped.
        for (LiveRoutesModel route : live_routes) {
            if (route != null && route.getIs_play_route_default() == 1) {
                return route;
            }
        }
        // This fallback is null when the first entry is null; getLiveUrl and getCurrentRouteName
        // check for that.
        return live_routes.get(0);
    }

    /**
     * 直播播放地址（默认线路的 hdl 地址）
     */
    public String getLiveUrl() {
        LiveRoutesModel route = getDefaultRoute();
        // Returns an empty string, never null, when there is no route or the route has no hdl URL.
        return route != null && route.getHdl_url() != null ? route.getHdl_url() : "";
    }

    public String getCurrentRouteName() {
        // Looks up the default route's name on each call without caching it, so changes to
        // live_routes show up until a name is set.
        if (currentRouteName == null) {
            LiveRoutesModel route = getDefaultRoute();
            return route != null && route.getLive_route_name() != null ? route.getLive_route_name() : "";
        }
        return currentRouteName;
    }

    public void setCurrentRouteName(String currentRouteName) {
        this.currentRouteName = currentRouteName;
    }

    public String getCurrentLiveUrl() {
        // Never returns null: a set value comes back as is, otherwise getLiveUrl's non-null
        // result.
        if (currentLiveUrl == null) {
            return getLiveUrl();
        }
        return currentLiveUrl;
    }

    public void setCurrentLiveUrl(String currentLiveUrl) {
        this.currentLiveUrl = currentLiveUrl;
    }

    private long getStartTimeMillis() {
        // 0 serves as the no-time marker for getStartTimeStr.
        if (start_time == null) {
            return 0;
        }
        try {
            // A new formatter on each call avoids sharing a SimpleDateFormat, which is not
            // thread-safe. Parsing uses the device's default time zone, and lenient parsing rolls
            // out-of-range parts over instead of failing.
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(start_time);
            return date.getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * 开播时间，如 "05月20日 20:00 开播"
     */
    public String getStartTimeStr() {
        long startTime = getStartTimeMillis();
        // A null start_time gives "" and unparsable text is shown unchanged; a time that parses to
        // exactly the epoch also takes this path.
        if (startTime == 0) {
            return start_time == null ? "" : start_time;
        }
        return new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA).format(new Date(startTime)) + " 开播";
    }

    public String getViewCountStr() {
        String viewCountStr = "";
        // A count of 0 gives an empty string, unlike getViewCountFormat, which shows "0".
        if (view_count != 0) {
            if (view_count >= 10000) {
                DecimalFormat df = new DecimalFormat("#.#");
                // Example: 12345 / 10000 = 1.2345, which "#.#" formats as "1.2", giving "1.2万位观众";
                // 10000 gives "1万位观众" because "#" drops a trailing zero.
                viewCountStr = df.format((float) view_count / 10000) + "万位观众";
            } else {
                // Counts from 1 to 9999, and negative counts, are shown as is.
                viewCountStr = view_count + "位观众";
            }
        }
        return viewCountStr;
    }

    /**
     * 观看人数，过万时以"万"为单位
     */
    public String getViewCountFormat() {
        // Same scaling as getViewCountStr without the audience suffix: 25000 gives "2.5万", 19999
        // rounds to "2万", and 9999 gives "9999".
        if (view_count >= 10000) {
            DecimalFormat df = new DecimalFormat("#.#");
            return df.format((float) view_count / 10000) + "万";
        }
        return String.valueOf(view_count);
    }

    /**
     * 融云聊天室
     */
    public static class RongCloud extends BaseModel {

        /**
         * Has a getter only and stays null unless set by reflection.
         */
        private String token;

        public String getToken() {
            return token;
        }
    }

    /**
     * 直播间关联的车系
     */
    public static class RelationCar extends BaseModel {

        private int series_id;
        private String series_name;

        public int getSeries_id() {
            return series_id;
        }
    }
}
