/*
 * Runs a live-stream room page: a player fragment on top and, below it, a pager with a details
 * page and, when the room has chat, a chat page, plus a comment input and a share drawer. Startup
 * hands the launching intent or saved state to LiveRoomInfoPresenter, whose callbacks
 * (parserSchemeSuccess, onRequestRoomInfoSuccess and the others) fill the UI. A Handler then polls
 * a lighter room-status request whose results update publish_status, rotation and the pager. Chat
 * goes through LiveMessagePresenter and comments through ContentFragment. Leaving can shrink the
 * video into a floating window through exitAnim and FloatService, and a page reopened from that
 * window grows back with enterAnim.
 */
package com.calbedor.plugin.live.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.ahcrashanalysis.tracer.VisitPathTracer;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.framework.core.PluginContext;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.business.third.login.ThirdController;
import com.calbedor.mainlib.business.view.sharedrawer.AHShareDrawer;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.plugin.live.ActivityManager;
import com.calbedor.plugin.live.PluginBaseActivity;
import com.calbedor.plugin.live.R;
import com.calbedor.plugin.live.adapter.FragmentAdapter;
import com.calbedor.plugin.live.constant.AppConfig;
import com.calbedor.plugin.live.core.contract.MessageContract;
import com.calbedor.plugin.live.core.presenter.LiveMessagePresenter;
import com.calbedor.plugin.live.core.presenter.LiveRoomInfoPresenter;
import com.calbedor.plugin.live.core.view.LiveRoomInfoView;
import com.calbedor.plugin.live.entity.CommonMessage;
import com.calbedor.plugin.live.entity.LikeImageModel;
import com.calbedor.plugin.live.entity.LikeMessageModel;
import com.calbedor.plugin.live.entity.LiveRoomModel;
import com.calbedor.plugin.live.entity.LiveSimpleRoomModel;
import com.calbedor.plugin.live.entity.UserCarModel;
import com.calbedor.plugin.live.entity.VideoInfoModel;
import com.calbedor.plugin.live.floatvideo.FloatService;
import com.calbedor.plugin.live.floatvideo.FloatVideoPlayer;
import com.calbedor.plugin.live.fragment.ContentFragment;
import com.calbedor.plugin.live.fragment.MessageFragment;
import com.calbedor.plugin.live.fragment.PlayerFragment;
import com.calbedor.plugin.live.util.LiveSpHelper;
import com.calbedor.plugin.live.util.PVUtil;
import com.calbedor.plugin.live.util.PluginUtil;
import com.calbedor.plugin.live.util.ScreenOrientationUtil;
import com.calbedor.plugin.live.util.ScreenSwitchUtils;
import com.calbedor.plugin.live.util.ScreenUtils;
import com.calbedor.plugin.live.util.permission.FloatWindowPermissionUtils;
import com.calbedor.plugin.live.util.permission.OppoUtils;
import com.calbedor.plugin.live.widget.AHCommentView;
import com.calbedor.plugin.live.widget.CustomDialogOPPO;
import com.pili.pldroid.player.PLNetworkManager;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Implements the view, click, comment-view and chat callbacks itself, so the presenters, fragments
 * and widgets all report straight into this one activity and share its fields.
 */
public class LivingActivity extends PluginBaseActivity implements LiveRoomInfoView, View.OnClickListener, AHCommentView.OnCommentViewListener, MessageFragment.LiveMessageCallback {

    public static final String TAG = "LivingActivity";

    /**
     * Static and public, so it is shared by every instance; when true, setScreenOrientation leaves
     * the window's fullscreen flag untouched on rotation.
     */
    public static boolean SHOW_FULLSCREEN_STATUS_BAR = false;

    /**
     * What value of the only Handler message; sendRequestSimpleRoomInfoMessage removes any pending
     * one before posting, so at most one status poll is queued.
     */
    private static final int MSG_REQUEST_SAMPLE_ROOM_INFO = 100;

    /**
     * Stored in view_type by setViewPagerData: TYPE_LIVING marks the two-page layout with chat,
     * TYPE_LIVE_REPLAY the single details page.
     */
    private static final int TYPE_LIVING = 1;

    private static final int TYPE_LIVE_REPLAY = 2;

    private PlayerFragment mPlayerFragment;

    private ContentFragment mContentFragment;

    private MessageFragment mMessageFragment;

    private RadioGroup mRadioGroup;

    private ViewPager mViewPager;

    private FragmentAdapter mFragmentAdapter;

    private TextView mReplyCount;

    private ImageView mCursor;

    private View mCursorLine;

    private LiveRoomInfoPresenter mLiveRoomInfoPresenter;

    private MessageContract.Presenter mLiveMessagePresenter;

    /**
     * Unsent comment text, reshown each time the comment view opens; onMessageCancel and
     * sendMessageFail fill it and updateRoomId clears it.
     */
    private String mCacheMesssage = "";

    /**
     * Tab width in pixels (100dp) and the left margin that centres the two tabs;
     * setCursorTranslate slides the cursor by exactly mTabW.
     */
    private int mTabW = 0;

    private int mStartOffset = 0;

    private int mCursorCurrIndex = 0;

    /**
     * Stays false until setViewPagerData has picked the default tab, so the tab and pager
     * listeners ignore the programmatic checks made during setup.
     */
    private boolean mInitDefTabFinish = false;

    private ArrayList<Fragment> mFragmentList = new ArrayList<Fragment>();

    private AHErrorLayout mLoadRoomInfoErrorLayout;

    private RelativeLayout mBottomActionLayout;

    private ImageView mBackImg;

    private ImageView mSharBtn;

    private TextView mEditMsg;

    private RelativeLayout mCommentBtn;

    private RelativeLayout mTopLayout;

    private RelativeLayout mBottomLayout;

    private RelativeLayout mCommentShareLayout;

    private Dialog mFloatWindowPermissionDialog;

    private boolean isCanRotate;

    private AHCommentView mAHCommentView;

    private AHShareDrawer mAhShareDrawer;

    private boolean isShowCommentView;

    private String mSelectedSharePlatfromName = "";

    private static final int SHARE_SUCCESS = 1;

    private static final int SHARE_FAIL = 0;

    private static final String SHARE_STATUS = "SHARE_STATUS";

    /**
     * Stays -1 until setViewPagerData first runs; setSimpleRoomInfo compares it with 1
     * (TYPE_LIVING) to detect a live room that has just stopped.
     */
    private int view_type = -1;

    private BroadcastReceiver mNetworkChangeReceiver;

    private LoginStatusBroadcast loginStatusBroadcast;

    /**
     * Cleared through setAutoRequestSimpleRoomInfo to stop polls; a queued message still fires but
     * requestSimpleRoomInfo then skips the request.
     */
    private boolean mAutoRequest = true;

    private boolean mRegisterExitReceiver;

    private BroadcastReceiver mExitBroadcastReceiver;

    /**
     * Set only by finishActivity just before finish(); onPause passes it to stopPlay, so a closed
     * page releases the player while a backgrounded one only stops it.
     */
    private boolean mReleasePlayer;

    /**
     * Becomes true once the exit animation starts and is never reset, so closePage ignores further
     * back presses while the video shrinks into the floating window.
     */
    private boolean mIsExiting;

    /**
     * True between onPause and onResume; a room-info result that arrives in that gap is treated as
     * a failure instead of starting the player.
     */
    private boolean mPause;

    private int mCommentType;

    /**
     * Remembers why closePage was called so the permission dialog callbacks can call it again and
     * startFloatService can log it.
     */
    private int mBackType = 0;

    static final int REQUEST_CODE_CHECK_PERMISSION = 201;

    static final int REQUEST_CODE_BIND_PHONE = 123;

    private int mScreenWidth = 0; // 全屏(横屏)时宽度

    private int mScreenHeight = 0; // 全屏(横屏)时高度

    /**
     * Floating-window size and vertical offset in pixels, set in initData; enterAnim and exitAnim
     * derive their scale and translation from these and the video size.
     */
    private int mFloatWidth = 0;

    private int mFloatHeight = 0;

    private int mFloatOffsetY = 0;

    private int mVideoWidth = 0;

    private int mVideoHeight = 0;

    /**
     * Static join-point descriptors handed to VisitPathTracer at the start of onCreate and
     * onResume; they must be built before any instance runs.
     */
    private static JoinPoint.StaticPart joinPointOnCreate;

    private static JoinPoint.StaticPart joinPointOnResume;

    static {
        // Runs once when the class loads, so both join points exist before the first onCreate.
        initJoinPoints();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reports the page visit to VisitPathTracer before any lifecycle work.
        VisitPathTracer.aspectOf().onActivityCreateBefore(Factory.makeJP(joinPointOnCreate, this, this, savedInstanceState));
        Intent intent = getIntent();
        // A page opened from the floating window skips the activity animation because enterAnim
        // plays its own; any other launch stops a running FloatService so two players do not run.
        if (intent.hasExtra("from") && intent.getStringExtra("from").equals("from_float_window")) {
            activityAnimationStyle = 0;
        } else {
            stopFloatService();
        }
        super.onCreate(savedInstanceState);
        ActivityManager.finishHeldActivity();
        LogUtil.i(TAG, "onCreate：" + this);
        // Window features must be requested before setContentView, so this stays ahead of the
        // layout call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.activity_living);
        try {
            // Starts the player library's DNS cache for the playback domains; onDestroy stops it.
            // A lookup failure is only printed, and playback goes on without the cache.
            PLNetworkManager.getInstance().startDnsCacheService(PluginContext.getInstance().getContext(),
                    DEFAULT_PLAYBACK_DOMAIN_ARRAY);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        ActivityManager.setActivity(this);
        // initView must come first: initData starts the presenter, which can report back at once
        // into showLoadRoomInfoView and the views that initView looked up.
        initView();
        initData(savedInstanceState);
        initListener();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.i(TAG, "onNewIntent");
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null && uri.getHost() != null) {
                String roomId = uri.getQueryParameter("roomid");
                // The room id is compared as text ("" + id), so an intent for the room already
                // shown is ignored; a missing model or a different id reloads, and updateRoomId
                // ignores a null or empty id.
                if (mLiveRoomInfoPresenter.getLiveRoomModel() == null || !("" + mLiveRoomInfoPresenter.getLiveRoomModel()
                        .getId()).equals(roomId)) {
                    updateRoomId(roomId);
                }

            }
        }
    }

    protected int getRootViewBackgroundColor() {
        return getResources().getColor(R.color.transparent);
    }

    private void initTabs() {

        mRadioGroup = (RadioGroup) findViewById(R.id.radio_group);
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Ignores checks made while setViewPagerData is still choosing the default tab, so
                // setup logs no tab-switch event.
                if (!mInitDefTabFinish) {
                    return;
                }
                int index = -1;
                switch (checkedId) {
                    case R.id.tab_content: // 详情
                        index = 0;
                        break;
                    case R.id.tab_message: // 聊天
                        index = 1;
                        break;
                    default:
                        break;
                }
                if (index != -1) {
                    setCursorTranslate(index);
                    // The ViewPager listener checks the radio button back; checking the current
                    // item first stops the two listeners from calling each other forever.
                    if (mViewPager.getCurrentItem() != index) {
                        mViewPager.setCurrentItem(index);
                    }
                    LiveRoomModel liveRoomModel = mLiveRoomInfoPresenter.getLiveRoomModel();
                    if (liveRoomModel != null) {
                        // Logs the tab switch: "1" for the details tab and "1" for a live room,
                        // "2" otherwise.
                        PVUtil.createSwitchTabClick(String.valueOf(UmsAnalytics.getUserId()), index == 0 ? "1" : "2",
                                liveRoomModel.isLivingType() ? "1" : "2", String.valueOf(liveRoomModel.getId()), String.valueOf(liveRoomModel.getAnchor_id()));
                    }
                }
            }
        });

    }

    /**
     * Places the tab cursor under the first of two 100dp tabs centred on the narrower screen side.
     * Example: with a width of 1080px at density 3, mTabW is 300 and mStartOffset is (1080 - 600)
     * / 2 = 240.
     */
    private void initCursor() {
        mCursor = (ImageView) findViewById(R.id.cursor);
        mCursorLine = findViewById(R.id.tab_bottom_line);
        mTabW = ScreenUtils.dpToPxInt(this, 100);
        int screenWidth = ScreenOrientationUtil.getMinWidth(this);
        // A width of zero means the size is not known yet, so the cursor is hidden rather than
        // drawn at a wrong place.
        if (screenWidth == 0) {
            mCursor.setVisibility(View.INVISIBLE);
        }
        mStartOffset = (screenWidth - mTabW * 2) / 2;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mCursor.getLayoutParams();
        lp.setMargins(mStartOffset, 0, 0, 0);
        Matrix matrix = new Matrix();
        matrix.postTranslate(mStartOffset, 0);
        mCursor.setImageMatrix(matrix);
    }

    /**
     * Animations are relative to the cursor's laid-out position: index 1 slides it from 0 to mTabW
     * and index 0 back; setFillAfter keeps it there. The same index or an unknown index does
     * nothing, and mCursorCurrIndex records the position.
     */
    public void setCursorTranslate(int index) {
        if (mCursorCurrIndex == index) {
            return;
        }
        Animation animation = null;
        switch (index) {
            case 0: // 详情
                animation = new TranslateAnimation(mTabW, 0, 0, 0);
                break;
            case 1: // 聊天
                animation = new TranslateAnimation(0, mTabW, 0, 0);
                break;
            default:
                break;
        }
        if (animation != null) {
            animation.setFillAfter(true);
            animation.setDuration(200);
            mCursor.startAnimation(animation);
            mCursorCurrIndex = index;
        }
    }

    private void initViewPager() {
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Same setup guard as the radio group; it then checks the matching radio button
                // only when it is not checked already, so a swipe and a tap end in one state.
                if (!mInitDefTabFinish) {
                    return;
                }
                if (i == 0 && mRadioGroup.getCheckedRadioButtonId() != R.id.tab_content) {
                    ((RadioButton) mRadioGroup.findViewById(R.id.tab_content)).setChecked(true);
                } else if (i == 1 && mRadioGroup.getCheckedRadioButtonId() != R.id.tab_message) {
                    ((RadioButton) mRadioGroup.findViewById(R.id.tab_message)).setChecked(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    private void initView() {
        Log.d(TAG, "LivingActivity initView");
        initTabs();
        initCursor();
        initViewPager();
        mTopLayout = (RelativeLayout) findViewById(R.id.top_layout);
        mTopLayout.bringToFront();
        mBottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);
        mCommentShareLayout = (RelativeLayout) findViewById(R.id.comment_share_layout);
        mCommentShareLayout.bringToFront();
        mLoadRoomInfoErrorLayout = (AHErrorLayout) findViewById(R.id.load_roominfo_error_view);
        mBottomActionLayout = (RelativeLayout) findViewById(R.id.bottom_action_layout);
        mCommentBtn = (RelativeLayout) findViewById(R.id.live_comment_layout);
        mReplyCount = (TextView) findViewById(R.id.reply_count);
        mPlayerFragment = (PlayerFragment) getSupportFragmentManager().findFragmentById(R.id.living_player_fragment);
        int screenWidth = ScreenUtils.getScreenWidth(this);
        // Sizes the player to 16:9 at full width before any room data arrives, e.g. 1080px wide
        // gives 1080 * 9 / 16 = 607px after integer division.
        int height = screenWidth * 9 / 16;
        mPlayerFragment.getView().getLayoutParams().height = height;
        mPlayerFragment.getView().getLayoutParams().width = screenWidth;
        mBackImg = (ImageView) findViewById(R.id.back_img);

        mEditMsg = (TextView) findViewById(R.id.live_msg_edit);
        mSharBtn = (ImageView) findViewById(R.id.live_shar);
        mAHCommentView = (AHCommentView) findViewById(R.id.comment_view);
        mAHCommentView.setCommentViewListener(this);
        mAhShareDrawer = (AHShareDrawer) findViewById(R.id.live_shareDrawer);
        // Input stays off until setViewPagerData has set up the pages the comment targets.
        mEditMsg.setEnabled(false);
    }

    // 跟随直播状态变化而变化
    private void setBottomLayout(boolean isLive) {
        // The share button shows in both states; the comment button shows only when isLive is
        // false.
        if (isLive) {
            mSharBtn.setVisibility(View.VISIBLE);
            mCommentBtn.setVisibility(View.GONE);
        } else {
            mSharBtn.setVisibility(View.VISIBLE);
            mCommentBtn.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Rebuilds the pager from scratch on every call, including when a live room stops, so the
     * fragment list is cleared and a fresh adapter is set.
     */
    private void setViewPagerData(LiveRoomModel liveRoomModel) {
        Log.d(TAG, "LivingActivity setViewPagerData");
        mFragmentList.clear();
        // With chat there are two pages; a room that is live or paused opens on chat (page 1),
        // otherwise on details (page 0).
        if (mLiveRoomInfoPresenter.isShowChatView()) {
            mFragmentList.add(mContentFragment);
            mFragmentList.add(mMessageFragment);
            mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragmentList);
            mViewPager.setAdapter(mFragmentAdapter);
            mContentFragment.setLiveRoomModel(liveRoomModel, false);
            mMessageFragment.setLiveRoomModel(liveRoomModel, mLiveMessagePresenter);
            if (liveRoomModel.isLiveOrPause()) {
                mRadioGroup.check(R.id.tab_message);
                mViewPager.setCurrentItem(1);
                setCursorTranslate(1);
            } else {
                mRadioGroup.check(R.id.tab_content);
                mViewPager.setCurrentItem(0);
                setCursorTranslate(0);
            }
            mRadioGroup.setVisibility(View.VISIBLE);
            mCursor.setVisibility(View.VISIBLE);
            mCursor.setImageResource(R.color.color02);
            mCursorLine.setVisibility(View.VISIBLE);
            view_type = TYPE_LIVING;
        } else {
            mFragmentList.add(mContentFragment);
            mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragmentList);
            mViewPager.setAdapter(mFragmentAdapter);
            mContentFragment.setLiveRoomModel(liveRoomModel, true);
            mRadioGroup.setVisibility(View.GONE);
            mCursor.setVisibility(View.GONE);
            mCursor.setImageResource(R.color.transparent);
            mCursorLine.setVisibility(View.GONE);
            view_type = TYPE_LIVE_REPLAY;
        }
        // Only now may the tab listeners react and may the user open the comment input.
        mInitDefTabFinish = true;
        mEditMsg.setEnabled(true);
    }


    @Override
    public void onSkinChangedFragmentActivity() {
    }

    /**
     * Sizes computed here feed the float animations: the video keeps full width at 16:9 and the
     * floating window is 175x98dp, 50dp above its target position.
     */
    private void initData(Bundle savedInstanceState) {
        Log.d(TAG, "LivingActivity initData");
        mScreenWidth = ScreenUtils.getScreenWidth(this);
        mScreenHeight = ScreenUtils.getScreenHeight(this);
        mFloatWidth = ScreenUtils.dp2Px(this, 175);
        mFloatHeight = ScreenUtils.dp2Px(this, 98);
        mVideoWidth = mScreenWidth;
        mVideoHeight = mScreenWidth * 9 / 16;
        mFloatOffsetY = ScreenUtils.dp2Px(this, 50);

        mScreenSwitchUtils = new ScreenSwitchUtils(getApplicationContext());
        // Listens for login changes all the time the page exists; onDestroy unregisters it.
        loginStatusBroadcast = new LoginStatusBroadcast();
        IntentFilter intent = new IntentFilter();
        intent.addAction("com.cubic.autohome.ACTION_LOGIN_STATE");
        registerReceiver(loginStatusBroadcast, intent);

        // After a recreate the FragmentManager already holds the earlier pages, so those are
        // reused instead of adding duplicates; new ones are made only when none is found.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();

        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof ContentFragment) {
                    mContentFragment = (ContentFragment) fragment;
                } else if (fragment instanceof MessageFragment) {
                    mMessageFragment = (MessageFragment) fragment;
                }
            }
        }

        if (mContentFragment == null) {
            mContentFragment = new ContentFragment();
        }

        if (mMessageFragment == null) {
            mMessageFragment = new MessageFragment();
        }

        mLiveRoomInfoPresenter = new LiveRoomInfoPresenter(this, this);
        // The message presenter reports to MessageFragment, so that fragment must exist before the
        // presenter is built.
        mLiveMessagePresenter = new LiveMessagePresenter(this, mMessageFragment);
        // A restored activity reads its room state from the Bundle saved by onSaveInstanceState; a
        // fresh launch parses the intent, and either path ends in parserSchemeSuccess or
        // parserSchemeFail.
        if (savedInstanceState != null) {
            mLiveRoomInfoPresenter.onReadInstanceState(savedInstanceState);
        } else {
            mLiveRoomInfoPresenter.parserScheme(getIntent());
        }
    }

    @Override
    public void parserSchemeFail() {
        // Without a readable room there is nothing to show, so the page closes after a toast.
        AHCustomToast.makeTextShow(this, 0, "数据解析错误");
        finish();
    }

    @Override
    public void parserSchemeSuccess() {
        requestRoomInfo();
    }

    @Override
    public void onRequestRoomInfoFail(String failMessage) {
        if (this == null || isFinishing() || mPlayerFragment == null || !mPlayerFragment.isAdded()) {
            return;
        }
        showLoadRoomInfoView(-1);
    }

    /**
     * Shows the loading state first, then asks for the full room model; the answer comes back
     * through onRequestRoomInfoSuccess or onRequestRoomInfoFail.
     */
    public void requestRoomInfo() {
        showLoadRoomInfoView(0);
        if (mLiveRoomInfoPresenter != null) {
            mLiveRoomInfoPresenter.requestRoomInfo(mLiveRoomInfoPresenter.getRoomId());
        }
    }

    /**
     * Applies a freshly loaded room: resets the comment view and reply badge, rebuilds the pager
     * and then acts on publish_status, with rotation enabled only for live, stuttering and replay.
     */
    private void setRoomInfoData(LiveRoomModel liveRoomModel) {
        dismissCommentDialog();
        mReplyCount.setVisibility(View.GONE);
        setViewPagerData(liveRoomModel);
        if (liveRoomModel.getPublish_status() == 0) {//未开始

            isCanRotate = false;
            setBottomLayout(true);
            // Interval_time is in seconds, so 5 schedules the next status poll after 5000ms; every
            // state below except replay keeps polling.
            sendRequestSimpleRoomInfoMessage(liveRoomModel.getInterval_time() * 1000);
            setBackImage(true);
            PVUtil.createPvParamsAdvanceNotice(this, String.valueOf(UmsAnalytics.getUserId()), String
                    .valueOf(mLiveRoomInfoPresenter.getLiveRoomModel().getAnchor_id()), mLiveRoomInfoPresenter
                    .getRoomId());
        } else if (liveRoomModel.getPublish_status() == 1) { //直播中

            isCanRotate = true;
            setBottomLayout(true);
            sendRequestSimpleRoomInfoMessage(liveRoomModel.getInterval_time() * 1000);
            setBackImage(false);
            PVUtil.createPvParamsLiveVertical(this, String.valueOf(UmsAnalytics.getUserId()), String
                    .valueOf(mLiveRoomInfoPresenter.getLiveRoomModel().getAnchor_id()), mLiveRoomInfoPresenter
                    .getRoomId());
        } else if (liveRoomModel.getPublish_status() == 3) { //卡顿

            isCanRotate = true;
            setBottomLayout(true);
            sendRequestSimpleRoomInfoMessage(liveRoomModel.getInterval_time() * 1000);
            setBackImage(false);
            PVUtil.createPvParamsLiveVertical(this, String.valueOf(UmsAnalytics.getUserId()), String
                    .valueOf(mLiveRoomInfoPresenter.getLiveRoomModel().getAnchor_id()), mLiveRoomInfoPresenter
                    .getRoomId());
        } else if (liveRoomModel.getPublish_status() == 2) {//停止

            isCanRotate = false;
            setBottomLayout(false);
            setBackImage(true);
            sendRequestSimpleRoomInfoMessage(liveRoomModel.getInterval_time() * 1000);
            PVUtil.createPvParamsLiveVertical(this, String.valueOf(UmsAnalytics.getUserId()), String
                    .valueOf(mLiveRoomInfoPresenter.getLiveRoomModel().getAnchor_id()), mLiveRoomInfoPresenter
                    .getRoomId());

        } else if (liveRoomModel.getPublish_status() == 101) {//回放

            isCanRotate = true;
            setBottomLayout(false);
            // A replay no longer changes state, so any queued status poll is dropped.
            clearRequestSimpleRoomInfoMessage();
            setBackImage(false);
            if (isScreenLandscape()) {
                PVUtil.createPvParamsReplayHorizontal(this, String.valueOf(UmsAnalytics.getUserId()), String
                        .valueOf(mLiveRoomInfoPresenter.getLiveRoomModel().getAnchor_id()), mLiveRoomInfoPresenter
                        .getRoomId());
            } else {
                PVUtil.createPvParamsReplayVertical(this, String.valueOf(UmsAnalytics.getUserId()), String
                        .valueOf(mLiveRoomInfoPresenter.getLiveRoomModel().getAnchor_id()), mLiveRoomInfoPresenter
                        .getRoomId());
            }


        }
        //过1秒启动自动横竖屏
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setScreenRotate(isCanRotate);
            }
        }, 1000);

    }

    /**
     * Restores the video state carried back from the floating window, runs the normal room-loaded
     * path, then grows the video from the window's position.
     */
    @Override
    public void setFromFloatWindow(int x, int y, LiveRoomModel liveRoomModel, VideoInfoModel videoInfoModel) {
        mPlayerFragment.setVideoInfoModel(videoInfoModel);
        onRequestRoomInfoSuccess(liveRoomModel);
        enterAnim(x, y);
    }

    @Override
    public void setLikeImage(List<LikeImageModel.ImgsBean> likeImgs) {
        mPlayerFragment.setLikeImage(likeImgs);
    }

    @Override
    public void onRequestRoomInfoSuccess(LiveRoomModel liveRoomModel) {
        LogUtil.i(TAG, "onRequestRoomInfoSuccess");
        // A result that lands while paused is shown as a failure with a retry action, so nothing
        // starts playing in the background.
        if (mPause) {
            onRequestRoomInfoFail("");
        } else {
            if (this == null || isFinishing() || mPlayerFragment == null || !mPlayerFragment.isAdded()) {
                return;
            }
            if (liveRoomModel == null) {
                showLoadRoomInfoView(-1);
            } else {
                showLoadRoomInfoView(1);
                mPlayerFragment.setLiveRoomModel(liveRoomModel);
                setRoomInfoData(liveRoomModel);
            }
        }
    }

    @Override
    public void onRequestSimpleRoomInfoFail(String failMessage) {
        if (this == null || isFinishing() || mPlayerFragment == null || !mPlayerFragment.isAdded()) {
            return;
        }

        // With a network the poll retries in 10 seconds; without one the player is told and
        // polling stops until onResume queues a new poll for a live room.
        if (NetUtil.CheckNetState()) {
            //10秒后自动刷新
            sendRequestSimpleRoomInfoMessage(10 * 1000);
        } else if (mPlayerFragment != null) {
            mPlayerFragment.loadSimpleRoomInfoFailNoNetwork();
        }
    }

    /**
     * Maps the polled stream status onto publish_status: not_start is 0, streaming 1, stopped 2,
     * stuttering and pause both 3, vod_done 101. An empty or missing status changes nothing, but
     * the player is still refreshed at the end.
     */
    private void setSimpleRoomInfo(LiveSimpleRoomModel simpleRoomInfo) {
        if (simpleRoomInfo == null || TextUtils.isEmpty(simpleRoomInfo.getStreamStatus())) {
            //当流状态获取错误、或为空的时候,不做处理
        } else {
            mLiveRoomInfoPresenter.getLiveRoomModel().setView_count(simpleRoomInfo.getView_count());
            if ("not_start".equals(simpleRoomInfo.getStreamStatus())) { //未开始
                mLiveRoomInfoPresenter.getLiveRoomModel().setPublish_status(0);
                sendRequestSimpleRoomInfoMessage(simpleRoomInfo.getIntervalTime() * 1000);
                setScreenRotate(false);
                setBackImage(true);

            } else if ("stuttering".equals(simpleRoomInfo.getStreamStatus())) { //卡顿
                mLiveRoomInfoPresenter.getLiveRoomModel().setPublish_status(3);
                sendRequestSimpleRoomInfoMessage(simpleRoomInfo.getIntervalTime() * 1000);
                setScreenRotate(true);
                setBackImage(false);
            } else if ("streaming".equals(simpleRoomInfo.getStreamStatus())) { //直播中
                // Logs a vertical live view only on the first switch from not started to
                // streaming, not on each poll.
                if (mLiveRoomInfoPresenter.getLiveRoomModel().getPublish_status() == 0) {//未开始-直播中
                    PVUtil.createPvParamsLiveVertical(this, String.valueOf(UmsAnalytics.getUserId()), String
                            .valueOf(mLiveRoomInfoPresenter.getLiveRoomModel().getAnchor_id()),
                            mLiveRoomInfoPresenter.getRoomId());
                }
                mLiveRoomInfoPresenter.getLiveRoomModel().setPublish_status(1);
                sendRequestSimpleRoomInfoMessage(simpleRoomInfo.getIntervalTime() * 1000);
                setScreenRotate(true);
                setBackImage(false);
            } else if ("pause".equals(simpleRoomInfo.getStreamStatus())) {//暂停
                mLiveRoomInfoPresenter.getLiveRoomModel().setPublish_status(3);
                sendRequestSimpleRoomInfoMessage(simpleRoomInfo.getIntervalTime() * 1000);
                setScreenRotate(true);
                setBackImage(false);
            } else if ("stopped".equals(simpleRoomInfo.getStreamStatus())) { //停止
                mLiveRoomInfoPresenter.getLiveRoomModel().setPublish_status(2);
                sendRequestSimpleRoomInfoMessage(simpleRoomInfo.getIntervalTime() * 1000);
                setScreenRotate(false);
                setBackImage(true);
                // A live room showing chat that has just stopped gets its chat connection
                // restarted and its pager rebuilt from the updated model.
                if (view_type == 1) {                     //从直播变成点播情况
                    dismissCommentDialog();
                    setBottomLayout(false);
                    //断开聊天室连接
                    mLiveMessagePresenter.disConnectRongYun();
                    mLiveMessagePresenter.initConnectRongYun();
                    setViewPagerData(mLiveRoomInfoPresenter.getLiveRoomModel());
                }
            } else if ("vod_done".equals(simpleRoomInfo.getStreamStatus())) {//点播
                // Once the recording is ready, polling stops and the full room info is fetched
                // again, whose result runs setRoomInfoData once more.
                mLiveRoomInfoPresenter.getLiveRoomModel().setPublish_status(101);
                clearRequestSimpleRoomInfoMessage();
                mLiveRoomInfoPresenter.requestRoomInfo(mLiveRoomInfoPresenter.getRoomId());

                setBackImage(true);
            }
        }
        mPlayerFragment.refreshLiveRoomModel(mLiveRoomInfoPresenter.getLiveRoomModel());
    }

    /**
     * Returns whether a visible comment view was hidden, so callers know whether the back press or
     * leave hint was used up.
     */
    private boolean dismissCommentDialog() {
        boolean ret = false;
        if (mAHCommentView != null && mAHCommentView.isShow()) {
            mAHCommentView.hide(false);
            ret = true;
        }
        return ret;
    }

    @Override
    public void onRequestSimpleRoomInfoSuccess(LiveSimpleRoomModel model) {
        if (this == null || isFinishing() || mPlayerFragment == null || !mPlayerFragment.isAdded() || model == null) {
            return;
        }
        Log.i(TAG, "sample room info success" + model.getStreamStatus());
        mPlayerFragment.setSimpleRoomModel(model);
        // The player and the presenter both get the raw status before setSimpleRoomInfo changes
        // the model.
        mLiveRoomInfoPresenter.setLiveStreamStatus(model.getStreamStatus());
        setSimpleRoomInfo(model);
    }

    @Override
    public void showUcTiketInvalidMessage() {
    }

    /**
     * Flag 0 shows loading, 1 hides the error layout, -1 switches to the error type and gives the
     * player a retry button that reloads the room.
     */
    private void showLoadRoomInfoView(int flag) {
        if (flag == 0) { // showing
            mLoadRoomInfoErrorLayout.setErrorType(4);
            mLoadRoomInfoErrorLayout.setVisibility(View.VISIBLE);
            if (mPlayerFragment != null && mPlayerFragment.isAdded()) {
                mPlayerFragment.setVideoState(1);
            }
        } else if (flag == 1) { // success
            mLoadRoomInfoErrorLayout.setVisibility(View.GONE);
        } else if (flag == -1) { // fail
            mLoadRoomInfoErrorLayout.setErrorType(1);
            mPlayerFragment.loadRoomInfoFail(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLoadRoomInfoView(0);
                    mLiveRoomInfoPresenter.requestRoomInfo(mLiveRoomInfoPresenter.getRoomId());
                }
            });
        }
    }

    private void initListener() {
        Log.d(TAG, "LivingActivity initListener");
        mBackImg.setOnClickListener(this);
        mSharBtn.setOnClickListener(this);
        mEditMsg.setOnClickListener(this);
        mCommentBtn.setOnClickListener(this);

        // The error layout's retry repeats the same reload as the player's retry button.
        mLoadRoomInfoErrorLayout.setActionListener(new AHErrorLayout.LoadActionListener() {
            @Override
            public void onFailStatusAction(View view) {
                showLoadRoomInfoView(0);
                mLiveRoomInfoPresenter.requestRoomInfo(mLiveRoomInfoPresenter.getRoomId());
            }

            @Override
            public void onNoDataStatusAction(View view) {
            }

        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtil.i(TAG, "onStart");
    }

    @Override
    public void onResume() {
        VisitPathTracer.aspectOf().onActivityResumeBefore(Factory.makeJP(joinPointOnResume, this, this));
        super.onResume();

        LogUtil.i(TAG, "onResume");

        PVUtil.refreshPvSessionId(mLiveRoomInfoPresenter.getRoomId());

        // Register and unregister pair with onPause; the receiver object is created once and
        // reused on later resumes.
        mPause = false;
        if (mNetworkChangeReceiver == null) {
            mNetworkChangeReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Only a switch to mobile data is passed on to the player.
                    if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                        // 移动网络更改
                        if (NetUtil.isMobile()) {
                            if (mPlayerFragment != null && mPlayerFragment.isAdded()) {
                                mPlayerFragment.connectedMobileNetwork();
                            }
                        }
                    }
                }
            };
        }
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mNetworkChangeReceiver, filter);
        // onPause cleared the poll, so a live room restarts it at once.
        if (mLiveRoomInfoPresenter.getLiveRoomModel() != null && mLiveRoomInfoPresenter.getLiveRoomModel().isLiveType()) {
            sendRequestSimpleRoomInfoMessage(0);
        }
        // Reopens a comment view closed by onUserLeaveHint, but only when chat is not needed or
        // the room is joined; otherwise onJoinRoomCallback reopens it later.
        if (isShowCommentView) {
            if (!mLiveRoomInfoPresenter.isShowChatView() || mLiveMessagePresenter.isJoinRoom()) {
                isShowCommentView = false;
                showCommentDialog(mCommentType);
            }
        }
        if (mScreenSwitchUtils != null) {
            mScreenSwitchUtils.start(this);
        }
        resumePlay();
    }

    @Override
    protected void onPause() {
        Log.d("aaa", "living activity onPause() starttime" + System.currentTimeMillis() + " this=" + this);
        super.onPause();
        LogUtil.i(TAG, "onPause");
        mPause = true;
        // Matches the registration in onResume; unregistering a receiver that is not registered
        // would throw.
        unregisterReceiver(mNetworkChangeReceiver);
        clearRequestSimpleRoomInfoMessage();
        if (mScreenSwitchUtils != null) {
            mScreenSwitchUtils.stop();
        }
        // While the floating window takes over, playback is not stopped here.
        if (!isShowFloatWindow()) {
            stopPlay(mReleasePlayer);
        }
        Log.d("aaa", "living activity onPause() endtime" + System.currentTimeMillis() + " this=" + this);
    }

    @Override
    protected void onStop() {
        LogUtil.i(TAG, "onStop");
        Log.d("aaa", "living activity onStop() starttime" + System.currentTimeMillis() + " this=" + this);
        super.onStop();
        Log.d("aaa", "living activity onStop() endtime" + System.currentTimeMillis() + " this=" + this);
    }


    @Override
    protected void onUserLeaveHint() {
        // Leaving with the comment view open hides it and marks it to return in onResume.
        if (dismissCommentDialog()) {
            isShowCommentView = true;
        }
        super.onUserLeaveHint();
    }

    /**
     * Decides how the page closes: with a floating window when the player asks for one and
     * permission exists, through the permission dialog when it is missing and the dialog is still
     * due, or by finishing and releasing the player.
     */
    public void closePage(int backType) {
        if (!mIsExiting) {
            //显示悬浮窗
            mBackType = backType;
            boolean isNeedShowFW = isNeedShowFloatWindow();
            if (isNeedShowFW) {
                //有没有显示悬浮窗的权限
                boolean isHasP = isHasFloatWindowPermission();
                if (!isHasP) {
                    //之前是否弹框过
                    boolean isNeedShowPD = isNeedShowPermissionDialog();
                    if (isNeedShowPD) {
                        showPermissionDialog();
                    } else {
                        finishActivity(true);
                    }
                } else {
                    // Marking the float window first keeps onPause from stopping playback during
                    // the exit animation.
                    mPlayerFragment.hideVideoControler();
                    mShowFloatWindow = true;
                    mRegisterExitReceiver = true;
                    // The floating window signals with a "CloseLivePage" broadcast; the page then
                    // finishes without releasing the player and without a transition.
                    mExitBroadcastReceiver = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            defaultAnimationEnable = false;
                            finishActivity(false);
                            overridePendingTransition(0, 0);
                        }
                    };
                    IntentFilter filter = new IntentFilter("CloseLivePage");
                    registerReceiver(mExitBroadcastReceiver, filter);
                    exitAnim();
                }

            } else {
                finishActivity(true);
            }
        }

    }

    private void resumePlay() {
        if (mPlayerFragment != null && mPlayerFragment.isAdded()) {
            mPlayerFragment.resume();
        }
    }

    private void stopPlay(boolean release) {
        if (mPlayerFragment != null && mPlayerFragment.isAdded()) {
            mPlayerFragment.stop(release);
        }
    }

    /**
     * Stores the release choice for onPause before finishing.
     */
    private void finishActivity(boolean release) {
        mReleasePlayer = release;
        finish();
    }

    /**
     * Tears down both presenters and unregisters the page as soon as finish is called; onDestroy
     * repeats this only when the page is destroyed without finish.
     */
    @Override
    public void finish() {
        mLiveMessagePresenter.onDestroy();
        mLiveRoomInfoPresenter.onDestroy();
        ActivityManager.setActivity(null);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        LogUtil.i(TAG, "onDestroy:" + isFinishing());
        if (!isFinishing()) {
            mLiveMessagePresenter.onDestroy();
            mLiveRoomInfoPresenter.onDestroy();
            ActivityManager.setActivity(null);
        }
        // Stops the DNS cache started in onCreate.
        PLNetworkManager.getInstance().stopDnsCacheService(PluginContext.getInstance().getContext());

        try {
            if (mRegisterExitReceiver) {
                unregisterReceiver(mExitBroadcastReceiver);
            }
            unregisterReceiver(loginStatusBroadcast);
        } catch (Exception e) {

        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // Moves the pager to the page the input targets, then requires login and a bound
            // phone; chat (type 1) also needs a joined room, while comments (type 2) do not.
            case R.id.live_msg_edit:
                if (mLiveRoomInfoPresenter.isShowChatView()) {
                    mViewPager.setCurrentItem(1);
                } else {
                    mViewPager.setCurrentItem(0);
                }
                if (checkLogin()) {
                    if (mLiveRoomInfoPresenter.isShowChatView()) {
                        if (checkJoinRoom()) {
                            showCommentDialog(1);
                        }
                    } else {
                        showCommentDialog(2);
                    }
                }
                break;
            case R.id.live_shar:
                // When AppConfig.isMonkey is set, sharing and the back button here are disabled.
                if (!AppConfig.isMonkey) {
                    mLiveRoomInfoPresenter.share();
                    PVUtil.createShareClick(String.valueOf(UmsAnalytics.getUserId()), String
                                    .valueOf(mLiveRoomInfoPresenter.getLiveRoomModel().getAnchor_id()),
                            mLiveRoomInfoPresenter.getRoomId(), mLiveRoomInfoPresenter.getLiveRoomModel().getPvType());
                }
                break;
            case R.id.live_comment_layout:
                if (mContentFragment != null) {
                    mContentFragment.scrollTo();
                }
                break;
            case R.id.back_img:
                // In landscape the back icon returns to portrait instead of closing.
                if (isScreenLandscape()) {
                    changeScreenOrientation(true);
                } else {
                    if (!AppConfig.isMonkey) {
                        finish();
                    }
                }
                break;
        }
    }

    /**
     * @param commentType 1: 表示聊天 ，2：表示评论
     */
    public void showCommentDialog(int commentType, String hint) {
        // The type is kept so onResume can reopen the same kind of input; an empty hint falls back
        // to the default comment hint.
        mCommentType = commentType;
        mAHCommentView.setEditTextHint(TextUtils.isEmpty(hint) ? getResources().getString(R.string.input_comment_hint) : hint);
        mAHCommentView.setCurrentCommentType(commentType);
        mAHCommentView.show(mCacheMesssage);
    }

    public void showCommentDialog(int commentType) {
        showCommentDialog(commentType, "");
    }

    /**
     * Returns true only for a logged-in user with a bound phone; otherwise it opens login or phone
     * binding, whose result comes back in onActivityResult or through LoginStatusBroadcast.
     */
    public boolean checkLogin() {
        boolean checked = false;
        if (!UserHelper.isLogin()) {
            PluginUtil.launchLoginAndRegistPlugin(this, 666);
        } else {
            if (!UserHelper.getPhoneAuth()) {
                startBindPhoneActivity();
            } else {
                checked = true;
            }
        }
        return checked;
    }

    /**
     * When the room is not joined yet, a connecting toast is shown unless the chat page reported a
     * load error, and the caller does not open the input.
     */
    public boolean checkJoinRoom() {
        boolean ret = false;
        if (mLiveMessagePresenter.isJoinRoom()) {
            ret = true;
        } else {
            if (mLiveRoomInfoPresenter.getLiveRoomModel() != null && !mLiveMessagePresenter.isJoinRoom()) {
                if (mMessageFragment == null || !mMessageFragment.isLoadError()) {
                    showMessage(getString(R.string.live_chat_room_connecting));
                }
            }
        }
        return ret;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful phone binding the chat connection and user car are refreshed, the
        // same as in LoginStatusBroadcast.
        if (requestCode == REQUEST_CODE_BIND_PHONE && UserHelper.isLogin() && UserHelper.getPhoneAuth()) {
            if (mLiveRoomInfoPresenter.isShowChatView()) {
                mLiveMessagePresenter.quitChartRoom(true);
            }
            mLiveRoomInfoPresenter.getUserCar();
        }
        ThirdController.getInstance().onActivityResult(this, requestCode, resultCode, data);
        // Only a share picked as Sina reports its result here; the name is cleared on success and
        // SHARE_STATUS picks the toast.
        if (!TextUtils.isEmpty(mSelectedSharePlatfromName) && AHShareDrawer.EshareToPlatform.Sina.name().equals(mSelectedSharePlatfromName)) {
            if (resultCode == RESULT_OK) {
                mSelectedSharePlatfromName = "";
                int shareStatus = data.getIntExtra(SHARE_STATUS, 0);
                if (shareStatus == SHARE_SUCCESS) {
                    AHCustomToast.makeTextShow(this, 1, getString(R.string.share_success));
                    PVUtil.createShareSuccess(String.valueOf(UmsAnalytics.getUserId()), String
                            .valueOf(mLiveRoomInfoPresenter.getLiveRoomModel().getAnchor_id()), mLiveRoomInfoPresenter
                            .getRoomId(), SHARE_MEDIA.SINA.name(), mLiveRoomInfoPresenter.getLiveRoomModel().getPvType());
                } else {
                    AHCustomToast.makeTextShow(this, 2, getString(R.string.share_fail));
                }
            } else {
                AHCustomToast.makeTextShow(this, 2, getString(R.string.share_fail));
            }
        }
    }

    public void startBindPhoneActivity() {
        PluginUtil.invokeBindPhone(this, REQUEST_CODE_BIND_PHONE);
    }

    public void showMessage(String msg) {
        AHCustomToast.makeTextShow(this, 0, msg);
    }

    public void sendLikeMessage(String likeCount) {
        if (mLiveMessagePresenter != null) {
            mLiveMessagePresenter.sendLikeMessage(likeCount, mLiveRoomInfoPresenter.getStatus());
        }
    }

    public void setRoomLikeCount(int likeCount) {
        if (mLiveRoomInfoPresenter != null) {
            mLiveRoomInfoPresenter.getLiveRoomModel().setApplause_count(likeCount);
        }
    }

    @Override
    public void onMessageSend(int commentType, String message) {
        // Text goes to the chat room only for type 1 with chat shown and its page attached;
        // everything else posts as a comment through the details page.
        if (commentType == 1 && mMessageFragment.isAdded() && mLiveRoomInfoPresenter.isShowChatView()) {
            if (mLiveMessagePresenter != null) {
                mLiveMessagePresenter.sendMessage(message, mLiveRoomInfoPresenter.getStatus());
            }
        } else {
            mContentFragment.sendCommentMessage(commentType, message);
        }
    }

    @Override
    public void onMessageCancel(int commentType, String message) {
        // Keeps the trimmed draft; a non-empty draft is shown on the input bar only when chat
        // exists.
        mCacheMesssage = TextUtils.isEmpty(message) ? "" : message.trim();
        if (mLiveRoomInfoPresenter.isShowChatView() && !TextUtils.isEmpty(mCacheMesssage)) {
            mEditMsg.setText(getResources().getString(R.string.msg_draft, mCacheMesssage));
        } else {
            mEditMsg.setText("");
        }
    }

    @Override
    public void onCommentViewShow(int commentType) {
        // Rotation is blocked for replays while the comment view is open and returned in
        // onCommentViewDismiss. The event logs "2" for a replay or ended room, "1" otherwise.
        if (mLiveRoomInfoPresenter.getLiveRoomModel().isRepeatType()) {
            mScreenSwitchUtils.setScreenRotate(false);
        }
        PVUtil.createPvParamsLiveComment(this, String.valueOf(UmsAnalytics.getUserId()), String
                .valueOf(mLiveRoomInfoPresenter.getLiveRoomModel().getAnchor_id()), String.valueOf(mLiveRoomInfoPresenter
                .getLiveRoomModel().getId()), (mLiveRoomInfoPresenter.getLiveRoomModel().isRepeatType() || mLiveRoomInfoPresenter
                .getLiveRoomModel().isLiveOver()) ? "2" : "1");

    }

    @Override
    public void onCommentViewDismiss(int commentType) {
        if (mLiveRoomInfoPresenter.getLiveRoomModel().isRepeatType()) {
            mScreenSwitchUtils.setScreenRotate(true);
        }
        PVUtil.createPvParamsLiveVertical(this, String.valueOf(UmsAnalytics.getUserId()), String
                .valueOf(mLiveRoomInfoPresenter.getLiveRoomModel().getAnchor_id()), mLiveRoomInfoPresenter
                .getRoomId());

    }

    @Override
    public void onBackPressed() {
        // Order of back handling: a locked screen blocks it, landscape returns to portrait, then
        // an open share drawer or comment view is closed, and only then closePage(3).
        if (mPlayerFragment.isLockScreen()) { //如果锁屏，屏蔽物理返回键

            AHCustomToast.makeTextShow(this, 0, getString(R.string.please_unlock_screen));
        } else if (!isScreenLandscape()) {
            if (mAhShareDrawer.isOpenDrawer()) {
                mAhShareDrawer.closeDrawer();
            } else {
                if (!dismissCommentDialog()) {
                    if (!AppConfig.isMonkey) {
                        closePage(3);
                    }
                }
            }
        } else {
            changeScreenOrientation(true);
        }
    }

    @Override
    public void share(final String logo, String title, String content, String url) {
        // All share outcomes clear the chosen platform name so a later onActivityResult does not
        // report a Sina result for it.
        AHShareDrawer.OptionClickResult ForumOptionClickResult = new AHShareDrawer.OptionClickResult() {
            @Override
            public void onComplete(Bundle bundle, SHARE_MEDIA share_media) {
                mSelectedSharePlatfromName = "";
                AHCustomToast.makeTextShow(LivingActivity.this, 1, getString(R.string.share_success));
                PVUtil.createShareSuccess(String.valueOf(UmsAnalytics.getUserId()), String
                                .valueOf(mLiveRoomInfoPresenter.getLiveRoomModel().getAnchor_id()),
                        mLiveRoomInfoPresenter.getRoomId(), share_media.name(), mLiveRoomInfoPresenter
                                .getLiveRoomModel().getPvType());
            }

            @Override
            public void onError(int i, int i1, SHARE_MEDIA share_media) {
                mSelectedSharePlatfromName = "";
                //分享失败
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                mSelectedSharePlatfromName = "";
                //分享取消
            }
        };

        AHShareDrawer.ShareClickListener listener = new AHShareDrawer.ShareClickListener() {
            @Override
            public void onShareClick(Enum<AHShareDrawer.EshareToPlatform> platform) {
                // Remembers the platform so onActivityResult can tell a Sina share result apart.
                mSelectedSharePlatfromName = platform.name();
                PVUtil.createSharePlatfromClick(String.valueOf(UmsAnalytics.getUserId()), String
                                .valueOf(mLiveRoomInfoPresenter.getLiveRoomModel().getAnchor_id()),
                        mLiveRoomInfoPresenter.getRoomId(), platform.name(), mLiveRoomInfoPresenter
                                .getLiveRoomModel().getPvType());
            }
        };
        mAhShareDrawer.setImageUrlLogo(logo);
        mAhShareDrawer.setShareInfo(title, content, logo, url, 0x23, null);
        mAhShareDrawer.setOptionClickResult(ForumOptionClickResult);
        mAhShareDrawer.setShareClickListener(listener);
        mAhShareDrawer.openDrawer();
    }

    @Override
    public void setUserCar(UserCarModel userCar) {
        if (mContentFragment != null) {
            mContentFragment.setUserCarModel(userCar);
        }
    }

    private void requestSimpleRoomInfo() {
        if (mAutoRequest) {
            mLiveRoomInfoPresenter.requestSimpleRoomInfo(mLiveRoomInfoPresenter.getRoomId());
        }
    }

    /**
     * Each poll first checks isFinishing, so a message left over after finish sends no request.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                case MSG_REQUEST_SAMPLE_ROOM_INFO:
                    requestSimpleRoomInfo();
                    break;
                default:
                    break;

            }
        }
    };

    /**
     * Replaces any queued poll, so repeated calls never stack requests; a delay of 0 polls on the
     * next loop.
     */
    public void sendRequestSimpleRoomInfoMessage(int delayMillis) {
        mHandler.removeMessages(MSG_REQUEST_SAMPLE_ROOM_INFO);
        mHandler.sendEmptyMessageDelayed(MSG_REQUEST_SAMPLE_ROOM_INFO, delayMillis);
    }

    public void clearRequestSimpleRoomInfoMessage() {
        mHandler.removeMessages(MSG_REQUEST_SAMPLE_ROOM_INFO);
    }

    public void setAutoRequestSimpleRoomInfo(boolean autoRequest) {
        mAutoRequest = autoRequest;
    }


    private ScreenSwitchUtils mScreenSwitchUtils;


    public boolean isScreenLandscape() {
        return ScreenSwitchUtils.isLandscape();
    }

    public void setScreenRotate(boolean screenRotate) {
        mScreenSwitchUtils.setScreenRotate(screenRotate);
    }

    public void setLockScreen(boolean lockScreen) {
        mScreenSwitchUtils.setLockScreen(lockScreen);
    }

    public void changeScreenOrientation(boolean screenRotate) {
        mScreenSwitchUtils.changeScreenOrientation(screenRotate);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtil.i(TAG, "onConfigurationChanged orientation=" + newConfig.orientation);
        LogUtil.i(TAG, "onConfigurationChanged start:" + System.currentTimeMillis());
        setScreenOrientation(newConfig.orientation);
        LogUtil.i(TAG, "onConfigurationChanged end:" + System.currentTimeMillis());
    }

    private void setScreenOrientation(int orientation) {

        // Before the room loads there is nothing to restyle, so orientation changes are ignored.
        if (mLiveRoomInfoPresenter == null || mLiveRoomInfoPresenter.getLiveRoomModel() == null) {
            return;
        }

        // Landscape hides every overlay and the bottom bar so the player fills the screen;
        // portrait brings the bar back. Both log a live or replay view for the new orientation.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (mAhShareDrawer != null && mAhShareDrawer.isOpenDrawer()) {
                mAhShareDrawer.closeDrawer();
            }
            if (mFloatWindowPermissionDialog != null && mFloatWindowPermissionDialog.isShowing()) {
                mFloatWindowPermissionDialog.dismiss();
            }
            dismissCommentDialog();
            mBottomActionLayout.setVisibility(View.GONE);
            if (!SHOW_FULLSCREEN_STATUS_BAR) {
                setFullScreen();
            }
            if (mPlayerFragment != null && mPlayerFragment.isAdded()) {
                mPlayerFragment.setScreenOrientationStyle(false, mLiveRoomInfoPresenter.getLiveRoomModel().isLiveType());
                mPlayerFragment.setScreenOrientation(true);
            }
            if (mLiveRoomInfoPresenter.getLiveRoomModel() != null && mLiveRoomInfoPresenter.getLiveRoomModel().isLiveType()) {
                PVUtil.createPvParamsLiveHorizontal(this, String.valueOf(UmsAnalytics.getUserId()), String
                        .valueOf(mLiveRoomInfoPresenter.getLiveRoomModel().getAnchor_id()), mLiveRoomInfoPresenter
                        .getRoomId());
            }

            if (mLiveRoomInfoPresenter.getLiveRoomModel() != null && mLiveRoomInfoPresenter.getLiveRoomModel().isRepeatType()) {
                PVUtil.createPvParamsReplayHorizontal(this, String.valueOf(UmsAnalytics.getUserId()), String
                        .valueOf(mLiveRoomInfoPresenter.getLiveRoomModel().getAnchor_id()), mLiveRoomInfoPresenter
                        .getRoomId());
            }

        } else {
            mBottomActionLayout.setVisibility(View.VISIBLE);
            if (!SHOW_FULLSCREEN_STATUS_BAR) {
                quitFullScreen();
            }
            if (mPlayerFragment != null && mPlayerFragment.isAdded()) {
                mPlayerFragment.setScreenOrientationStyle(true, mLiveRoomInfoPresenter.getLiveRoomModel().isLiveType());
                mPlayerFragment.setScreenOrientation(false);
            }
            if (mLiveRoomInfoPresenter.getLiveRoomModel() != null && mLiveRoomInfoPresenter.getLiveRoomModel().isLiveType()) {
                PVUtil.createPvParamsLiveVertical(this, String.valueOf(UmsAnalytics.getUserId()), String
                        .valueOf(mLiveRoomInfoPresenter.getLiveRoomModel().getAnchor_id()), mLiveRoomInfoPresenter
                        .getRoomId());
            }
            if (mLiveRoomInfoPresenter.getLiveRoomModel() != null && mLiveRoomInfoPresenter.getLiveRoomModel().isRepeatType()) {
                PVUtil.createPvParamsReplayVertical(this, String.valueOf(UmsAnalytics.getUserId()), String
                        .valueOf(mLiveRoomInfoPresenter.getLiveRoomModel().getAnchor_id()), mLiveRoomInfoPresenter
                        .getRoomId());
            }
        }
    }

    private void setFullScreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void quitFullScreen() {
        final WindowManager.LayoutParams attr = getWindow().getAttributes();
        // Clears the fullscreen bit through the attributes and drops FLAG_LAYOUT_NO_LIMITS so the
        // layout returns under the status bar.
        attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attr);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    @Override
    public void addLikeCount(LikeMessageModel likeMessageModel) {
        if (!isFinishing()) {
            mPlayerFragment.addLikeCount(likeMessageModel);
        }
    }

    @Override
    public void addDanmaku(CommonMessage commonMessage) {
        if (!isFinishing()) {
            mPlayerFragment.addDanmaku(commonMessage);
        }
    }

    @Override
    public void onJoinRoomCallback() {
        if (isShowCommentView) {
            if (mAHCommentView != null) {
                mAHCommentView.setCurrentCommentType(1);
                mAHCommentView.show(mCacheMesssage);
            }
            isShowCommentView = false;
        }
    }

    @Override
    public boolean isCommentLayoutShowing() {
        return mAHCommentView != null ? mAHCommentView.isShow() : false;
    }

    @Override
    public void sendMessageFail(String msg, boolean isShowToast) {
        // A failed send keeps the text as a draft so the user can resend it; the landscape send
        // button is also refreshed.
        mCacheMesssage = msg;
        if (mLiveRoomInfoPresenter.isShowChatView()) {
            mEditMsg.setText(getResources().getString(R.string.msg_draft, msg));
        } else {
            mEditMsg.setText("");
        }
        if (mPlayerFragment != null && mPlayerFragment.isAdded()) {
            mPlayerFragment.setSendButtonTextLandscape();
        }
        if (isShowToast) {
            showMessage(getString(R.string.send_msg_fail));
        }
    }

    public String getCacheMesssage() {
        return mCacheMesssage;
    }

    /**
     * Switching rooms resets polling, draft, rotation, player and chat connection, then feeds a
     * deep-link URI with the new id back through parserScheme, so the load follows the same path
     * as a fresh launch.
     */
    public void updateRoomId(String roomId) {
        if (!TextUtils.isEmpty(roomId)) {
            clearRequestSimpleRoomInfoMessage();
            mEditMsg.setEnabled(false);
            mCacheMesssage = "";
            mEditMsg.setText(mCacheMesssage);
            mScreenSwitchUtils.reset();
            mPlayerFragment.reset();
            //断开聊天室连接
            mLiveMessagePresenter.disConnectRongYun();
            mLiveMessagePresenter.initConnectRongYun();
            Intent intent = new Intent();
            Uri uri = Uri.parse("autohome://liveshow/liveshowdetail?roomid=" + roomId);
            intent.setData(uri);
            mLiveRoomInfoPresenter.parserScheme(intent);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mLiveRoomInfoPresenter.onSaveInstanceState(outState);
    }

    public void setReplyCount(int count) {
        if (count > 0) {
            // Counts over 9999 show "···", e.g. 12345; zero or less hides the badge.
            String s = count > 9999 ? "···" : "" + count;
            mReplyCount.setText(s);
            mReplyCount.setVisibility(View.VISIBLE);
        } else {
            mReplyCount.setText("");
            mReplyCount.setVisibility(View.GONE);
        }
    }

    @Override
    public void beginPv(UmsParams params) {
        super.beginPv(params);
    }

    @Override
    public void endPv() {
        super.endPv();
    }

    @Override
    public void setPvLabel(String label) {
        super.setPvLabel(label);
    }

    public MessageContract.Presenter getLiveMessagePresenter() {
        return mLiveMessagePresenter;
    }

    /**
     * Domains whose lookups the player library caches, passed to startDnsCacheService in onCreate.
     */
    private static final String[] DEFAULT_PLAYBACK_DOMAIN_ARRAY = new String[]{
            "pili-media.stream.live.example",
            "pili-live-hls.stream.live.example",
            "pili-live-hdl.stream.live.example",
            "media1.stream.live.example"
    };

    private void setBackImage(boolean isClose) {
    }

    private boolean mShowFloatWindow;

    public boolean isShowFloatWindow() {
        return mShowFloatWindow;
    }

    /**
     * 是否需要显示悬浮窗
     */
    private boolean isNeedShowFloatWindow() {
        return mPlayerFragment.isShowFloatWindow();
    }

    /**
     * 是否有显示悬浮窗权限
     */
    private boolean isHasFloatWindowPermission() {
        // Permission counts when the general check passes; failing that, only a device for which
        // OppoUtils.checkIsOppoR9() is true may still have it, through its stored flag.
        return FloatWindowPermissionUtils.checkPermission(this)
                ? true
                : OppoUtils.checkIsOppoR9()
                ? FloatWindowPermissionUtils.isHasPermissionOppoR9()
                : false;
    }

    /**
     * 是否需要显示弹框
     */
    private boolean isNeedShowPermissionDialog() {
        // On those devices the dialog shows only while the "IS_SHOW_FLOAT_WINDOW" preference
        // (default true) holds and the utility still asks for it; on others the utility alone
        // decides.
        return OppoUtils.checkIsOppoR9()
                ? LiveSpHelper.getBoolean("IS_SHOW_FLOAT_WINDOW", true)
                ? FloatWindowPermissionUtils.isShowPermissionDialogOppoR9()
                : false
                : FloatWindowPermissionUtils.isShowPermissionDialog();
    }

    /**
     * 显示悬浮窗权限开关
     */
    private void showPermissionDialog() {
        if (OppoUtils.checkIsOppoR9()) {
            mFloatWindowPermissionDialog = FloatWindowPermissionUtils.showPermissionDialogForOPPOR9(this, new CustomDialogOPPO.OnButtonMenuClickListener() {

                @Override
                public void onClickMenuItem(int position, String itemName) {
                    // Position 0 marks the dialog as seen and the permission as granted and opens
                    // the settings; the page stays open.
                    if (position == 0) {//已开启权限按钮
                        FloatWindowPermissionUtils.setIsShowPermissionDialogOppoR9(false);
                        FloatWindowPermissionUtils.setIsHasPermissionOppoR9(true);
                        OppoUtils.applyPermission(LivingActivity.this);
                    } else if (position == 1) {//关闭按钮
                        FloatWindowPermissionUtils.setIsShowPermissionDialogOppoR9(false);
                        FloatWindowPermissionUtils.setIsHasPermissionOppoR9(false);
                        // Calling closePage again re-runs the permission checks with the flags
                        // just stored.
                        closePage(mBackType);
                    } else if (position == 2) {//不在提示按钮
                        LiveSpHelper.commitBoolean("IS_SHOW_FLOAT_WINDOW", false);
                        closePage(mBackType);
                    }

                }
            });
        } else {
            // Cancel marks the dialog as seen and closes the page again; settings opens the
            // permission screen and leaves the page open.
            mFloatWindowPermissionDialog = FloatWindowPermissionUtils.showPermissionDialog(this, new FloatWindowPermissionUtils.OnPermissionButtonClickListener() {
                @Override
                public void clickCancelButton() {
                    FloatWindowPermissionUtils.setIsShowPermissionDialog(false);
                    closePage(mBackType);
                }

                @Override
                public void clickSettingButton() {
                    FloatWindowPermissionUtils.applyPermission(LivingActivity.this);
                }

                @Override
                public void clickNoHintButton() {

                }
            });
        }
    }
    //-------------------------------------------------------------------------
    //关于悬浮窗口

    private void startFloatService() {
        //获取视频当前帧的bitmap
        Bitmap videoBitmap = mPlayerFragment.getVideoCurrentFrame();
        // The current frame is handed to the floating player to show until its own video starts.
        FloatVideoPlayer.setCurrentFrameBitmap(videoBitmap);

        //添加数据
        LiveRoomModel liveRoomModel = mLiveRoomInfoPresenter.getLiveRoomModel();
        VideoInfoModel videoInfoModel = new VideoInfoModel();
        videoInfoModel.setPlayPosition(mPlayerFragment.getCurrentPlayPosition());
        // Live streams and paused videos need a new player in the window; only a playing replay
        // keeps its position and playing state.
        videoInfoModel.setNewMediaPlayer(liveRoomModel.isLiveType() || !mPlayerFragment.isPlaying()); //如果是直播 或者暂停状态
        videoInfoModel.setPlaying(liveRoomModel.isLiveType() ? false : mPlayerFragment.isPlaying());
        Intent intent = new Intent(this, FloatService.class);
        // Both models travel as intent extras, so they must be Serializable or Parcelable.
        intent.putExtra("roominfo", liveRoomModel);
        intent.putExtra("videoinfo", videoInfoModel);
        startService(intent);

        //PV
        PVUtil.createStreamingSmallWindowClick(String.valueOf(UmsAnalytics.getUserId()),
                String.valueOf(liveRoomModel.getId()), String.valueOf(liveRoomModel.getAnchor_id()), liveRoomModel.isLiveType() ? "1" : "2", String.valueOf(mBackType));
    }

    private void stopFloatService() {
        Intent intent = new Intent(this, FloatService.class);
        stopService(intent);
    }

    private void enterAnim(int x, int y) {
        // Mirrors exitAnim: the video starts at the window's offset and size and grows to full
        // size in 500ms while the bottom area fades in.
        ObjectAnimator translation_x = ObjectAnimator.ofFloat(mTopLayout, View.TRANSLATION_X, x, 0);
        ObjectAnimator translation_y = ObjectAnimator.ofFloat(mTopLayout, View.TRANSLATION_Y, y, 0);
        ObjectAnimator scale_x = ObjectAnimator.ofFloat(mTopLayout, View.SCALE_X, (float) mFloatWidth / mVideoWidth, 1);
        ObjectAnimator scale_y = ObjectAnimator.ofFloat(mTopLayout, View.SCALE_Y, (float) mFloatHeight / mVideoHeight, 1);
        AnimatorSet enter = new AnimatorSet();
        enter.setDuration(500);
        enter.setInterpolator(new DecelerateInterpolator());
        enter.playTogether(translation_x, translation_y, scale_x, scale_y);
        enter.setTarget(mTopLayout);
        enter.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The floating window stops as the animation begins, so the page and the window do
                // not both show the video.
                stopFloatService();
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        enter.start();
        ObjectAnimator alpha = ObjectAnimator.ofFloat(mBottomLayout, View.ALPHA, 0, 1);
        alpha.setDuration(500);
        alpha.start();
    }

    private void exitAnim() {
        mScreenSwitchUtils.setScreenRotate(false);

        mIsExiting = true;
        // Moves the shrinking video to the floating window's spot. Example at density 3 with a
        // 1080x1920 screen, 607px video and 72px status bar: dx = (1080 - 525) / 2 + 1 = 278 and
        // dy = 1313 + 156 + 1 - 150 - 72 = 1248.
        int dx = (mVideoWidth - mFloatWidth) / 2 + 1;
        int dy = (mScreenHeight - mVideoHeight) + (mVideoHeight - mFloatHeight) / 2 + 1 - mFloatOffsetY - ScreenUtils.getStatusHeight(this);
        ObjectAnimator translation_x = ObjectAnimator.ofFloat(mTopLayout, View.TRANSLATION_X, 0, dx);
        ObjectAnimator translation_y = ObjectAnimator.ofFloat(mTopLayout, View.TRANSLATION_Y, 0, dy);
        ObjectAnimator scale_x = ObjectAnimator.ofFloat(mTopLayout, View.SCALE_X, 1, (float) mFloatWidth / mVideoWidth);
        ObjectAnimator scale_y = ObjectAnimator.ofFloat(mTopLayout, View.SCALE_Y, 1, (float) mFloatHeight / mVideoHeight);
        AnimatorSet enter = new AnimatorSet();
        enter.setDuration(500);
        enter.setInterpolator(new DecelerateInterpolator());
        enter.playTogether(translation_x, translation_y, scale_x, scale_y);
        enter.setTarget(mTopLayout);
        enter.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mIsExiting = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The floating service starts only when the shrink ends; it later sends
                // "CloseLivePage" to finish this page.
                startFloatService();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        enter.start();
        ObjectAnimator alpha = ObjectAnimator.ofFloat(mBottomLayout, View.ALPHA, 1, 0);
        alpha.setDuration(500);
        alpha.start();
    }

    /**
     * Handles login broadcasts: a login with a bound phone refreshes the chat connection and user
     * car, the same as after phone binding in onActivityResult.
     */
    private class LoginStatusBroadcast extends BroadcastReceiver {
        static final String ACTION_LOGIN_STATE_CHANGE = "com.cubic.autohome.ACTION_LOGIN_STATE";

        static final String BUNDLE_LOGIN_STATE = "bundle_login_state";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_LOGIN_STATE_CHANGE.equals(intent.getAction())) {
                boolean isLogin = intent.getBooleanExtra(BUNDLE_LOGIN_STATE, false);
                if (isLogin && UserHelper.getPhoneAuth()) {
                    if (mLiveRoomInfoPresenter.isShowChatView()) {
                        mLiveMessagePresenter.quitChartRoom(true);
                    }
                    mLiveRoomInfoPresenter.getUserCar();
                }
            }
        }
    }


    public boolean isExiting() {
        return mIsExiting;
    }

    /**
     * Builds the two join points passed to VisitPathTracer in onCreate and onResume; it runs from
     * the static block.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("LivingActivity.java", LivingActivity.class);
        joinPointOnCreate = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.calbedor.plugin.live.activity.LivingActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 171);
        joinPointOnResume = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onResume", "com.calbedor.plugin.live.activity.LivingActivity", "", "", "", "void"), 805);
    }

}
