/*
 * Loads a page of replay comments for a room with a GET request. The room id, page size, last id
 * and order are passed through as strings and combined with the common parameters. URLFormatter
 * encodes them into the URL, and getData sends the request. parseData reads the reply as a
 * NetModel wrapping a CommentListModel.
 */
package com.calbedor.plugin.live.servant;

import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.plugin.live.constant.UrlConstant;
import com.calbedor.plugin.live.entity.CommentListModel;
import com.calbedor.plugin.live.entity.NetModel;
import com.calbedor.plugin.live.util.GsonUtil;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class CommentListServant extends LiveBaseServant<NetModel<CommentListModel>>
{
	private String roomId;

	public void getCommentList(String roomId, String pageSize, String lastId, String order, ResponseListener<NetModel<CommentListModel>> requestListener)
	{
		// The room id is kept on the instance as well as sent, and each call overwrites it.
		this.roomId = roomId;
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		params.add(new BasicNameValuePair("roomid", roomId));
		params.add(new BasicNameValuePair("count", pageSize));
		// All four values go out exactly as the caller passes them, and nothing here checks them
		// for null or format.
		params.add(new BasicNameValuePair("lastid", lastId));
		params.add(new BasicNameValuePair("order", order));

		addCommonParams(params);//所有公共
		URLFormatter mFormatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.NULL, params, UrlConstant.GET_REPLAY_COMMENT_LIST);
		getData(mFormatter.getFormatUrl(), requestListener);
	}

	@Override
	public NetModel<CommentListModel> parseData(String jsonTxt) throws JSONException
	{
		NetModel<CommentListModel> netModel = GsonUtil.parseJson(jsonTxt, new TypeToken<NetModel<CommentListModel>>()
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
