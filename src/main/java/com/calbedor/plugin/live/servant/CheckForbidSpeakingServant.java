/*
 * Asks whether speaking is forbidden in a room, using a GET request whose parameters are encoded
 * into the URL. parseData reads the reply as a NetModel wrapping a CheckForbidSpeakingModel. It
 * then turns the numeric forbid_speaking field into the model's boolean flag, so callers can read
 * the flag directly.
 */
package com.calbedor.plugin.live.servant;

import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.plugin.live.constant.UrlConstant;
import com.calbedor.plugin.live.entity.CheckForbidSpeakingModel;
import com.calbedor.plugin.live.entity.NetModel;
import com.calbedor.plugin.live.util.GsonUtil;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class CheckForbidSpeakingServant extends LiveBaseServant<NetModel<CheckForbidSpeakingModel>>
{
	private String roomId;
	private String requestKey;

	public void checkForbidSpeaking(String roomId, ResponseListener<NetModel<CheckForbidSpeakingModel>> responseListener)
	{
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		params.add(new BasicNameValuePair("roomid", roomId));

		// The common parameters join the room id before the URL is formatted.
		addCommonParams(params);
		URLFormatter mFormatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.NULL, params, UrlConstant.CHECKFORBIDSPEAKING);
		getData(mFormatter.getFormatUrl(), responseListener);

	}

	@Override
	public NetModel<CheckForbidSpeakingModel> parseData(String jsonTxt) throws JSONException
	{
		NetModel<CheckForbidSpeakingModel> netModel = GsonUtil.parseJson(jsonTxt, new TypeToken<NetModel<CheckForbidSpeakingModel>>()
		{
		}.getType());
		// The flag is touched only for a successful reply, meaning return code 0 with a result
		// present, and any other reply is returned as parsed.
		if (netModel != null && netModel.getReturnCode() == 0 && netModel.getResult() != null)
		{
			CheckForbidSpeakingModel checkForbidSpeakingModel = netModel.getResult();
			// A value of 1 sets the flag to true, and 0 or any other value leaves the flag
			// unchanged.
			if (checkForbidSpeakingModel.getForbid_speaking() == 1)
			{
				checkForbidSpeakingModel.setForbidSpeaking(true);
			}
		}
		return netModel;
	}

	@Override
	public int getMethod()
	{
		return 0;// GET
	}

}
