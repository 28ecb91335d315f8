/*
 * Shows a live room's video stream inside a fragment and keeps a status page over it in step with
 * the room's publish state. The host calls setLiveRoomModel with the full room data, then
 * setSimpleRoomModel with later stream-status updates. Both choose a StatesPageLayout state and
 * may start playback through setPlayLive. Playback goes through a Wi-Fi check before the stream is
 * started. Player callbacks move mCurrentStatus between streaming, pause and stopped, and each
 * change is reported once to a hosting LivingActivity. Reload clicks, completion and errors ask
 * that activity to fetch room info again.
 */
package com.calbedor.plugin.live.activity;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.commonlib.tools.ScreenUtils;
import com.calbedor.commonlib.view.alert.AHCustomDialog;
import com.calbedor.framework.core.PluginContext;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.plugin.live.R;
import com.calbedor.plugin.live.entity.LiveRoomModel;
import com.calbedor.plugin.live.entity.LiveSimpleRoomModel;
import com.calbedor.plugin.live.widget.LivingController;
import com.calbedor.plugin.live.widget.StatesPageLayout;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.widget.PLVideoTextureView;

public class LivingPlayerFragment extends Fragment {
    public static final String TAG = "LivingActivity";
    private boolean mIsPalyError = false;
    private boolean mIsLiveStop;
    private LivingController mLivingMediaController;
    public StatesPageLayout mStatesPageLayout;
    private LiveRoomModel mLiveRoomModel;
    /**
     * Last status reported to the activity; it starts at not_start and is changed only by the
     * three create* methods, which compare against it so that each transition is reported once.
     */
    private String mCurrentStatus = "not_start";
    private PLVideoTextureView mPLVideoTextureView;
    private AHCustomDialog mNotWifiDialog;
    /**
     * Static, so once the user confirms the mobile-data prompt it stays true for every later
     * instance of this fragment in the same process; nothing shown here resets it.
     */
    private static boolean isIgnoreWifiDialog = false;
    /**
     * Size in pixels of the fragment's video area, returned by getVideoWidth and getVideoHeight;
     * set in onViewCreated and replaced whenever the stream size changes.
     */
    private int mVideoViewWidth;
    private int mVideoViewHeight;
    /**
     * Last stream size already applied; both are 0 until the first size callback and are used to
     * skip repeated callbacks with the same size.
     */
    private int mVideoWidth;
    private int mVideoHeight;
    private boolean mIsLandscape;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching it to the container; the fragment manager adds
        // it. The video view is inserted at index 0, behind the controller and the state page.
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.living_player_fragmet, container, false);
        //新建一个 PLVideoTextureView 添加到fragment下，用来放视频
        mPLVideoTextureView = new PLVideoTextureView(PluginContext.getInstance().getContext());
        rootView.addView(mPLVideoTextureView, 0);
        return rootView;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts with a 16:9 box at full screen width; for a width of 1080, 1080 * 9 / 16 gives
        // 607 after integer division.
        mVideoViewWidth = ScreenUtils.getScreenWidth(getActivity());
        mVideoViewHeight = mVideoViewWidth * 9 / 16;
        // initView needs mPLVideoTextureView from onCreateView and registers the listeners before
        // initLivePlayer applies the options.
        initView(view);
        initLivePlayer(true);
    }

    private void initView(View root) {
        mLivingMediaController = (LivingController) root.findViewById(R.id.living_controller);
        mStatesPageLayout = (StatesPageLayout) root.findViewById(R.id.states_page_layout);
        // The controller starts hidden; it is attached to the video view further down in this
        // method.
        mLivingMediaController.hide();
        /**
         * 全屏、小屏切换
         */
        mLivingMediaController.mSwitchScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon is set from the orientation before the switch, so going from landscape
                // to portrait shows vedio_bigger; nothing happens if the host is not a
                // LivingActivity.
                if (getActivity() instanceof LivingActivity) {
                    LivingActivity livingActivity = ((LivingActivity) getActivity());
                    if (livingActivity.isScreenLandscape()) {
                        mLivingMediaController.mSwitchScreen.setImageResource(R.drawable.vedio_bigger);
                    } else {
                        mLivingMediaController.mSwitchScreen.setImageResource(R.drawable.vedio_smaller_small);
                    }
                    livingActivity.changeScreenOrientation();
                }
            }
        });
        // Every player event is routed to the listener fields declared further down.
        mPLVideoTextureView.setMediaController(mLivingMediaController);
        mPLVideoTextureView.setOnInfoListener(mOnInfoListener);
        mPLVideoTextureView.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
        mPLVideoTextureView.setOnVideoSizeChangedListener(mOnVideoSizeChangedListener);
        mPLVideoTextureView.setOnPreparedListener(mOnPreparedListener);
        mPLVideoTextureView.setOnCompletionListener(mOnCompletionListener);
        mPLVideoTextureView.setOnErrorListener(mOnErrorListener);
    }

    private void initLivePlayer(boolean isLiveStreaming) {
        AVOptions avOptions = new AVOptions();
        // Both timeouts get the same 10 * 1000 value.
        avOptions.setInteger("timeout", 10 * 1000);
        avOptions.setInteger(AVOptions.KEY_GET_AV_FRAME_TIMEOUT, 10 * 1000);
        // initLivePlayer is only called with true here, so delay optimisation is always set to 1.
        avOptions.setInteger(AVOptions.KEY_DELAY_OPTIMIZATION, isLiveStreaming ? 1 : 0);
        //设置为软解
        avOptions.setInteger(AVOptions.KEY_MEDIACODEC, 0);
        avOptions.setInteger(AVOptions.KEY_START_ON_PREPARED, 0);
        mPLVideoTextureView.setAVOptions(avOptions);
        mPLVideoTextureView.setDisplayAspectRatio(2);
    }

    public void setViewCount(String count) {
        // These setters use the controller found in initView, so they need the view to exist
        // first.
        mLivingMediaController.mCountTv.setText(count);
    }

    public void setSwitchScreenImageResource(int resId) {
        mLivingMediaController.mSwitchScreen.setImageResource(resId);
    }


    public PLVideoTextureView getPLVideoTextureView() {
        return mPLVideoTextureView;
    }


    public void setLiveRoomModel(LiveRoomModel liveRoomModel) {
        // Updates that arrive after the activity is gone or finishing are dropped without storing
        // the model.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        this.mLiveRoomModel = liveRoomModel;
        setViewCount(liveRoomModel.getViewCountStr());
        mStatesPageLayout.setCoverImage(liveRoomModel.getCover());
        // Publish status 0, 3, 2 and 1 each pick a state; any other value only updates the view
        // count and cover.
        if (liveRoomModel.getPublish_status() == 0) {
            int diffStartTime = liveRoomModel.getDiffStartTime();
            // For diffStartTime 30000 the reload prompt appears at once; for 120000 the large
            // start-time state 9 is shown and the prompt is posted 120000 ms later.
            if (diffStartTime < 60 * 1000) {
                mStatesPageLayout.show(1,
                        mLiveRoomModel.getStartTimeStr(),
                        getString(R.string.click_load_live),
                        mOnClickNotStartReloadListener);
            } else {
                //9 时间改成大字
                mStatesPageLayout.show(9, mLiveRoomModel.getStartTimeStr(), null, null);
                // Once the delay of diffStartTime milliseconds has passed, the scheduled start
                // time is reached and the page switches to the reload prompt. The runnable is
                // never removed; it does nothing if the fragment is no longer added.
                mStatesPageLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded()) {
                            return;
                        }
                        mStatesPageLayout.show(1,
                                mLiveRoomModel.getStartTimeStr(),
                                getString(R.string.click_load_live),
                                mOnClickNotStartReloadListener);
                    }
                }, diffStartTime);
            }
        } else if (liveRoomModel.getPublish_status() == 3) {
            mStatesPageLayout.show(6,
                    getString(R.string.live_pause),
                    getString(R.string.click_load_live),
                    mOnClickReloadListener);
        } else if (liveRoomModel.getPublish_status() == 2) {
            mStatesPageLayout.show(2);
        } else if (liveRoomModel.getPublish_status() == 1) {
            // Only a live room starts playback from here; the other statuses only change the
            // status page.
            setPlayLive();
        }
    }


    public void setSimpleRoomModel(LiveSimpleRoomModel liveSimpleRoomModel) {
        // Unlike setLiveRoomModel, this also returns when the fragment is not added, since the
        // branches call getString.
        if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
            return;
        }
        String streamStatus = liveSimpleRoomModel.getStreamStatus();
        Log.d(TAG, "setSimpleRoomModel status = " + streamStatus);
        // streamStatus must not be null; an unknown value changes nothing.
        if (streamStatus.equals("not_start")) {
            // Reads the start time from the stored full model, so setLiveRoomModel must have run
            // first; no delayed switch is posted in this path.
            int diffStartTime = mLiveRoomModel.getDiffStartTime();
            if (diffStartTime < 60 * 1000) {
                mStatesPageLayout.show(1,
                        mLiveRoomModel.getStartTimeStr(),
                        getString(R.string.click_load_live),
                        mOnClickNotStartReloadListener);
            } else {
                //9 时间改成大字
                mStatesPageLayout.show(9, mLiveRoomModel.getStartTimeStr(), null, null);
            }
        } else if (streamStatus.equals("streaming")) {
            if (mLiveRoomModel != null) {
                // Playback is not restarted when the stream is already playing.
                if (!mPLVideoTextureView.isPlaying()) {
                    setPlayLive();
                }
            }
        } else if (streamStatus.equals("stuttering") || streamStatus.equals("pause")) {
            // Reports the pause before stopping playback; the report happens only if the status
            // was streaming.
            createLiveStopStatus();
            mStatesPageLayout.show(6,
                    getString(R.string.live_pause),
                    getString(R.string.click_load_live),
                    mOnClickReloadListener);
            if (mPLVideoTextureView.isPlaying()) {
                mPLVideoTextureView.stopPlayback();
            }
        } else if (streamStatus.equals("stopped")) {
            // Type "2" marks the end caused by the stream stopping, as opposed to the "1" sent
            // from onStop.
            createLiveEndStatus("2");
            mStatesPageLayout.show(2);
            if (mPLVideoTextureView.isPlaying()) {
                mPLVideoTextureView.stopPlayback();
            }
        }

    }

    /**
     * Both reload listeners show a waiting state and ask the hosting activity for room info with
     * no delay; they differ only in the state shown, 8 or 11.
     */
    View.OnClickListener mOnClickReloadListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mStatesPageLayout.show(8);
            requestSimpleRoomInfo(0);
        }
    };
    View.OnClickListener mOnClickNotStartReloadListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mStatesPageLayout.show(11);
            requestSimpleRoomInfo(0);
        }
    };

    public void showLoading() {
        mStatesPageLayout.show(8);
    }

    public void showNetWorkError() {
        mStatesPageLayout.show(7,
                getString(R.string.live_network_error),
                getString(R.string.click_retry),
                mOnClickReloadListener);
    }

    public void showNoWifiDialog() {
        // The dialog is built once and kept; later calls only show it again when it is not already
        // showing, and it cannot be dismissed with back.
        if (null == mNotWifiDialog) {
            mNotWifiDialog = AHCustomDialog.showOKAndCancelDialog(getActivity(), "", this.getString(R.string.net_not_wifi),
                    getString(R.string.confirm), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Confirming sets the static flag so that later playStart calls skip
                            // the prompt and play directly.
                            isIgnoreWifiDialog = true;
                            playLiveSetPath();
                        }

                    }, getActivity().getString(R.string.cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancelling leaves playback stopped and shows the network error page
                            // with a retry button.
                            showNetWorkError();
                        }

                    });
            mNotWifiDialog.setCancelable(false);
        } else if (!mNotWifiDialog.isShowing()) {
            mNotWifiDialog.show();
        }
    }

    public boolean isShowNoWifiDialog() {
        // True only on a live connection that is not Wi-Fi and that the user has not yet accepted;
        // with no network at all it is false and playback is tried directly.
        if (!NetUtil.isWifi()               //非wifi
                && NetUtil.CheckNetState()     //有网络
                && !isIgnoreWifiDialog          //此次访问没忽略
                ) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * 播放前提示，判断网络状态
     */
    private void playStart() {
        if (isShowNoWifiDialog()) {
            //弹提示框 showNoWifiDialog中一个弹框点击确认以后调用playLiveSetPath(无需播放过程中再次提示)
            showNoWifiDialog();
        } else {
            playLiveSetPath();
        }
    }

    public void setPlayLive() {
        // The path is set before the Wi-Fi check, and playLiveSetPath sets it again just before
        // start; both read mLiveRoomModel, which must be set.
        mPLVideoTextureView.setVideoPath(mLiveRoomModel.getLiveUrl());
        playStart();
    }

    public void playLiveSetPath() {
        mPLVideoTextureView.setVideoPath(mLiveRoomModel.getLiveUrl());
        // State 3 is shown while the player starts; the player's info callback with what 3 later
        // switches it to state 5.
        mStatesPageLayout.show(3);
        mPLVideoTextureView.start();
    }


    @Override
    public void onStart() {
        super.onStart();
        if (mLiveRoomModel != null) {
            // Coming back to the foreground restarts the stream unless the room's publish status
            // is 2; before any model arrives nothing happens.
            if (!mPLVideoTextureView.isPlaying() && mLiveRoomModel.getPublish_status() != 2) {
                setPlayLive();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Reports an end of type "1" only if the status was streaming, then stops playback whether
        // or not it was playing.
        createLiveEndStatus("1");
        if (mPLVideoTextureView != null) {
            mPLVideoTextureView.stopPlayback();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    private void requestSimpleRoomInfo(int delay) {
        // Room info requests are delegated to the activity; with any other host the reload does
        // nothing.
        if (getActivity() instanceof LivingActivity) {
            LivingActivity livingActivity = (LivingActivity) (getActivity());
            livingActivity.requestSimpleRoomInfo(delay);
        }
    }

    public void startFullScreenLive() {
        // The room id and view count are formatted into the deep link as they are; the stream
        // URL is URL-encoded.
        String strUri = "autohomeinside://fullscreenliving?roomid=%s&videopath=%s&peoplecount=%s";
        strUri = String.format(strUri, mLiveRoomModel.getId(), Uri.encode(mLiveRoomModel.getLiveUrl()), mLiveRoomModel.getView_count());
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(strUri);
        intent.setData(content_url);
        startActivity(intent);
    }

    public void printLog(String log) {
        Log.i(TAG, log);
    }

    private PLMediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener = new PLMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(PLMediaPlayer plMediaPlayer, int i) {
        }
    };

    private PLMediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener = new PLMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(PLMediaPlayer plMediaPlayer, int w, int h) {
            Log.i(TAG, "player onVideoSizeChanged w=" + w + "h=" + h);
            // Size events after the fragment is detached, with non-positive dimensions, or
            // repeating the last size are ignored.
            if (!isAdded()) return;
            if (w <= 0 || h <= 0) {
                return;
            }
            if (mVideoWidth == w && mVideoHeight == h) {
                // already resize
                return;
            }
            // resize
            int screenWidth = ScreenUtils.getScreenWidth(getActivity());
            // Keeps the stream's aspect at full screen width; a 640 by 360 stream on a 1080-wide
            // screen gives 1080 * 360 / 640 = 607.
            int videoViewHeight = screenWidth * h / w;
            getView().getLayoutParams().height = videoViewHeight;
            getView().getLayoutParams().width = screenWidth;
            mVideoViewWidth = screenWidth;
            mVideoViewHeight = videoViewHeight;

            mVideoWidth = w;
            mVideoHeight = h;
        }
    };

    /**
     * Returns the computed view size, not the stream's own size stored in mVideoWidth.
     */
    public int getVideoWidth() {
        return mVideoViewWidth;
    }

    public int getVideoHeight() {
        return mVideoViewHeight;
    }

    private PLMediaPlayer.OnPreparedListener mOnPreparedListener = new PLMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(PLMediaPlayer plMediaPlayer) {
            Log.i(TAG, "player onPrepared");
        }
    };

    private PLMediaPlayer.OnInfoListener mOnInfoListener = new PLMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(PLMediaPlayer plMediaPlayer, int what, int extra) {
            Log.i(TAG, "player onInfo what=" + what + "  extra=" + extra);
            // Buffering start reports a pause and buffering end reports streaming again, so a
            // stall moves the status from streaming to pause and back.
            switch (what) {
                case PLMediaPlayer.MEDIA_INFO_BUFFERING_START:
                    createLiveStopStatus();
                    break;
                case PLMediaPlayer.MEDIA_INFO_BUFFERING_END:
                    createLiveStartClick();
                    break;
                case 3:
                    //开播
                    createLiveStartClick();
                    mStatesPageLayout.show(5);
                    break;
            }
            // Returning false leaves the event open to any other handling by the player.
            return false;
        }
    };

    private PLMediaPlayer.OnCompletionListener mOnCompletionListener = new PLMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(PLMediaPlayer plMediaPlayer) {
            printLog("player Completed !");
            //此时播放时间为直播 并且房间状态为直播
            if (mLiveRoomModel.getPublish_status() == 1) {
                mIsPalyError = true;
                mStatesPageLayout.show(3);
                requestSimpleRoomInfo(0);
            }
        }
    };

    private PLMediaPlayer.OnErrorListener mOnErrorListener = new PLMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(PLMediaPlayer mp, int errorCode) {
            // Every code, including -1, which logs nothing, falls through to the same retry below.
            mIsPalyError = true;
            switch (errorCode) {
                case PLMediaPlayer.ERROR_CODE_INVALID_URI:
                    printLog("Invalid URL !");
                    break;
                case PLMediaPlayer.ERROR_CODE_404_NOT_FOUND:
                    printLog("404 resource not found !");
                    break;
                case PLMediaPlayer.ERROR_CODE_CONNECTION_REFUSED:
                    printLog("Connection refused !");
                    break;
                case PLMediaPlayer.ERROR_CODE_CONNECTION_TIMEOUT:
                    printLog("Connection timeout !");
                    break;
                case PLMediaPlayer.ERROR_CODE_EMPTY_PLAYLIST:
                    printLog("Empty playlist !");
                    break;
                case PLMediaPlayer.ERROR_CODE_STREAM_DISCONNECTED:
                    printLog("Stream disconnected !");
                    break;
                case PLMediaPlayer.ERROR_CODE_IO_ERROR:
                    printLog("Network IO Error !");
                    break;
                case PLMediaPlayer.ERROR_CODE_UNAUTHORIZED:
                    printLog("Unauthorized Error !");
                    break;
                case PLMediaPlayer.ERROR_CODE_PREPARE_TIMEOUT:
                    printLog("Prepare timeout !");
                    break;
                case PLMediaPlayer.ERROR_CODE_READ_FRAME_TIMEOUT:
                    printLog("Read frame timeout !");
                    break;
                case -1:
                    break;
                default:
                    printLog("unknown error !");
                    break;
            }
            //显示错误，重试
            mStatesPageLayout.show(3);
            requestSimpleRoomInfo(0);
            // Returning true marks the error as handled by this listener.
            return true;
        }
    };

    /**
     * Any status other than streaming, including not_start, leads to one start report; repeated
     * calls while streaming report nothing.
     */
    public void createLiveStartClick() {
        if (!mCurrentStatus.equals("streaming")) {
            mCurrentStatus = "streaming";
            if (getActivity() != null && getActivity() instanceof LivingActivity && isAdded()) {
                ((LivingActivity) getActivity()).createLiveStartClick();
            }
        }
    }

    /**
     * A pause is reported only from streaming, so it cannot follow a stop or another pause.
     */
    public void createLiveStopStatus() {
        if (mCurrentStatus.equals("streaming")) {
            mCurrentStatus = "pause";
            if (getActivity() != null && getActivity() instanceof LivingActivity && isAdded()) {
                ((LivingActivity) getActivity()).createLiveStopStatus();
            }
        }
    }

    /**
     * Also reports only from streaming, so onStop after a stopped stream or a pause sends no
     * second end report.
     */
    public void createLiveEndStatus(String typeId) {
        if (mCurrentStatus.equals("streaming")) {
            mCurrentStatus = "stopped";
            if (getActivity() != null && getActivity() instanceof LivingActivity && isAdded()) {
                ((LivingActivity) getActivity()).createLiveEndStatus(typeId);
            }
        }
    }


}
