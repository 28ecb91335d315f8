/*
 * Single shared chat-room client that works by polling. connect fetches a server token.
 * joinChatRoom starts a Handler loop that calls getMessage, and each poll response schedules the
 * next poll one second later while the room is joined. Fetched messages are filtered against
 * recently sent ones, sorted by received time, and converted by MessageFactory in a task submitted
 * to AHThreadPoolExecutor. They are then posted back through mMessageHandler to the listener,
 * spaced so that one batch spreads over about a second. sendMessage and polling use the token,
 * user id and room id stored by connect and joinChatRoom, so those calls must come first.
 */
package com.calbedor.plugin.live.chatroom;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.calbedor.commontools.android.concurrent.AHThreadPoolExecutor;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.plugin.live.chatroom.message.ChatMessage;
import com.calbedor.plugin.live.chatroom.model.AddMessageModel;
import com.calbedor.plugin.live.chatroom.model.GetMessageModel;
import com.calbedor.plugin.live.imlib.model.GetTokenModel;
import com.calbedor.plugin.live.chatroom.model.MessageModel;
import com.calbedor.plugin.live.chatroom.servant.AddMessageServant;
import com.calbedor.plugin.live.chatroom.servant.GetMessageServant;
import com.calbedor.plugin.live.imlib.servant.GetTokenServant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LSIMClient {

	/**
	 * Shared instance. disconnect sets it to null, so the next getInstance builds a new client
	 * with fresh state.
	 */
	private static LSIMClient mLSIMClient;

	/**
	 * The three servants are created on first use and then reused; cancelAllServant cancels them
	 * and sets them back to null.
	 */
	private GetTokenServant mGetTokenServant;
	private GetMessageServant mGetMessageServant;
	private AddMessageServant mAddMessageServant;

	private LSIMClient() {

	}

	/**
	 * The second null check inside the class lock means two racing first callers still construct
	 * only one client. Its Handlers bind to the Looper of the thread that constructs it, so the
	 * first call must come from a thread that has a Looper.
	 */
	public static LSIMClient getInstance() {
		if (mLSIMClient == null) {
			synchronized (LSIMClient.class) {
				if (mLSIMClient==null) 
					mLSIMClient = new LSIMClient();
			}

		}
		return mLSIMClient;
	}
	
	/**
	 * 注册消息类
	 * @param clazz
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 */
	public void registerMessageType(Class<? extends ChatMessage> clazz) throws InstantiationException, IllegalAccessException {
		// Throws if the class cannot be instantiated or reports an empty object name; a second
		// class with an already registered name is ignored.
		MessageFactory.registerMessageType(clazz);
	}

	/**
	 * 连接IM
	 * @param userId 用户ID
	 * @param userToken 用户token
	 * @param connectCallBack 连接用的回调
	 */
	public void connect(String userId, String userToken , final LSIMClientConnectCallBack connectCallBack) {
		// Resets the poll cursor so a new session starts from the initial cursor value rather than
		// where the previous session stopped.
		mOldestMessageId ="0:0:0";
		this.mUserId=userId;
		// mUserId is stored at once, but success is reported only after the token request succeeds
		// and sets mToken.
		this.getToken(userToken, connectCallBack);
	}

	public interface LSIMClientConnectCallBack {
		void onSuccess();

		void onError(LSIMError error);
	}

	public void joinChatRoom(String chatRoomId,final LSIMClientChatRoomCallBack chatRoomCallBack) {
		// A null or empty room id reports a parameter error and leaves the join state and polling
		// untouched.
		if(TextUtils.isEmpty(chatRoomId)){
			if(chatRoomCallBack!=null){
				chatRoomCallBack.onError(LSIMError.getError(LSIMError.TYPE_PARAMETER_ERROR));
			}
		}else{
			// This flag must be set before the first poll, because poll callbacks reschedule only
			// while it is true.
			mIsJoinRoom = true;
			mChatRoomId = chatRoomId;
			if(chatRoomCallBack!=null){
				// Joining makes no server call, so success is reported before any message has been
				// fetched.
				chatRoomCallBack.onSuccess();
			}
			// A delay of 0 runs the first poll on the handler's next turn.
			startGetMessageHandler(0);
		}
	}
	
	public void quitChatRoom(final LSIMClientChatRoomCallBack chatRoomCallBack) {
		// Clearing the flag first means a poll already in flight does not reschedule, and
		// mMessageHandler drops messages that are still queued.
		mIsJoinRoom = false;
		stopGetMessageHandler();
		if(chatRoomCallBack!=null){
			chatRoomCallBack.onSuccess();
		}
	}

	public void disconnect(final LSIMClientConnectCallBack connectCallBack) {
		// Requests are cancelled before polling stops, so a pending send or token callback should
		// not fire after disconnect.
		cancelAllServant();
		quitChatRoom(null);
		if(connectCallBack != null){
			connectCallBack.onSuccess();
		}
		mLSIMClient=null;
	}
	
	private void cancelAllServant(){
		if (mGetTokenServant != null) {
			mGetTokenServant.cancel();
			mGetTokenServant = null;
		}
		if (mGetMessageServant != null) {
			mGetMessageServant.cancel();
			mGetMessageServant = null;
		}
		if (mAddMessageServant != null) {
			mAddMessageServant.cancel();
			mAddMessageServant = null;
		}
	}

	/**
	 *	@Description set OnReceiveMessageListener
	 */
	public void setOnReceiveMessageListener(
			final LSIMOnReceiveMessageListener onReceiveMessageListener) {
		mOnReceiveMessageListener = onReceiveMessageListener;
	}

	/**
	 * @Description whether to join the room
	 */
	private boolean mIsJoinRoom = false;

	/**
	 * @Description the identify of user
	 */
	private String mUserId;

	/**
	 * @Description the identify of chatroom
	 */
	private String mChatRoomId;

	/**
	 * Cursor sent with each poll and replaced by the value the server returns in each successful
	 * response.
	 */
	private String mOldestMessageId = "0:0:0";

	private String mConversationType = "chatroom";

	/**
	 * Null until a token request succeeds; sends and polls made before then pass null.
	 */
	private String mToken;

	private LSIMOnReceiveMessageListener mOnReceiveMessageListener;
	
	/**
	 * Holds messageId+objectName keys of recently sent messages, at most 10, so polling does not
	 * deliver the user's own messages a second time.
	 */
	private List<String> mMessageFlags = new ArrayList<String>();

	public interface LSIMOnReceiveMessageListener {
		void onReceiveMessage(ChatMessage msg);
	}

	public interface LSIMClientChatRoomCallBack {
		void onSuccess();

		void onError(LSIMError error);
	}

	/**
	 * @Description send message
	 * @param message
	 *            message entity
	 * @param messageCallBack
	 *            message callback
	 */
	public void sendMessage(final ChatMessage message,
			final LSIMClientMessageCallBack messageCallBack)  {

		// A null message fails at once with the send-null error, and no request is made.
		if (message == null) {
			if (messageCallBack != null) {
				messageCallBack.onError(LSIMError
						.getError(LSIMError.TYPE_SEND_MESSAGE_NULL_ERROR));
			}
			return;
		}

		if(mAddMessageServant==null){
			mAddMessageServant = new AddMessageServant();
		}
		mAddMessageServant.addMessage(mToken, mUserId, mConversationType, mChatRoomId, message.getObjectName(),
				message.getMessageContent(), new ResponseListener<AddMessageModel>(){

					@Override
					public void onReceiveData(AddMessageModel data,
							EDataFrom eDataFrom, Object tag) {
						// Success needs non-null data, return code 0 and a non-null result; every
						// other outcome reports the generic send error.
						if(data!=null && data.getReturncode()==0){
							if(data.getResult()!=null){
								handlerSendMessageSuccess(data.getResult(), messageCallBack);
							}else{
								handlerSendMessageFail(LSIMError.getError(LSIMError.TYPE_SEND_MESSAGE_ERROR), message, messageCallBack);
							}
						}else{
							handlerSendMessageFail(LSIMError.getError(LSIMError.TYPE_SEND_MESSAGE_ERROR), message, messageCallBack);
						}
					}

					@Override
					public void onFailure(AHError error, Object tag) {
						// Server codes of 50000000 or more are passed through with the server's
						// message. For example, 50000001 becomes LSIMError(50000001, errorMsg),
						// while a lower code or a null error becomes code -5.
						if(error != null && error.errorcode>=50000000){
							handlerSendMessageFail(new LSIMError(error.errorcode, error.errorMsg), message, messageCallBack);
						}else{
							handlerSendMessageFail(LSIMError.getError(LSIMError.TYPE_SEND_MESSAGE_ERROR), message, messageCallBack);
						}
					}
			
		});

	}

	public interface LSIMClientMessageCallBack {
		void onSuccess(ChatMessage message);

		void onError(LSIMError error);
	}
	
	/**
	 * 获取token
	 * @param userToken
	 * @param connectCallBack
	 */
	private void getToken(String userToken , final LSIMClientConnectCallBack connectCallBack){
		if(mGetTokenServant==null){
			mGetTokenServant = new GetTokenServant();
		}
		mGetTokenServant.getToken(userToken, new ResponseListener<GetTokenModel>(){

			@Override
			public void onReceiveData(GetTokenModel data, EDataFrom eDataFrom,
					Object tag) {
				// A token counts only with return code 0, a non-null result and a non-null token;
				// any other response, like a transport failure, reports TYPE_REQUEST_TOKEN_ERROR.
				if(data!=null && data.getReturncode()==0){
					if(data.getResult()!=null){
						String token = data.getResult().getToken();
						if(token!=null){
							mToken = token;
							if(connectCallBack != null){
								connectCallBack.onSuccess();
							}
							return;
						}
					}
				}
				
				if(connectCallBack != null){
					connectCallBack.onError(LSIMError.getError(LSIMError.TYPE_REQUEST_TOKEN_ERROR));
				}
			}

			@Override
			public void onFailure(AHError error, Object tag) {
				if(connectCallBack != null){
					connectCallBack.onError(LSIMError.getError(LSIMError.TYPE_REQUEST_TOKEN_ERROR));
				}
			}
			
		});
		
	}
	
	/***
	 * 获取消息
	 */
	private void getMessage(){
		if(mGetMessageServant == null){
			mGetMessageServant = new GetMessageServant();
		}
		mGetMessageServant.getMessage(mToken, mConversationType, mChatRoomId, mOldestMessageId, new ResponseListener<GetMessageModel>(){

			@Override
			public void onReceiveData(GetMessageModel data, EDataFrom eDataFrom,
					Object tag) {
				if(data!=null && data.getReturncode()==0){
					if(data.getResult()!=null){
						GetMessageModel.ResultModel result = data.getResult();
						// The cursor is advanced before delivery, so the next poll asks for
						// messages after this batch.
						mOldestMessageId = result.getOldestMessageId();
						List<MessageModel> messageList = result.getMessageList();
						handleReceiveMessage(messageList);
					}
				}
				// The next poll is scheduled whether or not this response carried messages, but
				// only while still joined.
				if(mIsJoinRoom){
					startGetMessageHandler(1000);
				}
			}

			@Override
			public void onFailure(AHError error, Object tag) {
				if(mIsJoinRoom){
					startGetMessageHandler(1000);
				}
			}
			
		});
	}
	
	/**
	 * Each message it receives triggers exactly one poll; startGetMessageHandler and
	 * stopGetMessageHandler control it.
	 */
	private Handler mGetMessageHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			getMessage();
		}
		
	};
	
	private Handler mMessageHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A null obj, which MessageFactory returns for unknown types, is ignored. Messages
			// arriving after quitChatRoom, or when there is no listener, are dropped.
			if(msg !=null && msg.obj != null){
				ChatMessage chatMessage = (ChatMessage) msg.obj;
				if(mIsJoinRoom&&mOnReceiveMessageListener!=null){
					mOnReceiveMessageListener.onReceiveMessage(chatMessage);
				}
			}
		}
		
	};
	
	/**
	 * 启动获取消息hanlder
	 * @param delayMillis
	 */
	private void startGetMessageHandler(long delayMillis){
		// Removing any pending poll before posting keeps at most one poll queued, even if two
		// callbacks schedule at once.
		mGetMessageHandler.removeMessages(0);
		mGetMessageHandler.sendEmptyMessageDelayed(0, delayMillis);
	}
	
	/**
	 * 关闭获取消息handler
	 */
	private void stopGetMessageHandler(){
		// A request already in flight is not cancelled here; its callback stops the loop by
		// checking mIsJoinRoom.
		mGetMessageHandler.removeCallbacksAndMessages(null);
		
	}
	
	/**
	 * 发送消息成功的处理方法
	 * @param data 返回发送的消息
	 * @param messageCallBack 回调
	 */
	private void handlerSendMessageSuccess(MessageModel data, LSIMClientMessageCallBack messageCallBack){
		if(data!=null){
			// Like messages are never recorded, so they also come back through polling.
			if(data.getObjectName()!=null && !data.getObjectName().equals("AHLS:LikeMsg")){
				mMessageFlags.add(data.getMessageId()+data.getObjectName());
			}
			// Adding the eleventh key removes the oldest one, keeping the list at 10.
			if(mMessageFlags.size()>10){
				mMessageFlags.remove(0);
			}
			// The callback fires only if MessageFactory recognises the returned object name.
			ChatMessage chatMessage = MessageFactory.handleMessageModel(data);
			if(messageCallBack != null && chatMessage!=null){
				messageCallBack.onSuccess(chatMessage);
			}
		}
	}
	
	/**
	 * 发送消息失败的处理方法
	 * @param errorCode 错误码
	 * @param message  发送的消息
	 * @param messageCallBack 回调
	 */
	private void handlerSendMessageFail (LSIMError errorCode, ChatMessage message, LSIMClientMessageCallBack messageCallBack){
		if (messageCallBack != null) {
			messageCallBack.onError(errorCode);
		}
	}
	
	/**
	 * 处理服务端返回的消息
	 * @param messageList
	 */
	private void handleReceiveMessage(List<MessageModel> messageList){
		if(messageList!=null){
			//已经显示的消息去掉
			List<MessageModel> removeList = new ArrayList<MessageModel>();
			for(MessageModel message: messageList){
				String messageFlag = message.getMessageId()+message.getObjectName();
				// Drops polled messages that match a recently sent message by id and object name.
				if(mMessageFlags.contains(messageFlag)){
					removeList.add(message);
				}
			}
			// Mutates the list taken from the server response.
			messageList.removeAll(removeList);
			//列表按照时间排序
			if(!messageList.isEmpty()){
				// Sorts ascending by receivedTime; Collections.sort is stable, so messages with
				// equal times keep their server order.
				Collections.sort(messageList, new Comparator<MessageModel>(){

					@Override
					public int compare(MessageModel lhs, MessageModel rhs) {
						int sort = 0;
						if(lhs.getReceivedTime()>rhs.getReceivedTime()){
							sort = 1;
						}else if(lhs.getReceivedTime()==rhs.getReceivedTime()){
							sort = 0;
						}else if(lhs.getReceivedTime()<rhs.getReceivedTime()){
							sort = -1;
						}
						return sort;
					}
					
				});
				//处理消息
				long delay = 1000/messageList.size();//消息处理延迟
				AHThreadPoolExecutor.getInstance().submit(new MessageThread(delay, messageList));
			}
		}
	}
	
	/**
	 * 消息处理线程类
	 */
	private class MessageThread implements Runnable{

		/**
		 * Pause after each posted message, in milliseconds.
		 */
		long delay;
		List<MessageModel> messageList;
		
		public MessageThread(long delay, List<MessageModel> messageList){
			this.delay = delay;
			this.messageList = messageList;
		}
		
		@Override
		public void run() {
			if(messageList!=null){
				if(!messageList.isEmpty()){
					int size = messageList.size();
					for(int i=0;i<size;i++){
						MessageModel message = messageList.get(i);
						// A null result is still posted, and mMessageHandler ignores it.
						ChatMessage chatMessage = MessageFactory.handleMessageModel(message);
						Message msg = new Message();
						msg.what=0;
						msg.obj = chatMessage;
						// Posting through mMessageHandler makes the listener run on that handler's
						// thread rather than on the worker.
						mMessageHandler.sendMessage(msg);
						try {
							// The thread also sleeps after the last message; if interrupted, it
							// logs the exception and carries on with the next message.
							Thread.sleep(delay);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		
	}
		
}
