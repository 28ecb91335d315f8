package com.calbedor.plugin.live.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calbedor.commonlib.tools.ScreenUtils;
import com.calbedor.commonlib.view.alert.AHCustomDialog;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.common.view.BaseFragment;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.plugin.live.R;
import com.calbedor.plugin.live.activity.LivingActivity;
import com.calbedor.plugin.live.constant.AppConfig;
import com.calbedor.plugin.live.core.presenter.DanmakuPresenter;
import com.calbedor.plugin.live.core.presenter.LiveVideoPresenter;
import com.calbedor.plugin.live.core.presenter.PlayerPresenter;
import com.calbedor.plugin.live.core.view.IMediaPlayerStateView;
import com.calbedor.plugin.live.core.view.LivePlayerView;
import com.calbedor.plugin.live.entity.CommonMessage;
import com.calbedor.plugin.live.entity.LikeImageModel;
import com.calbedor.plugin.live.entity.LikeMessageModel;
import com.calbedor.plugin.live.entity.LiveRoomModel;
import com.calbedor.plugin.live.entity.LiveSimpleRoomModel;
import com.calbedor.plugin.live.entity.VideoInfoModel;
import com.calbedor.plugin.live.floatvideo.FloatVideoPlayer;
import com.calbedor.plugin.live.util.LiveNetUtils;
import com.calbedor.plugin.live.util.PVUtil;
import com.calbedor.plugin.live.util.ScreenOrientationUtil;
import com.calbedor.plugin.live.widget.AHBottomDialog;
import com.calbedor.plugin.live.widget.AHImageView;
import com.calbedor.plugin.live.widget.AHVideoStateView;
import com.calbedor.plugin.live.widget.ControllerView;
import com.calbedor.plugin.live.widget.LiveControllerLandscape;
import com.calbedor.plugin.live.widget.LiveControllerPortrait;
import com.calbedor.plugin.live.widget.LiveControllerTop;
import com.calbedor.plugin.live.widget.LivePraiseView;
import com.calbedor.plugin.live.widget.MediaControllerBottom;
import com.calbedor.plugin.live.widget.player.NiceVideoPlayer;

import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.ui.widget.DanmakuView;

public class PlayerFragment extends BaseFragment implements LivePlayerView,IMediaPlayerStateView {
    public static final String TAG = "PlayerFragment_all";
    private ViewGroup mRootView;
    /**
     * URL last passed to checkWifiToStart, stored even when playback could not start, so the
     * no-wifi dialog's accept path, the network-error retry and resume() can start the same stream
     * again.
     */
    private String mVideoPath = "";
    /**
     * Captured by stop() so that resume() restarts only playback that was actually running when
     * the fragment was stopped; it stays false if nothing was playing.
     */
    private boolean mCloseIsPlaying = false;
    private LiveVideoPresenter mLiveVideoPresenter; //播放器，包含播放所有的状态
    private AHVideoStateView mVideoStateView;  //播放器上层的状态
    private MediaControllerBottom mMediaControllerBottom;  //回播底部控制界面
    private DanmakuPresenter mDanmakuPresenter; //弹幕层
    private DanmakuView mDanmakuView; //弹幕层
    private ControllerView mControllerView;
    private LiveControllerPortrait mLiveControllerPortrait; //直播界面，竖屏状态
    private LiveControllerLandscape mLiveControllerLandscape; //直播界面，横屏状态
    private LiveControllerTop mLiveControllerTop; //播放器最上层控制栏
    /**
     * Last non-null frame grabbed on pause or stop, or the floating player's frame from
     * setVideoInfoModel; shown as a still over the player whenever it is not rendering, and black
     * when null.
     */
    private Bitmap mCurrentFrameBitmap;
    private AHImageView mVideoThumb;
    private AHCustomDialog mNotWifiDialog;
    private LiveSimpleRoomModel mLiveSimpleRoomModel;
    private LiveRoomModel mLiveRoomModel;
    private VideoInfoModel mVideoInfoModel;
    private PlayerPresenter mPlayerPresenter;
    private AHBottomDialog mSendMessageDialog;
    private NiceVideoPlayer mTextureView;
    /**
     * mVideoViewWidth and mVideoViewHeight are the view's portrait size, starting at 16:9 and
     * later refit to the video's aspect; mVideoWidth and mVideoHeight hold the last decoded video
     * size, so repeated size callbacks with the same values are skipped.
     */
    private int mVideoViewWidth, mVideoViewHeight, mVideoWidth, mVideoHeight;
    /**
     * True until the first replay comment fetch after a room is set or after a seek; it is passed
     * to getCommentDataForTime and then cleared.
     */
    private boolean mDanmuFirstLoad = true;
    /**
     * Set by setNetworkErrorStatus and cleared only when the user taps the overlay in state 4;
     * while it is true, isShowFloatWindow returns false.
     */
    private boolean mNetWorkError = false;
    /**
     * True after the user pauses with a button or a double tap. It stops stream-status results
     * from restarting playback on their own, keeps the network-error overlay away, and disables
     * the floating window; startPlay and every user resume clear it.
     */
    private boolean mIsUserPause = false;
    /**
     * Set by onCompletion and cleared by startPlay, reset and the replay-again tap; while set, the
     * floating window is off.
     */
    private boolean mIsPlayCompletion = false;
    /**
     * Set by onError and cleared by startPlay and reset; while set, the floating window is off.
     */
    private boolean mIsPlayError = false;
    /**
     * Handed to the presenter on the next startPlay and then forced back to true, so a value
     * carried in by setVideoInfoModel affects only one start.
     */
    private boolean mIsNewMediaPlayer = true;
    private long mCurrentPlayPosition = 0;  //记录当前回播播放的位置,默认为0
    public static boolean mIsIgnoreWifiDialog = false;
    private LivePraiseView mLivePraiseView;
    /**
     * Last analytics state reported. The create* methods compare and update it so that each start,
     * pause or end event is sent once per change; its initial value matches no live or replay
     * state, so a pause or end before any start sends nothing.
     */
    private String mCurrentStatus = "not_start";

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        Log.d("aaa", "player fragment onPause() start time" + System.currentTimeMillis() + " this=" + this);
        super.onPause();
        // A send-message dialog that is still open is dismissed so it does not stay over a paused
        // page.
        if (mSendMessageDialog != null && mSendMessageDialog.isShowing()) {
            mSendMessageDialog.dismiss();
        }
        Log.d("aaa", "player fragment onPause() end time" + System.currentTimeMillis() + " this=" + this);
    }

    @Override
    public void onStop() {
        Log.d(TAG, "onStop");
        Log.d("aaa", "player fragment onStop() starttime" + System.currentTimeMillis() + " this=" + this);
        super.onStop();
        Log.d("aaa", "player fragment onStop() endtime" + System.currentTimeMillis() + " this=" + this);
    }

    /**
     * Undoes stop(), but only when a room is loaded and playback was running at stop time. Danmaku
     * refresh restarts only in landscape, as in setScreenOrientationStyle. A live room does not
     * reconnect directly: it shows state 1 and asks the activity for stream status, so the stream
     * is started again by the status result. A replay restarts from mCurrentPlayPosition through
     * the wifi check.
     */
    public void resume() {
        if (mLiveRoomModel != null && mCloseIsPlaying) {
            if (isScreenLandscape()) {
                mDanmakuPresenter.startRefreshDanmu();
            }
            mDanmakuPresenter.resume();
            // The saved frame covers the view until the first frame or surface switch hides it 200
            // ms later.
            showVideoThumb(mCurrentFrameBitmap);
            if (mLiveRoomModel.isLiveType()) {
                setVideoState(1);
                requestStreamStatus(0);
                setPlayButtonStyle(true, true, false);
            } else if (mLiveRoomModel.isRepeatType()) {
                checkWifiToStart(mVideoPath, mCurrentPlayPosition);
                setPlayButtonStyle(false, true, false);
            }
        }
    }

    /**
     * Records whether playback was running and then tears it down. stopPlay saves the position and
     * frame first, so a later resume() can continue from them. End events carry sub-status "1"
     * here, whereas a stream reported stopped uses "2" and a completed replay also uses "2".
     * release is passed through to decide whether the player is freed.
     */
    public void stop(boolean release) {
        if (mLiveRoomModel != null) {
            mCloseIsPlaying = mLiveVideoPresenter.isPlaying();
            if (mCloseIsPlaying) {
                mDanmakuPresenter.stopRefreshDanmu();
                mDanmakuPresenter.stop();
                if (mLiveRoomModel.isLiveType()) {
                    createLiveEndStatus("1");
                    stopPlay(true, release);
                } else if (mLiveRoomModel.isRepeatType()) {
                    createReplayEndStatus("1");
                    stopPlay(false, release);
                }
            }
        }
    }
    @Override
    public void onDestroy() {
        // Each presenter is null if the view was never created, hence the checks;
        // mMediaControllerBottom exists only after a replay room was set.
        if (null != mLiveVideoPresenter){
            mLiveVideoPresenter.onDestroy();
        }
        if (null != mPlayerPresenter){
            mPlayerPresenter.onDestroy();
        }
        if (null != mMediaControllerBottom){
            mMediaControllerBottom.onDestroy();
        }
        if (null != mDanmakuPresenter){
            mDanmakuPresenter.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Clears the fragment for reuse with another room. Flags and position return to defaults, the
     * controls are hidden and locked out, an end event is sent for the current type, the player is
     * released, danmaku is reset, and both room models are dropped. It reads mLiveRoomModel
     * without a check, so it may only run while a room is set.
     */
    public void reset() {
        mCurrentPlayPosition = 0;
        mIsPlayError = false;
        mIsPlayCompletion = false;
        mIsUserPause = false;
        showVideoThumb("");
        mControllerView.setIsCanShowBottomView(false);
        mControllerView.hideControlView();
        if (mLiveRoomModel.isLiveType()) {
            createLiveEndStatus("1");
            setViewCount("");
        }
        if (mLiveRoomModel.isRepeatType()) {
            createReplayEndStatus("1");
            mMediaControllerBottom.onPlayerCompletion();
        }
        if (null != mLiveVideoPresenter){
            mLiveVideoPresenter.release();
        }
        if (null != mDanmakuPresenter){
            mDanmakuPresenter.reset();
        }
        setBackImage(false,false);
        resetLockScreen();
        mLiveRoomModel = null;
        mLiveSimpleRoomModel = null;
    }

    public void setViewCount(String str) {
        // Both live bars are updated so the count is right in either orientation; both exist only
        // after initLivePlayer has run.
        mLiveControllerPortrait.mCountTv.setText(str);
        mLiveControllerLandscape.mCountTv.setText(str);
    }

    public void loadRoomInfoFail(View.OnClickListener onClickListener) {
        // Shows overlay state 3; a tap on the overlay in that state sets state 1 and asks the
        // activity for the room info again.
        mLiveVideoPresenter.setVideoStateView(3);
    }

    public void loadSimpleRoomInfoFailNoNetwork() {
        // A user pause takes precedence, so the network-error overlay is not shown over a player
        // the user paused.
        if (!mIsUserPause) {
            setNetworkErrorStatus();
        }
    }

    public void setLikeImage(List<LikeImageModel.ImgsBean> likeImgs){
        mLivePraiseView.setLikeImage(likeImgs);
    }

    public void setVideoInfoModel(VideoInfoModel videoInfoModel) {
        // Carries playback over from the floating player: the next start uses its player choice
        // and position, and its last frame is shown until rendering begins. checkWifiToStart(url)
        // starts from the stored position, so this must run before setLiveRoomModel starts
        // playback for that position to be used.
        mVideoInfoModel = videoInfoModel;
        mIsNewMediaPlayer = videoInfoModel.isNewMediaPlayer();
        mCurrentPlayPosition = videoInfoModel.getPlayPosition();
        mCurrentFrameBitmap = FloatVideoPlayer.getCurrentFrameBitmap();
        showVideoThumb(mCurrentFrameBitmap);
    }

    public void setLiveRoomModel(LiveRoomModel liveRoomModel) {
        // Entry point for full room data; it does nothing when the fragment is detached, not
        // hosted by LivingActivity, or given null. The bottom bar is allowed unless the room has
        // not started or is over. publish_status then picks the player: 0, 2 and 3 build live
        // controls and only show a state, 1 builds them and starts the live URL, and 101 builds
        // replay controls and starts the replay URL.
        LivingActivity livingActivity = getLivingActivity();
        if (livingActivity != null && isAdded() && liveRoomModel != null) {
            mLiveRoomModel = liveRoomModel;
            mLiveVideoPresenter.loadVideoThumb(liveRoomModel.getCover());
            mLivePraiseView.setPraiseCount(liveRoomModel.getApplause_count());
            if (liveRoomModel.isLiveNoStart() || liveRoomModel.isLiveOver()) {
                mControllerView.setIsCanShowBottomView(false);
            } else {
                mControllerView.setIsCanShowBottomView(true);
            }
            //publish_status直播状态：0：没有开始，1：正常直播，2：直播被迫关闭，3：断流，101:回播
            int publishStatus = liveRoomModel.getPublish_status();
            Log.d(TAG, "setLiveRoomModel room-status = " + publishStatus);
            if (publishStatus == 0) { //没有开始
                initLivePlayer();
                // For a room that has not started, the overlay shows the subscribe state and start
                // time, and the cover stays visible.
                setVideoStateViewNoStart(mLiveRoomModel.isHas_subscribed_start_live(), mLiveRoomModel.getStartTimeStr());
                showVideoThumb(mLiveRoomModel.getCover());
            } else if (publishStatus == 3) { //断流
                initLivePlayer();
                // State 11 is the same state setSimpleRoomModel shows for stuttering or paused
                // streams, and a tap on it polls stream status again for live rooms.
                setVideoState(11);
            } else if (publishStatus == 1) { //正常直播
                initLivePlayer();
                // The one-argument form keeps mCurrentPlayPosition; for a live URL the value is
                // only stored, because onPrepared seeks only replays.
                checkWifiToStart(liveRoomModel.getLiveUrl());
            } else if (publishStatus == 2) { //直播被迫关闭
                initLivePlayer();
                setVideoState(12);
                showVideoThumb(mLiveRoomModel.getCover());
            } else if (publishStatus == 101) {//回播
                initRepeatPlayer();
                checkWifiToStart(liveRoomModel.getRepeatUrl());
            }
            // These run for every status so the back icon, danmaku switch and like button match
            // the new room and the current orientation.
            setBackImage(isScreenLandscape(), isShowFloatWindow());
            setDanmuData(liveRoomModel);
            setLivePraiseView(isScreenLandscape());
        }
    }

    public void refreshLiveRoomModel(LiveRoomModel liveRoomModel) {
        // Replaces the model only; the player, controls and danmaku are left as they are, unlike
        // setLiveRoomModel.
        mLiveRoomModel = liveRoomModel;
    }


    public void setSimpleRoomModel(LiveSimpleRoomModel simpleRoomModel) {
        // Handles each stream-status result. Unlike setLiveRoomModel it never builds controls and
        // relies on mLiveRoomModel being set already. Automatic pause or start is skipped while
        // the user has paused.
        LivingActivity livingActivity = getLivingActivity();
        if (livingActivity != null && isAdded() && simpleRoomModel != null) {
            mLiveSimpleRoomModel = simpleRoomModel;
            if (simpleRoomModel.isNoStart() || simpleRoomModel.isStoped()) {
                mControllerView.setIsCanShowBottomView(false);
            } else {
                mControllerView.setIsCanShowBottomView(true);
            }
            //链接状态："not_start"//未开始；"streaming"//流正常；"stuttering"//卡顿；"pause"//暂停；"stopped"//结束；"vod_done"//回播完毕
            String simpleRoomStatus = simpleRoomModel.getStreamStatus();
            Log.d(TAG, "setSimpleRoomModel status = " + simpleRoomStatus);
            if (simpleRoomStatus.equals("not_start")) {  //未开始，不做处理

            } else if (simpleRoomStatus.equals("stuttering") || simpleRoomStatus.equals("pause")) { //卡顿、暂停
                // Acts only when the player is not playing, so a player that still renders is left
                // alone even when the status reports a stall. The pause path saves the frame and
                // releases the live player.
                if (!mLiveVideoPresenter.isPlaying() && !mIsUserPause) {
                    pausePlay(true);
                    setVideoState(11);
                    showVideoThumb(mCurrentFrameBitmap);
                }
            } else if (simpleRoomStatus.equals("streaming")) { //正常直播
                // Results keep arriving while the stream plays, so the restart is guarded by
                // isPlaying; without the guard every result would restart the stream. The live URL
                // always restarts at position 0.
                setVideoState(6);
                if (!mLiveVideoPresenter.isPlaying() && !mIsUserPause) {
                    checkWifiToStart(mLiveRoomModel.getLiveUrl(), 0);
                }
            } else if (simpleRoomStatus.equals("stopped")) { //已结束
                // The end is applied only after the player has stopped on its own: the end event
                // gets sub-status "2", the cover and state 12 are shown, and landscape is left
                // once danmaku has drained.
                if (!mLiveVideoPresenter.isPlaying()) {
                    createLiveEndStatus("2");
                    setVideoState(12);
                    showVideoThumb(mLiveRoomModel.getCover());
                    liveStopUpdateUI();
                    mControllerView.hideControlView();
                    setLivePraiseView(isScreenLandscape());
                }
            } else if (simpleRoomStatus.equals("vod_done")) { //回播完毕

                setLivePraiseView(isScreenLandscape());
            }
            setBackImage(isScreenLandscape(), isShowFloatWindow());
            // For live rooms the view count from the status result replaces the one from the room
            // model.
            if (mLiveRoomModel.isLiveType()) {
                setViewCount(simpleRoomModel.getViewCountStr());
            }
        }
    }

    private void setNetworkErrorStatus() {
        // Common failure path for no network, declined mobile data and replay errors. Polling
        // stops, the player is stopped and released so a retry builds a new one, and the bottom
        // bar is locked out. The back icon is refreshed after mNetWorkError is set, so it drops
        // the floating-window icon.
        mNetWorkError = true;
        setVideoState(4);
        stopLoopRequestStreamStatus();
        if (mLiveRoomModel.isLiveType()) {
            stopPlay(true, true);
        } else if (mLiveRoomModel.isRepeatType()) {
            stopPlay(false, true);
        }
        mControllerView.setIsCanShowBottomView(false);
        mControllerView.hideControlView();
        setBackImage(isScreenLandscape(), isShowFloatWindow());
    }

    private void setPlayButtonStyle(boolean isLiveType, boolean isPlayStyle, boolean isEnabled) {
        // isPlayStyle picks the playing icon and isEnabled decides whether the button can be
        // tapped. Starts pass isEnabled false, and the button is enabled again only when the first
        // frame arrives or the surface switches. Live updates both orientation bars; replay
        // updates its single bottom bar.
        if (isLiveType) {
            mLiveControllerPortrait.setPlayButtonImage(isPlayStyle);
            mLiveControllerLandscape.setPlayButtonImage(isPlayStyle);
            mLiveControllerPortrait.setPlayButtonEnabled(isEnabled);
            mLiveControllerLandscape.setPlayButtonEnabled(isEnabled);
        } else {
            mMediaControllerBottom.setPlayButtonImage(isPlayStyle);
            mMediaControllerBottom.setPlayButtonEnabled(isEnabled);
        }
    }

    private void restartPlay(boolean isLiveType) {
        // Resumes after a user pause. Live is not resumed in place, because pausePlay released the
        // player: it polls stream status and the streaming result starts the URL again. A replay
        // restarts its paused player when on wifi or on mobile data with consent, hiding the still
        // after 100 ms; otherwise the no-wifi dialog asks first. With no network at all, the error
        // path runs.
        if (NetUtil.CheckNetState()) {
            if (isLiveType) {
                setVideoState(1);
                requestStreamStatus(0);
                setPlayButtonStyle(true, true, false);
            } else {
                if (NetUtil.isWifi() || (NetUtil.isMobile() && LiveNetUtils.isAgreeNoWifiPlay())) {
                    mDanmakuPresenter.resume();
                    mLiveVideoPresenter.restart();
                    setPlayButtonStyle(false, true, true);
                    hideVideoThumb(100L);
                    createReplayStartClick();
                } else {
                    showNoWifiDialog();
                }
            }
        } else {
            setNetworkErrorStatus();
        }
        setBackImage(isScreenLandscape(), isShowFloatWindow());
    }

    private void pausePlay(boolean isLiveType) {
        // The position and frame are saved only when usable, so a 0 position or a null frame from
        // the player never overwrites a good value. For example, a player reporting 0 keeps an
        // earlier 73000 ms.
        long intervalTime = mLiveVideoPresenter.getCurrentPosition();
        Bitmap bitmapCurrentFrame = mLiveVideoPresenter.getVideoCurrentFrame();
        if (intervalTime > 0) {
            mCurrentPlayPosition = intervalTime;
        }
        if (bitmapCurrentFrame != null) {
            mCurrentFrameBitmap = bitmapCurrentFrame;
        }
        showVideoThumb(mCurrentFrameBitmap);
        // Live pause also releases the player, so resuming needs a new connection; replay keeps
        // its player and also pauses its danmaku.
        if (isLiveType) {
            mLiveVideoPresenter.pause();
            mLiveVideoPresenter.release();
            setPlayButtonStyle(true, false, true);
            createLivePauseStatus();
        } else {
            mDanmakuPresenter.pause();
            mLiveVideoPresenter.pause();
            setPlayButtonStyle(false, false, true);
            createReplayPauseStatus();
        }
        setBackImage(isScreenLandscape(), isShowFloatWindow());
    }

    private void stopPlay(boolean isLiveType, boolean isReleaseIjkMediaPlayer) {
        // Same capture as pausePlay, then a stop with an optional release. Unlike a pause, the
        // play button is left disabled for both types.
        long intervalTime = mLiveVideoPresenter.getCurrentPosition();
        Bitmap bitmapCurrentFrame = mLiveVideoPresenter.getVideoCurrentFrame();
        if (intervalTime > 0) {
            mCurrentPlayPosition = intervalTime;
        }
        if (bitmapCurrentFrame != null) {
            mCurrentFrameBitmap = bitmapCurrentFrame;
        }
        showVideoThumb(mCurrentFrameBitmap);
        if (isLiveType) {
            mLiveVideoPresenter.stop();
            if (isReleaseIjkMediaPlayer) {
                mLiveVideoPresenter.release();
            }
            setPlayButtonStyle(true, false, false);
            createLivePauseStatus();
        } else {
            mLiveVideoPresenter.stop();
            if (isReleaseIjkMediaPlayer) {
                mLiveVideoPresenter.release();
            }
            setPlayButtonStyle(false, false, false);
            createReplayPauseStatus();
        }
        setBackImage(isScreenLandscape(), isShowFloatWindow());
    }

    public Bitmap getVideoCurrentFrame(){
        // Returns null when the view was never created.
        if (mLiveVideoPresenter != null){
            return mLiveVideoPresenter.getVideoCurrentFrame();
        }
        return null;
    }

    public Bitmap getVideoThumb(){
        // Returns null when the view was never created.
        if (mLiveVideoPresenter != null){
            return mLiveVideoPresenter.getVideoThumb();
        }
        return null;
    }

    private void showVideoThumb(String url) {
        // Loads the image from the URL with a black placeholder, then makes the still visible over
        // the player.
        mVideoThumb.setNetImageUrl(url, new ColorDrawable(Color.BLACK));
        mVideoThumb.setVisibility(View.VISIBLE);
    }

    private void showVideoThumb(Bitmap bitmap) {
        // A null bitmap, as before any frame has been captured, shows plain black instead.
        if (bitmap != null) {
            mVideoThumb.setImageBitmap(bitmap);
        } else {
            mVideoThumb.setImageDrawable(new ColorDrawable(Color.BLACK));
        }
        mVideoThumb.setVisibility(View.VISIBLE);
    }

    private void hideVideoThumb(long delayedTime) {
        // The hide is posted on the view itself after the delay, so the still stays up for a short
        // time after the player reports rendering.
        Log.d(TAG, "hideVideoThumb delayMillis=" + delayedTime);
        mVideoThumb.postDelayed(new Runnable() {
            @Override
            public void run() {
                mVideoThumb.setVisibility(View.GONE);
            }
        }, delayedTime);
    }

    private void setDanmuData(LiveRoomModel liveRoomModel) {
        // Resets the first-load flag so that the next replay comment fetch is the first for this
        // room, and draws the danmaku switch with isInit true so no click event is sent.
        mDanmuFirstLoad = true;
        mDanmakuPresenter.setLiveRoomModel(liveRoomModel);
        setDanmuSwitchStyle(true, mLiveRoomModel.isLiveType());
    }

    private void liveStopUpdateUI() {
        // After a live stream ends, turns off auto-rotation and, in landscape, returns to portrait
        // once the danmaku has drained.
        LivingActivity livingActivity = getLivingActivity();
        if (livingActivity != null && isAdded()) {
            livingActivity.setScreenRotate(false);
            if (livingActivity.isScreenLandscape()) {
                closeLandscapeScreen();
            }
        }
    }

    private void replayStopUpdateUI() {
        // Same handling after a replay completes: rotation is turned off and landscape is left
        // once the danmaku has drained.
        LivingActivity livingActivity = getLivingActivity();
        if (livingActivity != null && isAdded()) {
            livingActivity.setScreenRotate(false);
            if (livingActivity.isScreenLandscape()) {
                closeLandscapeScreen();
            }
        }
    }

    private void closeLandscapeScreen() {
        // Polls on the calling thread's looper. Each pass re-checks the state, and while danmaku
        // is still visible it posts itself again 200 ms later; once nothing is visible it
        // dismisses the send dialog and rotates to portrait. It stops without rotating when the
        // fragment is detached, the screen is already portrait, or playback has resumed.
        new Handler() { //避免弹幕还没有播清就退出横屏
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                LivingActivity livingActivity = getLivingActivity();
                if (livingActivity != null && livingActivity.isScreenLandscape() && isAdded()) {
                    if (mLiveVideoPresenter != null && !mLiveVideoPresenter.isPlaying()) {
                        int danmuSize = mDanmakuPresenter.getCurrentVisibleDanmakuSize();
                        BaseDanmaku lastDanmaku = mDanmakuPresenter.getCurrentVisibleLastDanmaku();
                        // A hidden danmaku layer counts as empty, and so does a single visible
                        // danmaku whose tag parses to 100. For example, two visible items keep
                        // polling, while one item tagged 100 rotates at once.
                        if (!mDanmakuPresenter.isShow() || danmuSize == 0 || (danmuSize == 1 && lastDanmaku != null && Integer.valueOf(lastDanmaku.tag.toString()) == 100)) {
                            danmuSize = 0;
                        }
                        if (danmuSize != 0) { //等待弹幕清完
                            sendEmptyMessageDelayed(0, 200);
                        } else {
                            if (mSendMessageDialog != null && mSendMessageDialog.isShowing()) {
                                mSendMessageDialog.dismiss();
                            }
                            livingActivity.changeScreenOrientation(false);
                        }
                    }
                }
            }
        }.sendEmptyMessage(0);
    }


    public void showNoWifiDialog() {
        // Polling stops first; it starts again only through requestStreamStatus once the user
        // accepts. Accepting stores consent, so later wifi checks pass on mobile data, and
        // retries: live through a status poll, replay from the saved position. Declining clears
        // consent and shows the network-error state.
        stopLoopRequestStreamStatus();
        LiveNetUtils.showNoWifiDialog(getActivity(), new LiveNetUtils.OnClickButtonListener() {
            @Override
            public void onClickOkButton() {
                LiveNetUtils.setIsAgreeNoWifiPlay(true);
                if (mLiveRoomModel.isLiveType()) {
                    setVideoState(1);
                    requestStreamStatus(0);
                    setPlayButtonStyle(true, true, false);
                } else if (mLiveRoomModel.isRepeatType()) {
                    mControllerView.setIsCanShowBottomView(true);
                    checkWifiToStart(mVideoPath, mCurrentPlayPosition);
                    setPlayButtonStyle(false, true, false);
                }
            }

            @Override
            public void onClickCancelButton() {
                LiveNetUtils.setIsAgreeNoWifiPlay(false);
                setNetworkErrorStatus();
            }
        });
    }

    private void checkWifiToStart(String url) {
        // Keeps whatever position is stored, for example one carried over by setVideoInfoModel.
        checkWifiToStart(url, mCurrentPlayPosition);
    }

    private void checkWifiToStart(String url, long startTime) {
        // The URL and start position are recorded even when playback cannot start, so the dialog's
        // accept path and the error retry use them again. Wifi, or mobile data with consent, shows
        // state 8 and starts; any other connected network asks first; no network goes to the error
        // state.
        mVideoPath = url;
        mCurrentPlayPosition = startTime;
        if (NetUtil.CheckNetState()) {
            if (NetUtil.isWifi() || (NetUtil.isMobile() && LiveNetUtils.isAgreeNoWifiPlay())) {
                setVideoState(8);
                startPlay();
            } else {
                showNoWifiDialog();
            }
        } else {
            setNetworkErrorStatus();
        }
    }

    private void startPlay() {
        // Hands the player choice and path to the presenter and starts it. The flag then goes back
        // to true, so only the first start after setVideoInfoModel uses the carried value. The
        // user-pause, completion and error flags are cleared before the back icon is refreshed,
        // which lets isShowFloatWindow allow the floating window again.
        mLiveVideoPresenter.setNewMediaPlayer(mIsNewMediaPlayer);
        mLiveVideoPresenter.setVideoPath(mVideoPath);
        mLiveVideoPresenter.start();
        mIsNewMediaPlayer = true;
        mIsUserPause = false;
        mIsPlayCompletion = false;
        mIsPlayError = false;
        setBackImage(isScreenLandscape(), isShowFloatWindow());
    }

    private void seekTo(long position) {
        // A seek on a paused or completed replay also restarts it through restartPlay, which
        // includes the wifi check.
        mLiveVideoPresenter.seekTo(position);
        if (!mLiveVideoPresenter.isPlaying()) {
            restartPlay(false);
        }
    }

    public int getVideoWidth() {
        // Portrait view size, not the decoded video size; setScreenOrientationStyle restores it
        // when returning to portrait.
        return mVideoViewWidth;
    }

    public int getVideoHeight() {
        return mVideoViewHeight;
    }

    public boolean isScreenLandscape() {
        // Returns false when the fragment is not hosted by LivingActivity.
        LivingActivity livingActivity = getLivingActivity();
        boolean isLandscape = false;
        if (livingActivity != null) {
            Log.d(TAG, "isScreenLandscape=" + livingActivity.isScreenLandscape());
            isLandscape = livingActivity.isScreenLandscape();
        }
        return isLandscape;
    }

    public void setScreenOrientation(boolean isLandscape) {
        mControllerView.setScreenOrientation(isLandscape);
    }


    public void setScreenOrientationStyle(boolean isPortrait, boolean isLiveType) {
        // Reconfigures the view for a new orientation; nothing happens while no room is set.
        // Portrait restores the stored size, closes the send dialog, stops danmaku refresh and
        // hides danmaku. Landscape resumes refresh, shows danmaku when its switch is on, and fills
        // the screen. A live room that is over keeps whichever bottom bar it had.
        Log.d(TAG, "setScreenOrientationStyle  isPortrait=" + isPortrait);
        if (mLiveRoomModel != null) {
            int viewWidth = -1, viewHeight = -1;
            if (isPortrait) {
                viewWidth = getVideoWidth();
                viewHeight = getVideoHeight();
                if (mSendMessageDialog != null && mSendMessageDialog.isShowing()) {
                    mSendMessageDialog.dismiss();
                }
                mDanmakuPresenter.stopRefreshDanmu();
                if (!isLiveType) {
                    // A paused replay's danmaku are only hidden; in every other case they are also
                    // cleared from the screen.
                    if (mDanmakuPresenter.isPaused()) {
                        mDanmakuPresenter.hideDanmakus();
                    } else {
                        mDanmakuPresenter.clearAndHideDanmakusOnScreen();
                    }
                } else {
                    mDanmakuPresenter.clearAndHideDanmakusOnScreen();
                }
                if (isLiveType) {
                    if (!mLiveRoomModel.isLiveOver()) {
                        mControllerView.setBottomView(mLiveControllerPortrait);
                    }
                } else {
                    mControllerView.setBottomView(mMediaControllerBottom);
                }
                mControllerView.showControlView();
                setLivePraiseView(false);
                setBackImage(false, isShowFloatWindow());
            } else {
                mDanmakuPresenter.startRefreshDanmu();
                if (mDanmakuPresenter.isShowDanmuView()) {
                    mDanmakuPresenter.showDanmakus();
                }
                if (isLiveType) {
                    if (!mLiveRoomModel.isLiveOver()) {
                        mControllerView.setBottomView(mLiveControllerLandscape);
                    }
                    setSendButtonTextLandscape();
                } else {
                    mControllerView.setBottomView(mMediaControllerBottom);
                }
                mControllerView.showControlView();
                setLivePraiseView(true);
                setBackImage(true, isShowFloatWindow());
            }
            // In landscape both values stay -1, which equals ViewGroup.LayoutParams.MATCH_PARENT,
            // so the view fills its parent.
            getView().getLayoutParams().width = viewWidth;
            getView().getLayoutParams().height = viewHeight;
        }
    }

    public void setSendButtonTextLandscape() {
        // Only live rooms have this field. It shows the activity's cached draft, if any, with the
        // draft string and its color, and the default prompt otherwise.
        if (mLiveRoomModel.isLiveType()) {
            LivingActivity livingActivity = getLivingActivity();
            if (livingActivity != null) {
                String message = livingActivity.getCacheMesssage();
                if (TextUtils.isEmpty(message)) {
                    mLiveControllerLandscape.mSendMessageTv.setText(getResources().getString(R.string.send_comment));
                    mLiveControllerLandscape.mSendMessageTv.setTextColor(getResources().getColor(R.color.color09));
                } else {
                    mLiveControllerLandscape.mSendMessageTv.setText(getResources().getString(R.string.msg_draft, message));
                    mLiveControllerLandscape.mSendMessageTv.setTextColor(getResources().getColor(R.color.color12));
                }
            }
        }
    }

    public void addDanmaku(CommonMessage commonMessage) {
        mDanmakuPresenter.addDanmaku(commonMessage);
    }



    /**
     * 当前点赞数加上消息中的点赞数
     */
    public void addLikeCount(LikeMessageModel likeMessageModel) {
        // The count arrives as a string and is parsed before being added, so a value that is not a
        // number makes parseInt throw NumberFormatException.
        if (null != likeMessageModel){
            mLivePraiseView.setPraiseCountPlus(Integer.parseInt(likeMessageModel.getLikeCount()));
        }
    }

    private void requestRoomInfo() {
        // Delegates to the activity and does nothing when the fragment is not hosted by
        // LivingActivity.
        LivingActivity livingActivity = getLivingActivity();
        if (livingActivity != null) {
            livingActivity.requestRoomInfo();
        }
    }

    private void requestStreamStatus(int delayTime) {
        // Turns on the activity's repeated simple-room request and sends one after delayTime;
        // every caller in this class passes 0.
        LivingActivity livingActivity = getLivingActivity();
        if (livingActivity != null) {
            livingActivity.setAutoRequestSimpleRoomInfo(true);
            livingActivity.sendRequestSimpleRoomInfoMessage(delayTime);
        }
    }

    private void stopLoopRequestStreamStatus() {
        // Turns the repeated request off and clears any request still queued.
        LivingActivity livingActivity = getLivingActivity();
        if (livingActivity != null) {
            livingActivity.setAutoRequestSimpleRoomInfo(false);
            livingActivity.clearRequestSimpleRoomInfoMessage();
        }
    }

    @Override
    public void subscribeSuccess() {
        // Success updates the model's subscribe flag, redraws the not-started overlay with it, and
        // sends a subscription event.
        mLiveRoomModel.setHas_subscribed_start_live(true);
        setVideoStateViewNoStart(mLiveRoomModel.isHas_subscribed_start_live(), mLiveRoomModel.getStartTimeStr());
        PVUtil.createSubscriptiOnStatus(String.valueOf(UmsAnalytics.getUserId()), String.valueOf(mLiveRoomModel.getId()), String.valueOf(mLiveRoomModel.getAnchor_id()));
    }

    @Override
    public void subscribeFail() {
        // Failure shows only a toast and leaves the model unchanged.
        AHCustomToast.makeTextShow(getActivity(), 2, "开启提醒失败");
    }

    @Override
    public void cancelSubscribeSuccess() {
        // Clears the subscribe flag and redraws the not-started overlay; no event is sent for a
        // cancel.
        mLiveRoomModel.setHas_subscribed_start_live(false);
        setVideoStateViewNoStart(mLiveRoomModel.isHas_subscribed_start_live(), mLiveRoomModel.getStartTimeStr());
    }

    @Override
    public void cancelSubscribeFail() {
        AHCustomToast.makeTextShow(getActivity(), 2, "取消提醒失败");
    }

    @Override
    public void showCommentDialog() {
        // Raises the like button while the comment dialog is open, the same move made when the
        // bottom bar shows.
        mLivePraiseView.up();
    }

    @Override
    public void hideCommentDialog() {
        // Lowers the like button again, the same move made when the bottom bar hides.
        mLivePraiseView.down();
    }

    private void setDanmuSwitchStyle(boolean isInit, boolean isLiveType) {
        // Draws the switch icon for the current danmaku visibility: switch_off while danmaku is
        // shown, switch_on while it is hidden. isInit suppresses the analytics, so drawing on room
        // load does not count as a tap. A toggle sends a danmaku switch event and a clear-screen
        // event whose "1" and "2" values are opposite to each other.
        Drawable drawable = null;
        if (mDanmakuPresenter.isShowDanmuView()) {
            drawable = getResources().getDrawable(R.drawable.switch_off);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size; without this the icon would not appear.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            if (isLiveType) {
                if (!isInit) {
                    PVUtil.createLiveDanmuSwitchClick(String.valueOf(UmsAnalytics.getUserId()), String.valueOf(mLiveRoomModel.getAnchor_id()), String.valueOf(mLiveRoomModel.getId()), "1");
                }
                mLiveControllerLandscape.mDanmuTv.setCompoundDrawables(null, null, drawable, null);
            } else {
                if (!isInit) {
                    PVUtil.createReplayDanmuSwitchClick(String.valueOf(UmsAnalytics.getUserId()), String.valueOf(mLiveRoomModel.getAnchor_id()), String.valueOf(mLiveRoomModel.getId()), "1");
                }
                mMediaControllerBottom.mDanmuTv.setCompoundDrawables(null, null, drawable, null);
            }
            if (!isInit) {
                PVUtil.createStreamingClearScreenClick(String.valueOf(UmsAnalytics.getUserId()), String.valueOf(mLiveRoomModel.getId()), String.valueOf(mLiveRoomModel.getAnchor_id()), "2");
            }
        } else {
            drawable = getResources().getDrawable(R.drawable.switch_on);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            if (isLiveType) {
                if (!isInit) {
                    PVUtil.createLiveDanmuSwitchClick(String.valueOf(UmsAnalytics.getUserId()), String.valueOf(mLiveRoomModel.getAnchor_id()), String.valueOf(mLiveRoomModel.getId()), "2");
                }
                mLiveControllerLandscape.mDanmuTv.setCompoundDrawables(null, null, drawable, null);
            } else {
                if (!isInit) {
                    PVUtil.createReplayDanmuSwitchClick(String.valueOf(UmsAnalytics.getUserId()), String.valueOf(mLiveRoomModel.getAnchor_id()), String.valueOf(mLiveRoomModel.getId()), "2");
                }
                mMediaControllerBottom.mDanmuTv.setCompoundDrawables(null, null, drawable, null);
            }
            if (!isInit) {
                PVUtil.createStreamingClearScreenClick(String.valueOf(UmsAnalytics.getUserId()), String.valueOf(mLiveRoomModel.getId()), String.valueOf(mLiveRoomModel.getAnchor_id()), "1");
            }
        }
    }

    public void connectedMobileNetwork() {
        // Runs when the connection moves to mobile data. Playback that is running without mobile
        // consent is stopped and released, and the dialog then asks; with consent, or when nothing
        // plays, nothing changes.
        if (mLiveRoomModel != null) {
            if (mLiveVideoPresenter != null && mLiveVideoPresenter.isPlaying()) {
                if (!LiveNetUtils.isAgreeNoWifiPlay()) {
                    if (mLiveRoomModel.isLiveType()) {
                        stopPlay(true, true);
                    } else if (mLiveRoomModel.isRepeatType()) {
                        stopPlay(false, true);
                    }
                    showNoWifiDialog();
                }
            }
        }
    }

    private void setLockScreen(boolean isLockScreen) {
        // Forwards the lock to the activity only while it is attached.
        LivingActivity livingActivity = getLivingActivity();
        if (livingActivity != null && isAdded()) {
            livingActivity.setLockScreen(isLockScreen);
        }
    }

    public boolean isLockScreen() {
        return mControllerView.isLockScreen();
    }

    public void resetLockScreen() {
        // Unlocks the control view only if it is locked.
        if (isLockScreen()) {
            mControllerView.setLockScreen(false);
        }
    }

    private void initLivePlayer() {
        // Builds new portrait and landscape live bars on each call, both wired to
        // mLiveOnClickListener. It shows the portrait bar and hides the lock button, which only
        // replays use. The count is copied from the room model when one is set.
        mLiveVideoPresenter.initTextureView(true, null);
        mLiveControllerPortrait = new LiveControllerPortrait(getActivity(), mLiveOnClickListener);
        mLiveControllerLandscape = new LiveControllerLandscape(getActivity(), mLiveOnClickListener);
        mControllerView.setLockScreenVisible(false);
        mControllerView.setBottomView(mLiveControllerPortrait);
        mControllerView.showControlView();
        if (mLiveRoomModel != null) {
            setViewCount(mLiveRoomModel.getViewCountStr());
        }
    }

    private void initRepeatPlayer() {
        // Builds the replay bottom bar bound to the texture player for position and seeking, and
        // shows the lock button. It wires two listeners: lock changes go to the activity and to
        // analytics, and bar events drive the danmaku.
        mLiveVideoPresenter.initTextureView(false, null);
        mMediaControllerBottom = new MediaControllerBottom(getActivity(), mReplayOnClickListener);
        mMediaControllerBottom.setPlayerControl(mTextureView);
        mMediaControllerBottom.setScreenOrientation(isScreenLandscape());
        mControllerView.setBottomView(mMediaControllerBottom); //设置回播底部控制界面
        mControllerView.showControlView();
        mControllerView.setLockScreenVisible(true);
        mControllerView.setOnLockScreenListener(new ControllerView.OnLockScreenListener() {
            @Override
            public void onLockScreen(boolean isLockScreen) {
                setLockScreen(isLockScreen);
                PVUtil.createLockScreenClick(String.valueOf(UmsAnalytics.getUserId()), isLockScreen ? "1" : "2");
            }
        });
        mMediaControllerBottom.setPlayerListener(new MediaControllerBottom.PlayerListener() {
            @Override
            public void onIntervalTime(int currentTime) {
                // Replay danmaku is fetched by playback second, and only in landscape with danmaku
                // on. For example, a currentTime of 65400 ms requests second 65 by integer
                // division. The first fetch after a room load or a seek passes true, and later
                // ones pass false.
                Log.d(TAG, "onIntervalTime");
                LivingActivity livingActivity = getLivingActivity();
                if (livingActivity != null && livingActivity.isScreenLandscape() && isAdded()) {
                    if (mDanmakuPresenter.isShowDanmuView()) {
                        mDanmakuPresenter.getCommentDataForTime(mDanmuFirstLoad, currentTime / 1000);
                        mDanmuFirstLoad = false;
                    }
                }
            }

            @Override
            public void onPlayerStart() {
                mDanmakuPresenter.resume();
                createReplayStartClick();
            }

            @Override
            public void onPlayerPause() {
                mDanmakuPresenter.pause();
                createReplayPauseStatus();
            }

            @Override
            public void onPlayerSeekTo(long msec) {
                // A seek clears the user pause and marks the next comment fetch as the first, then
                // seekTo restarts a paused player.
                mDanmakuPresenter.resume();
                mDanmuFirstLoad = true;
                mIsUserPause = false;
                seekTo(msec);
            }
        });
    }

    public boolean isFragmentDestroy() {
        // Returns true when there is no activity, the activity is finishing, or the fragment is
        // not added.
        if (this == null || getActivity() == null || getActivity().isFinishing() || !isAdded()) {
            return true;
        }
        return false;
    }


    public LivingActivity getLivingActivity(){
        LivingActivity livingActivity = null;
        // Returns null when the host is missing or is not a LivingActivity, so callers must check
        // before use.
        if (getActivity() != null && getActivity() instanceof LivingActivity) {
            livingActivity = (LivingActivity) getActivity();
        }
        return livingActivity;
    }

    public void setVideoState(int videoState){
        // Forwards a numeric overlay state to the presenter; the overlay click listener reads it
        // back through getVideoState to decide what a tap does.
        mLiveVideoPresenter.setVideoStateView(videoState);
    }

    public void setVideoStateViewNoStart(boolean isHas_subscribed_start_live,String startTime){
        mLiveVideoPresenter.setVideoStateViewNoStart(isHas_subscribed_start_live,startTime);
    }

    @Override
    public void onPrepared(boolean isLiveType) {
        // For a replay, tells the bar the player is ready and seeks to any saved position; 0 means
        // from the start and skips the seek. A live stream needs nothing here.
        if (!isLiveType) { //回播
            mMediaControllerBottom.prepared();
            if (mCurrentPlayPosition != 0) {
                mLiveVideoPresenter.seekTo(mCurrentPlayPosition);
            }
        }
    }

    @Override
    public void onBufferingUpdate(boolean isLiveType, int percent) {
    }

    @Override
    public void onVideoSizeChanged(boolean isLiveType, int width, int height) {
        // Keeps the portrait width and fits the height to the video's aspect. For example, a width
        // of 1080 with a 1280x720 video gives 1080*720/1280 = 607. Zero sizes and repeats of the
        // last size are ignored. In landscape only the stored height changes, and
        // setScreenOrientationStyle applies it on return to portrait.
        if (isAdded() && width > 0 && height > 0) {
            if (mVideoWidth != width || mVideoHeight != height) {
                int viewWidth = mVideoViewWidth;
                int viewHeight = mVideoViewWidth * height / width;
                if (!((LivingActivity) getActivity()).isScreenLandscape()) {
                    getView().getLayoutParams().height = viewHeight;
                    getView().getLayoutParams().width = viewWidth;
                }
                mVideoViewHeight = viewHeight;
                mVideoWidth = width;
                mVideoHeight = height;
            }
        }
    }

    @Override
    public boolean onInfo(boolean isLiveType, int what, int extra) {
        // Maps player info to overlay states: rendering start and buffering end give 6, buffering
        // start gives 8, and each also records analytics. Other codes are ignored, and false is
        // returned for every code.
        switch (what) {
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                onShowFirstFrame(isLiveType);
                setVideoState(6);
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                onBufferStart(isLiveType);
                setVideoState(8);
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                onBufferEnd(isLiveType);
                setVideoState(6);
                break;
        }
        return false;
    }

    @Override
    public boolean onError(boolean isLiveType, int errorCode) {
        // Marks the error, which turns off the floating window, and disables the button. Live
        // recovers by polling status. A replay takes the network-error path, and a tap on its
        // overlay retries from the saved position with a new player.
        mIsPlayError = true;
        setPlayButtonStyle(isLiveType, false, false);
        if (isLiveType) { //直播
            setVideoState(1);
            requestStreamStatus(0);
        } else { //回播
            setNetworkErrorStatus();
        }
        return true;
    }

    @Override
    public void onCompletion(boolean isLiveType) {
        // A live stream that completes is handled like a dropout and polled. A finished replay
        // sends an end event with sub-status "2", resets its bar, locks out the bottom bar and
        // shows the thumbnail in state 5; a tap there plays again from 0. Landscape is left after
        // the danmaku drains, unless the screen is locked.
        mIsPlayCompletion = true;
        setPlayButtonStyle(isLiveType, false, false);
        if (isLiveType) { //直播播放完毕
            setVideoState(1);
            requestStreamStatus(0);
        } else { //回播播放完毕
            createReplayEndStatus("2");
            mMediaControllerBottom.onPlayerCompletion();
            mControllerView.setIsCanShowBottomView(false);
            mControllerView.hideControlView();
            showVideoThumb(mLiveVideoPresenter.getVideoThumb());
            setVideoState(5);
            if (!isLockScreen()) {
                replayStopUpdateUI();
            }
        }
        setBackImage(isScreenLandscape(), isShowFloatWindow());
    }

    @Override
    public void onSwitchSurface(boolean isLiveType) {
        // Same effect as onShowFirstFrame: the button is enabled, the still is hidden after 200
        // ms, and a start event is recorded.
        Log.d(TAG, "onSwitchSurface isLive=" + isLiveType);
        if (isLiveType) { //直播
            setPlayButtonStyle(true, true, true);
            hideVideoThumb(200L);
            createLiveStartClick();
        } else { //回播
            setPlayButtonStyle(false, true, true);
            hideVideoThumb(200L);
            createReplayStartClick();
        }
    }

    public void onShowFirstFrame(boolean isLiveType) {
        // Playback is visible: the button is enabled, the still is hidden after 200 ms and a start
        // event is recorded. The status guard keeps repeated calls from counting more than once.
        Log.d(TAG, "onLiveStart isLive=" + isLiveType);
        if (isLiveType) { //直播
            setPlayButtonStyle(true, true, true);
            hideVideoThumb(200L);
            createLiveStartClick();
        } else { //回播
            setPlayButtonStyle(false, true, true);
            hideVideoThumb(200L);
            createReplayStartClick();
        }
    }

    public void onBufferStart(boolean isLiveType) {
        // Buffering counts as a pause for the start and pause events. A separate buffering event
        // is also sent, whose last argument is "1" for live and "0" for replay.
        if (isLiveType) { //直播暂停
            createLivePauseStatus();
        } else { //回播暂停
            createReplayPauseStatus();
        }
        PVUtil.createStreamingVideoPlayKartunClick(String.valueOf(UmsAnalytics.getUserId()),
                String.valueOf(mLiveRoomModel.getId()), String.valueOf(mLiveRoomModel.getAnchor_id()), isLiveType ? "1" : "0");
    }

    public void onBufferEnd(boolean isLiveType) {
        // Counterpart of onBufferStart: the end of buffering counts as a start, and the matching
        // buffering event is sent.
        if (isLiveType) { //直播开始播放
            createLiveStartClick();
        } else { //回播开始播放
            createReplayStartClick();
        }
        PVUtil.createStreamingVideoPlayKartunStatus(String.valueOf(UmsAnalytics.getUserId()),
                String.valueOf(mLiveRoomModel.getId()), String.valueOf(mLiveRoomModel.getAnchor_id()), isLiveType ? "1" : "0");
    }

    public long getCurrentPlayPosition() {
        // Refreshes the stored position from the player only when it reports more than 0, so the
        // last good value survives a stopped or released player.
        if (mTextureView != null) {
            if (mTextureView.getCurrentPosition() > 0) {
                mCurrentPlayPosition = mTextureView.getCurrentPosition();
            }
        }
        return mCurrentPlayPosition;
    }

    public boolean isPlaying() {
        return mLiveVideoPresenter.isPlaying();
    }

    public boolean isUserPause() {
        return mIsUserPause;
    }

    public void hideVideoControler(){
        mControllerView.hideAllView();
    }

    public void onSkinChangedFragment() {
    }

    /**
     * 当前是否显示浮动窗口
     * <p/>
     * 条件：视频还在播放，服务端接口返回有开窗标示，客户端非主动退出和异常退出
     */
    public boolean isShowFloatWindow() {
        // Later checks override earlier ones. A live or replay room whose zoom flag is off returns
        // false at once; otherwise the room's own flag applies, a status result's flag replaces
        // it, and any network error, play error, completion or user pause forces false. For
        // example, a live room with zoom on and a status flag of true still gives false while
        // mIsUserPause is set.
        boolean isShow = false;
        if (mLiveRoomModel != null) {
            if (mLiveRoomModel.isLiveType() && !mLiveRoomModel.isLiveZoom()) {
                return false;
            } else if (mLiveRoomModel.isRepeatType() && !mLiveRoomModel.isReplayZoom()) {
                return false;
            } else {
                isShow = mLiveRoomModel.isShowFloatWindow();
            }
        }
        if (mLiveSimpleRoomModel != null) {
            isShow = mLiveSimpleRoomModel.isShowFloatWindow(); //根据接口返回决定
        }
        if (mNetWorkError || mIsPlayError || mIsPlayCompletion) {
            isShow = false;
        }
        if (isUserPause()) { //用户暂停后不再需要浮窗保持播放
            isShow = false;
        }
        return isShow;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The portrait width comes from ScreenOrientationUtil.getMinWidth and the height starts at
        // 16:9: 1080 gives 1080*9/16 = 607 until onVideoSizeChanged supplies the real aspect.
        mVideoViewWidth = ScreenOrientationUtil.getMinWidth(getActivity());
        mVideoViewHeight = mVideoViewWidth * 9 / 16;
        // The presenter must exist before initView wires listeners that call it; this fragment
        // fills both of its roles.
        mPlayerPresenter = new PlayerPresenter(this, this);
        initView(mRootView);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with attachToRoot false, so the returned view is the layout root and the
        // framework adds it to the container. mRootView
        // must exist before onViewCreated calls initView.
        mRootView = (ViewGroup) inflater.inflate(R.layout.layout_player_fragmet, container, false);
        return mRootView;
    }

    private void initView(View rootView) {
        // Finds the layers, creates the danmaku and video presenters, and wires the controller,
        // like button and top bar. The bottom bars are not built here; they appear once
        // setLiveRoomModel picks the player type.
        mLivePraiseView = (LivePraiseView) rootView.findViewById(R.id.livepraiseview);
        mTextureView = (NiceVideoPlayer) rootView.findViewById(R.id.player_view);
        mTextureView.setViewType(1);
        mVideoStateView = (AHVideoStateView) rootView.findViewById(R.id.ahvideostateview);
        mVideoThumb = (AHImageView) rootView.findViewById(R.id.video_thumb);
        mDanmakuView = (DanmakuView) rootView.findViewById(R.id.sv_danmaku);
        mDanmakuPresenter = new DanmakuPresenter(getActivity(), mDanmakuView);
        mLiveVideoPresenter = new LiveVideoPresenter(mTextureView, mVideoStateView,this);
        mLiveVideoPresenter.setOnClickListener(mVideoStateClickListener);
        mControllerView = (ControllerView) rootView.findViewById(R.id.controllerview);
        mLiveControllerTop = new LiveControllerTop(getActivity(), mLiveOnClickListener);
        mControllerView.setTopView(mLiveControllerTop);
        mControllerView.hideControlView();
        mControllerView.setOnDoubleClickListener(new ControllerView.OnDoubleClickListener() {
            @Override
            public void onClick(boolean isDoubleClick) {
                // Taps are ignored until a room is loaded and has started. A double tap toggles
                // play and pause only in state 6, recording the user pause or resume; a single tap
                // shows or hides the controls. The event reports type 1 for live or 2 for replay,
                // and status 2 for pause or 1 for play.
                if (mLiveRoomModel != null && !mLiveRoomModel.isLiveNoStart()) {
                    if (isDoubleClick) {
                        if (mVideoStateView.getVideoState() == 6) { //判断当前状态是否正常
                            int status = 0, type = 0;
                            if (mLiveRoomModel.isLiveType()) {
                                type = 1;
                                if (mLiveVideoPresenter.isPlaying()) {
                                    status = 2;
                                    mIsUserPause = true;
                                    pausePlay(true);
                                } else {
                                    status = 1;
                                    mIsUserPause = false;
                                    restartPlay(true);
                                }
                            } else if (mLiveRoomModel.isRepeatType()) {
                                type = 2;
                                if (mLiveVideoPresenter.isPlaying()) {
                                    status = 2;
                                    mIsUserPause = true;
                                    pausePlay(false);
                                } else {
                                    status = 1;
                                    mIsUserPause = false;
                                    restartPlay(false);
                                }
                            }
                            PVUtil.createStreamingPausePlayClick(String.valueOf(UmsAnalytics.getUserId()),
                                    String.valueOf(mLiveRoomModel.getId()), String.valueOf(mLiveRoomModel.getAnchor_id()), String.valueOf(type), String.valueOf(status));
                        }
                    } else {
                        if (mControllerView.isShowing()) {
                            mControllerView.hideControlView();
                        } else {
                            mControllerView.showControlView();
                        }
                    }
                }
            }
        });
        // The like button rises with the bottom bar and drops when the bar hides.
        mControllerView.setOnBottomBarShowHideListener(new ControllerView.OnBottomBarShowHideListener() {
            @Override
            public void onShow() {
                mLivePraiseView.up();
            }

            @Override
            public void onHide() {
                mLivePraiseView.down();
            }
        });

        // The count collected by the like button is sent to the activity as a like message.
        mLivePraiseView.setOnPraiseCountListener(new LivePraiseView.OnPraiseCountListener() {
            @Override
            public void onPraiseCount(int praiseCount) {
                LivingActivity livingActivity = getLivingActivity();
                if (livingActivity != null) {
                    livingActivity.sendLikeMessage(String.valueOf(praiseCount));
                }
            }
        });
        // A tap resets the controls' auto-hide timer and a long press resumes it. Both store the
        // count on the activity, and presses with autoDown false also send a thumbs-up event.
        mLivePraiseView.setOnClickPraiseListener(new LivePraiseView.OnClickPraiseListener() {
            @Override
            public void onClickPraise(boolean autoDown, int praiseCount) {
                mControllerView.resetAutoHideTime();
                LivingActivity livingActivity = getLivingActivity();
                if (livingActivity != null) {
                    livingActivity.setRoomLikeCount(praiseCount);
                }
                if (!autoDown) {
                    PVUtil.createStreamingThumbsUpClick(String.valueOf(UmsAnalytics.getUserId()), String.valueOf(mLiveRoomModel.getId()), String.valueOf(mLiveRoomModel.getAnchor_id()), "1");
                }
            }

            @Override
            public void onLongClickPraise(boolean autoDown, int praiseCount) {
                mControllerView.resumeAutoHideTime(!autoDown);
                LivingActivity livingActivity = getLivingActivity();
                if (livingActivity != null) {
                    livingActivity.setRoomLikeCount(praiseCount);
                }
                if (!autoDown) {
                    PVUtil.createStreamingThumbsUpClick(String.valueOf(UmsAnalytics.getUserId()), String.valueOf(mLiveRoomModel.getId()), String.valueOf(mLiveRoomModel.getAnchor_id()), "1");
                }
            }
        });
        // With a full-screen status bar, the top bar and the danmaku layer are pushed down by 15
        // dp; both share the same params object.
        if (LivingActivity.SHOW_FULLSCREEN_STATUS_BAR) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(0, ScreenUtils.dpToPxInt(getActivity(), 15), 0, 0);
            mLiveControllerTop.setLayoutParams(layoutParams);
            mDanmakuView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Shared by the top bar and both live bars; clicks are ignored while detached. Play and pause
     * work as the double tap does. Back leaves landscape, or in portrait closes the page unless
     * AppConfig.isMonkey is set. Send needs a login and a joined room, and without a login it
     * rotates to portrait. Danmu toggles visibility and redraws the switch and the like button.
     */
    View.OnClickListener mLiveOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LivingActivity livingActivity = getLivingActivity();
            if (livingActivity != null && isAdded()) {
                switch (v.getId()) {
                    case R.id.start_pause_p:
                    case R.id.start_pause_l:
                        if (mLiveVideoPresenter.isPlaying()) {
                            mIsUserPause = true;
                            pausePlay(true);
                            PVUtil.createLiveStopBtnClick(String.valueOf(UmsAnalytics.getUserId()), String.valueOf(mLiveRoomModel.getAnchor_id()), String.valueOf(mLiveRoomModel.getId()));
                        } else {
                            mIsUserPause = false;
                            restartPlay(true);
                        }
                        break;
                    case R.id.live_back:
                        if (livingActivity.isScreenLandscape()) {
                            livingActivity.changeScreenOrientation(true);
                        } else {
                            if (!AppConfig.isMonkey) {
                                livingActivity.closePage(1);
                            }
                        }
                        break;
                    case R.id.send_message_l:
                        if (livingActivity.checkLogin()) {
                            if (livingActivity.checkJoinRoom()) {
                                mControllerView.hideControlView();
                                mSendMessageDialog = mPlayerPresenter.showSendMessageView(livingActivity.getCacheMesssage());
                            }
                        } else {
                            livingActivity.changeScreenOrientation(true);
                        }
                        break;
                    case R.id.danmu:
                        mControllerView.resetAutoHideTime();
                        mDanmakuPresenter.setIsShowDanmuView(!mDanmakuPresenter.isShowDanmuView());
                        mDanmakuPresenter.setDanmuViewStyle(true);
                        setDanmuSwitchStyle(false, true);
                        setLivePraiseView(isScreenLandscape());
                        break;
                    case R.id.rotate_screen_p:
                    case R.id.rotate_screen_l:
                        livingActivity.changeScreenOrientation(true);
                        break;
                }
            }
        }
    };

    int mFirstIntervalTime = -1;

    /**
     * Clicks from the replay bottom bar: play and pause, rotate, and the danmaku toggle, handled
     * as in the live listener but without resetting auto-hide.
     */
    View.OnClickListener mReplayOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LivingActivity livingActivity = getLivingActivity();
            if (livingActivity != null && isAdded()) {
                switch (v.getId()) {
                    case R.id.start_pause:
                        if (mLiveVideoPresenter.isPlaying()) {
                            mIsUserPause = true;
                            pausePlay(false);
                        } else {
                            mIsUserPause = false;
                            restartPlay(false);
                        }
                        break;
                    case R.id.rotate_screen:
                        livingActivity.changeScreenOrientation(true);
                        break;
                    case R.id.danmu:
                        mDanmakuPresenter.setIsShowDanmuView(!mDanmakuPresenter.isShowDanmuView());
                        mDanmakuPresenter.setDanmuViewStyle(false);
                        setDanmuSwitchStyle(false, false);
                        setLivePraiseView(isScreenLandscape());
                        break;
                }
            }
        }
    };

    private void setLivePraiseView(boolean isScreenLandscape) {
        Log.d(TAG, "setLivePraiseView isLandscape=" + isScreenLandscape);
        // The like button is visible only in landscape for a live room with danmaku shown; in
        // every other case it is gone.
        if (isScreenLandscape && mLiveRoomModel.isLiveType() && mDanmakuPresenter.isShowDanmuView()) {
            mLivePraiseView.setVisibility(View.VISIBLE);
        } else if (mLiveRoomModel.isRepeatType()) {
            mLivePraiseView.setVisibility(View.GONE);
        } else {
            mLivePraiseView.setVisibility(View.GONE);
        }
    }

    private void setBackImage(boolean isScreenLandscape, boolean isShowFloatWindow) {
        // Landscape always uses the full-screen close icon. Portrait uses the down-arrow icon when
        // isShowFloatWindow allows a floating window, and the plain close icon otherwise.
        if (isScreenLandscape) {
            mLiveControllerTop.setBackBtnSrc(R.drawable.fullscreen_close_selector);
        } else {
            int backSrc = isShowFloatWindow ? R.drawable.nav_close_down_arrow_selector : R.drawable.nav_close_selector;
            mLiveControllerTop.setBackBtnSrc(backSrc);
        }
    }

    /**
     * Overlay taps act on the state the overlay is showing. States 10 and 9 send subscribe and
     * cancel requests, 3 requests the room info again, and 11 polls status again for live rooms.
     * State 4 clears the network error and retries, a replay with a new player from the saved
     * position. State 5 turns rotation back on and plays the replay from 0. Other states ignore
     * taps.
     */
    View.OnClickListener mVideoStateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mLiveVideoPresenter.getVideoState() == 10) {
                mPlayerPresenter.requestSubscribe(mLiveRoomModel.getId() + "");
                PVUtil.createSubscriptiOnClick(String.valueOf(UmsAnalytics.getUserId()), String.valueOf(mLiveRoomModel.getId()), String.valueOf(mLiveRoomModel.getAnchor_id()));
            } else if (mLiveVideoPresenter.getVideoState() == 9) {
                mPlayerPresenter.requestCancelSubscribe(mLiveRoomModel.getId() + "");
            } else if (mLiveVideoPresenter.getVideoState() == 3) {
                setVideoState(1);
                requestRoomInfo();
            } else if (mLiveVideoPresenter.getVideoState() == 11) {
                if (mLiveRoomModel.isLiveType()) {
                    setVideoState(1);
                    requestStreamStatus(0);
                }
            } else if (mLiveVideoPresenter.getVideoState() == 4) {
                mNetWorkError = false;
                if (mLiveRoomModel.isLiveType()) {
                    setVideoState(1);
                    requestStreamStatus(0);
                } else if (mLiveRoomModel.isRepeatType()) {
                    setVideoState(1);
                    mIsNewMediaPlayer = true;
                    mControllerView.setIsCanShowBottomView(true);
                    checkWifiToStart(mVideoPath, mCurrentPlayPosition);
                }
            } else if (mLiveVideoPresenter.getVideoState() == 5) {
                LivingActivity livingActivity = getLivingActivity();
                if (livingActivity != null && isAdded()) {
                    livingActivity.setScreenRotate(true);
                }
                mControllerView.setIsCanShowBottomView(true);
                mIsPlayCompletion = false;
                mCurrentPlayPosition = 0;
                checkWifiToStart(mLiveRoomModel.getRepeatUrl(), 0);
            }
        }
    };

    public void release(){
        // Frees the player without touching flags, controls or danmaku.
        if (mLiveVideoPresenter != null) {
            mLiveVideoPresenter.release();
        }
    }

    public void createLiveStartClick() {
        // Sends a live-start event unless live start is already the last reported state, so
        // repeated first-frame and buffer-end callbacks count once. The room check comes before
        // the state update, so without a room the state does not change.
        if (!mCurrentStatus.equals("live_status_start")) {
            if(mLiveRoomModel == null){
                return;
            }
            mCurrentStatus = "live_status_start";
            PVUtil.createLiveStartClick(String.valueOf(UmsAnalytics.getUserId()),
                    String.valueOf(mLiveRoomModel.getAnchor_id()), String.valueOf(mLiveRoomModel.getId()),
                    PVUtil.getPvSessionId(), "1");
        }
    }

    public void createLivePauseStatus() {
        // Sent only from the live-start state, so two pauses in a row, or a pause after an end,
        // report nothing. For example, start, buffering start and buffering end report start,
        // pause and start.
        if (mCurrentStatus.equals("live_status_start")) {
            if(mLiveRoomModel == null){
                return;
            }
            mCurrentStatus = "live_status_pause";
            PVUtil.createLivePauseStatus(String.valueOf(UmsAnalytics.getUserId()),
                    String.valueOf(mLiveRoomModel.getAnchor_id()), String.valueOf(mLiveRoomModel.getId()),
                    PVUtil.getPvSessionId(), "1");
        }
    }

    public void createLiveEndStatus(String subStatus) {
        // Also sent only from the live-start state. subStatus is passed through as given: "1" from
        // stop and reset, "2" when a status result reports the stream stopped.
        if (mCurrentStatus.equals("live_status_start")) {
            if(mLiveRoomModel == null){
                return;
            }
            mCurrentStatus = "live_status_end";
            PVUtil.createLiveEndStatus(String.valueOf(UmsAnalytics.getUserId()),
                    String.valueOf(mLiveRoomModel.getAnchor_id()), String.valueOf(mLiveRoomModel.getId()),
                    PVUtil.getPvSessionId(), subStatus, "1");
        }
    }

    public void createReplayStartClick() {
        // Replay counterpart of createLiveStartClick: sent unless replay start is already the last
        // reported state, and skipped when no room is set.
        if (!mCurrentStatus.equals("replay_status_start")) {
            if(mLiveRoomModel == null){
                return;
            }
            mCurrentStatus = "replay_status_start";
            PVUtil.createReplayStartClick(String.valueOf(UmsAnalytics.getUserId()),
                    String.valueOf(mLiveRoomModel.getAnchor_id()), String.valueOf(mLiveRoomModel.getId()),
                    PVUtil.getPvSessionId(), "1");
        }
    }

    public void createReplayPauseStatus() {
        // Sent only from the replay-start state, so buffering or a user pause after a pause
        // reports nothing more.
        if (mCurrentStatus.equals("replay_status_start")) {
            if(mLiveRoomModel == null){
                return;
            }
            mCurrentStatus = "replay_status_pause";
            PVUtil.createReplayPauseStatus(String.valueOf(UmsAnalytics.getUserId()),
                    String.valueOf(mLiveRoomModel.getAnchor_id()), String.valueOf(mLiveRoomModel.getId()),
                    PVUtil.getPvSessionId(), "1");
        }
    }

    public void createReplayEndStatus(String subStatus) {
        // Sent only from the replay-start state. Callers pass "1" on stop or reset and "2" when a
        // replay completes.
        if (mCurrentStatus.equals("replay_status_start")) {
            if(mLiveRoomModel == null){
                return;
            }
            mCurrentStatus = "replay_status_end";
            PVUtil.createReplayEndStatus(String.valueOf(UmsAnalytics.getUserId()),
                    String.valueOf(mLiveRoomModel.getAnchor_id()), String.valueOf(mLiveRoomModel.getId()),
                    PVUtil.getPvSessionId(), "1");
        }
    }
}
