/*
 * Queries a user's balance with a GET request. getBalance puts the user id and the common
 * parameters into the query string through URLFormatter and calls getData. parseData reads the
 * reply as a NetModel wrapping a UserBalanceModel.
 */
package com.calbedor.plugin.live.servant;

import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.plugin.live.constant.UrlConstant;
import com.calbedor.plugin.live.entity.NetModel;
import com.calbedor.plugin.live.entity.UserBalanceModel;
import com.calbedor.plugin.live.util.GsonUtil;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class GetBalanceServant extends LiveBaseServant<NetModel<UserBalanceModel>>
{
	public void getBalance(int playuserid, ResponseListener<NetModel<UserBalanceModel>> requestListener)
	{
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		// Concatenation turns the int id into text, so 1001 is sent as userid=1001.
		params.add(new BasicNameValuePair("userid", "" + playuserid));
		addCommonParams(params);//所有公共

		URLFormatter mFormatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.NULL, params, UrlConstant.GET_BALANCE_BYUSER);
		getData(mFormatter.getFormatUrl(), requestListener);
	}

	@Override
	public NetModel<UserBalanceModel> parseData(String jsonTxt) throws JSONException
	{
		NetModel<UserBalanceModel> netModel = GsonUtil.parseJson(jsonTxt, new TypeToken<NetModel<UserBalanceModel>>()
		{
		}.getType());
		return netModel;
	}

	@Override
	public int getMethod()
	{
		// 0 selects GET, which matches the parameters being carried in the URL rather than in a
		// body.
		return 0;// GET
	}
}
