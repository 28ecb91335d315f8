/*
 * Requests the liked-image data for a room, sending its id as roomid along with the common
 * parameters. It returns the deserialized envelope without checking its return code.
 */
package com.calbedor.plugin.live.servant;

import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.plugin.live.constant.UrlConstant;
import com.calbedor.plugin.live.entity.LikeImageModel;
import com.calbedor.plugin.live.entity.NetModel;
import com.calbedor.plugin.live.util.GsonUtil;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 喜欢图片
 */
public class LikeImagesServant extends LiveBaseServant<NetModel<LikeImageModel>>{

	private String roomId;
	public void getLikeImages(String roomId, ResponseListener<NetModel<LikeImageModel>> callback) {
		// The id is also stored in the field, which each call overwrites; the request itself uses
		// the argument.
		this.roomId = roomId;
		List<NameValuePair> lstParams = new LinkedList<NameValuePair>();
        lstParams.add(new BasicNameValuePair("roomid", roomId));
		addCommonParams(lstParams);
		URLFormatter uriPath = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.NULL, lstParams,
				UrlConstant.GET_LIKE_IMGS);
		this.getData(uriPath.getFormatUrl(), callback);
	}

	@Override
	public NetModel<LikeImageModel> parseData(String jsonTxt) throws JSONException {
		NetModel<LikeImageModel> temp = (NetModel<LikeImageModel> ) GsonUtil.parseJson(jsonTxt,
				new TypeToken<NetModel<LikeImageModel>>() {
				}.getType());
		// A null envelope or a non-zero return code is passed through as it is, so the caller must
		// check the envelope.
		return temp;
	}

	public int getMethod() {
		return 0;
	}
}
