/*
 * Drives a live chat-room screen: it reads a room id from the launching URI, walks a step chain
 * held in `Connect`, and keeps a newest-first message list that it pushes to `LivingView`. The
 * step chain fetches room info, connects with the token from that info, then joins the room; a
 * separate token-fetch step is used when rejoining. Each step result arrives in `connectSuccess`
 * or `connectFail`, which advances the chain, retries or shows an error layout. Incoming messages
 * reach `onReceivedMessage` through the observer registered in the constructor, and outgoing text
 * is sent only after a server check that the user is not muted. `parserScheme` must run before
 * `startConnect`, because it creates `connect`; `onDestroy` nulls the view, and the callbacks that
 * check it then do nothing.
 */
package com.calbedor.plugin.live.core.presenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;

import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.plugin.live.R;
import com.calbedor.plugin.live.core.interactor.LivingInteractor;
import com.calbedor.plugin.live.core.interactor.connect.Connect;
import com.calbedor.plugin.live.core.interactor.connect.ConnectRYState;
import com.calbedor.plugin.live.core.interactor.connect.GetRYTokenState;
import com.calbedor.plugin.live.core.interactor.connect.GetRoomInfoState;
import com.calbedor.plugin.live.core.interactor.connect.IConnectListener;
import com.calbedor.plugin.live.core.interactor.connect.JoinRoomState;
import com.calbedor.plugin.live.core.interactor.connect.State;
import com.calbedor.plugin.live.core.view.LivingView;
import com.calbedor.plugin.live.entity.ChatMessageModel;
import com.calbedor.plugin.live.entity.CommonMessage;
import com.calbedor.plugin.live.entity.LiveRoomModel;
import com.calbedor.plugin.live.entity.LiveSimpleRoomModel;
import com.calbedor.plugin.live.entity.NetModel;
import com.calbedor.plugin.live.entity.TextMessageModel;
import com.calbedor.plugin.live.message.RYInitialization;
import com.calbedor.plugin.live.observable.MsgObservable;
import com.calbedor.plugin.live.observable.MsgObserver;
import com.calbedor.plugin.live.util.LiveSpHelper;

import io.rong.imlib.RongIMClient;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class LivingPresenter implements IPresenter, MsgObserver, IConnectListener {

    final String TAG = "LivingPresenter";

    /**
     * Wait after joining a room with publish status 2 before `CheckMsgRunnable` decides that no
     * message has arrived.
     */
    final int DELAY_CHECK_HAS_MESSAGE_DURATION = 2000;

    /**
     * Base retry delay, multiplied by `retryConnectCount`: the first retry waits 500 ms, the
     * second 1000 ms and the third 1500 ms.
     */
    final int DELAY_CRETRY_CONNECT_DURATION = 500;

    private Context context;

    private LivingView livingView;

    private LivingInteractor ryInteractor;

    /**
     * Index 0 holds the newest message; `addMessage` caps the size at `MAX_MSG_COUNT` by dropping
     * the last entry.
     */
    private List<ChatMessageModel> messageContents;

    private String roomId;

    /**
     * Set true only when the join step succeeds; cleared again by `quitChartRoom`.
     */
    private boolean isJoinRoom = false;

    /**
     * Makes sure the comment notice is inserted at most once until `removeSystemMessage` clears
     * it.
     */
    private boolean isShowSystemNotice;

    private Handler handler;

    private CheckMsgRunnable checkMsgRunnable;

    private RetryMsgRunnable retryMsgRunnable;

    private final int max_retry_count = 3;

    /**
     * Incremented in `connectFail` before each retry and reset to 0 once the room is joined, so a
     * later failure gets three fresh retries.
     */
    private int retryConnectCount = 0;

    //当前状态
    private boolean isReceiveMessage = true;

    //是否丢弃消息
    private boolean isDiscardMessage = false;

    /**
     * Filled by the first step's success; `onReceivedMessage`, `setViewCount` and the later steps
     * read it without a null check, so they rely on room info having arrived first.
     */
    private LiveRoomModel liveRoomModel;

    private Connect connect;

    /**
     * Message waiting for the mute check; it is cleared only after a successful send, so the
     * failure callbacks can still read its text through `getSendMsgText`.
     */
    private CommonMessage currentSendMsg;

    final int MAX_MSG_COUNT = 1000;

    /**
     * Codes passed to `showErrorLayoutNoData`: 1 when the room seems closed, 2 when it is simply
     * empty.
     */
    public static final int NOT_DATA_CHARROOM_CLOSED = 1;
    public static final int NOT_DATA_CHARROOM_EMPTY = 2;


    public LivingPresenter(Context context, LivingView livingView) {
        this.context = context;
        this.livingView = livingView;

        messageContents = new ArrayList<>();
        ryInteractor = new LivingInteractor();
        // The interactor is initialised here and again when the connect timeout fires.
        ryInteractor.init(context, "YOUR_RONG_CLOUD_APP_KEY");
        //启动消息服务与消息处理类
        RYInitialization.getInstance().initSendAndReceiveTask();
        // Registration is what routes incoming messages into `onReceivedMessage`; `onDestroy`
        // undoes it with `unregisterAll`.
        MsgObservable.getInstance().registerObserver(this);
        // The no-argument `Handler` binds to the looper of the constructing thread, so every
        // posted runnable below runs there.
        handler = new Handler();
    }


    /**
     * Takes `roomid` from the URI query and builds the chain starting at the room-info step. If
     * the URI or its host is null, `connect` is not created here.
     */
    public void parserScheme(Intent intent) {
        Uri uri = intent.getData();
        if (uri != null && uri.getHost() != null) {
            roomId = uri.getQueryParameter("roomid");
            if (TextUtils.isEmpty(roomId)) {
                livingView.showMessage("房间数据获取失败");
                livingView.doFinish();
            }
            connect = new Connect(new GetRoomInfoState(roomId), this);
        }
    }

    public void startConnect(boolean isShowErrorLayout) {
        connect.setShowErrorLayout(isShowErrorLayout);
        connect.request();
    }

    /**
     * The delay grows with the count the caller has already incremented, then the same `connect`
     * state is requested again by `RetryMsgRunnable`.
     */
    private void retryConnect(State state) {
        if (retryMsgRunnable == null) {
            retryMsgRunnable = new RetryMsgRunnable();
        }
        retryMsgRunnable.setRetryStatus();
        handler.postDelayed(retryMsgRunnable, retryConnectCount * DELAY_CRETRY_CONNECT_DURATION);
        LogUtil.d(TAG, retryConnectCount + "次 重连 重连 重连..." + state.getState());
    }

    public void setDatas(List<ChatMessageModel> messageContents) {
        this.messageContents = messageContents;
        livingView.notifyDataSetChanged();
    }

    /**
     * With 1000 items already stored, index 999 (the oldest, because new items go to 0) is removed
     * before the insert, so the list stays at 1000. Any visible error layout is hidden once there
     * is content.
     */
    public void addMessage(ChatMessageModel messageContent, int position) {
        if (messageContents.size() >= MAX_MSG_COUNT) {
            int removeIndex = messageContents.size() - 1;
            messageContents.remove(removeIndex);
            livingView.notifyItemRemoved(removeIndex);
        }
        messageContents.add(position, messageContent);
        livingView.notifyItemInserted(position);
        if (livingView.isErrorLayoutShow()) {
            livingView.showErrorLayout(3, false);
        }
    }

    /**
     * Returns false only when `roomId` is in the comma-separated list of rooms whose notice was
     * already closed; an empty stored value means true. `roomId` must be non-null here.
     */
    public boolean isAddSystemNotice() {
        boolean result = false;
        String roomIds = LiveSpHelper.getString("VIEW_LIVE_ROOM_IDS", "");
        // 再校验SP里面是否有值，有值，则继续进行校验

        if (!TextUtils.isEmpty(roomIds)) {
            String[] ids = roomIds.split(",");
            for (String id : ids) {
                // 如果，房间ID已经存在，则不添加系统通知
                if (roomId.equals(id)) {
                    return result;
                }
            }
        }
        return true;
    }

    /**
     * Appends `roomId` to the stored list. When more than 100 ids are stored, the text up to and
     * including the first comma is removed first: with 101 ids the oldest is dropped and the new
     * one appended, giving 101 again. An id already present is appended again.
     */
    public void addViewIds() {
        String roomIds = LiveSpHelper.getString("VIEW_LIVE_ROOM_IDS", "");

        // 再校验SP里面是否有值，有值，则继续进行校验

        if (!TextUtils.isEmpty(roomIds)) {
            String[] ids = roomIds.split(",");
            StringBuilder sb = new StringBuilder(roomIds);
            // 只存100个直播间
            if (ids.length > 100) {
                int index = roomIds.indexOf(",") + 1;
                try {
                    sb.delete(0, index);
                } catch (Exception e) {
                }
            }
            sb.append(",").append(roomId);
            LiveSpHelper.commitString("VIEW_LIVE_ROOM_IDS", sb.toString());
        } else {
            LiveSpHelper.commitString("VIEW_LIVE_ROOM_IDS", roomId);
        }
    }

    /**
     * For a room whose notice was already dismissed, no notice is added and the empty layout
     * appears if nothing else is listed. Otherwise the notice goes to the top once.
     */
    public void addSystemMessage() {
        if (!isAddSystemNotice()) {
            if (messageContents.isEmpty()) {
                livingView.showErrorLayoutNoData(NOT_DATA_CHARROOM_EMPTY);
            }
            return;
        }
        if (!isShowSystemNotice) {
            isShowSystemNotice = true;
            ChatMessageModel message =
                    ryInteractor.generateSystemMessage(context.getResources().getString(R.string.live_comment_notice));
            addMessage(message, 0);
        }
    }

    /**
     * Closing the notice records the room through `addViewIds`, so `isAddSystemNotice` returns
     * false on later visits.
     */
    public void removeSystemMessage(int position) {
        isShowSystemNotice = false;
        messageContents.remove(position);
        livingView.notifyItemRemoved(position);
        addViewIds();
        //如果系统消息已经点击关闭，那么设置界面为空
        if (messageContents.isEmpty()) {
            livingView.showErrorLayoutNoData(NOT_DATA_CHARROOM_EMPTY);
        }
    }

    public List<ChatMessageModel> getDatas() {
        return messageContents;
    }

    /**
     * Returns null for an empty list or an out-of-range position instead of throwing.
     */
    public ChatMessageModel getItemMessage(int position) {
        int size = messageContents.size();
        if (size == 0 || (position < 0 || position >= size)) {
            return null;
        }
        return messageContents.get(position);
    }

    /**
     * The emptiness check runs before trimming, so whitespace-only input still builds a type-1
     * message with empty text. Nothing is sent until `requestIsForbid` answers.
     */
    public void sendMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            message = message.trim();
            currentSendMsg = ryInteractor.generateMessage(message, 1);
            requestIsForbid(roomId);
        }
    }

    /**
     * On a reply with `forbid_speaking` 1, the send is reported as failed with flag false and the
     * muted text is shown. Otherwise the pending message is sent with the admin flag, echoed
     * locally at the top, scrolled to, and cleared. A request failure reports with flag true and
     * keeps the pending message.
     */
    private void requestIsForbid(String roomid) {
        ryInteractor.requestIsForbid(roomid, new
                ResponseListener<NetModel<LiveSimpleRoomModel>>() {
                    @Override
                    public void onReceiveData(NetModel<LiveSimpleRoomModel> netModel, EDataFrom
                            eDataFrom, Object o) {
                        if (livingView != null) {
                            LiveSimpleRoomModel simpleLiveRoomModel = netModel.getResult();
                            LogUtil.d(TAG, "请求是否禁言成功返回\n" + simpleLiveRoomModel);
                            //该用户被禁言，不能发送弹幕
                            if (simpleLiveRoomModel.getForbid_speaking() == 1) {
                                // 发现消息发送失败
                                livingView.sendMessageFail(getSendMsgText(),false);
                                livingView.showMessage(context.getString(R.string.already_shutup));
                            }else {
                                //当前消息不为空，并且不处于禁言状态，那么发送当前消息
                                if (currentSendMsg != null) {
                                    ryInteractor.sendMessage(currentSendMsg, simpleLiveRoomModel.getIs_admin() == 1);
                                    ChatMessageModel message = ryInteractor.generateChartMessage(currentSendMsg);
                                    addMessage(message, 0);
                                    livingView.scrollToPosition(0);
                                    currentSendMsg = null;
                                }
                            }
                        }

                    }

                    @Override
                    public void onFailure(AHError error, Object o) {
                        if (livingView != null) {
                            livingView.sendMessageFail(getSendMsgText(),true);
                            LogUtil.d(TAG, "请求是否禁言失败\n" + (error != null ?
                                    error.errorMsg : ""));
                        }
                    }
                });
    }

    /**
     * Only type 1 (text) yields content; other types and no pending message give an empty string.
     */
    public String getSendMsgText() {
        String msgtext = "";
        if (currentSendMsg == null) {
            return msgtext;
        }
        switch (currentSendMsg.getType()) {
            case 1: {
                TextMessageModel message = (TextMessageModel) currentSendMsg;
                msgtext = message.getContent();
                break;
            }
            default:
                break;
        }
        return msgtext;
    }

    public LiveRoomModel getLiveRoomModel() {
        return liveRoomModel;
    }

    /**
     * When `isReConnect` is true and the view is alive, the success and the error path both
     * restart the chain from the token step with the error layout enabled, so a failed quit still
     * leads to a reconnect.
     */
    public void quitChartRoom(final Boolean isReConnect) {
        isJoinRoom = false;
        ryInteractor.quitChatRoom(roomId, new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                LogUtil.d(TAG, "退出房间成功");
                if (isReConnect && livingView != null) {
                    //重连融云
                    connect.setShowErrorLayout(true);
                    connect.reset(new GetRYTokenState(roomId), LivingPresenter.this);
                    connect.request();
                    LogUtil.d(TAG, "退出房间成功，重连融云服务...");
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                LogUtil.d(TAG, "退出房间失败\n" + (e != null ? e.getMessage() : ""));
                if (isReConnect && livingView != null) {
                    // 重连融云
                    connect.setShowErrorLayout(true);
                    connect.reset(new GetRYTokenState(roomId), LivingPresenter.this);
                    connect.request();
                    LogUtil.d(TAG, "退出房间失败，重连融云服务...");
                }
            }
        });
    }

    @Override
    public synchronized void onReceivedMessage(int errorCode, ChatMessageModel messageContent) {
        // 若无法接收数据，或者消息丢弃标志位true则返回
        if (!isReceiveMessage || isDiscardMessage || livingView == null) {
            return;
        }
        if (errorCode == 0) {
            if (liveRoomModel.getPublish_status() == 2) {
                addMessage(messageContent, 0);
                if (livingView.isAutoScroll()) {
                    livingView.scrollToPosition(0);
                }
            } else {
                addMessage(messageContent, 0);
                if (livingView.isAutoScroll()) {
                    livingView.scrollToPosition(0);
                } else {
                    if (messageContents.size() > 1) {
                        livingView.showNewMessageNotice();
                    }
                }
            }
        } else if (errorCode == 1) {
            livingView.onCommentSuccess();
        }
    }

    public void setViewCount(int viewCount) {
        // Fails if room info has not arrived yet, because `liveRoomModel` is still null.
        liveRoomModel.setView_count(viewCount);
    }

    /**
     * Builds the share data from the loaded room. It uses a fixed default logo when there is no
     * cover, or the cover URL with its path segment rewritten. It picks the forecast title
     * template when publish status is 0 and uses sharer id 0 for a logged-out user. It does
     * nothing before room info arrives.
     */
    public void share() {
        if (liveRoomModel != null) {
            String logo;
            String cover = liveRoomModel.getCover();
            if (TextUtils.isEmpty(cover)) {
                logo = "http://img.example/share/" +
                        "default_share_logo.jpg";
            } else {
                logo = cover.replace("/autohomecar", "/600x600_1_q30_autohomecar");
            }
            LogUtil.d(TAG, "分享logo url:" + logo);
            String visitor = getViewerCount(liveRoomModel.getView_count(), liveRoomModel
                    .getPublish_status() == 0);
            String title;
            if (liveRoomModel.getPublish_status() == 0) {
                title = context.getString(R.string.share_title_forecast, visitor,
                        liveRoomModel.getTitle());
            } else {
                title = context.getString(R.string.share_title, visitor, liveRoomModel.getTitle());
            }
            String content = liveRoomModel.getDescription();
            int sharerId = 0;
            if (UserHelper.isLogin()) {
                sharerId = UserHelper.getUser().getUserId();
            }
            String url = String.format("http://live.example/web/live/share/%1$d?sharerid=%2$d",
                    liveRoomModel.getId(), sharerId);

            livingView.share(logo, title, content, url);
        }
    }

    /**
     * Example traces: 30 viewers gives "" for a forecast and the generic phrase otherwise. 500
     * gives the plain count. 12345 gives 1.2345 in units of ten thousand, which "#.#" formats as
     * "1.2". Exactly 9999 still takes the plain branch.
     */
    private String getViewerCount(int view_count, boolean isForecast) {
        String viewerCount = "";
        if (view_count < 50) {
            if (isForecast) {
                viewerCount = "";
            } else {
                viewerCount = "大家都在看";
            }
        } else if (view_count > 9999) {
            DecimalFormat df = new DecimalFormat("#.#");
            viewerCount = "超过" + df.format((float) view_count / 10000) + "万人正在观看";
        } else {
            viewerCount = "超过" + view_count + "人正在观看";
        }
        return viewerCount;
    }

    public boolean isJoinRoom() {
        return isJoinRoom;
    }

    public String getRoomId() {
        return roomId;
    }

    /**
     * Together with `onStop`, this gates `onReceivedMessage`, so messages arriving while stopped
     * are dropped rather than queued.
     */
    public void onStart() {
        isReceiveMessage = true;
    }

    public void onStop() {
        isReceiveMessage = false;
    }

    @Override
    public void onDestroy() {
        if (connect != null && connect.getState().getState() == 3) {
            quitChartRoom(false);
        }
        ryInteractor.logout();
        ryInteractor.destroy();
        MsgObservable.getInstance().unregisterAll();
        if (checkMsgRunnable != null) {
            handler.removeCallbacks(checkMsgRunnable);
        }
        if (retryMsgRunnable != null) {
            handler.removeCallbacks(retryMsgRunnable);
        }
        stopCountDown();
        //终止消息服务与消息处理类
        RYInitialization.getInstance().onDestorySendAndReceiveTask();
        handler = null;
        context = null;
        livingView = null;
    }

    /**
     * If the room is still empty when this fires, it is treated as closed and `isDiscardMessage`
     * is set. Nothing in this class clears that flag, so every later message for this presenter is
     * ignored.
     */
    private class CheckMsgRunnable implements Runnable {

        @Override
        public void run() {
            if (messageContents.isEmpty() && livingView != null) {
                isDiscardMessage = true;
                livingView.showErrorLayoutNoData(NOT_DATA_CHARROOM_CLOSED);
            }
        }
    }

    /**
     * Re-requests whatever state `connect` currently holds, unless the presenter has been
     * destroyed.
     */
    private class RetryMsgRunnable implements Runnable {

        public void setRetryStatus() {

        }

        @Override
        public void run() {
            if (livingView != null) {
                connect.request();
            }
        }
    }

    /***********************************
     * IConnectListener
     ******************************************/
    @Override
    public void connectSuccess(final State state, final Object object) {
        int currentState = state.getState();
        switch (currentState) {
            case 1: {
                if (livingView != null) {
                    NetModel<LiveRoomModel> netModel = (NetModel<LiveRoomModel>) object;
                    liveRoomModel = netModel.getResult();
                    // With a non-empty token, the chain moves to the connect step and the
                    // 40-second timeout starts. Without one, only the error layout is shown. In
                    // both cases the view still receives the room info below.
                    if(liveRoomModel.getRong_cloud() != null){
                        if (!TextUtils.isEmpty(liveRoomModel.getRong_cloud().getToken())) {
                            connect.setState(new ConnectRYState(liveRoomModel.getRong_cloud()
                                    .getToken()));
                            connect.request();
                            startCountDown();
                        } else {
                            livingView.showMessage("token 验证失败");
                            if (connect.isShowErrorLayout()) {
                                livingView.showErrorLayout(1, true);
                            }
                        }
                    } else {
                        if (connect.isShowErrorLayout()) {
                            livingView.showErrorLayout(1, true);
                        }
                    }
                    livingView.onReceiveLiveRoomInfo(liveRoomModel);
                    LogUtil.d(TAG, "请求房间信息成功返回\n" + liveRoomModel);
                }
                break;
            }
            case 2: {
                // The join is posted through `handler` so it runs on the handler's thread; the
                // connect result may arrive elsewhere. The timeout is stopped first.
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.d(TAG, "connectRYService 连接融云成功 userid=" + object);
                            if (livingView != null) {
                                stopCountDown();
                                // Rooms with publish status 2 ask for 30 earlier messages on join;
                                // others pass -1.
                                int defaultMessageCount = -1;
                                if (liveRoomModel.getPublish_status() == 2) {
                                    defaultMessageCount = 30;
                                }
                                connect.setState(new JoinRoomState(roomId, defaultMessageCount));
                                connect.request();
                            }
                        }
                    });
                }
                break;
            }
            case 3: {
                if (livingView != null) {
                    isJoinRoom = true;
                    // A room with publish status 2 gets the delayed empty check; other rooms get
                    // the comment notice instead.
                    if (liveRoomModel.getPublish_status() == 2) {
                        if (checkMsgRunnable == null) {
                            checkMsgRunnable = new CheckMsgRunnable();
                        }
                        handler.postDelayed(checkMsgRunnable, DELAY_CHECK_HAS_MESSAGE_DURATION);
                    } else {
                        if (connect.isShowErrorLayout()) {
                            livingView.showErrorLayout(3, false);
                        }
                        addSystemMessage();
                    }
                    retryConnectCount = 0;
                    livingView.onJoinRoomCallback();
                    LogUtil.d(TAG, "加入房间成功");
                }
                break;
            }
            case 4: {
                if (livingView != null) {
                    connect.setState(new ConnectRYState((String) object));
                    connect.request();
                    LogUtil.d(TAG, "获取token成功 " + object);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void connectFail(final State state) {
        final int currentState = state.getState();
        switch (currentState) {
            case 1: {
                if (livingView != null) {
                    if (connect.isShowErrorLayout()) {
                        livingView.showErrorLayout(1, true);
                    }
                    livingView.requestRoomInfoFail();
                    LogUtil.d(TAG, "请求房间信息失败\n" + state.getErrorMsg());
                }
                break;
            }
            case 2:
            case 3: {
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (livingView != null) {
                                if (NetUtil.CheckNetState() && retryConnectCount < max_retry_count) {
                                    retryConnectCount++;
                                    retryConnect(state);
                                } else {
                                    if (connect.isShowErrorLayout()) {
                                        livingView.showErrorLayout(1,
                                                true);
                                    }
                                    stopCountDown();
                                    LogUtil.d(TAG, "connectRYService 连接融云失败 " +
                                            "currentState：" + currentState + "\n" + state.getErrorMsg());
                                }
                            }
                        }
                    });
                }
                break;
            }
            case 4: {
                if (livingView != null) {
                    LogUtil.d(TAG, "获取token失败 " + state.getErrorMsg());
                    if (connect.isShowErrorLayout()) {
                        livingView.showErrorLayout(1, true);
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * 40 seconds, counted from the connect step until the connect result arrives.
     */
    final static long TIME_OUT_DURATION = 40 * 1000;


    private CountDownTimer countDownTimer;

    /**
     * Ticks are ignored. On expiry, the interactor is re-initialised and the chain is reset to the
     * room-info step without being requested. The error layout is shown, so a new `startConnect`
     * is needed to try again.
     */
    private void startCountDown() {
        countDownTimer = new CountDownTimer(TIME_OUT_DURATION, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                if (livingView != null) {
                    ryInteractor.init(context, "YOUR_RONG_CLOUD_APP_KEY");
                    connect.reset(new GetRoomInfoState(roomId), LivingPresenter.this);
                    livingView.showErrorLayout(1, true);
                    LogUtil.d(TAG, "connect 超时...");
                }
            }
        };
        countDownTimer.start();
    }

    /**
     * Called on connect success, on final failure and in `onDestroy`; nulling the field keeps a
     * second call harmless.
     */
    private void stopCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
