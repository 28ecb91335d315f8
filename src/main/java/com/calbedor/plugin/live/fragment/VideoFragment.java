/*
 * Runs the video area of a live-room detail screen, driving a LiveVideoView through preview,
 * not-started, live, paused, over and replay room states. Room data arrives through setPlayData or
 * setRoomInfo, and periodic status results arrive through setSimpleRoomInfo; both decide whether
 * to play, stop, show a state overlay or keep polling via the host LiveDetailActivity. Player
 * callbacks, two gesture-aware control bars, the play list and event-bus messages feed back into
 * the same start, pause, stop and seek helpers. Those helpers also record play time and send
 * PVUtil events, with mCurrentStatus keeping start, pause and end events paired. onActivityCreated
 * must run initView before initData, and lifecycle callbacks own the timers, receiver and
 * event-bus registration.
 */
package com.calbedor.plugin.live.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.advertsdk.common.view.base.AdvertView;
import com.calbedor.aheventbus.AHEventBus;
import com.calbedor.aheventbus.Subscribe;
import com.calbedor.commonlib.tools.AHPadAdaptUtil;
import com.calbedor.commonlib.view.alert.AHCustomDialog;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.framework.core.PluginContext;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.plugin.live.LiveBaseFragment;
import com.calbedor.plugin.live.R;
import com.calbedor.plugin.live.activity.LiveDetailActivity;
import com.calbedor.plugin.live.adapter.LivePlayListAdapter;
import com.calbedor.plugin.live.advert.holder.DanmuAdvertHolder;
import com.calbedor.plugin.live.advert.model.DanmuAdvertModel;
import com.calbedor.plugin.live.chatroom.message.ChatMessage;
import com.calbedor.plugin.live.chatroom.message.GiftMessage;
import com.calbedor.plugin.live.chatroom.message.RouteMessage;
import com.calbedor.plugin.live.constant.AppConfig;
import com.calbedor.plugin.live.core.presenter.DanmakuPresenter;
import com.calbedor.plugin.live.core.presenter.VideoPlayerPresenter;
import com.calbedor.plugin.live.core.view.VideoPlayerView;
import com.calbedor.plugin.live.entity.LikeImageModel;
import com.calbedor.plugin.live.entity.LivePlayListEvent;
import com.calbedor.plugin.live.entity.LiveRoomModel;
import com.calbedor.plugin.live.entity.LiveRoomStatus;
import com.calbedor.plugin.live.entity.LiveRoomSubscribeEvent;
import com.calbedor.plugin.live.entity.LiveSimpleRoomModel;
import com.calbedor.plugin.live.entity.PlayDataModel;
import com.calbedor.plugin.live.util.LiveNetUtil;
import com.calbedor.plugin.live.util.PVUtil;
import com.calbedor.plugin.live.util.ScreenBrightnessUtil;
import com.calbedor.plugin.live.util.ScreenUtil;
import com.calbedor.plugin.live.util.SystemUtil;
import com.calbedor.plugin.live.util.VolumeUtil;
import com.calbedor.plugin.live.widget.AHBottomDialog;
import com.calbedor.plugin.live.widget.GiftView;
import com.calbedor.plugin.live.widget.LivePraiseView;
import com.calbedor.plugin.live.widget.PictureView;
import com.calbedor.plugin.live.widget.PreviewCountDownView;
import com.calbedor.plugin.live.widget.TopControllerView;
import com.calbedor.plugin.live.widget.newplayer.CustomLiveControlBar;
import com.calbedor.plugin.live.widget.newplayer.CustomReplayControlBar;
import com.calbedor.plugin.live.widget.newplayer.LiveVideoView;
import com.calbedor.plugin.live.widget.newplayer.OnLivePlayerListener;
import com.calbedor.plugin.live.widget.newplayer.PlayStateView;

import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.ui.widget.DanmakuView;

/**
 * Most actions that need the host (polling, rotation, comments, likes) go through
 * getLiveDetailActivity and do nothing when the fragment is attached to any other activity or
 * none.
 */
public class VideoFragment extends LiveBaseFragment
{
    private String TAG = VideoFragment.class.getSimpleName();
    /**
     * Initial play description. It is either injected by setPlayData before the views exist or
     * built by setRoomInfo when still null. reset clears it so the next setRoomInfo rebuilds it
     * and starts playback again.
     */
    private PlayDataModel mPlayDataModel;

    /**
     * Target view of mDanmakuPresenter, which adds, hides, pauses and clears the scrolling
     * comments on it.
     */
    private DanmakuView mDanmakuView;
    private DanmakuPresenter mDanmakuPresenter;
    
    /**
     * View holder handed to mDanmuAdvertView in initView; it renders the advert item bound in
     * setDanmuAdvertData.
     */
    private DanmuAdvertHolder mDanmuAdvertHolder;
    /**
     * Advert overlay that slides across the video when the advert model returns an item.
     */
    private AdvertView mDanmuAdvertView;
    /**
     * Created in startDanmuAdvertTimer and cancelled and nulled in stopDanmuAdvertTimer, so it
     * exists only between onStart and onStop.
     */
    private Timer mDanmuAdvertTimer;
    /**
     * 300000 ms is five minutes: the first advert request fires five minutes after onStart, and
     * another follows every five minutes until onStop.
     */
    private final int LOAD_DANMU_ADVERT_DELAY = 300000;
    private final int LOAD_DANMU_ADVERT_PERIOD = 300000;
    
    /**
     * Countdown view whose watch-preview button is routed through mPublicClickListener to
     * clickWatchPreviewButton.
     */
    private PreviewCountDownView mPreviewCountDownView;
    private GiftView mGiftView;
    /**
     * Cover image shown over the player while nothing is rendered; hideVideoImage hides it shortly
     * after the first frame or after buffering ends.
     */
    private PictureView mVideoCover;
    /**
     * Praise (like) view. Its counts go to the host activity, it is raised and lowered alongside
     * the control bar and comment dialog, and it is shown only in landscape for living or paused
     * rooms.
     */
    private LivePraiseView mPraiseView;
    /**
     * Player whose state callbacks are handled in initView; its isPlaying, isPaused and
     * isBuffering checks gate most decisions in this fragment.
     */
    private LiveVideoView mVideoView;
    /**
     * Overlay whose current state both drives what its button does and acts as a stored flag, for
     * example STATE_PLAY_ERROR blocks automatic restarts.
     */
    private PlayStateView mPlayStateView;
    /**
     * Control bar attached to the player for live streams; mCustomReplayControlBar is attached for
     * preview and replay. initVideoPlayer picks one per startPlayVideo call.
     */
    private CustomLiveControlBar mCustomLiveControlBar;
    private CustomReplayControlBar mCustomReplayControlBar;
    private TopControllerView mTopControllerView;
    private RecyclerView mPlayListRecyclerView;
    private TextView mVideoTitleView;
    /**
     * Last comment dialog returned by the presenter. It is kept so that pausing, rotating or
     * closing landscape can dismiss it.
     */
    private AHBottomDialog mSendDanmakuDialog;
    private VideoPlayerPresenter mVideoPlayerPresenter;
    /**
     * Created lazily on the first advert load and reused for later loads and for cancellation in
     * onDestroyView.
     */
    private DanmuAdvertModel mDanmuAdvertModel;
    
    private RelativeLayout mRootView;
    /**
     * Created in startPlayerStatePvTimer and cancelled in stopPlayerStatePvTimer.
     */
    private Timer mPlayerStatePvTimer;
    /**
     * 30000 ms: the player-state report first runs 30 seconds after onStart and then every 30
     * seconds.
     */
    private final int PLAYER_STATE_PV_DELAY = 30000;
    private final int PLAYER_STATE_PV_PERIOD = 30000;
    /**
     * Whether the video was playing when onActivityPause ran. onActivityResume restarts playback
     * only when this is true.
     */
    private boolean mExitIsPlaying = false;
    /**
     * Mode of the most recent startPlayVideo call with a non-empty path. It selects the control
     * bar, the comment-dialog type, the PV event names and whether play/pause also stops or starts
     * status polling.
     */
    private boolean mLiveStreaming = false;
    /**
     * Last non-empty path started. Error retry, replay-after-complete and the mobile-network
     * confirm button all restart from it.
     */
    private String mVideoPath;
    /**
     * Set when the player reports an error. While set, setSimpleRoomInfo takes its error branch.
     * It is cleared by the error-state retry button and by setSimpleRoomInfoFail.
     */
    private boolean mPlayError = false;
    /**
     * Mirrors the replay bar's lock button. While locked, rotation is disabled and the end of a
     * preview or replay does not leave landscape.
     */
    private boolean mIsLockScreen = false;

    /**
     * At most one mobile-network warning exists at a time; it is nulled on dismiss so a later
     * checkNetworkType can create a fresh one.
     */
    AHCustomDialog mMobileNetworkDialog;
    
    /**
     * True after the user pauses through a button or double tap. It stops dialog dismissal from
     * auto-resuming and stops non-preview polling in isNeedLoopRequest. Every start, restart or
     * replay clears it.
     */
    private boolean mUserPausePlay = false;
    
    /**
     * When true, the next loadVideoDanmaku re-sends the room and sub-video models and requests
     * comments as a first load. It is set again after a seek, a play-list switch and reset.
     */
    private boolean mDanmuFirstLoad = true;
    /**
     * True between onActivityPause and onActivityResume. Comment-dialog dismissal never resumes
     * playback while it is set.
     */
    private boolean mFragmentPause = false;
    /**
     * True only between onActivityResume and onActivityPause. A player that becomes prepared
     * outside that window is not started.
     */
    private boolean mActivityRunning = false;
    /**
     * Set when a comment is sent so the following dialog dismissal resumes a preview or replay
     * even if the user had paused it. Cleared on every dismissal.
     */
    private boolean mIsClickSendDanmakuButton = false;
    
    /**
     * Becomes true at the first rendered frame and gates the periodic player-state report. reset
     * clears it.
     */
    private boolean mIsCanUploadPlayerStatePv;
    
    /**
     * Start in epoch ms of the current play interval, with 0 meaning none is open. uploadPlayTime
     * reports now minus this value and sets it back to 0.
     */
    private long mPlayTime = 0;
    /**
     * Time the current path was started or restarted from the beginning, used to measure the delay
     * to the first frame.
     */
    private long mStartPlayTime = 0;
    /**
     * Time buffering began, used by endBuffering to report the stall length.
     */
    private long mStartKartunTime = 0;
    /**
     * Position in ms to return to for preview and replay. onFirstFrame seeks here when it is
     * positive; completion, a play-list switch and reset set it to 0.
     */
    private long mPlayPosition = 0;
    private Bitmap mCurrentFrame;
    /**
     * Index of the selected play-list entry, kept in step with LivePlayListEvent and read back
     * through getPlayListPosition.
     */
    private int mPlayListPosition = 0;
    /**
     * Last playback event reported. Start events fire only if the status is not already that
     * start, and pause or end events fire only from the matching start. For example, two
     * createLivePauseStatus calls in a row send one event, because the first moves the status to
     * "live_status_pause".
     */
    private String mCurrentStatus = "not_start";
    /**
     * Forwards the accumulated praise count to the host activity, which sends it as a like
     * message.
     */
    private LivePraiseView.OnPraiseCountListener mOnPraiseCountListener = new LivePraiseView.OnPraiseCountListener()
    {
        @Override
        public void onPraiseCount(int praiseCount)
        {
            LiveDetailActivity activity = getLiveDetailActivity();
            if (activity != null)
            {
                activity.sendLikeMessage(praiseCount);
            }
        }
    };
    /**
     * Reports a thumbs-up PV for taps and long presses, but only when the praise view says the
     * click limit was not applied.
     */
    private LivePraiseView.OnClickPraiseListener mOnClickPraiseListener = new LivePraiseView.OnClickPraiseListener()
    {

        @Override
        public void onClickPraise(boolean useLimit, int clickCount)
        {
            if (!useLimit)
            {
                PVUtil.streaming_thumbs_up_click(mVideoPlayerPresenter.getUserId(),
                        mVideoPlayerPresenter.getRoomId(), mVideoPlayerPresenter.getAnchorId(), "1");
            }
        }

        @Override
        public void onLongClickPraise(boolean useLimit, int clickCount)
        {
            if (!useLimit)
            {
                PVUtil.streaming_thumbs_up_click(mVideoPlayerPresenter.getUserId(),
                        mVideoPlayerPresenter.getRoomId(), mVideoPlayerPresenter.getAnchorId(), "1");
            }
        }

    };
    /**
     * Dispatches clicks from the top controller and the preview countdown by view id; other ids
     * are ignored.
     */
    private View.OnClickListener mPublicClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            int id = v.getId();
            switch (id)
            {
            case R.id.back_img:
                clickBackImage();
                break;
            case R.id.right_text:
                clickPlayListButton();
                break;
            case R.id.follow_btn:
                clickFollowButton();
                break;
            case R.id.watch_preview_btn:
                clickWatchPreviewButton();
                break;
            }
        }
    };

    /**
     * Callbacks the VideoPlayerPresenter uses to reach this fragment for the comment dialog,
     * replay-comment results, incoming danmaku and subscribe results.
     */
    private VideoPlayerView mVideoPlayerView = new VideoPlayerView()
    {
        @Override
        public void onShowDanmakuDialog(int reason)
        {
            // The praise view is raised while the dialog is open and lowered again in
            // onDismissDanmakuDialog.
            mPraiseView.up();
            // Reason 6 is the preview dialog and 4 is the replay dialog (see clickSendDanmaku).
            // These pause playback while the user types; the live dialog (reason 1) leaves the
            // stream running.
            if (reason == 6)
            {
                if (mVideoPlayerPresenter.isPreviewStatus() && mVideoView.isPlaying())
                {
                    pausePlayVideo();
                    createStopStatusPV();
                }
            } else if (reason == 4)
            {
                if (mVideoPlayerPresenter.isReplayStatus() && mVideoView.isPlaying())
                {
                    pausePlayVideo();
                    createStopStatusPV();
                }
            }
            
            
            // PV page type: "3" for preview, "1" for a live room that is not over, "2" for over or
            // replay. It stays "1" if no status matches.
            String pvType = "1";
            if (mVideoPlayerPresenter.isPreviewStatus())
            {
                pvType = "3";
            } else if (mVideoPlayerPresenter.isLiveStatus() && !mVideoPlayerPresenter.isOverStatus())
            {
                pvType = "1";
            } else if (mVideoPlayerPresenter.isOverStatus() || mVideoPlayerPresenter.isReplayStatus())
            {
                pvType = "2";
            }
            PVUtil.begin_streaming_comment_import_page_pv(mVideoPlayerPresenter.getUserId(),
                    mVideoPlayerPresenter.getAnchorId(), mVideoPlayerPresenter.getRoomId(), pvType);
        }

        @Override
        public void onDismissDanmakuDialog(int reason, String content)
        {
            // Saves the dialog text through the host so a draft survives, then decides whether to
            // resume playback.
            mPraiseView.down();
            LiveDetailActivity activity = getLiveDetailActivity();
            if (activity != null)
            {
                activity.saveCommentCache(reason, content);
            }
            if (reason == 6 || reason == 4)
            {
                // Resumes only a paused preview or replay, only while the fragment is not paused,
                // and only if the user had not paused it or has just sent a comment. Example: the
                // user pauses, opens the dialog and cancels, so it stays paused; if the user sends
                // instead, it resumes.
                if (mVideoView.isPaused()
                        && ((!mUserPausePlay || mIsClickSendDanmakuButton) && !mFragmentPause))
                {
                    restartPlayVideo();
                    createStartStatusPV();
                }
            }
            mIsClickSendDanmakuButton = false;
            
            // After the dialog closes, the PV for the page underneath is reported again. Its name
            // is chosen by room status, and replay adds sub-video and full-video flags.
            if (getActivity() != null)
            {
                if (mVideoPlayerPresenter.isPreviewStatus()
                        || mVideoPlayerPresenter.isNoStartStatus())
                {
                    PVUtil.begin_advance_notice_page_pv(mVideoPlayerPresenter.getUserId(),
                            mVideoPlayerPresenter.getAnchorId(),
                            mVideoPlayerPresenter.getRoomId());
                } else if (mVideoPlayerPresenter.isLivingStatus()
                        || mVideoPlayerPresenter.isPauseStatus()
                        || mVideoPlayerPresenter.isOverStatus())
                {
                    PVUtil.begin_live_streaming_full_page_pv(mVideoPlayerPresenter.getUserId(),
                            mVideoPlayerPresenter.getAnchorId(),
                            mVideoPlayerPresenter.getRoomId());
                } else if (mVideoPlayerPresenter.isReplayStatus())
                {
                    PVUtil.begin_over_sowing_page_full_pv(mVideoPlayerPresenter.getUserId(),
                            mVideoPlayerPresenter.getAnchorId(),
                            mVideoPlayerPresenter.getRoomId(),
                            mVideoPlayerPresenter.isHasSubVideo() ? "1" : "0",
                            mVideoPlayerPresenter.isFullVideo() ? "0" : "1");
                }
            }
        }

        @Override
        public void sendDanmaku(int reason, String content)
        {
            // Set before dispatching so the dismissal that follows can resume playback even after
            // a user pause.
            mIsClickSendDanmakuButton = true;
            // Live (1) and preview (6) comments go to the host activity. Replay comments (4) go
            // through the presenter with the current play position and whether the user is a room
            // admin.
            if (reason == 1)
            {
                LiveDetailActivity activity = getLiveDetailActivity();
                if (activity != null)
                {
                    activity.onSendComment(reason, content);
                }
            } else if (reason == 4)
            {
                mVideoPlayerPresenter.sendReplayDanmakuMessage(mVideoPlayerPresenter.getLiveSubRoomModel(), content, mVideoView.getCurrentPosition(), mVideoPlayerPresenter.getLiveRoomModel().getIs_admin() == 1 ? true : false);
            } else if (reason == 6)
            {
                LiveDetailActivity activity = getLiveDetailActivity();
                if (activity != null)
                {
                    activity.onSendComment(reason, content);
                }
            }
        }

        @Override
        public void sendReplayDanmuSuccess(String content)
        {
            // Clears the replay draft cache once sent. A failed send stores the text so the next
            // replay dialog opens with it, since clickSendDanmaku reads the same cache key.
            mVideoPlayerPresenter.saveMessageCache("cache_type_replay_danmu", "");

        }

        @Override
        public void sendReplayDanmuFail(String content)
        {
            mVideoPlayerPresenter.saveMessageCache("cache_type_replay_danmu", content);
        }

        @Override
        public void setProgress(long progress, long bufferingPercent, int arg2)
        {

        }

        @Override
        public void addDanmaku(ChatMessage message)
        {
            addDanmakuToScreen(message);
        }

        @Override
        public boolean isPortraitScreen()
        {
            return isPortrait();
        }

        @Override
        public void subscribeSuccess()
        {
            // Ignored if the presenter has no room model. Otherwise it broadcasts the new
            // subscription, updates the model flag and redraws the not-started overlay so its
            // button reflects the change.
            if (mVideoPlayerPresenter.getLiveRoomModel() != null)
            {
                AHEventBus.getDefault().post(new LiveRoomSubscribeEvent(
                        mVideoPlayerPresenter.getLiveRoomModel().getId(), true));
                mVideoPlayerPresenter.getLiveRoomModel().setHas_subscribed_start_live(true);
                mPlayStateView.setStateNoStart(mVideoPlayerPresenter.getLiveRoomModel()
                        .isHas_subscribed_start_live(), mVideoPlayerPresenter.getLiveRoomModel()
                        .getStartTimeStr());

                PVUtil.subscription_on_tab_status(mVideoPlayerPresenter.getUserId(),
                        mVideoPlayerPresenter.getRoomId(), mVideoPlayerPresenter.getAnchorId());
            }
        }

        @Override
        public void subscribeFail()
        {
            if (getActivity() != null)
            {
                // Shows a failure toast only while attached to an activity.
                AHCustomToast.makeTextShow(getActivity(), 2, "开启提醒失败");
            }
        }

        @Override
        public void cancelSubscribeSuccess()
        {
            // Mirror of subscribeSuccess for cancelling, without the subscription PV.
            if (mVideoPlayerPresenter.getLiveRoomModel() != null)
            {
                AHEventBus.getDefault().post(new LiveRoomSubscribeEvent(
                        mVideoPlayerPresenter.getLiveRoomModel().getId(), false));
                mVideoPlayerPresenter.getLiveRoomModel().setHas_subscribed_start_live(false);
                mPlayStateView.setStateNoStart(mVideoPlayerPresenter.getLiveRoomModel()
                        .isHas_subscribed_start_live(), mVideoPlayerPresenter.getLiveRoomModel()
                        .getStartTimeStr());
            }
        }

        @Override
        public void cancelSubscribeFail()
        {
            if (getActivity() != null)
            {
                AHCustomToast.makeTextShow(getActivity(), 2, "取消提醒失败");
            }
        }
    };
    
    
    /**
     * Registered in onActivityResume and unregistered in onActivityPause. On a connectivity change
     * while playing, it saves the position and re-checks whether mobile data may be used.
     */
    private BroadcastReceiver mNetworkChangeReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context arg0, Intent intent)
        {
            if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE"))
            {
                // Only acts while playing, so a paused or stopped player is not interrupted by
                // network changes.
                if (mVideoView.isPlaying())
                {
                    mPlayPosition = mVideoView.getCurrentPosition();
                    checkNetworkType();
                }
            }
        }
    };

    /**
     * Receives advert results from DanmuAdvertModel. Only the first slot's item is shown, and
     * empty or null results show nothing.
     */
    private DanmuAdvertModel.IAdvertSDKView mIAdvertSDKView = new DanmuAdvertModel.IAdvertSDKView()
    {

        @Override
        public void setAdvertData(SparseArray<AdvertItemBean> advertSlotItemList)
        {
            if (advertSlotItemList != null && advertSlotItemList.size() > 0)
            {
                AdvertItemBean itemBean = advertSlotItemList.valueAt(0);
                setDanmuAdvertData(itemBean);
            }
        }

        @Override
        public void setAdvertVisFuncData(SparseArray<AdvertItemBean> slotItem)
        {
            
        }
        
    };

    @Override
    public void onSkinChangedFragment()
    {
        
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState); 
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        // The root of this layout is cast to RelativeLayout in onViewCreated and resized by
        // setRootViewWH.
        return inflater.inflate(R.layout.fragment_live_video, null);
    }
    
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        
        mRootView = (RelativeLayout) view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        // initView must come before initData, because the presenters and setScreenOrientation use
        // the views found there.
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Timers and event-bus registration are paired with onStop, so no timer task or bus event
        // reaches a stopped fragment.
        startDanmuAdvertTimer();
        startPlayerStatePvTimer();
        registerEventBus(this);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        onActivityResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        onActivityPause();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        stopDanmuAdvertTimer();
        stopPlayerStatePvTimer();
        unregisterEventBus(this);
    }

    /**
     * Cancels a pending advert request and stops playback (which also reports open play time)
     * before the presenters and control bars are released.
     */
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        cancelAdvertData();
        stopPlayVideo();
        mVideoPlayerPresenter.onDestroy();
        mDanmakuPresenter.onDestroy();
        mCustomReplayControlBar.onDistroy();
        mCustomLiveControlBar.onDistroy();
        mPlayListRecyclerView = null;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }
    
    /**
     * Falls back to portrait when no LiveDetailActivity is attached.
     */
    public boolean isPortrait()
    {
        boolean isPortrait = true;
        LiveDetailActivity activity = getLiveDetailActivity();
        if (activity != null)
        {
            isPortrait = activity.isPortrait();
        }
        return isPortrait;
    }
    
    /**
     * Falls back to false when no LiveDetailActivity is attached, so isPortrait and isLandscape
     * agree in that case.
     */
    public boolean isLandscape()
    {
        boolean isLandscape = false;
        LiveDetailActivity activity = getLiveDetailActivity();
        if (activity != null)
        {
            isLandscape = activity.isLandscape();
        }
        return isLandscape;
    }

    /**
     * The flags are updated first so that callbacks fired during the pause, such as the dialog
     * dismissal below, see the fragment as paused and do not resume.
     */
    private void onActivityPause()
    {
        mActivityRunning = false;
        mFragmentPause = true;
        if (isPlayListShowing())
        {
            hidePlayList();
        }
        if (isDanmakuDialogShowing()) {
            dismissDanmakuDialog();
        }
        // A buffering stream is stopped and marked as an error rather than paused, so returning to
        // the screen shows a retry button instead of silently resuming.
        if (mVideoView.isBuffering())
        {
            mPlayStateView.setCurrentState(PlayStateView.STATE_PLAY_ERROR);
            stopPlayVideo();
            createEndStatusPV(1);
        } else
        {
            // Remembered so onActivityResume restarts only what was playing; end reason 1 marks
            // leaving the page.
            mExitIsPlaying = mVideoView.isPlaying();
            if (mExitIsPlaying)
            {
                pausePlayVideo();
                createEndStatusPV(1);
            }
        }
        // Status polling and the connectivity receiver are both suspended while paused and
        // restored in onActivityResume.
        if (mVideoPlayerPresenter.isNeedLoopRequest())
        {
            stopLoopRequestStreamStatus();
        }
        unRegisterNetworkChangeReceiver();
    }

    private void onActivityResume()
    {
        mActivityRunning = true;
        mFragmentPause = false;
        // Re-applies the page brightness through the presenter, since gestures here set it per
        // page.
        mVideoPlayerPresenter.resetLivePageBrightness();
        if (mExitIsPlaying)
        {
            restartPlayVideo();
        }
        // A delay of 0 polls at once, so a room that changed state while in the background is
        // refreshed immediately.
        if (isNeedLoopRequest())
        {
            startLoopRequestStreamStatus(0);
        }
        registerNetworkChangeReceiver();
    }
    
    /**
     * Polling continues only if the presenter needs it, the overlay is not in the error state, and
     * the room is in preview or the user has not paused.
     */
    private boolean isNeedLoopRequest()
    {
        return mVideoPlayerPresenter.isNeedLoopRequest()
                && mPlayStateView.getCurrentState() != PlayStateView.STATE_PLAY_ERROR
                && (mVideoPlayerPresenter.isPreviewStatus() || !mUserPausePlay);
    }

    private void initView()
    {
        mPreviewCountDownView = (PreviewCountDownView) mRootView.findViewById(R.id.preview_countdown_view);
        mGiftView = (GiftView) mRootView.findViewById(R.id.giftview);
        // Gifts are shown only in landscape; setScreenOrientation applies the same rule on every
        // rotation.
        mGiftView.setVisibility(ScreenUtils.isPortrait(getActivity())? View.GONE : View.VISIBLE);
        mVideoView = (LiveVideoView) mRootView.findViewById(R.id.player_view);
        mVideoCover = (PictureView) mRootView.findViewById(R.id.video_cover);
        // The cast passes through Object to reach the DanmakuView type.
        mDanmakuView = (DanmakuView) (Object) mRootView.findViewById(R.id.player_danmaku);
        mTopControllerView = (TopControllerView) mRootView
                .findViewById(R.id.top_control_view);
        mPraiseView = (LivePraiseView) mRootView.findViewById(R.id.live_praise_view);
        mPlayStateView = (PlayStateView) mRootView.findViewById(R.id.play_state_view);
        mVideoTitleView = (TextView) mRootView.findViewById(R.id.video_title_view);
        mPlayListRecyclerView = (RecyclerView) mRootView
                .findViewById(R.id.play_list_recyclerview);
        // The play list scrolls vertically; scrollPlayListToPosition relies on this being a
        // LinearLayoutManager.
        mPlayListRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false));

        // The advert view gets its holder before anything is bound, then moves to the top of its
        // parent's drawing order so it appears above the video and danmaku.
        mDanmuAdvertView = (AdvertView) (Object) mRootView.findViewById(R.id.danmu_advertview);
        mDanmuAdvertHolder = new DanmuAdvertHolder(getActivity());
        mDanmuAdvertHolder.initView();
        mDanmuAdvertView.setViewHolder(mDanmuAdvertHolder);
        mDanmuAdvertView.bringToFront();

        mTopControllerView.setOnClickListener(mPublicClickListener);
        mPraiseView.setOnPraiseCountListener(mOnPraiseCountListener);
        mPraiseView.setOnClickPraiseListener(mOnClickPraiseListener);
        mPreviewCountDownView.setOnWatchPreviewButtonClickListener(mPublicClickListener);
        // What the overlay button does depends entirely on the overlay's current state, and
        // nothing happens without a room model.
        mPlayStateView.setOnButtonClickLisitener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mVideoPlayerPresenter.getLiveRoomModel() != null)
                {
                    // For not started and paused rooms, the button shows loading and polls at
                    // once; setSimpleRoomInfo then starts the stream if the room is living.
                    if (mPlayStateView.getCurrentState() == PlayStateView.STATE_NO_START)
                    {
                        setPlayState(PlayStateView.STATE_LOADING);
                        startLoopRequestStreamStatus(0);
                    } else if (mPlayStateView.getCurrentState() == PlayStateView.STATE_SUBSCRIBE_NO)
                    {
                        // The subscribe button toggles: in the "not subscribed" state it requests
                        // a subscription and logs the click, and in the "subscribed" state it
                        // cancels.
                        mVideoPlayerPresenter.requestSubscribe(mVideoPlayerPresenter.getRoomId());
                        PVUtil.subscription_on_click(mVideoPlayerPresenter.getUserId(),
                                mVideoPlayerPresenter.getRoomId(), mVideoPlayerPresenter.getAnchorId());
                    } else if (mPlayStateView.getCurrentState() == PlayStateView.STATE_SUBSCRIBE_YES)
                    {
                        mVideoPlayerPresenter.requestCancelSubscribe(mVideoPlayerPresenter.getRoomId());
                    } else if (mPlayStateView.getCurrentState() == PlayStateView.STATE_LOAD_FAIL)
                    {
                        // nothing to do in this state
                    } else if (mPlayStateView.getCurrentState() == PlayStateView.STATE_PLAY_PAUSE)
                    {
                        setPlayState(PlayStateView.STATE_LOADING);
                        startLoopRequestStreamStatus(0);
                    } else if (mPlayStateView.getCurrentState() == PlayStateView.STATE_PLAY_ERROR)
                    {
                        // Retry after an error. Preview and replay restart the saved path (preview
                        // also polls). Live only polls, and the living branch of setSimpleRoomInfo
                        // restarts the stream.
                        mPlayError = false;
                        if (mVideoPlayerPresenter.isPreviewStatus())
                        {
                            setPlayState(PlayStateView.STATE_LOADING);
                            startPlayVideo(mLiveStreaming, mVideoPath);
                            startLoopRequestStreamStatus(0);
                        } else if (mVideoPlayerPresenter.isLiveStatus())
                        {
                            setPlayState(PlayStateView.STATE_LOADING);
                            startLoopRequestStreamStatus(0);
                        } else if (mVideoPlayerPresenter.isReplayStatus())
                        {
                            setPlayState(PlayStateView.STATE_LOADING);
                            startPlayVideo(mLiveStreaming,
                                    mVideoPath);
                        }
                    } else if (mPlayStateView.getCurrentState() == PlayStateView.STATE_PLAY_COMPLETE)
                    {
                        // Only a preview that finished logs the replay-click PV.
                        if (mVideoPlayerPresenter.isPreviewStatus()) {
                            PVUtil.advance_notice_page_vcr_replay_click(mVideoPlayerPresenter.getUserId(), mVideoPlayerPresenter.getAnchorId(), mVideoPlayerPresenter.getRoomId(),
                                    mVideoPlayerPresenter.getCurrentVideoId(), PVUtil.getPvSessionId());
                        }
                        
                        // Dropping the saved position makes the replay start from 0 instead of
                        // seeking back on the first frame.
                        mCurrentFrame = null;
                        mPlayPosition = 0;
                        setPlayState(PlayStateView.STATE_LOADING);
                        startPlayVideo(mLiveStreaming,
                                mVideoPath);
                    } else if (mPlayStateView.getCurrentState() == PlayStateView.STATE_PREVIEW_COUNTDOWN)
                    {
                        // Starts the preview clip from the countdown overlay in non-live mode, so
                        // the replay control bar is attached.
                        startPlayVideo(false, mVideoPlayerPresenter.getPreviewUrl());
                    }
                }
            }
        });
        mVideoView.setOnLivePlayerListener(new OnLivePlayerListener()
        {
            @Override
            public void onVideoSizeChanged(int width, int height)
            {

            }

            @Override
            public void onFirstFrame()
            {
                setFirstFrame();
                // Returns to where a preview or replay stopped, for example after an error. Live
                // streams have no position to restore.
                if ((mVideoPlayerPresenter.isPreviewStatus() || mVideoPlayerPresenter.isReplayStatus())
                        && mPlayPosition > 0)
                {
                    seekTo(mPlayPosition);
                }
            }

            @Override
            public void onBufferingUpdate(int percent)
            {

            }

            @Override
            public void onPlayStateChanged(int state)
            {
                // Maps player states to UI: prepared starts playback if allowed, playing re-checks
                // the network, paused hides the overlay, and buffering, completion and errors go
                // to their handlers.
                switch (state)
                {
                    case LiveVideoView.STATE_PREPARED:
                        setPlayerPrepared();
                        break;
                    case LiveVideoView.STATE_PLAYING:
                        checkNetworkType();
                        break;
                    case LiveVideoView.STATE_PAUSED:
                        setPlayState(PlayStateView.STATE_HIDE);
                        break;
                    case LiveVideoView.STATE_BUFFERING_START: 
                        startBuffering();
                        break;
                    case LiveVideoView.STATE_BUFFERING_END:
                        endBuffering();
                        break;
                    case LiveVideoView.STATE_COMPLETED:
                        setPlayerCompletion();
                        break;
                    case LiveVideoView.STATE_ERROR:
                        setPlayerError();
                        break;
                 }
            }
        });

        // Control bar for live streams; it has no seek, and its gesture listener reports positions
        // as 0.
        mCustomLiveControlBar = new CustomLiveControlBar(getContext());
        mCustomLiveControlBar.setOnUserControlListener(new CustomLiveControlBar.OnUserControlListener()
        {
            @Override
            public void onClickStartOrPausePlay()
            {
                clickStartOrPause();
            }

            @Override
            public void onClickReplay()
            {
                replayVideo();
            }
            @Override
            public void onClickClearScreen()
            {
                clickClearScreen();
            }

            @Override
            public void onClickRotateScreen()
            {
                clickRotateScreen();
            }

            @Override
            public void onClickSendMessage()
            {
                // The bar is hidden before the comment dialog opens so it does not stay over the
                // video.
                mCustomLiveControlBar.setControlBarVisible(false);
                clickSendDanmaku();
            }

            @Override
            public void onClickShowGift()
            {
                clickGift();
            }

            @Override
            public void onShowOrHideControlBar(boolean isShow)
            {
                // The top controller follows the bar, and the praise view moves up or down with
                // it.
                showAndHideTopControllerView(isShow);

                if (isShow)
                {
                    mPraiseView.up();
                } else
                {
                    mPraiseView.down();
                }
            }

            @Override
            public void onSingleClick()
            {
            }

            @Override
            public void onDoubleClick()
            {
                // Double tap toggles play and pause except while buffering. liveVideoType is 3 for
                // preview, 1 for live and 2 for replay, and playOrPause is 2 for pause and 1 for
                // play, as sent in the PV.
                if (!mVideoView.isBuffering())
                {
                    int liveVideoType = 1;
                    if (mVideoPlayerPresenter.isPreviewStatus())
                    {
                        liveVideoType = 3;
                    } else if (mVideoPlayerPresenter.isLiveStatus())
                    {
                        liveVideoType = 1;
                    } else if (mVideoPlayerPresenter.isReplayStatus())
                    {
                        liveVideoType = 2;
                    }
                    if (mVideoView.isPlaying())
                    {
                        int playOrPause = 2;
                        createStreamingPausePlayClick(liveVideoType, playOrPause);
                        // Marking the pause as user-initiated stops dialog dismissal and resume
                        // polling from restarting it.
                        mUserPausePlay = true;
                        pausePlayVideo();
                        createStopStatusPV();
                    } else if(mVideoView.isPaused())
                    {
                        int playOrPause = 1;
                        createStreamingPausePlayClick(liveVideoType, playOrPause);
                        mUserPausePlay = false;
                        restartPlayVideo();
                        createStartStatusPV();
                    }
                }
            }

        });
        // Gestures only adjust volume and brightness for live streams; seeking is always refused.
        mCustomLiveControlBar.setOnGestureControlListener(new CustomLiveControlBar.OnGestureControlListener()
        {
            @Override
            public int getMaxVolume()
            {
                return VolumeUtil.getStreamMaxVolume(getActivity());
            }

            @Override
            public int getCurrentVolume()
            {
                return VolumeUtil.getStreamCurrentVolume(getActivity());
            }

            @Override
            public void onUpdateVolume(int volume)
            {
                VolumeUtil.setStreamVolume(getActivity(), volume);
            }

            @Override
            public int getMaxBrightness()
            {
                return ScreenBrightnessUtil.getMaxBrightness();
            }

            @Override
            public int getCurrentBrightness()
            {
                return mVideoPlayerPresenter.getCurrentBrightness(getActivity());
            }

            @Override
            public void onActionUpPlayPosition()
            {
                
            }

            @Override
            public void onUpdatePlayPosition(long position)
            {

            }

            @Override
            public void onUpdateBrightness(int brightnessValue)
            {
                mVideoPlayerPresenter.setScreenBrightness(getActivity(), brightnessValue);
            }

            @Override
            public void onActionUpBrightness()
            {
                PVUtil.over_sowing_video_brightness_status(mVideoPlayerPresenter.getUserId(), mVideoPlayerPresenter.getRoomId(), mVideoPlayerPresenter.getAnchorId(), mVideoPlayerPresenter.getCurrentVideoId());
            }

            @Override
            public void onActionUpVolume()
            {
                PVUtil.over_sowing_video_voice_status(mVideoPlayerPresenter.getUserId(), mVideoPlayerPresenter.getRoomId(), mVideoPlayerPresenter.getAnchorId(), mVideoPlayerPresenter.getCurrentVideoId());
            }

            @Override
            public boolean isCanControlBrightness()
            {
                // Brightness and volume gestures work only in landscape while playing without
                // buffering or while paused.
                return isLandscape() && ((mVideoView.isPlaying() && !mVideoView.isBuffering()) || mVideoView.isPaused());
            }

            @Override
            public boolean isCanControlVolume()
            {
                return isLandscape() && ((mVideoView.isPlaying() && !mVideoView.isBuffering()) || mVideoView.isPaused());
            }

            @Override
            public boolean isCanControlSeek()
            {
                return false;
            }

            @Override
            public long getCurrentPosition()
            {
                return 0;
            }

            @Override
            public long getDurtion()
            {
                return 0;
            }
        });
        
        // Control bar for preview and replay clips, with seeking, a play-list button and screen
        // lock.
        mCustomReplayControlBar = new CustomReplayControlBar(getContext());
        mCustomReplayControlBar.setOnPlayPositionListener(new CustomReplayControlBar.OnPlayPositionListener()
        {
            @Override
            public void onIntervalTime(long currentTime, long durationTime)
            {
                // Called on each progress tick. It loads comments for the current time and shows
                // the upcoming-video banner near the end.
                loadVideoDanmaku(currentTime);
                checkPreloadNextVideo(currentTime, durationTime);
            }

            @Override
            public void onSeekTo(long position)
            {
                seekTo(position);
            }
        });
        mCustomReplayControlBar.setUserControlListener(new CustomReplayControlBar.OnUserControlListener()
        {
            @Override
            public void onClickStartOrPausePlay()
            {
                clickStartOrPause();
            }

            @Override
            public void onClickReplay()
            {
                replayVideo();
            }

            @Override
            public void onClickClearDanmu()
            {
                clickClearScreen();
            }

            @Override
            public void onClickSendDanmu()
            {
                clickSendDanmaku();
            }

            @Override
            public void onClickRotateScreen()
            {
                clickRotateScreen();
            }

            @Override
            public void onClickLockScreen(boolean isLock)
            {
                clickLockScreenImg(isLock);
            }

            @Override
            public void onShowOrHideControlBar(boolean isShow)
            {
                showAndHideTopControllerView(isShow);
            }

            @Override
            public void onSingleClick()
            {
                if (isPlayListShowing())
                {
                    hidePlayList();
                }
            }

            @Override
            public void onDoubleClick()
            {
                // Same toggle rules and PV values as the live bar's double tap.
                if (!mVideoView.isBuffering())
                {
                    int liveVideoType = 1;
                    if (mVideoPlayerPresenter.isPreviewStatus())
                    {
                        liveVideoType = 3;
                    } else if (mVideoPlayerPresenter.isLiveStatus())
                    {
                        liveVideoType = 1;
                    } else if (mVideoPlayerPresenter.isReplayStatus())
                    {
                        liveVideoType = 2;
                    }
                    if (mVideoView.isPlaying())
                    {
                        int playOrPause = 2;
                        createStreamingPausePlayClick(liveVideoType, playOrPause);
                        mUserPausePlay = true;
                        pausePlayVideo();
                        createStopStatusPV();
                    } else if(mVideoView.isPaused())
                    {
                        int playOrPause = 1;
                        createStreamingPausePlayClick(liveVideoType, playOrPause);
                        mUserPausePlay = false;
                        restartPlayVideo();
                        createStartStatusPV();
                    }
                }
            }
        });
        // The replay bar also supports seek gestures, gated by isCanControlSeek and reported on
        // release.
        mCustomReplayControlBar.setOnGestureControlListener(new CustomReplayControlBar.OnGestureControlListener()
        {
            @Override
            public int getMaxVolume()
            {
                return VolumeUtil.getStreamMaxVolume(getActivity());
            }

            @Override
            public int getCurrentVolume()
            {
                return VolumeUtil.getStreamCurrentVolume(getActivity());
            }

            @Override
            public void onUpdateVolume(int volume)
            {
                VolumeUtil.setStreamVolume(getActivity(), volume);
            }

            @Override
            public int getMaxBrightness()
            {
                return ScreenBrightnessUtil.getMaxBrightness();
            }

            @Override
            public int getCurrentBrightness()
            {
                return mVideoPlayerPresenter.getCurrentBrightness(getActivity());
            }

            @Override
            public void onActionUpPlayPosition()
            {
                PVUtil.over_sowing_video_speed_bw_status(mVideoPlayerPresenter.getUserId(), mVideoPlayerPresenter.getRoomId(), mVideoPlayerPresenter.getAnchorId(), mVideoPlayerPresenter.getCurrentVideoId());
            }

            @Override
            public void onUpdatePlayPosition(long position)
            {
                // Seeking by gesture goes through seekTo, so paused playback resumes and comments
                // reload for the new time.
                seekTo(position);
            }

            @Override
            public void onUpdateBrightness(int brightnessValue)
            {
                mVideoPlayerPresenter.setScreenBrightness(getActivity(), brightnessValue);
            }

            @Override
            public void onActionUpBrightness()
            {
                PVUtil.over_sowing_video_brightness_status(mVideoPlayerPresenter.getUserId(), mVideoPlayerPresenter.getRoomId(), mVideoPlayerPresenter.getAnchorId(), mVideoPlayerPresenter.getCurrentVideoId());
            }

            @Override
            public void onActionUpVolume()
            {
                PVUtil.over_sowing_video_voice_status(mVideoPlayerPresenter.getUserId(), mVideoPlayerPresenter.getRoomId(), mVideoPlayerPresenter.getAnchorId(), mVideoPlayerPresenter.getCurrentVideoId());
            }

            @Override
            public boolean isCanControlBrightness()
            {
                return isLandscape() && ((mVideoView.isPlaying() && !mVideoView.isBuffering()) || mVideoView.isPaused());
            }

            @Override
            public boolean isCanControlVolume()
            {
                return isLandscape() && ((mVideoView.isPlaying() && !mVideoView.isBuffering()) || mVideoView.isPaused());
            }

            @Override
            public boolean isCanControlSeek()
            {
                // Seeking is allowed only for preview and replay clips, and only while playing
                // without buffering or while paused.
                return (mVideoPlayerPresenter.isPreviewStatus() || mVideoPlayerPresenter.isReplayStatus()) && ((mVideoView.isPlaying() && !mVideoView.isBuffering()) || mVideoView.isPaused());
            }

            @Override
            public long getCurrentPosition()
            {
                return mVideoView.getCurrentPosition();
            }

            @Override
            public long getDurtion()
            {
                return mVideoView.getDuration();
            }
        });
    }

    private void initData()
    {
        // Both presenters are built here, so any call that reaches them before onActivityCreated
        // would find them null.
        mVideoPlayerPresenter = new VideoPlayerPresenter(getActivity(), mVideoPlayerView);
        mDanmakuPresenter = new DanmakuPresenter(getActivity(), mDanmakuView);
        // Sizes the root and styles controls for the current orientation before anything plays.
        setScreenOrientation(ScreenUtils.isPortrait(getActivity()));
        
        // Starts from data injected by setPlayData, if any; otherwise setRoomInfo builds the model
        // later.
        playDataModel();
    }

    private void playDataModel()
    {
        // Does nothing without a model.
        if (mPlayDataModel != null)
        {
            // Values 0 to 3 select not started, living, over and paused by the branches below;
            // replay uses the model constant.
            int publishStatus = mPlayDataModel.getPublishStatus();
            if (publishStatus == 0)
            {
                // Not started: show the preview countdown if there is a preview clip, otherwise
                // the not-started overlay.
                if (mPlayDataModel.isHasPreviewVideo())
                {
                    setPreviewCountDown(mPlayDataModel.isHasPreviewVideo(), mVideoPlayerPresenter.getStartTime());
                } else
                {
                    setPlayState(PlayStateView.STATE_NO_START);
                }
                showVideoCover(mPlayDataModel.getVideoCover());
                // Every non-replay state polls the room status 10000 ms (10 s) later to pick up
                // changes.
                startLoopRequestStreamStatus(10000);
            } else if (publishStatus == 1)
            {
                showVideoCover(mPlayDataModel.getVideoCover());
                // Living: plays the path as a live stream.
                startPlayVideo(true, mPlayDataModel.getVideoPath());
                startLoopRequestStreamStatus(10000);
            } else if (publishStatus == 3)
            {
                // Paused and over only show their overlay and the cover, and keep polling.
                setPlayState(PlayStateView.STATE_PLAY_PAUSE);
                showVideoCover(mPlayDataModel.getVideoCover());
                startLoopRequestStreamStatus(10000);
            } else if (publishStatus == 2)
            {
                setPlayState(PlayStateView.STATE_OVER);
                showVideoCover(mPlayDataModel.getVideoCover());
                startLoopRequestStreamStatus(10000);
            } else if (publishStatus == LiveRoomModel.PUBLISH_STATUS_REPLAY)
            {
                // Replay plays the path as a non-live clip and does not poll.
                showVideoCover(mPlayDataModel.getVideoCover());
                startPlayVideo(false, mPlayDataModel.getVideoPath());
            }
        }
    }

    public void addGiftData(boolean isLiveRoom, GiftMessage giftMessage)
    {
        mGiftView.addGiftData(isLiveRoom, giftMessage);
    }
    
    /**
     * Sizes the root view for the orientation. Portrait uses the narrow screen side with a 16:9
     * height; for example, 1080 gives 1080*9/16 = 607 after integer division. Landscape fills long
     * side by short side.
     */
    private void setRootViewWH()
    {
        if (ScreenUtils.isPortrait(getActivity()))
        {
            int screenWidth = ScreenUtil.getMinScreenWidth(getContext());
            ViewGroup.LayoutParams lp = mRootView.getLayoutParams();
            lp.width = screenWidth;
            lp.height = screenWidth * 9 / 16;
        } else
        {
            ViewGroup.LayoutParams lp = mRootView.getLayoutParams();
            int screenWidth = ScreenUtil.getMaxScreenWidth(getContext());
            int screenHeight = ScreenUtil.getMinScreenWidth(getContext());
            lp.width = screenWidth;
            lp.height = screenHeight;
        }
    }
    
    public void setPlayData(PlayDataModel playDataModel)
    {
        mPlayDataModel = playDataModel;
    }

    /**
     * Ignored when detached or given null. Otherwise it pushes the room to both presenters and the
     * top bar, rebuilds the play list and danmaku visibility, and starts playback only when no
     * play model exists yet.
     */
    public void setRoomInfo(LiveRoomModel liveRoomModel)
    {
        if (!isAdded() || liveRoomModel == null)
        {
            return;
        }
        mVideoPlayerPresenter.setLiveRoomModel(liveRoomModel);
        mDanmakuPresenter.setLiveRoomModel(liveRoomModel);
        mTopControllerView.setLiveRoomInfo(liveRoomModel);
        setPlayListData(liveRoomModel);
        showOrHideDanmakuView();
        String roomId = String.valueOf(liveRoomModel.getId());
        int publishStatus = liveRoomModel.getPublish_status();
        String videoCover = liveRoomModel.getCover();
        String videoPath = "";
        boolean isHasPreviewVideo = false;
        // Only living and paused rooms get a live URL and replay gets its replay URL; not started,
        // preview and over leave the path empty, so startPlayVideo does nothing for them.
        if (liveRoomModel.isNoStartStatus())
        {
            videoPath = "";
            isHasPreviewVideo = liveRoomModel.isHasPreviewVideo();
        } else if (liveRoomModel.isPreviewStatus())
        {
            videoPath = "";
            isHasPreviewVideo = liveRoomModel.isHasPreviewVideo();
        } else if (liveRoomModel.isLivingStatus())
        {
            // The praise count is shown for living, paused and over rooms.
            videoPath = liveRoomModel.getLiveUrl();
            setPraiseCount(liveRoomModel.getApplause_count());
        } else if (liveRoomModel.isPauseStatus())
        {
            videoPath = liveRoomModel.getLiveUrl();
            setPraiseCount(liveRoomModel.getApplause_count());
        } else if (liveRoomModel.isOverStatus())
        {
            videoPath = "";
            setPraiseCount(liveRoomModel.getApplause_count());
        } else if (liveRoomModel.isReplayStatus())
        {
            videoPath = liveRoomModel.getReplay_hdl_url();
        }
        // An existing play model means playback was already set up, so a later room update only
        // refreshes the views above.
        if (mPlayDataModel == null)
        {
            mPlayDataModel = new PlayDataModel();
            // The id is turned into a string and parsed back to an int for the play model.
            mPlayDataModel.setRoomId(Integer.parseInt(roomId));
            mPlayDataModel.setVideoCover(videoCover);
            mPlayDataModel.setVideoPath(videoPath);
            mPlayDataModel.setPublishStatus(publishStatus);
            mPlayDataModel.setHasPreviewVideo(isHasPreviewVideo);
            setPlayData(mPlayDataModel);
            playDataModel();
        }
    }

    /**
     * Handles each room-status poll result. The interval from the server is in seconds and is
     * turned into ms for the next poll; for example, 5 becomes 5000. The room status is stored on
     * the presenter only at the end.
     */
    public void setSimpleRoomInfo(LiveSimpleRoomModel liveSimpleRoomModel)
    {
        if (!isAdded() || liveSimpleRoomModel == null){
            return;
        }
        // After a player error, the result decides what the error overlay becomes instead of
        // restarting playback.
        if(mPlayError)
        {
            // The room is not started yet, so the error gives way to the not-started overlay and
            // polling continues.
            if (liveSimpleRoomModel.isNoStartStatus())
            {
                setPlayState(PlayStateView.STATE_NO_START);
                setOnlinePeopleCount(liveSimpleRoomModel.getViewCountStr());
                startLoopRequestStreamStatus(liveSimpleRoomModel.getIntervalTime() * 1000);
            } else if (liveSimpleRoomModel.isPreviewStatus())
            {
                // A failed preview stays in the error state and polling stops; the user retries
                // with the overlay button.
                setPlayState(PlayStateView.STATE_PLAY_ERROR);
                setOnlinePeopleCount(liveSimpleRoomModel.getViewCountStr());
                stopLoopRequestStreamStatus();
            }else if (liveSimpleRoomModel.isPauseStatus())
            {
                // A paused room shows the paused overlay and keeps polling until the stream
                // returns.
                setPlayState(PlayStateView.STATE_PLAY_PAUSE);
                startLoopRequestStreamStatus(liveSimpleRoomModel.getIntervalTime() * 1000);
            }else if (liveSimpleRoomModel.isOverStatus())
            {
                // Over and replay both show the over overlay and leave landscape. Only over keeps
                // polling.
                setPlayState(PlayStateView.STATE_OVER);
                setOnlinePeopleCount(liveSimpleRoomModel.getViewCountStr());
                liveStopUpdateUI();
                startLoopRequestStreamStatus(liveSimpleRoomModel.getIntervalTime() * 1000);
            } else if (liveSimpleRoomModel.isReplayStatus())
            {
                setPlayState(PlayStateView.STATE_OVER);
                liveStopUpdateUI();
                stopLoopRequestStreamStatus();
            }else {
                // Any other status keeps the error and stops polling.
                setPlayState(PlayStateView.STATE_PLAY_ERROR);
                stopLoopRequestStreamStatus();
            }
        }else {
            // Normal path: the player has not failed since the last retry.
            if (liveSimpleRoomModel.isNoStartStatus())
            {
                // Redraws the not-started overlay from the full room model's subscription flag and
                // start time.
                setPlayStateForNoStart(
                        mVideoPlayerPresenter.getLiveRoomModel().isHas_subscribed_start_live(),
                        mVideoPlayerPresenter.getLiveRoomModel().getStartTimeStr());
                startLoopRequestStreamStatus(liveSimpleRoomModel.getIntervalTime() * 1000);
            } else if (liveSimpleRoomModel.isPreviewStatus())
            {
                // The countdown replaces only the loading overlay, so a preview that is already
                // playing or showing another state is left alone.
                if (mPlayStateView.getCurrentState() == PlayStateView.STATE_LOADING)
                {
                    setPreviewCountDown(
                            true,
                            mVideoPlayerPresenter.getStartTime());
                }
                startLoopRequestStreamStatus(liveSimpleRoomModel.getIntervalTime() * 1000);
            } else if (liveSimpleRoomModel.isLivingStatus())
            {
                // The room went live while a preview was shown: stop the preview with end reason 2
                // and forget its position before switching to the stream.
                if (mVideoPlayerPresenter.isPreviewStatus())
                {
                    mPlayPosition = 0;
                    stopPlayVideo();
                    createEndStatusPV(2);
                }
                // Starts the live URL only when the player is idle, and not while the error
                // overlay waits for a retry.
                if (!mVideoView.isPaused() && !mVideoView.isPlaying() && !mVideoView.isBuffering())
                {
                    if (mPlayStateView.getCurrentState() != PlayStateView.STATE_PLAY_ERROR)
                    {
                        setPlayState(PlayStateView.STATE_BUFFERING);
                        startPlayVideo(true, mVideoPlayerPresenter.getCurrentLiveUrl());
                    }
                }
                setOnlinePeopleCount(liveSimpleRoomModel.getViewCountStr());
                startLoopRequestStreamStatus(liveSimpleRoomModel.getIntervalTime() * 1000);
            } else if (liveSimpleRoomModel.isPauseStatus())
            {
                // A playing stream is stopped when the room pauses. The overlay is then set in
                // every case so an idle player also shows the paused state.
                if (mVideoView.isPlaying())
                {
                    setPlayState(PlayStateView.STATE_PLAY_PAUSE);
                    stopPlayVideo();
                    createStopStatusPV();
                }
                setPlayState(PlayStateView.STATE_PLAY_PAUSE);
                setOnlinePeopleCount(liveSimpleRoomModel.getViewCountStr());
                startLoopRequestStreamStatus(liveSimpleRoomModel.getIntervalTime() * 1000);
            }else if (liveSimpleRoomModel.isOverStatus())
            {
                // The broadcast ended: stop, show the cover, hide the praise view and return to
                // portrait, but keep polling for a replay.
                stopPlayVideo();
                createStopStatusPV();
                
                setPlayState(PlayStateView.STATE_OVER);
                setOnlinePeopleCount(liveSimpleRoomModel.getViewCountStr());
                showVideoCover(mVideoPlayerPresenter.getVideoCoverUrl());
                setPraiseViewVisibility(false);
                liveStopUpdateUI();
                startLoopRequestStreamStatus(liveSimpleRoomModel.getIntervalTime() * 1000);
            } else if (liveSimpleRoomModel.isReplayStatus())
            {
                // Replay is available: stop and show the over overlay, and stop polling because
                // replay status needs no further checks.
                stopPlayVideo();
                createStopStatusPV();
                
                setOnlinePeopleCount(liveSimpleRoomModel.getViewCountStr());
                showVideoCover(mVideoPlayerPresenter.getVideoCoverUrl());
                setPlayState(PlayStateView.STATE_OVER);
                setPraiseViewVisibility(false);
                liveStopUpdateUI();
                stopLoopRequestStreamStatus();
            } 
        }
        // The presenter's stored status changes only here, after the branches, so checks such as
        // isPreviewStatus in the living branch still see the previous status.
        mVideoPlayerPresenter.setLiveRoomStatus(liveSimpleRoomModel.getLiveRoomStatus());
    }
    
    /**
     * Handles a failed status poll. Right after a player error it gives up with the error overlay
     * and clears the flag.
     */
    public void setSimpleRoomInfoFail()
    {
        if (mPlayError)
        {
            mPlayError = false;
            mPlayStateView.setCurrentState(PlayStateView.STATE_PLAY_ERROR);
            stopLoopRequestStreamStatus();
            createStopStatusPV();
        } else if (LiveNetUtil.isNetworkConnected(getContext()))
        {
            // With a working network the poll is retried after 10000 ms.
            startLoopRequestStreamStatus(10000);
        } else
        {
            // Without a network, playback stops and the error overlay waits for a manual retry.
            mPlayStateView.setCurrentState(PlayStateView.STATE_PLAY_ERROR);
            stopPlayVideo();
            stopLoopRequestStreamStatus();
            createStopStatusPV();
        }
    }
    
    private void liveStopUpdateUI()
    {
        LiveDetailActivity activity = getLiveDetailActivity();
        // Leaves landscape only when the host is in landscape; closeLandscapeScreen then waits for
        // on-screen comments to finish.
        if (activity != null && isAdded() && activity.isLandscape())
        {
            closeLandscapeScreen();
        }
    }
    
    public void setLikeImage(List<LikeImageModel.ImgsBean> imgUrl)
    {
        mPraiseView.setLikeImage(imgUrl);
    }
    
    private void setPlayListData(LiveRoomModel liveRoomModel)
    {
        if (liveRoomModel == null)
        {
            return;
        }
        // The play list and its button text exist only for rooms with sub-videos; otherwise the
        // list keeps its previous adapter, if any.
        if (liveRoomModel.isHasSubVideo())
        {
            mTopControllerView.setRightText(getString(R.string.play_list));
            LivePlayListAdapter adapter = new LivePlayListAdapter(getActivity(), liveRoomModel.getLive_sub_videos());
            adapter.setType(LivePlayListAdapter.TYPE_VERTICAL_LANDSCAPE);
            adapter.setOnItemClickListener(new LivePlayListAdapter.OnItemClickListener()
            {

                @Override
                public void onItemClick(View view, int position)
                {
                    // Tapping the entry already playing does nothing. Any other entry is announced
                    // on the event bus, and onEventMainThread then switches the video.
                    if (mPlayListPosition != position)
                    {
                        hidePlayList();
                        AHEventBus.getDefault().post(new LivePlayListEvent(position));
                        // The PV uses a 1-based position, so the first entry is "1".
                        PVUtil.over_sowing_play_menu_click(mVideoPlayerPresenter.getUserId(), mVideoPlayerPresenter.getRoomId(), mVideoPlayerPresenter.getAnchorId(), mVideoPlayerPresenter.getCurrentVideoId(), String.valueOf(position + 1));
                    }
                }
            });
            if (mPlayListRecyclerView != null)
            {
                mPlayListRecyclerView.setAdapter(adapter);
            }
            // Keeps the stored selection; setting it to itself changes nothing, and selection only
            // changes on a LivePlayListEvent.
            setPlayListPosition(mPlayListPosition);
        }
    }
    
    public boolean isPlayListShowing()
    {
        boolean isShowing = false;
        // isShown also requires every ancestor to be visible, so a hidden parent counts as not
        // showing.
        if (mPlayListRecyclerView != null && mPlayListRecyclerView.isShown())
        {
            isShowing = true;
        }
        return isShowing;
    }
    
    private void showPlayList()
    {
        if (getActivity() != null && mPlayListRecyclerView != null && mPlayListRecyclerView.getAdapter() != null)
        {
            // Rotation is locked while the list is open and unlocked again by hidePlayList.
            setCanRotation(false);
            mPlayListRecyclerView.setVisibility(View.VISIBLE);
            mPlayListRecyclerView.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.common_right_in));
            // Highlights and scrolls to the current entry each time the list opens.
            refreshPlayListSelectItem(mPlayListPosition);
            scrollPlayListToPosition(mPlayListPosition);
        }
    }
    
    public void hidePlayList()
    {
        if (getActivity() != null && mPlayListRecyclerView != null && mPlayListRecyclerView.isShown())
        {
            setCanRotation(true);
            mPlayListRecyclerView.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.common_right_out));
            mPlayListRecyclerView.setVisibility(View.GONE);
        }
    }
    
    private void setPlayListPosition(int position)
    {
        mPlayListPosition = position;
    }
    
    private void refreshPlayListSelectItem(int position)
    {
        if (mPlayListRecyclerView != null && mPlayListRecyclerView.getAdapter() != null)
        {
            LivePlayListAdapter adapter = (LivePlayListAdapter) mPlayListRecyclerView.getAdapter();
            if (adapter != null)
            {
                // Out-of-range positions are ignored. Both the new and the previously selected
                // rows are redrawn so exactly one shows as selected.
                if (position >= 0 && position < adapter.getItemCount())
                {
                    int selectPos = adapter.getSelectedPosition();
                    adapter.setSelectedPosition(position);
                    adapter.notifyItemChanged(position);
                    adapter.notifyItemChanged(selectPos);
                }
            }
        }
    }
    
    private void scrollPlayListToPosition(int position)
    {
        if (mPlayListRecyclerView != null)
        {
            // Works out the scroll from the first visible row, assuming all rows share its height.
            LinearLayoutManager manager = (LinearLayoutManager) mPlayListRecyclerView.getLayoutManager();
            if (manager != null)
            {
                int firstItemPosition = manager.findFirstVisibleItemPosition();
                if (firstItemPosition >= 0)
                {
                    View firstItemView = manager.findViewByPosition(firstItemPosition);
                    if (firstItemView != null)
                    {
                        int top = firstItemView.getTop();
                        // The offset leaves one row above the target. For example, with the first
                        // visible row 0 at top 0, a row height of 100 and target 5: 0 + 5*100 -
                        // 100 = 400, so row 4 ends at the top and row 5 is second.
                        int y = top + (position - firstItemPosition) * firstItemView.getHeight() - firstItemView.getHeight();
                        mPlayListRecyclerView.smoothScrollBy(0, y);
                    }
                }
            }
        }
    }
    
    @Subscribe
    public void onEventMainThread(LivePlayListEvent event)
    {
        if (event != null)
        {
            // The video is switched before the stored position is updated; the list is refreshed
            // only if it is open.
            playSelectVideo(event.getPosition());
            setPlayListPosition(event.getPosition());
            if (isPlayListShowing())
            {
                refreshPlayListSelectItem(event.getPosition());
                scrollPlayListToPosition(event.getPosition());
            }
        }
    }
    
    @Subscribe
    public void onEventMainThread(RouteMessage changeRouteMessage) {
        if (changeRouteMessage != null) {
            String routeName = changeRouteMessage.getRouteName();
            String changeRouteName = mVideoPlayerPresenter.getCurrentRouteName();
            // Switches only when the message names a route that differs from the current one and
            // both names are non-empty.
            if (!TextUtils.isEmpty(routeName) && !TextUtils.isEmpty(changeRouteName) && !routeName.equals(changeRouteName)) {
                String path = mVideoPlayerPresenter.getChangeRouteUrl(changeRouteMessage.getRouteName());
                if (!TextUtils.isEmpty(path)) {
                    // Applies only to living or paused rooms: records the new route and URL on the
                    // presenter, then restarts the live stream from the new URL.
                    if (mVideoPlayerPresenter.isLiveStatus() || mVideoPlayerPresenter.isPauseStatus()) {
                        mVideoPlayerPresenter.setCurrentRouteName(routeName);
                        mVideoPlayerPresenter.setCurrentLiveUrl(path);
                        startPlayVideo(true, path);
                    }
                }
            }
        }
    }
    
    private void startPlayVideo(boolean isLiveStreaming, String path)
    {
        // An empty path is ignored entirely, leaving mode, path and timers unchanged.
        if (!TextUtils.isEmpty(path))
        {
            setCanRotation(true);
            mUserPausePlay = false;
            // The start time is used for the first-frame delay PV in setFirstFrame.
            mStartPlayTime = System.currentTimeMillis();
            mLiveStreaming = isLiveStreaming;
            mVideoPath = path;
            
            // Attaches the control bar for this mode before the path is set on the player.
            initVideoPlayer(isLiveStreaming);
            mVideoView.setVideoPath(isLiveStreaming, path);
            // Danmaku paused by a replay pause or stop resume with the new playback.
            if (mDanmakuPresenter.isPaused())
            {
                mDanmakuPresenter.resume();
            }
        }
    }
    
    private void restartPlayVideo()
    {
        mUserPausePlay = false;
        // Opens a new play interval. pausePlayVideo and stopPlayVideo report the previous one
        // before pausing or stopping.
        mPlayTime = System.currentTimeMillis();
        mVideoView.start();
        if (mDanmakuPresenter.isPaused())
        {
            mDanmakuPresenter.resume();
        }
    }
    
    private void pausePlayVideo()
    {
        // Closes the open play interval before pausing so paused time is not counted.
        uploadPlayTime(isPortrait());
        
        mVideoView.pause();
        // Only replay comments follow the video timeline, so only replay pauses the danmaku; live
        // comments keep scrolling.
        if (mVideoPlayerPresenter.isReplayStatus())
        {
            mDanmakuPresenter.pause();
        }
    }
    
    private void stopPlayVideo()
    {
        uploadPlayTime(isPortrait());
        
        mVideoView.stop();
        if (mVideoPlayerPresenter.isReplayStatus())
        {
            mDanmakuPresenter.pause();
        }
    }
    
    private void replayVideo()
    {
        mUserPausePlay = false;
        mStartPlayTime = System.currentTimeMillis();
        // Restarts the current clip from the beginning and resets the first-frame timer.
        mVideoView.restart();
        if (mDanmakuPresenter.isPaused())
        {
            mDanmakuPresenter.resume();
        }
    }
    
    private void seekTo(long position)
    {
        // Forces the next comment load to start over at the new time.
        mDanmuFirstLoad = true;
        mVideoView.seekTo(position);
        // A seek made while paused also resumes playback and reports a start event.
        if (!mVideoView.isPlaying())
        {
            restartPlayVideo();
            createStartStatusPV();
        }

        // If the new position is outside the presenter's "next video soon" window, the
        // upcoming-video banner is hidden.
        if (!mVideoPlayerPresenter.checkPlayNextVideoPosition(position, mVideoView.getDuration()))
        {
            if (isShowingPreloadNotification())
            {
                showPreloadNotification(View.GONE, "", R.anim.common_top_out);
            }
        }
    }
    
    private void loadVideoDanmaku(long progress)
    {
        // Comments on the replay timeline load only while attached, with danmaku enabled, in
        // replay and in landscape.
        if (isAdded() && DanmakuPresenter.isShowDanmuView() && mVideoPlayerPresenter.isReplayStatus() && isLandscape())
        {
            // Video type 1 is the full recording and 2 is a sub-video.
            int videoType = mVideoPlayerPresenter.isFullVideo() ? 1 : 2;
            if (mDanmuFirstLoad)
            {
                mDanmakuPresenter.setLiveRoomModel(mVideoPlayerPresenter.getLiveRoomModel());
                mDanmakuPresenter.setLiveSubVideoModel(mVideoPlayerPresenter.getLiveSubRoomModel());
            }
            // Progress is converted from ms to whole seconds; for example, 65400 ms requests time
            // 65.
            mDanmakuPresenter.getCommentDataForTime(mDanmuFirstLoad, progress / 1000, videoType);
            mDanmuFirstLoad = false;
        }
    }
    
    private void checkPreloadNextVideo(long currentTime, long durationTime)
    {
        // The banner appears once per approach: only when there is a next video, the position is
        // inside the presenter's window and it is not already shown.
        if (isHasNextVideo())
        {
            if (mVideoPlayerPresenter.checkPlayNextVideoPosition(currentTime, durationTime))
            {
                if (!isShowingPreloadNotification())
                {
                    int position = mVideoPlayerPresenter.getNextVideoPosition();
                    String videoTitle = mVideoPlayerPresenter.getPreloadVideoTitle(position);
                    showPreloadNotification(View.VISIBLE, "即将播放：" + videoTitle, R.anim.common_top_in);
                }
            }
        }
    }
    
    private void showPreloadNotification(int visibility, String text,
            int anim)
    {
        // The visibility checks stop a repeated call from replaying the slide animation or
        // changing the text mid-display.
        if (visibility == View.VISIBLE)
        {
            if (getActivity() != null && mVideoTitleView != null && mVideoTitleView.getVisibility() != View.VISIBLE)
            {
                mVideoTitleView.setText(text);
                mVideoTitleView.setVisibility(View.VISIBLE);
                mVideoTitleView.setAnimation(AnimationUtils.loadAnimation(getActivity(), anim));
            }
        } else
        {
            if (getActivity() != null && mVideoTitleView != null && mVideoTitleView.getVisibility() != View.GONE)
            {
                mVideoTitleView.setAnimation(AnimationUtils.loadAnimation(getActivity(), anim));
                mVideoTitleView.setVisibility(View.GONE);
            }
        }
    }
    
    private boolean isShowingPreloadNotification()
    {
        if (mVideoTitleView != null && mVideoTitleView.getVisibility() == View.VISIBLE)
        {
            return true;
        }
        return false;
    }
    
    private boolean isCanPlayVideo()
    {
        // Playback is allowed on Wi-Fi, or on mobile data once the user has agreed to it.
        return NetUtil.isWifi() || (NetUtil.isMobile() && LiveNetUtil.isAgreeNoWifiPlay());
    }
    
    private void checkNetworkType()
    {
        // On mobile data without consent, playback and polling stop and a confirmation dialog is
        // shown.
        if (LiveNetUtil.isMobileConnected(getContext())
                && !LiveNetUtil.isAgreeNoWifiPlay())
        {
            stopPlayVideo();
            if (mVideoPlayerPresenter.isNeedLoopRequest())
            {
                stopLoopRequestStreamStatus();
            }
            // No second dialog is created while one is open.
            if (mMobileNetworkDialog == null)
            {
                mMobileNetworkDialog = new AHCustomDialog(getContext());
                Window dialogWindow = mMobileNetworkDialog.getWindow();
                int width = ScreenUtil.getMinScreenWidth(getContext());
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                // The dialog width is 65% of the narrow screen side; for example, 1080 gives 702.
                lp.width = (int) (width * 0.65F);
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                dialogWindow.setAttributes(lp);
                // Sets the fixed warning text.
                mMobileNetworkDialog.setMessage("\u4f60\u6b63\u5728\u4f7f\u7528\u975eWIFI\u7f51\u8def\uff0c\u64ad\u653e\u5c06\u4f1a\u4ea7\u751f\u6d41\u91cf\u8d39\u7528");
                // Not cancelable, so the user must pick one of the two buttons.
                mMobileNetworkDialog.setCancelable(false);
                mMobileNetworkDialog.setOkBtnOnClickListener("确定",
                        new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View view)
                            {
                                // Consent is stored so later checks pass, and the last path
                                // restarts with polling resumed if the room needs it.
                                LiveNetUtil.setIsAgreeNoWifiPlay(true);
                                setPlayState(PlayStateView.STATE_LOADING);
                                startPlayVideo(mLiveStreaming, mVideoPath);
                                createStartStatusPV();
                                if (mVideoPlayerPresenter.isNeedLoopRequest())
                                {
                                    startLoopRequestStreamStatus(0);
                                }
                            }
                        });
                mMobileNetworkDialog.setCancelBtnOnClickListener("取消",
                        new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View view)
                            {
                                // Declining leaves the error overlay, whose button retries later.
                                setPlayState(PlayStateView.STATE_PLAY_ERROR);
                                createStopStatusPV();
                            }
                        });
                mMobileNetworkDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                {
                    @Override
                    public void onDismiss(DialogInterface dialog)
                    {
                        // Lets a later checkNetworkType build a new dialog.
                        mMobileNetworkDialog = null;
                    }
                });
                mMobileNetworkDialog.show();
            }
        }
    }
    
    private void initVideoPlayer(boolean isLiveStreaming)
    {
        // The bar is styled for the current orientation before being attached to the player.
        if (isLiveStreaming)
        {
            if (isPortrait())
            {
                mCustomLiveControlBar.setPortraitStyle();
            } else
            {
                mCustomLiveControlBar.setLandscapeStyle();
            }
            mVideoView.addPlayControlView(mCustomLiveControlBar);
        } else
        {
            if (isPortrait())
            {
                mCustomReplayControlBar.setPortraitStyle();
            } else
            {
                mCustomReplayControlBar.setLandscapeStyle();
            }
            mVideoView.addPlayControlView(mCustomReplayControlBar);
        }
    }
    
    private void clickWatchPreviewButton()
    {
        // Plays the preview URL from the presenter as a non-live clip.
        startPlayVideo(false, mVideoPlayerPresenter.getPreviewUrl());
    }
    
    private void clickFollowButton()
    {
        LiveDetailActivity liveDetailActivity = getLiveDetailActivity();
        if (liveDetailActivity != null)
        {
            liveDetailActivity.clickFollowButton();
        }
    }
    
    private void clickPlayListButton()
    {
        // Hides the top controller and replay bar so they do not overlap the play list.
        mTopControllerView.setVisibility(View.INVISIBLE);
        mCustomReplayControlBar.setControlBarVisible(false);
        showPlayList();
    }
    
    private void clickLockScreenImg(boolean isLock)
    {
        mIsLockScreen = isLock;
        // Locking disables rotation and unlocking enables it. The PV sends "1" for lock and "2"
        // for unlock.
        setCanRotation(!isLock);
        PVUtil.lock_screen_click(mVideoPlayerPresenter.getUserId(), isLock ? "1" : "2");
    }
    
    private void clickBackImage()
    {
        LiveDetailActivity activity = getLiveDetailActivity();
        if (activity != null)
        {
            // On phones and foldables the back button first leaves landscape; otherwise it closes
            // the activity.
            if (activity.isLandscape() && (AHPadAdaptUtil.isPhone(getContext()) || AHPadAdaptUtil.isFoldable(getContext())))
            {
                activity.setPortraitScreen();
            } else
            {
                // With AppConfig.isMonkey set, the back button never closes the activity.
                if (!AppConfig.isMonkey)
                {
                    activity.finish();
                }
            }
        }
    }
    
    private void clickRotateScreen()
    {
        LiveDetailActivity activity = getLiveDetailActivity();
        if (activity != null)
        {
            activity.rotationScreen();
        }
    }
    
    private void clickStartOrPause()
    {
        // Acts only when playing or paused, so taps during loading or after an error do nothing.
        if (mVideoView.isPlaying())
        {
            mUserPausePlay = true;
            pausePlayVideo();
            createStopStatusPV();
            // For live streams, polling stops while the user pauses and restarts at once on
            // resume.
            if (mLiveStreaming)
            {
                stopLoopRequestStreamStatus();
                createLiveStopBtnClick();
            }
        } else if(mVideoView.isPaused())
        {
            mUserPausePlay = false;
            restartPlayVideo();
            createStartStatusPV();
            if (mLiveStreaming)
            {
                startLoopRequestStreamStatus(0);
            } 
        }
    }
    
    private void clickGift()
    {
        LiveDetailActivity activity = getLiveDetailActivity();
        if (activity != null)
        {
            activity.showGiftFragment();
        }
        
        // The gift PV uses the analytics user id and a fixed "0".
        PVUtil.streaming_gift_tab_click(String.valueOf(UmsAnalytics.getUserId()), "0");
    }

    private void clickClearScreen()
    {
        // Danmaku visibility is a static flag on DanmakuPresenter, so the toggle affects every
        // place that reads it, and both control bars get the new clear-screen state.
        if (DanmakuPresenter.isShowDanmuView())
        {
            DanmakuPresenter.setIsShowDanmuView(false);
            mDanmakuPresenter.hideAndClearDanmakusOnScreen();
            mCustomLiveControlBar.setClearScreen(true);
            mCustomReplayControlBar.setClearScreen(true);
        } else
        {
            DanmakuPresenter.setIsShowDanmuView(true);
            mDanmakuPresenter.showAndClearDanmakusOnScreen();
            mCustomLiveControlBar.setClearScreen(false);
            mCustomReplayControlBar.setClearScreen(false);
        }
        // Praise visibility depends on the danmaku flag, so both this view and the host's praise
        // view are refreshed.
        showOrHidePraiseView();
        LiveDetailActivity activity = getLiveDetailActivity();
        if (activity != null)
        {
            activity.showOrHidePraiseView();
        }
        // The bullet PV sends "1" when danmaku are now shown and "2" when hidden, under a live or
        // non-live event name.
        if (mLiveStreaming)
        {
            PVUtil.streaming_bullet_click(mVideoPlayerPresenter.getUserId(), mVideoPlayerPresenter.getAnchorId(), mVideoPlayerPresenter.getRoomId(), DanmakuPresenter.isShowDanmuView() ? "1" : "2");
        } else
        {
            PVUtil.over_sowing_streaming_bullet_click(mVideoPlayerPresenter.getUserId(), mVideoPlayerPresenter.getAnchorId(), mVideoPlayerPresenter.getRoomId(), DanmakuPresenter.isShowDanmuView() ? "1" : "2");
        }
        String userId = mVideoPlayerPresenter.getUserId();
        String roomId = mVideoPlayerPresenter.getRoomId();
        String anchorId = mVideoPlayerPresenter.getAnchorId();
        // The clear-screen PV uses the opposite encoding: "2" when danmaku are shown and "1" when
        // hidden.
        String isOpen = DanmakuPresenter.isShowDanmuView() ? "2" : "1";
        PVUtil.streaming_clear_screen_click(userId, roomId, anchorId, isOpen);
    }
    
    private void clickSendDanmaku()
    {
        LiveDetailActivity activity = getLiveDetailActivity();
        // Needs an attached LiveDetailActivity.
        if (activity == null || !isAdded())
        {
            return;
        }
        // Users who are not logged in get the host's login check, and the screen returns to
        // portrait.
        if (activity.checkLogin())
        {
            // Dialog type 1 is live, 6 is preview and 4 is replay. Live and preview share the live
            // draft cache, and no dialog opens when none of these match.
            if (mLiveStreaming)
            {
                mSendDanmakuDialog = mVideoPlayerPresenter.showSendDanmakuDialog(
                        1,
                        mVideoPlayerPresenter.getMessageCache("cache_type_live_danmu"));
            } else if (mVideoPlayerPresenter.isPreviewStatus())
            {
                mSendDanmakuDialog = mVideoPlayerPresenter.showSendDanmakuDialog(
                        6,
                        mVideoPlayerPresenter.getMessageCache("cache_type_live_danmu"));
            } else if (mVideoPlayerPresenter.isReplayStatus())
            {
                mSendDanmakuDialog = mVideoPlayerPresenter.showSendDanmakuDialog(
                        4,
                        mVideoPlayerPresenter.getMessageCache("cache_type_replay_danmu"));
            }
        } else
        {
            activity.setPortraitScreen();
        }
    }
    
    private boolean isDanmakuDialogShowing(){
        // Used by onActivityPause and rotation to decide whether to dismiss the dialog.
        return (mSendDanmakuDialog != null && mSendDanmakuDialog.isShowing());
    }
    
    private void dismissDanmakuDialog(){
        if(mSendDanmakuDialog != null && mSendDanmakuDialog.isShowing()){
            mSendDanmakuDialog.dismiss();
        }
    }

    private void setPlayerPrepared()
    {
        // The player starts only while the activity is running. A prepare that completes in the
        // background leaves the error overlay so the user retries on return.
        if (mActivityRunning)
        {
            mVideoView.start();
        } else
        {
            mPlayStateView.setCurrentState(PlayStateView.STATE_PLAY_ERROR);
        }
    }

    private void setFirstFrame()
    {
        // Shows the control bar that matches the current mode once the picture appears.
        if (mLiveStreaming)
        {
            mCustomLiveControlBar.showControlBar();
        } else
        {
            mCustomReplayControlBar.showControlBar();
        }
        // Playback time counts from the first rendered frame.
        mPlayTime = System.currentTimeMillis();
        // Enables the 30-second player-state reports from now on.
        mIsCanUploadPlayerStatePv = true;
        setPlayState(PlayStateView.STATE_HIDE);
        // The cover is hidden 200 ms after the first frame.
        hideVideoImage(200);
        createStartStatusPV();
        // Reports the startup delay; for example, start at 1000 ms and first frame at 2500 ms
        // sends "1500".
        createFirstFrameTimePV(String.valueOf(System.currentTimeMillis() - mStartPlayTime));
    }

    private void startBuffering()
    {
        // Closes the play interval so buffering time is not counted as play time.
        uploadPlayTime(isPortrait());
        mStartKartunTime = System.currentTimeMillis();
        setPlayState(PlayStateView.STATE_BUFFERING);
        createStartKartunStatusPV();
        // A stall is reported as a stall start followed by a pause event; endBuffering reports the
        // matching start.
        createStopStatusPV();
    }
    
    private void endBuffering()
    {
        // Reopens the play interval when buffering ends.
        mPlayTime = System.currentTimeMillis();
        setPlayState(PlayStateView.STATE_HIDE);
        hideVideoImage(200);
        createStopKartunStatusPV();
        // The stall length is now minus the time stored in startBuffering.
        createKartunTimePV(String.valueOf(System.currentTimeMillis() - mStartKartunTime));
        createStartStatusPV();
    }

    private void setPlayerError()
    {
        // Makes the next status poll take the error branch of setSimpleRoomInfo.
        mPlayError = true;
        // A live error shows buffering and polls at once, so the room status decides what comes
        // next.
        if (mLiveStreaming)
        {
            setPlayState(PlayStateView.STATE_BUFFERING);
            startLoopRequestStreamStatus(0);
        } else
        {
            setPlayState(PlayStateView.STATE_PLAY_ERROR);
            // For clips, the position is saved only when positive so a retry resumes where
            // playback failed.
            if (mVideoView.getCurrentPosition() > 0)
            {
                mPlayPosition = mVideoView.getCurrentPosition();
            }
            createStopStatusPV();
        }
        // The player is stopped in both modes, which also reports any open play interval.
        stopPlayVideo();
        createPlayFailedPV();
    }

    private void setPlayerCompletion()
    {
        // Playback ran to the end, so no resume position is kept.
        mPlayPosition = 0;
        uploadPlayTime(isPortrait());
        // End reason 2 marks a natural finish, unlike 1 for leaving the page.
        createEndStatusPV(2);
        if (mVideoPlayerPresenter.isPreviewStatus())
        {
            setPlayerCompletionForPreview();
        } else if (mVideoPlayerPresenter.isLiveStatus())
        {
            setPlayerCompletionForLive();
        } else if (mVideoPlayerPresenter.isReplayStatus())
        {
            setPlayerCompletionForReplay();
        }
    }
    
    private void setPlayerCompletionForLive()
    {
        // A live stream that ends on its own is treated as a possible pause or end, and an
        // immediate poll finds out which.
        setPlayState(PlayStateView.STATE_LOADING);
        startLoopRequestStreamStatus(0);
    }
    
    private void setPlayerCompletionForReplay()
    {
        // With a next sub-video, the banner is hidden and the next entry is posted on the event
        // bus, where onEventMainThread plays it.
        if (isHasNextVideo())
        {
            showPreloadNotification(View.GONE, "", R.anim.common_top_out);
            int position = mVideoPlayerPresenter.getNextVideoPosition();
            AHEventBus.getDefault().post(new LivePlayListEvent(position));
        } else {
            // Without a next video, the complete overlay offers replay over the cover.
            setPlayState(PlayStateView.STATE_PLAY_COMPLETE);
            showVideoCover(mVideoPlayerPresenter.getVideoCoverUrl());
            // While the screen is locked, the player stays in landscape.
            if (!isLockScreen())
            { 
                replayStopUpdateUI(); 
            }
        }
    }

    private void setPlayerCompletionForPreview()
    {
        // A finished preview returns to the countdown toward the live start.
        setPreviewCountDown(
                true,
                mVideoPlayerPresenter.getStartTime());
        showVideoCover(mVideoPlayerPresenter.getVideoCoverUrl());
        if (!isLockScreen())
        {
            replayStopUpdateUI();
        }
    }
    
    private void replayStopUpdateUI()
    {
        // Landscape is closed only while attached; in portrait, rotation is simply locked.
        if (isLandscape() && isAdded())
        {
            closeLandscapeScreen();     
        } else
        {
            setCanRotation(false);
        }
    }
    
    private void closeLandscapeScreen()
    {
        // Self-repeating Handler check that exits landscape only when the screen is still
        // landscape, the fragment is attached and nothing is playing. Otherwise the loop stops
        // without changing anything.
        new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                if (isLandscape() && isAdded()
                        && mVideoView != null && !mVideoView.isPlaying())
                {
                    int size = mDanmakuPresenter
                            .getCurrentVisibleDanmakuSize();
                    BaseDanmaku danmaKu = mDanmakuPresenter
                            .getCurrentVisibleLastDanmaku();
                    // keep waiting while danmaku are still on screen, then return to portrait
                    if (mDanmakuPresenter.isShow()
                            && size != 0
                            && (size != 1 || danmaKu == null || Integer
                                    .valueOf(danmaKu.tag.toString()).intValue() != 100))
                    {
                        // Checks again every 200 ms until the danmaku condition allows leaving.
                        sendEmptyMessageDelayed(0, 200);
                    } else
                    {
                        // Closes any comment dialog, switches to portrait and locks rotation.
                        dismissDanmakuDialog();
                        setPortraitScreen();
                        setCanRotation(false);
                    }
                }
            }
        }.sendEmptyMessage(0);
    }
    
    private boolean isHasNextVideo()
    {
        return mVideoPlayerPresenter.isHasNextVideo();
    }
    
    /**
     * Forwards the subscription flag and start time to the not-started overlay.
     */
    public void setPlayStateForNoStart(boolean isHasSubscribe, String startTime)
    {
        mPlayStateView.setStateNoStart(isHasSubscribe, startTime);
    }

    private void setPlayState(int currentState)
    {
        mPlayStateView.setCurrentState(currentState);
    }

    /**
     * Sets the countdown's start time and then switches the overlay to the countdown state.
     */
    private void setPreviewCountDown(boolean isHasPreviewVideo, String startTime)
    {
        mPlayStateView.setPreviewCountDownStartTime(isHasPreviewVideo, startTime);
        mPlayStateView.setCurrentState(PlayStateView.STATE_PREVIEW_COUNTDOWN);
    }

    /**
     * The viewer count goes to both the top controller and the live bar.
     */
    private void setOnlinePeopleCount(String peopleCount)
    {
        mTopControllerView.setViewerCount(peopleCount);
        mCustomLiveControlBar.setViewerCount(peopleCount);
    }

    private void setPraiseCount(int praiseCount)
    {
        mPraiseView.setPraiseCount(praiseCount);
    }
    
    private void startLoopRequestStreamStatus(int delayTime)
    {
        LiveDetailActivity activity = getLiveDetailActivity();
        if (activity != null)
        {
            // Turns on the host's automatic status requests and schedules the next one after
            // delayTime ms; 0 requests at once.
            activity.setAutoRequestSimpleRoomInfo(true);
            activity.startLoopRequestStreamStatus(delayTime);
        }
    }

    private void stopLoopRequestStreamStatus()
    {
        LiveDetailActivity activity = getLiveDetailActivity();
        if (activity != null)
        {
            // Turns automatic requests off as well as cancelling the pending one.
            activity.setAutoRequestSimpleRoomInfo(false);
            activity.stopLoopRequestStreamStatus();
        }
    }

    private void setCanRotation(boolean isRotation)
    {
        LiveDetailActivity activity = getLiveDetailActivity();
        if (activity != null)
        {
            activity.setCanRotation(isRotation);
        }
    }
    
    private void setPortraitScreen()
    {
        LiveDetailActivity activity = getLiveDetailActivity();
        if (activity != null)
        {
            activity.setPortraitScreen();
        }
    }

    private LiveDetailActivity getLiveDetailActivity() {
        LiveDetailActivity activity = null;
        // The cast goes through Object. A missing or different host yields null, and every helper
        // that uses it then does nothing.
        if (getActivity() != null && (Object) getActivity() instanceof LiveDetailActivity) {
            activity = (LiveDetailActivity) (Object) getActivity();
        }
        return activity;
    }
    
    private void playSelectVideo(int position)
    {
        // A playing clip is stopped with end reason 1 before switching.
        if (mVideoView.isPlaying())
        {
            stopPlayVideo();
            createEndStatusPV(1);
        }
        // Comments reload and playback starts from 0 for the new sub-video.
        mDanmuFirstLoad = true;
        mPlayPosition = 0;
        mVideoPlayerPresenter.setPlayListPosition(position);
        // Shows a black cover while the new clip loads.
        showVideoCover("");
        setPlayState(PlayStateView.STATE_BUFFERING);
        // An empty sub-video URL leaves the buffering overlay with nothing started, because
        // startPlayVideo ignores empty paths.
        startPlayVideo(false, mVideoPlayerPresenter.getSubVideoUrl(position));
    }

    private void showVideoCover(String videoCover)
    {
        // Opaque black is the placeholder; with an empty URL, as in playSelectVideo and reset, it
        // serves as a black screen.
        mVideoCover.setImageUrl(videoCover, new ColorDrawable(0xff000000), 5, 5);
        mVideoCover.setVisibility(View.VISIBLE);
    }
    
    private void showVideoImage(Bitmap bitmap){
        // A null bitmap shows plain black.
        mCurrentFrame = bitmap;
        if (bitmap != null){
            mVideoCover.setImageBitmap(bitmap);
        } else
        {
            mVideoCover.setImageDrawable(new ColorDrawable(0xff000000));
        }
        mVideoCover.setVisibility(View.VISIBLE);
    }
    
    private void hideVideoImage(long ms){
        // Hiding is delayed by the given ms (200 from the callers) so the cover does not vanish
        // before the player draws.
        mCurrentFrame = null;
        mVideoCover.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                mVideoCover.setVisibility(View.GONE);
            }
        }, ms);
    }
    
    private void setBackImage()
    {
        // The back icon follows the orientation.
        mTopControllerView.setBackImage(isLandscape(), false);
    }
    
    private void setPraiseViewVisibility(boolean isVisibility)
    {
        // Shown only when requested, in landscape, with danmaku on and for a living or paused
        // room; hidden in every other case.
        if (isVisibility && isLandscape() && DanmakuPresenter.isShowDanmuView() && (mVideoPlayerPresenter.isLivingStatus() || mVideoPlayerPresenter.isPauseStatus()))
        {
            mPraiseView.setVisibility(View.VISIBLE);
        } else
        {
            mPraiseView.setVisibility(View.GONE);
        }
    }
    
    private void showOrHidePraiseView()
    {
        if (isLandscape() && DanmakuPresenter.isShowDanmuView()
                && (mVideoPlayerPresenter.isLivingStatus() || mVideoPlayerPresenter.isPauseStatus()))
        {
            mPraiseView.setVisibility(View.VISIBLE);
        } else
        {
            mPraiseView.setVisibility(View.GONE);
        }
    }
    
    public boolean isLockScreen()
    {
        return mIsLockScreen;
    }
    
    /**
     * Sets the praise count to the given value rather than adding to it.
     */
    public void addLikeCount(int likeCount)
    {
        mPraiseView.setPraiseCount(likeCount);
    }

    public void addDanmakuToScreen(ChatMessage chatMessage)
    {
        mDanmakuPresenter.addDanmaku(chatMessage);
    }
    
    private void showOrHideDanmakuView()
    {
        boolean isShowDanmakuView = DanmakuPresenter.isShowDanmuView();
        // With danmaku enabled, live-type states show danmaku in any orientation, but replay shows
        // them only in landscape.
        if (isShowDanmakuView)
        {
            LiveRoomStatus status = mVideoPlayerPresenter.getLiveRoomStatus();
            if ((status == LiveRoomStatus.STATUS_PREVIEW) || (status == LiveRoomStatus.STATUS_NOSTART) || (status == LiveRoomStatus.STATUS_LIVING) || (status == LiveRoomStatus.STATUS_PAUSE) || ((status == LiveRoomStatus.STATUS_REPLAY) && isLandscape()))
            {
                mDanmakuPresenter.showDanmakus();
            } else
            {
                mDanmakuPresenter.hideDanmakus();
            }
        } else
        {
            mDanmakuPresenter.hideDanmakus();
        }
    }
    
    private void clearDanmakusOnScreen()
    {
        mDanmakuPresenter.clearDanmakusOnScreen();
    }
    
    private void showOrHidePlayListButton()
    {
        // The play-list button appears only in landscape and only for rooms with sub-videos.
        if (isPortrait())
        {
            mTopControllerView.setPlayListVisibility(false);
        } else
        {
            mTopControllerView.setPlayListVisibility(mVideoPlayerPresenter.isHasSubVideo());
        }
    }
    
    private void setControlerView()
    {
        // The top controller is always shown in portrait and hidden in landscape until the control
        // bar brings it back.
        if (isPortrait())
        {
            mTopControllerView.setVisibility(View.VISIBLE);
        } else
        {
            mTopControllerView.setVisibility(View.GONE);
        }
        if (mLiveStreaming)
        {
            if (isPortrait())
            {
                mCustomLiveControlBar.setPortraitStyle();
            } else
            {
                mCustomLiveControlBar.setLandscapeStyle();
            }

            // The clear-screen button mirrors the shared danmaku flag.
            if (DanmakuPresenter.isShowDanmuView())
            {
                mCustomLiveControlBar.setClearScreen(false);
            } else
            {
                mCustomLiveControlBar.setClearScreen(true);
            }
            
        } else
        {
            if (isPortrait())
            {
                mCustomReplayControlBar.setPortraitStyle();
            } else
            {
                mCustomReplayControlBar.setLandscapeStyle();
            }
            if (DanmakuPresenter.isShowDanmuView())
            {
                mCustomReplayControlBar.setClearScreen(false);
            } else
            {
                mCustomReplayControlBar.setClearScreen(true);
            }
        }
    }
    
    private void showAndHideTopControllerView(boolean isShow)
    {
        if (isShow)
        {
            mTopControllerView.setVisibility(View.VISIBLE);
        } else
        {
            // In portrait the top controller stays visible when the bar hides.
            if (!isPortrait())
            {
                mTopControllerView.setVisibility(View.GONE);
            }
        }
    }
    
    public void setSendViewText(String comment)
    {
        // An empty draft shows the default prompt; otherwise the draft text appears in the
        // highlight colour.
        if (TextUtils.isEmpty(comment))
        {
            mCustomLiveControlBar.setSendMessageText(getResources().getString(R.string.send_comment),
                    getResources().getColor(R.color.color09));
        } else
        {
            mCustomLiveControlBar.setSendMessageText(getResources().getString(R.string.msg_draft, comment),
                    getResources().getColor(R.color.color12));
        }
    }
    
    public void setScreenOrientation(boolean isPortrait)
    {
        // Re-applies every orientation-dependent view rule after a rotation, and closes the
        // comment dialog.
        setRootViewWH();
        setBackImage();
        showOrHidePlayListButton();
        showOrHidePraiseView();
        showOrHideDanmakuView();
        setControlerView();
        setPraiseCount(mVideoPlayerPresenter.getApplauseCount());
        dismissDanmakuDialog();
        mTopControllerView.setScreenOrientation(isPortrait);
        mGiftView.setVisibility(isPortrait? View.GONE : View.VISIBLE);
        // While playing, the interval so far is reported and a new one starts at the rotation.
        if (mVideoView.isPlaying())
        {
            uploadPlayTime(true);
            mPlayTime = System.currentTimeMillis();
        }
    }
    
    private void registerNetworkChangeReceiver()
    {
        // Registration and unregistration need an attached activity.
        if (getActivity() != null)
        {
            IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
            getActivity().registerReceiver(mNetworkChangeReceiver, intentFilter);
        }
    }
    
    private void unRegisterNetworkChangeReceiver()
    {
        if (getActivity() != null)
        {
            getActivity().unregisterReceiver(mNetworkChangeReceiver);
        }
    }
    
    public Bitmap getCurrentFrame()
    {
        // Returns the player's current frame; this does not touch mCurrentFrame.
        return mVideoView.getCurrentBitmap();
    }
    
    public long getCurrentPosition()
    {
        return mVideoView.getCurrentPosition();
    }
    
    public boolean isPlaying()
    {
        return mVideoView.isPlaying();
    }
    
    public int getPlayListPosition()
    {
        return mPlayListPosition;
    }
    
    public String getCurrentPlayPath()
    {
        return mVideoPath;
    }
    
    public String getCurrentPlayVideoId()
    {
        return mVideoPlayerPresenter.getCurrentVideoId();
    }
    
    public boolean isFullVideo()
    {
        return mVideoPlayerPresenter.isFullVideo();
    }
    
    public void reset()
    {
        // Returns the fragment to a clean state for another room. Stopping reports play time, end
        // reason 1 closes the event pair, and the cover and viewer count are blanked.
        setPlayState(PlayStateView.STATE_HIDE);
        stopPlayVideo();
        createEndStatusPV(1);
        showVideoCover("");
        setOnlinePeopleCount("");
        // With no play model, the next setRoomInfo builds one and starts playback again.
        mPlayDataModel = null;
        mIsCanUploadPlayerStatePv = false;
        mDanmuFirstLoad = true;
        mLiveStreaming = false;
        mPlayListPosition = 0;
        mPlayPosition = 0;
    }
    
    private void startPlayerStatePvTimer()
    {
        // One Timer is reused until stopPlayerStatePvTimer cancels and nulls it.
        if (mPlayerStatePvTimer == null){
            mPlayerStatePvTimer = new Timer();
        }
        // The task runs on the Timer's own thread every PLAYER_STATE_PV_PERIOD ms after the
        // initial delay.
        mPlayerStatePvTimer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                // Reports only after a first frame. State "2" is buffering, "1" playing and "3"
                // anything else.
                if (mIsCanUploadPlayerStatePv){
                    String playstate = "";
                    if (mVideoView.isBuffering())
                    {
                        playstate = "2";
                    } else if (mVideoView.isPlaying())
                    {
                        playstate = "1";
                    } else
                    {
                        playstate = "3";
                    }
                    createPlayerStatePV(playstate);
                }
            }
        }, PLAYER_STATE_PV_DELAY, PLAYER_STATE_PV_PERIOD);
    }

    private void stopPlayerStatePvTimer(){
        if (mPlayerStatePvTimer != null)
        {
            mPlayerStatePvTimer.cancel();
            // A cancelled java.util.Timer cannot schedule again, so it is nulled and onStart
            // creates a new one.
            mPlayerStatePvTimer = null;
        }
    }
    
    private void setDanmuAdvertData(AdvertItemBean itemBean)
    {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mDanmuAdvertView.getLayoutParams();
        // Random top margin from 0 up to the fragment height minus 50; for example, a 607 px
        // height gives 0 to 556.
        params.topMargin = new Random().nextInt(getView().getLayoutParams().height - 50);
        mDanmuAdvertView.setLayoutParams(params);
        mDanmuAdvertView.setVisibility(View.VISIBLE);
        mDanmuAdvertView.setVisibleStatisticsTag("直播弹幕广告");
        // Visibility statistics use the fixed tag, and the view is forced visible on the Z axis
        // above siblings.
        mDanmuAdvertView.setForceVisibleOnAxisZ(true);
        mDanmuAdvertView.bindData(itemBean);
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.danmu_advert_right_in_left_out);
        mDanmuAdvertView.setAnimation(anim);
        // The view is made invisible when the slide animation ends, so each advert crosses the
        // screen once.
        anim.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                mDanmuAdvertView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }
        });
    }

    private void startDanmuAdvertTimer()
    {
        if (mDanmuAdvertTimer == null)
        {
            mDanmuAdvertTimer = new Timer();
        }
        // Loads an advert every LOAD_DANMU_ADVERT_PERIOD ms, starting after
        // LOAD_DANMU_ADVERT_DELAY, on the Timer thread.
        mDanmuAdvertTimer.schedule(new TimerTask()
        {
            
            @Override
            public void run()
            {
                loadAdvertData();
            }
        }, LOAD_DANMU_ADVERT_DELAY, LOAD_DANMU_ADVERT_PERIOD);
    }
    
    private void stopDanmuAdvertTimer()
    {
        if (mDanmuAdvertTimer != null)
        {
            mDanmuAdvertTimer.cancel();
            mDanmuAdvertTimer = null;
        }
    }
    
    private void loadAdvertData()
    {
        // The model keeps a reference to mIAdvertSDKView, which receives the results.
        if (mDanmuAdvertModel == null)
        {
            mDanmuAdvertModel = new DanmuAdvertModel(mIAdvertSDKView);
        }
        // Request parameters combine fixed values with the client version, device id and current
        // location from LocationHelper.
        HashMap<String, String> params = new HashMap<>();
        params.put("areaid", "3750");
        params.put("v", AHClientConfig.getInstance().getAhClientVersion());
        params.put("deviceid", SystemUtil.getDeviceId(PluginContext.getInstance().getContext()));
        params.put("city", "0");
        params.put("lng", LocationHelper.getInstance().getCurrentLongitude());
        params.put("lat", LocationHelper.getInstance().getCurrentLatitude());
        params.put("gps_city", LocationHelper.getInstance().getCurrentCityId(false));
        params.put("islistmodel", "1");
        mDanmuAdvertModel.loadSDKAdvert(params);
    }
    
    private void cancelAdvertData()
    {
        // Cancels any advert request still pending when the view is destroyed.
        if (mDanmuAdvertModel != null)
        {
            mDanmuAdvertModel.cancelSDKAdvert();
        }
    }
    
    public void setVideoPageFollowStyle(int isFollow)
    {
        mTopControllerView.setFollowStyle(isFollow);
    }

    private void uploadPlayTime(boolean isPortrait)
    {
        // With no open interval (0), nothing is sent, but the interval is still reset.
        if (mPlayTime > 0)
        {
            // Elapsed ms of the open interval; for example, start 10000 and now 25000 sends
            // "15000".
            String times = String.valueOf((System.currentTimeMillis() - mPlayTime));
            Log.d("playtime", "len = " + times);
            String pageStr = "";
            String type = "";
            // Page name and type follow the room status and orientation: type "2" is preview, "0"
            // live or paused, "1" replay. Both stay empty if no status matches.
            if (mVideoPlayerPresenter.isPreviewStatus())
            {
                pageStr = "advance_notice_page";
                type = "2";
            } else if (mVideoPlayerPresenter.isLivingStatus() || mVideoPlayerPresenter.isPauseStatus())
            {
                pageStr = isPortrait ? "live_streaming_vertical_page" : "live_streaming_full_page";
                type = "0";
            } else if (mVideoPlayerPresenter.isReplayStatus())
            {
                pageStr = isPortrait ? "over_sowing_page" : "over_sowing_page_full";
                type = "1";
            }
            PVUtil.streaming_video_play_time_status(mVideoPlayerPresenter.getRoomId(),
                    PVUtil.getLiveSectorName() + pageStr + "_pv", PVUtil.getPvSessionId(),
                    type, mVideoPlayerPresenter.getLiveSectorId(),
                    "1", times);
        }
        // Closes the interval so the same time is never reported twice.
        mPlayTime = 0;
    }

    private void createPlayerStatePV(String playState)
    {
        // Each quality report starts from the base parameters built from the room model and adds
        // its own field.
        HashMap<String, String> params = PVUtil.LiveQuality.getLiveQualityBaseParams(mVideoPlayerPresenter.getLiveRoomModel());
        params.put("playstate", playState);
        PVUtil.LiveQuality.live_quality_regular_report_click(params);
    }

    private void createFirstFrameTimePV(String duration)
    {
        HashMap<String, String> params = PVUtil.LiveQuality.getLiveQualityBaseParams(mVideoPlayerPresenter.getLiveRoomModel());
        params.put("duration", duration);
        PVUtil.LiveQuality.live_quality_first_frame_time_click(params);
    }

    private void createKartunTimePV(String duration)
    {
        HashMap<String, String> params = PVUtil.LiveQuality.getLiveQualityBaseParams(mVideoPlayerPresenter.getLiveRoomModel());
        params.put("duration", duration);
        PVUtil.LiveQuality.live_quality_kartun_time_click(params);
    }
    
    private void createPlayFailedPV()
    {
        HashMap<String, String> params = PVUtil.LiveQuality.getLiveQualityBaseParams(mVideoPlayerPresenter.getLiveRoomModel());
        PVUtil.LiveQuality.live_quality_play_failed_click(params);
    }

    private void createStartStatusPV()
    {
        // Start, pause and end events are chosen by room status. A paused live room sends none,
        // because only isLivingStatus triggers the live events.
        if (mVideoPlayerPresenter.isLivingStatus())
        {
            createLiveStartClick();
        } else if (mVideoPlayerPresenter.isPreviewStatus())
        {
            createPreviewStartClick();
        } else if (mVideoPlayerPresenter.isReplayStatus())
        {
            createReplayStartClick();
        }
    }
    
    private void createStopStatusPV()
    {
        if (mVideoPlayerPresenter.isLivingStatus())
        {
            createLivePauseStatus();
        } else if (mVideoPlayerPresenter.isPreviewStatus())
        {
            createPreviewPauseStatus();
        } else if (mVideoPlayerPresenter.isReplayStatus())
        {
            createReplayPauseStatus();
        }
    }
    
    private void createEndStatusPV(int reason)
    {
        if (mVideoPlayerPresenter.isLivingStatus())
        {
            createLiveEndStatus(String.valueOf(reason));
        } else if (mVideoPlayerPresenter.isPreviewStatus())
        {
            createPreviewEndStatus();
        } else if (mVideoPlayerPresenter.isReplayStatus())
        {
            createReplayEndStatus();
        }
    }
    
    private void createStartKartunStatusPV()
    {
        // No stall event is sent for preview. Live sends "1" and replay "0".
        if (mVideoPlayerPresenter.isPreviewStatus())
        {

        } else if (mVideoPlayerPresenter.isLiveStatus())
        {
            PVUtil.streaming_video_play_kartun_click(
                    mVideoPlayerPresenter.getUserId(),
                    mVideoPlayerPresenter.getRoomId(),
                    mVideoPlayerPresenter.getAnchorId(), "1");
        } else if (mVideoPlayerPresenter.isReplayStatus())
        {
            PVUtil.streaming_video_play_kartun_click(
                    mVideoPlayerPresenter.getUserId(),
                    mVideoPlayerPresenter.getRoomId(),
                    mVideoPlayerPresenter.getAnchorId(), "0");
        }
    }

    private void createStopKartunStatusPV()
    {
        if (mVideoPlayerPresenter.isPreviewStatus())
        {

        } else if (mVideoPlayerPresenter.isLiveStatus())
        {
            PVUtil.streaming_video_play_kartun_status(
                    mVideoPlayerPresenter.getUserId(),
                    mVideoPlayerPresenter.getRoomId(),
                    mVideoPlayerPresenter.getAnchorId(), "1");
        } else if (mVideoPlayerPresenter.isReplayStatus())
        {
            PVUtil.streaming_video_play_kartun_status(
                    mVideoPlayerPresenter.getUserId(),
                    mVideoPlayerPresenter.getRoomId(),
                    mVideoPlayerPresenter.getAnchorId(), "0");
        }
    }
    
    private void createStreamingPausePlayClick(int liveVideoType, int playOrPause)
    {
        // Uses the analytics user id together with the type and play/pause codes from the
        // double-tap handlers.
        PVUtil.streaming_pause_play_click(String.valueOf(UmsAnalytics.getUserId()),
                mVideoPlayerPresenter.getRoomId(),
                mVideoPlayerPresenter.getAnchorId(), String.valueOf(liveVideoType), String.valueOf(playOrPause));
    }
    
    private void createLiveStopBtnClick()
    {
        PVUtil.streaming_video_stop_tab_click(mVideoPlayerPresenter.getUserId(),
                mVideoPlayerPresenter.getAnchorId(),
                mVideoPlayerPresenter.getRoomId());
    }
    
    public void createPreviewStartClick()
    {
        // A start is sent only when the last event was not a preview start, so repeated starts
        // collapse into one.
        if (!mCurrentStatus.equals("preview_status_start") && mVideoPlayerPresenter != null)
        {
            mCurrentStatus = "preview_status_start";
            PVUtil.advance_notice_page_vcr_begin_click(mVideoPlayerPresenter.getUserId(), mVideoPlayerPresenter.getAnchorId(), mVideoPlayerPresenter.getRoomId(), mVideoPlayerPresenter.getCurrentVideoId(), PVUtil.getPvSessionId());
        }
    }

    public void createPreviewPauseStatus()
    {
        // Pause and end are sent only straight after a preview start, which keeps each start
        // matched by one pause or end.
        if (mCurrentStatus.equals("preview_status_start") && mVideoPlayerPresenter != null)
        {
            mCurrentStatus = "preview_status_pause";
            PVUtil.advance_notice_page_vcr_stop_status(mVideoPlayerPresenter.getUserId(), mVideoPlayerPresenter.getAnchorId(), mVideoPlayerPresenter.getRoomId(), mVideoPlayerPresenter.getCurrentVideoId(), PVUtil.getPvSessionId());
        }
    }

    public void createPreviewEndStatus()
    {
        if (mCurrentStatus.equals("preview_status_start") && mVideoPlayerPresenter != null)
        {
            mCurrentStatus = "preview_status_end";
            PVUtil.advance_notice_page_vcr_end_status(mVideoPlayerPresenter.getUserId(), mVideoPlayerPresenter.getAnchorId(), mVideoPlayerPresenter.getRoomId(), mVideoPlayerPresenter.getCurrentVideoId(), PVUtil.getPvSessionId());
        }
    }

    public void createLiveStartClick()
    {
        // The same pairing rule applied to live events.
        if (!mCurrentStatus.equals("live_status_start") && mVideoPlayerPresenter != null)
        {
            mCurrentStatus = "live_status_start";
            PVUtil.streaming_video_start_click(mVideoPlayerPresenter.getUserId(),
                    mVideoPlayerPresenter.getAnchorId(), mVideoPlayerPresenter.getRoomId(), PVUtil.getPvSessionId(), "1");
        }
    }

    public void createLivePauseStatus()
    {
        if (mCurrentStatus.equals("live_status_start") && mVideoPlayerPresenter != null)
        {
            mCurrentStatus = "live_status_pause";
            PVUtil.streaming_video_stop_status(mVideoPlayerPresenter.getUserId(), mVideoPlayerPresenter.getAnchorId(), mVideoPlayerPresenter.getRoomId(), PVUtil.getPvSessionId(), "1");
        }
    }

    public void createLiveEndStatus(String type)
    {
        // The end reason passed in (1 leaving, 2 finished) is sent as the event type.
        if (mCurrentStatus.equals("live_status_start") && mVideoPlayerPresenter != null)
        {
            mCurrentStatus = "live_status_end";
            PVUtil.streaming_video_end_status(mVideoPlayerPresenter.getUserId(),
                    mVideoPlayerPresenter.getAnchorId(), mVideoPlayerPresenter.getRoomId(), PVUtil.getPvSessionId(), type, "1");
        }
    }

    public void createReplayStartClick()
    {
        if (!mCurrentStatus.equals("replay_status_start") && mVideoPlayerPresenter != null)
        {
            mCurrentStatus = "replay_status_start";
            // Replay events flag a sub-video with "1" and include its id; the full recording sends
            // "0" and an empty id.
            PVUtil.over_sowing_start_click(mVideoPlayerPresenter.getUserId(), mVideoPlayerPresenter.getAnchorId(),
                    mVideoPlayerPresenter.getRoomId(), PVUtil.getPvSessionId(),
                    "1",
                    mVideoPlayerPresenter.isFullVideo() ? "0" : "1",
                    mVideoPlayerPresenter.isFullVideo() ? "" : mVideoPlayerPresenter.getCurrentVideoId());
        }
    }

    public void createReplayPauseStatus()
    {
        // Replay pause and end follow the same start-pairing rule as preview and live.
        if (mCurrentStatus.equals("replay_status_start") && mVideoPlayerPresenter != null)
        {
            mCurrentStatus = "replay_status_pause";
            PVUtil.over_sowing_pause_status(mVideoPlayerPresenter.getUserId(), mVideoPlayerPresenter.getAnchorId(),
                    mVideoPlayerPresenter.getRoomId(), PVUtil.getPvSessionId(),
                    "1",
                    mVideoPlayerPresenter.isFullVideo() ? "0" : "1",
                    mVideoPlayerPresenter.isFullVideo() ? "" : mVideoPlayerPresenter.getCurrentVideoId());
        }
    }

    public void createReplayEndStatus()
    {
        if (mCurrentStatus.equals("replay_status_start") && mVideoPlayerPresenter != null)
        {
            mCurrentStatus = "replay_status_end";
            PVUtil.over_sowing_end_status(mVideoPlayerPresenter.getUserId(), mVideoPlayerPresenter.getAnchorId(),
                    mVideoPlayerPresenter.getRoomId(), PVUtil.getPvSessionId(),
                    "1",
                    mVideoPlayerPresenter.isFullVideo() ? "0" : "1",
                    mVideoPlayerPresenter.isFullVideo() ? "" : mVideoPlayerPresenter.getCurrentVideoId());
        }
    }

}
