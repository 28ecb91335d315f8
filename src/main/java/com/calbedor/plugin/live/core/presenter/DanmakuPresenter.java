/*
 * Drives a DanmakuView for live and replay playback. Live chat messages enter through addDanmaku,
 * which drops non-text, empty and system messages and styles the rest by sender. For replay, the
 * player calls getCommentDataForTime once a second. That call fetches a window of messages keyed
 * by second into mReplayMessages ahead of playback, guarded by mLoading and mLoadedEndSecond. It
 * then takes that second's list and posts each message to addDanmaku on the main-thread handler.
 * onDestroy sets mDestroy and cancels requests; after that, addDanmaku, getCommentDataForTime and
 * late responses return early.
 */
package com.calbedor.plugin.live.core.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;

import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.plugin.live.chatroom.MessageUser;
import com.calbedor.plugin.live.chatroom.MessageUtil;
import com.calbedor.plugin.live.chatroom.message.ChatMessage;
import com.calbedor.plugin.live.chatroom.message.ReplyMessage;
import com.calbedor.plugin.live.chatroom.message.TextMessage;
import com.calbedor.plugin.live.core.BasePresenter;
import com.calbedor.plugin.live.entity.ChatRoomMessageModel;
import com.calbedor.plugin.live.entity.DanmakuModel;
import com.calbedor.plugin.live.entity.LiveRoomModel;
import com.calbedor.plugin.live.entity.LiveSubVideoModel;
import com.calbedor.plugin.live.servant.GetChatMessageServant;
import com.calbedor.plugin.live.servant.GetLiveSubVideoMsgsServant;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.ui.widget.DanmakuView;

/**
 * 弹幕Presenter
 * 直播弹幕来自聊天室消息(addDanmaku)；回放弹幕按播放时间分段从服务器加载(getCommentDataForTime)，
 * 播到某一秒时把该秒的消息放到弹幕层上。
 */
public class DanmakuPresenter implements BasePresenter {

    /** 整片(按房间)的回放弹幕 */
    private static final int VIDEO_TYPE_FULL = 1;
    /** 每次加载的时间段长度(秒) */
    private static final int LOAD_SECONDS = 60;
    /** 距已加载的末尾还有这么多秒时加载下一段 */
    private static final int PRELOAD_SECONDS = 10;
    /**
     * Used both to parse the room's real start time and to format the window bounds sent with
     * full-video requests.
     */
    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /** 弹幕开关，全局共享(横竖屏、各页面一致) */
    private static boolean sIsShowDanmuView = true;

    private Context mContext;
    private DanmakuView mDanmakuView;
    /**
     * Uses the main looper, so delayed replay messages reach the view on the UI thread;
     * removeCallbacksAndMessages(null) drops all of them at once.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mDestroy = false;

    private LiveRoomModel mLiveRoomModel;
    private LiveSubVideoModel mLiveSubVideoModel;

    private GetChatMessageServant mGetChatMessageServant;
    private GetLiveSubVideoMsgsServant mGetLiveSubVideoMsgsServant;
    /** 已加载、尚未展示的回放弹幕，key 为播放秒数 */
    private Map<String, List<ChatRoomMessageModel>> mReplayMessages = new HashMap<String, List<ChatRoomMessageModel>>();
    /** 已加载(或正在加载)时间段的末尾(秒)，-1 表示还没有加载 */
    private long mLoadedEndSecond = -1;
    /**
     * True from the start of a request until its response, failure or cancel, which blocks a new
     * request while one is out.
     */
    private boolean mLoading = false;

    public DanmakuPresenter(Context context, DanmakuView danmakuView) {
        mContext = context;
        mDanmakuView = danmakuView;
    }

    public static boolean isShowDanmuView() {
        return sIsShowDanmuView;
    }

    public static void setIsShowDanmuView(boolean isShowDanmuView) {
        sIsShowDanmuView = isShowDanmuView;
    }

    public void setLiveRoomModel(LiveRoomModel liveRoomModel) {
        mLiveRoomModel = liveRoomModel;
    }

    public void setLiveSubVideoModel(LiveSubVideoModel liveSubVideoModel) {
        mLiveSubVideoModel = liveSubVideoModel;
    }

    /**
     * 添加一条直播弹幕(文字消息和回复消息)
     */
    public void addDanmaku(ChatMessage chatMessage) {
        // Messages that arrive while the view is hidden are dropped, not queued.
        if (mDestroy || chatMessage == null || !isShow()) {
            return;
        }
        // Only text and reply messages give content. For any other type, content stays null and
        // the check below drops the message.
        String content = null;
        if (chatMessage instanceof TextMessage) {
            content = ((TextMessage) chatMessage).getContent();
        } else if (chatMessage instanceof ReplyMessage) {
            content = ((ReplyMessage) chatMessage).getReplyContent();
        }
        MessageUser user = chatMessage.getUser();
        if (TextUtils.isEmpty(content) || MessageUtil.isSystem(user)) {
            return;
        }
        DanmakuModel danmakuModel;
        // Manager is checked before self, so a manager's own message gets manager styling.
        if (MessageUtil.isManager(user)) {
            danmakuModel = DanmakuModel.createManagerDanmaku(mContext, content);
        } else if (MessageUtil.isSelf(user)) {
            danmakuModel = DanmakuModel.createSelfDanmaku(mContext, content);
        } else {
            danmakuModel = DanmakuModel.createPublicDanmaku(mContext, content);
        }
        BaseDanmaku danmaku = new BaseDanmaku();
        danmaku.text = danmakuModel.getContent();
        danmaku.textColor = danmakuModel.getTextColor();
        // The size is in sp and becomes pixels through the scaled density: 16 sp at a scaled
        // density of 3.0 gives 48 px.
        danmaku.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, danmakuModel.getTextSize(),
                mContext.getResources().getDisplayMetrics());
        danmaku.tag = danmakuModel.getType();
        mDanmakuView.addDanmaku(danmaku);
    }

    /**
     * 回放时每秒调用：展示第 second 秒的弹幕，并在需要时加载后面一段时间的弹幕
     *
     * @param isFirstLoad 第一次加载(换片或拖动进度后)，丢弃已加载的弹幕，从 second 开始重新加载
     * @param second      当前播放位置(秒)
     * @param videoType   1 整片；2 分片
     */
    public void getCommentDataForTime(boolean isFirstLoad, long second, int videoType) {
        if (mDestroy) {
            return;
        }
        // A fresh start cancels the request in flight, drops posted messages not yet shown,
        // empties the cache and forgets the loaded end. The check below then loads from second.
        if (isFirstLoad) {
            cancelRequest();
            mHandler.removeCallbacksAndMessages(null);
            mReplayMessages.clear();
            mLoadedEndSecond = -1;
        }
        // Loads when nothing is loaded, or once playback is within PRELOAD_SECONDS of the loaded
        // end: with the end at 60, second 50 triggers loading and second 49 does not.
        if (!mLoading && (mLoadedEndSecond < 0 || second >= mLoadedEndSecond - PRELOAD_SECONDS)) {
            // Continues from the loaded end so that windows join, unless playback is already past
            // it. With the end at 60, second 50 requests 60..120 and second 95 requests 95..155.
            long startSecond = mLoadedEndSecond < 0 || mLoadedEndSecond < second ? second : mLoadedEndSecond;
            requestReplayMessages(videoType, startSecond, startSecond + LOAD_SECONDS);
        }
        // Runs on every call, even while loading. If a second's messages arrive late, later calls
        // for later seconds do not show them.
        showReplayMessages(second);
    }

    private void requestReplayMessages(int videoType, long startSecond, final long endSecond) {
        ResponseListener<Map<String, List<ChatRoomMessageModel>>> listener = new ResponseListener<Map<String, List<ChatRoomMessageModel>>>() {
            @Override
            public void onReceiveData(Map<String, List<ChatRoomMessageModel>> data, EDataFrom eDataFrom, Object o) {
                mLoading = false;
                if (mDestroy) {
                    return;
                }
                if (data != null) {
                    // Merged by second key; a key already present gets the new list.
                    mReplayMessages.putAll(data);
                }
            }

            @Override
            public void onFailure(AHError error, Object o) {
                super.onFailure(error, o);
                // 失败后从这段的开头重新加载
                mLoading = false;
                // With the end at -1, the next call loads from the second it is given: after a
                // failed 60..120 window, a call at second 53 requests 53..113.
                mLoadedEndSecond = -1;
            }
        };
        if (videoType == VIDEO_TYPE_FULL) {
            // Returns before mLoading is set, so the next call tries again.
            if (mLiveRoomModel == null) {
                return;
            }
            // 整片：消息时间 = 直播开始时间 + 播放秒数
            String liveStartTime = mLiveRoomModel.getReal_stime();
            long liveStart;
            try {
                // A null start time makes parse throw NullPointerException. Either exception skips
                // loading without setting mLoading.
                liveStart = new SimpleDateFormat(TIME_FORMAT, Locale.getDefault()).parse(liveStartTime).getTime();
            } catch (ParseException | NullPointerException e) {
                return;
            }
            SimpleDateFormat format = new SimpleDateFormat(TIME_FORMAT, Locale.getDefault());
            mGetChatMessageServant = new GetChatMessageServant(liveStartTime);
            mLoading = true;
            // Set before the reply comes, so the next second's check sees this window as covered.
            mLoadedEndSecond = endSecond;
            mGetChatMessageServant.getChatMessage(String.valueOf(mLiveRoomModel.getId()),
                    format.format(liveStart + startSecond * 1000L), format.format(liveStart + endSecond * 1000L), listener);
        } else {
            if (mLiveSubVideoModel == null || TextUtils.isEmpty(mLiveSubVideoModel.getVideo_id())) {
                return;
            }
            // 分片：按分片内的播放秒数
            mGetLiveSubVideoMsgsServant = new GetLiveSubVideoMsgsServant();
            mLoading = true;
            mLoadedEndSecond = endSecond;
            mGetLiveSubVideoMsgsServant.getMessage(mLiveSubVideoModel.getVideo_id(), String.valueOf(startSecond),
                    String.valueOf(endSecond), listener);
        }
    }

    /**
     * 把第 second 秒的消息依次放到弹幕层上，同一秒内的消息按第一条的 delay 间隔展示
     */
    private void showReplayMessages(long second) {
        // Removed so each second is shown once; the key is the second as a decimal string.
        List<ChatRoomMessageModel> models = mReplayMessages.remove(String.valueOf(second));
        if (models == null || models.isEmpty()) {
            return;
        }
        // The first message's delay spaces the whole list: a delay of 200 with 4 messages posts
        // them at 0, 200, 400 and 600 ms.
        long delay = models.get(0).getDelay();
        for (int i = 0; i < models.size(); i++) {
            final ChatMessage chatMessage = models.get(i).getChatMessage();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Goes through addDanmaku, so the destroy, visibility and sender rules apply
                    // when the message runs, not when it was posted.
                    addDanmaku(chatMessage);
                }
            }, i * delay);
        }
    }

    private void cancelRequest() {
        if (mGetChatMessageServant != null) {
            mGetChatMessageServant.cancel();
            mGetChatMessageServant = null;
        }
        if (mGetLiveSubVideoMsgsServant != null) {
            mGetLiveSubVideoMsgsServant.cancel();
            mGetLiveSubVideoMsgsServant = null;
        }
        // mLoadedEndSecond is left as it is; getCommentDataForTime resets it itself on a fresh
        // start.
        mLoading = false;
    }

    public int getCurrentVisibleDanmakuSize() {
        return mDanmakuView.getCurrentVisibleDanmakus().size();
    }

    public BaseDanmaku getCurrentVisibleLastDanmaku() {
        List<BaseDanmaku> danmakus = mDanmakuView.getCurrentVisibleDanmakus();
        return danmakus.isEmpty() ? null : danmakus.get(danmakus.size() - 1);
    }

    public boolean isShow() {
        return mDanmakuView.isDanmakuShown();
    }

    public void showDanmakus() {
        mDanmakuView.show();
    }

    public void hideDanmakus() {
        mDanmakuView.hide();
    }

    public void clearDanmakusOnScreen() {
        // Posted replay messages are dropped too, so they cannot refill the cleared screen.
        mHandler.removeCallbacksAndMessages(null);
        mDanmakuView.clearDanmakusOnScreen();
    }

    public void showAndClearDanmakusOnScreen() {
        clearDanmakusOnScreen();
        showDanmakus();
    }

    public void hideAndClearDanmakusOnScreen() {
        clearDanmakusOnScreen();
        hideDanmakus();
    }

    public void pause() {
        mDanmakuView.pause();
    }

    public void resume() {
        mDanmakuView.resume();
    }

    public boolean isPaused() {
        return mDanmakuView.isPaused();
    }

    @Override
    public void onDestroy() {
        // The flag is set first so that responses and posted messages arriving later return early;
        // then requests and posted messages are dropped and the view is released.
        mDestroy = true;
        cancelRequest();
        mHandler.removeCallbacksAndMessages(null);
        mDanmakuView.release();
    }
}
