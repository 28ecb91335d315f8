/*
 * Requests the basic information for one room and translates the server's textual stream status
 * into a LiveRoomStatus value. The room id comes from the constructor or from setRoomId, and
 * getRoomInfo reads it when it builds the request, so the last value set before that call is the
 * one sent. parseData returns the whole envelope, with the status set on its result when the
 * return code is 0.
 */
package com.calbedor.plugin.live.servant;

import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.plugin.live.constant.UrlConstant;
import com.calbedor.plugin.live.entity.LiveRoomStatus;
import com.calbedor.plugin.live.entity.LiveSimpleRoomModel;
import com.calbedor.plugin.live.entity.NetModel;
import com.calbedor.plugin.live.util.GsonUtil;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 获取房间简单信息
 */
public class GetSimpleRoomServant extends LiveBaseServant<NetModel<LiveSimpleRoomModel>>{

	private String roomId;
	public GetSimpleRoomServant(String roomId)
	{
		this.roomId = roomId;
	}
	
	public void setRoomId(String id)
	{
		roomId=id;
	}

	public void getRoomInfo(ResponseListener<NetModel<LiveSimpleRoomModel>> callback) {
		List<NameValuePair> lstParams = new LinkedList<NameValuePair>();
        lstParams.add(new BasicNameValuePair("roomid", roomId));
		addCommonParams(lstParams);
		URLFormatter uriPath = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.NULL, lstParams,
				UrlConstant.GET_LIVE_SIMPLE_ROOM_URL);
		this.getData(uriPath.getFormatUrl(), callback);
	}

	@Override
	public NetModel<LiveSimpleRoomModel> parseData(String jsonTxt) throws JSONException {
		NetModel<LiveSimpleRoomModel> temp = (NetModel<LiveSimpleRoomModel>) GsonUtil.parseJson(jsonTxt,
				new TypeToken<NetModel<LiveSimpleRoomModel>>() {
				}.getType());
		// The status is set only for a successful envelope that has a result; otherwise the
		// envelope is returned unchanged, so the caller can still inspect the return code.
		if(temp!=null&&temp.getReturnCode()==0&&temp.getResult()!=null){
			LiveSimpleRoomModel liveRoomModel = temp.getResult();
			String streamStatus=liveRoomModel.getStreamStatus();
			// Matching is exact and case-sensitive, and both stuttering and pause produce
			// STATUS_PAUSE.
			if(streamStatus.equals("not_start"))
			{
				liveRoomModel.setLiveRoomStatus(LiveRoomStatus.STATUS_NOSTART);
			}
			else if(streamStatus.equals("streaming"))
			{
				liveRoomModel.setLiveRoomStatus(LiveRoomStatus.STATUS_LIVING);
			}
			else if(streamStatus.equals("stuttering"))
			{
				liveRoomModel.setLiveRoomStatus(LiveRoomStatus.STATUS_PAUSE);
			}
			else if(streamStatus.equals("pause"))
			{
				liveRoomModel.setLiveRoomStatus(LiveRoomStatus.STATUS_PAUSE);
			}
			else if(streamStatus.equals("stopped"))
			{
				liveRoomModel.setLiveRoomStatus(LiveRoomStatus.STATUS_OVER);
			}
			else if(streamStatus.equals("vod_done"))
			{
				liveRoomModel.setLiveRoomStatus(LiveRoomStatus.STATUS_REPLAY);
			}
			else
			{
				// Any string not listed above, including an empty one, maps to STATUS_DEF.
				liveRoomModel.setLiveRoomStatus(LiveRoomStatus.STATUS_DEF);
			}
		}
		return temp;
	}

	public int getMethod() {
		return 0;
	}
}
