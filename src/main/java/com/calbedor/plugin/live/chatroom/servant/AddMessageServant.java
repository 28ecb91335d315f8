/*
 * Sends one chat message by POST. addMessage stores its six arguments in fields and starts the
 * request with getData. getPostParams reads those fields back, adds the common post parameters and
 * passes the list through SignHelper into a map; parseData turns the JSON reply into an
 * AddMessageModel. The fields are the only link between the two calls, so a second addMessage on
 * the same instance replaces them before the first body is built.
 */
package com.calbedor.plugin.live.chatroom.servant;

import com.calbedor.mainlib.common.util.SignHelper;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.plugin.live.chatroom.model.AddMessageModel;
import com.calbedor.plugin.live.constant.UrlConstant;
import com.calbedor.plugin.live.servant.LiveBaseServant;
import com.calbedor.plugin.live.util.GsonUtil;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 向聊天室发送消息（POST）
 */
public class AddMessageServant extends LiveBaseServant<AddMessageModel> {

	private String token;
	private String userId;
	private String conversationType;
	private String chatRoomId;
	private String objectName;
	private String content;

	/**
	 * @param token 聊天室token
	 * @param userId 发送者id，未登录为空
	 * @param conversationType 会话类型，"chatroom"
	 * @param chatRoomId 聊天室id
	 * @param objectName 消息类型，如 "RC:TxtMsg"
	 * @param messageContent 消息内容json（ChatMessage.getMessageContent()）
	 */
	public void addMessage(String token, String userId, String conversationType, String chatRoomId,
			String objectName, String messageContent, ResponseListener<AddMessageModel> responseListener) {
		this.token = token;
		this.userId = userId;
		this.conversationType = conversationType;
		this.chatRoomId = chatRoomId;
		this.objectName = objectName;
		this.content = messageContent;
		getData(UrlConstant.IM_ADD_MESSAGE, responseListener);
	}

	@Override
	public Map<String, String> getPostParams() {
		// A LinkedList keeps insertion order: the six message fields come first, then the common
		// ones.
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		params.add(new BasicNameValuePair("token", token));
		params.add(new BasicNameValuePair("userId", userId));
		params.add(new BasicNameValuePair("conversationType", conversationType));
		params.add(new BasicNameValuePair("chatRoomId", chatRoomId));
		params.add(new BasicNameValuePair("objectName", objectName));
		params.add(new BasicNameValuePair("content", content));
		addCommonPostParams(params);// 公共参数加入
		return SignHelper.makePostParamsWithTimeStamp(params);
	}

	@Override
	public AddMessageModel parseData(String jsonTxt) throws JSONException {
		// The anonymous TypeToken subclass carries the model type to GsonUtil, and the result is
		// cast back.
		AddMessageModel model = (AddMessageModel) GsonUtil.parseJson(jsonTxt, new TypeToken<AddMessageModel>() {
		}.getType());
		return model;
	}

	@Override
	public int getMethod() {
		return 1;// POST
	}

}
