/*
 * Requests payment for a live show as a signed POST. pay fills the shared params list with the
 * live id, anchor id, amount and return URL and then starts the request. getPostParams appends the
 * common parameters to that same list and signs it. parseData reads the reply as a NetModel
 * wrapping a String.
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

/**
 * 直播支付接口
 */
public class AutoLivePayServant extends LiveBaseServant<NetModel<String>>
{

	/**
	 * One list is reused across calls, and pay clears it first so that values from an earlier
	 * payment are not sent again.
	 */
	List<NameValuePair> params = new LinkedList<NameValuePair>();

	public void pay(int liveid, int anchorid, float paycount, String returnurl, ResponseListener<NetModel<String>> responseListener)
	{
		params.clear();
		params.add(new BasicNameValuePair("liveid", liveid + ""));
		params.add(new BasicNameValuePair("anchorid", anchorid + ""));
		// The float amount is written as Java's default float text, so 12.5f becomes "12.5" and
		// 10f becomes "10.0".
		params.add(new BasicNameValuePair("paycount", paycount + ""));
		params.add(new BasicNameValuePair("returnurl", returnurl));
		getData(UrlConstant.AUTO_LIVE_PAY, responseListener);
	}

	@Override
	public Map<String, String> getPostParams()
	{
		addCommonPostParams(params);//所有公共参数加入
		return SignHelper.makePostParamsWithTimeStamp(params);
	}

	@Override
	public NetModel<String> parseData(String jsonTxt) throws JSONException
	{
		NetModel<String> netModel = GsonUtil.parseJson(jsonTxt, new TypeToken<NetModel<String>>()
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
