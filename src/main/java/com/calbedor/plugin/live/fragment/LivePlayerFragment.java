/*
 * Plays the video for one live room, either a live stream or a replay, and keeps the on-screen
 * state in step with the room's status on the server. After the activity is created, initData asks
 * LivePlayerPresenter for the full room info, and the result comes back through the
 * mLivePlayerView callbacks into handleRoomInfo. handleRoomInfo picks a PlayStateView state, may
 * start playback, and may start polling. Polling is a single delayed Handler message that requests
 * the short room info; each response goes to handlerSimpleRoomInfo, or to checkErrorCause when a
 * player error is pending, and those handlers schedule the next poll. Player events from
 * LiveVideoView, state-button clicks, control-bar clicks and connectivity broadcasts all feed the
 * same shared fields (mPlayError, mPlayPosition, mVideoPath, mLiveStreaming, mUserPausePlay). The
 * resume, pause and destroy hooks start and stop the polling, the playback and the network
 * receiver.
 */
package com.calbedor.plugin.live.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.calbedor.commonlib.view.alert.AHCustomDialog;
import com.calbedor.plugin.live.LiveBaseFragment;
import com.calbedor.plugin.live.R;
import com.calbedor.plugin.live.core.presenter.LivePlayerPresenter;
import com.calbedor.plugin.live.core.view.LivePlayerView;
import com.calbedor.plugin.live.entity.LiveRoomModel;
import com.calbedor.plugin.live.entity.LiveSimpleRoomModel;
import com.calbedor.plugin.live.util.LiveNetUtil;
import com.calbedor.plugin.live.util.ScreenUtil;
import com.calbedor.plugin.live.widget.PictureView;
import com.calbedor.plugin.live.widget.newplayer.LiveControlBar;
import com.calbedor.plugin.live.widget.newplayer.LiveVideoView;
import com.calbedor.plugin.live.widget.newplayer.LogUtil;
import com.calbedor.plugin.live.widget.newplayer.OnLivePlayerListener;
import com.calbedor.plugin.live.widget.newplayer.PlayStateView;
import com.calbedor.plugin.live.widget.newplayer.ReplayControlBar;

public class LivePlayerFragment extends LiveBaseFragment {
    public static final String TAG = "LivePlayerFragment";

    /**
     * Stores the id under the "roomid" key, which onViewCreated reads back into mRoomId.
     */
    public static LivePlayerFragment get(String liveId) {
        LivePlayerFragment livePlayerFragment = new LivePlayerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("roomid", liveId);
        livePlayerFragment.setArguments(bundle);
        return livePlayerFragment;
    }

    private View mRootView;
    private LivePlayerPresenter mLivePlayerPresenter;
    /**
     * Used only when the fragment has no arguments bundle; a bundle without the "roomid" key makes
     * Bundle.getString return null, and that null is then sent to the presenter.
     */
    private String mRoomId = "6458";

    private LiveVideoView mVideoView;
    /**
     * Last address given to startPlayVideo; the retry paths (error button, complete button,
     * mobile-data dialog OK) replay it together with mLiveStreaming.
     */
    private String mVideoPath;
    /**
     * 直播封面图
     */
    private PictureView mVideoCover;
    /**
     * 播放状态视图
     */
    private PlayStateView mPlayStateView;

    private LiveControlBar mLiveControlBar;
    private ReplayControlBar mReplayControlBar;

    /**
     * Replay position read from mVideoView.getCurrentPosition() when a replay fails; onFirstFrame
     * seeks to it when it is above 0, and completion or the replay-from-complete button resets it
     * to 0.
     */
    private long mPlayPosition;
    /**
     * Set by the player's STATE_ERROR event and consumed (reset to false) by the next short-info
     * response, which then explains the error through checkErrorCause, or shows the error state if
     * the request failed.
     */
    private boolean mPlayError;
    /**
     * Whether the video was playing when the page paused without buffering; onActivityResume
     * starts playback again when it is true.
     */
    private boolean mExitIsPlaying;
    /**
     * True for a live stream, false for a replay; it chooses which control bar onFirstFrame shows
     * and is reused by every retry of startPlayVideo.
     */
    private boolean mLiveStreaming;

    /**
     * activity 页面是否正在前台运行
     */
    private boolean mActivityRunning = false;
    /**
     * Set by the control bars' pause actions; while it is true, onActivityResume does not restart
     * polling.
     */
    private boolean mUserPausePlay = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; onViewCreated keeps the returned root for initView.
        return inflater.inflate(R.layout.fragment_live_player, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Replaces the default room id with the one passed to get().
            mRoomId = bundle.getString("roomid");
        }
        // initView runs later, in onActivityCreated, and looks up its child views from this root.
        mRootView = view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must come first because initData sets a state on mPlayStateView, which initView
        // looks up; both run before onResume, which uses mLivePlayerPresenter and mVideoView.
        initView();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        onActivityResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        onActivityPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Polling is cancelled first so that no queued message calls the presenter after
        // onActivityDestroy has destroyed it; releaseVideoPlayer comes last, after stopPlayVideo
        // has run inside onActivityDestroy.
        stopLoopRequestSimpleRoomInfo();
        onActivityDestroy();
        releaseVideoPlayer();
    }


    /**
     * mActivityRunning must be true before playback can continue, because the STATE_PREPARED
     * handler only starts the video while the page is in front.
     */
    public void onActivityResume() {
        mActivityRunning = true;
        if (mExitIsPlaying) {
            restartPlayVideo();
        }
        // Polling restarts at once (delay 0) only for rooms the presenter says need polling, only
        // when the user has not paused, and not while an error is shown, which waits for a tap on
        // the state button.
        if (mLivePlayerPresenter.isNeedLoopRequest() && !mUserPausePlay && (mPlayStateView.getCurrentState() != PlayStateView.STATE_PLAY_ERROR)) {
            startLoopRequestSimpleRoomInfo(0);
        }

        // Paired with unRegisterNetworkChangeReceiver in onActivityPause, so the receiver is only
        // registered while the page is in front.
        registerNetworkChangeReceiver();
    }

    public void onActivityPause() {
        mActivityRunning = false;
        // A stream still buffering when the page leaves is stopped instead of paused, and the
        // error state is shown; a tap on the state button then starts it again from mVideoPath.
        if (mVideoView.isBuffering()) {
            mPlayStateView.setCurrentState(PlayStateView.STATE_PLAY_ERROR);
            stopPlayVideo();
        } else {
            // Recorded only in this branch, so resume restarts the video only if it was actually
            // playing.
            mExitIsPlaying = mVideoView.isPlaying();
            if (mExitIsPlaying) {
                pausePlayVideo();
            }
        }
        // Polling would otherwise keep changing the player in the background; onActivityResume
        // restarts it under the same presenter check.
        if (mLivePlayerPresenter.isNeedLoopRequest()) {
            stopLoopRequestSimpleRoomInfo();
        }

        unRegisterNetworkChangeReceiver();
    }

    public void onActivityDestroy() {
        // A control bar exists only if initVideoPlayer has run for that mode, so either one may
        // still be null here.
        if (mReplayControlBar != null) {
            mReplayControlBar.onDistroy();
        }
        if (mLiveControlBar != null) {
            mLiveControlBar.onDistroy();
        }
        if (mLivePlayerPresenter != null) {
            mLivePlayerPresenter.onDestroy();
        }
        stopPlayVideo();
    }

    private void registerNetworkChangeReceiver() {
        // getContext() is null once the fragment is detached, and registering is skipped then.
        if (getContext() != null) {
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            getContext().registerReceiver(mNetworkChangeReceiver, filter);
        }
    }

    private void unRegisterNetworkChangeReceiver() {
        if (getContext() != null) {
            getContext().unregisterReceiver(mNetworkChangeReceiver);
        }
    }

    /**
     * Reacts only while the video is playing, so a change to mobile data during playback pauses
     * the stream behind the confirmation dialog.
     */
    private BroadcastReceiver mNetworkChangeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter admits only this action; the check keeps the handler tied to connectivity
            // changes.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (mVideoView.isPlaying()) {
                    checkNetworkType();
                }
            }
        }
    };


    private void initView() {
        mVideoView = (LiveVideoView) mRootView.findViewById(R.id.live_video_view);
        mVideoCover = (PictureView) mRootView.findViewById(R.id.video_cover);
        mPlayStateView = (PlayStateView) mRootView.findViewById(R.id.player_status_view);

        // The state button's action depends on the state currently shown, so each branch reads
        // getCurrentState() and first switches to a loading or buffering state before acting.
        mPlayStateView.setOnButtonClickLisitener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayStateView.getCurrentState() == PlayStateView.STATE_LOAD_FAIL) {
                    //点击刷新
                    mPlayStateView.setCurrentState(PlayStateView.STATE_LOADING);
                    // LOAD_FAIL means the full room info never arrived, so the whole request is
                    // repeated rather than the short poll.
                    mLivePlayerPresenter.requestRoomInfo(mRoomId);
                } else if (mPlayStateView.getCurrentState() == PlayStateView.STATE_NO_START) {
                    //等待直播状态，点击开始监听
                    mPlayStateView.setCurrentState(PlayStateView.STATE_LOADING);
                    // For a room that has not started, polling starts at once instead of waiting
                    // for the server interval.
                    startLoopRequestSimpleRoomInfo(0);
                } else if (mPlayStateView.getCurrentState() == PlayStateView.STATE_PLAY_PAUSE) {
                    //直播暂停，点击后重新开始轮询
                    mPlayStateView.setCurrentState(PlayStateView.STATE_LOADING);
                    startLoopRequestSimpleRoomInfo(0);
                } else if (mPlayStateView.getCurrentState() == PlayStateView.STATE_PLAY_ERROR) {
                    //重新播放
                    mPlayStateView.setCurrentState(PlayStateView.STATE_BUFFERING);
                    // Replays the last address in the same mode; polling resumes only for rooms
                    // the presenter says need it.
                    startPlayVideo(mLiveStreaming, mVideoPath);
                    if (mLivePlayerPresenter.isNeedLoopRequest()) {
                        startLoopRequestSimpleRoomInfo(0);
                    }
                } else if (mPlayStateView.getCurrentState() == PlayStateView.STATE_PLAY_COMPLETE) {
                    mPlayStateView.setCurrentState(PlayStateView.STATE_BUFFERING);
                    // Reset before playing, so onFirstFrame does not seek back to an old position
                    // and the replay starts from the beginning.
                    mPlayPosition = 0;
                    startPlayVideo(mLiveStreaming, mVideoPath);
                }
            }
        });

        mVideoView.setOnLivePlayerListener(new OnLivePlayerListener() {
            @Override
            public void onVideoSizeChanged(int width, int height) {

            }

            @Override
            public void onFirstFrame() {
                /**
                 * 首个传出帧映射到视频图层或窗口。这标志着对用户可见的第一个视频帧的显示。
                 */
                hideVideoImage(200);
                // The matching bar was created by initVideoPlayer inside startPlayVideo, before
                // the path was set, so it exists by the first frame.
                if (mLiveStreaming) {
                    mLiveControlBar.showControlBar();
                } else {
                    mReplayControlBar.showControlBar();
                }
                //回播时从记录的播放位置开始播放
                if (mLivePlayerPresenter.isReplayStatus() && mPlayPosition > 0) {
                    // Only replays resume from the saved position; for example, a replay that
                    // failed at 30000 continues from 30000 after the user retries.
                    mVideoView.seekTo(mPlayPosition);
                }
            }

            @Override
            public void onBufferingUpdate(int percent) {

            }

            @Override
            public void onPlayStateChanged(int state) {
                switch (state) {
                    case LiveVideoView.STATE_ERROR:
                        // 播放失败
                        LogUtil.d("mUserPausePlay=" + mUserPausePlay + "   mPlayError=" + mPlayError);
                        // Marks the error so the next poll response is routed to checkErrorCause
                        // to find out why the video stopped.
                        mPlayError = true;
                        // A live room keeps the buffering state and polls at once; if the room
                        // still reports live, checkErrorCause falls into its last branch and shows
                        // PLAY_ERROR.
                        if (mLivePlayerPresenter.isLiveStatus()) {
                            mPlayStateView.setCurrentState(PlayStateView.STATE_BUFFERING);
                            startLoopRequestSimpleRoomInfo(0);
                        } else {
                            mPlayStateView.setCurrentState(PlayStateView.STATE_PLAY_ERROR);
                            // Only a positive position is saved, so a failure before any progress
                            // keeps the position saved earlier.
                            if (mVideoView.getCurrentPosition() > 0) {
                                mPlayPosition = mVideoView.getCurrentPosition();
                            }
                        }
                        // Runs in both branches, so the failed player is stopped before any retry
                        // calls setVideoPath again.
                        stopPlayVideo();
                        break;
                    case LiveVideoView.STATE_PREPARING:
                        mPlayStateView.setCurrentState(PlayStateView.STATE_BUFFERING);
                        break;
                    case LiveVideoView.STATE_PREPARED:
                        // A stream that becomes ready while the page is in the background is not
                        // started; the error state is shown instead, and the user restarts it from
                        // the state button.
                        if (mActivityRunning) {
                            mVideoView.start();
                        } else {
                            mPlayStateView.setCurrentState(PlayStateView.STATE_PLAY_ERROR);
                        }
                        break;
                    case LiveVideoView.STATE_PLAYING:
                        mVideoCover.setVisibility(View.GONE);
                        mPlayStateView.setCurrentState(PlayStateView.STATE_HIDE);
                        // Checked on every move to playing, so the mobile-data dialog can stop the
                        // stream right after it starts.
                        checkNetworkType();
                        break;
                    case LiveVideoView.STATE_BUFFERING_START:
                        mPlayStateView.setCurrentState(PlayStateView.STATE_BUFFERING);
                        break;
                    case LiveVideoView.STATE_BUFFERING_END:
                        mPlayStateView.setCurrentState(PlayStateView.STATE_HIDE);
                        break;
                    // The cover image comes back and the position is cleared, so the complete
                    // button's replay starts from 0.
                    case LiveVideoView.STATE_COMPLETED:
                        // 回播完成
                        mPlayPosition = 0;
                        mPlayStateView.setCurrentState(PlayStateView.STATE_PLAY_COMPLETE);
                        showVideoCover(mLivePlayerPresenter.getVideoCoverUrl());
                        break;

                    default:
                        break;
                }

            }
        });
    }

    private void initData() {
        // Loading is shown until onRequestRoomInfoSuccess or onRequestRoomInfoFail replaces it.
        mPlayStateView.setCurrentState(PlayStateView.STATE_LOADING);
        // The presenter reports every result through the mLivePlayerView callbacks defined below.
        mLivePlayerPresenter = new LivePlayerPresenter(getContext(), mLivePlayerView);
        mLivePlayerPresenter.requestRoomInfo(mRoomId);
    }

    /**
     * 显示图片封面
     *
     * @param url
     */
    private void showVideoCover(String url) {
        //加载图片
        mVideoCover.setImageUrl(url, new ColorDrawable(Color.BLACK));
        // Made visible after the image is set; the STATE_PLAYING handler hides it again.
        mVideoCover.setVisibility(View.VISIBLE);
    }

    /**
     * 顯示視頻圖像，默認黑色背景
     */
    private void showVideoImage(Bitmap bitmap) {
        // A null bitmap falls back to a black drawable, so an earlier image is replaced rather
        // than left on screen.
        if (bitmap != null) {
            mVideoCover.setImageBitmap(bitmap);
        } else {
            mVideoCover.setImageDrawable(new ColorDrawable(Color.BLACK));
        }
        mVideoCover.setVisibility(View.VISIBLE);
    }

    /**
     * 延迟隐藏视频图像
     */
    private void hideVideoImage(long delayTime) {
        // Posted on the view's own queue; onFirstFrame passes 200, so the cover stays up for 200
        // ms after the first frame.
        mVideoCover.postDelayed(new Runnable() {
            @Override
            public void run() {
                mVideoCover.setVisibility(View.GONE);
            }
        }, delayTime);
    }

    /**
     * 设置在线人数
     *
     * @param text
     */
    private void setOnlinePeopleCount(String text) {
        // The live bar is created only when a live stream starts, so counts arriving before that,
        // for example for a paused room, are not shown.
        if (mLiveControlBar != null) {
            mLiveControlBar.setOnlinePeopleCount(text);
        }
    }

    /**
     * 直播间信息回调
     */
    private LivePlayerView mLivePlayerView = new LivePlayerView() {

        @Override
        public void onRequestRoomInfoFail(String failInfo) {
            // The LOAD_FAIL state lets the state button repeat the full request.
            mPlayStateView.setCurrentState(PlayStateView.STATE_LOAD_FAIL);
        }

        @Override
        public void onRequestRoomInfoSuccess(LiveRoomModel liveRoomModel) {
            handleRoomInfo(liveRoomModel);
        }

        @Override
        public void onRequestSimpleRoomInfoFail(String failInfo) {
            // Three outcomes: a pending player error ends as PLAY_ERROR with polling stopped; a
            // connected device retries after 10 * 1000 = 10000 ms; an offline device stops both
            // video and polling.
            if (mPlayError) {
                mPlayError = false;
                mPlayStateView.setCurrentState(PlayStateView.STATE_PLAY_ERROR);
                stopLoopRequestSimpleRoomInfo();
            } else if (LiveNetUtil.isNetworkConnected(getContext())) {
                startLoopRequestSimpleRoomInfo(10 * 1000);
            } else {
                mPlayStateView.setCurrentState(PlayStateView.STATE_PLAY_ERROR);
                stopPlayVideo();
                stopLoopRequestSimpleRoomInfo();
            }
        }

        @Override
        public void onRequestSimpleRoomInfoSuccess(LiveSimpleRoomModel liveSimpleRoomModel) {
            // The error flag is cleared first, so only this one response is treated as an error
            // check and later polls go to handlerSimpleRoomInfo again.
            if (mPlayError) {
                mPlayError = false;
                checkErrorCause(liveSimpleRoomModel);
            } else {
                handlerSimpleRoomInfo(liveSimpleRoomModel);
            }
        }
    };

    /**
     * 解析完整直播间信息
     *
     * @param liveRoomModel
     */
    private void handleRoomInfo(LiveRoomModel liveRoomModel) {
        if (liveRoomModel != null) {
            // Stored before the status branches run, so the presenter holds the room data that
            // startPlayVideo and the control bars then use.
            mLivePlayerPresenter.setLiveRoomModel(liveRoomModel);
            if (liveRoomModel.isPreviewStatus()) {
                mPlayStateView.setCurrentState(PlayStateView.STATE_NO_START);
                // The server interval is multiplied by 1000 to get the Handler delay in
                // milliseconds; an interval of 5 gives 5000.
                startLoopRequestSimpleRoomInfo(liveRoomModel.getInterval_time() * 1000);
            } else if (liveRoomModel.isNoStartStatus()) {
                mPlayStateView.setCurrentState(PlayStateView.STATE_NO_START);
                startLoopRequestSimpleRoomInfo(liveRoomModel.getInterval_time() * 1000);
            } else if (liveRoomModel.isLivingStatus()) {
                mPlayStateView.setCurrentState(PlayStateView.STATE_BUFFERING);
                // Starts the live address with liveStreaming true, which creates the live control
                // bar, so the count set on the next line is shown.
                startPlayVideo(true, liveRoomModel.getLiveUrl());
                //设置在线人数
                setOnlinePeopleCount(liveRoomModel.getViewCountStr());
                startLoopRequestSimpleRoomInfo(liveRoomModel.getInterval_time() * 1000);
            } else if (liveRoomModel.isPauseStatus()) {
                mPlayStateView.setCurrentState(PlayStateView.STATE_PLAY_PAUSE);
                //设置在线人数
                setOnlinePeopleCount(liveRoomModel.getViewCountStr());
                startLoopRequestSimpleRoomInfo(liveRoomModel.getInterval_time() * 1000);
            } else if (liveRoomModel.isOverStatus()) {
                mPlayStateView.setCurrentState(PlayStateView.STATE_OVER);
                //设置在线人数
                setOnlinePeopleCount(liveRoomModel.getViewCountStr());
                // An ended room needs no more polling; the state stays OVER.
                stopLoopRequestSimpleRoomInfo();
            } else if (liveRoomModel.isReplayStatus()) {
                mPlayStateView.setCurrentState(PlayStateView.STATE_BUFFERING);
                // A replay plays the replay address with liveStreaming false and is not polled; a
                // status matching none of these branches leaves the LOADING state in place.
                startPlayVideo(false, liveRoomModel.getReplay_hdl_url());
                stopLoopRequestSimpleRoomInfo();
            }
        }
    }

    /**
     * 解析简洁直播间信息
     *
     * @param liveSimpleRoomModel
     */
    private void handlerSimpleRoomInfo(LiveSimpleRoomModel liveSimpleRoomModel) {
        // Same status chain as handleRoomInfo, but it works from the current playback, and a
        // status matching no branch schedules no further poll, so polling ends there.
        if (liveSimpleRoomModel != null) {
            if (liveSimpleRoomModel.isPreviewStatus()) {
                mPlayStateView.setCurrentState(PlayStateView.STATE_NO_START);
                startLoopRequestSimpleRoomInfo(liveSimpleRoomModel.getIntervalTime() * 1000);
            } else if (liveSimpleRoomModel.isNoStartStatus()) {
                mPlayStateView.setCurrentState(PlayStateView.STATE_NO_START);
                startLoopRequestSimpleRoomInfo(liveSimpleRoomModel.getIntervalTime() * 1000);
            } else if (liveSimpleRoomModel.isLivingStatus()) {
                        /* 直播中状态，如果既未播放、暂停也未缓冲，就需要重新加载视频流
                         */
                if (!mVideoView.isPaused() && !mVideoView.isPlaying() && !mVideoView.isBuffering()) {
                    // Runs only when the player is idle, so a stream the user paused, or one still
                    // buffering, is left alone while the room is live.
                    mPlayStateView.setCurrentState(PlayStateView.STATE_BUFFERING);
                    // Uses the address from the presenter rather than mVideoPath, so a live room
                    // that was idle starts from the live URL.
                    startPlayVideo(true, mLivePlayerPresenter.getLiveUrl());
                }

                //设置在线人数
                setOnlinePeopleCount(liveSimpleRoomModel.getViewCountStr());
                startLoopRequestSimpleRoomInfo(liveSimpleRoomModel.getIntervalTime() * 1000);
            } else if (liveSimpleRoomModel.isPauseStatus()) {
                //直播暂停状态，停止播放
                if (mVideoView.isPlaying()) {
                    mPlayStateView.setCurrentState(PlayStateView.STATE_PLAY_PAUSE);
                    // Playback is stopped only if it is actually playing; the pause state is shown
                    // either way.
                    stopPlayVideo();
                }
                mPlayStateView.setCurrentState(PlayStateView.STATE_PLAY_PAUSE);
                //设置在线人数
                setOnlinePeopleCount(liveSimpleRoomModel.getViewCountStr());
                startLoopRequestSimpleRoomInfo(liveSimpleRoomModel.getIntervalTime() * 1000);
            } else if (liveSimpleRoomModel.isOverStatus()) {
                mPlayStateView.setCurrentState(PlayStateView.STATE_OVER);
                //停止播放
                stopPlayVideo();
                setOnlinePeopleCount(liveSimpleRoomModel.getViewCountStr());
                stopLoopRequestSimpleRoomInfo();
            } else if (liveSimpleRoomModel.isReplayStatus()) {
                // A room that moved to replay during polling shows OVER here; the replay address
                // is only played from the full room info.
                mPlayStateView.setCurrentState(PlayStateView.STATE_OVER);
                //停止播放
                stopPlayVideo();
                stopLoopRequestSimpleRoomInfo();
            }
            // Recorded after the branches, so the presenter holds the status from the latest poll
            // for its later status checks.
            mLivePlayerPresenter.setLiveRoomStatus(liveSimpleRoomModel.getLiveRoomStatus());
        }
    }

    /**
     * 解析简洁直播间信息，显示错误原因
     *
     * @param liveSimpleRoomModel
     */
    private void checkErrorCause(LiveSimpleRoomModel liveSimpleRoomModel) {
        // Called only after a player error; there is no live branch, so a room that still reports
        // live falls into the last branch and shows PLAY_ERROR with polling stopped.
        if (liveSimpleRoomModel != null) {
            if (liveSimpleRoomModel.isPreviewStatus()) {
                mPlayStateView.setCurrentState(PlayStateView.STATE_NO_START);
                setOnlinePeopleCount(liveSimpleRoomModel.getViewCountStr());
                startLoopRequestSimpleRoomInfo(liveSimpleRoomModel.getIntervalTime() * 1000);
            } else if (liveSimpleRoomModel.isNoStartStatus()) {
                mPlayStateView.setCurrentState(PlayStateView.STATE_NO_START);
                setOnlinePeopleCount(liveSimpleRoomModel.getViewCountStr());
                startLoopRequestSimpleRoomInfo(liveSimpleRoomModel.getIntervalTime() * 1000);
            } else if (liveSimpleRoomModel.isPauseStatus()) {
                mPlayStateView.setCurrentState(PlayStateView.STATE_PLAY_PAUSE);
                setOnlinePeopleCount(liveSimpleRoomModel.getViewCountStr());
                startLoopRequestSimpleRoomInfo(liveSimpleRoomModel.getIntervalTime() * 1000);
            } else if (liveSimpleRoomModel.isOverStatus()) {
                mPlayStateView.setCurrentState(PlayStateView.STATE_OVER);
                setOnlinePeopleCount(liveSimpleRoomModel.getViewCountStr());
                stopLoopRequestSimpleRoomInfo();
            } else if (liveSimpleRoomModel.isReplayStatus()) {
                mPlayStateView.setCurrentState(PlayStateView.STATE_OVER);
                setOnlinePeopleCount(liveSimpleRoomModel.getViewCountStr());
                stopLoopRequestSimpleRoomInfo();
            } else {
                // Any status not handled above, live included, ends as a playback error that the
                // user must retry from the state button.
                mPlayStateView.setCurrentState(PlayStateView.STATE_PLAY_ERROR);
                stopLoopRequestSimpleRoomInfo();
            }
            mLivePlayerPresenter.setLiveRoomStatus(liveSimpleRoomModel.getLiveRoomStatus());
        }
    }

    /**
     * 初始化VideoPlayer
     *
     * @param liveStreaming true 直播；false 回播
     */
    private void initVideoPlayer(boolean liveStreaming) {
        if (liveStreaming) {
            // Built from inside startPlayVideo, before the path is set, so onFirstFrame can show
            // it.
            mLiveControlBar = new LiveControlBar(getContext());
            mLiveControlBar.setVideoCoverUrl(mLivePlayerPresenter.getVideoCoverUrl());
            mLiveControlBar.setOnUserControlListener(new LiveControlBar.OnUserControlListener() {
                @Override
                public void onClickStartPlay() {
                    // Clears the user-pause flag so onActivityResume may poll again, resumes the
                    // video, and polls at once to catch up on status changes.
                    mUserPausePlay = false;
                    restartPlayVideo();
                    startLoopRequestSimpleRoomInfo(0);
                }

                @Override
                public void onClickPausePlay() {
                    // Polling stops while the user has paused, so a poll does not restart a stream
                    // the user stopped.
                    mUserPausePlay = true;
                    pausePlayVideo();
                    stopLoopRequestSimpleRoomInfo();
                }
            });
            mVideoView.addPlayControlView(mLiveControlBar);
        } else {
            mReplayControlBar = new ReplayControlBar(getContext());
            mReplayControlBar.setVideoCoverUrl(mLivePlayerPresenter.getVideoCoverUrl());
            mReplayControlBar.setUserControlListener(new ReplayControlBar.OnUserControlListener() {
                @Override
                public void onClickStartOrPausePlay() {
                    // Toggles between playing and paused; in any other player state, such as
                    // buffering, the click does nothing.
                    if (mVideoView.isPlaying()) {
                        mUserPausePlay = true;
                        pausePlayVideo();
                    } else if (mVideoView.isPaused()) {
                        mUserPausePlay = false;
                        restartPlayVideo();
                    }
                }

                @Override
                public void onClickReplay() {
                    mVideoView.restart();
                }

                @Override
                public void onShowOrHideControlBar(boolean isShow) {
                }
            });
            mReplayControlBar.setOnPlayPositionListener(new ReplayControlBar.OnPlayPositionListener() {
                @Override
                public void onIntervalTime(long playerPosition, long duration) {

                }

                @Override
                public void onSeekTo(long position) {
                    // start() follows the seek, so a paused replay also plays on from the new
                    // position.
                    mVideoView.seekTo(position);
                    restartPlayVideo();
                }
            });

            // The style is set from the orientation at the moment the bar is created.
            int orientation = getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                mReplayControlBar.setPortraitStyle();
            } else {
                mReplayControlBar.setLandscapeStyle();
            }
            mVideoView.addPlayControlView(mReplayControlBar);
        }
    }

    /**
     * 开始播放视频
     *
     * @param liveStreaming true 直播；false 回播
     * @param videoPath     直播 / 回播地址
     */
    private void startPlayVideo(boolean liveStreaming, String videoPath) {
        // The mode and address are stored first so that later retries can replay them.
        this.mLiveStreaming = liveStreaming;
        this.mVideoPath = videoPath;
        // The control bar is created and added before the path is set, so it is in place before
        // any player event arrives.
        initVideoPlayer(liveStreaming);
        mVideoView.setVideoPath(liveStreaming, videoPath);
    }

    /**
     * 开始播放视频
     */
    private void restartPlayVideo() {
        mVideoView.start();
    }

    /**
     * 暂停播放视频
     */
    private void pausePlayVideo() {
        mVideoView.pause();
    }

    /**
     * 停止播放视频
     */
    private void stopPlayVideo() {
        // Stops the player in every room status.
        if (mLivePlayerPresenter.isPreviewStatus()) {
            mVideoView.stop();
        } else if (mLivePlayerPresenter.isLiveStatus()) {
            mVideoView.stop();
        } else {
            mVideoView.stop();
        }
    }

    /**
     * 销毁视频播放器
     */
    private void releaseVideoPlayer() {
        // Called only from onDestroy, after onActivityDestroy has stopped playback.
        mVideoView.releaseVideoPlayer();
    }


    /**
     * The only message this Handler acts on; any other what value is ignored.
     */
    private final int MSG_WHAT_REQUEST_SAMPLE_ROOM_INFO = 100;
    private final int MSG_WHAT_REQUEST_UPLOAD_LIVE_INFO = 101;

    /**
     * 轮询定时器
     */
    private Handler mLoopRequestHandler = new Handler() {
        // Each message sends one request; the loop only continues because the response handlers
        // call startLoopRequestSimpleRoomInfo again.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_WHAT_REQUEST_SAMPLE_ROOM_INFO:
                    mLivePlayerPresenter.requestSimpleRoomInfo(mRoomId);
                    break;
            }
        }
    };

    public void startLoopRequestSimpleRoomInfo(int delayMillis) {
        // Removing first keeps at most one poll queued; calling with 0 while a 5000 ms poll is
        // waiting replaces it with an immediate one.
        mLoopRequestHandler.removeMessages(MSG_WHAT_REQUEST_SAMPLE_ROOM_INFO);
        mLoopRequestHandler.sendEmptyMessageDelayed(MSG_WHAT_REQUEST_SAMPLE_ROOM_INFO, delayMillis);
    }

    public void stopLoopRequestSimpleRoomInfo() {
        // Only cancels a queued message; a request already sent still delivers its callback, and
        // that callback may schedule a new poll.
        mLoopRequestHandler.removeMessages(MSG_WHAT_REQUEST_SAMPLE_ROOM_INFO);
    }

    /**
     * 检查网络环境
     */
    private void checkNetworkType() {
        // Applies only on mobile data when the user has not yet agreed; agreeing once makes later
        // checks pass.
        if (LiveNetUtil.isMobileConnected(getContext()) && !LiveNetUtil.isAgreeNoWifiPlay()) {
            stopPlayVideo();
            if (mLivePlayerPresenter.isNeedLoopRequest()) {
                stopLoopRequestSimpleRoomInfo();
            }
            // The dialog is built only when none is open, so repeated broadcasts or playing events
            // do not stack dialogs.
            if (mMobileNetworkDialog == null) {
                mMobileNetworkDialog = new AHCustomDialog(getContext());
                Window dialogWindow = mMobileNetworkDialog.getWindow();
                int width = ScreenUtil.getMinScreenWidth(getContext());
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                // Uses 65% of the smaller screen width; for example, a width of 1080 gives a
                // dialog width of (int) 702.0 = 702.
                lp.width = (int) (width * 0.65f);
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                dialogWindow.setAttributes(lp);

                mMobileNetworkDialog.setMessage("你正在使用非WIFI网路，播放将会产生流量费用");
                // Not cancelable, so the dialog closes only through its two buttons and their
                // handlers always run.
                mMobileNetworkDialog.setCancelable(false);
                mMobileNetworkDialog.setOkBtnOnClickListener("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Stored before the restart, so the playing event of the new stream passes
                        // the next network check.
                        LiveNetUtil.setIsAgreeNoWifiPlay(true);
                        mPlayStateView.setCurrentState(PlayStateView.STATE_BUFFERING);
                        startPlayVideo(mLiveStreaming, mVideoPath);
                        if (mLivePlayerPresenter.isNeedLoopRequest()) {
                            startLoopRequestSimpleRoomInfo(0);
                        }
                    }
                });
                mMobileNetworkDialog.setCancelBtnOnClickListener("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Shows PLAY_ERROR; retrying from the state button starts the stream
                        // again, and the network check then shows the dialog again.
                        mPlayStateView.setCurrentState(PlayStateView.STATE_PLAY_ERROR);
                        stopPlayVideo();
                    }
                });
                mMobileNetworkDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Cleared when the dialog closes, so the next check can build and show a
                        // new one.
                        mMobileNetworkDialog = null;
                    }
                });
                mMobileNetworkDialog.show();
            }
        }
    }

    /**
     * Null whenever no mobile-data dialog is open.
     */
    AHCustomDialog mMobileNetworkDialog;

}
