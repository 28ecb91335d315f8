/*
 * Requests the gift list for one live session and returns the decoded response envelope. getGifts
 * sends liveid plus the common parameters to GETGIFTSFORLIVEROOM through getData. parseData
 * decodes the body into NetModel<GetLiveRoomGiftsModel> without checking the return code, so a
 * failed response still reaches the caller as an envelope.
 */
package com.calbedor.plugin.live.servant;

import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.plugin.live.constant.UrlConstant;
import com.calbedor.plugin.live.entity.GetLiveRoomGiftsModel;
import com.calbedor.plugin.live.entity.NetModel;
import com.calbedor.plugin.live.util.GsonUtil;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class GetGiftsForLiveRoomServant extends LiveBaseServant<NetModel<GetLiveRoomGiftsModel>> {

	public GetGiftsForLiveRoomServant() {
	}
	
	public void getGifts(int liveid, final ResponseListener<NetModel<GetLiveRoomGiftsModel>> responseListener) {
		
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		// The int id is sent as its decimal string.
		params.add(new BasicNameValuePair("liveid", liveid+""));
		addCommonParams(params);
		
		URLFormatter urlFormatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.NULL, params, UrlConstant.GETGIFTSFORLIVEROOM);
		
		getData(urlFormatter.getFormatUrl(), responseListener);
	}

	@Override
	public NetModel<GetLiveRoomGiftsModel> parseData(String jsonData) throws JSONException {
		// May return whatever GsonUtil yields for an unparsable body; no return-code or null check
		// is made here.
		NetModel<GetLiveRoomGiftsModel> netModel = GsonUtil.parseJson(jsonData, new TypeToken<NetModel<GetLiveRoomGiftsModel>>() {
		}.getType());
		return netModel;
	}

	public int getMethod() {
		return 0;
	}
	
}
