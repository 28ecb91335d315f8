/*
 * Fetches one live room's details and normalises them into a display status plus video lists.
 * getRoomInfo sends the roomId given to the constructor, or the one set most recently with
 * setRoomId, so setRoomId must come before getRoomInfo to query another room. On a successful
 * envelope, parseData fills null video lists with empty ones and maps publish_status to a
 * LiveRoomStatus. It then reshapes the sub-video list for preview and replay rooms.
 * isHasPreviewVideo scans the pre-video list for an entry of VIDEO_TYPE_PREVIEW.
 */
package com.calbedor.plugin.live.servant;

import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.plugin.live.constant.UrlConstant;
import com.calbedor.plugin.live.entity.LiveRoomModel;
import com.calbedor.plugin.live.entity.LiveRoomStatus;
import com.calbedor.plugin.live.entity.LiveSubVideoModel;
import com.calbedor.plugin.live.entity.NetModel;
import com.calbedor.plugin.live.util.GsonUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class GetLiveRoomServan extends LiveBaseServant<NetModel<LiveRoomModel>> {
	
	private String roomId;
	
	public GetLiveRoomServan(String roomId) {
		super();
		this.roomId = roomId;
	}
	
	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	/**
	 * 
	 * @Title: getRoomInfo 
	 * @Description: 获取直播间信息
	 */
	public void getRoomInfo(final ResponseListener<NetModel<LiveRoomModel>> responseListener)
	{
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		params.add(new BasicNameValuePair("roomid", roomId));
		addCommonParams(params);
		
		URLFormatter urlFormatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.NULL, params, UrlConstant.GET_LIVE_ROOM_URL);

		getData(urlFormatter.getFormatUrl(), responseListener);
	}

	@Override
	public NetModel<LiveRoomModel> parseData(String jsonData)  throws JSONException {
		NetModel<LiveRoomModel> netModel = GsonUtil.parseJson(jsonData,
				new TypeToken<NetModel<LiveRoomModel>>() {
				}.getType());

		// A null envelope, a non-zero return code or a null result is returned unchanged.
		if ((netModel != null) && (netModel.getReturnCode() == 0)&&netModel.getResult()!=null) {
			
			LiveRoomModel liveRoomModel = netModel.getResult();
			
			//防止空指针
			if(liveRoomModel.getLive_sub_videos()==null){
				liveRoomModel.setLive_sub_videos(new ArrayList<LiveSubVideoModel>());
			}
			if(liveRoomModel.getLive_pre_videos()==null){
				liveRoomModel.setLive_pre_videos(new ArrayList<LiveSubVideoModel>());
			}
			
			//重置房间状态
			int liveStatus = liveRoomModel.getPublish_status();
			// Mapping: 0 is not started, or preview when a preview-type pre-video exists; 1 is
			// living; 3 is pause; 2 is over, or replay when is_replay_live is 1. Any other value
			// leaves the status as parsed.
			if(liveStatus==0){
				liveRoomModel.setLiveRoomStatus(LiveRoomStatus.STATUS_NOSTART);
				if(isHasPreviewVideo(liveRoomModel)){
					liveRoomModel.setLiveRoomStatus(LiveRoomStatus.STATUS_PREVIEW);
					liveRoomModel.setHasPreviewVideo(true);
				}
			}else if(liveStatus==1){
				liveRoomModel.setLiveRoomStatus(LiveRoomStatus.STATUS_LIVING);
			}else if(liveStatus==3){
				liveRoomModel.setLiveRoomStatus(LiveRoomStatus.STATUS_PAUSE);
				
			}else if(liveStatus==2){
				liveRoomModel.setLiveRoomStatus(LiveRoomStatus.STATUS_OVER);
				if(liveRoomModel.getIs_replay_live()==1){
					liveRoomModel.setLiveRoomStatus(LiveRoomStatus.STATUS_REPLAY);
					// publish_status is rewritten as well, so code reading it later sees the
					// replay value instead of 2.
					liveRoomModel.setPublish_status(LiveRoomModel.PUBLISH_STATUS_REPLAY);
				}
			}
			
			//状态校正
			if(liveRoomModel.getLiveRoomStatus()==LiveRoomStatus.STATUS_PREVIEW){
				// Preview rooms show no sub-videos, so the list is emptied and hasSubVideo
				// cleared.
				liveRoomModel.getLive_sub_videos().clear();
				liveRoomModel.setHasSubVideo(false);
			}
			if(liveRoomModel.getLiveRoomStatus()==LiveRoomStatus.STATUS_REPLAY){
				liveRoomModel.setHasPreviewVideo(false);
				// hasSubVideo is decided before the synthetic entry is inserted, so a replay with
				// no server clips reports false even though the list ends with one item.
				if(liveRoomModel.getLive_sub_videos().isEmpty()){
					netModel.getResult().setHasSubVideo(false);
				}else{
					netModel.getResult().setHasSubVideo(true);
				}
				// Builds a full-version entry from the room's own fields: the room id as live id
				// and, as a string, video id, the title prefixed with 【完整版】, and the replay hdl
				// url as hd url. Inserting it at index 0 puts it first.
				LiveSubVideoModel liveSubVideoModel = new LiveSubVideoModel();
				liveSubVideoModel.setLive_id(netModel.getResult().getId());
				liveSubVideoModel.setVideo_id(String.valueOf(netModel.getResult().getId()));
				liveSubVideoModel.setTitle("【完整版】"+netModel.getResult().getTitle());
				liveSubVideoModel.setVideo_duration(netModel.getResult().getVideo_duration());
				liveSubVideoModel.setVideo_type(LiveSubVideoModel.VIDEO_TYPE_FULL);
				liveSubVideoModel.setCreate_time(netModel.getResult().getStart_time());
				liveSubVideoModel.setVideo_cover(netModel.getResult().getCover());
				liveSubVideoModel.setHd_url(netModel.getResult().getReplay_hdl_url());
				liveSubVideoModel.setPlay_count(netModel.getResult().getPlay_count());
				liveRoomModel.getLive_sub_videos().add(0, liveSubVideoModel);
			}
		}

		return netModel;
	}
	
	public int getMethod() {
		return 0;
	}
	
	/**
	 * Stops at the first pre-video whose video_type equals VIDEO_TYPE_PREVIEW; a null room or an
	 * empty list gives false.
	 */
	private boolean isHasPreviewVideo(LiveRoomModel liveRoomModel){
		boolean isHasPreviewVideo = false;
		
		if(liveRoomModel==null){
			return isHasPreviewVideo;
		}
		
		List<LiveSubVideoModel> liveSubVideoModelList = liveRoomModel.getLive_pre_videos();
		
		if(liveSubVideoModelList==null||liveSubVideoModelList.isEmpty()){
			return isHasPreviewVideo;
		}
		
		for(int index = 0;index<liveSubVideoModelList.size();index++){
			LiveSubVideoModel liveSubVideoModel = liveSubVideoModelList.get(index);
			if(liveSubVideoModel.getVideo_type() == LiveSubVideoModel.VIDEO_TYPE_PREVIEW){
				isHasPreviewVideo = true;
				break;
			}
		}
		
		return isHasPreviewVideo;
	}
	
	/**
	 * Same scan as isHasPreviewVideo, but returns the first matching entry, or null when none
	 * matches.
	 */
	private LiveSubVideoModel getPreviewVideo(LiveRoomModel liveRoomModel){
		if(liveRoomModel==null){
			return null;
		}
		
		List<LiveSubVideoModel> liveSubVideoModelList = liveRoomModel.getLive_pre_videos();
		
		if(liveSubVideoModelList==null||liveSubVideoModelList.isEmpty()){
			return null;
		}
		
		for(int index = 0;index<liveSubVideoModelList.size();index++){
			LiveSubVideoModel liveSubVideoModel = liveSubVideoModelList.get(index);
			if(liveSubVideoModel.getVideo_type() == LiveSubVideoModel.VIDEO_TYPE_PREVIEW){
				return liveSubVideoModel;
			}
		}
		
		return null;
	}
}
