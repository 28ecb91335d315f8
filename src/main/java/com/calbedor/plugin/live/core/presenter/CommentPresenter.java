/*
 * Drives the comment panel of a live room. It loads comment pages and posts comments through
 * lazily created servants and forwards the results to the comment view. It also holds the current
 * room and selected sub-video so the screen can query their status and ids. Every network callback
 * checks the destroyed flag first, so once onDestroy runs no result reaches a view. The room and
 * sub-video queries return false, null or an empty string when nothing has been set.
 */
package com.calbedor.plugin.live.core.presenter;

import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.plugin.live.core.BasePresenter;
import com.calbedor.plugin.live.core.view.CommentView;
import com.calbedor.plugin.live.entity.CommentListModel;
import com.calbedor.plugin.live.entity.CommentModel;
import com.calbedor.plugin.live.entity.LiveRoomModel;
import com.calbedor.plugin.live.entity.LiveSubVideoModel;
import com.calbedor.plugin.live.entity.NetModel;
import com.calbedor.plugin.live.servant.CommentListServant;
import com.calbedor.plugin.live.servant.LiveCommentServant;
import com.calbedor.plugin.live.util.LiveSpHelper;

public class CommentPresenter implements BasePresenter {
	/**
	 * Sent unchanged as the first argument of every comment post.
	 */
	private static final int APP_ID = 28;
	/**
	 * Set once in onDestroy and never cleared.
	 */
	private boolean mDestroy = false;
	private CommentView mCommentView;
	private CommentListServant mCommentListServant;
	private LiveCommentServant mLiveCommentServant;
	/**
	 * Total from the last successful comment page, or the value last passed to setTotalcount.
	 */
	private int totalcount = 0;
	private LiveRoomModel mLiveRoomModel;
	private LiveSubVideoModel mLiveSubVideoModel;

	public CommentPresenter(CommentView commentView) {
		mCommentView = commentView;
	}


	public void getCommentList(String objid, String lastreplyid) {
		if (mCommentListServant == null) {
			mCommentListServant = new CommentListServant();
		}
		// Requests 20 comments after lastreplyid. A reply with return code 0 but no result is
		// reported to the view as a failure, and in that case the total stays unchanged.
		mCommentListServant.getCommentList(objid, String.valueOf(20), lastreplyid, String.valueOf(0), new ResponseListener<NetModel<CommentListModel>>() {
			@Override
			public void onReceiveData(NetModel<CommentListModel> commentListModel, EDataFrom eDataFrom, Object o) {
				if (!mDestroy && mCommentView != null) {
					if (commentListModel != null && commentListModel.getReturnCode() == 0) {
						if (commentListModel.getResult() != null) {
							totalcount = commentListModel.getResult().getTotalcount();
							mCommentView.addCommentList(commentListModel.getResult().getList());
						} else {
							mCommentView.getCommentListFail("评论列表加载失败");
						}
					} else {
						mCommentView.getCommentListFail("评论列表加载失败");
					}
				}
			}

			@Override
			public void onFailure(AHError ahError, Object o) {
				super.onFailure(ahError, o);
				if (!mDestroy && mCommentView != null) {
					mCommentView.getCommentListFail("评论列表加载失败");
				}
			}
		});
	}

	/**
	 * 发送评论
	 *
	 * @param commentType 评论类型
	 * @param objid   评论对象id
	 * @param userid  目标id
	 * @param content 消息正文
	 * @param imgUrls 消息正文中内容图片URL
	 */
	public void sendCommentMessage(final int commentType, String objid, String userid, final String content, String imgUrls) {
		if (mLiveCommentServant == null) {
			mLiveCommentServant = new LiveCommentServant();
		}
		// A null model is routed into onFailure, so the view is told the send failed, with the
		// same commentType and content it passed in.
		mLiveCommentServant.postCommentData(APP_ID, objid, content, userid, imgUrls, new ResponseListener<CommentModel>() {
			@Override
			public void onReceiveData(CommentModel commentModel, EDataFrom eDataFrom, Object o) {
				if (!mDestroy) {
					if (commentModel != null) {
						if (mCommentView != null) {
							// The view is told of the success before the new comment is added to
							// it.
							mCommentView.onSendCommentSuccess(commentType, content);
							mCommentView.addComment(commentModel);
						}
					} else {
						onFailure(new AHError(), o);
					}
				}
			}

			@Override
			public void onFailure(AHError ahError, Object o) {
				super.onFailure(ahError, o);
				if (!mDestroy) {
					if (mCommentView != null) {
						mCommentView.onSendCommentFail(commentType, content);
					}
					if (ahError.errorcode != 2030101 && ahError.errorcode == 124) {
					}
				}
			}
		});
	}

	public void setTotalcount(int totalcount) {
		this.totalcount = totalcount;
	}

	public int getTotalcount() {
		return this.totalcount;
	}

	private void cancelAllRequest() {
		if (mCommentListServant != null) {
			mCommentListServant.cancel();
			mCommentListServant = null;
		}
		if (mLiveCommentServant != null) {
			mLiveCommentServant.cancel();
			mLiveCommentServant = null;
		}
	}

	public LiveRoomModel getLiveRoomModel() {
		return this.mLiveRoomModel;
	}

	public void setLiveRoomModel(LiveRoomModel mLiveRoomModel) {
		this.mLiveRoomModel = mLiveRoomModel;
		boolean isPreview = false;
		// In preview status the first preview video becomes the selected sub-video. Otherwise,
		// including a null room, the earlier selection stays as it was.
		if (mLiveRoomModel != null) {
			isPreview = mLiveRoomModel.isPreviewStatus();
			if (isPreview) {
				if (mLiveRoomModel.getLive_pre_videos() != null && mLiveRoomModel.getLive_pre_videos().size() > 0) {
					setLiveSubVideoModel(mLiveRoomModel.getLive_pre_videos().get(0));
				}
			}
		}
	}

	public void setLiveSubVideoModel(int index) {
		LiveRoomModel bean = getLiveRoomModel();
		if (bean != null) {
			// An index at or past the end of the list leaves the current selection unchanged.
			if (bean.getLive_sub_videos() != null && bean.getLive_sub_videos().size() > index) {
				setLiveSubVideoModel(bean.getLive_sub_videos().get(index));
			}
		}
	}

	public void setLiveSubVideoModel(LiveSubVideoModel model) {
		this.mLiveSubVideoModel = model;
	}

	public LiveSubVideoModel getLiveSubVideoModel() {
		return this.mLiveSubVideoModel;
	}

	/**
	 * Reads the room's sub-video list without changing the selection. Returns null when there is
	 * no room, no list, or the index is past the end.
	 */
	public LiveSubVideoModel getLiveSubVideoModel(int index) {
		LiveRoomModel bean = getLiveRoomModel();
		LiveSubVideoModel subVideo = null;
		if (bean != null) {
			if (bean.getLive_sub_videos() != null && bean.getLive_sub_videos().size() > index) {
				subVideo = bean.getLive_sub_videos().get(index);
			}
		}
		return subVideo;
	}

	/**
	 * 获取直播码id
	 */
	public String getLiveSubVideoId() {
		// Empty string when no sub-video is selected.
		return mLiveSubVideoModel != null ? mLiveSubVideoModel.getVideo_id() : "";
	}

	public boolean isPreviewStatus() {
		boolean isPreview = false;
		if (mLiveRoomModel != null) {
			isPreview = mLiveRoomModel.isPreviewStatus();
		}
		return isPreview;
	}

	public boolean isLiveStatus() {
		boolean isLive = false;
		if (mLiveRoomModel != null) {
			isLive = mLiveRoomModel.isLiveStatus();
		}
		return isLive;
	}

	public boolean isOverStatus() {
		boolean isOver = false;
		if (mLiveRoomModel != null) {
			isOver = mLiveRoomModel.isOverStatus();
		}
		return isOver;
	}

	public boolean isReplayStatus() {
		boolean isReplay = false;
		if (mLiveRoomModel != null) {
			isReplay = mLiveRoomModel.isReplayStatus();
		}
		return isReplay;
	}

	public boolean isFullVideo() {
		return mLiveSubVideoModel != null ? mLiveSubVideoModel.isFull() : false;
	}

	public boolean isHasSubVideo() {
		return mLiveRoomModel != null ? mLiveRoomModel.isHasSubVideo() : false;
	}

	public String getUserId(){
		return String.valueOf(UmsAnalytics.getUserId());
	}

	public String getRoomId() {
		LiveRoomModel bean = getLiveRoomModel();
		return bean != null ? String.valueOf(bean.getId()) : "";
	}

	public String getLiveSectorId() {
		LiveRoomModel bean = getLiveRoomModel();
		return bean != null ? String.valueOf(bean.getLive_sector_id()) : "";
	}

	public String getAnchorId() {
		LiveRoomModel bean = getLiveRoomModel();
		return bean != null ? String.valueOf(bean.getAnchor_id()) : "";
	}

	/**
	 * 保存消息到本地缓存
	 * 
	 * @param msgCacheId
	 * @param message
	 */
	public void saveMessageCache(String msgCacheId, String message) {
		LiveSpHelper.commitString(msgCacheId, message);
	}

	/**
	 * 根据msgCacheId获取保存本地消息
	 * 
	 * @param msgCacheId
	 * @return
	 */
	public String getMessageCache(String msgCacheId) {
		// Empty string when nothing is stored under this id.
		return LiveSpHelper.getString(msgCacheId, "");
	}

	@Override
	public void onDestroy() {
		// Requests are cancelled and the servants dropped before the flag is set and the view
		// released. Any callback that still arrives sees the flag and does nothing.
		cancelAllRequest();
		mDestroy = true;
		mCommentView = null;
	}
}
