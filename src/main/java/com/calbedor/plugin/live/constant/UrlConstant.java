/*
 * Holds the plugin's endpoint URLs as static strings, most formed by appending a path to HOST.
 * HOST is chosen once, when this class initialises, from AppConfig.isDebug, which is itself read
 * from LiveSpHelper. Every HOST-based URL therefore follows that flag as it stood at first access.
 * A few entries are complete absolute URLs, a bare path or a format template, and none of these
 * changes with the flag.
 */
package com.calbedor.plugin.live.constant;

public class UrlConstant {
    /**
     * Debug selects plain http and otherwise https, on the same host name. Because isDebug is not
     * a constant, this and every string built from HOST are computed at class initialisation
     * rather than inlined into callers.
     */
    public static final String HOST = AppConfig.isDebug ? "http://backend.example" : "https://backend.example";

    public static final String GET_RONGYUN_TOKEN_URL = HOST + "/api/live/rongcloud";

    public static final String GET_CHAT_MESSAGE_URL = HOST + "/api/live/messages";

    // 聊天室拉取消息 / 发送消息
    public static final String IM_GET_MESSAGE = HOST + "/api/live/im/messages";

    public static final String IM_ADD_MESSAGE = HOST + "/api/live/im/addmessage";

    public static final String GET_LIVE_ROOM_URL = HOST + "/api/live/room";

    public static final String GET_LIVE_SIMPLE_ROOM_URL = HOST + "/api/live/viewerstats";

    public static final String GET_LIVE_NEW_MESSAGE_URL = HOST + "/api/live/NewMessagesByPage";

    public static final String GET_LIVE_SUBSCRIBE = HOST + "/api/live/SubscribeRoomStart";

    public static final String GET_REPLAY_COMMENT_LIST = HOST + "/api/live/Comments";

    public static final String GET_USER_INFO = HOST + "/api/live/GetCarListV2";

    public static final String GET_REPLAY_CHATHISTORY_LIST = HOST + "/api/live/CommentChats";

    /**
     * This is only a path with no host, since it is not joined to HOST; the base must come from
     * wherever it is used.
     */
    public final static String URL_REPLY_CHAT_HISTORY = "/news/chatdetail.ashx";

    // 请求直播列表详情地址
    public static final String GET_LIVE_LIST = HOST + "/api/live/GetFastNewsListV2";

    public static final String GET_LIVE_ROOMS_COMMON = HOST + "/api/live/GetLiveRoomsCommon";

    //    图文直播列表
    public static final String GET_PIC_TEXT_LIST = HOST + "/api/live/GetFastNewsMessages";

    public static final String GET_LIKE_IMGS=HOST+"/api/live/GetLikeImgs";

    /**
     * 查询网络
     */
    public static final String NETINFO = "http://ip.taobao.com/service/getIpInfo.php";

    /**
     * The heartbeat, rank and outer-link endpoints sit under /japi/100 and /japi/200 rather than
     * /api/live.
     */
    public static final String HEARTBEAT_SEND = HOST + "/japi/100/heartbeat/send";
    public static final String HEARTBEAT_SENDSPEED = HOST + "/japi/100/heartbeat/sendspeed";

    public static final String GETLIVEMSGRANKS = HOST + "/japi/200/live/getlivemsgranks";
    public static final String GETLIVEOUTERLINK = HOST + "/japi/200/live/getliveouterlink";

    public static final String ADDREPLAYLIVEMSG = HOST + "/api/live/AddReplayLiveMsg";

    public static final String ADDLIVESUBVIDEOMSG = HOST + "/api/live/AddLiveSubVideoMsg";

    public static final String GETLIVESUBVIDEOMSGS = HOST + "/api/live/GetLiveSubVideoMsgs";

    public static final String CHECKFORBIDSPEAKING = HOST + "/api/live/CheckForbidSpeaking";

    public static final String GETFORCASTROOMS = HOST + "/api/live/GetForcastRooms";

    public static final String GETLIVEGIFTSFORFREE = HOST + "/api/live/GetLiveGiftsForFree";

    /***
     * 关注
     */
    public static final String FOLLOW = HOST + "/api/live/follow";

    /***
     * 取消关注
     */
    public static final String UNFOLLOW = "https://relations.example/api/Relations/UnFollower";

    /**
     * UNFOLLOW above is an absolute URL on another host, so unlike FOLLOW it stays https whatever
     * the debug flag.
     */
    public static final String GET_RELATIONSHIPS = HOST + "/api/live/GetRelationships";

    public static final String UPDATE_NAME_AVATER = HOST + "/api/live/GetUser";

    /**
     * 获取竞猜和PK的合集
     */
    public static final String GET_VOTE_PK_SUBJECTS = HOST + "/api/live/GetVotePkSubjects";
    public static final String ADD_VOTE_PK_SUBJECTS = HOST + "/api/live/AddVotePkSubject";

    public static final String GET_ROOM_USER = HOST + "/api/live/GetRoomUser";

    public static final String SHARE_Img_URL = "http://images.example/newsdfs/g15/M05/6F/75/600x600_1_q30_share.jpg";
    public static final String SHARE_TARGET_URL = "http://mobile.example/live/%1$d";

    public static final String GET_LIVE_TIPS_RESULT = HOST + "/api/live/GetLiveTipsResult";

    /**
     * 	直播获取当前直播间信息
     */
    public static final String GET_FAST_NEWS_TIP = HOST + "/api/live/GetFastNewsTip";
    public static final String GET_BALANCE_BYUSER = HOST + "/api/live/GetBalanceByUser";
    public static final String AUTO_LIVE_PAY = HOST + "/api/live/autolivepay";
    public static final String GETGIFTSFORLIVEROOM = HOST + "/api/live/GetGiftsForLiveRoom";
    public static final String SUBMITLIVEGIFT = HOST + "/api/live/submitLiveGift";

    /**
     * This is absolute, not HOST-based, so it ignores the debug flag, like the agreement and
     * comment URLs below.
     */
    public static final String APPLIVEEXPRESSION="http://static.example/pckuaibao/img/live/app/default.zip";

    /*
     * 充值协议
     * */
    public static final String RECHARGE_AGREEMENT = "https://portal.example/about/agreement.html";

    public static final String LIVE_COMMENT_URL = "https://comments.example/api/createapp.json";

    public static final String LIVE_COMMENT_PRAISE_URL = "https://comments.example/2/api/comments/upcommentapp.json";
}
