/*
 * Holds the state of one live-room screen and sends subscribe, cancel-subscribe and name/avatar
 * requests, reporting each outcome to the ContentView. The room model given to setLiveRoomModel
 * drives the selected sub-video and the status, id and sector getters. Those getters fall back to
 * false or an empty string when no room is set. Every network callback first checks mDestroy, so
 * no result reaches the view once onDestroy has run. onDestroy also cancels and drops the
 * servants, so a later request builds fresh ones. Comment drafts are stored through LiveSpHelper,
 * keyed by comment type.
 */
package com.calbedor.plugin.live.core.presenter;

import android.text.TextUtils;

import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.plugin.live.core.BasePresenter;
import com.calbedor.plugin.live.core.view.ContentView;
import com.calbedor.plugin.live.entity.LiveRoomModel;
import com.calbedor.plugin.live.entity.LiveSubVideoModel;
import com.calbedor.plugin.live.entity.NetModel;
import com.calbedor.plugin.live.entity.UpdateNameAvatarModel;
import com.calbedor.plugin.live.servant.SetSubscribeRoomStartServant;
import com.calbedor.plugin.live.servant.UpdateNameAvatarServant;
import com.calbedor.plugin.live.util.LiveSpHelper;

public class ContentPresenter implements BasePresenter {

	private static final int APP_ID = 28;

	private ContentView mContentView;
	/**
	 * Set only by onDestroy and never cleared; each response callback returns early once it is
	 * true.
	 */
	private boolean mDestroy = false;
	private LiveRoomModel mLiveRoomModel;
	/**
	 * The selected video. setLiveRoomModel picks it for a preview room, and either
	 * setLiveSubVideoModel overload can set it; a new room that does not replace it leaves it as
	 * it was.
	 */
	private LiveSubVideoModel mLiveSubVideoModel;

	/**
	 * Plain holder for callers; nothing in this class reads it.
	 */
	private int totalcount = 0;

	public ContentPresenter(ContentView contentView) {
		this.mContentView = contentView;
	}

	/**
	 * One servant serves both subscribing and cancelling. The second argument is 1 in
	 * requestSubscribe and 0 in requestCancelSubscribe, so whichever call runs last sets the
	 * parameters.
	 */
	private SetSubscribeRoomStartServant mSetSubscribeRoomStartServant;

	public void requestSubscribe(String roomId) {
		// A null or empty id fails at once without sending a request.
		if (TextUtils.isEmpty(roomId)){
			if (mContentView != null){
				mContentView.subscribeFail();
			}
			return;
		}

		// Created on first use and afterwards only given new parameters, until cancelAllRequest
		// drops it.
		if (mSetSubscribeRoomStartServant == null){
			mSetSubscribeRoomStartServant = new SetSubscribeRoomStartServant(roomId,1);
		}else {
			mSetSubscribeRoomStartServant.setRequestParams(roomId,1);
		}

		// A response whose NetModel is not successful is reported the same way as a network
		// failure, through subscribeFail.
		mSetSubscribeRoomStartServant.requestSubscribe(new ResponseListener<NetModel>() {
			@Override
			public void onReceiveData(NetModel netModel, EDataFrom fromCache,Object tag) {
				if(!mDestroy && mContentView!=null){
					if (netModel.isSuccess()) {
						mContentView.subscribeSuccess();
					}else {
						mContentView.subscribeFail();
					}
				}
			}

			@Override
			public void onFailure(AHError error,Object tag) {
				if(!mDestroy && mContentView!=null){
					mContentView.subscribeFail();
				}
			}

		});
	}

	public void requestCancelSubscribe(String roomId) {
		if (TextUtils.isEmpty(roomId)){
			mContentView.cancelSubscribeFail();
			return;
		}

		if (mSetSubscribeRoomStartServant == null){
			mSetSubscribeRoomStartServant = new SetSubscribeRoomStartServant(roomId,0);
		}else {
			mSetSubscribeRoomStartServant.setRequestParams(roomId,0);
		}
		mSetSubscribeRoomStartServant.requestSubscribe(new ResponseListener<NetModel>() {
			@Override
			public void onReceiveData(NetModel netModel, EDataFrom fromCache,Object tag) {
				if(!mDestroy && mContentView!=null){
					if (netModel.isSuccess()) {
						mContentView.cancelSubscribeSuccess();
					}else {
						mContentView.cancelSubscribeFail();
					}
				}
			}

			@Override
			public void onFailure(AHError error,Object tag) {
				if(!mDestroy && mContentView!=null){
					mContentView.cancelSubscribeFail();
				}
			}
		});
	}

	private UpdateNameAvatarServant mUpdateServant;

	/**
	 * Requests the user's name and avatar. A response with a null result is dropped, so the view
	 * then gets neither updateSuccess nor updateFail.
	 */
	public void UpdateNameAvater(int userId) {
		if(mUpdateServant == null)
		{
			mUpdateServant = new UpdateNameAvatarServant();
		}
		mUpdateServant.update(userId, new ResponseListener<NetModel<UpdateNameAvatarModel>>() {
			@Override
			public void onReceiveData(NetModel<UpdateNameAvatarModel> model, EDataFrom dataFrom,Object tag) {
				if (mDestroy) {
					return;
				}
				UpdateNameAvatarModel updateNameAvatarModel = model.getResult();
				if (updateNameAvatarModel == null) {
					return;
				}
				if (mContentView != null) {
					mContentView.updateSuccess(updateNameAvatarModel);
				}
			}

			@Override
			public void onFailure(AHError error,Object tag) {
				// The base listener's failure handling runs before the view is told.
				super.onFailure(error,tag);
				if (!mDestroy && mContentView!=null) {
					mContentView.updateFail();
				}
			}
		});
	}

	public void setTotalcount(int total) {
		this.totalcount = total;
	}

	public int getTotalcount() {
		return this.totalcount;
	}

	/**
	 * 获取直播直播间信息
	 * @return LiveRoomModel
	 */
	public LiveRoomModel getLiveRoomModel() {
		return mLiveRoomModel;
	}

	/**
	 * 设置直播直播间信息
	 * @param liveRoomModel
	 */
	public void setLiveRoomModel(LiveRoomModel liveRoomModel) {
		// Stored before the null check, so passing null clears the room while the selected
		// sub-video stays as it was.
		mLiveRoomModel = liveRoomModel;
		if (liveRoomModel == null) {
			return;
		}

		// Only a preview room with at least one preview video changes the selection, to its first
		// preview video; any other room keeps the previous sub-video.
		if (liveRoomModel.isPreviewStatus()
				&& liveRoomModel.getLive_pre_videos() != null
				&& liveRoomModel.getLive_pre_videos().size() > 0){
			//预告状态取第一个预告视频
			mLiveSubVideoModel = liveRoomModel.getLive_pre_videos().get(0);
		}
	}

	/**
	 * 设置直播子视频信息
	 * @param position
	 */
	public void setLiveSubVideoModel(int position) {
		LiveRoomModel mLiveRoomModel = getLiveRoomModel();
		// A missing room, a null list, or a position at or past the list size leaves the selection
		// unchanged; for example, position 3 with three sub-videos is ignored.
		if (mLiveRoomModel == null
				|| mLiveRoomModel.getLive_sub_videos() == null
				|| mLiveRoomModel.getLive_sub_videos().size() <= position) {
			return;
		}
		mLiveSubVideoModel = mLiveRoomModel.getLive_sub_videos().get(position);
	}

	/**
	 * 设置直播子视频信息
	 * @param liveSubVideoModel
	 */
	public void setLiveSubVideoModel(LiveSubVideoModel liveSubVideoModel) {
		mLiveSubVideoModel = liveSubVideoModel;
	}

	/**
	 * 获取当前直播子视频信息
	 * @return mLiveSubVideoModel
	 */
	public LiveSubVideoModel getLiveSubVideoModel() {
		return mLiveSubVideoModel;
	}

	/**
	 * 获取第position个直播子视频信息
	 * @param position
	 * @return LiveSubVideoModel
	 */
	public LiveSubVideoModel getLiveSubVideoModel(int position) {
		// Same bounds rule as setLiveSubVideoModel(int), but returns null instead of leaving a
		// selection; it reads the room's list, not the current selection.
		LiveRoomModel mLiveRoomModel = getLiveRoomModel();
		if (mLiveRoomModel == null
				|| mLiveRoomModel.getLive_sub_videos() == null
				|| mLiveRoomModel.getLive_sub_videos().size() <= position) {
			return null;
		}
		return mLiveRoomModel.getLive_sub_videos().get(position);
	}

	/**
	 * 获取当前直播子视频的videoId
	 * @return mVideoId
	 */
	public String getLiveSubVideoId() {
		return mLiveSubVideoModel != null?mLiveSubVideoModel.getVideo_id() : "";
	}

	/**
	 * 判断当前视频是否是直播预告
	 * @return boolean
	 */
	public boolean isPreviewStatus() {
		return mLiveRoomModel != null? mLiveRoomModel.isPreviewStatus() : false;
	}

	/**
	 * 判断当前视频是否是直播中
	 * @return boolean
	 */
	public boolean isLiveStatus() {
		return mLiveRoomModel != null? mLiveRoomModel.isLiveStatus() : false;
	}


	/**
	 * 判断当前视频是否是直播结束
	 * @return boolean
	 */
	public boolean isOverStatus() {
		return mLiveRoomModel != null? mLiveRoomModel.isOverStatus() : false;
	}

	/**
	 * 判断是否是回放
	 *
	 * @return boolean
	 */
	public boolean isReplayStatus() {
		return mLiveRoomModel != null ? mLiveRoomModel.isReplayStatus() : false;
	}

	/**
	 * 判断当前现实的是否是全场
	 * @return boolean
	 */
	public boolean isFullVideo() {
		// Reads the selected sub-video rather than the room, so it stays false until a sub-video
		// is selected.
		return mLiveSubVideoModel != null? mLiveSubVideoModel.isFull() : false;
	}

	/**
	 * 判断是否有子视频
	 * @return boolean
	 */
	public boolean isHasSubVideo() {
		return mLiveRoomModel != null? mLiveRoomModel.isHasSubVideo() : false;
	}

	public String getUserId() {
		return String.valueOf(UmsAnalytics.getUserId());
	}

	public String getRoomId() {
		LiveRoomModel liveRoomModel = getLiveRoomModel();
		// The numeric id is turned into a string; here and in the next two getters an empty string
		// is returned when no room is set.
		return liveRoomModel != null ? String.valueOf(liveRoomModel.getId()) : "";
	}

	public String getLiveSectorId() {
		LiveRoomModel liveRoomModel = getLiveRoomModel();
		return liveRoomModel != null ? String.valueOf(liveRoomModel.getLive_sector_id()) : "";
	}

	public String getAnchorId() {
		LiveRoomModel liveRoomModel = getLiveRoomModel();
		if (liveRoomModel != null){
			return String.valueOf(liveRoomModel.getAnchor_id());
		}
		return "";
	}

	/**
	 * 保存评论缓存
	 * @param commentType
	 * @param comment
	 */
	public void saveMessageCache(String commentType, String comment) {
		// The comment type is the storage key, so drafts of different types are kept apart.
		LiveSpHelper.commitString(commentType, comment);	//直播缓存评论框缓存评论
	}

	public String getMessageCache(String commentType){
		// Returns an empty string when nothing is stored for the type.
		return LiveSpHelper.getString(commentType, "");
	}

	private void cancelAllRequest() {
		// Each servant is nulled after cancel, so the next request creates a new one instead of
		// reusing a cancelled one.
		if (mSetSubscribeRoomStartServant != null) {
			mSetSubscribeRoomStartServant.cancel();
			mSetSubscribeRoomStartServant = null;
		}

		if (mUpdateServant != null){
			mUpdateServant.cancel();
			mUpdateServant = null;
		}
	}

	@Override
	public void onDestroy() {
		// The flag is set before cancelling, so any callback that is still delivered is ignored.
		mDestroy = true;
		cancelAllRequest();
	}

}
