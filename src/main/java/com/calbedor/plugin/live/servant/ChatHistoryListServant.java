/*
 * Fetches the chat history between two users in a room with a GET request. All parameters,
 * including the common ones, are encoded into the query string by URLFormatter before getData is
 * called, so no form body is built. parseData reads the reply as a NetModel wrapping a
 * ChatHistoryListModel.
 */
package com.calbedor.plugin.live.servant;

import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.plugin.live.constant.UrlConstant;
import com.calbedor.plugin.live.entity.ChatHistoryListModel;
import com.calbedor.plugin.live.entity.NetModel;
import com.calbedor.plugin.live.util.GsonUtil;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class ChatHistoryListServant extends LiveBaseServant<NetModel<ChatHistoryListModel>>
{

	public void getChatHistoryList(String roomId, String userA, String userB, ResponseListener<NetModel<ChatHistoryListModel>> requestListener)
	{
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		params.add(new BasicNameValuePair("roomid", roomId));
		params.add(new BasicNameValuePair("usera", userA));
		params.add(new BasicNameValuePair("userb", userB));
		// Order type and page size are fixed, so one request asks for up to 1000 entries and
		// callers cannot change either value.
		params.add(new BasicNameValuePair("ordertype", "1"));
		params.add(new BasicNameValuePair("pagesize", "1000"));

		// The common parameters are added before formatting so that they also end up in the URL.
		addCommonParams(params);//所有公共
		URLFormatter mFormatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.NULL, params, UrlConstant.GET_REPLAY_CHATHISTORY_LIST);
		getData(mFormatter.getFormatUrl(), requestListener);
	}

	@Override
	public NetModel<ChatHistoryListModel> parseData(String jsonTxt) throws JSONException
	{
		NetModel<ChatHistoryListModel> netModel = GsonUtil.parseJson(jsonTxt, new TypeToken<NetModel<ChatHistoryListModel>>()
		{
		}.getType());

		return netModel;
	}

	@Override
	public int getMethod()
	{
		return 0;// GET
	}

}
