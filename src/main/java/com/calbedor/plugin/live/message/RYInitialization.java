/*
 * Singleton that owns the Rong IM client setup and the live room's message pipeline. Incoming
 * messages pass MessageFilter and go into an unbounded queue for MessageReceiveTask. Outgoing
 * models go into a bounded queue for MessageSendTask, which calls back
 * sendMessage(MessageContent). Results are posted to the main looper and reported to MsgObservable
 * with the codes at the end. Expected order: init, connect, initSendAndReceiveTask and
 * joinChatRoom before sending, then quitChatRoom, onDestorySendAndReceiveTask, logout or destroy.
 */
package com.calbedor.plugin.live.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.calbedor.ahcrashanalysis.util.LogUtil;
import com.calbedor.plugin.live.entity.CommonMessage;
import com.calbedor.plugin.live.observable.MsgObservable;

import io.rong.imlib.AnnotationNotFoundException;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class RYInitialization {

    // 唯一实例引用
    private static RYInitialization mInstance;
    /**
     * 消息的接收处理
     */
    private static Handler MSG_HANDLER = new Handler(Looper.getMainLooper());
    /**
     * Unbounded, so the SDK listener's add never fails or blocks.
     */
    private final LinkedBlockingQueue<Message> messageTaskQueue = new LinkedBlockingQueue<>();
    /**
     * Holds at most 500 pending outgoing models. add on a full queue throws IllegalStateException.
     */
    private final ArrayBlockingQueue<CommonMessage> messageSendTaskQueue = new ArrayBlockingQueue<>(500);
    private MessageSendTask messageDispatcher;
    private MessageReceiveTask receiveTask;
    /**
     * Null until joinChatRoom and "" after quitChatRoom. It sets both the filter's room and the
     * target of every outgoing message.
     */
    private String currentRoomId;
    /**
     * Runs on the SDK's callback thread. It only filters and enqueues, so conversion and
     * notification happen on MessageReceiveTask and the main looper.
     */
    private RongIMClient.OnReceiveMessageListener onReceiveMessageListener = new RongIMClient.OnReceiveMessageListener() {
        @Override
        public synchronized boolean onReceived(Message message, int i) {
            if (MessageFilter.isMessageValid(message, currentRoomId)) {
                messageTaskQueue.add(message);
            }
            return false;
        }
    };

    /**
     * 获取单例
     */
    public static RYInitialization getInstance() {
        // Locking happens only while the instance is still null. Later calls return the stored
        // reference without synchronizing.
        if (mInstance == null) {
            synchronized (RYInitialization.class) {
                if (mInstance == null) {
                    mInstance = new RYInitialization();
                }
            }
        }
        return mInstance;
    }

    private RYInitialization() {
    }

    /**
     * 初始化SDK
     */
    public void init(Context context, String appKey) {
        LogUtil.d("hh", "reset rongyun sdk");
        // The client is initialized before LikeMessage is registered, so the SDK can decode
        // incoming like messages. The receive listener is attached last.
        RongIMClient.init(context, appKey);
        try {
            RongIMClient.registerMessageType(LikeMessage.class);
        } catch (AnnotationNotFoundException e) {
            e.printStackTrace();
        }
        //设置接收消息的监听器
        RongIMClient.setOnReceiveMessageListener(onReceiveMessageListener);
    }

    /**
     * Each call starts two new threads on the same queues. Call onDestorySendAndReceiveTask first,
     * or the older threads keep taking messages too.
     */
    public void initSendAndReceiveTask() {
        LogUtil.d("RYInitialization", "初始化发送/接收消息线程");
        messageDispatcher = new MessageSendTask(messageSendTaskQueue);
        messageDispatcher.start();
        receiveTask = new MessageReceiveTask(messageTaskQueue, MSG_HANDLER);
        receiveTask.start();
    }

    /**
     * 连接服务器
     */
    public void connect(String token, RongIMClient.ConnectCallback callback) {
        //连接融云
        RongIMClient.connect(token, callback);
    }

    /**
     * 断开连接
     */
    public void disconnect() {
        RongIMClient.getInstance().disconnect();
    }

    /**
     * 注销并清空消息队列
     */
    public void logout() {
        // Clears both queues after logging out. A model or message a worker has already taken is
        // still processed.
        RongIMClient.getInstance().logout();
        messageSendTaskQueue.clear();
        messageTaskQueue.clear();
    }

    /**
     * 停止消息发送/接收线程
     */
    public void onDestorySendAndReceiveTask() {
        // Each thread is told to quit and then forgotten. Clearing the main handler afterwards
        // drops received or send-result notifications that were posted but not yet run. Only this
        // class posts to that handler.
        LogUtil.d("RYInitialization", "退出发送/消息接收线程");
        if (messageDispatcher != null) {
            messageDispatcher.quit();
        }
        messageDispatcher = null;
        if (receiveTask != null) {
            receiveTask.quit();
        }
        receiveTask = null;
        MSG_HANDLER.removeCallbacksAndMessages(null);
    }

    /**
     * 释放SDK资源
     */
    public void destroy() {
        // The listener is detached before the client is destroyed, so no further messages reach
        // the queues.
        RongIMClient.setOnReceiveMessageListener(null);
        //释放 RongIM Library 占用的资源。
        RongIMClient.getInstance().destroy();
    }


    /**
     * 加入聊天室
     */
    public void joinChatRoom(String chatRoomId, int defMessageCount, RongIMClient.OperationCallback callback) {
        // The room id is stored before joining, so messages arriving while the join is in progress
        // already pass the filter.
        currentRoomId = chatRoomId;
        RongIMClient.getInstance().joinChatRoom(chatRoomId, defMessageCount, callback);
    }

    /**
     * 退出聊天室
     */
    public void quitChatRoom(String chatRoomId, RongIMClient.OperationCallback callback) {
        // Setting "" makes MessageFilter reject every later message and send result.
        currentRoomId = "";
        RongIMClient.getInstance().quitChatRoom(chatRoomId, callback);
    }

    /**
     * 发送消息(公共)
     */
    public void sendMessage(CommonMessage commonMessage) {
        // Throws IllegalStateException if 500 models are already waiting.
        messageSendTaskQueue.add(commonMessage);
    }

    /**
     * 发送消息(融云)
     */
    public void sendMessage(MessageContent msgContent) {
        // Uses the room id at the moment of sending. A model queued before quitChatRoom is sent
        // with the empty target.
        final Message msg = Message.obtain(currentRoomId, Conversation.ConversationType.CHATROOM, msgContent);
        // The SDK callbacks are posted to the main looper before observers are notified, matching
        // the receive path.
        RongIMClient.getInstance().sendMessage(msg, null, null, new RongIMClient.SendMessageCallback() {
            @Override
            public void onSuccess(Integer integer) {
                MSG_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked against the room at callback time. Command messages always fail
                        // the filter, so a sent command produces no observer notification, and
                        // neither does a message whose room was left meanwhile.
                        if (!MessageFilter.isMessageValid(msg, currentRoomId)) {
                            return;
                        }
                        // 通知观察者
                        MsgObservable.getInstance().notifyObservers(MESSAGE_SENT, MsgProviderHelper.ryMessageConvertOwnerMessage(msg));
                    }
                });
            }

            @Override
            public void onError(Integer integer, final RongIMClient.ErrorCode errorCode) {
                MSG_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!MessageFilter.isMessageValid(msg, currentRoomId)) {
                            return;
                        }
                        // A channel-invalid error gets its own code, -2. Every other error code is
                        // reported as -1.
                        if (errorCode == RongIMClient.ErrorCode.RC_NET_CHANNEL_INVALID) {
                            MsgObservable.getInstance().notifyObservers(MESSAGE_SEND_ERROR_NET_CHANNEL_INVALID, MsgProviderHelper.ryMessageConvertOwnerMessage(msg));
                        } else {
                            // 通知观察者
                            MsgObservable.getInstance().notifyObservers(MESSAGE_SEND_ERROR, MsgProviderHelper.ryMessageConvertOwnerMessage(msg));
                        }
                    }
                });
            }
        }, new RongIMClient.ResultCallback<Message>() {
            // The second callback's success and error bodies are empty, so only the send callback
            // above reports to observers.
            @Override
            public void onSuccess(Message message) {

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    /**
     * 接收消息
     */
    public static final int MESSAGE_ARRIVED = 0;
    /**
     * 消息发送成功
     */
    public static final int MESSAGE_SENT = 1;
    /**
     * 消息发送失败
     */
    public final static int MESSAGE_SEND_ERROR = -1;
    /**
     * 网络中断错误
     */
    public final static int MESSAGE_SEND_ERROR_NET_CHANNEL_INVALID = -2;

}
