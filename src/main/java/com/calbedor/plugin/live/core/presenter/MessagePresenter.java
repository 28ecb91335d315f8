/*
 * Drives a live room's chat for a view: it connects the chat client, joins and leaves a room,
 * builds outgoing messages and keeps a capped local message list, reporting outcomes through
 * IChatRoomView. Each send is built by MessageFactory from the current room state, posted onto a
 * private worker thread, checked against the server's speaking ban, then handed to LSIMClient.
 * Gifts of type 2 first go through a paid submit request that returns the user's balance. Incoming
 * messages pass straight from the client listener to the view. Room data comes from
 * setLiveRoomModel and the room id from joinChatRoom, so both feed later sends. onDestroy sets a
 * flag that the ban-check and gift-submit callbacks read before they report anything.
 */
package com.calbedor.plugin.live.core.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.plugin.live.R;
import com.calbedor.plugin.live.chatroom.LSIMClient;
import com.calbedor.plugin.live.chatroom.LSIMError;
import com.calbedor.plugin.live.chatroom.MessageFactory;
import com.calbedor.plugin.live.chatroom.message.ChatMessage;
import com.calbedor.plugin.live.chatroom.message.EmojiMessage;
import com.calbedor.plugin.live.chatroom.message.GiftMessage;
import com.calbedor.plugin.live.chatroom.message.LikeMessage;
import com.calbedor.plugin.live.chatroom.message.ReplyMessage;
import com.calbedor.plugin.live.chatroom.message.TextMessage;
import com.calbedor.plugin.live.core.BasePresenter;
import com.calbedor.plugin.live.entity.CheckForbidSpeakingModel;
import com.calbedor.plugin.live.entity.EmojiMessageModel;
import com.calbedor.plugin.live.entity.GiftMessageModel;
import com.calbedor.plugin.live.entity.LiveRoomModel;
import com.calbedor.plugin.live.entity.LiveRoomStatus;
import com.calbedor.plugin.live.entity.NetModel;
import com.calbedor.plugin.live.entity.ReplyMessageModel;
import com.calbedor.plugin.live.servant.CheckForbidSpeakingServant;
import com.calbedor.plugin.live.servant.SubmitLiveGiftServant;
import com.calbedor.plugin.live.util.LiveSpHelper;
import com.calbedor.plugin.live.util.PVUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Its fields are plain members with no locking, and the runnables posted to mWorkHandler read
 * mRoomId, mLiveRoomModel and the servant fields on the worker thread.
 */
public class MessagePresenter implements BasePresenter {

    private final String TAG = "MessagePresenter";
    /**
     * Cap for the local list. Once it is hit, the oldest third (300 / 3 = 100 entries) is dropped
     * in one step rather than one entry per add.
     */
    private final int MAX_MESSAGE_COUNT = 300;
    /**
     * Set only by onDestroy. The ban-check, gift-submit and send-decision callbacks test it so a
     * late network reply does not reach a torn-down view.
     */
    private boolean mDestroy;
    /**
     * When true, every public send method returns before a message is built.
     */
    private boolean mIsRoomStopStatus = false;
    /**
     * Passed as the first argument to every MessageFactory call made here.
     */
    private boolean mIsAdmin = false;
    private boolean mIsConnect = false; // 是否已连接
    private boolean mIsJoinRoom = false; // 是否已加入聊天室
    /**
     * Guards addSystemNoticeMessage so the notice is added at most once per presenter, even if the
     * room is joined again.
     */
    private boolean mIsAddSystemNotice = false;
    private IChatRoomView mChatRoomView;
    private LiveRoomModel mLiveRoomModel;
    /**
     * Set by joinChatRoom and read by the ban-check request on the worker thread.
     */
    private String mRoomId = "";
    private List<ChatMessage> mMessageList = new ArrayList<>(); // 消息列表
    private HashMap<String, ChatMessage> mChatMessageHashMap = new HashMap<>();
    private Context mContext;
    /**
     * Handler on the IPC_MESSAGE thread. Every send path posts through it, so ban checks and
     * charge submits are started in posting order.
     */
    private Handler mWorkHandler;
    /**
     * Created lazily on first use and reused across checks until cancelAllServant cancels it and
     * clears the field.
     */
    private CheckForbidSpeakingServant mCheckForbidSpeakingServant;
    private SubmitLiveGiftServant mSubmitLiveGiftServant;

    /**
     * Most paths call the view without a null check, so roomView must be non-null. The worker
     * thread starts here and runs until onDestroy quits its looper.
     */
    public MessagePresenter(Context context, IChatRoomView roomView) {
        mContext = context;
        mChatRoomView = roomView;
        initConnect();
        // This dedicated thread serializes the forbid-check and charge tasks. Its looper is quit in
        // onDestroy.
        HandlerThread workThread = new HandlerThread("IPC_MESSAGE");
        workThread.start();
        mWorkHandler = new Handler(workThread.getLooper());
    }

    private void initConnect() {
    }

    @Override
    public void onDestroy() {
        // The flag is set before teardown, so any servant reply handled after this point skips the
        // view.
        mDestroy = true;
        cancelAllServant();
        disconnect(false);
        if (mWorkHandler != null) {
            // Quitting the looper discards runnables still queued, so a send that was posted but
            // has not run yet is dropped without any fail callback. Later posts are not run
            // either.
            mWorkHandler.getLooper().quit();
        }
    }

    /**
     * Cancels both in-flight requests and nulls the fields, so a later use builds fresh servants.
     */
    private void cancelAllServant() {
        if (mCheckForbidSpeakingServant != null) {
            mCheckForbidSpeakingServant.cancel();
            mCheckForbidSpeakingServant = null;
        }
        if (mSubmitLiveGiftServant != null) {
            mSubmitLiveGiftServant.cancel();
            mSubmitLiveGiftServant = null;
        }
    }

    /**
     * The receive listener is registered before the connect call, so it is already in place when
     * the connection comes up.
     */
    public void startConnect(String userId, String token) {
        // 监听接收消息
        LSIMClient.getInstance().setOnReceiveMessageListener(new LSIMClient.LSIMOnReceiveMessageListener() {
            @Override
            public void onReceiveMessage(ChatMessage chatMessage) {
                handleReceiveMessage(chatMessage);
            }
        });
        // 连接融云
        LSIMClient.getInstance().connect(userId, token, new LSIMClient.LSIMClientConnectCallBack() {
            @Override
            public void onSuccess() {
                // mIsConnect changes only in these callbacks, so isConnect reports the most recent
                // connect or disconnect result.
                mIsConnect = true;
                mChatRoomView.onConnectSuccess();
            }

            @Override
            public void onError(LSIMError errorCode) {
                mIsConnect = false;
                mChatRoomView.onConnectFail("聊天室连接失败");
            }
        });
    }

    /**
     * 断开当前的融云连接
     */
    public void disconnect(boolean isReConnect) {
        // mIsConnect is cleared only on success, so after a failed disconnect isConnect keeps its
        // earlier value.
        LSIMClient.getInstance().disconnect(new LSIMClient.LSIMClientConnectCallBack() {
            @Override
            public void onSuccess() {
                mIsConnect = false;
                mChatRoomView.onDisConnectSuccess();
            }

            @Override
            public void onError(LSIMError errorCode) {
                mChatRoomView.onDisConnectFail("聊天室断开连接失败");
            }
        });
    }

    /**
     * 加入聊天室
     */
    public void joinChatRoom(String roomId) {
        // Stored before the join result arrives, so ban checks use this id even if the join fails.
        mRoomId = roomId;
        LSIMClient.getInstance().joinChatRoom(roomId, new LSIMClient.LSIMClientChatRoomCallBack() {
            @Override
            public void onSuccess() {
                mIsJoinRoom = true;
                mChatRoomView.onJoinRoomSuccess();
                // Adds the comment notice once the room is joined, but only while the local list
                // is still empty.
                addSystemNoticeMessage();
            }

            @Override
            public void onError(LSIMError errorCode) {
                mIsJoinRoom = false;
                mChatRoomView.onJoinRoomFail("加入聊天室失败");
            }
        });
    }

    /**
     * 退出聊天室
     */
    public void quitChatRoom() {
        // mIsJoinRoom is cleared only on success, so it stays true if the quit fails.
        LSIMClient.getInstance().quitChatRoom(new LSIMClient.LSIMClientChatRoomCallBack() {
            @Override
            public void onSuccess() {
                mIsJoinRoom = false;
                mChatRoomView.onQuitRoomSuccess();
            }

            @Override
            public void onError(LSIMError errorCode) {
                mChatRoomView.onQuitRoomFail("退出聊天室失败");
            }
        });
    }

    public boolean isConnect() {
        return mIsConnect;
    }

    public boolean isJoinRoom() {
        return mIsJoinRoom;
    }

    /**
     * Falls back to a fixed default name when no room model is set.
     */
    private String getCurrentRouteName() {
        String liveRouteName = "qiniu";
        if (mLiveRoomModel != null) {
            liveRouteName = mLiveRoomModel.getCurrentRouteName();
        }
        return liveRouteName;
    }

    /**
     * Maps the room status to the string sent with each message. Preview and not-started both give
     * not_start, and an unlisted status or a missing model gives an empty string. Example:
     * STATUS_PAUSE yields pause.
     */
    public String getStreamStatus() {
        String status = "";
        if (mLiveRoomModel != null) {
            LiveRoomStatus roomStatus = mLiveRoomModel.getLiveRoomStatus();
            if (roomStatus == LiveRoomStatus.STATUS_PREVIEW) {     // 预览
                status = "not_start";
            } else if (roomStatus == LiveRoomStatus.STATUS_NOSTART) {    // 未开始
                status = "not_start";
            } else if (roomStatus == LiveRoomStatus.STATUS_LIVING) {     // 直播中
                status = "streaming";
            } else if (roomStatus == LiveRoomStatus.STATUS_PAUSE) {      // 暂停
                status = "pause";
            } else if (roomStatus == LiveRoomStatus.STATUS_OVER) {       // 结束
                status = "stopped";
            } else if (roomStatus == LiveRoomStatus.STATUS_REPLAY) {     // 回放
                status = "vod_done";
            } else {
                status = "";
            }
        }
        return status;
    }

    /**
     * Reports a result only when the reply is non-null, has return code 0 and carries a result.
     * Any other reply calls neither callback method, so the pending message is neither sent nor
     * reported as failed. A transport failure becomes onFailure with a fixed text.
     */
    private void checkForbidSpeaking(String roomId, final ICheckForbidSpeakingCallback callback){
        if (mCheckForbidSpeakingServant == null) {
            mCheckForbidSpeakingServant = new CheckForbidSpeakingServant();
        }
        mCheckForbidSpeakingServant.checkForbidSpeaking(roomId,
                new ResponseListener<NetModel<CheckForbidSpeakingModel>>() {
            @Override
            public void onReceiveData(NetModel<CheckForbidSpeakingModel> netModel, EDataFrom eDataFrom, Object o) {
                if (!mDestroy) {
                    if (netModel != null && netModel.getReturnCode() == 0 && netModel.getResult() != null) {
                        CheckForbidSpeakingModel checkForbidSpeakingModel = netModel.getResult();
                        if (callback != null) {
                            callback.onForbidSpeaking(checkForbidSpeakingModel.isForbidSpeaking(), checkForbidSpeakingModel.getTip());
                        }
                    }
                }
            }

            @Override
            public void onFailure(AHError ahError, Object o) {
                if (!mDestroy && callback != null) {
                    callback.onFailure("检查禁言失败");
                }
            }
        });
    }

    /**
     * Common send path for text, reply, emoji, like and the one-argument gift message. It runs the
     * ban check first, then the one-second duplicate rule, then the chat client. Every refusal
     * goes to onSendMessageFail with the original message, so the view can mark that entry.
     */
    private void sendMessage(final ChatMessage chatMessage) {
        if (mWorkHandler != null) {
            mWorkHandler.post(new Runnable() {
                @Override
                public void run() {
                    checkForbidSpeaking(mRoomId, new ICheckForbidSpeakingCallback() {
                        @Override
                        public void onForbidSpeaking(boolean isForbidSpeaking, String message) {
                            if (!mDestroy) {
                                if (isForbidSpeaking) {
                                    // An empty ban tip is replaced by the local already_shutup
                                    // string. With no context, the empty tip is passed on as is.
                                    if (TextUtils.isEmpty(message) && mContext != null) {
                                        message = mContext.getString(R.string.already_shutup);
                                    }
                                    mChatRoomView.onForbidSpeaking(message);
                                    mChatRoomView.onSendMessageFail("发送失败", chatMessage);
                                } else {
                                    // Only text messages can be refused here. See
                                    // checkLastSendMessageInfo for the rule.
                                    boolean checkLastMessage = checkLastSendMessageInfo(chatMessage);
                                    if (checkLastMessage) {
                                        LSIMClient.getInstance().sendMessage(chatMessage, new LSIMClient.LSIMClientMessageCallBack() {
                                            @Override
                                            public void onSuccess(ChatMessage message) {
                                                // Success records this text as the last one sent,
                                                // which arms the duplicate rule for the next second.
                                                handlerSendMessageSuccess(message);
                                            }
                                            @Override
                                            public void onError(LSIMError errorCode) {
                                                if (errorCode != null) {
                                                    handlerSendMessageFail(errorCode.getMsg(), chatMessage);
                                                } else {
                                                    handlerSendMessageFail("发送失败", chatMessage);
                                                }
                                            }
                                        });
                                    } else {
                                        mChatRoomView.onSendMessageFail("1秒内禁止发送重复内容", chatMessage);
                                    }
                                }

                            }
                        }

                        @Override
                        public void onFailure(String message) {
                            if (!mDestroy) {
                                mChatRoomView.onSendMessageFail("发送失败", chatMessage);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Uses the same ban check as sendMessage but skips the duplicate rule. Type 2 gifts are
     * charged before the chat message goes out; other types are sent directly.
     */
    private void sendGiftMessage(final GiftMessage giftMessage) {
        if (mWorkHandler != null) {
            mWorkHandler.post(new Runnable() {
                @Override
                public void run() {
                    checkForbidSpeaking(mRoomId, new ICheckForbidSpeakingCallback() {
                        @Override
                        public void onForbidSpeaking(boolean isForbidSpeaking, String message) {
                            if (!mDestroy) {
                                if (isForbidSpeaking) {
                                    if (TextUtils.isEmpty(message) && mContext != null) {
                                        message = mContext.getString(R.string.already_shutup);
                                    }
                                    mChatRoomView.onForbidSpeaking(message);
                                    mChatRoomView.onSendMessageFail("发送失败", giftMessage);
                                } else {
                                    if (giftMessage.getGifttype() == 2) {
                                        // This posts one more runnable, so the charge request
                                        // starts only after whatever is already queued on the
                                        // worker thread.
                                        sendChargeGiftMessage(giftMessage);
                                    } else {
                                        LSIMClient.getInstance().sendMessage(giftMessage, new LSIMClient.LSIMClientMessageCallBack() {
                                            @Override
                                            public void onSuccess(ChatMessage message) {
                                                handlerSendMessageSuccess(message);
                                            }
                                            @Override
                                            public void onError(LSIMError errorCode) {
                                                if (errorCode != null) {
                                                    handlerSendMessageFail(errorCode.getMsg(), giftMessage);
                                                } else {
                                                    handlerSendMessageFail("发送失败", giftMessage);
                                                }
                                            }
                                        });
                                    }
                                }

                            }
                        }

                        @Override
                        public void onFailure(String message) {
                            if (!mDestroy) {
                                mChatRoomView.onSendMessageFail("发送失败", giftMessage);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Submits the model's id and uid with the gift type, id and count. The chat message is sent
     * only after the server accepts the charge, so a failed charge never broadcasts the gift.
     */
    private void sendChargeGiftMessage(final GiftMessage giftMessage) {
        if (mWorkHandler != null) {
            mWorkHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mSubmitLiveGiftServant == null) {
                        mSubmitLiveGiftServant = new SubmitLiveGiftServant();
                    }
                    // With no room model nothing is submitted, and no callback reaches the view.
                    if (mLiveRoomModel != null && giftMessage != null) {
                        mSubmitLiveGiftServant.submit(
                                String.valueOf(mLiveRoomModel.getId()), String.valueOf(mLiveRoomModel.getUid()),
                                String.valueOf(giftMessage.getGifttype()), giftMessage.getGiftId(), String.valueOf(giftMessage.getGiftnumber()),
                                new ResponseListener<NetModel<Double>>() {
                                    @Override
                                    public void onReceiveData(NetModel<Double> integerNetModel, EDataFrom eDataFrom, Object o) {
                                        if (!mDestroy) {
                                            // Only return code 0 moves on. The result is the new
                                            // balance, which goes to the view before the gift is
                                            // logged and broadcast.
                                            if (integerNetModel != null && integerNetModel.getReturnCode() == 0) {
                                                double balance = integerNetModel.getResult();
                                                mChatRoomView.onUserBalance(balance);
                                                PVUtil.zhibo_gift_send_success(getUserId(), getAnchorId(), getRoomId(), giftMessage.getGiftId());
                                                LSIMClient.getInstance().sendMessage(giftMessage, new LSIMClient.LSIMClientMessageCallBack() {
                                                    @Override
                                                    public void onSuccess(ChatMessage message) {
                                                        handlerSendMessageSuccess(message);
                                                    }

                                                    @Override
                                                    public void onError(LSIMError errorCode) {
                                                        if (errorCode != null) {
                                                            handlerSendMessageFail(errorCode.getMsg(), giftMessage);
                                                        } else {
                                                            handlerSendMessageFail("发送失败", giftMessage);
                                                        }
                                                    }
                                                });
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(AHError ahError, Object o) {
                                        if (!mDestroy) {
                                            // Error code 115 is shown as insufficient balance.
                                            // Every other failure, including a null error, gets
                                            // the generic text.
                                            if (ahError != null && ahError.errorcode == 115) {
                                                handlerSendMessageFail("余额不足", giftMessage);
                                            } else {
                                                handlerSendMessageFail("发送失败", giftMessage);
                                            }
                                        }
                                    }
                                });
                    }
                }
            });
        }
    }

    /**
     * Input is trimmed first, so null, empty or whitespace-only input sends nothing. Example: "
     * hi " is sent as "hi", and that trimmed text is what the duplicate rule compares later.
     */
    public void sendTextMessage(String content) {
        if (mIsRoomStopStatus) {
            return;
        }
        if (content != null) {
            content = content.trim();
        }
        if (TextUtils.isEmpty(content)) {
            return;
        }
        TextMessage textMessage = MessageFactory.createTextMessage(mIsAdmin, content, getStreamStatus(), mChatRoomView.isPortraitScreen());
        sendMessage(textMessage);
    }

    public void sendReplyMessage(ReplyMessageModel replyModel) {
        if (mIsRoomStopStatus || replyModel == null) {
            return;
        }
        ReplyMessage replyMessage = MessageFactory.createReplyMessage(mIsAdmin, replyModel, getStreamStatus(), mChatRoomView.isPortraitScreen());
        sendMessage(replyMessage);
    }

    /**
     * Builds a gift with count 1 and type 4 and routes it through sendMessage rather than the gift
     * path, so it never reaches the charge request.
     */
    public void sendGiftMessage(GiftMessageModel giftModel) {
        if (mIsRoomStopStatus || giftModel == null) {
            return;
        }
        GiftMessage giftMessage = MessageFactory.createGiftMessage(mIsAdmin, giftModel, 1, 4, getStreamStatus(), mChatRoomView.isPortraitScreen());
        sendMessage(giftMessage);
    }

    /**
     * Goes through the gift path, where a giftType of 2 triggers the paid submit before the
     * broadcast.
     */
    public void sendGiftMessage(GiftMessageModel giftModel, int giftCount, int giftType) {
        if (mIsRoomStopStatus || giftModel == null) {
            return;
        }
        GiftMessage giftMessage = MessageFactory.createGiftMessage(mIsAdmin, giftModel, giftCount, giftType, getStreamStatus(), mChatRoomView.isPortraitScreen());
        sendGiftMessage(giftMessage);
    }

    public void sendEmojiMessage(EmojiMessageModel emojiModel) {
        if (mIsRoomStopStatus || emojiModel == null) {
            return;
        }
        EmojiMessage emojiMessage = MessageFactory.createEmojiMessage(mIsAdmin, emojiModel, getStreamStatus(), mChatRoomView.isPortraitScreen());
        sendMessage(emojiMessage);
    }

    /**
     * Needs a logged-in user and a positive count. A zero or negative count is dropped without any
     * callback.
     */
    public void sendLikeMessage(int likeCount) {
        if (!UserHelper.isLogin() || mIsRoomStopStatus || mChatRoomView == null) {
            // 用户未登录或房间已停止
            return;
        }
        if (likeCount > 0) {
            LikeMessage likeMessage = MessageFactory.createLikeMessage(mIsAdmin, likeCount, getStreamStatus(), mChatRoomView.isPortraitScreen());
            sendMessage(likeMessage);
        }
    }

    /**
     * The notice is built with a fixed streaming status and a false first argument, whatever the
     * room's real state is.
     */
    private void addSystemNoticeMessage() {
        if (mMessageList.size() == 0 && !mIsAddSystemNotice && mContext != null && mChatRoomView != null) {
            mIsAddSystemNotice = true;
            TextMessage textMessage = MessageFactory.createSystemMessage(false,
                    mContext.getResources().getString(R.string.live_comment_notice), "streaming", mChatRoomView.isPortraitScreen());
            addMessageToList(textMessage);
        }
    }

    /**
     * Removes the last list entry, whichever message it is, and reports its former index to the
     * view. Example: with 5 entries, index 4 is removed and reported.
     */
    public void removeSystemNoticeMessage(){
        if(mMessageList.size() > 0){
            int position = mMessageList.size() - 1;
            ChatMessage chatMessage = mMessageList.remove(position);
            if(mChatRoomView != null){
                mChatRoomView.onRemoveMessageFromList(position, chatMessage);
            }
        }
    }

    public void addMessageToList(ChatMessage chatMessage) {
        if (chatMessage != null) {
            // Trimming starts only once the list holds more than 300 entries, so it can reach 301
            // before any trim. It then keeps the entries from index 100 on, which drops the oldest
            // 100. The kept entries are copied into a new list, so the dropped ones are released.
            if (mMessageList.size() > MAX_MESSAGE_COUNT) {
                mMessageList = new ArrayList<>(mMessageList.subList(MAX_MESSAGE_COUNT/3, mMessageList.size()));
            }
            // The view is told about the entry before it is appended, and always at position 0,
            // while the local list grows at its end.
            if (mChatRoomView != null) {
                mChatRoomView.onAddMessageToList(0, chatMessage);
            }
            mMessageList.add(chatMessage);
        }
    }

    /**
     * Records and reports the message returned by the client callback, not the locally built one.
     * A null reply is ignored.
     */
    private void handlerSendMessageSuccess(ChatMessage chatMessage) {
        if (chatMessage != null) {
            saveLastSendMessageInfo(chatMessage);
            mChatRoomView.onSendMessagSuccess(chatMessage);
        }
    }

    private void handlerSendMessageFail(String errorMessage, ChatMessage chatMessage) {
        if (chatMessage != null) {
            mChatRoomView.onSendMessageFail(errorMessage, chatMessage);
        }
    }

    /**
     * Incoming messages go only to the view; this path does not add them to mMessageList.
     */
    private void handleReceiveMessage(ChatMessage chatMessage) {
        if (chatMessage != null) {
            mChatRoomView.onReceiveMessage(chatMessage);
        }
    }

    /**
     * Stores the time and content through LiveSpHelper only for messages whose object name is
     * RC:TxtMsg and whose content is non-empty; checkLastSendMessageInfo reads them back. The cast
     * relies on that object name always belonging to a TextMessage.
     */
    public void saveLastSendMessageInfo(ChatMessage chatMessage) {
        if (chatMessage == null) {
            return;
        }
        if (chatMessage.getObjectName().equals("RC:TxtMsg")) {
            TextMessage textMessage = (TextMessage) chatMessage;
            if (!TextUtils.isEmpty(textMessage.getContent())) {
                LiveSpHelper.commitLong("send_last_message_time", System.currentTimeMillis());
                LiveSpHelper.commitString("send_last_message_content", textMessage.getContent());
            }
        }
    }

    /**
     * Returns false only for a text message that repeats the last stored content within one
     * second. A null message and every other type pass.
     */
    private boolean checkLastSendMessageInfo(ChatMessage chatMessage) {
        if (chatMessage == null) {
            return true;
        }
        if (chatMessage.getObjectName().equals("RC:TxtMsg")) {
            TextMessage textMessage = (TextMessage) chatMessage;
            long lastTime = LiveSpHelper.getLong("send_last_message_time", 0);
            String lastContent = LiveSpHelper.getString("send_last_message_content", "");
            // Example: last send at 10000 ms with "hi". A new "hi" at 10500 gives 11000 > 10500,
            // so it is refused. At 11000 the test fails and it goes through. Different content
            // always passes.
            if (lastTime + (1 * 1000) > System.currentTimeMillis() && lastContent.equals(textMessage.getContent())) {
                return false;
            }
            return true;
        } else {
            return true;
        }
    }

    /**
     * Same as addMessageToList, except it trims once the list reaches 300 rather than exceeds it.
     * With 300 entries it keeps indices 100 to 299 and then appends, leaving 201.
     */
    public void addMessage(ChatMessage chatMessage) {
        if (chatMessage != null) {
            if (mMessageList.size() >= MAX_MESSAGE_COUNT) {
                // The kept entries are copied into a new list, so the discarded head entries are
                // not kept reachable.
                mMessageList = new ArrayList<>(mMessageList.subList(MAX_MESSAGE_COUNT / 3, mMessageList.size()));
            }
            if (mChatRoomView != null) {
                mChatRoomView.onAddMessageToList(0, chatMessage);
            }
            mMessageList.add(chatMessage);
        }
    }

    /**
     * Returns the live backing list, not a copy. Changes made by the caller show up here.
     */
    public List<ChatMessage> getMessageList() {
        return mMessageList;
    }

    /**
     * Holds the model by reference. Status, ids and token are read from it on each call, so later
     * changes to that object show up here.
     */
    public void setLiveRoomModel(LiveRoomModel model) {
        mLiveRoomModel = model;
    }

    /**
     * Open only when room_status is 1. Any other value, or no model, means closed.
     */
    public boolean isChatOpen() {
        boolean open = false;
        if (mLiveRoomModel != null) {
            if (mLiveRoomModel.getRoom_status() == 1) {
                open = true;
            } else {
                open = false;
            }
        }
        return open;
    }

    /**
     * This and the status queries below all return false when no model is set.
     */
    public boolean isPreviewStatus() {
        boolean isLive = false;
        if (mLiveRoomModel != null) {
            isLive = mLiveRoomModel.isPreviewStatus();
        }
        return isLive;
    }

    public boolean isLiveStatus() {
        boolean isLive = false;
        if (mLiveRoomModel != null) {
            isLive = mLiveRoomModel.isLiveStatus();;
        }
        return isLive;
    }

    public boolean isOverStatus() {
        boolean isLive = false;
        if (mLiveRoomModel != null) {
            isLive = mLiveRoomModel.isOverStatus();;
        }
        return isLive;
    }

    public boolean isReplayStatus() {
        boolean isLive = false;
        if (mLiveRoomModel != null) {
            isLive = mLiveRoomModel.isReplayStatus();;
        }
        return isLive;
    }

    public String getUserId() {
        return String.valueOf(UmsAnalytics.getUserId());
    }

    /**
     * Returns an empty string when no model is set. It also feeds the gift-success log call.
     */
    public String getRoomId() {
        return mLiveRoomModel != null ? String.valueOf(mLiveRoomModel.getId()) : "";
    }

    /**
     * Returns an empty string when either the model or its chat-service section is missing.
     */
    public String getToken() {
        return mLiveRoomModel != null && mLiveRoomModel.getRong_cloud() != null ? mLiveRoomModel.getRong_cloud().getToken() : "";
    }

    public String getAnchorId() {
        return mLiveRoomModel != null ? String.valueOf(mLiveRoomModel.getAnchor_id()) : "";
    }

    /**
     * Overwrites the three cached comment entries with empty strings rather than removing the
     * keys.
     */
    public void clearCommentCache() {
        LiveSpHelper.commitString("cache_type_live_danmu", "");
        LiveSpHelper.commitString("cache_type_replay_danmu", "");
        LiveSpHelper.commitString("cache_type_replay_comment", "");
    }

    /**
     * Callbacks the presenter uses to report connection, room and send outcomes. isPortraitScreen
     * is also queried each time an outgoing message is built.
     */
    public interface IChatRoomView {

        void onForbidSpeaking(String message);

        void onTokenIncorrect();

        void onUserBalance(double balance);

        void onConnectFail(String errorMessage);

        void onConnectSuccess();

        void onDisConnectFail(String errorMessage);

        void onDisConnectSuccess();

        void onJoinRoomSuccess();

        void onJoinRoomFail(String errorMessage);

        void onQuitRoomSuccess();

        void onQuitRoomFail(String errorMessage);

        void onSendMessagSuccess(ChatMessage message);

        void onSendMessageFail(String errorMessage, ChatMessage chatMessage);

        void onAddMessageToList(int position, ChatMessage chatMessage);

        void onRemoveMessageFromList(int position, ChatMessage chatMessage);

        void onReceiveMessage(ChatMessage chatMessage);

        boolean isPortraitScreen();

    }

    /**
     * Result of one ban check: onForbidSpeaking for a parsed successful reply, onFailure for a
     * transport error.
     */
    interface ICheckForbidSpeakingCallback {
        void onForbidSpeaking(boolean isForbidSpeaking, String message);

        void onFailure(String message);
    }

}
