/*
 * Posts a text message tied to a replay, either for the full replay or for one fragment of it.
 * sendMessage records the type, recipient, content and time, picks the URL by type and starts the
 * request. getPostParams then builds the signed body, and the type decides whether the time goes
 * out as timestamp or as duration. parseData reads the reply as an untyped NetModel.
 */
package com.calbedor.plugin.live.servant;

import com.calbedor.mainlib.common.util.SignHelper;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.plugin.live.constant.UrlConstant;
import com.calbedor.plugin.live.entity.NetModel;
import com.calbedor.plugin.live.util.GsonUtil;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class AddReplayDanmakuMsgServant extends LiveBaseServant<NetModel>
{
	public static final int	TYPE_FULL		= 1;
	public static final int	TYPE_FRAGMENT	= 2;
	private String			objectName;
	private String			toUserId;
	private String			content;

	private long			timestamp;
	private long			duration;
	private int				mType;

	public AddReplayDanmakuMsgServant()
	{
		super();
		// Every message carries this fixed object name, and nothing in the class changes it.
		objectName = "RC:TxtMsg";
	}

	public void sendMessage(int type, String toUserId, String content, long time, ResponseListener<NetModel> responseListener)
	{
		mType = type;
		this.toUserId = toUserId;
		this.content = content;
		// The same time value fills both fields, and getPostParams sends only one of them, chosen
		// by mType.
		this.duration = time;
		this.timestamp = time;
		String url = null;
		if (type == TYPE_FULL)
		{
			url = UrlConstant.ADDREPLAYLIVEMSG;
		}
		else if (type == TYPE_FRAGMENT)
		{
			url = UrlConstant.ADDLIVESUBVIDEOMSG;
		}
		else
		{
			// A type other than TYPE_FULL or TYPE_FRAGMENT returns here, so no request is made and
			// the listener is never handed on.
			return;
		}
		getData(url, responseListener);
	}

	@Override
	public void beforParseData(String data) throws Exception
	{
		super.beforParseData(data);
	}

	@Override
	public Map<String, String> getPostParams()
	{
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		params.add(new BasicNameValuePair("objectName", objectName));
		params.add(new BasicNameValuePair("toUserId", toUserId));
		params.add(new BasicNameValuePair("content", content));
		// For example, type 1 with time 5000 sends timestamp=5000, while type 2 with the same time
		// sends duration=5000.
		if (mType == TYPE_FULL)
		{
			params.add(new BasicNameValuePair("timestamp", String.valueOf(timestamp)));
		}
		else if (mType == TYPE_FRAGMENT)
		{
			params.add(new BasicNameValuePair("duration", String.valueOf(duration)));
		}
		addCommonPostParams(params);// 公共参数加入
		return SignHelper.makePostParamsWithTimeStamp(params);
	}

	@Override
	public NetModel parseData(String jsonTxt) throws JSONException
	{
		NetModel netModel = GsonUtil.parseJson(jsonTxt, new TypeToken<NetModel>()
		{
		}.getType());
		return netModel;
	}

	@Override
	public int getMethod()
	{
		return 1;// POST
	}

}
