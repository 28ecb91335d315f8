/*
 * Keeps one process-wide client that turns a user id into a token on a background thread, then
 * opens a WebSocket to the returned host, or a fixed default host, plus a second WebSocket whose
 * only tracked effect is a stats flag. Connection state lives in mConnectionStatus. Each change is
 * mirrored into the TestConnectUtil stats object and, when the value actually differs, reported to
 * status listeners on the main thread. When the main socket closes and auto-reconnect is on,
 * reconnect posts a retry on the main handler with a doubling delay; a successful open resets the
 * retry count and starts a heartbeat timer. init must run before connect so that mContext is set
 * for the broadcast receiver and stats upload; disconnect clears auto-reconnect, drops pending
 * token replies and retries, and closes both sockets.
 */
package com.calbedor.plugin.live.imlib.core;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.plugin.live.imlib.common.ALog;
import com.calbedor.plugin.live.imlib.model.GetTokenModel;
import com.calbedor.plugin.live.imlib.servant.GetTokenServant;

import io.rong.imlib.model.Message;

import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.java_websocket.WebSocketImpl;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ServerHandshake;

/**
 * @action IM客户端SDK
 */

public class IMClient {

    private static String TAG = "IMClient";
    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static IMClient mInstance;
    private Context mContext;
    /**
     * Stays 0 until a token request succeeds; it is the value handed to ConnectCallback.onSuccess.
     */
    private int mUserId = 0;
    private int mChannelId = 0;
    /**
     * These lists are static, so they are shared by all callers; the add methods skip null and
     * duplicates, so each listener is held at most once.
     */
    private static  List<OnPeriodicalMessageListener> mOnPeriodicalMessageListeners = new ArrayList<>();
    private static  List<OnGroupMessageListener> mOnGroupMessageListeners = new ArrayList<>();
    private static  List<OnUserUpdateMessageListener> mOnUserUpdateMessageListeners = new ArrayList<>();
    private static  List<OnReceiveMessageListener> mOnReceiveMessageListeners = new ArrayList<>();
    private static  List<OnConnectionStatusListener> mOnConnectionStatusListeners = new ArrayList<>();
    /**
     * Replaced with a new client on every connectServer call, so heartbeats and disconnectServer
     * act on the latest socket.
     */
    private WebSocketClient mWebSocketClient;
    private WebSocketClient mWebSocketClientForRY;
    private Timer mTimer;
    /**
     * connect returns early while this is CONNECTED or CONNECTING, so only one connection attempt
     * runs at a time.
     */
    private ConnectionStatus mConnectionStatus = ConnectionStatus.DISCONNECTED;
    /**
     * Retries and status-listener callbacks run on the main-thread handler; token requests run on
     * mWorkHandler's own thread.
     */
    private Handler mHandler;
    private Handler mWorkHandler;
    private ConnectRunnable mConnectRunnable;
    private ReconnectRunnable mReconnectRunnable;
    /**
     * Index into mReconnectInterval for the next retry; it is reset to 0 on a successful open, by
     * reconnectServer, and once the table is used up.
     */
    private int mReconnectCount;
    private int[] mReconnectInterval; //s
    private String mToken;
    private String mHost;
    /**
     * Read in onClose to decide between retrying and settling at DISCONNECTED; disconnect sets it
     * to false.
     */
    private boolean mAutoReconnect;
    private ConnectChangeReceiver mConnectChangeReceiver;
    /**
     * Prevents registering or unregistering the broadcast receiver twice.
     */
    private boolean mIsRegisterReconnect;
    private GetTokenServant mGetTokenServant;
    /**
     * Set by disconnect so that token replies arriving afterwards do not trigger a connect or a
     * callback.
     */
    private boolean mCancelGetToken;
    /**
     * Created in the constructor and replaced for each token-based connect;
     * setCurrentConnectionStatus writes to it without a null check.
     */
    private TestConnectUtil mTestConnectUtil;

    /**
     * Starts a HandlerThread that is never quit, so one background looper lives as long as the
     * singleton. The backoff table doubles from 1 to 512 seconds over ten steps.
     */
    private IMClient(){
        ALog.d(TAG, "IMClient");
        mHandler = new Handler(Looper.getMainLooper());
        HandlerThread handlerThread = new HandlerThread("IPC_WORK");
        handlerThread.start();
        mWorkHandler = new Handler(handlerThread.getLooper());
        mReconnectCount = 0;
        mReconnectInterval = new int []{1 ,2, 4, 8, 16, 32, 64, 128, 256, 512};
        mConnectChangeReceiver = new ConnectChangeReceiver();
        mTestConnectUtil = new TestConnectUtil();
        // A static library flag, so it turns on debug output for every WebSocket in the process,
        // not just this client's.
        WebSocketImpl.DEBUG = true;
    }

    public static IMClient getInstance() {
        // Creation happens under the class lock, so concurrent first calls still produce only one
        // instance.
        synchronized ((IMClient.class)) {
            if (mInstance == null) {
                mInstance = new IMClient();
            }
        }
        return mInstance;
    }

    /**
     * Fails fast on a null Context; otherwise it only stores the application context for later
     * receiver registration and stats upload.
     */
    public static void init(Context context){
        if (context == null) {
            throw new IllegalArgumentException("Context异常");
        }
        getInstance().initSDK(context);
    }

    /**
     * Validates appKey as well, but then initialises the same way as the public overload.
     */
    private static void init(Context context, String appKey){
        if (context == null) {
            throw new IllegalArgumentException("Context异常");
        }

        if (TextUtils.isEmpty(appKey)) {
            throw new IllegalArgumentException("appKey异常");
        }
        getInstance().initSDK(context);
    }

    private void initSDK(Context context) {
       // Taking the application context keeps the singleton from holding on to a short-lived
       // Activity passed by the caller.
       mContext = context.getApplicationContext();
    }

    /**
     * Public entry point for an existing token; auto-reconnect is always turned on.
     */
    public static void connect(String token, ConnectCallback callback){
        ALog.d(TAG, "connect");
        getInstance().connect(token, true, callback);
    }

    /**
     * Public entry point by user id; the token is fetched first, and auto-reconnect is always
     * turned on.
     */
    public static void connect(int userId, ConnectCallback callback){
        ALog.d(TAG, "connect userId="+ userId);
        getInstance().connect(userId, true, callback);
    }

    /**
     * An empty token reports CONNECT_TOKEN_ERROR. If already connected, the callback gets the
     * current user id. While connecting, the call returns and the callback is never invoked. This
     * path uses the default host and opens neither the broadcast receiver nor the second socket.
     */
    private void connect(String token, boolean autoReconnect, ConnectCallback callback){
        if (TextUtils.isEmpty(token)) {
            if (callback != null) {
                callback.onError(ErrorCode.CONNECT_TOKEN_ERROR);
            }
            return;
        }

        if (mConnectionStatus == ConnectionStatus.CONNECTED) {
            if (callback != null) {
                callback.onSuccess(mUserId);
            }
            return;
        }

        if (mConnectionStatus == ConnectionStatus.CONNECTING) {
            return;
        }

        mToken = token;
        mAutoReconnect = autoReconnect;
        getInstance().connectServer(token, "", callback);
    }

    /**
     * Same guards as the token overload, but it also resets the stats object, registers the
     * reconnect receiver and opens both sockets against the given host.
     */
    private void connect(String token, String host, boolean autoReconnect, ConnectCallback callback){
        if (TextUtils.isEmpty(token)) {
            if (callback != null) {
                callback.onError(ErrorCode.CONNECT_TOKEN_ERROR);
            }
            return;
        }

        if (mConnectionStatus == ConnectionStatus.CONNECTED) {
            if (callback != null) {
                callback.onSuccess(mUserId);
            }
            return;
        }

        if (mConnectionStatus == ConnectionStatus.CONNECTING) {
            return;
        }

        mToken = token;
        mHost = host;
        mAutoReconnect = autoReconnect;
        // A fresh stats object per attempt means counters from a previous session are not carried
        // over.
        mTestConnectUtil = new TestConnectUtil();
        registerReconnectIntentFilter();
        getInstance().connectServer(token, host, callback);
        getInstance().connectServerRY();
    }

    /**
     * Does nothing on the calling thread beyond the status check; the token request is posted to
     * the work thread.
     */
    private void connect(final int userId, final boolean autoReconnect, final ConnectCallback callback){

        if (mConnectionStatus == ConnectionStatus.CONNECTED) {
            if (callback != null) {
                callback.onSuccess(mUserId);
            }
            return;
        }

        if (mConnectionStatus == ConnectionStatus.CONNECTING) {
            return;
        }

        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                // Clearing the flag here lets a new attempt after an earlier disconnect deliver
                // its result.
                mCancelGetToken = false;
                if (mGetTokenServant == null) {
                    mGetTokenServant = new GetTokenServant();
                }
                // The servant is reused if one is still held; cancelGetTokenServant sets it to
                // null so the next request builds a new one.
                mGetTokenServant.getToken("apptest", userId, new ResponseListener<GetTokenModel>() {
                    @Override
                    public void onReceiveData(GetTokenModel model, EDataFrom eDataFrom, Object o) {
                        // A response that comes after disconnect (mCancelGetToken set) is ignored.
                        // A non-zero return code, a null result or an empty token is reported
                        // through onError with CONNECT_TOKEN_ERROR.
                        if (!mCancelGetToken && model != null && model.getReturncode() == 0 && model.getResult() != null) {
                            GetTokenModel.ResultBean resultBean = model.getResult();
                            if (resultBean != null && !TextUtils.isEmpty(resultBean.getToken())) {
                                String token = resultBean.getToken();
                                String host = resultBean.getHost();
                                ALog.d(TAG, "GetTokenServant onReceiveData host = "+ host );
                                // Set before connecting so that onOpen's onSuccess reports this
                                // user id.
                                mUserId = userId;
                                // Goes through the host overload, so the CONNECTED and CONNECTING
                                // guards are checked again against the state at reply time.
                                IMClient.this.connect(token, host, autoReconnect, callback);
                                return;
                            }
                        }
                        if (!mCancelGetToken && callback != null) {
                            callback.onError(ErrorCode.CONNECT_TOKEN_ERROR);
                        }
                    }

                    @Override
                    public void onFailure(AHError error, Object o) {
                        // After the default handling, the failure is reported only if no
                        // disconnect happened in the meantime.
                        super.onFailure(error, o);
                        if (!mCancelGetToken) {
                            ALog.d(TAG, "GetTokenServant onFailure Token获取失败");
                            if (callback != null) {
                                callback.onError(ErrorCode.CONNECT_TOKEN_ERROR);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Reconnects with the stored token and host and no callback, so only status listeners learn
     * the outcome; disconnect removes any pending post of it.
     */
    private class ConnectRunnable implements Runnable{
        public ConnectRunnable() {
        }

        @Override
        public void run() {
            connectServer(mToken, mHost, null);
        }
    }

    /**
     * Example: with mReconnectCount at 3 the delay is mReconnectInterval[3] = 8 seconds, posted as
     * 8000 ms, and the count becomes 4. When the count reaches 10 no retry is posted: the status
     * becomes CONNECTERROR, stats are uploaded and the count returns to 0, so the next call starts
     * again at 1 second.
     */
    private void reconnect() {

        if (mReconnectCount < mReconnectInterval.length) {
            ALog.d(TAG, "reconnect mReconnectCount="+(mReconnectCount+1));
            int delay = mReconnectInterval[mReconnectCount];
            if (mReconnectRunnable == null) {
                mReconnectRunnable = new ReconnectRunnable();
            } else {
                // Removing the pending run first keeps at most one retry queued on the main
                // handler.
                mHandler.removeCallbacks(mReconnectRunnable);
            }
            mHandler.postDelayed(mReconnectRunnable, delay * 1000);
            mReconnectCount++;
        } else {
            ALog.d(TAG, "reconnect reset mReconnectCount");
            setCurrentConnectionStatus(ConnectionStatus.CONNECTERROR);
            mTestConnectUtil.uploadConnectInfo(mContext);
            mReconnectCount = 0;
        }
    }

    /**
     * Runs on the main thread via mHandler and reuses the stored token and host; its connectServer
     * call passes no callback.
     */
    private class ReconnectRunnable implements Runnable{
        public ReconnectRunnable() {
        }

        @Override
        public void run() {
            connectServer(mToken, mHost, null);
        }
    }

    /**
     * Restarts the backoff from 1 second; it does nothing while auto-reconnect is off, for example
     * after disconnect.
     */
    public void reconnectServer() {
        if (mAutoReconnect) {
            ALog.d(TAG, "reconnectServer");
            mReconnectCount = 0;
            reconnect();
        }
    }

    public static void disconnect(){
        ALog.d(TAG, "disconnect");
        getInstance().disconnect(false);
    }

    /**
     * Auto-reconnect is cleared before the sockets close, so the onClose caused by this close
     * takes the non-retry branch, ends at DISCONNECTED and stops the heartbeat.
     */
    private void disconnect(boolean isReconnect){
        if (mTestConnectUtil != null) {
            mTestConnectUtil.uploadConnectInfo(mContext);
        }
        mAutoReconnect = false;
        // Cancelling before closing means a token reply in flight cannot reopen a socket after the
        // disconnect.
        cancelGetTokenServant();
        unregisterReconnectIntentFilter();
        setCurrentConnectionStatus(ConnectionStatus.DISCONNECTED);
        disconnectServer();
        // Pending retries are removed from the handler, so no delayed connectServer runs after
        // disconnect.
        if (mConnectRunnable != null) {
            mHandler.removeCallbacks(mConnectRunnable);
            mConnectRunnable = null;
        }
        if (mReconnectRunnable != null) {
            mHandler.removeCallbacks(mReconnectRunnable);
            mReconnectRunnable = null;
        }
    }

    private void cancelGetTokenServant() {
        // The flag is set before cancel, so callbacks that still arrive are dropped even if cancel
        // does not stop them.
        mCancelGetToken = true;
        if (mGetTokenServant != null) {
            mGetTokenServant.cancel();
            mGetTokenServant = null;
        }
    }

    private  void connectServer(String token, String host, final ConnectCallback connectCallback){
        ALog.d(TAG, "connectServer connectCallback="+connectCallback);
        if (mTestConnectUtil != null) {
            mTestConnectUtil.mConnectStartTime = System.currentTimeMillis();
        }
        String url = "";
        if (TextUtils.isEmpty(host)) {
            url = "wss://socket.api.calbedor.com.cn/websocket?source=AndroidV1.0&token=";
        } else {
            url = host + "?source=AndroidV1.0&token=";
        }

        // An empty token leaves the token parameter empty rather than skipping the connection.
        if (!TextUtils.isEmpty(token)) {
            url += URLEncoder.encode(token);
        }
        long connecttime = System.currentTimeMillis();
        if (mTestConnectUtil != null) {
            mTestConnectUtil.mConnectTime = connecttime;
        }
        url += ("&connecttime=" + connecttime);
        ALog.d(TAG, "connectServer initSocketClient host="+ host);
        Draft_6455 draft_6455 = new Draft_6455();
        URI uri = URI.create(url);
        // Uses a 5000 ms connect timeout and no extra headers.
        mWebSocketClient = new WebSocketClient(uri, draft_6455, null, 5000) {
            // Per-socket guard so the caller's callback fires at most once: success on the first
            // open or CONNECT_CLOSED on the first close, whichever comes first.
            private boolean mCallbackDone;

            @Override
            public void onOpen(ServerHandshake serverHandshake) {
                ALog.d(TAG, "mWebSocketClient onOpen");
                if (mTestConnectUtil != null) {
                    mTestConnectUtil.mErrorInfo = "";
                    mTestConnectUtil.mCloseInfo = "";
                    mTestConnectUtil.mIsConnected = true;
                    mTestConnectUtil.mCurrentConnected = true;
                    // Adds the time since the last close, recorded in onClose, to the total error
                    // duration, then clears the start mark so it is not counted twice.
                    if (mTestConnectUtil.mErrorStartTime > 0) {
                        mTestConnectUtil.mErrorDuration += (System.currentTimeMillis() - mTestConnectUtil.mErrorStartTime);
                        mTestConnectUtil.mErrorStartTime = 0;
                    }
                }
                // A successful open resets the backoff, so the next drop retries after 1 second
                // again.
                mReconnectCount = 0;
                setCurrentConnectionStatus(ConnectionStatus.CONNECTED);
                startHeartbeatTimer();
                if (connectCallback != null && !mCallbackDone) {
                    mCallbackDone = true;
                    connectCallback.onSuccess(mUserId);
                }
            }

            @Override
            public void onMessage(String message) {
                // Incoming text is only logged; no listener list is notified from here.
                ALog.d(TAG, "onMessage message："+message);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                ALog.d(TAG, "onClose code="+ code + "  reason="+ reason + "  remote="+remote);
                if (mTestConnectUtil != null) {
                    mTestConnectUtil.mCloseInfo = reason;
                    mTestConnectUtil.mErrorCount++;
                    mTestConnectUtil.mErrorStartTime = System.currentTimeMillis();
                }
                // Status always passes through CONNECTERROR; without auto-reconnect it then drops
                // to DISCONNECTED, and listeners are told about both changes.
                setCurrentConnectionStatus(ConnectionStatus.CONNECTERROR);
                if (connectCallback != null && !mCallbackDone) {
                    mCallbackDone = true;
                    connectCallback.onError(ErrorCode.CONNECT_CLOSED);
                }
                if (mAutoReconnect) {
                    IMClient.this.reconnect();
                } else {
                    setCurrentConnectionStatus(ConnectionStatus.DISCONNECTED);
                    stopHeartbeatTimer();
                }
            }

            @Override
            public void onError(Exception e) {
                ALog.d(TAG, "onError");
                // Only the message is recorded for stats; state changes and retries are left to
                // onClose.
                if (mTestConnectUtil != null &&
                        e != null &&
                        e.getMessage() != null) {
                    mTestConnectUtil.mErrorInfo = e.getMessage();
                }
            }
        };

        // The library connects on its own thread, so this returns at once and onOpen or onClose
        // arrives later.
        mWebSocketClient.connect();
        setCurrentConnectionStatus(ConnectionStatus.CONNECTING);
        ALog.d(TAG, "mWebSocketClient connect");
    }

    /**
     * Opens a second socket to a fixed URL. Only onOpen does anything, setting a stats flag. It
     * does not affect mConnectionStatus, is never retried, and is closed by disconnectServer.
     */
    private void connectServerRY(){
        String url_ry = "wss://ws62.cn.ronghub.com/websocket?appId=YOUR_APP_ID&token=YOUR_TOKEN&sdkVer=2.2.7&apiVer=481451";
        Draft_6455 draft_6455 = new Draft_6455();
        URI uri = URI.create(url_ry);
        mWebSocketClientForRY = new WebSocketClient(uri, draft_6455, null, 5000) {
            @Override
            public void onOpen(ServerHandshake serverHandshake) {
                ALog.d(TAG, "mWebSocketClientForRY onOpen");
                if (mTestConnectUtil != null) {
                    mTestConnectUtil.mIsConnectedForRY = true;
                }
            }

            @Override
            public void onMessage(String message) {
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
            }

            @Override
            public void onError(Exception e) {
            }
        };
        mWebSocketClientForRY.connect();
        ALog.d(TAG, "mWebSocketClientForRY connect");
    }

    /**
     * Cancels any previous timer so only one heartbeat runs. The first tick comes after 1 s and
     * then every 50 s on the Timer's thread, and a tick sends "type=heartbeat" only while the
     * current socket is open.
     */
    private void startHeartbeatTimer() {
        ALog.d(TAG, "startHeartbeatTimer");
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (mWebSocketClient != null && mWebSocketClient.isOpen()) {
                    ALog.d(TAG, "startHeartbeatTimer send heartbeat message"+" isOpen="+ mWebSocketClient.isOpen() + " isClosed="+mWebSocketClient.isClosed()
                            + " isConnecting="+mWebSocketClient.isConnecting());
                    String message = "type=heartbeat";
                    mWebSocketClient.send(message);
                }
            }
        }, 1000, 50000);
    }

    private void stopHeartbeatTimer() {
        ALog.d(TAG, "stopHeartbeatTimer");
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Closes both sockets but keeps the references; a later connectServer replaces the main one.
     */
    private void disconnectServer() {
        ALog.d(TAG, "disconnectServer");
        if (mWebSocketClient != null) {
            mWebSocketClient.close();
        }

        if (mWebSocketClientForRY != null) {
            mWebSocketClientForRY.close();
        }
    }

    /**
     * The stats flag is written on every call, but listeners are notified only when the status
     * actually changes.
     */
    private void setCurrentConnectionStatus(ConnectionStatus connectionStatus) {
        ALog.d(TAG, "setCurrentConnectionStatus connectionStatus="+connectionStatus);
        if (connectionStatus == ConnectionStatus.CONNECTED) {
            mTestConnectUtil.mCurrentConnected = true;
        } else {
            mTestConnectUtil.mCurrentConnected = false;
        }
        if (mConnectionStatus != connectionStatus) {
            mConnectionStatus = connectionStatus;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Iterating over a copy lets a listener add or remove listeners during the
                    // callback without a ConcurrentModificationException.
                    for (OnConnectionStatusListener listener : new ArrayList<>(mOnConnectionStatusListeners)) {
                        listener.onChanged(mConnectionStatus);
                    }
                }
            });
        }
    }

    public ConnectionStatus getCurrentConnectionStatus(){
        return mConnectionStatus;
    }

    /**
     * Posts to the main looper, so listener callbacks run on the UI thread even when status
     * changes on a socket or Timer thread.
     */
    private void runOnUiThread(Runnable runnable) {
        mHandler.post(runnable);
    }

    /**
     * Listens for the custom "action_reconnect" action, connectivity changes and user-present
     * broadcasts. The flag is set only when mContext exists, so a call before init registers
     * nothing and a later call can still register. Exceptions are printed and swallowed.
     */
    private void registerReconnectIntentFilter() {
        try {
            if (!mIsRegisterReconnect) {
                if (mConnectChangeReceiver == null) {
                    mConnectChangeReceiver = new ConnectChangeReceiver();
                }
                if (mContext != null) {
                    mIsRegisterReconnect = true;
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction("action_reconnect");
                    intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                    intentFilter.addAction(Intent.ACTION_USER_PRESENT);
                    mContext.registerReceiver(mConnectChangeReceiver, intentFilter);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The flag is cleared before unregistering, so even if unregisterReceiver throws, the flag
     * stays false.
     */
    private void unregisterReconnectIntentFilter() {
        try {
            if (mIsRegisterReconnect) {
                mIsRegisterReconnect = false;
                if (mContext != null && mConnectChangeReceiver != null) {
                    mContext.unregisterReceiver(mConnectChangeReceiver);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //接口回调类
    public interface OnPeriodicalMessageListener {
        /**
         * Listeners are only stored through the static add and remove pair below.
         */
        void periodicalUpdate(String key, String type, String message);
        void periodicalJoin(String key);
        void periodicalQuit(String key);
    }

    /**
     * Null and already-present listeners (by equals) are ignored.
     */
    public static void addOnPeriodicalMessageListener(OnPeriodicalMessageListener listener) {
        if(listener != null && !mOnPeriodicalMessageListeners.contains(listener)) {
            mOnPeriodicalMessageListeners.add(listener);
        }
    }

    /**
     * Removing a listener that was never added is a no-op.
     */
    public static void removeOnPeriodicalMessageListener(OnPeriodicalMessageListener listener) {
        if(listener != null) {
            mOnPeriodicalMessageListeners.remove(listener);
        }
    }

    //接口回调类
    public interface OnGroupMessageListener {
        /**
         * Same registration rules as the periodical listener: stored in a static list through add
         * and remove.
         */
        void groupUpdate(String key, String type, String message);
        void groupJoin(String key);
        void groupQuit(String key);
    }

    /**
     * Null and duplicate listeners are ignored.
     */
    public static void addOnGroupMessageListener(OnGroupMessageListener listener) {
        if(listener != null && !mOnGroupMessageListeners.contains(listener)) {
            mOnGroupMessageListeners.add(listener);
        }
    }

    /**
     * Removing an unknown listener changes nothing.
     */
    public static void removeOnGroupMessageListener(OnGroupMessageListener listener) {
        if(listener != null) {
            mOnGroupMessageListeners.remove(listener);
        }
    }

    //接口回调类
    public interface OnUserUpdateMessageListener {
        /**
         * Registered through the static add and remove pair below.
         */
        void userUpdate(int channelId, String type, String message);
    }

    /**
     * Null and duplicate listeners are ignored.
     */
    public static void addOnUserUpdateMessageListener(OnUserUpdateMessageListener listener) {
        if(listener != null && !mOnUserUpdateMessageListeners.contains(listener)) {
            mOnUserUpdateMessageListeners.add(listener);
        }
    }

    /**
     * Removing an unknown listener changes nothing.
     */
    public static void removeOnUserUpdateMessageListener(OnUserUpdateMessageListener listener) {
        if(listener != null) {
            mOnUserUpdateMessageListeners.remove(listener);
        }
    }

    //接口回调类
    public interface OnReceiveMessageListener {

    }

    /**
     * Null and duplicate listeners are ignored, as with the other lists.
     */
    public static void addOnReceiveMessageListener(OnReceiveMessageListener listener) {
        if(listener != null && !mOnReceiveMessageListeners.contains(listener)) {
            mOnReceiveMessageListeners.add(listener);
        }
    }

    /**
     * Removing an unknown listener changes nothing.
     */
    public static void removeOnReceiveMessageListener(OnReceiveMessageListener listener) {
        if(listener != null) {
            mOnReceiveMessageListeners.remove(listener);
        }
    }


    /**
     * Each status carries a numeric code and a message; valueOf(int) maps a code back to its
     * constant.
     */
    public enum ConnectionStatus {
        UNKNOWN(-100, "unknown"),         // 未知状态.
        CONNECTING(0, "connecting"),      // 连接中.
        CONNECTED(1, "connect success"),  // 连接成功.
        CONNECTERROR(2, "connect error"),   // 连接错误.
        DISCONNECTED(3, "disconnected");  // 失去连接.

        private int code;
        private String msg;

        ConnectionStatus(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public int getValue() {
            return code;
        }

        public String getMessage() {
            return msg;
        }

        /**
         * Returns the first constant whose code matches. For an unmatched code such as 7, it
         * rewrites the shared UNKNOWN constant to code 7 and message "7" and returns it, and that
         * change is then seen by every later user of UNKNOWN.
         */
        public static ConnectionStatus valueOf(int code) {
            for (ConnectionStatus c : ConnectionStatus.values()) {
                if (code == c.getValue()) {
                    return c;
                }
            }
            ALog.d(TAG, "valueOf,ConnectionStatus:" + code);
            UNKNOWN.code = code;
            UNKNOWN.msg = code + "";

            return UNKNOWN;
        }
    }

    /**
     * On success the result is the user id held in mUserId.
     */
    public static abstract class ConnectCallback extends ResultCallback<Integer> {
        public abstract void onTokenIncorrect();
    }

    /**
     * Null and duplicate listeners are ignored; registered listeners are called on the main thread
     * for each status change.
     */
    public static void addOnConnectionStatusListener(OnConnectionStatusListener listener) {
        if(listener != null && !mOnConnectionStatusListeners.contains(listener)) {
            mOnConnectionStatusListeners.add(listener);
        }
    }

    /**
     * Removing an unknown listener changes nothing.
     */
    public static void removeOnConnectionStatusListener(OnConnectionStatusListener listener) {
        if(listener != null) {
            mOnConnectionStatusListeners.remove(listener);
        }
    }

    /**
     * Receives the status value current when the posted main-thread task runs.
     */
    public interface OnConnectionStatusListener {
        void onChanged(ConnectionStatus status);
    }

    /**
     * Generic success or error callback; ConnectCallback fixes T to Integer.
     */
    public static abstract class ResultCallback<T> {
        public abstract void onSuccess(T result);

        public abstract void onError(ErrorCode errorCode);
    }

    /**
     * Callback pair for a single message, using the imported Message type.
     */
    public interface ISendMessageCallback {
        void onSuccess(Message message);

        void onError(Message message, ErrorCode errorCode);
    }

    /**
     * Adds progress reporting to the send callback, with the progress value passed as an int.
     */
    public interface ISendImageMessageCallback extends IMClient.ISendMessageCallback {
        void onProgress(Message message, int progress);
    }

    /**
     * Callback pair for recalling a message, using the same success and error signatures as
     * sending.
     */
    public interface IRecallMessageCallback {
        void onSuccess(Message message);

        void onError(Message message, ErrorCode errorCode);
    }

    /**
     * Combines success, progress and error reporting for a media upload tied to a Message.
     */
    public interface UploadMediaCallback {
        void onSuccess(Message message);

        void onProgress(Message message, int progress);

        void onError(Message message, ErrorCode errorCode);
    }
}
