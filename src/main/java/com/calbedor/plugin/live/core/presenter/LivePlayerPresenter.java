/*
 * Holds the state of a live-room player screen and sits between its view and the network.
 * requestRoomInfo fetches a full room model and stores it through setLiveRoomModel, which also
 * starts loading the cover bitmap, then tells LivePlayerView whether it succeeded.
 * requestSimpleRoomInfo fetches a lighter model and passes it straight to the view without keeping
 * it. Most getters read the stored room or the chosen sub video and fall back to an empty string,
 * false, zero or a default status while none is set. After onDestroy, pending requests are
 * cancelled and any late callbacks are ignored.
 */
package com.calbedor.plugin.live.core.presenter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.calbedor.commonlib.view.imageview.AHPictureHelper;
import com.calbedor.commonlib.view.imageview.BitmapLoadListener;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.common.helper.PluginDataHelper;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.plugin.live.core.BasePresenter;
import com.calbedor.plugin.live.core.view.LivePlayerView;
import com.calbedor.plugin.live.entity.LiveRoomModel;
import com.calbedor.plugin.live.entity.LiveRoomStatus;
import com.calbedor.plugin.live.entity.LiveRoutesModel;
import com.calbedor.plugin.live.entity.LiveSimpleRoomModel;
import com.calbedor.plugin.live.entity.LiveSubVideoModel;
import com.calbedor.plugin.live.entity.NetModel;
import com.calbedor.plugin.live.servant.GetLiveRoomServan;
import com.calbedor.plugin.live.servant.GetSimpleRoomServant;
import com.calbedor.plugin.live.util.LiveNetUtil;
import com.calbedor.plugin.live.util.ScreenBrightnessUtil;
import com.calbedor.plugin.live.util.VolumeUtil;

import java.util.ArrayList;
import java.util.List;

public class LivePlayerPresenter implements BasePresenter {

    private Context mContext;
    private GetLiveRoomServan mGetLiveRoomServan;
    private GetSimpleRoomServant mGetSimpleRoomServant;
    private LivePlayerView mLivePlayerView;
    /**
     * Set by onDestroy and never cleared. Both request methods and their callbacks check it, so a
     * response that arrives after destruction never reaches the view.
     */
    private boolean mIsDestroy = false;
    /**
     * The current room, replaced by each successful full room request. It stays null until then,
     * which is why nearly every getter below guards against null.
     */
    private LiveRoomModel mRoomModel;
    /**
     * The sub video chosen by setLiveSubRoomModel. It stays null until a valid index is chosen and
     * is not reset when the room model is replaced.
     */
    private LiveSubVideoModel mSubRoomModel;
    private String mCurrentPlayPath;
    /**
     * Filled in asynchronously by loadVideoThumb. Right after a new room is set it may still be
     * null or still hold the previous room's cover.
     */
    private Bitmap mVideoThumb;
    //直播页面的亮度值
    private int mLivePageBrightness = -1;

    public LivePlayerPresenter(Context context, LivePlayerView livePlayerView) {
        this.mContext = context;
        this.mLivePlayerView = livePlayerView;
    }

    @Override
    public void onDestroy() {
        // The flag is raised first, so any callback delivered after this point is dropped by the
        // checks in the listeners. The servants are then cancelled and released.
        this.mIsDestroy = true;
        cancelGetLiveRoomServan();
        cancelGetSimpleRoomServant();
    }

    /**
     * 更新Room
     *
     * @param roomModel
     */
    public void setLiveRoomModel(LiveRoomModel roomModel) {
        this.mRoomModel = roomModel;
        // Reloading the cover on every set keeps the thumbnail in step with the latest room. The
        // load is asynchronous, so getVideoThumb can lag behind it.
        loadVideoThumb();
    }

    public LiveRoomModel getLiveRoomModel() {
        return mRoomModel;
    }

    public LiveSubVideoModel getLiveSubRoomModel() {
        return mSubRoomModel;
    }

    public void setLiveRoomStatus(LiveRoomStatus liveRoomStatus) {
        // With no room set, the status is dropped rather than kept for later.
        if (mRoomModel != null) {
            mRoomModel.setLiveRoomStatus(liveRoomStatus);
        }
    }

    /**
     * 设置当前的子视频，取Sub中指定位置的值
     */
    public void setLiveSubRoomModel(int position) {
        LiveRoomModel roomModel = getLiveRoomModel();
        // Only the upper bound is checked: with three sub videos, position 3 or more leaves the
        // previous selection in place.
        if (roomModel != null
                && roomModel.getLive_sub_videos() != null
                && roomModel.getLive_sub_videos().size() > position) {
            mSubRoomModel = roomModel.getLive_sub_videos().get(position);
        }
    }

    public boolean isLiveZoom() {
        return mRoomModel != null ? mRoomModel.isLiveZoom() : false;
    }

    public boolean isReplayZoom() {
        return mRoomModel != null ? mRoomModel.isReplayZoom() : false;
    }

    /**
     * Returns true for the not-started, preview, living, pause and over states. It returns false
     * for any other state and when no room is set.
     */
    public boolean isNeedLoopRequest() {
        if (mRoomModel != null) {
            if (mRoomModel.isNoStartStatus()
                            || mRoomModel.isPreviewStatus()
                            || mRoomModel.isLivingStatus()
                            || mRoomModel.isPauseStatus()
                            || mRoomModel.isOverStatus()) {
                return true;
            }
        }
        return false;
    }

    public String getVideoCover() {
        return mRoomModel != null ? mRoomModel.getCover() : "";
    }

    /**
     * 预览，暂停，没开播
     *
     * @return
     */
    public String getLiveUrl() {
        // Returns an empty string only when no room is set; otherwise it returns whatever the
        // model holds.
        String liveUrl = "";
        if (this.mRoomModel != null) {
            liveUrl = this.mRoomModel.getLiveUrl();
        }
        return liveUrl;
    }

    /**
     * 直播结束
     *
     * @return
     */
    public String getReplayUrl() {
        String replayUrl = "";
        if (this.mRoomModel != null) {
            replayUrl = this.mRoomModel.getReplay_hdl_url();
        }
        return replayUrl;
    }

    /**
     * Collects the sub videos' HD URLs in order and skips empty ones, so list indexes can differ
     * from sub-video indexes. For URLs a, empty, c the result is [a, c], and c sits at index 1,
     * not 2.
     */
    public List<String> getReplayUrlList() {
        List<String> subList = new ArrayList<>();
        if (mRoomModel != null
                && mRoomModel.getLive_sub_videos() != null) {
            for (LiveSubVideoModel subVideoModel : mRoomModel.getLive_sub_videos()) {
                if (!TextUtils.isEmpty(subVideoModel.getHd_url())) {
                    subList.add(subVideoModel.getHd_url());
                }
            }
        }
        return subList;
    }

    public LiveRoomStatus getLiveRoomStatus() {
        return mRoomModel != null ? mRoomModel.getLiveRoomStatus() : LiveRoomStatus.STATUS_DEF;
    }

    public boolean isPreviewStatus() {
        boolean isPreview = false;
        if (this.mRoomModel != null) {
            isPreview = this.mRoomModel.isPreviewStatus();
        }
        return isPreview;
    }

    public boolean isNoStartStatus() {
        boolean isNoStart = false;
        if (this.mRoomModel != null) {
            isNoStart = this.mRoomModel.isNoStartStatus();
        }
        return isNoStart;
    }

    public boolean isLiveStatus() {
        boolean isLive = false;
        if (this.mRoomModel != null) {
            isLive = this.mRoomModel.isLiveStatus();
        }
        return isLive;
    }

    public boolean isLivingStatus() {
        boolean isLiving = false;
        if (this.mRoomModel != null) {
            isLiving = this.mRoomModel.isLivingStatus();
        }
        return isLiving;
    }

    public boolean isPauseStatus() {
        boolean isPause = false;
        if (this.mRoomModel != null) {
            isPause = this.mRoomModel.isPauseStatus();
        }
        return isPause;
    }

    public boolean isOverStatus() {
        boolean isOver = false;
        if (this.mRoomModel != null) {
            isOver = this.mRoomModel.isOverStatus();
        }
        return isOver;
    }

    public boolean isReplayStatus() {
        boolean isReplay = false;
        if (this.mRoomModel != null) {
            isReplay = this.mRoomModel.isReplayStatus();
        }
        return isReplay;
    }

    public boolean isHasSubVideo() {
        return mRoomModel != null ? mRoomModel.isHasSubVideo() : false;
    }

    public int getApplauseCount() {
        int applauseCount = 0;
        if (mRoomModel != null) {
            applauseCount = mRoomModel.getApplause_count();
        }
        return applauseCount;
    }

    public String getRoomId() {
        LiveRoomModel roomModel = getLiveRoomModel();
        return roomModel != null ? String.valueOf(roomModel.getId()) : "";
    }

    public String getLiveSectorId() {
        LiveRoomModel roomModel = getLiveRoomModel();
        return roomModel != null ? String.valueOf(roomModel.getLive_sector_id()) : "";
    }

    /**
     * Chooses the id by room status: the first preview video in preview, nothing while live, and
     * the chosen sub video during replay.
     */
    public String getCurrentVideoId() {
        String videoId = "";
        LiveRoomModel roomModel = getLiveRoomModel();
        if (roomModel != null) {
            if (roomModel.isPreviewStatus()) { //预览
                if (roomModel.getLive_pre_videos() != null
                                && roomModel.getLive_pre_videos().size() > 0) {
                    videoId = roomModel.getLive_pre_videos().get(0).getVideo_id();
                }
            } else if (roomModel.isLiveStatus()) { // 直播
                videoId = "";
            } else if (roomModel.isReplayStatus()) { // 回放
                LiveSubVideoModel subRoomModel = getLiveSubRoomModel();
                if (subRoomModel != null) {
                    // Type 100 is marked in the code as a highlight clip and reports no id. A
                    // replay with no sub video chosen also reports no id.
                    if(subRoomModel.getVideo_type() == 100){
                        // 精彩瞬间.
                        videoId = "";
                    }else {
                        videoId = subRoomModel.getVideo_id();
                    }
                }
            }
        }
        return videoId;
    }

    public String getVideoCoverUrl() {
        return mRoomModel != null ? mRoomModel.getCover() : "";
    }

    /**
     * 当前路线（标清，高清，变焦）
     *
     * @return
     */
    public String getCurrentRouteName() {
        return mRoomModel != null ? mRoomModel.getCurrentRouteName() : "";
    }

    public void setCurrentRouteName(String currentRouteName) {
        if (mRoomModel != null) {
            mRoomModel.setCurrentRouteName(currentRouteName);
        }
    }

    /**
     * 当前播放地址
     *
     * @return
     */
    public String getCurrentLiveUrl() {
        String currentLiveUrl = "";
        if (mRoomModel != null) {
            currentLiveUrl = mRoomModel.getCurrentLiveUrl();
        }
        return currentLiveUrl;
    }

    public void setCurrentLiveUrl(String mLiveUrl) {
        if (mRoomModel != null) {
            mRoomModel.setCurrentLiveUrl(mLiveUrl);
        }
    }

    /**
     * Searches the routes in order for the first whose name equals the requested one exactly and
     * returns its HDL URL. Routes with null names are skipped. The result is empty when nothing
     * matches, the name is null or no room is set.
     */
    public String getChangeRouteUrl(String changedRoute) {
        String changedRouteUrl = "";
        if (mRoomModel != null
                        && changedRoute != null) {
            List<LiveRoutesModel> liveRoutesModelList = mRoomModel.getLive_routes();
            if (liveRoutesModelList != null
                            && liveRoutesModelList.size() > 0) {
                for (LiveRoutesModel liveRoutesModel : liveRoutesModelList) {
                    if (liveRoutesModel.getLive_route_name() != null) {
                        if (liveRoutesModel.getLive_route_name().equals(changedRoute)) {
                            changedRouteUrl = liveRoutesModel.getHdl_url();
                            return changedRouteUrl;
                        }
                    }
                }
            }
        }
        return changedRouteUrl;
    }

    /**
     * 下载缺省占位图
     */
    public void loadVideoThumb() {
        // Nothing is loaded when the cover is empty. A failed load is ignored. In both cases the
        // previous bitmap is kept.
        if (mRoomModel != null &&  !TextUtils.isEmpty(mRoomModel.getCover())) {
            AHPictureHelper.getInstance().loadBitmap(mRoomModel.getCover(), new BitmapLoadListener() {
                @Override
                public void onSuccess(String url, Bitmap bitmap){
                    mVideoThumb = bitmap;
                }

                @Override
                public void onFailure(String url, Throwable e){

                }

            });
        }
    }

    public Bitmap getVideoThumb() {
        return mVideoThumb;
    }

    /**
     * 视频是否是全量视频
     *
     * @return
     */
    public boolean isFullVideo() {
        // With no sub video chosen, the current video counts as full.
        return mSubRoomModel != null ? mSubRoomModel.isFull() : true;
    }

    /**
     * 拦截所有的位置响应
     *
     * @return
     */
    public boolean isResponseClickAction() {
        // Always true, so every click position is treated as one to handle.
        return true;
    }

    public int getStreamMaxVolume(Activity activity) {
        return activity != null ? VolumeUtil.getStreamMaxVolume(activity) : 0;
    }

    public int getStreamCurrentVolume(Activity activity) {
        return activity != null ? VolumeUtil.getStreamCurrentVolume(activity) : 0;
    }

    public void setStreamVolume(Activity activity, int index) {
        if (activity != null) {
            VolumeUtil.setStreamVolume(activity, index);
        }
    }

    public int getMaxBrightness(Activity activity) {
        // The activity only gates the call: the maximum comes from the utility without it, and a
        // null activity yields 0.
        return activity != null ? ScreenBrightnessUtil.getMaxBrightness() : 0;
    }

    public int getCurrentBrightness(Activity activity) {
        // A brightness set on this page takes priority over the screen value until
        // resetLivePageBrightness restores -1. For example, after setScreenBrightness(a, 120) this
        // returns 120, even when passed a null activity.
        return mLivePageBrightness != -1 ? mLivePageBrightness :
                (activity != null ? ScreenBrightnessUtil.getScreenBrightness(activity) : 0);
    }

    public void setScreenBrightness(Activity activity, int mBrightness) {
        // Cached even when the activity is null, so the page value is remembered although nothing
        // was applied.
        this.mLivePageBrightness = mBrightness;
        if (activity != null) {
            ScreenBrightnessUtil.setBrightness(activity, mBrightness);
        }
    }

    public void resetLivePageBrightness() {
        this.mLivePageBrightness = -1;
    }

    public String getUserId() {
        return String.valueOf(UmsAnalytics.getUserId());
    }

    public String getAnchorId() {
        LiveRoomModel roomModel = getLiveRoomModel();
        return roomModel != null ? String.valueOf(roomModel.getAnchor_id()) : "";
    }

    public void requestRoomInfo(String roomId) {
        // After onDestroy the call does nothing and the view is not told.
        if (!mIsDestroy) {
            if (TextUtils.isEmpty(roomId)) {
                mLivePlayerView.onRequestRoomInfoFail("");
                return;
            }
            // One servant is reused across calls, and later calls only change its room id. This
            // leaves onDestroy a single request object to cancel.
            if (mGetLiveRoomServan == null) {
                mGetLiveRoomServan = new GetLiveRoomServan(roomId);
            } else {
                mGetLiveRoomServan.setRoomId(roomId);
            }

            mGetLiveRoomServan.getRoomInfo(new ResponseListener<NetModel<LiveRoomModel>>() {
                @Override
                public void onReceiveData(NetModel<LiveRoomModel> data, EDataFrom eDataFrom, Object tag) {
                    // The payload's own success flag is checked here, so a failure reported by the
                    // server arrives through this method with its message, not through onFailure.
                    if (!mIsDestroy) {
                        if (data.isSuccess()) {
                            LiveRoomModel liveRoomModel = data.getResult();
                            if (liveRoomModel == null) {
                                if (mLivePlayerView != null) {
                                    mLivePlayerView.onRequestRoomInfoFail("房间信息获取失败");
                                }
                            } else {
                                // The model is stored before the view is told, so view code
                                // reacting to success can already read it through the getters.
                                setLiveRoomModel(liveRoomModel);
                                // 登录票据校验失败时退出登录
                                if (UserHelper.isLogin() && liveRoomModel.getCheck_ucticket_return_code() == 121) {
                                    PluginDataHelper.getData(Uri.parse("content://com.calbedor.main.me.data.user/userlogout"));
                                }

                                if (mLivePlayerView != null) {
                                    mLivePlayerView.onRequestRoomInfoSuccess(liveRoomModel);
                                }
                            }
                        } else {
                            if (mLivePlayerView != null) {
                                mLivePlayerView.onRequestRoomInfoFail(data.getMessage());
                            }
                        }
                    }
                }

                @Override
                public void onFailure(AHError error, Object tag) {
                    if (!mIsDestroy) {
                        if (mLivePlayerView != null) {
                            mLivePlayerView.onRequestRoomInfoFail(error != null ? error.errorMsg : "");
                        }
                    }
                }
            });
        }
    }

    /**
     * Unlike requestRoomInfo, the fetched simple model goes to the view only and is never stored
     * in this presenter.
     */
    public void requestSimpleRoomInfo(String roomId) {
        if (!mIsDestroy) {
            if (TextUtils.isEmpty(roomId)) {
                mLivePlayerView.onRequestSimpleRoomInfoFail("房间号为空");
                return;
            } else {
                if (mGetSimpleRoomServant == null) {
                    mGetSimpleRoomServant = new GetSimpleRoomServant(roomId);
                } else {
                    mGetSimpleRoomServant.setRoomId(roomId);
                }

                mGetSimpleRoomServant.getRoomInfo(new ResponseListener<NetModel<LiveSimpleRoomModel>>() {
                    @Override
                    public void onReceiveData(NetModel<LiveSimpleRoomModel> data, EDataFrom eDataFrom, Object tag) {
                        if (!mIsDestroy) {
                            // A null payload, a payload marked as failed and an empty result all
                            // produce the same failure message.
                            if (data != null && data.isSuccess()) {
                                LiveSimpleRoomModel simpleModel = data.getResult();
                                if (simpleModel != null) {
                                    if (mLivePlayerView != null) {
                                        mLivePlayerView.onRequestSimpleRoomInfoSuccess(simpleModel);
                                    }
                                } else {
                                    if (mLivePlayerView != null) {
                                        mLivePlayerView.onRequestSimpleRoomInfoFail("房间信息为空");
                                    }
                                }
                            } else {
                                if (mLivePlayerView != null) {
                                    mLivePlayerView.onRequestSimpleRoomInfoFail("房间信息为空");
                                }

                            }
                        }
                    }

                    @Override
                    public void onFailure(AHError error, Object tag) {
                        super.onFailure(error, tag);
                        if (!mIsDestroy) {
                            if (mLivePlayerView != null) {
                                mLivePlayerView.onRequestSimpleRoomInfoFail(error.errorMsg);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Cancels the pending request and drops the servant, so requestRoomInfo would build a new one.
     */
    private void cancelGetLiveRoomServan() {
        if (mGetLiveRoomServan != null) {
            mGetLiveRoomServan.cancel();
            mGetLiveRoomServan = null;
        }
    }

    private void cancelGetSimpleRoomServant() {
        if (mGetSimpleRoomServant != null) {
            mGetSimpleRoomServant.cancel();
            mGetSimpleRoomServant = null;
        }
    }

    public boolean isMobileNetwork() {
        // True only when NetUtil reports a mobile connection and LiveNetUtil.isAgreeNoWifiPlay
        // returns false.
        return NetUtil.isMobile() && !LiveNetUtil.isAgreeNoWifiPlay();
    }

    public boolean isHasNetwork() {
        return NetUtil.CheckNetState();
    }

}
