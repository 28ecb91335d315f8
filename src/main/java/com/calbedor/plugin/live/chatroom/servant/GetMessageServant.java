/*
 * Pulls chat messages by GET. Unlike the sending servant, it keeps no fields. Each getMessage call
 * puts the token, conversation type, room id and position, plus the common parameters, into the
 * URL of IM_GET_MESSAGE through URLFormatter and requests it. parseData then maps the JSON reply
 * to a GetMessageModel.
 */
package com.calbedor.plugin.live.chatroom.servant;

import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.plugin.live.chatroom.model.GetMessageModel;
import com.calbedor.plugin.live.constant.UrlConstant;
import com.calbedor.plugin.live.servant.LiveBaseServant;
import com.calbedor.plugin.live.util.GsonUtil;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 拉取聊天室消息（GET），LSIMClient 每秒调用一次
 */
public class GetMessageServant extends LiveBaseServant<GetMessageModel> {

	/**
	 * @param token 聊天室token
	 * @param conversationType 会话类型，"chatroom"
	 * @param chatRoomId 聊天室id
	 * @param oldestMessageId 上次返回的位置，首次为 "0:0:0"
	 */
	public void getMessage(String token, String conversationType, String chatRoomId, String oldestMessageId,
			ResponseListener<GetMessageModel> responseListener) {
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		params.add(new BasicNameValuePair("token", token));
		params.add(new BasicNameValuePair("conversationType", conversationType));
		params.add(new BasicNameValuePair("chatRoomId", chatRoomId));
		params.add(new BasicNameValuePair("oldestMessageId", oldestMessageId));
		// Adds the query variant of the common parameters; the sending servant adds the post
		// variant instead.
		addCommonParams(params);

		URLFormatter urlFormatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.NULL, params, UrlConstant.IM_GET_MESSAGE);

		getData(urlFormatter.getFormatUrl(), responseListener);
	}

	@Override
	public GetMessageModel parseData(String jsonTxt) throws JSONException {
		// Same parsing as the sending servant, with GetMessageModel as the target type.
		GetMessageModel model = (GetMessageModel) GsonUtil.parseJson(jsonTxt, new TypeToken<GetMessageModel>() {
		}.getType());
		return model;
	}

}
