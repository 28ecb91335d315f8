/*
 * Runs the chat side of a live room. It walks a Connect state machine from token to server
 * connection to room join, and keeps the room's message list for the view. It also sends text,
 * like and heartbeat messages, and retries or times out failed connections. The constructor
 * registers this object as message observer and handler callback and builds a Connect in its
 * initial state. setLiveRoomModel must run before startConnetRongYun, which needs the room model
 * and its token. Connect reports each step through connectSuccess or connectFail, which choose the
 * next state and request again; nearly every callback first checks livingView, which onDestroy
 * clears.
 */
package com.calbedor.plugin.live.core.presenter;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.calbedor.framework.core.PluginContext;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.plugin.live.R;
import com.calbedor.plugin.live.constant.AppConfig;
import com.calbedor.plugin.live.core.connect.Connect;
import com.calbedor.plugin.live.core.connect.ConnectInitialState;
import com.calbedor.plugin.live.core.connect.ConnectRYState;
import com.calbedor.plugin.live.core.connect.GetRYTokenState;
import com.calbedor.plugin.live.core.connect.IConnectListener;
import com.calbedor.plugin.live.core.connect.JoinRoomState;
import com.calbedor.plugin.live.core.connect.State;
import com.calbedor.plugin.live.core.contract.MessageContract;
import com.calbedor.plugin.live.core.interactor.LiveMessageInteractor;
import com.calbedor.plugin.live.entity.ChatMessageModel;
import com.calbedor.plugin.live.entity.LikeMessageModel;
import com.calbedor.plugin.live.entity.LiveRoomModel;
import com.calbedor.plugin.live.entity.LiveSimpleRoomModel;
import com.calbedor.plugin.live.entity.NetModel;
import com.calbedor.plugin.live.entity.TextMessageModel;
import com.calbedor.plugin.live.message.RYInitialization;
import com.calbedor.plugin.live.observable.MsgObservable;
import com.calbedor.plugin.live.observable.MsgObserver;
import com.calbedor.plugin.live.util.LiveSpHelper;
import com.calbedor.plugin.live.util.ScreenSwitchUtils;

import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;

/**
 * message presenter
 */

public class LiveMessagePresenter implements MessageContract.Presenter, MsgObserver, IConnectListener, Handler.Callback {
    final String  TAG                         = "LiveMessagePresenter";
    /**联网失败后 重连间隔略大于此*/
    final int     DELAY_CRETRY_CONNECT_DURATION      = 500;
    /**进入房间后，心跳周期*/
    final int REONNECT_DURATION = 30000;
    /**进入房间后，心跳消息*/
    final int MSG_KEEP_LIVE_WHAT = 888;
    /**最大消息数*/
    final int MAX_MSG_COUNT = 1000;
    /**房间消息数据*/
    private List<ChatMessageModel> messageContents = new ArrayList<ChatMessageModel>();
    /**房间号*/
    private String roomId = "";
    /**融云的用户id*/
    private String         mRongyunUid;
    /**是否进入房间*/
    private boolean isJoinRoom = false;

    /**最大重连次数*/
    private final int max_retry_count = 3;
    /**重连次数*/
    private int retryConnectCount = 0;
    /**是否接收消息*/
    private boolean isReceiveMessage = true;

    /**
     * Created in the constructor on the constructing thread's looper, with this object as
     * callback. It carries the heartbeat message, the delayed retry runnable and the posts made
     * from connect callbacks, and disConnectRongYun clears all of them.
     */
    private Handler    handler;
    /**房间数据*/
    private LiveRoomModel liveRoomModel;
    /**UI View*/
    private MessageContract.MessageView livingView;
    /**消息业务实体*/
    private LiveMessageInteractor ryInteractor;
    /**当前发送的消息*/
    private ChatMessageModel currentSendMsg;

    /**连接超时计时器*/
    private CountDownTimer countDownTimer;

    /**当前链接器*/
    private Connect connect;

    /**
     * Used for string resources and set to null in onDestroy, so each use checks it first.
     */
    private Context context;
    /**是否显示了系统消息*/
    private boolean isShowSystemNotice;

    /**
     * Stores the room and derives roomId from its id: id 12 gives "12". Join, quit, forbid checks
     * and the viewed-room list all use roomId, so this must run before connecting. A null model
     * throws at the id lookup.
     */
    @Override
    public void setLiveRoomModel(LiveRoomModel liveModel) {
        this.liveRoomModel = liveModel;
        roomId = String.valueOf(liveRoomModel.getId());
    }

    /**
     * Connects only when both the view and the room model are set and the room is a live type that
     * is not over. With a non-empty token it skips fetching one, moves the connector to
     * ConnectRYState, requests it and arms the 40-second timeout. Without cloud data or a token it
     * shows a message and, if allowed, error layout 1.
     */
    @Override
    public void startConnetRongYun() {
        if (livingView != null && liveRoomModel != null) {
            LogUtil.d(TAG, "请求房间信息成功返回\n" + liveRoomModel);
            if (liveRoomModel.isLiveType() && !liveRoomModel.isLiveOver()) {
                if (liveRoomModel.getRong_cloud() != null) {
                    if (!TextUtils.isEmpty(liveRoomModel.getRong_cloud().getToken())) {
                        // Error layout 4 appears while connecting, and only when the connector
                        // allows error layouts.
                        if (connect.isShowErrorLayout()) {
                            livingView.showErrorLayout(4, true);
                        }
                        connect.setState(new ConnectRYState(liveRoomModel.getRong_cloud().getToken()));
                        startConnect(true);
                        startCountDown();
                    } else {
                        livingView.showMessage("token 验证失败");
                        if (connect.isShowErrorLayout()) {
                            livingView.showErrorLayout(1, true);
                        }
                    }
                } else {
                    livingView.showMessage("数据错误");
                    if (connect.isShowErrorLayout()) {
                        livingView.showErrorLayout(1, true);
                    }
                }
            }
        }
    }

    /**
     * The flag decides whether later failures may show the error layout, and request makes the
     * connector act on whatever state it currently holds.
     */
    @Override
    public void startConnect(boolean isShowErrorLayout) {
        if (connect != null) {
            connect.setShowErrorLayout(isShowErrorLayout);
            connect.request();
        }
    }

    /**
     * 重连
     * @param state
     */
    private void retryConnect(State state) {
        // One runnable is reused, so disConnectRongYun can cancel it by reference. The delay uses
        // the count connectFail has already raised: 500, 1000 and 1500 ms for retries one to
        // three.
        if (null == retryMsgRunnable) {
            retryMsgRunnable = new RetryMsgRunnable();
        }
        retryMsgRunnable.setRetryStatus();
        handler.postDelayed(retryMsgRunnable, retryConnectCount * DELAY_CRETRY_CONNECT_DURATION);
        LogUtil.d(TAG, retryConnectCount + "次 重连 重连 重连..." + state.getState());
    }

    private RetryMsgRunnable retryMsgRunnable;

    /**
     * Asks the connector again with the state it last held, and does nothing once the view is
     * gone.
     */
    private class RetryMsgRunnable implements Runnable {
        public void setRetryStatus() {
        }

        @Override
        public void run() {
            if (null != livingView) {
                connect.request();
            }
        }
    }

    /**
     * Shows the message as a danmaku and inserts it. addMessage callers use position 0, so the
     * list runs newest first. At 1000 or more entries the list is first rebuilt from its first
     * 800, dropping the oldest: 1000 entries become 801 after the insert.
     */
    private void addMessage(ChatMessageModel message, int position) {
        if (livingView != null) {
            livingView.addDanmaku(message.getCommonMessage());
            //处理最大消息数
            if (messageContents.size() >= MAX_MSG_COUNT) {
                messageContents = new ArrayList<ChatMessageModel>(messageContents.subList(0, 800));
                livingView.notifyDataSetChanged();
            }
            messageContents.add(position, message);
            livingView.notifyItemInserted(position);
            // Any new message hides the empty-list layout 3.
            if (livingView.isErrorLayoutShow()) {
                livingView.showErrorLayout(3, false);
            }
        }
    }

    private void addLikeMessage(LikeMessageModel message) {
        if (livingView != null) {
            livingView.receiveLikeMessage(message);
        }
    }

    /**
     * Returns false when roomId exactly equals one part of the comma-separated viewed-room list in
     * preferences. It returns true when the list is empty or does not contain roomId.
     */
    private boolean isAddSystemNotice() {
        boolean isAdd = true;
        String ids = LiveSpHelper.getString("VIEW_LIVE_ROOM_IDS", "");
        if (!TextUtils.isEmpty(ids)) {
            String[] array = ids.split(",");
            if (array != null) {
                for (String id : array) {
                    if (roomId.equals(id)) {
                        isAdd = false;
                        break;
                    }
                }
            }
        }
        return isAdd;
    }

    /**
     * Appends roomId to the viewed list. With more than 100 ids, the text up to and including the
     * first comma is cut first, so "1,2,…,101" loses "1," before the new id goes on. An empty list
     * is replaced by roomId alone.
     */
    private void addViewIds() {
        String ids = LiveSpHelper.getString("VIEW_LIVE_ROOM_IDS", "");
        if (!TextUtils.isEmpty(ids)) {
            String[] array = ids.split(",");
            StringBuilder sb = new StringBuilder(ids);
            if (array.length > 100) {
                int index = ids.indexOf(",") + 1;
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
     * 添加系统消息
     */
    private void addSystemMessage() {
        // For a room already in the viewed list, it only shows empty layout 3 when there are no
        // messages. Otherwise it appends a type-2 notice at the end of the list, once, guarded by
        // isShowSystemNotice; removeSystemMessage and disConnectRongYun reset that flag.
        if (livingView != null) {
            if (!isAddSystemNotice()) {
                if (messageContents.isEmpty()) {
                    livingView.showErrorLayout(3, true);
                }
            } else {
                if (!isShowSystemNotice && context != null) {
                    isShowSystemNotice = true;
                    // The last argument is "2" in landscape and "1" otherwise, the same rule used
                    // for every generated message here.
                    ChatMessageModel model = ryInteractor.generateMessage(2, context.getResources().getString(R.string.live_comment_notice), "",
                            ScreenSwitchUtils.isLandscape() ? "2" : "1");
                    messageContents.add(model);
                    livingView.notifyDataSetChanged();
                    if (livingView.isErrorLayoutShow()) {
                        livingView.showErrorLayout(3, false);
                    }
                }
            }
        }
    }

    /**
     * Runs when the notice at position is dismissed. It records the room as viewed so later visits
     * skip the notice, and shows the empty layout if nothing remains. An out-of-range position
     * makes remove throw.
     */
    @Override
    public void removeSystemMessage(int position) {
        if (livingView != null) {
            isShowSystemNotice = false;
            messageContents.remove(position);
            livingView.notifyItemRemoved(position);
            addViewIds();
            if (messageContents.isEmpty()) {
                livingView.showErrorLayout(3, true);
            }
        }
    }

    /**
     * Returns the list itself, and addMessage replaces it with a new list when trimming. A
     * reference taken before a trim no longer sees new messages.
     */
    @Override
    public List<ChatMessageModel> getDatas() {
        return messageContents;
    }

    /**
     * Returns null for an empty list or a position outside 0..size-1 instead of throwing.
     */
    @Override
    public ChatMessageModel getItemMessage(int position) {
        int size = messageContents.size();
        return size == 0 || position < 0 || position >= size ? null : messageContents.get(position);
    }

    /**
     * A "stopped" header only shows the already-stopped notice. Otherwise the trimmed text becomes
     * a type-1 message held in currentSendMsg. It is sent only after requestIsForbid confirms the
     * user may speak. Empty text does nothing.
     */
    @Override
    public void sendMessage(String result, String header) {
        if (livingView != null && !TextUtils.isEmpty(result)) {
            if ("stopped".equals(header)) {
                if (context != null) {
                    livingView.showMessage(context.getString(R.string.live_alredy_stoped));
                }
            } else {
                result = result.trim();
                currentSendMsg = ryInteractor.generateMessage(1, result, header, ScreenSwitchUtils.isLandscape() ?
                        "2" : "1");
                //检查是否禁言及管理员身份
                requestIsForbid(roomId);
            }
        }
    }

    /**
     * Like messages are type 4. They are sent at once with no forbid check and are not added to
     * the local list.
     */
    @Override
    public void sendLikeMessage(String result, String header) {
        if (!TextUtils.isEmpty(result)) {
            ChatMessageModel likeMsg = ryInteractor.generateMessage(4, result, header, ScreenSwitchUtils.isLandscape() ?
                    "2" : "1");
            ryInteractor.sendMessage(likeMsg, false);
        }
    }

    /**
     * Sends the pending currentSendMsg only when forbid_speaking is not 1, passing the admin flag
     * from the same reply. The message is then added at the top, scrolled to, and cleared. When
     * the user is forbidden or the request fails, sendMessageFail returns the text to the view,
     * with false for forbidden and true for a failed request.
     */
    private void requestIsForbid(final String roomId) {
        ryInteractor.requestIsForbid(roomId, new ResponseListener<NetModel<LiveSimpleRoomModel>>() {
            @Override
            public void onReceiveData(NetModel<LiveSimpleRoomModel> netModel, EDataFrom eDataFrom, Object o) {
                if (livingView != null) {
                    LiveSimpleRoomModel simpleLiveRoomModel = netModel.getResult();
                    LogUtil.d(TAG, "请求是否禁言成功返回\n" + simpleLiveRoomModel);
                    //未禁言
                    if (simpleLiveRoomModel.getForbid_speaking() != 1) {
                        if (currentSendMsg != null && currentSendMsg.getCommonMessage() != null) {
                            ryInteractor.sendMessage(currentSendMsg, simpleLiveRoomModel.getIs_admin() == 1);
                            addMessage(currentSendMsg, 0);
                            livingView.scrollToPosition(0);
                            currentSendMsg = null;
                        }
                    } else {
                        if (context != null) {
                            livingView.sendMessageFail(getSendMsgText(), false);
                            livingView.showMessage(context.getString(R.string.already_shutup));
                        }
                    }
                }
            }

            @Override
            public void onFailure(AHError ahError, Object o) {
                if (livingView != null) {
                    livingView.sendMessageFail(getSendMsgText(), true);
                    LogUtil.d(TAG, "请求是否禁言失败\n" + (ahError != null ? ahError.errorMsg : ""));
                }
            }
        });
    }

    /**
     * Gives the text to hand back on failure. Only type 1, cast to TextMessageModel, yields
     * content; any other type or a null message gives "".
     */
    private String getSendMsgText() {
        String content = "";
        if (currentSendMsg == null) return content;
        if (currentSendMsg.getCommonMessage() == null) return content;

        switch (currentSendMsg.getCommonMessage().getType()) {
            case 1:
                content = ((TextMessageModel) currentSendMsg.getCommonMessage()).getContent();
                break;
            default:
                break;
        }
        return content;
    }

    /**
     * Marks the room as left at once, before the server answers. With isReConnect true, success
     * and error alike restart from GetRYTokenState, so a new token is fetched and connect and join
     * follow through connectSuccess.
     */
    @Override
    public void quitChartRoom(final Boolean isReConnect) {
        isJoinRoom = false;
        ryInteractor.quitChatRoom(roomId, new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                LogUtil.d(TAG, "退出房间成功");
                if (isReConnect) {
                    if (livingView != null) {
                        connect.setShowErrorLayout(true);
                        connect.reset(new GetRYTokenState(roomId), LiveMessagePresenter.this);
                        connect.request();
                        LogUtil.d(TAG, "退出房间成功，重连融云服务...");
                    }
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                LogUtil.d(TAG, "退出房间失败\n" + (errorCode != null ? errorCode.getMessage() : ""));
                if (isReConnect) {
                    if (livingView != null) {
                        connect.setShowErrorLayout(true);
                        connect.reset(new GetRYTokenState(roomId), LiveMessagePresenter.this);
                        connect.request();
                        LogUtil.d(TAG, "退出房间失败，重连融云服务...");
                    }
                }
            }
        });
    }

    /**
     * A left of 0 is an incoming message: likes go to the like handler, and everything else goes
     * to the top of the list. A left of 1 only reports that a sent comment succeeded. Each
     * accepted call pushes the heartbeat back 30 seconds, so heartbeats go out only after a quiet
     * spell.
     */
    @Override
    public void onReceivedMessage(int left, ChatMessageModel messageContent) {
        if (isReceiveMessage && livingView != null && liveRoomModel != null) {
            if (left == 0) {
                if (messageContent.getCommonMessage() instanceof LikeMessageModel) {
                    addLikeMessage((LikeMessageModel) messageContent.getCommonMessage());
                } else {
                    addMessage(messageContent, 0);
                    livingView.receiveMessage();
                }
            } else if (left == 1) {
                livingView.onCommentSuccess();
            }

            if (handler != null) {
                handler.removeMessages(MSG_KEEP_LIVE_WHAT);
                handler.sendEmptyMessageDelayed(MSG_KEEP_LIVE_WHAT, REONNECT_DURATION);
            }
        }
    }

    /**
     * Hooks into the view and the shared MsgObservable, creates the handler, then initialises the
     * client and a new connector. The object is ready for setLiveRoomModel as soon as it is built.
     */
    public LiveMessagePresenter(Context context, MessageContract.MessageView livingView) {
        this.context = context;
        this.livingView = livingView;
        this.ryInteractor = new LiveMessageInteractor();
        livingView.setPresenter(this);
        handler = new Handler(this);
        MsgObservable.getInstance().registerObserver(this);

        // 初始化数据
        initConnectRongYun();
    }

    /**
     * 当前视频是否进入聊天房间
     *
     * @return
     */
    @Override
    public boolean isJoinRoom() {
        return isJoinRoom;
    }

    /**
     * Resumes receiving. The heartbeat is re-armed only if the room was joined.
     */
    @Override
    public void onStart() {
        isReceiveMessage = true;
        if (handler != null && isJoinRoom) {
            handler.removeMessages(MSG_KEEP_LIVE_WHAT);
            handler.sendEmptyMessageDelayed(MSG_KEEP_LIVE_WHAT, REONNECT_DURATION);
        }
    }

    /**
     * Stops receiving and cancels the pending heartbeat, but leaves the connection up.
     */
    @Override
    public void onStop() {
        isReceiveMessage = false;
        if (null != handler) {
            handler.removeMessages(MSG_KEEP_LIVE_WHAT);
        }
    }

    /**
     * unregisterAll clears every observer of the shared MsgObservable, not only this one. Clearing
     * livingView afterwards makes the callbacks here stop at their view checks.
     */
    @Override
    public void onDestroy() {
        MsgObservable.getInstance().unregisterAll();
        disConnectRongYun();
        context = null;
        livingView = null;
    }

    /**
     * Initialises the client with the plugin context and app key, and starts the send and receive
     * task. It then replaces any connector with a new one in its initial state that may show error
     * layouts.
     */
    @Override
    public void initConnectRongYun() {
        ryInteractor.init(PluginContext.getInstance().getContext(), AppConfig.APP_KEY);
        RYInitialization.getInstance().initSendAndReceiveTask();
        connect = new Connect(new ConnectInitialState(), this);
        connect.setShowErrorLayout(true);
    }

    /**
     * 断开所有聊天服务
     */
    @Override
    public void disConnectRongYun() {
        // Leaves the room first, without reconnecting, only when the connector's state code is 3,
        // the one connectSuccess treats as joined. It then logs out, tears down the client, clears
        // every handler task including retries and heartbeats, and cancels the timeout.
        isShowSystemNotice = false;
        isReceiveMessage = false;
        if (connect != null && connect.getState().getState() == 3) {
            quitChartRoom(false);
        }
        ryInteractor.logout();
        ryInteractor.destroy();
        if (null != retryMsgRunnable) {
            handler.removeCallbacks(retryMsgRunnable);
        }
        handler.removeMessages(MSG_KEEP_LIVE_WHAT);
        handler.removeCallbacksAndMessages(null);
        stopCountDown();
        RYInitialization.getInstance().onDestorySendAndReceiveTask();
    }

    /**
     * Moves the chain on by state code. For 4 it switches to ConnectRYState with the returned
     * token. For 2 it stores the user id, cancels the timeout and moves to JoinRoomState on the
     * handler's thread. For 3 it marks the room joined, adds the notice, resets the retry count
     * and starts the 30-second heartbeat. Other codes are ignored.
     */
    @Override
    public void connectSuccess(State state, Object object) {
        int currentState = state.getState();
        switch (currentState) {
            case 4:
                if (livingView != null && object != null) {
                    String token = (String) object;
                    connect.setState(new ConnectRYState(token));
                    connect.request();

                    LogUtil.d(TAG, "获取token成功 " + object);
                }
                break;
            case 2:
                if (null != handler) {
                    // String concatenation turns a null id into the text "null".
                    mRongyunUid = "" + object;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.d(TAG, "connectRYService 连接融云成功 userid=" + mRongyunUid);
                            //加入房间
                            if (livingView != null) {
                                stopCountDown();
                                connect.setState(new JoinRoomState(roomId, -1));
                                connect.request();
                            }
                        }
                    });
                }
                break;
            case 3:
                if (livingView != null) {
                    isJoinRoom = true;
                    if (connect.isShowErrorLayout()) {
                        livingView.showErrorLayout(3, false);
                    }
                    addSystemMessage();
                    retryConnectCount = 0;
                    livingView.onJoinRoomCallback();

                    if (handler != null) {
                        handler.removeMessages(MSG_KEEP_LIVE_WHAT);
                        handler.sendEmptyMessageDelayed(MSG_KEEP_LIVE_WHAT, REONNECT_DURATION);
                    }
                    isReceiveMessage = true;
                    LogUtil.d(TAG, "加入房间成功");
                }
                break;
        }
    }

    /**
     * Failures of states 2 and 3 are retried on the handler's thread while the network is up and
     * fewer than 3 retries have been made. The count goes back to zero only on a successful join.
     * After the third retry, or when offline, it shows error layout 1 and cancels the timeout. A
     * state-4 failure is never retried.
     */
    @Override
    public void connectFail(final State state) {
        int currentState = state.getState();
        switch (currentState) {
            case 2:
            case 3:
                if (null != handler) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            //通知view
                            if (livingView != null) {
                                if (NetUtil.CheckNetState() && retryConnectCount < max_retry_count) {
                                    retryConnectCount++;
                                    retryConnect(state);
                                } else {
                                    if (connect.isShowErrorLayout()) {
                                        livingView.showErrorLayout(1, true);
                                    }
                                    stopCountDown();
                                    LogUtil.d(TAG, "connectRYService 连接融云失败 currentState：" + currentState + "\n" + state.getErrorMsg());
                                }
                            }
                        }
                    });
                }
                break;
            case 4:
                if (livingView != null) {
                    LogUtil.d(TAG, "获取token失败 " + state.getErrorMsg());
                    if (connect.isShowErrorLayout()) {
                        livingView.showErrorLayout(1, true);
                    }
                }
                break;
        }
    }

    /**
     * Handles only the heartbeat. Each one re-arms itself for 30 seconds and sends a type-3
     * message that is never shown. Returning true once the view is gone consumes the message
     * without re-arming it, which ends the loop.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (livingView == null) {
            return true;
        }

        if (msg.what == MSG_KEEP_LIVE_WHAT && handler != null) {
            handler.removeMessages(MSG_KEEP_LIVE_WHAT);
            handler.sendEmptyMessageDelayed(MSG_KEEP_LIVE_WHAT, REONNECT_DURATION);

            //只发送心跳，不显示在界面上
            ChatMessageModel model = ryInteractor.generateMessage(3, "", "", ScreenSwitchUtils.isLandscape() ?
                    "2" : "1");
            ryInteractor.sendMessage(model, false);
        }
        return false;
    }

    @Override
    public LiveRoomModel getLiveRoomModel() {
        return liveRoomModel;
    }

    /**
     * Arms a 40-second timeout with ticks that do nothing. When it runs out, the client is
     * reinitialised, the connector is reset to ConnectRYState with the room token without a
     * request, and error layout 1 is shown. A state-2 success or a final failure cancels it first.
     */
    private void startCountDown() {
        countDownTimer = new CountDownTimer(TIME_OUT_DURATION, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                if (livingView != null) {
                    ryInteractor.init(PluginContext.getInstance().getContext(), AppConfig.APP_KEY);
                    connect.reset(new ConnectRYState(liveRoomModel.getRong_cloud().getToken()), LiveMessagePresenter.this);

                    livingView.showErrorLayout(1, true);
                    LogUtil.d(TAG, "connect 超时...");
                }
            }
        }.start();
    }

    /**
     * Cancels and drops the timer; with none set it does nothing.
     */
    private void stopCountDown() {
        if (null != countDownTimer) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * 超时的阀值
     */
    static final long TIME_OUT_DURATION = 40000;
}
