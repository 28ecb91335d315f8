/*
 * Follows another user with a signed POST. follow stores the current and target user ids and
 * starts the request. getPostParams turns the ids into the form body, adds the common parameters
 * and signs it. parseData reads the reply as a NetModel wrapping an Integer.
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
 * 关注接口
 */
public class FollowServant extends LiveBaseServant<NetModel<Integer>>
{
	private int			mUserId;
	private int			mOtherUserId;

	/**
	 * 关注用户
	 * 
	 * @param userid
	 *            当前用户ID
	 * @param otherUserId
	 *            被关注用户ID
	 * @param responseListener
	 *            请求回调
	 */
	public void follow(int userid, int otherUserId, ResponseListener<NetModel<Integer>> responseListener)
	{
		// The ids are stored because getPostParams reads them from fields, and a later call
		// replaces both.
		mUserId = userid;
		mOtherUserId = otherUserId;
		getData(UrlConstant.FOLLOW, responseListener);
	}

	@Override
	public Map<String, String> getPostParams()
	{
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		// Prefixing "" turns the int id into text, so 42 becomes "42".
		params.add(new BasicNameValuePair("userId", "" + mUserId));
		params.add(new BasicNameValuePair("otheruserid", "" + mOtherUserId));
		addCommonPostParams(params);
		return SignHelper.makePostParamsWithTimeStamp(params);
	}

	@Override
	public void beforParseData(String data) throws Exception
	{
		// This only defers to the base class, and no extra work happens before parsing.
		super.beforParseData(data);
	}

	@Override
	public NetModel<Integer> parseData(String jsonTxt) throws JSONException
	{
		NetModel netModel = GsonUtil.parseJson(jsonTxt, new TypeToken<NetModel<Integer>>()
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
