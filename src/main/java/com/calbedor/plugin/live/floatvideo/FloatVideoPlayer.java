/*
 * Plays a live stream or a replay of a live room inside a floating window. The constructor stacks
 * a player, a cover image, a status overlay and a close button in one layout, shows the loading
 * state and registers a network receiver. start() then checks the room's publish status and the
 * network before handing a URL to the player. While a live stream is waiting or paused, the code
 * polls the presenter for stream status through a Handler. Player callbacks, connectivity
 * broadcasts and audio-focus changes drive the overlay, and mCurrentStatus gates the analytics
 * events so each transition is sent once. onDestroy() must be called to unregister the receiver,
 * drop audio focus and release the player.
 */
package com.calbedor.plugin.live.floatvideo;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calbedor.commonlib.view.alert.AHCustomDialog;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.plugin.live.core.presenter.LiveRoomInfoPresenter;
import com.calbedor.plugin.live.entity.LiveRoomModel;
import com.calbedor.plugin.live.entity.LiveSimpleRoomModel;
import com.calbedor.plugin.live.entity.VideoInfoModel;
import com.calbedor.plugin.live.util.LiveNetUtils;
import com.calbedor.plugin.live.util.PVUtil;
import com.calbedor.plugin.live.util.ScreenUtils;
import com.calbedor.plugin.live.widget.player.NiceVideoPlayer;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;

import java.util.HashMap;

/**
 * 悬浮窗播放内容视频
 */

public class FloatVideoPlayer extends FloatPlayerView {

    private String TAG = "FloatVideoPlayer";

    private String mVideoUrl;
    private RelativeLayout mRootLayout;
    private ImageView mVideoImage;
    private NiceVideoPlayer mVideoView;
    private FloatStateView mVideoStateView;
    private FloatCloseView mCloseImg;
    /**
     * Static, so every instance shares one frame. It is shown as the cover while loading and is
     * written by saveCurrentPlayData and setCurrentFrameBitmap.
     */
    private static Bitmap mCurrentFrameBitmap;
    /**
     * Resume point handed to the player: onPrepared seeks here unless it is zero.
     * saveCurrentPlayData only overwrites it with positive positions.
     */
    private long mCurrentPosition;
    /**
     * Passed straight to mVideoView.start; the restoring constructor takes it from VideoInfoModel.
     */
    private boolean mIsNewMediaPlayer = false;
    /**
     * When true, setUrlToStart runs onSwitchSurface right after starting, as if rendering had
     * already begun, instead of waiting for the render-start info event.
     */
    private boolean mIsPlaying = true;

    /**
     * Set by onDestroy; every presenter callback checks it, so replies that arrive late do
     * nothing.
     */
    private boolean mDestroy;
    private VideoInfoModel mVideoInfoModel;
    private LiveRoomModel mLiveRoomModel;
    private Context mContext;
    private LiveRoomInfoPresenter mRoomInfoPresenter;
    private AHCustomDialog mNoWifiDialog;
    private FloatWindow.OnCloseWindowListener mOnCloseWindowListener;
    /**
     * onDestroy releases the player only while this is true; setReleaseMediaPlayer(false) lets a
     * caller keep the player alive.
     */
    private boolean mReleaseMediaPlayer = true;
    private AudioManager mAudioManager;
    /**
     * True from a focus request until releaseTheAudioFocus, so focus is requested at most once per
     * release.
     */
    private boolean mRegisterAudioFocusChangeListener;
    private AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener;
    /**
     * Analytics state read and written by the create* methods; it starts outside every
     * start/pause/end value.
     */
    private String mCurrentStatus = "not_start";

    /**
     * Fresh window: position stays zero, mIsNewMediaPlayer false and mIsPlaying true. Views are
     * built and the receiver registered here, but nothing plays until start().
     */
    public FloatVideoPlayer(Context context, LiveRoomModel liveRoomModel) {
        mContext = context;
        mLiveRoomModel = liveRoomModel;
        mRoomInfoPresenter = new LiveRoomInfoPresenter(context, this);
        initView();
        setData();
    }

    /**
     * Restores a window from saved playback, copying position and flags before the views are
     * built; videoInfoModel must not be null.
     */
    public FloatVideoPlayer(Context context, LiveRoomModel liveRoomModel, VideoInfoModel videoInfoModel) {
        mContext = context;
        mLiveRoomModel = liveRoomModel;
        mVideoInfoModel = videoInfoModel;
        mCurrentPosition = videoInfoModel.getPlayPosition();
        mIsNewMediaPlayer = videoInfoModel.isNewMediaPlayer();
        mIsPlaying = videoInfoModel.isPlaying();
        mRoomInfoPresenter = new LiveRoomInfoPresenter(context, this);
        initView();
        setData();
    }

    /**
     * initRootView must run first, because initTextureView configures the mVideoView it creates.
     */
    private void initView() {
        // 初始化根布局（包括视频图像，状态，封面关闭按钮）
        initRootView();
        // 初始化SurfaceView
        initTextureView();
    }

    private void initRootView() {
        mRootLayout = new RelativeLayout(mContext);
        mVideoView = new NiceVideoPlayer(mContext);
        mVideoView.setViewType(1);
        mVideoImage = new ImageView(mContext);
        mVideoStateView = new FloatStateView(mContext);
        mCloseImg = new FloatCloseView(mContext);
        //布局参数
        RelativeLayout.LayoutParams parentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Close button is a 25dp square. Children draw in the order added, so the player sits at
        // the bottom, then the cover, then the status overlay, and the close button is on top.
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(ScreenUtils.dp2Px(mContext, 25), ScreenUtils.dp2Px(mContext, 25));
        // 添加到视图中
        mRootLayout.addView(mVideoView, parentParams);
        mRootLayout.addView(mVideoImage, parentParams);
        mRootLayout.addView(mVideoStateView, parentParams);
        mRootLayout.addView(mCloseImg, closeParams);
        // Fades the close button in from 20% to full opacity over 300 ms.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mCloseImg, "alpha", 0.2f, 1.0f);
        objectAnimator.setDuration(300);
        objectAnimator.start();
    }

    private void initTextureView() {
        // Decoder and live options are chosen from the room type once, at construction.
        mVideoView.setAVOptions(getAVOptions(mLiveRoomModel.isLiveType()));
        mVideoView.setOnMediaPlayerListener(new NiceVideoPlayer.OnMediaPlayerListener() {
            @Override
            public void onPrepared(PLMediaPlayer mediaPlayer) {
                Log.d(TAG, "onPrepared");
                // Seeking waits until the player is prepared; a zero position (always the case for
                // live) plays from the start.
                if (mCurrentPosition != 0) {
                    mVideoView.seekTo(mCurrentPosition);
                }
            }

            @Override
            public boolean onInfo(PLMediaPlayer mediaPlayer, int what, int extra) {
                Log.d(TAG, "onInfo: " + what + ", " + extra);
                switch (what) {
                    case 701:
                        // 开始缓冲
                        setLoadState("\u6b63\u5728\u7f13\u51b2\uff0c\u8bf7\u7a0d\u540e...");
                        // Pause events only fire if a start event was sent, so buffering before
                        // the first frame reports nothing.
                        if (mLiveRoomModel.isLiveType()){
                            createLivePauseStatus();
                        } else if (mLiveRoomModel.isRepeatType()){
                            createReplayPauseStatus();
                        }
                        break;
                    case 3:
                        // 视频图像开始渲染
                        mVideoImage.setVisibility(View.GONE);
                        setHideState();
                        // 仅播放时，允许获取焦点播放后续的语音视频intent
                        requestTheAudioFocus();
                        // Together with the buffering-end case, a buffering cycle reports start,
                        // pause and start again.
                        if (mLiveRoomModel.isLiveType()) {
                            createLiveStartClick();
                        } else if (mLiveRoomModel.isRepeatType()) {
                            createReplayStartClick();
                        }
                        break;
                    case 702:
                        // 缓冲结束
                        mVideoImage.setVisibility(View.GONE);
                        setHideState();
                        if (mLiveRoomModel.isLiveType()){
                            createLiveStartClick();
                        } else if (mLiveRoomModel.isRepeatType()){
                            createReplayStartClick();
                        }
                        break;
                }
                // Returns false for every info code, including the ones handled here.
                return false;
            }

            @Override
            public void onBufferingUpdate(PLMediaPlayer mediaPlayer, int percent) {
                Log.d(TAG, "onBufferingUpdate percent = " + percent);
            }

            @Override
            public void onVideoSizeChanged(PLMediaPlayer mediaPlayer, int width, int height) {
                Log.d(TAG, "onVideoSizeChanged: width = " + width + ", height = " + height);
            }

            @Override
            public boolean onError(PLMediaPlayer plMediaPlayer, int errorCode) {
                Log.d(TAG, "Error errorCode = " + errorCode);
                // The frame and position are saved first, so the cover and any later resume show
                // the point where the error happened.
                requestTheAudioFocus();
                saveCurrentPlayData();
                if (mLiveRoomModel.isLiveType()) {
                    // 播放直播地址返回异常时
                    setLoadState("\u6b63\u5728\u52a0\u8f7d\uff0c\u8bf7\u7a0d\u540e...");
                    // A live error re-polls stream status instead of retrying the URL, so the poll
                    // decides whether to restart or close.
                    mRequestSimpleRoomInfoHandler.sendEmptyMessage(0);
                } else if (mLiveRoomModel.isRepeatType()) {
                    setTextState("\u65e0\u6cd5\u8fde\u63a5\u7f51\u7edc\uff0c\u52a0\u8f7d\u5931\u8d25");
                    createReplayPauseStatus();
                }
                return true;
            }

            @Override
            public void onCompletion(PLMediaPlayer mediaPlayer) {
                // 播放内容视频结束时
                Log.d(TAG, "onCompletion");
                if (mLiveRoomModel.isLiveType()){
                    // The completion end type is "2", while onDestroy sends "1".
                    createLiveEndStatus("2");
                } else if (mLiveRoomModel.isRepeatType()){
                    createReplayEndStatus("2");
                }
                // true asks the listener for the fading exit.
                closeWindow(true);
            }
        });
    }

    /**
     * Used when the window resumes an already playing video: it sends the start event, clears the
     * overlay, takes audio focus and hides the cover after 200 ms, so the old frame covers the gap
     * until the surface shows video.
     */
    private void onSwitchSurface() {
        if (mLiveRoomModel.isLiveType()){
            createLiveStartClick();
        } else if (mLiveRoomModel.isRepeatType()){
            createReplayStartClick();
        }
        setHideState();
        // 允许获取焦点播放后续的语音视频intent
        requestTheAudioFocus();
        hideVideoThumb(200);
    }

    /**
     * Runs once per instance from the constructor; the receiver registered here is only removed in
     * onDestroy.
     */
    private void setData() {
        setLoadState("\u6b63\u5728\u52a0\u8f7d\uff0c\u8bf7\u7a0d\u540e...");
        showVideoThumb();
        // 注册网络变化广播接收器
        registerNetChangeReceiver();
    }

    /**
     * 启动播放功能
     *
     * @param isReload
     */
    public void start(boolean isReload) {
        // A live reload fetches fresh stream status, because the held model may be stale. A replay
        // reload and any first start reuse the model already held. A reload for a room that is
        // neither type does nothing.
        if (isReload) {
            if (mLiveRoomModel.isLiveType()) {
                refreshRoomInfoStatus(mLiveRoomModel);
            } else if (mLiveRoomModel.isRepeatType()) {
                checkRoomInfoStatus(mLiveRoomModel);
            }
        } else {
            checkRoomInfoStatus(mLiveRoomModel);
        }
    }

    /**
     * 刷新直播时间时调用，重新请求二级房间信息
     *
     * @param liveRoomModel
     */
    private void refreshRoomInfoStatus(LiveRoomModel liveRoomModel) {
        mRoomInfoPresenter.requestSimpleRoomInfo(String.valueOf(liveRoomModel.getId()));
    }

    /**
     * 请求直播间的类型、播放url等信息成功后判断直播间中是否存在直播或回放
     *
     * @param liveRoomModel
     */
    private void checkRoomInfoStatus(LiveRoomModel liveRoomModel) {
        // A null model shows the failure text. URLs are read from mLiveRoomModel;
        // onRequestRoomInfoSuccess assigns it before calling here, so on that path both names
        // refer to the same model.
        if (liveRoomModel != null) {
            int publishStatus = liveRoomModel.getPublish_status();
            if (publishStatus == 1) {
                // 直播间直播中
                setLoadState("\u6b63\u5728\u52a0\u8f7d\uff0c\u8bf7\u7a0d\u540e...");
                // A live stream always starts at position 0, while a replay resumes from
                // mCurrentPosition.
                setUrlToStart(mLiveRoomModel.getLiveUrl(), 0);
            } else if (publishStatus == 3) {
                // 直播间等待直播状态
                setTextState("\u4e3b\u64ad\u6b63\u5728\u8d76\u6765\u7684\u8def\u4e0a");
                // 获取当前直播间的二级类型和播放地址
                mRequestSimpleRoomInfoHandler.sendEmptyMessage(0);
            } else if (publishStatus == 101) {
                // 直播间回放中
                setLoadState("\u6b63\u5728\u52a0\u8f7d\uff0c\u8bf7\u7a0d\u540e...");
                setUrlToStart(mLiveRoomModel.getRepeatUrl(), mCurrentPosition);
            } else {
                // 直播间未开始、已关闭等其他状态时，直接退出
                closeWindow(false);
            }
        } else {
            setTextState("\u65e0\u6cd5\u8fde\u63a5\u7f51\u7edc\uff0c\u52a0\u8f7d\u5931\u8d25");
        }
    }

    /**
     * 二级房间信息接口
     *
     * @param liveSimpleRoomModel
     */
    private void checkSimpleRoomInfoStatus(LiveSimpleRoomModel liveSimpleRoomModel) {
        // The cover is shown before the status is checked, so it stays visible while a paused
        // stream is polled.
        showVideoThumb();
        if (liveSimpleRoomModel != null) {
            setHideState();
            String streamStatus = liveSimpleRoomModel.getStreamStatus();
            if (streamStatus.equals("streaming")) {
                // Starts only when the player is idle, so repeated "streaming" replies do not
                // restart playback that is running.
                if (!mVideoView.isPlaying()) {
                    setLoadState("\u6b63\u5728\u52a0\u8f7d\uff0c\u8bf7\u7a0d\u540e...");
                    setUrlToStart(mLiveRoomModel.getLiveUrl(), 0);
                }
            } else if (streamStatus.equals("stuttering") || streamStatus.equals("pause")) {
                createLivePauseStatus();
                setTextState("\u4e3b\u64ad\u6b63\u5728\u8d76\u6765\u7684\u8def\u4e0a");
                // Schedules the next poll after the server interval in seconds; an interval of 5
                // gives a delay of 5000 ms. Polling repeats until the status changes.
                mRequestSimpleRoomInfoHandler.sendEmptyMessageDelayed(0, liveSimpleRoomModel.getIntervalTime() * 1000);
            } else {
                // Any other stream status ends the session and closes with the fade.
                createLiveEndStatus("2");
                closeWindow(true);
            }
        } else {
            setTextState("\u65e0\u6cd5\u8fde\u63a5\u7f51\u7edc\uff0c\u52a0\u8f7d\u5931\u8d25");
        }
    }

    /**
     * 视频加载网络资源时显示当前frame图像
     */
    private void showVideoThumb() {
        if (mCurrentFrameBitmap != null) {
            mVideoImage.setImageBitmap(mCurrentFrameBitmap);
        } else {
            // Without a saved frame the cover falls back to solid black.
            mVideoImage.setImageDrawable(new ColorDrawable(Color.BLACK));
        }
        mVideoImage.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏视频缩略图
     */
    private void hideVideoThumb(long delayTime) {
        // new Handler() binds to the calling thread's looper, which here is the thread that runs
        // onSwitchSurface.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mVideoImage.setVisibility(View.GONE);
            }
        }, delayTime);
    }

    /**
     * 设置视频地址并启动播放
     *
     * @param videoUrl
     * @param currentLocation
     */
    public void setUrlToStart(String videoUrl, long currentLocation) {
        // The position is stored before the network checks, so a later restart after the dialog
        // resumes from it.
        mCurrentPosition = currentLocation;
        setLoadState("\u6b63\u5728\u52a0\u8f7d\uff0c\u8bf7\u7a0d\u540e...");
        if (NetUtil.CheckNetState()){
            // 网络类型为wifi或者移动网络允许播放时，开始播放数据
            if (NetUtil.isWifi() || (NetUtil.isMobile() && LiveNetUtils.isAgreeNoWifiPlay())) {
                mVideoUrl = videoUrl;
                mVideoView.setUrl(videoUrl);
                mVideoView.start(mIsNewMediaPlayer);
                if (mIsPlaying){
                    onSwitchSurface();
                }
            } else {
                showNoWifiDialog();
            }
        } else {
            // With no network at all, the failure text is shown through the loading state, not the
            // text state.
            setLoadState("\u65e0\u6cd5\u8fde\u63a5\u7f51\u7edc\uff0c\u52a0\u8f7d\u5931\u8d25");
        }
    }

    /**
     * 重新开始播放
     */
    private void restart() {
        setLoadState("\u6b63\u5728\u52a0\u8f7d\uff0c\u8bf7\u7a0d\u540e...");
        if (mLiveRoomModel.isLiveType()) {
            // A live restart goes through the room info poll, because a released live player
            // cannot resume. A replay restart resumes the same player once it has been given a URL.
            mRequestSimpleRoomInfoHandler.sendEmptyMessage(0);
        } else if (mLiveRoomModel.isRepeatType()) {
            // mVideoUrl is only set once a URL reached the player. While it is null, for example
            // when the dialog appeared before any start, a full start is needed instead of
            // restart().
            if (mVideoUrl == null) {
                setUrlToStart(mLiveRoomModel.getRepeatUrl(), mCurrentPosition);
            } else {
                mVideoView.restart();
            }
        }
    }

    /**
     * 设置视频播放帧图片
     *
     * @param frameBitmap
     */
    public static void setCurrentFrameBitmap(Bitmap frameBitmap) {
        // Static, so the frame set here is shown as the cover by whichever instance loads next.
        mCurrentFrameBitmap = frameBitmap;
    }

    /**
     * 获取视频播放帧图片
     *
     * @return
     */
    public static Bitmap getCurrentFrameBitmap() {
        return mCurrentFrameBitmap;
    }

    /**
     * 获取布局
     *
     * @return
     */
    public View getRootView() {
        return mRootLayout;
    }

    /**
     * Value last stored by setUrlToStart or saveCurrentPlayData, not read live from the player.
     */
    public long getCurrentPosition() {
        return mCurrentPosition;
    }

    /**
     * 储存当前视频相关数据
     */
    public void saveCurrentPlayData() {
        // 获取当前视频播放的帧图片，保存起来
        Bitmap bitmap = mVideoView.getCurrentFrame();
        // Null frames and non-positive positions keep the earlier values, so a failed grab never
        // wipes a good cover or resume point.
        if (bitmap != null) {
            mCurrentFrameBitmap = bitmap;
        }
        long position = mVideoView.getCurrentPosition();
        if (position > 0) {
            mCurrentPosition = position;
        }
    }

    /**
     * 获取当前小窗口中视频的房间信息
     *
     * @return
     */
    public LiveRoomModel getLiveRoomModel() {
        return mLiveRoomModel;
    }

    /**
     * 释放播放器
     */
    public void releaseMediaPlayer() {
        // Called from onDestroy only when mReleaseMediaPlayer allows it.
        mVideoView.release();
    }

    /**
     * 设置文字状态
     *
     * @param state
     */
    public void setTextState(String state) {
        // The overlay has a text mode, a loading mode and a hidden mode; the three methods below
        // choose one.
        mVideoStateView.setTextState(state);
    }

    /**
     * 设置加载状态
     *
     * @param state
     */
    public void setLoadState(String state) {
        mVideoStateView.setLoadState(state);
    }

    /**
     * 隐藏状态
     */
    private void setHideState() {
        mVideoStateView.hideState();
    }

    /**
     * 设置关闭悬浮窗按钮监听事件
     *
     * @param l
     */
    public void setCloseListener(View.OnClickListener l) {
        mCloseImg.setOnClickListener(l);
    }

    /**
     * 设置根目录点击监听事件
     *
     * @param l
     */
    public void setClickListener(View.OnClickListener l) {
        // Click and drag listeners both sit on the root layout, so the touch listener sees every
        // touch before a click is recognised.
        mRootLayout.setOnClickListener(l);
    }

    /**
     * 设置根目录拖动监听事件
     *
     * @param l
     */
    public void setMoveListener(View.OnTouchListener l) {
        mRootLayout.setOnTouchListener(l);
    }

    /**
     * 注册监听网络变化广播接收器
     */
    private void registerNetChangeReceiver() {
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered on mContext; onDestroy must unregister it, or the context keeps a receiver
        // that points at this window.
        mContext.registerReceiver(mNetworkChangeReceiver, intentFilter);
    }

    /**
     * 移除监听网络状态广播接收器
     */
    private void unregisterNetChangeReceiver() {
        mContext.unregisterReceiver(mNetworkChangeReceiver);
    }

    /**
     * 网络变化广播接收器
     */
    private BroadcastReceiver mNetworkChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // Acts only when all three conditions hold, so connectivity changes while paused,
                // on Wi-Fi or with consent are ignored.
                if (NetUtil.isMobile() && !LiveNetUtils.isAgreeNoWifiPlay() && mVideoView.isPlaying()) {
                    // 如果是通过移动网络播放 && 用户设置为非wifi网络状态不播放 && 悬浮窗口正在播放时，显示提示信息弹窗
                    showNoWifiDialog();
                    if (mRegisterAudioFocusChangeListener) {
                        // Focus is dropped before pausing, so the next requestTheAudioFocus call
                        // asks again.
                        releaseTheAudioFocus(mAudioFocusChangeListener);
                    }
                    saveCurrentPlayData();
                    if (mLiveRoomModel.isLiveType()) {
                        // A live stream is released rather than paused; restart() brings it back
                        // through the room info poll.
                        mVideoView.release();
                        createLivePauseStatus();
                    } else if (mLiveRoomModel.isRepeatType()) {
                        mVideoView.pause();
                        createReplayPauseStatus();
                    }
                }
            }
        }
    };

    /**
     * 用于请求二级房间信息
     */
    private Handler mRequestSimpleRoomInfoHandler = new Handler() {
        // Message 0 is the only trigger for a status poll, so removeMessages(0) cancels every
        // pending poll. The Handler is bound to the looper of the thread that builds this object.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            requestSimpleRoomInfo();
        }
    };

    /**
     * 请求二级房间信息
     */
    private void requestSimpleRoomInfo() {
        // The null check skips the request when no presenter exists.
        if (mRoomInfoPresenter != null) {
            mRoomInfoPresenter.requestSimpleRoomInfo(String.valueOf(mLiveRoomModel.getId()));
        }
    }

    /**
     * 显示非wifi网络网络时，提示信息
     */
    private void showNoWifiDialog() {
        // Pending polls are cancelled so a scheduled poll cannot restart playback while the user
        // decides. Any dialog still showing is dismissed, so at most one is visible.
        mRequestSimpleRoomInfoHandler.removeMessages(0);
        if (mNoWifiDialog != null && mNoWifiDialog.isShowing())
            mNoWifiDialog.dismiss();
        // 弹出提示信息的窗口
        mNoWifiDialog = LiveNetUtils.showNoWifiDialogSystemAlert(mContext, new LiveNetUtils.OnClickButtonListener() {
            @Override
            public void onClickOkButton() {
                // 用户同意在非wifi网络环境下播放视频
                LiveNetUtils.setIsAgreeNoWifiPlay(true);
                // Consent is stored first, so the setUrlToStart that restart() may call passes the
                // mobile check.
                restart();
            }

            @Override
            public void onClickCancelButton() {
                // 用户选择不播放
                LiveNetUtils.setNoWifiAlert_NoPlay_FloatWindow(true);
                // Consent is cleared, so later mobile connections ask again. Focus is requested so
                // the window can still be closed by a loss of focus.
                LiveNetUtils.setIsAgreeNoWifiPlay(false);
                setTextState("\u65e0\u6cd5\u8fde\u63a5\u7f51\u7edc\uff0c\u52a0\u8f7d\u5931\u8d25");
                requestTheAudioFocus();
            }
        });
    }

    @Override
    public void onRequestRoomInfoSuccess(LiveRoomModel liveRoomModelNew) {
        super.onRequestRoomInfoSuccess(liveRoomModelNew);
        // A late reply after onDestroy is dropped, so a destroyed window never starts a player.
        if (!mDestroy) {
            // 刷新直播间信息
            mLiveRoomModel = liveRoomModelNew;
            // 判断直播间信息
            checkRoomInfoStatus(liveRoomModelNew);
        }
    }

    @Override
    public void onRequestRoomInfoFail(String status) {
        super.onRequestRoomInfoFail(status);
        if (!mDestroy) {
            setTextState("\u65e0\u6cd5\u8fde\u63a5\u7f51\u7edc\uff0c\u52a0\u8f7d\u5931\u8d25");
        }
    }

    @Override
    public void onRequestSimpleRoomInfoSuccess(LiveSimpleRoomModel liveSimpleRoomModel) {
        // Stream status replies keep the polling loop going through checkSimpleRoomInfoStatus;
        // after destroy the loop stops here.
        if (!mDestroy) {
            // 刷新房间二级信息
            checkSimpleRoomInfoStatus(liveSimpleRoomModel);
        }
    }

    @Override
    public void onRequestSimpleRoomInfoFail(String status) {
        if (!mDestroy) {
            setTextState("\u65e0\u6cd5\u8fde\u63a5\u7f51\u7edc\uff0c\u52a0\u8f7d\u5931\u8d25");
        }
    }

    /**
     * 关闭悬浮窗
     */
    private void closeWindow(boolean alphaExit) {
        // With no listener set, closing does nothing; the listener decides the exit animation from
        // alphaExit.
        if (mOnCloseWindowListener != null) {
            mOnCloseWindowListener.onClose(alphaExit);
        }
    }

    /**
     * 注册关闭悬浮窗监听事件
     *
     * @param l
     */
    public void setOnCloseWindowListener(FloatWindow.OnCloseWindowListener l) {
        mOnCloseWindowListener = l;
    }


    /**
     * view对应的activity销毁时调用
     */
    public void onDestroy() {
        // Set first, so presenter replies already on their way are ignored.
        mDestroy = true;
        if (mLiveRoomModel.isLiveType()){
            // End type "1" marks destruction, as against "2" on completion; it is only sent if a
            // start event was sent.
            createLiveEndStatus("1");
        } else if (mLiveRoomModel.isRepeatType()){
            createReplayEndStatus("1");
        }
        unregisterNetChangeReceiver();
        if (mNoWifiDialog != null && mNoWifiDialog.isShowing()) {
            // Records that the dialog was still open when the window went away, then dismisses it.
            LiveNetUtils.setShowNoWifiAlert_FloatWindow(true);
            mNoWifiDialog.dismiss();
            mNoWifiDialog = null;
        }
        if (mRegisterAudioFocusChangeListener) {
            releaseTheAudioFocus(mAudioFocusChangeListener);
        }
        // The player is released last, after focus, so a caller that set mReleaseMediaPlayer to
        // false keeps a live player.
        if (mReleaseMediaPlayer) {
            releaseMediaPlayer();
        }
    }

    /**
     * 获取网络视频帧图片
     *
     * @param pathUrl     视频地址
     * @param currentTime 获取的帧位置
     * @return
     */
    public Bitmap getVideoFrameAtTime(String pathUrl, long currentTime) {
        // currentTime is in milliseconds and is scaled to the microseconds getFrameAtTime expects;
        // 2500 ms becomes 2,500,000 µs. OPTION_CLOSEST picks the frame nearest that time, not just
        // the nearest key frame. Any runtime failure yields null, and the retriever is released in
        // every case.
        Bitmap bitmap = null;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(pathUrl, new HashMap<String, String>());
            bitmap = mmr.getFrameAtTime(currentTime * 1000, MediaMetadataRetriever.OPTION_CLOSEST);
        } catch (IllegalArgumentException e) {
        } catch (RuntimeException e) {
        } finally {
            try {
                mmr.release();
            } catch (RuntimeException ex) {
            }
        }
        return bitmap;
    }

    /**
     * 获取AVOptions对象
     *
     * @param isLiveStreaming
     * @return
     */
    public AVOptions getAVOptions(boolean isLiveStreaming) {
        // Live streams get hardware decoding, live-stream mode and delay optimisation, all set to
        // 1; replays get 0 for each. Timeouts, the two buffer durations and start-on-prepared are
        // the same for both.
        AVOptions options = new AVOptions();
        // 解码方式: 1 -> 硬解  0 -> 软解
        int codec = isLiveStreaming ? 1 : 0;
        options.setInteger("mediacodec", codec);
        // 连接超时时间: 10 s
        options.setInteger("timeout", 10 * 1000);
        // 实时流读取超时时间: 10 s
        options.setInteger("get-av-frame-timeout", 10 * 1000);
        // 是否是实时流
        options.setInteger("live-streaming", isLiveStreaming ? 1 : 0);
        // 1 -> 快速  0 -> 流畅
        options.setInteger("delay-optimization", isLiveStreaming ? 1 : 0);
        // 最大的缓冲区间  2s 内的数据
        options.setInteger("cache-buffer-duration", 2000);
        //最大的缓冲区间  4s 内的数据
        options.setInteger("max-cache-buffer-duration", 4000);
        // 1 -> 准备成功后立即播放视频
        options.setInteger("start-on-prepared", 0);
        return options;
    }

    /**
     * 提升获取音频焦点
     *
     * @return
     */
    private int requestTheAudioFocus() {
        // Returns 0 without asking when focus is already held, otherwise the AudioManager result.
        // The listener is built once and reused, so the abandon call in releaseTheAudioFocus gets
        // the same instance that was registered.
        int focusGain = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            if (!mRegisterAudioFocusChangeListener) {
                mRegisterAudioFocusChangeListener = true;
                if (mAudioManager == null) {
                    mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
                }
                if (mAudioFocusChangeListener == null) {
                    mAudioFocusChangeListener =
                            new AudioManager.OnAudioFocusChangeListener() {
                                @Override
                                public void onAudioFocusChange(int focusChange) {
                                    switch (focusChange) {
                                        case AudioManager.AUDIOFOCUS_GAIN:
                                            Log.d("FloatService", "\u64ad\u653e\u64cd\u4f5c \u64ad\u653e\u64cd\u4f5c \u64ad\u653e\u64cd\u4f5c  AUDIOFOCUS_GAIN" + focusChange);
                                            break;
                                        case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                                            Log.d("FloatService", "\u64ad\u653e\u64cd\u4f5c \u64ad\u653e\u64cd\u4f5c \u64ad\u653e\u64cd\u4f5c  AUDIOFOCUS_GAIN_TRANSIENT" + focusChange);
                                            break;
                                        case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                                            Log.d("FloatService", "\u64ad\u653e\u64cd\u4f5c \u64ad\u653e\u64cd\u4f5c \u64ad\u653e\u64cd\u4f5c  AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK" + focusChange);
                                            break;
                                        case AudioManager.AUDIOFOCUS_LOSS:
                                            // 长时间失去焦点：其他界面时间播放或者需要播放其他视频音频
                                            Log.d("FloatService", "\u6682\u505c\u64cd\u4f5c...........AUDIOFOCUS_LOSS" + focusChange);
                                            // Only a permanent loss closes the window; transient
                                            // losses and every gain are only logged.
                                            closeWindow(true);
                                            break;
                                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                                            Log.d("FloatService", "\u6682\u505c\u64cd\u4f5c...........AUDIOFOCUS_LOSS_TRANSIENT" + focusChange);
                                            break;
                                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                                            Log.d("FloatService", "\u6682\u505c\u64cd\u4f5c...........AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK" + focusChange);
                                            break;

                                    }
                                }
                            };
                }
                // Transient focus on the music stream is asked for; the flag was already set
                // above, whatever the result.
                focusGain =
                        mAudioManager.requestAudioFocus(
                                mAudioFocusChangeListener,
                                AudioManager.STREAM_MUSIC,
                                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }
        }
        return focusGain;
    }

    /**
     * 释放音频焦点
     *
     * @param mAudioFocusChangeListener
     */
    private void releaseTheAudioFocus(AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener) {
        // The flag is cleared even if there is no manager or listener to abandon with, so the next
        // request will ask again.
        if (mRegisterAudioFocusChangeListener) {
            mRegisterAudioFocusChangeListener = false;
            if (mAudioManager != null && mAudioFocusChangeListener != null) {
                mAudioManager.abandonAudioFocus(mAudioFocusChangeListener);
            }
        }
    }

    public void setReleaseMediaPlayer(boolean release) {
        mReleaseMediaPlayer = release;
    }

    /**
     * Reports the player's own state, unlike mIsPlaying, which only records the state passed in at
     * construction.
     */
    public boolean isPlaying() {
        return mVideoView.isPlaying();
    }

    public void createLiveStartClick(){
        // A start event is sent on entering the start state from any other state, so repeated
        // render or buffering-end events send it only once.
        if (!mCurrentStatus.equals("live_status_start")){
            mCurrentStatus = "live_status_start";
            PVUtil.createLiveStartClick(String.valueOf(UmsAnalytics.getUserId()),
                    String.valueOf(mLiveRoomModel.getAnchor_id()), String.valueOf(mLiveRoomModel.getId()),
                    PVUtil.getPvSessionId(), "2");
        }
    }

    public void createLivePauseStatus(){
        // Pause and end events require the start state. Two buffering starts in a row send one
        // pause, and ending after a pause sends nothing.
        if (mCurrentStatus.equals("live_status_start")){
            mCurrentStatus = "live_status_pause";
            PVUtil.createLivePauseStatus(String.valueOf(UmsAnalytics.getUserId()),
                    String.valueOf(mLiveRoomModel.getAnchor_id()), String.valueOf(mLiveRoomModel.getId()),
                    PVUtil.getPvSessionId(), "2");
        }
    }

    /**
     * closeType is passed through to the live end event: "1" from onDestroy, "2" from completion
     * or a finished stream.
     */
    public void createLiveEndStatus(String closeType){
        if (mCurrentStatus.equals("live_status_start")){
            mCurrentStatus = "live_status_end";
            PVUtil.createLiveEndStatus(String.valueOf(UmsAnalytics.getUserId()),
                    String.valueOf(mLiveRoomModel.getAnchor_id()), String.valueOf(mLiveRoomModel.getId()),
                    PVUtil.getPvSessionId(), closeType, "2");
        }
    }

    /**
     * Same guard as the live start event, using the replay state strings.
     */
    public void createReplayStartClick(){
        if (!mCurrentStatus.equals("replay_status_start")){
            mCurrentStatus = "replay_status_start";
            PVUtil.createReplayStartClick(String.valueOf(UmsAnalytics.getUserId()),
                    String.valueOf(mLiveRoomModel.getAnchor_id()), String.valueOf(mLiveRoomModel.getId()),
                    PVUtil.getPvSessionId(), "2");
        }
    }

    /**
     * Sent only if the replay start event came before it, so errors before the first frame report
     * no pause.
     */
    public void createReplayPauseStatus(){
        if (mCurrentStatus.equals("replay_status_start")){
            mCurrentStatus = "replay_status_pause";
            PVUtil.createReplayPauseStatus(String.valueOf(UmsAnalytics.getUserId()),
                    String.valueOf(mLiveRoomModel.getAnchor_id()), String.valueOf(mLiveRoomModel.getId()),
                    PVUtil.getPvSessionId(), "2");
        }
    }

    /**
     * Fires once per start; afterwards the state is the replay end value, and only a new start
     * event can lead to another end.
     */
    public void createReplayEndStatus(String closeType){
        if (mCurrentStatus.equals("replay_status_start")){
            mCurrentStatus = "replay_status_end";
            PVUtil.createReplayEndStatus(String.valueOf(UmsAnalytics.getUserId()),
                    String.valueOf(mLiveRoomModel.getAnchor_id()), String.valueOf(mLiveRoomModel.getId()),
                    PVUtil.getPvSessionId(), "2");
        }
    }
}
