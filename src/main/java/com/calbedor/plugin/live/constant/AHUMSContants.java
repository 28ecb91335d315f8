/*
 * Defines only public static final string fields. Each one is set from a lowercase snake_case
 * literal, so nothing is computed and no state changes at run time. Because every field is a
 * compile-time constant, javac copies its value into the classes that use it. A changed value
 * therefore reaches only the classes that are recompiled. Suffixes in the Java names, such as
 * CLICK, SHOW, PV and STATUS, never appear in the values. Several CLICK and SHOW pairs hold the
 * very same string.
 */
package com.calbedor.plugin.live.constant;

/**
 * Only static members are declared, so fields are read as AHUMSContants.NAME without creating an
 * instance.
 */
public class AHUMSContants {
	/*
	 * -----------------------------------常量参数-----------------------------------
	 */
	public static final String VALUE = "value";
	public static final String TIMES = "times";
	public static final String PV = "pv";
	public static final String LOCK_SCREEN = "lock_screen";
	public static final String ISLIVEPAGE = "islivepage";
	/**
	 * From here on the names carry words that the strings lack. SHARE_TYPE_SELECTED holds just
	 * share_type, and the SUCCESS and CLICK constants below hold share_return_state and
	 * share_event. Only the string value exists at run time.
	 */
	public static final String SHARE_TYPE_SELECTED = "share_type";
	public static final String SHARE_RETURN_STATE_SUCCESS = "share_return_state";
	public static final String SHARE_EVENT_CLICK = "share_event";

	//详情页分享按钮点击
	public static final String STREAMING_SHARE = "streaming_share";
	/**
	 * The value adds _platform to streaming_share, so the two are distinct strings despite the
	 * shared prefix.
	 */
	public static final String STREAMING_SHARE_PLATFORM = "streaming_share_platform";
	
	//关注，取消关注
	public static final String FOLLOW_AND_UNFOLLOW_CLICK = "live_streaming_page_focus";

	/*
     * 视频流媒体的
	 */
	public static final String MODEL = "model";
	public static final String TYPEID = "typeid";
	/**
	 * TYPEID2 holds typeid2, which is a separate key from TYPEID's typeid.
	 */
	public static final String TYPEID2 = "typeid2";
	public static final String BUSINESS = "business";
	public static final String SESSIONID = "sessionid";
	public static final String SERIESID = "seriesid";
	public static final String OBJECTID = "objectid";
	public static final String USER_ID = "userid";
	public static final String ROOMBER = "roomber";
	public static final String CLASSID = "classid";
	public static final String POSITION = "position";
	public static final String ANCHOR = "anchor";
	//直播点击赠送礼物按钮
	public static final String ZHIBO_GIFT_CLICK = "zhibo_gift";
	/**
	 * The value is zhibo_gift_send. It differs from ZHIBO_GIFT_CLICK's zhibo_gift by one suffix
	 * and carries no success part.
	 */
	public static final String ZHIBO_GIFT_SEND_SUCCESS = "zhibo_gift_send";
	public static final String GIFTID = "giftid";
	public static final String ZHIBO_QUERENCHONGZHI_CLICK = "zhibo_querenchongzhi";

	public static final String ZHIBO_CHONGZHIJINE_CLICK = "zhibo_chongzhijine";
	public static final String ZHIBO_CHONGZHI_CLICK = "zhibo_chongzhi";

	//橫屏送礼物按钮点击自定义数量
	public static final String ZHIBO_TIANXIELIWUSHULIANG_CLICK = "zhibo_tianxieliwushuliang";

	//横屏“送礼物”按钮
	public static final String ZHIBO_FASONGLIWU_CLICK = "zhibo_fasongliwu";

	/*
     * 送礼物按钮 start
	 */
	public static final String APP_ZHIBO_HENGFUWAILIAN_CLICK ="app_zhibo_hengfuwailian";

	/**
	 * This is the same literal as APP_ZHIBO_HENGFUWAILIAN_CLICK above, so the value cannot tell
	 * show from click. Using both as case labels in one switch would not compile, because Java
	 * rejects duplicate constant labels.
	 */
	public static final String APP_ZHIBO_HENGFUWAILIAN_SHOW ="app_zhibo_hengfuwailian";

	public static final String ZHIBO_GIFTBUTTON_SHOW = "zhibo_giftbutton";

	/**
	 * This equals ZHIBO_GIFTBUTTON_SHOW, so equals returns true between them and a map keyed by
	 * these strings holds one entry for both.
	 */
	public static final String ZHIBO_GIFTBUTTON_CLICK = "zhibo_giftbutton";
	/*
     送礼物操作 end
	 */
    /*--------------------------------------直播 --------------------------------------------*/
	/**
	 *直播预热页
	 */
	public static final String ADVANCE_NOTICE_PAGE = "advance_notice_page";
	/**
	 * The four VCR values each extend advance_notice_page with _vcr_, so a startsWith test on
	 * ADVANCE_NOTICE_PAGE matches them too.
	 */
	public static final String ADVANCE_NOTICE_PAGE_VCR_BEGIN = "advance_notice_page_vcr_begin";
	public static final String ADVANCE_NOTICE_PAGE_VCR_END = "advance_notice_page_vcr_end";
	public static final String ADVANCE_NOTICE_PAGE_VCR_STOP = "advance_notice_page_vcr_stop";
	public static final String ADVANCE_NOTICE_PAGE_VCR_REPLAY = "advance_notice_page_vcr_replay";

	//直播画质状态统计
	/**
	 *vcr播放 首帧加载时长、播放失败率（只要有播放器的页面都需要统计）
	 */
	public static final String LIVE_QUALITY_FIRST_FRAME_TIME_CLICK = "live_quality_first_frame_time";
	/**
	 * The CLICK suffix is absent from these quality values; each is live_quality_ followed by its
	 * own word.
	 */
	public static final String LIVE_QUALITY_KARTUN_TIME_CLICK = "live_quality_kartun_time";
	public static final String LIVE_QUALITY_REGULAR_REPORT_CLICK = "live_quality_regular_report";
	public static final String LIVE_QUALITY_PLAY_FAILED_CLICK = "live_quality_play_failed";

	public static final String LIVE_STREAMING_PAGE_VOTE_CLICK = "live_streaming_page_vote";
	/**
	 * This shares live_streaming_page_vote with the click constant above. The enter key below adds
	 * _enter and stays distinct.
	 */
	public static final String LIVE_STREAMING_PAGE_VOTE_SHOW= "live_streaming_page_vote";

	public static final String LIVE_STREAMING_PAGE_VOTE_ENTER_CLICK = "live_streaming_page_vote_enter";

	public static final String LIVE_STREAMING_PAGE_PK_CLICK = "live_streaming_page_pk";
	/**
	 * The PK show and click constants likewise resolve to one string.
	 */
	public static final String LIVE_STREAMING_PAGE_PK_SHOW = "live_streaming_page_pk";

	public static final String LIVE_STREAMING_VERTICAL_PAGE = "live_streaming_vertical_page";
	public static final String LIVE_STREAMING_FULL_PAGE = "live_streaming_full_page";

	//       底部tab曝光
	public static final String OVER_SOWING_TAB_COPY_SHOW = "over_sowing_tab_copy";
	/**
	 * Each bottom-tab show and click pair from here repeats one value. OVER_SOWING_TAB_PIC_CLICK
	 * is the only one of these with no show twin.
	 */
	public static final String OVER_SOWING_TAB_COPY_CLICK = "over_sowing_tab_copy";

	public static final String OVER_SOWING_TAB_CHAT_REPLY_SHOW ="over_sowing_tab_chat_reply";
	public static final String OVER_SOWING_TAB_CHAT_REPLY_CLICK ="over_sowing_tab_chat_reply";

	public static final String OVER_SOWING_TAB_CHAT_COPY_SHOW = "over_sowing_tab_chat_copy";
	public static final String OVER_SOWING_TAB_CHAT_COPY_CLICK = "over_sowing_tab_chat_copy";
	public static final String OVER_SOWING_TAB_PIC_CLICK = "over_sowing_tab_pic";

	/**
	 * *****************************************视频流媒体******************************************
	 * */

	//视频流状态
	//    视屏流PV
	public static final String STREAMING_DETAILS_PAGE_PV = "streaming_details_page";
	/**
	 * Like CLICK and SHOW, PV lives only in the Java name: STREAMING_DETAILS_PAGE_PV above holds
	 * streaming_details_page.
	 */
	public static final String STREAMING_VIDEO_COMMENT_PAGE = "streaming_video_comment_page";
	public static final String STREAMING_PAUSE_PLAY = "streaming_pause_play";
	public static final String OVER_SOWING_STREAMING_BULLET = "over_sowing_streaming_bullet";
	/**
	 * over_sowing is the prefix of many values in this group, such as over_sowing_start and
	 * over_sowing_pause, so a startsWith test on OVER_SOWING would match all of them.
	 */
	public static final String OVER_SOWING = "over_sowing";

	public static final String STREAMING_THUMBS_UP = "streaming_thumbs_up";
	public static final String STREAMING_CLEAR_SCREEN = "streaming_clear_screen";
	public static final String OVER_SOWING_VIDEO_SPEED_BW = "over_sowing_video_speed_bw";
	public static final String STREAMING_COMMENT_IMPORT_PAGE = "streaming_comment_import_page";
	public static final String STREAMING_COMMENT_UPLOAD = "streaming_comment_upload";
	public static final String OVER_SOWING_PAUSE = "over_sowing_pause";
	public static final String STREAMING_SMALL_WINDOW = "streaming_small_window";
	public static final String OVER_SOWING_VIDEO_MENU = "over_sowing_video_menu";
	public static final String OVER_SOWING_PLAY_MENU = "over_sowing_play_menu";
	public static final String OVER_SOWING_START = "over_sowing_start";
	public static final String OVER_SOWING_END = "over_sowing_end";
	public static final String STREAMING_BULLET = "streaming_bullet";
	public static final String STREAMING_VIDEO_PAGE_SURPRISE_SHOW = "streaming_video_page_surprise";
	public static final String STREAMING_VIDEO_PAGE_PENDANT_CLICK = "streaming_video_page_pendant";
	public static final String STREAMING_RELATED = "streaming_related";

	public static final String SUBSCRIPTION_ON = "subscription_on";
	/**
	 * The value is subscription_on plus _tab, making it a separate key from SUBSCRIPTION_ON.
	 */
	public static final String SUBSCRIPTION_ON_TAB = "subscription_on_tab";

	public static final String OVER_SOWING_PIC_VIEW_PV = "over_sowing_pic_view";

	/**
	 * All the keys from here through LIVE_QUE_S_TOPIC_STATUS share the live_que_ prefix. Most add
	 * ans_, while the revive, jewel and s_topic ones do not.
	 */
	public static final String LIVE_QUE_ANS_BILL_ACTIVITY_CLICK = "live_que_ans_bill_activity";
	public static final String LIVE_QUE_ANS_END_SHOW = "live_que_ans_end";
	public static final String LIVE_QUE_ANS_END_WALLET_CLICK = "live_que_ans_end_wallet";
	public static final String LIVE_QUE_ANS_END_CASH_CLICK = "live_que_ans_end_cash";
	public static final String LIVE_QUE_ANS_LIVE_PV = "live_que_ans_live";
	public static final String LIVE_QUE_ANS_COMM_CLICK = "live_que_ans_comm";
	public static final String LIVE_QUE_ANS_SUCCESS_SHOW = "live_que_ans_success";
	public static final String LIVE_QUE_ANS_ANSWER_CLICK = "live_que_ans_answer";
	public static final String LIVE_QUE_ANS_COMM_SEND_CLICK = "live_que_ans_comm_send";
	public static final String LIVE_QUE_ANS_ADVAN_PV = "live_que_ans_advan";
	public static final String LIVE_QUE_ANS_ADVAN_INVI_CLICK = "live_que_ans_advan_invi";
	public static final String LIVE_QUE_ANS_ADVAN_LOG_CLICK = "live_que_ans_advan_log";
	public static final String LIVE_QUE_REVIVE_CLICK = "live_que_revive";

	public static final String LIVE_QUE_ANS_LIVE_ENTER_CLICK = "live_que_ans_live_enter";
	public static final String LIVE_QUE_JEWEL_SHOW = "live_que_jewel";
	public static final String LIVE_QUE_JEWEL_CLOSE_CLICK = "live_que_jewel_close";
	public static final String LIVE_QUE_JEWEL_OPEN_CLICK = "live_que_jewel_open";
	/**
	 * LIVE_QUE_JEWEL_OPEN_CLICK's value live_que_jewel_open is the stem of this and the next three
	 * values, so a startsWith test on it matches them as well.
	 */
	public static final String LIVE_QUE_JEWEL_OPEN_FAIL_SHOW = "live_que_jewel_open_fail";
	public static final String LIVE_QUE_JEWEL_OPEN_H5_GO_CLICK = "live_que_jewel_open_h5_go";
	public static final String LIVE_QUE_JEWEL_OPEN_H5_SHOW = "live_que_jewel_open_h5";
	public static final String LIVE_QUE_JEWEL_OPEN_SUCCESS_SHOW = "live_que_jewel_open_success";
	public static final String LIVE_QUE_ANS_FAIL_VISIT_CLICK = "live_que_ans_fail_visit";
	public static final String LIVE_QUE_ANS_NO_NET_RETRY_CLICK = "live_que_ans_no_net_retry";
	public static final String LIVE_QUE_ANS_QUE_SHOW = "live_que_ans_que";
	public static final String LIVE_QUE_ANS_QUE_FAIL_SHOW = "live_que_ans_que_fail";

	/**
	 * STATUS is absent from the value, which is just live_que_s_topic.
	 */
	public static final String LIVE_QUE_S_TOPIC_STATUS = "live_que_s_topic";
	public static final String CONTENT_CHAT_ROOM = "content_chat_room";

	public static final String BULLETIN_FIRST_LIST_HOT_STREAMING_CLICK = "bulletin_first_list_hot_streaming";
	public static final String BULLETIN_FOUCS_PIC = "bulletin_foucs_pic";
	public static final String STREAMING_EMOTICON_DOWNLOAD_STATUS = "streaming_emoticon_download";
	public static final String STREAMING_VIDEO_PLAY_KARTUN = "streaming_video_play_kartun";
	public static final String STREAMING_VIDEO_STOP_TAB = "streaming_video_stop_tab";
	public static final String STREAMING_VIDEO_PLAY_TIME_STATUS = "streaming_video_play_time";
	public static final String STREAMING_VIDEO_END = "streaming_video_end";
	public static final String STREAMING_VIDEO_START = "streaming_video_start";
	/**
	 * Start, stop and end are three separate values. STREAMING_VIDEO_STOP_TAB above holds
	 * streaming_video_stop_tab, which begins with this stop value.
	 */
	public static final String STREAMING_VIDEO_STOP = "streaming_video_stop";
	public static final String OVER_SOWING_VIDEO_VOICE = "over_sowing_video_voice";
	public static final String OVER_SOWING_VIDEO_BRIGHTNESS = "over_sowing_video_brightness";

	/**
	 * These tab keys keep _tab in their values but drop the CLICK suffix.
	 * STREAMING_RECHARGE_PAGE_PV likewise holds only streaming_recharge_page.
	 */
	public static final String STREAMING_GIFT_TAB_CLICK = "streaming_gift_tab";
	public static final String STREAMING_RECHARGE_PAGE_PV = "streaming_recharge_page";
	public static final String STREAMING_RECHARGE_TAB_CLICK = "streaming_recharge_tab";
	public static final String STREAMING_EMOTICON_TAB_CLICK = "streaming_emoticon_tab";
	public static final String STREAMING_DETAILS_TAB_CLICK = "streaming_details_tab";
}
