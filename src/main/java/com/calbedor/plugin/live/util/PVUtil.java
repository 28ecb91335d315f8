/*
 * Builds parameter bundles for the live-streaming plugin's analytics events and page-view (PV)
 * sessions, then hands them to UmsAnalytics. Shared static state sets what goes into every bundle:
 * a sector id that adds a "business" field, a sector name that prefixes page labels, and a series
 * id. Page-view methods go through begin_pv, which keeps one tracked PV open at a time, ending the
 * previous one before starting the next. Callers should set the sector and series values before
 * they log events, because each bundle reads them when it is built. Nested classes group related
 * events, and some of them build their parameters without the shared state.
 */
package com.calbedor.plugin.live.util;

import android.text.TextUtils;

import com.calbedor.framework.core.PluginContext;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.plugin.live.constant.LiveUmsParam;
import com.calbedor.plugin.live.entity.LiveRoomModel;
import com.calbedor.plugin.live.entity.NetInfoModel;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Only static members, so callers never need an instance. All configuration and PV tracking state
 * is global to the process. A change made by one screen, such as a new sector id, affects every
 * event logged afterwards, from any screen.
 */
public class PVUtil {
    /**
     * Playback status keys, grouped by kind. Live, replay and preview each have start, pause and
     * end keys. Live also has a vod-done key and a not-started key. Each value is the lowercase
     * form of its constant's name.
     */
    public static final String LIVE_STATUS_START = "live_status_start";
    public static final String LIVE_STATUS_PAUSE = "live_status_pause";
    public static final String LIVE_STATUS_END = "live_status_end";
    public static final String LIVE_STATUS_VOD_DONE = "live_status_vod_done";
    public static final String LIVE_NOSTART = "live_status_nostart";
    public static final String REPLAY_STATUS_START = "replay_status_start";
    public static final String REPLAY_STATUS_PAUSE = "replay_status_pause";
    public static final String REPLAY_STATUS_END = "replay_status_end";
    public static final String PREVIEW_STATUS_START = "preview_status_start";
    public static final String PREVIEW_STATUS_PAUSE = "preview_status_pause";
    public static final String PREVIEW_STATUS_END = "preview_status_end";

    /**
     * Stays empty until refreshPvSessionId is first called, so getPvSessionId() returns "" before
     * that.
     */
    private static String mPvSessionId = "";
    /**
     * Defaults to 0, and addSeriesIdParam sends it even then, so bundles carry seriesid "0" until
     * setSeriesId is called.
     */
    private static int mSeriesId = 0;
    /**
     * 0 means "no sector". addBusinessParam checks for 0 and leaves the business field out, so any
     * non-zero value, negatives included, is sent.
     */
    private static int mLiveSectorId = 0;
    /**
     * Holds either "" or the sector name followed by an underscore, so it can be put straight in
     * front of a page label.
     */
    private static String mLiveSectorName = "";
    /**
     * Returns the stored prefix with its trailing underscore, or "" when no sector name is set.
     * The page-view methods concatenate it directly with their label.
     */
    public static String getLiveSectorName() {
        return  mLiveSectorName;
    }

    public static void setLiveSectorName(String liveSectorName) {
        // A null or empty name clears the prefix. Otherwise an underscore is appended, so "news"
        // is stored as "news_". The full-page PV label then becomes
        // "news_live_streaming_full_page", while an empty name leaves it as
        // "live_streaming_full_page".
        if ( TextUtils.isEmpty(liveSectorName) ) {
            mLiveSectorName = "";
        }else {
            mLiveSectorName = liveSectorName + "_";
        }
    }

    public static int getLiveSectorId() {
        return  mLiveSectorId;
    }

    /**
     * Read each time createLiveUmsParam runs, so the new id applies only to bundles built after
     * this call.
     */
    public static void setLiveSectorId(int liveSectorId) {
        mLiveSectorId = liveSectorId;
    }

    public static int getSeriesId() {
        return mSeriesId;
    }

    /**
     * Used only by page-view bundles and the play-time event, through addSeriesIdParam. Ordinary
     * click events in this class never include it.
     */
    public static void setSeriesId(int seriesId) {
        mSeriesId = seriesId;
    }

    /**
     * Public getter with no arguments. It returns the cached id and is separate from the private
     * one-argument overload that builds a new id.
     */
    public static String getPvSessionId() {
        return mPvSessionId;
    }

    /**
     * Replaces the cached id with a freshly built one. Because the id includes the current time
     * and a random part, two calls for the same room give different ids.
     */
    public static void refreshPvSessionId(String roomId) {
        mPvSessionId = getPvSessionId(roomId);
    }

    /**
     * Builds the id in three parts: the current time in milliseconds, the room id left-padded with
     * zeros to at least 11 characters, and a random number left-padded to exactly 8 digits.
     */
    private static String getPvSessionId(String roomId) {
        // Milliseconds since the epoch, written in decimal with no padding, so this part's width
        // depends on the clock value.
        String time = String.valueOf(new Date().getTime());
        String vtag = "";
        // A null or empty room id becomes "", and the loop below turns that into eleven zeros.
        if ( TextUtils.isEmpty(roomId) ) {
            vtag = "";
        }else {
            vtag = roomId;
        }
        //时间戳 + 房间ID(不足11位前面补0) + 随机数(不足8位前面补0)
        while (vtag.length() < 11) {
            // Prepends zeros one at a time until the length reaches 11. Room id "123" becomes
            // "00000000123". An id already 11 characters or longer is kept whole and never cut, so
            // longer ids make the whole session id longer.
            vtag = "0" + vtag;
        }
        // nextInt(100000000) returns 0 through 99999999, at most eight digits. The padding below
        // therefore always gives exactly 8 characters: 4567 becomes "00004567". A new Random is
        // created on every call.
        String random = String.valueOf(new Random().nextInt(100000000));
        while (random.length() < 8) {
            random = "0" + random;
        }
        // Joined with no separators. With room id "123" and random 4567 the result ends in
        // "0000000012300004567", with the millisecond text in front.
        return time + vtag + random;
    }
    /**
     * Starting point for most bundles in this class. It creates an empty LiveUmsParam and adds the
     * business field when a sector id is set. Methods that use new LiveUmsParam() directly skip
     * the business field.
     */
    private static LiveUmsParam createLiveUmsParam() {
        LiveUmsParam liveUmsParam = new LiveUmsParam();
        addBusinessParam(liveUmsParam);
        return liveUmsParam;
    }

    /**
     * Uses the two-argument put, unlike the numbered fields the event methods add. Sector id 7
     * gives business "7", and sector id 0 adds nothing.
     */
    private static void addBusinessParam(LiveUmsParam liveUmsParam) {
        int id = getLiveSectorId();
        // The null check matters only for callers that might pass null. createLiveUmsParam always
        // passes a freshly created object.
        if ( id != 0 && liveUmsParam != null) {
            liveUmsParam.put("business", String.valueOf(id));
        }
    }

    /**
     * Always writes the fixed text "1". Only page-view bundles call this, while plain click and
     * show events do not.
     */
    private static void addIsLivepageParam(LiveUmsParam liveUmsParam ) {
        if ( liveUmsParam != null ) {
            liveUmsParam.put("islivepage", String.valueOf(1));
        }
    }

    /**
     * Unlike addBusinessParam, this has no zero check, so seriesid is always present, as "0" when
     * no series has been set.
     */
    private static void addSeriesIdParam(LiveUmsParam liveUmsParam) {
        if ( liveUmsParam != null ) {
            liveUmsParam.put("seriesid", String.valueOf(getSeriesId()));
        }
    }

    /**
     * Tracks the single PV that begin_pv has open. It is true between a successful begin_pv and
     * the next end_pv.
     */
    private static boolean is_begin_pv = false;
    /**
     * An empty label means no PV is open. end_pv tests this field, not the boolean above.
     */
    private static String current_pv_label = "";
    /**
     * Keeps the last successful PV's parameters. end_pv does not clear it, so the same object can
     * be passed again by rebegin_pv.
     */
    private static UmsParams current_pv_umsparams = null;

    public static void begin_pv(String label, UmsParams umsParams) {
        // Closes the open PV before the new arguments are checked. An invalid call such as
        // begin_pv("", params) still ends the current PV and leaves nothing open.
        if ( is_begin_pv ) {
            end_pv();
        }
        // Rejects a null or empty label and null parameters. It returns after any earlier PV has
        // already been ended, so the fields stay at "" and false.
        if ( TextUtils.isEmpty(label) || umsParams == null ) {
            return;
        }
        // The label and parameters are stored before pvBegin is called. The flag is set only after
        // pvBegin returns.
        current_pv_label = label;
        current_pv_umsparams = umsParams;
        UmsAnalytics.pvBegin(label, umsParams);
        is_begin_pv = true;
    }

    /**
     * Ends whatever PV is open, found by label. A second call in a row finds an empty label and
     * sends nothing, so duplicate end calls are harmless.
     */
    public static void end_pv() {
        if ( TextUtils.isEmpty(current_pv_label) ) {
            return;
        }
        // Only the label is passed to pvEnd, so begin and end are matched by that label text.
        UmsAnalytics.pvEnd(current_pv_label);
        is_begin_pv = false;
        current_pv_label = "";
    }

    /**
     * The arguments are read before begin_pv runs its own end_pv, so while a PV is open this ends
     * it and starts it again with the same label and parameter object. After end_pv the label is
     * "", so begin_pv returns without starting anything.
     */
    public static void rebegin_pv() {
        begin_pv(current_pv_label, current_pv_umsparams);
    }

    //视频详情垂直页(live_streaming_vertical_page_pv)
    public static void begin_live_streaming_vertical_page_pv(String userid, String anchor, String roomber) {
        // The page-view pattern used by the begin_*_pv methods below: base bundle, islivepage,
        // seriesid, the numbered fields, then begin_pv with the sector prefix. Because begin_pv
        // ends any open PV first, switching to this page closes the previous page's PV.
        LiveUmsParam liveUmsParam = createLiveUmsParam();
        addIsLivepageParam(liveUmsParam);
        addSeriesIdParam(liveUmsParam);
        // The trailing numbers run 1, 2, 3 in the order the fields are added. userid is passed as
        // given, so a null stays null here.
        liveUmsParam.put("userid", userid,1);
        liveUmsParam.put("anchor", anchor,2);
        liveUmsParam.put("roomber", roomber,3);
        begin_pv(getLiveSectorName() + "live_streaming_vertical_page", liveUmsParam);
    }

    //视频详情全屏页
    public static void begin_live_streaming_full_page_pv(String userid, String anchor, String roomber) {
        // Builds the same fields as the vertical-page method, differing only in the label
        // "live_streaming_full_page" after the prefix.
        LiveUmsParam liveUmsParam = createLiveUmsParam();
        addIsLivepageParam(liveUmsParam);
        addSeriesIdParam(liveUmsParam);
        liveUmsParam.put("userid", userid,1);
        liveUmsParam.put("anchor", anchor,2);
        liveUmsParam.put("roomber", roomber,3);
        begin_pv(getLiveSectorName() + "live_streaming_full_page", liveUmsParam);
    }

    //直播预告页
    public static void begin_advance_notice_page_pv(String userid, String anchor, String roomber) {
        // Same three fields as the two methods above, logged under "advance_notice_page".
        LiveUmsParam liveUmsParam = createLiveUmsParam();
        addIsLivepageParam(liveUmsParam);
        addSeriesIdParam(liveUmsParam);
        liveUmsParam.put("userid", userid,1);
        liveUmsParam.put("anchor", anchor,2);
        liveUmsParam.put("roomber", roomber,3);
        begin_pv(getLiveSectorName() + "advance_notice_page", liveUmsParam);
    }

    //弹幕详情页
    public static void begin_streaming_comment_import_page_pv(String userid, String anchor, String roomber, String typeid) {
        LiveUmsParam liveUmsParam = createLiveUmsParam();
        addIsLivepageParam(liveUmsParam);
        addSeriesIdParam(liveUmsParam);
        // String.valueOf on a String reference turns null into the four-letter text "null", so a
        // missing user id is sent as that word rather than as null. Non-null values pass through
        // unchanged.
        liveUmsParam.put("userid", String.valueOf(userid),1);
        liveUmsParam.put("anchor", anchor,2);
        liveUmsParam.put("roomber", roomber,3);
        liveUmsParam.put("typeid", typeid,4);
        begin_pv(getLiveSectorName() + "streaming_comment_import_page", liveUmsParam);
    }

    //悬浮窗视频播放页(over_sowing_page_pv)
    public static void begin_over_sowing_page_pv(String userid, String anchor, String roomber, String typeid, String typeid2) {
        // Adds typeid and typeid2 as fields 4 and 5 on top of the usual three, then opens the
        // "over_sowing_page" PV.
        LiveUmsParam liveUmsParam = createLiveUmsParam();
        addIsLivepageParam(liveUmsParam);
        addSeriesIdParam(liveUmsParam);
        liveUmsParam.put("userid", String.valueOf(userid),1);
        liveUmsParam.put("anchor", anchor,2);
        liveUmsParam.put("roomber", roomber,3);
        liveUmsParam.put("typeid", typeid,4);
        liveUmsParam.put("typeid2", typeid2,5);
        begin_pv(getLiveSectorName() + "over_sowing_page", liveUmsParam);
    }

    //悬浮窗视频全屏播放页(over_sowing_page_full_pv)
    public static void begin_over_sowing_page_full_pv(String userid, String anchor, String roomber, String typeid, String typeid2) {
        // Same five fields as the method above, opened under the "over_sowing_page_full" label
        // instead.
        LiveUmsParam liveUmsParam = createLiveUmsParam();
        addIsLivepageParam(liveUmsParam);
        addSeriesIdParam(liveUmsParam);
        liveUmsParam.put("userid", String.valueOf(userid),1);
        liveUmsParam.put("anchor", anchor,2);
        liveUmsParam.put("roomber", roomber,3);
        liveUmsParam.put("typeid", typeid,4);
        liveUmsParam.put("typeid2", typeid2,5);
        begin_pv(getLiveSectorName() + "over_sowing_page_full", liveUmsParam);
    }
    //悬浮窗直播流评论提取点(streaming_video_comment_page_pv)
    public static void begin_streaming_video_comment_page_pv(String userid, String anchor, String roomber, String typeid) {
        // Four numbered fields, with typeid last, for the "streaming_video_comment_page" PV.
        LiveUmsParam liveUmsParam = createLiveUmsParam();
        addIsLivepageParam(liveUmsParam);
        addSeriesIdParam(liveUmsParam);
        liveUmsParam.put("userid", String.valueOf(userid),1);
        liveUmsParam.put("anchor", anchor,2);
        liveUmsParam.put("roomber", roomber,3);
        liveUmsParam.put("typeid", typeid,4);
        begin_pv(getLiveSectorName() + "streaming_video_comment_page", liveUmsParam);
    }

    //悬浮窗点击图片
    public static void begin_sowing_pic_view_click_pv(String userid, String anchor, String roomber) {
        // Numbers roomber 2 and anchor 3, the reverse of the other page methods. The label
        // "over_sowing_pic_view" differs from the method name.
        LiveUmsParam liveUmsParam = createLiveUmsParam();
        addIsLivepageParam(liveUmsParam);
        addSeriesIdParam(liveUmsParam);
        liveUmsParam.put("userid", String.valueOf(userid),1);
        liveUmsParam.put("roomber", roomber,2);
        liveUmsParam.put("anchor", anchor,3);
        begin_pv(getLiveSectorName() + "over_sowing_pic_view", liveUmsParam);
    }

    //发评论成功(streaming_comment_upload_success)
    public static void streaming_comment_upload_success(String userid, String anchor, String roomber, String typeid, String typeid2) {
        // Events, as opposed to page views, skip islivepage and seriesid, and they never go
        // through begin_pv, so they leave any open PV running. This one is sent through the
        // success variant of UmsAnalytics.
        LiveUmsParam liveUmsParam = createLiveUmsParam();
        liveUmsParam.put("userid", String.valueOf(userid),1);
        liveUmsParam.put("anchor", anchor,2);
        liveUmsParam.put("roomber", roomber,3);
        liveUmsParam.put("typeid", typeid,4);
        liveUmsParam.put("typeid2", typeid2,5);
        UmsAnalytics.postEventWithSuccessParams("streaming_comment_upload", liveUmsParam);
    }
    //关注/取消关注点击(live_streaming_page_focus)
    public static void follow_and_unfollow_click(String userid, String anchor, String roomber, String typeid, String classid) {
        // A plain click event with five numbered fields. It is sent through postEventWithParams
        // under "live_streaming_page_focus".
        LiveUmsParam liveUmsParam = createLiveUmsParam();
        liveUmsParam.put("userid", String.valueOf(userid),1);
        liveUmsParam.put("anchor", anchor,2);
        liveUmsParam.put("roomber", roomber,3);
        liveUmsParam.put("typeid", typeid,4); // 1文字  2 图文  3 视频
        liveUmsParam.put("classid", classid,5); // typeid为1时，表示由哪个标签进入的。排序分别是（0：预告，1： 历史回放，2：PGC文章，3：PGC图文，4：UGC文章，5：UGC图文，6：UGC阅读器 ）
        UmsAnalytics.postEventWithParams("live_streaming_page_focus", liveUmsParam);
    }

    //分享点击(streaming_share_click)
    public static void streaming_share_click(String userid, String anchor, String roomber, String typeid) {
        // Posts under "streaming_share". streaming_share_success further down uses the same name
        // through the success variant.
        LiveUmsParam liveUmsParam = createLiveUmsParam();
        liveUmsParam.put("userid", String.valueOf(userid),1);
        liveUmsParam.put("anchor", anchor,2);
        liveUmsParam.put("roomber", roomber,3);
        liveUmsParam.put("typeid", typeid,4); // 1文字  2 图文  3 视频
        UmsAnalytics.postEventWithParams("streaming_share", liveUmsParam);
    }

    //分享面板平台点击（streaming_share_platform_click）
    public static void streaming_share_platform_click(String userid, String anchor, String roomber, String typeid, String objectid) {
        // The only outer-class event sent through postEventSelectWithParams. objectid is field 5.
        LiveUmsParam liveUmsParam = createLiveUmsParam();
        liveUmsParam.put("userid", String.valueOf(userid),1);
        liveUmsParam.put("anchor", anchor,2);
        liveUmsParam.put("roomber", roomber,3);
        liveUmsParam.put("typeid", typeid,4); //1-微信，2-朋友圈，3-微博，4-QQ好友，5-QQ空间,6-复制链接
        liveUmsParam.put("objectid", objectid,5); //当前回放的回放Id
        UmsAnalytics.postEventSelectWithParams("streaming_share_platform", liveUmsParam);
    }

    //分享成功(streaming_share_success)
    public static void streaming_share_success(String userid, String anchor, String roomber, String platfromId, String objectid) {
        // The platform id goes into the typeid field, wrapped in String.valueOf, so null is sent
        // as "null".
        LiveUmsParam liveUmsParam = createLiveUmsParam();
        liveUmsParam.put("userid", String.valueOf(userid),1);
        liveUmsParam.put("anchor", anchor,2);
        liveUmsParam.put("roomber", roomber,3);
        liveUmsParam.put("typeid", String.valueOf(platfromId),4); //1-微信，2-朋友圈，3-微博，4-QQ好友，5-QQ空间, 6-短信
        liveUmsParam.put("objectid", objectid,5); //当前回放的回放Id
        UmsAnalytics.postEventWithSuccessParams("streaming_share", liveUmsParam);
    }

    //预告页预告视频箭头点击(advance_notice_page_vcr_begin_click)
    public static void advance_notice_page_vcr_begin_click(String userid, String anchor, String roomber, String objectid, String sessionid) {
        // Five fields ending with objectid and sessionid, in that order. The three advance-notice
        // video methods here build the same bundle and differ only in event name and call.
        LiveUmsParam liveUmsParam = createLiveUmsParam();
        liveUmsParam.put("userid", String.valueOf(userid),1);
        liveUmsParam.put("anchor", anchor,2);
        liveUmsParam.put("roomber", roomber,3);
        liveUmsParam.put("objectid", objectid,4);
        liveUmsParam.put("sessionid", sessionid,5);
        UmsAnalytics.postEventWithParams("advance_notice_page_vcr_begin", liveUmsParam);
    }

    //预告页暂停(advance_notice_page_vcr_stop)
    public static void advance_notice_page_vcr_stop_status(String userid, String anchor, String roomber, String objectid, String sessionid) {
        // Builds the same bundle as the begin click and is posted through postEventWithParams.
        LiveUmsParam liveUmsParam = createLiveUmsParam();
        liveUmsParam.put("userid", String.valueOf(userid),1);
        liveUmsParam.put("anchor", anchor,2);
        liveUmsParam.put("roomber", roomber,3);
        liveUmsParam.put("objectid", objectid,4);
        liveUmsParam.put("sessionid", sessionid,5);
        UmsAnalytics.postEventWithParams("advance_notice_page_vcr_stop", liveUmsParam);
    }


    //预告页播放时长(advance_notice_page_vcr_end)
    public static void advance_notice_page_vcr_end_status(String userid, String anchor, String roomber, String objectid, String sessionid) {
        // The same bundle again, this time sent through the status variant,
        // postEventWithParamsStatus.
        LiveUmsParam liveUmsParam = createLiveUmsParam();
        liveUmsParam.put("userid", String.valueOf(userid),1);
        liveUmsParam.put("anchor", anchor,2);
        liveUmsParam.put("roomber", roomber,3);
        liveUmsParam.put("objectid", objectid,4);
        liveUmsParam.put("sessionid", sessionid,5);
        UmsAnalytics.postEventWithParamsStatus("advance_notice_page_vcr_end", liveUmsParam);
    }

    //视频点击播放(streaming_video_start)
    public static void streaming_video_start_click(String userid, String anchor, String roomber, String sessionid, String objectid) {
        // Orders sessionid 4 before objectid 5, the opposite of the advance-notice methods above.
        LiveUmsParam liveUmsParam = createLiveUmsParam();
        liveUmsParam.put("userid", String.valueOf(userid),1);
        liveUmsParam.put("anchor", anchor,2);
        liveUmsParam.put("roomber", roomber,3);
        liveUmsParam.put("sessionid", sessionid,4);
        liveUmsParam.put("objectid", objectid,5);
        UmsAnalytics.postEventWithParams("streaming_video_start", liveUmsParam);
    }

    //视频点击停止(streaming_video_stop)
    public static void streaming_video_stop_status(String userid, String anchor, String roomber, String sessionid, String objectid) {
        // Same fields and order as streaming_video_start_click, sent through the status variant.
        LiveUmsParam liveUmsParam = createLiveUmsParam();
        liveUmsParam.put("userid", String.valueOf(userid),1);
        liveUmsParam.put("anchor", anchor,2);
        liveUmsParam.put("roomber", roomber,3);
        liveUmsParam.put("sessionid", sessionid,4);
        liveUmsParam.put("objectid", objectid,5);
        UmsAnalytics.postEventWithParamsStatus("streaming_video_stop", liveUmsParam);
    }


    //视频点击离开(streaming_video_end)
    public static void streaming_video_end_status(String userid, String anchor, String roomber, String sessionid, String typeid, String objectid) {
        // Six fields, with typeid placed between sessionid and objectid. That moves objectid to
        // number 6.
        LiveUmsParam liveUmsParam = createLiveUmsParam();
        liveUmsParam.put("userid", String.valueOf(userid),1);
        liveUmsParam.put("anchor", anchor,2);
        liveUmsParam.put("roomber", roomber,3);
        liveUmsParam.put("sessionid", sessionid,4);
        liveUmsParam.put("typeid", typeid,5); // 直播流看完进行退出操作and直播流未看完直接退出
        liveUmsParam.put("objectid", objectid,6);
        UmsAnalytics.postEventWithParamsStatus("streaming_video_end", liveUmsParam);
    }

    //参与讨论进入弹幕（streaming_bullet_clcik）
    public static void streaming_bullet_click(String userid, String anchor, String roomber, String typeid) {
        // Four fields, sent as a click under "streaming_bullet".
        LiveUmsParam liveUmsParam = createLiveUmsParam();
        liveUmsParam.put("userid", String.valueOf(userid),1);
        liveUmsParam.put("anchor", anchor,2);
        liveUmsParam.put("roomber", roomber,3);
        liveUmsParam.put("typeid", typeid,4);
        UmsAnalytics.postEventWithParams("streaming_bullet", liveUmsParam);
    }

    //悬浮窗启动点击(over_sowing_start)
    public static void over_sowing_start_click(String userid, String anchor, String roomber, String sessionid, String typeid, String typeid2, String objectid) {
        // Seven numbered fields, the most of any outer-class event. The floating-window start,
        // pause and end methods share this layout.
        LiveUmsParam liveUmsParam = createLiveUmsParam();
        liveUmsParam.put("userid", String.valueOf(userid),1);
        liveUmsParam.put("anchor", anchor,2);
        liveUmsParam.put("roomber", roomber,3);
        liveUmsParam.put("sessionid", sessionid,4);
        liveUmsParam.put("typeid", typeid,5); //1,2，3表示播放类型
        liveUmsParam.put("typeid2", typeid2,6); //0代表自动开启，1代表手动开始，2代表切换
        liveUmsParam.put("objectid", objectid,7);
        UmsAnalytics.postEventWithParams("over_sowing_start", liveUmsParam);
    }

    //悬浮窗停止
    public static void over_sowing_pause_status(String userid, String anchor, String roomber, String sessionid, String typeid, String typeid2, String objectid) {
        // Same seven fields as the start click, posted under "over_sowing_pause" through
        // postEventWithParams.
        LiveUmsParam liveUmsParam = createLiveUmsParam();
        liveUmsParam.put("userid", String.valueOf(userid),1);
        liveUmsParam.put("anchor", anchor,2);
        liveUmsParam.put("roomber", roomber,3);
        liveUmsParam.put("sessionid", sessionid,4);
        liveUmsParam.put("typeid", typeid,5); //1,2，3表示播放类型
        liveUmsParam.put("typeid2", typeid2,6); //0代表自动开启，1代表手动开始，2代表切换
        liveUmsParam.put("objectid", objectid,7);
        UmsAnalytics.postEventWithParams("over_sowing_pause", liveUmsParam);
    }

    // 悬浮窗结束
    public static void over_sowing_end_status(String userid, String anchor, String roomber, String sessionid, String typeid, String typeid2, String objectid) {
        // Same seven fields again, sent through the status variant under "over_sowing_end".
        LiveUmsParam liveUmsParam = createLiveUmsParam();
        liveUmsParam.put("userid", String.valueOf(userid),1);
        liveUmsParam.put("anchor", anchor,2);
        liveUmsParam.put("roomber", roomber,3);
        liveUmsParam.put("sessionid", sessionid,4);
        liveUmsParam.put("typeid", typeid,5); //1,2，3表示播放类型
        liveUmsParam.put("typeid2", typeid2,6); //0代表自动开启，1代表手动开始，2代表切换
        liveUmsParam.put("objectid", objectid,7);
        UmsAnalytics.postEventWithParamsStatus("over_sowing_end", liveUmsParam);
    }

    //悬浮窗参与讨论
    public static void over_sowing_streaming_bullet_click(String userid, String anchor, String roomber, String typeid) {
        // Same four-field layout as streaming_bullet_click, but a separate event name.
        LiveUmsParam liveUmsParam = createLiveUmsParam();
        liveUmsParam.put("userid", String.valueOf(userid),1);
        liveUmsParam.put("anchor", anchor,2);
        liveUmsParam.put("roomber", roomber,3);
        liveUmsParam.put("typeid", typeid,4);
        UmsAnalytics.postEventWithParams("over_sowing_streaming_bullet", liveUmsParam);
    }

    // 【回放&直播】锁屏按钮（lock_screen）
    public static void lock_screen_click(String userid, String typeid) {
        // Carries only userid and typeid, plus business when a sector id is set.
        LiveUmsParam liveUmsParam = createLiveUmsParam();
        liveUmsParam.put("userid", String.valueOf(userid),1);
        liveUmsParam.put("typeid", typeid,2); //锁屏类型枚举值：1-直播流，2-回放流，3-预告片
        UmsAnalytics.postEventWithParams("lock_screen", liveUmsParam);
    }


    //播放页聊天室点击事件（content_chat_room_click）
    public static void content_chat_room_click(String userid, String typeid, String objectid, String roomber, String anchor) {
        // Orders the fields typeid, objectid, roomber, anchor after userid, unlike most events
        // here.
        LiveUmsParam liveUmsParam = createLiveUmsParam();
        liveUmsParam.put("userid", String.valueOf(userid),1);
        liveUmsParam.put("typeid", typeid, 2);//枚举值：1-表情点击，2-图片点击，3-@按钮点击，4截屏，5-顶【3政、厂】消息，6-启动sdk，7-发送信息，8-退出sdk
        liveUmsParam.put("objectid", objectid,3);//点击的objectid值
        liveUmsParam.put("roomber", roomber,4);
        liveUmsParam.put("anchor", anchor,5);
        UmsAnalytics.postEventWithParams("content_chat_room", liveUmsParam);
    }

    //直播视频相关点击（streaming_related_click）
    public static void streaming_related_click(String userid, String roomber, String anchor, String position) {
        // position is passed as the caller's string and numbered 4.
        LiveUmsParam liveUmsParam = createLiveUmsParam();
        liveUmsParam.put("userid", String.valueOf(userid),1);
        liveUmsParam.put("roomber", roomber, 2);
        liveUmsParam.put("anchor", anchor,3);
        liveUmsParam.put("position", position,4);
        UmsAnalytics.postEventWithParams("streaming_related", liveUmsParam);
    }

    //直播视频信息Tab点击（streaming_video_stop_tab_click）
    public static void streaming_video_stop_tab_click(String userid, String anchor, String roomber) {
        // Three numbered fields, anchor before roomber.
        LiveUmsParam liveUmsParam = createLiveUmsParam();
        liveUmsParam.put("userid", String.valueOf(userid),1);
        liveUmsParam.put("anchor", anchor,2);//主播
        liveUmsParam.put("roomber", roomber, 3);//房间号
        UmsAnalytics.postEventWithParams("streaming_video_stop_tab", liveUmsParam);
    }

    //订阅文章点击事件（subscription_on_click）
    public static void subscription_on_click(String userId, String roomber, String anchor) {
        // roomber comes before anchor here, as in the other subscription and later room events.
        LiveUmsParam liveUmsParam = createLiveUmsParam();
        liveUmsParam.put("userid", String.valueOf(userId), 1);
        liveUmsParam.put("roomber", roomber, 2);
        liveUmsParam.put("anchor", anchor,3);
        UmsAnalytics.postEventWithParams("subscription_on", liveUmsParam);
    }

    //订阅tab状态（subscription_on_tab_status）
    public static void subscription_on_tab_status(String userId, String roomber, String anchor) {
        // Same fields as subscription_on_click, sent through the status variant.
        LiveUmsParam liveUmsParam = createLiveUmsParam();
        liveUmsParam.put("userid", String.valueOf(userId), 1);
        liveUmsParam.put("roomber", roomber, 2);
        liveUmsParam.put("anchor", anchor,3);
        UmsAnalytics.postEventWithParamsStatus("subscription_on_tab", liveUmsParam);
    }

    //点击进入小窗口播放事件（streaming_small_window_click）
    public static void streaming_small_window_click(String userId, String roomber, String anchor, String typeId, String objectId) {
        // Five fields, with typeid and objectid after the room and anchor.
        LiveUmsParam liveUmsParam = createLiveUmsParam();
        liveUmsParam.put("userid", String.valueOf(userId), 1);
        liveUmsParam.put("roomber", roomber, 2);
        liveUmsParam.put("anchor", anchor,3);
        liveUmsParam.put("typeid", typeId ,4);
        liveUmsParam.put("objectid", objectId , 5);
        UmsAnalytics.postEventWithParams("streaming_small_window", liveUmsParam);
    }

    //直播间点赞事件（streaming_thumbs_up）
    public static void streaming_thumbs_up_click(String userId, String roomber, String anchor, String typeId) {
        // Four fields with typeid last.
        LiveUmsParam liveUmsParam = createLiveUmsParam();
        liveUmsParam.put("userid", String.valueOf(userId), 1);
        liveUmsParam.put("roomber", roomber, 2);
        liveUmsParam.put("anchor", anchor,3);
        liveUmsParam.put("typeid", typeId ,4);
        UmsAnalytics.postEventWithParams("streaming_thumbs_up", liveUmsParam);
    }

    //暂停/播放事件（streaming_pause_paly）
    public static void streaming_pause_play_click(String userId, String roomber, String anchor, String typeId, String objectId) {
        // Event name "streaming_pause_play". objectid is field 5.
        LiveUmsParam liveUmsParam = createLiveUmsParam();
        liveUmsParam.put("userid", String.valueOf(userId), 1);
        liveUmsParam.put("roomber", roomber, 2);
        liveUmsParam.put("anchor", anchor,3);
        liveUmsParam.put("typeid", typeId ,4);
        liveUmsParam.put("objectid", objectId ,5);
        UmsAnalytics.postEventWithParams("streaming_pause_play", liveUmsParam);
    }

    //清屏事件（streaming_clear_screen）
    public static void streaming_clear_screen_click(String userId, String roomber, String anchor, String typeId) {
        // Four fields, sent as a click.
        LiveUmsParam liveUmsParam = createLiveUmsParam();
        liveUmsParam.put("userid", String.valueOf(userId), 1);
        liveUmsParam.put("roomber", roomber, 2);
        liveUmsParam.put("anchor", anchor,3);
        liveUmsParam.put("typeid", typeId ,4);
        UmsAnalytics.postEventWithParams("streaming_clear_screen", liveUmsParam);
    }

    //卡顿点击（streaming_video_play_kartun）
    public static void streaming_video_play_kartun_click(String userId, String roomber, String anchor, String position) {
        // Shares the event name "streaming_video_play_kartun" with the status method below. Only
        // the UmsAnalytics call differs.
        LiveUmsParam liveUmsParam = createLiveUmsParam();
        liveUmsParam.put("userid", String.valueOf(userId), 1);
        liveUmsParam.put("roomber", roomber, 2);
        liveUmsParam.put("anchor", anchor,3);
        liveUmsParam.put("position", position ,4); // 1-悬浮窗型，2-全屏播放型
        UmsAnalytics.postEventWithParams("streaming_video_play_kartun", liveUmsParam);
    }

    //卡顿（streaming_video_play_kartun）
    public static void streaming_video_play_kartun_status(String userId, String roomber, String anchor, String position) {
        // Same name and fields as the click version, sent through postEventWithParamsStatus.
        LiveUmsParam liveUmsParam = createLiveUmsParam();
        liveUmsParam.put("userid", String.valueOf(userId), 1);
        liveUmsParam.put("roomber", roomber, 2);
        liveUmsParam.put("anchor", anchor,3);
        liveUmsParam.put("position", position ,4); // 1-自动卡顿点击，2-手动卡顿点击
        UmsAnalytics.postEventWithParamsStatus("streaming_video_play_kartun", liveUmsParam);
    }

    //悬浮窗视频时长（over_sowing_video_menu）
    public static void over_sowing_video_menu_click(String userId, String roomber, String anchor, String objectId, String position) {
        // Five fields, with objectid before position.
        LiveUmsParam liveUmsParam = createLiveUmsParam();
        liveUmsParam.put("userid", String.valueOf(userId), 1);
        liveUmsParam.put("roomber", roomber, 2);
        liveUmsParam.put("anchor", anchor,3);
        liveUmsParam.put("objectid", objectId , 4);
        liveUmsParam.put("position", position , 5); //1：按10秒递增或递减
        UmsAnalytics.postEventWithParams("over_sowing_video_menu", liveUmsParam);
    }

    //悬浮窗暂停按钮（over_sowing_play_menu）
    public static void over_sowing_play_menu_click(String userId, String roomber, String anchor, String objectId, String position) {
        // Same layout as the menu click above, under a different event name.
        LiveUmsParam liveUmsParam = createLiveUmsParam();
        liveUmsParam.put("userid", String.valueOf(userId), 1);
        liveUmsParam.put("roomber", roomber, 2);
        liveUmsParam.put("anchor", anchor,3);
        liveUmsParam.put("objectid", objectId , 4);
        liveUmsParam.put("position", position , 5); //1.暂停，2播放，3切换
        UmsAnalytics.postEventWithParams("over_sowing_play_menu", liveUmsParam);
    }

    //预告页重播点击(advance_notice_page_vcr_replay_click)
    public static void advance_notice_page_vcr_replay_click(String userId, String anchor, String roomber, String objectId, String sessionId) {
        // userId goes in without String.valueOf, so a null is passed as null, unlike most events
        // around it.
        LiveUmsParam liveUmsParam = createLiveUmsParam();
        liveUmsParam.put("userid", userId, 1);
        liveUmsParam.put("anchor", anchor, 2);
        liveUmsParam.put("roomber", roomber,3);
        liveUmsParam.put("objectid", objectId , 4);
        liveUmsParam.put("sessionid", sessionId , 5);
        UmsAnalytics.postEventWithParams("advance_notice_page_vcr_replay", liveUmsParam);
    }

    //悬浮窗亮度事件（over_sowing_video_brightness）
    public static void over_sowing_video_brightness_status(String userId, String roomber, String anchor, String objectId) {
        // Four fields, sent through the status variant. The voice and speed methods below build
        // the same bundle.
        LiveUmsParam liveUmsParam = createLiveUmsParam();
        liveUmsParam.put("userid", String.valueOf(userId), 1);
        liveUmsParam.put("roomber", roomber, 2);
        liveUmsParam.put("anchor", anchor,3);
        liveUmsParam.put("objectid", objectId , 4);
        UmsAnalytics.postEventWithParamsStatus("over_sowing_video_brightness", liveUmsParam);
    }

    //悬浮窗音频事件（over_sowing_video_voice）
    public static void over_sowing_video_voice_status(String userId, String roomber, String anchor, String objectId) {
        // Same bundle as the brightness event, posted under "over_sowing_video_voice".
        LiveUmsParam liveUmsParam = createLiveUmsParam();
        liveUmsParam.put("userid", String.valueOf(userId), 1);
        liveUmsParam.put("roomber", roomber, 2);
        liveUmsParam.put("anchor", anchor,3);
        liveUmsParam.put("objectid", objectId , 4);
        UmsAnalytics.postEventWithParamsStatus("over_sowing_video_voice", liveUmsParam);
    }

    //悬浮窗速度拖动事件（over_sowing_video_speed_bw）
    public static void over_sowing_video_speed_bw_status(String userId, String roomber, String anchor, String objectId) {
        // Same bundle again, posted under "over_sowing_video_speed_bw".
        LiveUmsParam liveUmsParam = createLiveUmsParam();
        liveUmsParam.put("userid", String.valueOf(userId), 1);
        liveUmsParam.put("roomber", roomber, 2);
        liveUmsParam.put("anchor", anchor,3);
        liveUmsParam.put("objectid", objectId , 4);
        UmsAnalytics.postEventWithParamsStatus("over_sowing_video_speed_bw", liveUmsParam);
    }

    //用于统计查看快报图集ID（over_sowing_tab_pic）
    public static void over_sowing_tab_pic_click(String userId, String roomber, String anchor) {
        // From here through the show methods, userId is passed unwrapped, and only userid, roomber
        // and anchor are numbered.
        LiveUmsParam liveUmsParam = createLiveUmsParam();
        liveUmsParam.put("userid", userId, 1);
        liveUmsParam.put("roomber", roomber, 2);
        liveUmsParam.put("anchor", anchor,3);
        UmsAnalytics.postEventWithParams("over_sowing_tab_pic", liveUmsParam);
    }


    //快报Tab复制点击(over_sowing_tab_copy_click)
    public static void over_sowing_tab_copy_click(String userId, String roomber, String anchor) {
        // Posts "over_sowing_tab_copy" as a click. over_sowing_tab_copy_show posts the same name
        // through the show variant.
        LiveUmsParam liveUmsParam = createLiveUmsParam();
        liveUmsParam.put("userid", userId, 1);
        liveUmsParam.put("roomber", roomber, 2);
        liveUmsParam.put("anchor", anchor,3);
        UmsAnalytics.postEventWithParams("over_sowing_tab_copy", liveUmsParam);
    }
    //快报复制事件(over_sowing_tab_chat_copy_click)
    public static void over_sowing_tab_chat_copy_click(String userId, String roomber, String anchor) {
        // Click counterpart of over_sowing_tab_chat_copy_show, under the same event name.
        LiveUmsParam liveUmsParam = createLiveUmsParam();
        liveUmsParam.put("userid", userId, 1);
        liveUmsParam.put("roomber", roomber, 2);
        liveUmsParam.put("anchor", anchor,3);
        UmsAnalytics.postEventWithParams("over_sowing_tab_chat_copy", liveUmsParam);

    }
    //快报回复事件(over_sowing_tab_chat_reply_click)
    public static void over_sowing_tab_chat_reply_click(String userId, String roomber, String anchor) {
        // Click counterpart of over_sowing_tab_chat_reply_show, under the same event name.
        LiveUmsParam liveUmsParam = createLiveUmsParam();
        liveUmsParam.put("userid", userId, 1);
        liveUmsParam.put("roomber", roomber, 2);
        liveUmsParam.put("anchor", anchor,3);
        UmsAnalytics.postEventWithParams("over_sowing_tab_chat_reply", liveUmsParam);

    }
    //快报Tab复制页面展示
    public static void over_sowing_tab_copy_show(String userId, String roomber, String anchor) {
        // Show variant of the copy event, with a bundle identical to the click version.
        LiveUmsParam liveUmsParam = createLiveUmsParam();
        liveUmsParam.put("userid", userId, 1);
        liveUmsParam.put("roomber", roomber, 2);
        liveUmsParam.put("anchor", anchor,3);
        UmsAnalytics.postEventWithShowParams("over_sowing_tab_copy", liveUmsParam);
    }

    //快报复制事件展现
    public static void over_sowing_tab_chat_copy_show(String userId, String roomber, String anchor) {
        // Show variant of over_sowing_tab_chat_copy.
        LiveUmsParam liveUmsParam = createLiveUmsParam();
        liveUmsParam.put("userid", userId, 1);
        liveUmsParam.put("roomber", roomber, 2);
        liveUmsParam.put("anchor", anchor,3);
        UmsAnalytics.postEventWithShowParams("over_sowing_tab_chat_copy", liveUmsParam);
    }

    //快报回复事件展现
    public static void over_sowing_tab_chat_reply_show(String userId, String roomber, String anchor) {
        // Show variant of over_sowing_tab_chat_reply.
        LiveUmsParam liveUmsParam = createLiveUmsParam();
        liveUmsParam.put("userid", userId, 1);
        liveUmsParam.put("roomber", roomber, 2);
        liveUmsParam.put("anchor", anchor,3);
        UmsAnalytics.postEventWithShowParams("over_sowing_tab_chat_reply", liveUmsParam);
    }

    // 快报表情切换点击
    public static void STREAMING_EMOTICON_TAB_CLICK(String userId, String anchor, String roomber) {
        // The uppercase method name still posts the lowercase event "streaming_emoticon_tab".
        LiveUmsParam liveUmsParam = createLiveUmsParam();
        liveUmsParam.put("userid", userId, 1);
        liveUmsParam.put("anchor", anchor, 2);
        liveUmsParam.put("roomber", roomber,3);
        UmsAnalytics.postEventWithParams("streaming_emoticon_tab", liveUmsParam);
    }

    // 客户端从服务端下载表情结果(streaming_emoticon_download_status)
    public static void streaming_emoticon_download_status(String userId, String anchor, String roomber) {
        // Status event with three unwrapped fields.
        LiveUmsParam liveUmsParam = createLiveUmsParam();
        liveUmsParam.put("userid", userId, 1);
        liveUmsParam.put("anchor", anchor, 2);
        liveUmsParam.put("roomber", roomber,3);
        UmsAnalytics.postEventWithParamsStatus("streaming_emoticon_download", liveUmsParam);
    }

    //快报列表页常驻直播点击(bulletin_first_list_hot_streaming_click)
    public static void bulletin_first_list_hot_streaming_click(String userId, String anchor, String roomber, String position) {
        // Adds position as field 4 after the usual three.
        LiveUmsParam liveUmsParam = createLiveUmsParam();
        liveUmsParam.put("userid", userId, 1);
        liveUmsParam.put("anchor", anchor, 2);
        liveUmsParam.put("roomber", roomber,3);
        liveUmsParam.put("position", position,4);
        UmsAnalytics.postEventWithParams("bulletin_first_list_hot_streaming", liveUmsParam);
    }

    //直播礼物栏 【定位】（streaming_gift_tab）
    public static void streaming_gift_tab_click(String userId, String model) {
        // Carries userid and model plus business. No room or anchor fields.
        LiveUmsParam liveUmsParam = createLiveUmsParam();
        liveUmsParam.put("userid", userId, 1);
        liveUmsParam.put("model", model, 2);
        UmsAnalytics.postEventWithParams("streaming_gift_tab", liveUmsParam);
    }

    //直播视频播放页垂直尾部徽章点击事件（streaming_video_page_pendant_click）
    public static void streaming_video_page_pendant_click(String roomber) {
        // Only roomber, numbered 1, plus business when set.
        LiveUmsParam liveUmsParam = createLiveUmsParam();
        liveUmsParam.put("roomber", roomber, 1);
        UmsAnalytics.postEventWithParams("streaming_video_page_pendant", liveUmsParam);
    }

    //直播视频播放页垂直尾部徽章展示事件（streaming_video_page_surprise_show）
    public static void streaming_video_page_surprise_show(String roomber) {
        // Same single field, sent through the show variant under a different name.
        LiveUmsParam liveUmsParam = createLiveUmsParam();
        liveUmsParam.put("roomber", roomber, 1);
        UmsAnalytics.postEventWithShowParams("streaming_video_page_surprise", liveUmsParam);
    }

    //直播播放时常 【定位】（streaming_video_play_time）
    public static void streaming_video_play_time_status(String roomber, String pv, String sessionId, String typeId, String classId, String model, String times) {
        // The only event outside the page views that adds seriesid. It does not add islivepage. It
        // has seven numbered fields and is sent through the status variant.
        LiveUmsParam liveUmsParam = createLiveUmsParam();
        addSeriesIdParam(liveUmsParam);
        liveUmsParam.put("roomber", roomber, 1);
        liveUmsParam.put("pv", pv, 2); //0代表视频首页 ，1-回放 2-直播 3-三小时预告 4-播放页
        liveUmsParam.put("sessionid", sessionId, 3);
        liveUmsParam.put("typeid", typeId, 4);  // 1文字  2 图文  3 视频 4裸眼3D
        liveUmsParam.put("classid", classId, 5);
        liveUmsParam.put("model", model, 6); //0 正常 ，1 回放 ，2 第三方X5 3 cibn 4.裸眼3D  5.欢喜佛
        liveUmsParam.put("times", times, 7);
        UmsAnalytics.postEventWithParamsStatus("streaming_video_play_time", liveUmsParam);
    }

    /**
     * Page views and clicks for the vertical live room. They use number, author, module and
     * sourceid instead of the outer class's user, anchor and room fields. The constants hold
     * unprefixed names, so the sector prefix appears only on the PV labels.
     */
    public static class VerticalLivePV {
        //直播间竖屏【页面】tab点击时
        public static final String SP_LIVE_PAGE_PV = "sp_live_page";                                //记录用户U键，aviid，用户ID的PV页
        public static final String SP_LIVE_PAGE_END_PV = "sp_live_page_end";                            //记录用户U键，aviid，用户ID的PV页
        public static final String SP_REPALY_PAGE_PV = "sp_repaly_page";                                //记录用户U键，aviid，用户ID的PV页
        public static final String SP_LIVE_PAGE_EMOJ_CLICK = "sp_live_page_emoj";                        //记录点击表情
        public static final String SP_LIVE_PAGE_GIFT_CLICK = "sp_live_page_gift";                        //记录点击礼物
        public static final String SP_LIVE_PAGE_ZAN_CLICK = "sp_live_page_zan";                             //记录点赞行为
        public static final String SP_LIVE_PAGE_END_BACK_CLICK = "sp_live_page_end_back";                    //记录直播结束页面点击“返回”行为
        public static final String SP_REPALY_PAGE_JD_CLICK = "sp_repaly_page_jd";                        //记录回放页面产品链接点击行为

        /**
         * Same pattern as the outer begin_*_pv methods. The label is built from a literal equal to
         * SP_LIVE_PAGE_PV, with the sector prefix in front.
         */
        public static void begin_sp_live_page_pv(String number,String author,String module,String sourceid){
            LiveUmsParam liveUmsParam = createLiveUmsParam();
            addIsLivepageParam(liveUmsParam);
            addSeriesIdParam(liveUmsParam);
            liveUmsParam.put("number",number,1);
            liveUmsParam.put("author",author,2);
            liveUmsParam.put("module",module,3);
            liveUmsParam.put("sourceid",sourceid,4);
            begin_pv(getLiveSectorName() + "sp_live_page", liveUmsParam);
        }
        /**
         * Opens the "sp_live_page_end" PV, which also ends any vertical page PV already open
         * through begin_pv.
         */
        public static void begin_sp_live_page_end_pv(String number,String author,String module,String sourceid){
            LiveUmsParam liveUmsParam = createLiveUmsParam();
            addIsLivepageParam(liveUmsParam);
            addSeriesIdParam(liveUmsParam);
            liveUmsParam.put("number",number,1);
            liveUmsParam.put("author",author,2);
            liveUmsParam.put("module",module,3);
            liveUmsParam.put("sourceid",sourceid,4);
            begin_pv(getLiveSectorName() + "sp_live_page_end", liveUmsParam);
        }
        /**
         * Opens the replay page PV, whose label matches SP_REPALY_PAGE_PV plus the sector prefix.
         */
        public static void begin_sp_repaly_page_pv(String number,String author,String module,String sourceid){
            LiveUmsParam liveUmsParam = createLiveUmsParam();
            addIsLivepageParam(liveUmsParam);
            addSeriesIdParam(liveUmsParam);
            liveUmsParam.put("number",number,1);
            liveUmsParam.put("author",author,2);
            liveUmsParam.put("module",module,3);
            liveUmsParam.put("sourceid",sourceid,4);
            begin_pv(getLiveSectorName() + "sp_repaly_page", liveUmsParam);
        }
        /**
         * Builds a bare LiveUmsParam instead of calling createLiveUmsParam, so these click events
         * never carry the business field. The event name comes from the constant, with no sector
         * prefix.
         */
        public static void sp_live_page_emoj_click(String number,String author,String module,String sourceid){
            UmsParams params = new LiveUmsParam();
            params.put("number",number,1);
            params.put("author",author,2);
            params.put("module",module,3);
            params.put("sourceid",sourceid,4);
            UmsAnalytics.postEventWithParams(SP_LIVE_PAGE_EMOJ_CLICK,params);
        }
        /**
         * Same four fields, posted under SP_LIVE_PAGE_GIFT_CLICK.
         */
        public static void sp_live_page_gift_click(String number,String author,String module,String sourceid){
            UmsParams params = new LiveUmsParam();
            params.put("number",number,1);
            params.put("author",author,2);
            params.put("module",module,3);
            params.put("sourceid",sourceid,4);
            UmsAnalytics.postEventWithParams(SP_LIVE_PAGE_GIFT_CLICK,params);
        }
        /**
         * Same four fields, posted under SP_LIVE_PAGE_ZAN_CLICK.
         */
        public static void sp_live_page_zan_click(String number,String author,String module,String sourceid){
            UmsParams params = new LiveUmsParam();
            params.put("number",number,1);
            params.put("author",author,2);
            params.put("module",module,3);
            params.put("sourceid",sourceid,4);
            UmsAnalytics.postEventWithParams(SP_LIVE_PAGE_ZAN_CLICK,params);
        }
        /**
         * Same four fields, posted under SP_LIVE_PAGE_END_BACK_CLICK.
         */
        public static void sp_live_page_end_back_click(String number,String author,String module,String sourceid){
            UmsParams params = new LiveUmsParam();
            params.put("number",number,1);
            params.put("author",author,2);
            params.put("module",module,3);
            params.put("sourceid",sourceid,4);
            UmsAnalytics.postEventWithParams(SP_LIVE_PAGE_END_BACK_CLICK,params);
        }
        /**
         * Same four fields, posted under SP_REPALY_PAGE_JD_CLICK.
         */
        public static void sp_repaly_page_jd_click(String number,String author,String module,String sourceid){
            UmsParams params = new LiveUmsParam();
            params.put("number",number,1);
            params.put("author",author,2);
            params.put("module",module,3);
            params.put("sourceid",sourceid,4);
            UmsAnalytics.postEventWithParams(SP_REPALY_PAGE_JD_CLICK,params);
        }
    }

    //直播PK【页面】vs展示时
    public static void live_streaming_page_pk_show(String userid, String anchor, String roomber, String typeid, String objectid) {
        // Show event. The click method below posts the same name "live_streaming_page_pk" with the
        // same five fields.
        LiveUmsParam liveUmsParam = createLiveUmsParam();
        liveUmsParam.put("userid", userid, 1);
        liveUmsParam.put("anchor", anchor, 2);
        liveUmsParam.put("roomber", roomber,3);
        liveUmsParam.put("typeid", typeid,4);
        liveUmsParam.put("objectid", objectid,5);
        UmsAnalytics.postEventWithShowParams("live_streaming_page_pk", liveUmsParam);
    }
    //直播PK【页面】vs点击时
    public static void live_streaming_page_pk_click(String userid, String anchor, String roomber, String typeid, String objectid) {
        // Click counterpart of the PK show event.
        LiveUmsParam liveUmsParam = createLiveUmsParam();
        liveUmsParam.put("userid", userid, 1);
        liveUmsParam.put("anchor", anchor, 2);
        liveUmsParam.put("roomber", roomber,3);
        liveUmsParam.put("typeid", typeid,4);
        liveUmsParam.put("objectid", objectid,5);
        UmsAnalytics.postEventWithParams("live_streaming_page_pk", liveUmsParam);
    }

    //直播投票【页面】展示时
    public static void live_streaming_page_vote_show(String userid, String anchor, String roomber, String typeid, String objectid) {
        // Show event for the vote. The click method adds classid as a sixth field.
        LiveUmsParam liveUmsParam = createLiveUmsParam();
        liveUmsParam.put("userid", userid, 1);
        liveUmsParam.put("anchor", anchor, 2);
        liveUmsParam.put("roomber", roomber,3);
        liveUmsParam.put("typeid", typeid,4);
        liveUmsParam.put("objectid", objectid,5);
        UmsAnalytics.postEventWithShowParams("live_streaming_page_vote", liveUmsParam);
    }
    //直播投票【页面】点击时
    public static void live_streaming_page_vote_click(String userid, String anchor, String roomber, String typeid, String objectid, String classid) {
        // Adds classid as field 6. Otherwise it is the same bundle as the vote show event.
        LiveUmsParam liveUmsParam = createLiveUmsParam();
        liveUmsParam.put("userid", userid, 1);
        liveUmsParam.put("anchor", anchor, 2);
        liveUmsParam.put("roomber", roomber,3);
        liveUmsParam.put("typeid", typeid,4);
        liveUmsParam.put("objectid", objectid,5);
        liveUmsParam.put("classid", classid,6);
        UmsAnalytics.postEventWithParams("live_streaming_page_vote", liveUmsParam);
    }
    //直播投票【页面】进入点击时
    public static void live_streaming_page_vote_enter_click(String userid, String anchor, String roomber, String typeid, String objectid) {
        // Separate event name "live_streaming_page_vote_enter", with the same five fields.
        LiveUmsParam liveUmsParam = createLiveUmsParam();
        liveUmsParam.put("userid", userid, 1);
        liveUmsParam.put("anchor", anchor, 2);
        liveUmsParam.put("roomber", roomber,3);
        liveUmsParam.put("typeid", typeid,4);
        liveUmsParam.put("objectid", objectid,5);
        UmsAnalytics.postEventWithParams("live_streaming_page_vote_enter", liveUmsParam);
    }




    /**
     * List-page tracking that builds bare LiveUmsParam objects, so the sector id is not added
     * automatically. Where a business field appears, the caller supplies it. userid comes from
     * UmsAnalytics.getUserId() instead of a parameter.
     */
    public static class LiveList {
        public static final String CLICK_ARTICLE_EVENT_BULLETILIST = "bulletin_first_list";
        public static final String ARITLCE_BULLETIN_ARTICLE_NAV = "aritlce_bulletin_article_nav";
        public static final String PV_ARITLCE_BULLETIN_ARTICLE_LIST = "aritlce_bulletin_article_list";

        /**
         * Calls pvBegin and pvEnd directly, bypassing begin_pv. This PV neither ends nor is ended
         * by the shared tracking above. objectId is used only when beginning, and true begins the
         * PV while false ends it.
         */
        public static void pvLiveListFragmentPV(boolean isPVBeginOrEnd, int objectId) {
            if (isPVBeginOrEnd) {
                LiveUmsParam liveUmsParam = new LiveUmsParam();
                liveUmsParam.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
                liveUmsParam.put("objectid", String.valueOf(objectId), 2);
                UmsAnalytics.pvBegin(PV_ARITLCE_BULLETIN_ARTICLE_LIST, liveUmsParam);
            } else {
                UmsAnalytics.pvEnd(PV_ARITLCE_BULLETIN_ARTICLE_LIST);
            }
        }
        /**
         * This overload goes through begin_pv, so it closes the currently tracked PV and becomes
         * the tracked one. end_pv or the next begin_pv closes it.
         */
        public static void pvLiveListFragmentPV( int objectId) {
            LiveUmsParam liveUmsParam = new LiveUmsParam();
            liveUmsParam.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
            liveUmsParam.put("objectid", String.valueOf(objectId), 2);
            begin_pv(PV_ARITLCE_BULLETIN_ARTICLE_LIST,liveUmsParam);
        }


        /**
         * position is field 2 and objectid field 3. Both ints are converted to decimal text.
         */
        public static void liveListTagItemClickPV(int objectId, int position) {
            UmsParams liveUmsParam = new LiveUmsParam();
            liveUmsParam.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
            liveUmsParam.put("position", String.valueOf(position), 2);
            liveUmsParam.put("objectid", String.valueOf(objectId), 3);
            UmsAnalytics.postEventWithParams(ARITLCE_BULLETIN_ARTICLE_NAV, liveUmsParam);
        }

        /**
         * Five numbered fields plus business, taken from the argument through the two-argument
         * put. Unlike addBusinessParam, a business of 0 is sent as "0".
         */
        public static void liveListItemClickPV(int objectId, int typeid, int position, int value, int business) {
            UmsParams liveUmsParam = new LiveUmsParam();
            liveUmsParam.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
            liveUmsParam.put("objectid", String.valueOf(objectId), 2);
            liveUmsParam.put("position", String.valueOf(position), 3);
            liveUmsParam.put("typeid", String.valueOf(typeid), 4);
            liveUmsParam.put("value", String.valueOf(value), 5);
            liveUmsParam.put("business", String.valueOf(business));
            UmsAnalytics.postEventWithParams(CLICK_ARTICLE_EVENT_BULLETILIST, liveUmsParam);
        }

        /**
         * Event name used only by createBulletinFoucsPicClick below.
         */
        public static final String BULLETIN_FOUCS_PIC = "bulletin_foucs_pic";
        /**
         * userId is passed unwrapped. business is always added as text, with no zero check.
         */
        public static void createBulletinFoucsPicClick(String userId, String position, int business) {
            LiveUmsParam liveUmsParam = new LiveUmsParam();
            liveUmsParam.put("userid", userId, 1);
            liveUmsParam.put("position", position, 2);
            liveUmsParam.put("business", String.valueOf(business));
            UmsAnalytics.postEventWithParams(BULLETIN_FOUCS_PIC, liveUmsParam);
        }

        public static final  String V400_ARTICLE_KEY = "v400_article";
        public static final String V460_ARTICLE_BULLETINPAGE_FROM_BULLETIN_LIST = "文章-快报最终页-来源-快报列表";

    }

    /**
     * Both constants hold the same string, so the grid page view and its item click are reported
     * under one name.
     */
    public static class LiveGrid {
        public static final String ARTICLE_CAR_SHOW_LIVE_LIST_PV = "article_car_show_live_list";
        public static final String ARTICLE_CAR_SHOW_LIVE_LIST_CLICK = "article_car_show_live_list";

        /**
         * Opens or closes the grid PV directly through UmsAnalytics with an empty bundle, outside
         * begin_pv's tracking. true begins the PV and false ends it.
         */
        public static void pvLiveGridFragmentPV(boolean isPVBeginOrEnd) {
            if (isPVBeginOrEnd) {
                LiveUmsParam liveUmsParam = new LiveUmsParam();
                UmsAnalytics.pvBegin(ARTICLE_CAR_SHOW_LIVE_LIST_PV, liveUmsParam);
            } else {
                UmsAnalytics.pvEnd(ARTICLE_CAR_SHOW_LIVE_LIST_PV);
            }
        }

        /**
         * The int passed as objectId is sent in the "roomber" field, followed by position.
         */
        public static void liveGridItemClickPV(int objectId, int position) {
            UmsParams liveUmsParam = new LiveUmsParam();
            liveUmsParam.put("roomber", String.valueOf(objectId), 1);
            liveUmsParam.put("position", String.valueOf(position), 2);
            UmsAnalytics.postEventWithParams(ARTICLE_CAR_SHOW_LIVE_LIST_CLICK, liveUmsParam);
        }
    }

    public static class LiveQuestion {
    	//问答直播竞猜PV页（live_que_ans_advan_pv）
        public static void live_que_ans_advan_pv(String roomber) {
            // Uses a bare LiveUmsParam and no sector prefix, but still goes through begin_pv.
            // Opening this PV ends whatever tracked PV was open.
            LiveUmsParam liveUmsParam = new LiveUmsParam();
            liveUmsParam.put("roomber", roomber, 1);
            begin_pv("live_que_ans_advan", liveUmsParam);
        }
        //问答直播过程版PV页（live_que_ans_live_pv）
        public static void live_que_ans_live_pv(String roomber) {
            // Second tracked PV for this group. Switching between the two methods ends one PV and
            // begins the other.
            LiveUmsParam liveUmsParam = new LiveUmsParam();
            liveUmsParam.put("roomber", roomber, 1);
            begin_pv("live_que_ans_live", liveUmsParam);
        }
        //竞猜版记录点击tab（live_que_ans_advan_log）
        public static void live_que_ans_advan_log_click(String roomber) {
            // The events in this group carry only roomber as field 1, with no business field.
            LiveUmsParam liveUmsParam = new LiveUmsParam();
            liveUmsParam.put("roomber", roomber, 1);
            UmsAnalytics.postEventWithParams("live_que_ans_advan_log", liveUmsParam);
        }
        //竞猜版记录点击邀请好友（live_que_ans_advan_invi）
        public static void live_que_ans_advan_invi_click(String roomber) {
            // Same single-field bundle, posted under "live_que_ans_advan_invi".
            LiveUmsParam liveUmsParam = new LiveUmsParam();
            liveUmsParam.put("roomber", roomber, 1);
            UmsAnalytics.postEventWithParams("live_que_ans_advan_invi", liveUmsParam);
        }
        //直播版记录点击-进入点击（live_que_ans_live_enter）
        public static void live_que_ans_live_enter_click(String roomber) {
            // Single roomber field, posted as a click.
            LiveUmsParam liveUmsParam = new LiveUmsParam();
            liveUmsParam.put("roomber", roomber, 1);
            UmsAnalytics.postEventWithParams("live_que_ans_live_enter", liveUmsParam);
        }


        //结束版记录点击-领取狗币（live_que_ans_end_cash）
        public static void live_que_ans_end_cash_click(String roomber) {
            // Single roomber field, posted under "live_que_ans_end_cash".
            LiveUmsParam liveUmsParam = new LiveUmsParam();
            liveUmsParam.put("roomber", roomber, 1);
            UmsAnalytics.postEventWithParams("live_que_ans_end_cash", liveUmsParam);
        }

        //无网版记录点击-重试（live_que_ans_no_net_retry）
        public static void live_que_ans_no_net_retry_click(String roomber) {
            // Single roomber field, posted under "live_que_ans_no_net_retry".
            LiveUmsParam liveUmsParam = new LiveUmsParam();
            liveUmsParam.put("roomber", roomber, 1);
            UmsAnalytics.postEventWithParams("live_que_ans_no_net_retry", liveUmsParam);
        }
        //记录点击-领取奖品（live_que_ans_bill_activity）
        public static void live_que_ans_bill_activity_click(String roomber) {
            // Single roomber field, posted as a click.
            LiveUmsParam liveUmsParam = new LiveUmsParam();
            liveUmsParam.put("roomber", roomber, 1);
            UmsAnalytics.postEventWithParams("live_que_ans_bill_activity", liveUmsParam);
        }
        //记录点击-回访地址（live_que_ans_fail_visit）
        public static void live_que_ans_fail_visit_click(String roomber) {
            // Single roomber field, posted under "live_que_ans_fail_visit".
            LiveUmsParam liveUmsParam = new LiveUmsParam();
            liveUmsParam.put("roomber", roomber, 1);
            UmsAnalytics.postEventWithParams("live_que_ans_fail_visit", liveUmsParam);
        }
        //记录点击-领取狗币
        public static void live_que_ans_end_wallet_click(String roomber) {
            // A different event name from live_que_ans_end_cash_click, though the bundle is the
            // same.
            LiveUmsParam liveUmsParam = new LiveUmsParam();
            liveUmsParam.put("roomber", roomber, 1);
            UmsAnalytics.postEventWithParams("live_que_ans_end_wallet", liveUmsParam);
        }
        //记录点击-题目回答（live_que_ans_answer）
        public static void live_que_ans_answer_click(String roomber) {
            // Single roomber field, posted under "live_que_ans_answer".
            LiveUmsParam liveUmsParam = new LiveUmsParam();
            liveUmsParam.put("roomber", roomber, 1);
            UmsAnalytics.postEventWithParams("live_que_ans_answer", liveUmsParam);
        }
        //记录点击-评论弹框-输入框获取焦点
        public static void live_que_ans_comm_click(String roomber) {
            // Click event for the comment box, with only roomber.
            LiveUmsParam liveUmsParam = new LiveUmsParam();
            liveUmsParam.put("roomber", roomber, 1);
            UmsAnalytics.postEventWithParams("live_que_ans_comm", liveUmsParam);
        }
        //记录点击-评论弹框-发送
        public static void live_que_ans_comm_send_click(String roomber) {
            // Separate event name from the focus event above, with the same bundle.
            LiveUmsParam liveUmsParam = new LiveUmsParam();
            liveUmsParam.put("roomber", roomber, 1);
            UmsAnalytics.postEventWithParams("live_que_ans_comm_send", liveUmsParam);
        }
        //记录展示-更新题目-弹框展示
        public static void live_que_ans_que_show(String roomber) {
            // Show variant, with only roomber.
            LiveUmsParam liveUmsParam = new LiveUmsParam();
            liveUmsParam.put("roomber", roomber, 1);
            UmsAnalytics.postEventWithShowParams("live_que_ans_que", liveUmsParam);
        }
        //记录展示-更新题目失败
        public static void live_que_ans_que_fail_show(String roomber) {
            // Show variant, with only roomber.
            LiveUmsParam liveUmsParam = new LiveUmsParam();
            liveUmsParam.put("roomber", roomber, 1);
            UmsAnalytics.postEventWithShowParams("live_que_ans_que_fail", liveUmsParam);
        }
        //答题成功页（live_que_ans_success）
        public static void live_que_ans_success_show(String roomber) {
            // Show variant, with only roomber.
            LiveUmsParam liveUmsParam = new LiveUmsParam();
            liveUmsParam.put("roomber", roomber, 1);
            UmsAnalytics.postEventWithShowParams("live_que_ans_success", liveUmsParam);
        }

        //结束答题页（live_que_ans_end）
        public static void live_que_ans_end_show(String roomber) {
            // Show variant, with only roomber.
            LiveUmsParam liveUmsParam = new LiveUmsParam();
            liveUmsParam.put("roomber", roomber, 1);
            UmsAnalytics.postEventWithShowParams("live_que_ans_end", liveUmsParam);
        }

        public static final int SHARE_TYPE_FRIEND = 64;
        public static final int SHARE_TYPE_REBIRTH = 65;
        public static final int SHARE_TYPE_TOPBAR = 66;
        // 分享事件点击（share_event_click）
        public static void share_event_click(String objecttypeid, String objectid, String seriesid, String specid){
            // The share events in this group take objecttypeid, objectid, seriesid and specid as
            // strings. seriesid here is the caller's value, not the shared mSeriesId.
            LiveUmsParam liveUmsParam = new LiveUmsParam();
            liveUmsParam.put("objecttypeid", objecttypeid, 1);
            liveUmsParam.put("objectid", objectid, 2);
            liveUmsParam.put("seriesid", seriesid, 3);
            liveUmsParam.put("specid", specid, 4);
            UmsAnalytics.postEventWithParams("share_event", liveUmsParam);
        }

        // 分享事件选择（share_type_selected）
        public static void share_type_selected(String objecttypeid, String objectid, String seriesid, String specid, String sharetype){
            // Adds sharetype as field 5 and posts through the select variant.
            LiveUmsParam liveUmsParam = new LiveUmsParam();
            liveUmsParam.put("objecttypeid", objecttypeid, 1);
            liveUmsParam.put("objectid", objectid, 2);
            liveUmsParam.put("seriesid", seriesid, 3);
            liveUmsParam.put("specid", specid, 4);
            liveUmsParam.put("sharetype", sharetype, 5);
            UmsAnalytics.postEventSelectWithParams("share_type", liveUmsParam);
        }

        // 分享返回状态（share_return_state）
        public static void share_return_state_success(String objecttypeid, String objectid, String seriesid, String specid, String sharetype){
            // Same five fields as share_type_selected, sent through the success variant under
            // "share_return_state".
            LiveUmsParam liveUmsParam = new LiveUmsParam();
            liveUmsParam.put("objecttypeid", objecttypeid, 1);
            liveUmsParam.put("objectid", objectid, 2);
            liveUmsParam.put("seriesid", seriesid, 3);
            liveUmsParam.put("specid", specid, 4);
            liveUmsParam.put("sharetype", sharetype, 5);
            UmsAnalytics.postEventWithSuccessParams("share_return_state", liveUmsParam);
        }

        /**
         * 宝箱展示
         */
        public static void live_que_jewel_show(String roomber) {
            // Show variant, with only roomber.
            LiveUmsParam liveUmsParam = new LiveUmsParam();
            liveUmsParam.put("roomber", roomber, 1);
            UmsAnalytics.postEventWithShowParams("live_que_jewel", liveUmsParam);
        }
        /**
         * 打开宝箱
         */
        public static void live_que_jewel_open_click(String roomber) {
            // Click event, with only roomber.
            LiveUmsParam liveUmsParam = new LiveUmsParam();
            liveUmsParam.put("roomber", roomber, 1);
            UmsAnalytics.postEventWithParams("live_que_jewel_open", liveUmsParam);
        }
        /**
         * 关闭宝箱（取消）
         */
        public static void live_que_jewel_close_click(String roomber) {
            // Click event, with only roomber.
            LiveUmsParam liveUmsParam = new LiveUmsParam();
            liveUmsParam.put("roomber", roomber, 1);
            UmsAnalytics.postEventWithParams("live_que_jewel_close", liveUmsParam);
        }
        /**
         * 宝箱打开失败
         */
        public static void live_que_jewel_open_fail_show(String roomber) {
            // Show variant, with only roomber.
            LiveUmsParam liveUmsParam = new LiveUmsParam();
            liveUmsParam.put("roomber", roomber, 1);
            UmsAnalytics.postEventWithShowParams("live_que_jewel_open_fail", liveUmsParam);
        }
        /**
         * 宝箱打开成功
         */
        public static void live_que_jewel_open_success_show(String roomber) {
            // Show variant, with only roomber.
            LiveUmsParam liveUmsParam = new LiveUmsParam();
            liveUmsParam.put("roomber", roomber, 1);
            UmsAnalytics.postEventWithShowParams("live_que_jewel_open_success", liveUmsParam);
        }
        /**
         * H5宝箱跳转展示
         */
        public static void live_que_jewel_open_h5_show(String roomber) {
            // Show variant, with only roomber.
            LiveUmsParam liveUmsParam = new LiveUmsParam();
            liveUmsParam.put("roomber", roomber, 1);
            UmsAnalytics.postEventWithShowParams("live_que_jewel_open_h5", liveUmsParam);
        }
        /**
         * H5宝箱点击跳转
         */
        public static void live_que_jewel_open_h5_go_click(String roomber) {
            // Click event, with only roomber.
            LiveUmsParam liveUmsParam = new LiveUmsParam();
            liveUmsParam.put("roomber", roomber, 1);
            UmsAnalytics.postEventWithParams("live_que_jewel_open_h5_go", liveUmsParam);
        }

        /**
         * 复活卡
         */
        public static void live_que_revive_click(String roomber) {
            // Click event, with only roomber.
            LiveUmsParam liveUmsParam = new LiveUmsParam();
            liveUmsParam.put("roomber", roomber, 1);
            UmsAnalytics.postEventWithParams("live_que_revive", liveUmsParam);
        }
        /**
         * 记录用户论坛话题状态（live_que_s_topic）
         */
        public static void live_que_s_topic_status() {
            // Sends an empty bundle through the status variant. No fields are set, not even
            // business.
            LiveUmsParam liveUmsParam = new LiveUmsParam();
            UmsAnalytics.postEventWithParamsStatus("live_que_s_topic", liveUmsParam);
        }


    }

    /**
     * Playback-quality reporting. The stored network info supplies network fields to
     * getLiveQualityBaseParams, and each report method merges a caller-built map into a base
     * bundle.
     */
    public static class LiveQuality {
        /**
         * Shared by every quality report. Until setNetInfoModel is called with a non-null model,
         * the network fields fall back to fixed placeholder text.
         */
        private static NetInfoModel mNetInfoModel = null;
        public static void setNetInfoModel(NetInfoModel model) {
            // Later calls replace the stored model, and null brings the placeholders back.
            mNetInfoModel = model;
        }

        //视频首帧时长（live_quality_first_frame_time）
        public static void live_quality_first_frame_time_click(Map<String, String> params) {
            // Starts from createLiveUmsParam, so business may already be present, then copies each
            // map entry with the unnumbered put. A null map sends only the base bundle. Entries
            // come in the map's own iteration order.
            LiveUmsParam liveUmsParam = createLiveUmsParam();
            if ( params != null ) {
                for ( Map.Entry<String, String> set : params.entrySet() ) {
                    liveUmsParam.put(set.getKey(), set.getValue());
                }
            }
            UmsAnalytics.postEventWithParams("live_quality_first_frame_time", liveUmsParam);
        }
        //直播播放失败（live_quality_play_failed）
        public static void live_quality_play_failed_click(Map<String, String> params) {
            // Same merge as the first-frame report, posted under "live_quality_play_failed".
            LiveUmsParam liveUmsParam = createLiveUmsParam();
            if ( params != null ) {
                for ( Map.Entry<String, String> set : params.entrySet() ) {
                    liveUmsParam.put(set.getKey(), set.getValue());
                }
            }
            UmsAnalytics.postEventWithParams("live_quality_play_failed", liveUmsParam);
        }
        //直播卡顿时长【news】（live_quality_kartun_time）
        public static void live_quality_kartun_time_click(Map<String , String> params) {
            // Same merge, posted under "live_quality_kartun_time".
            LiveUmsParam liveUmsParam = createLiveUmsParam();
            if ( params != null ) {
                for ( Map.Entry<String, String> set : params.entrySet() ) {
                    liveUmsParam.put(set.getKey(), set.getValue());
                }
            }
            UmsAnalytics.postEventWithParams("live_quality_kartun_time", liveUmsParam);
        }
        // 记录直播播放质量（播放）（live_quality_regular_report）
        public static void live_quality_regular_report_click(Map<String, String> params) {
            // Same merge, posted under "live_quality_regular_report".
            LiveUmsParam liveUmsParam = createLiveUmsParam();
            if ( params != null ) {
                for ( Map.Entry<String, String> set : params.entrySet() ) {
                    liveUmsParam.put(set.getKey(), set.getValue());
                }
            }
            UmsAnalytics.postEventWithParams("live_quality_regular_report", liveUmsParam);
        }

        /**
         * Returns an empty map for a null model. Otherwise it returns 14 string entries describing
         * the room, user, app, device and network. The result is a Map<String, String>, the type
         * the report methods above accept.
         */
        public static HashMap<String, String> getLiveQualityBaseParams(LiveRoomModel model) {
            HashMap<String, String> map = new HashMap<>();
            if ( model != null ) {
                String playtype = "";
                // The first matching check wins: preview gives "3", living or paused gives "2",
                // replay gives "1", and anything else gives "4". A model that reports both preview
                // and living is labeled "3".
                if ( model.isPreviewStatus() ) {
                    playtype = "3";
                }else if ( model.isLivingStatus() || model.isPauseStatus()) {
                    playtype = "2";
                }else if ( model.isReplayStatus() ) {
                    playtype = "1";
                }else {
                    playtype = "4";
                }
                // The numeric id is converted with String.valueOf. The route name is stored as
                // returned by the model.
                String roomid = String.valueOf(model.getId());
                String currentroute = model.getCurrentRouteName();
                // Wrapped in String.valueOf, so a null user id becomes the text "null".
                String userid = String.valueOf(UmsAnalytics.getUserId());
                // Fixed app identifier, the same for every report.
                String appid = "live.app.android";
                String appversion = PluginUtil.getVersionName();
                String imei = SystemUtil.getDeviceId(PluginContext.getInstance().getContext());
                String device = DeviceHelper.getDeviceMode();
                String devicesystem = DeviceHelper.getOSVersion();
                // Each placeholder's text equals its key, so "playip" is sent as "playip" when no
                // network info is stored.
                String playip = "playip";
                String publicip = "publicip";
                String dns = "dns";
                String carrieroperator = "carrieroperator";
                String city = "city";
                // All five network values are copied only when both the model and its data are
                // non-null. Each is copied as returned, so a missing field can become null in the
                // map.
                if ( mNetInfoModel != null && mNetInfoModel.getData() != null ) {
                    playip = mNetInfoModel.getData().getHost_ip();
                    publicip = mNetInfoModel.getData().getIp();
                    carrieroperator = mNetInfoModel.getData().getIsp();
                    city = mNetInfoModel.getData().getCity();
                    dns = mNetInfoModel.getData().getDns();
                }
                // A HashMap does not keep insertion order, so the order of these puts does not
                // decide the order of the report fields.
                map.put("roomid", roomid);
                map.put("userid", userid);
                map.put("currentroute", currentroute);
                map.put("playtype", playtype);
                map.put("appid", appid);
                map.put("appversion", appversion);
                map.put("imei", imei);
                map.put("device", device);
                map.put("devicesystem", devicesystem);
                map.put("playip", playip);
                map.put("publicip", publicip);
                map.put("dns", dns);
                map.put("carrieroperator", carrieroperator);
                map.put("city", city);
            }
            return map;
        }
    }

    //直播间礼物按钮展示（zhibo_giftbutton）
    public static void zhibo_giftbutton_show(String userid, String anchor, String roomber){
        // From here on, fields are added with the unnumbered put. The bundle carries userid,
        // anchor and roomber, plus business from the sector id.
        LiveUmsParam liveUmsParam = createLiveUmsParam();
        liveUmsParam.put("userid", userid);
        liveUmsParam.put("anchor", anchor);
        liveUmsParam.put("roomber", roomber);
        UmsAnalytics.postEventWithShowParams("zhibo_giftbutton",liveUmsParam);
    }


    //直播间礼物按钮点击（zhibo_giftbutton_click）
    public static void zhibo_giftbutton_click(String userid, String anchor, String roomber){
        // Posts "zhibo_giftbutton" as a click. The show method above posts the same name with the
        // same fields.
        LiveUmsParam liveUmsParam = createLiveUmsParam();
        liveUmsParam.put("userid", userid);
        liveUmsParam.put("anchor", anchor);
        liveUmsParam.put("roomber", roomber);
        UmsAnalytics.postEventWithParams("zhibo_giftbutton",liveUmsParam);
    }

    //直播间禮物按鈕點擊事件(zhibo_gift_click)
    public static void zhibo_gift_click(String userid, String anchor, String roomber){
        // Same three unnumbered fields, posted under "zhibo_gift".
        LiveUmsParam liveUmsParam = createLiveUmsParam();
        liveUmsParam.put("userid", userid);
        liveUmsParam.put("anchor", anchor);
        liveUmsParam.put("roomber", roomber);
        UmsAnalytics.postEventWithParams("zhibo_gift",liveUmsParam);
    }

    //直播间填写礼物数量点击（zhibo_tianxieliwushuliang_click）
    public static void zhibo_tianxieliwushuliang_click(String userid, String anchor, String roomber){
        // Same three unnumbered fields, posted as a click.
        LiveUmsParam liveUmsParam = createLiveUmsParam();
        liveUmsParam.put("userid", userid);
        liveUmsParam.put("anchor", anchor);
        liveUmsParam.put("roomber", roomber);
        UmsAnalytics.postEventWithParams("zhibo_tianxieliwushuliang",liveUmsParam);
    }

    //直播间點擊發送禮物事件(zhibo_fasongliwu_click)
    public static void zhibo_fasongliwu_click(String userid, String anchor, String roomber){
        // Same three unnumbered fields, posted under "zhibo_fasongliwu".
        LiveUmsParam liveUmsParam = createLiveUmsParam();
        liveUmsParam.put("userid", userid);
        liveUmsParam.put("anchor", anchor);
        liveUmsParam.put("roomber", roomber);
        UmsAnalytics.postEventWithParams("zhibo_fasongliwu",liveUmsParam);
    }

    //直播間點擊充值按鈕(zhibo_chongzhi_click)
    public static void zhibo_chongzhi_click(String userid, String anchor, String roomber){
        // Same three unnumbered fields, posted under "zhibo_chongzhi".
        LiveUmsParam liveUmsParam = createLiveUmsParam();
        liveUmsParam.put("userid", userid);
        liveUmsParam.put("anchor", anchor);
        liveUmsParam.put("roomber", roomber);
        UmsAnalytics.postEventWithParams("zhibo_chongzhi",liveUmsParam);
    }

    //直播间选择充值金额点击（zhibo_chongzhijine）
    public static void zhibo_chongzhijine_click(String userid, String anchor, String roomber){
        // Same three unnumbered fields, posted under "zhibo_chongzhijine".
        LiveUmsParam liveUmsParam = createLiveUmsParam();
        liveUmsParam.put("userid", userid);
        liveUmsParam.put("anchor", anchor);
        liveUmsParam.put("roomber", roomber);
        UmsAnalytics.postEventWithParams("zhibo_chongzhijine",liveUmsParam);
    }

    //直播间確認充值按鈕點 (zhibo_querenchongzhi_click)
    public static void zhibo_querenchongzhi_click(String userid, String anchor, String roomber){
        // Same three unnumbered fields, posted under "zhibo_querenchongzhi".
        LiveUmsParam liveUmsParam = createLiveUmsParam();
        liveUmsParam.put("userid", userid);
        liveUmsParam.put("anchor", anchor);
        liveUmsParam.put("roomber", roomber);
        UmsAnalytics.postEventWithParams("zhibo_querenchongzhi",liveUmsParam);
    }


    //直播间礼物发送成功（zhibo_gift_send）
    public static void zhibo_gift_send_success(String userid, String anchor, String roomber, String id) {
        // Adds giftid from the id argument as a fourth unnumbered field and sends through the
        // success variant.
        LiveUmsParam liveUmsParam = createLiveUmsParam();
        liveUmsParam.put("userid", userid);
        liveUmsParam.put("anchor", anchor);
        liveUmsParam.put("roomber", roomber);
        liveUmsParam.put("giftid", id);
        UmsAnalytics.postEventWithSuccessParams("zhibo_gift_send",liveUmsParam);
    }

    /**
     * 直播横幅外链展示
     */
    public static void app_zhibo_hengfuwailian_show(){
        // The bundle holds only what createLiveUmsParam adds, so it is empty unless a sector id is
        // set.
        LiveUmsParam liveUmsParam = createLiveUmsParam();
        UmsAnalytics.postEventWithShowParams("app_zhibo_hengfuwailian",liveUmsParam);
    }

    /**
     * 运营位banner点击事件
     */
    public static void app_zhibo_hengfuwailian_click(){
        // Click counterpart of the show event above, with the same name and the same possibly
        // empty bundle.
        LiveUmsParam liveUmsParam = createLiveUmsParam();
        UmsAnalytics.postEventWithParams("app_zhibo_hengfuwailian",liveUmsParam);
    }




}
