/*
 * Hosts one live room page: it reads a room id from the launching intent or saved state, loads the
 * room through LiveRoomInfoPresenter, and builds the player, tabs, bottom action bar, play list
 * and overlays from the result. The presenter holds the current LiveRoomModel and status, reports
 * back through the LiveRoomInfoView callbacks, and most methods here read its state before acting.
 * A main-thread handler runs two polling loops, one for the lightweight room status and one for
 * uploading live info; each is advanced by the presenter's success and failure callbacks rather
 * than by the handler itself. Later status updates can close inputs, rebuild the tabs or trigger a
 * full reload. Orientation changes resize the layouts, hide overlays and re-send page statistics,
 * and updateRoomId swaps rooms in place by resetting the page and parsing a new scheme.
 */
package com.calbedor.plugin.live.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.ahcrashanalysis.tracer.VisitPathTracer;
import com.calbedor.aheventbus.AHEventBus;
import com.calbedor.aheventbus.Subscribe;
import com.calbedor.business.permission.AHPermission;
import com.calbedor.business.permission.Action;
import com.calbedor.business.permission.Permission;
import com.calbedor.business.permission.Setting;
import com.calbedor.commonlib.tools.AHPadAdaptUtil;
import com.calbedor.commonlib.view.alert.AHCustomDialog;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.alert.AHToastUtil;
import com.calbedor.commonlib.view.tabbar.AHViewPagerTabBar;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.view.share.AHShareDrawer;
import com.calbedor.mainlib.common.permission.rationales.RuntimeRationale;
import com.calbedor.mainlib.common.user.User;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.mainlib.core.ActivityStack;
import com.calbedor.plugin.live.R;
import com.calbedor.plugin.live.adapter.FragmentAdapter;
import com.calbedor.plugin.live.adapter.LivePlayListAdapter;
import com.calbedor.plugin.live.chatroom.message.ChatMessage;
import com.calbedor.plugin.live.chatroom.message.GiftMessage;
import com.calbedor.plugin.live.chatroom.message.LikeMessage;
import com.calbedor.plugin.live.constant.AppConfig;
import com.calbedor.plugin.live.imlib.core.IMClient;
import com.calbedor.plugin.live.core.presenter.DanmakuPresenter;
import com.calbedor.plugin.live.core.presenter.LiveRoomInfoPresenter;
import com.calbedor.plugin.live.core.view.LiveRoomInfoView;
import com.calbedor.plugin.live.entity.EmojiMessageModel;
import com.calbedor.plugin.live.entity.GiftListModel;
import com.calbedor.plugin.live.entity.GiftMessageModel;
import com.calbedor.plugin.live.entity.LikeImageModel;
import com.calbedor.plugin.live.entity.LivePlayListEvent;
import com.calbedor.plugin.live.entity.LiveRoomModel;
import com.calbedor.plugin.live.entity.LiveRoomStatus;
import com.calbedor.plugin.live.entity.LiveSimpleRoomModel;
import com.calbedor.plugin.live.entity.PKInfoModel;
import com.calbedor.plugin.live.entity.PlayDataModel;
import com.calbedor.plugin.live.entity.UserCarModel;
import com.calbedor.plugin.live.entity.VoteInfoModel;
import com.calbedor.plugin.live.fragment.CommentFragment;
import com.calbedor.plugin.live.fragment.ContentFragment;
import com.calbedor.plugin.live.fragment.GiftFragment;
import com.calbedor.plugin.live.fragment.MessageFragment;
import com.calbedor.plugin.live.fragment.RankingFragment;
import com.calbedor.plugin.live.fragment.RechargeFragment;
import com.calbedor.plugin.live.fragment.VideoFragment;
import com.calbedor.plugin.live.util.ExpressionUtil;
import com.calbedor.plugin.live.util.LiveSpHelper;
import com.calbedor.plugin.live.util.PVUtil;
import com.calbedor.plugin.live.util.SchemeUtil;
import com.calbedor.plugin.live.util.ScreenRotationUtil;
import com.calbedor.plugin.live.util.ScreenUtil;
import com.calbedor.plugin.live.widget.AHCommentView;
import com.calbedor.plugin.live.widget.BannerWebView;
import com.calbedor.plugin.live.widget.ContestOutlinkViewHolder;
import com.calbedor.plugin.live.widget.ExpressionDialog;
import com.calbedor.plugin.live.widget.GiftDialog;
import com.calbedor.plugin.live.widget.LiveLinearLayoutManager;
import com.calbedor.plugin.live.widget.LivePraiseView;
import com.calbedor.plugin.live.widget.PKView;
import com.calbedor.plugin.live.widget.PictureView;
import com.calbedor.plugin.live.widget.VotePannelView;
import com.calbedor.plugin.live.widget.VoteView;
import com.calbedor.plugin.live.widget.newplayer.PlayStateView;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 直播房间信息
 */
public class LiveDetailActivity extends ShareLiveBaseActivity implements LiveRoomInfoView, View.OnClickListener, AHCommentView.OnCommentViewListener {

    public static final String TAG = "LiveDetailActivity";

    //访问路径追踪所用的切点
    private static final JoinPoint.StaticPart ON_CREATE_JOIN_POINT;
    private static final JoinPoint.StaticPart ON_RESUME_JOIN_POINT;
    private static final JoinPoint.StaticPart ON_DESTROY_JOIN_POINT;

    static {
        // One Factory builds static join-point descriptors for onCreate, onResume and onDestroy,
        // once per class load. Each lifecycle method turns its descriptor into a concrete
        // JoinPoint with Factory.makeJP and hands it to VisitPathTracer before running its own
        // body, so the tracer sees the call before any page logic.
        Factory factory = new Factory("LiveDetailActivity.java", LiveDetailActivity.class);
        ON_CREATE_JOIN_POINT = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.calbedor.plugin.live.activity.LiveDetailActivity",
                        "android.os.Bundle", "savedInstanceState", "", "void"), 176);
        ON_RESUME_JOIN_POINT = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onResume", "com.calbedor.plugin.live.activity.LiveDetailActivity", "", "",
                        "", "void"), 1208);
        ON_DESTROY_JOIN_POINT = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onDestroy", "com.calbedor.plugin.live.activity.LiveDetailActivity", "", "",
                        "", "void"), 1352);
    }

    /**
     * Message codes that mHandler dispatches on. The loops remove pending messages by code, so the
     * two values must stay distinct or stopping one loop would also cancel the other.
     */
    private final int MSG_WHAT_REQUEST_SAMPLE_ROOM_INFO = 100;
    private final int MSG_WHAT_REQUEST_UPLOAD_LIVE_INFO = 101;

    /**
     * Created in initData, started in onResume and stopped in onPause; setCanRotation,
     * setLockScreen, rotationScreen and setPortraitScreen all delegate to it, and updateRoomId
     * resets it.
     */
    private ScreenRotationUtil mScreenRotationUtil;

    private TextView mEditMsg;
    private ImageView mShowGiftIcon;
    private ImageView mShowExpression, mSharBtn;
    private PictureView mOuterLinkView;
    private ImageView mCloseOuterLinkView;
    private RelativeLayout mOuterLinkLayout;
    private RelativeLayout mTopLayout;
    private RelativeLayout mCenterLayout;
    private RelativeLayout mBottomLayout;
    private LinearLayout mPlayListLayout;
    private RelativeLayout mPlayListTitleLayout;
    private RecyclerView mPlayListRecyclerView;
    private RelativeLayout mCommentShareLayout;
    private LivePraiseView mPraiseView;
    private PlayStateView mTopErrorLayout;
    private ImageView mShowGiftNew;
    private AHErrorLayout mBottomErrorLayout;
    private BannerWebView mBannerWebView;
    private ContestOutlinkViewHolder mContestOutlinkViewHolder;
    private VotePannelView mVotePannelView;
    private VoteView mVoteView;
    private PKView mPKView;
    private RelativeLayout mBottomActionLayout;

    private AHCommentView mAHCommentView;
    private VideoFragment mPlayerFragment;
    private GiftFragment mGiftFragment;
    private RechargeFragment mRechargeFragment;
    private ContentFragment mContentFragment;
    private CommentFragment mCommentFragment;
    private MessageFragment mMessageFragment;
    private ViewPager mViewPager;
    private RankingFragment mRankingFragment;
    private FragmentAdapter mFragmentAdapter;
    /**
     * Parallel to mTitleList: entry i of one belongs to entry i of the other. The adapter is built
     * over these same list objects, and the tab listener maps a page position to a tab by reading
     * mTitleList, so both lists must be cleared and refilled together.
     */
    private ArrayList<Fragment> mFragmentList = new ArrayList<Fragment>();
    private ArrayList<String> mTitleList = new ArrayList<String>();
    private AHViewPagerTabBar mViewPagerTabBar;
    private ExpressionDialog mExpressionDialog;
    private GiftDialog mGiftDialog;
    private GiftListModel mGiftListModel;
    private LoginStatusBroadcast mLoginStatusBroadcast;
    private LiveRoomInfoPresenter mLiveRoomInfoPresenter;


    /**
     * Set to true in onUserLeaveHint when leaving the app closed an open comment view.
     */
    private boolean isShowCommentView;
    /**
     * Lets setRoomInfoData start the storage permission check only for the first room info that
     * has a non-default status.
     */
    private boolean mIsFistCheckPermission = true;
    private boolean mIsPortrait = true;//本地保存的横竖屏状态
    /**
     * Last comment view type passed to showCommentDialog, also pushed into mAHCommentView.
     */
    private int mCommentType;//评论框类型
    /**
     * Stays false until setViewPagerData has built the tabs once. The default-tab setCurrentItem
     * call in that method runs before it becomes true, so the first automatic selection is not
     * reported as a tab click.
     */
    private boolean mInitDefTabFinish = false;
    /**
     * True when the current tabs were built with the message tab instead of the comment tab;
     * resetViewPagerData and onActivityResult only act when it is set.
     */
    private boolean mIsHasChatRoom;
    /**
     * Gate read by requestSimpleRoomInfo; when false, a queued status poll fires but sends no
     * request.
     */
    private boolean mAutoRequest = true;
    /**
     * True while the message tab is selected (typeid "2"); starts true, so the message badge
     * cannot appear until another tab has been selected.
     */
    private boolean mChatRoomIsShowing = true;
    /**
     * Prevents showing the same badge twice; cleared when the message tab is selected again.
     */
    private boolean mBadgeIsShowing = false;
    /**
     * Guard for the upload loop: startLoopRequestUploadLiveInfo only queues a request while this
     * is false, and stopLoopRequestUploadLiveInfo clears it.
     */
    private boolean mUploadLiveInfoIsStart;
    /**
     * mPkPv and mVotePv make the PK and vote exposure statistics fire at most once per activity
     * instance.
     */
    private boolean mPkPv;
    private boolean mVotePv;
    /**
     * Index of the selected sub-video in the play list; it feeds the presenter through
     * setPlayListPosition and is reset to 0 in updateRoomId.
     */
    private int mPlayListPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tracer is notified before any other work, including the duplicate-page check and
        // super.onCreate.
        JoinPoint point = Factory.makeJP(ON_CREATE_JOIN_POINT, this, this, savedInstanceState);
        VisitPathTracer.aspectOf().onActivityCreateBefore(point);

        //栈顶已是直播间页面时将其关闭
        Activity topActivity = ActivityStack.getStackTop();
        // If the activity on top of the stack has the same simple class name as this one, it is
        // finished, so opening a room while another room page is on top replaces it. The match is
        // by simple name only.
        if (topActivity != null && topActivity.getClass() != null
                && !TextUtils.isEmpty(topActivity.getClass().getSimpleName())
                && !TextUtils.isEmpty(LiveDetailActivity.class.getSimpleName())
                && topActivity.getClass().getSimpleName().equals(LiveDetailActivity.class.getSimpleName())) {
            topActivity.finish();
        }
        // Both settings are made before super.onCreate, so they are already in place when the base
        // class's onCreate runs.
        setPvEnabled(false);
        activityAnimationStyle = 1;
        super.onCreate(savedInstanceState);

        // Needed for onEventMainThread(LivePlayListEvent); the matching unregister is in
        // onDestroy.
        registerEventBus(this);

        // Keeps the display on for as long as this window is shown, so playback is not interrupted
        // by screen timeout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_living);

        // Order matters: initView looks up the views and the player fragment that initData's
        // callbacks and initListener use, and initData creates the presenter before any click can
        // reach it.
        initView();
        initData(savedInstanceState);
        initListener();

    }

    /**
     * Called from onRequestIMTokenSuccess with the token the presenter obtained; the client is
     * initialised with this activity before connecting.
     */
    private void testConnectWebSocket(String imToken){
        IMClient.init(this);
        IMClient.connect(imToken, null);
    }

    /**
     * Called from onDestroy so the IM connection does not outlive the page.
     */
    private void testDisconnectWebSocket(){
        IMClient.disconnect();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.i(TAG, "onNewIntent");

        // Reuses this instance for a new room only when the intent carries a URI with a host. A
        // missing roomid query parameter gives null, which updateRoomId ignores.
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null && uri.getHost() != null) {
                String roomId = uri.getQueryParameter("roomid");
                // The loaded id is turned into a string with "" + id before comparing. Example:
                // loaded room 123 and roomid=123 leaves the page as is; roomid=456 calls
                // updateRoomId("456"). With no room loaded yet, any roomid triggers the switch.
                if (mLiveRoomInfoPresenter.getLiveRoomModel() == null || !("" + mLiveRoomInfoPresenter.getLiveRoomModel().getId()).equals(roomId)) {
                    updateRoomId(roomId);
                }
            }
        }
    }

    /**
     * Tab selection maps the selected title to a statistics type id and keeps the
     * chat-room-visible and badge flags in step with the tab.
     */
    private void initTabBar() {
        mViewPagerTabBar = (AHViewPagerTabBar) findViewById(R.id.tab_bar);
        mViewPagerTabBar.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                // Guards against a position beyond the current title list, which can happen while
                // setViewPagerData is refilling it.
                if (mTitleList.size() > position) {
                    String title = mTitleList.get(position);
                    // Defaults to "1"; the comment tab branch does not change it, so selecting the
                    // comment tab reports type "1" and sets mChatRoomIsShowing to false.
                    String typeid = "1";
                    if (!TextUtils.isEmpty(title)) {
                        if (title.equals(getResources().getString(R.string.tab_liveinfo))) {
                            typeid = "1";
                            if (mLiveRoomInfoPresenter != null)
                                PVUtil.begin_over_sowing_page_pv(mLiveRoomInfoPresenter.getUserId(), mLiveRoomInfoPresenter.getAnchorId(), mLiveRoomInfoPresenter.getRoomId(),
                                        mLiveRoomInfoPresenter.isHasSubVideo() ? "1" : "0"
                                        , mLiveRoomInfoPresenter.isFullVideo() ? "0" : "1");
                        } else if (title.equals(getResources().getString(R.string.tab_message))) {
                            typeid = "2";
                            mBadgeIsShowing = false;
                        }else if (title.equals(getResources().getString(R.string.tab_pic_text))) {
                            typeid = "3";
                        } else if (title.equals(getResources().getString(R.string.tab_ranking))) {
                            typeid = "4";
                        } else if (title.equals(getResources().getString(R.string.tab_comment))) {
                            if (mLiveRoomInfoPresenter != null)
                                PVUtil.begin_streaming_video_comment_page_pv(mLiveRoomInfoPresenter.getUserId(), mLiveRoomInfoPresenter.getAnchorId(), mLiveRoomInfoPresenter.getRoomId(), "2");
                        }

                        // Only the message tab counts as the chat room being visible;
                        // showBadgeForMessageTab relies on this flag.
                        if (typeid.equals("2")) {
                            mChatRoomIsShowing = true;
                        } else {
                            mChatRoomIsShowing = false;
                        }

                        // Any badge on the selected tab is cleared, whichever tab it is.
                        mViewPagerTabBar.hideBadge(position);
                    }

                    // Uses the presenter without a null check; safe in practice only because
                    // mInitDefTabFinish becomes true inside setViewPagerData, after the presenter
                    // exists. The status argument is "1" for living and "2" for every other
                    // status.
                    if (mInitDefTabFinish) {
                        PVUtil.content_chat_room_click(mLiveRoomInfoPresenter.getUserId(), typeid, mLiveRoomInfoPresenter.isLivingStatus() ? "1" : "2",  mLiveRoomInfoPresenter.getRoomId(),  mLiveRoomInfoPresenter.getAnchorId());
                    }

                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Shows a badge on the message tab when it exists, is not selected and has no badge yet.
     * indexOf returns -1 when the tabs were built with the comment tab instead, and then nothing
     * happens.
     */
    public void showBadgeForMessageTab(){
        int index = mTitleList.indexOf(getString(R.string.tab_message));
        if(index != -1 && !mChatRoomIsShowing && !mBadgeIsShowing){
            mBadgeIsShowing = true;
            mViewPagerTabBar.showBadge(index);
        }
    }

    /**
     * The adapter is created over the still-empty shared lists; setViewPagerData fills them later
     * and calls setFragments and notifyDataSetChanged.
     */
    private void initViewPager() {
        mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragmentList, mTitleList);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        // Keeps up to three pages on each side of the current one alive; setViewPagerData adds
        // three tabs, so every tab fragment stays attached while switching.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(mFragmentAdapter);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Runs from onCreate before initData, so the presenter does not exist yet; only view lookups
     * and layout sizing happen here.
     */
    private void initView() {
        Log.d(TAG,"LiveDetailActivity initView");
        initViewPager();
        initTabBar();
        mTopLayout = (RelativeLayout) findViewById(R.id.top_layout);
        mCenterLayout = (RelativeLayout) findViewById(R.id.center_layout);
        mBottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);
        mPlayListLayout = (LinearLayout) findViewById(R.id.play_list_layout);
        // The title bar and the list are looked up inside the play list container, which
        // setPlayListData later fills with a title, a close button and the adapter.
        mPlayListTitleLayout = (RelativeLayout) mPlayListLayout.findViewById(R.id.play_list_title_layout);
        mPlayListRecyclerView = (RecyclerView) mPlayListLayout.findViewById(R.id.play_list_recyclerview);
        mPlayListRecyclerView.setLayoutManager(new LiveLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mCommentShareLayout = (RelativeLayout) findViewById(R.id.comment_share_layout);
        mPraiseView = (LivePraiseView) findViewById(R.id.praise_view);
        mTopErrorLayout = (PlayStateView) findViewById(R.id.top_error_layout);
        mBottomErrorLayout = (AHErrorLayout) findViewById(R.id.load_roominfo_error_view);
        mBottomActionLayout = (RelativeLayout)findViewById(R.id.bottom_action_layout);
        // The player fragment is declared in the layout and found by id, not created here; many
        // methods check isAdded on it before use.
        mPlayerFragment = (VideoFragment) getSupportFragmentManager().findFragmentById(R.id.living_player_fragment);
        mEditMsg = (TextView) findViewById(R.id.live_msg_edit);
        // Stays disabled until setViewPagerData enables it, so the comment input cannot be opened
        // before the room is loaded and the tab fragments exist.
        mEditMsg.setEnabled(false);
        mSharBtn = (ImageView) findViewById(R.id.live_shar);
        mAHCommentView = (AHCommentView) findViewById(R.id.comment_view);
        mAHCommentView.setCommentViewListener(this);
        mShowExpression = (ImageView) findViewById(R.id.img_show_express);
        mShowGiftIcon = (ImageView) findViewById(R.id.img_show_gift);
        mShowGiftNew = (ImageView)findViewById(R.id.img_show_gift_new);
        mOuterLinkLayout = (RelativeLayout) findViewById(R.id.outer_link_layout);
        mOuterLinkView = (PictureView) findViewById(R.id.outer_link);
        mCloseOuterLinkView = (ImageView) findViewById(R.id.close_outer_link_view);
        mPKView = (PKView) findViewById(R.id.pkview);
        mVoteView = (VoteView) findViewById(R.id.voteview);
        mVotePannelView = (VotePannelView) findViewById(R.id.votepannelview);
        // Sizes the top, center and bottom layouts for the orientation the activity was created
        // in.
        initScreenOrientation();
    }

    /**
     * Each visibility is compared before it is set, so repeated calls from setRoomInfoData and
     * setSimpleRoomInfo change nothing when the state already matches. The share button is always
     * made visible here.
     */
    private void showOrHideBottomView(){
        if (mSharBtn.getVisibility() != View.VISIBLE)
            mSharBtn.setVisibility(View.VISIBLE);


        if (mLiveRoomInfoPresenter.isShowExpressionButton()) {
            if (mShowExpression.getVisibility() != View.VISIBLE)
                mShowExpression.setVisibility(View.VISIBLE);
        } else {
            if (mShowExpression.getVisibility() != View.GONE)
                mShowExpression.setVisibility(View.GONE);
        }

        // The gift button exposure statistic is sent on every call that finds the gift button
        // enabled, not just on the first.
        if (mLiveRoomInfoPresenter.isShowGiftButton()) {
            PVUtil.zhibo_giftbutton_show(mLiveRoomInfoPresenter.getUserId(), mLiveRoomInfoPresenter.getAnchorId(), mLiveRoomInfoPresenter.getRoomId());
            if (mShowGiftIcon.getVisibility() != View.VISIBLE)
                mShowGiftIcon.setVisibility(View.VISIBLE);

            // The "new" marker on the gift button defaults to shown until showGiftFragment stores
            // false under this key, after which it stays hidden across launches.
            if(LiveSpHelper.getBoolean("is_show_gift_new", true)){
                showOrHideGiftIconNew(true);
            }else{
                showOrHideGiftIconNew(false);
            }
        }else{
            if (mShowGiftIcon.getVisibility() != View.GONE)
                mShowGiftIcon.setVisibility(View.GONE);

            showOrHideGiftIconNew(false);
        }
    }

    /**
     * Public so other components can re-evaluate the praise button when the danmaku switch
     * changes.
     */
    public void showOrHidePraiseView() {
        //点赞按钮的显示与隐藏控制与弹幕条保持一致（以 弹幕开关接口返回状态为准）
        if (mPraiseView != null) {
            // Visible only while the room is living or paused and DanmakuPresenter reports the
            // danmaku view enabled; every other combination hides it.
            if ((mLiveRoomInfoPresenter.isLivingStatus() || mLiveRoomInfoPresenter.isPauseStatus()) && DanmakuPresenter.isShowDanmuView()) {
                if (mPraiseView.getVisibility() != View.VISIBLE)
                    mPraiseView.setVisibility(View.VISIBLE);
            } else {
                if (mPraiseView.getVisibility() != View.GONE) {
                    mPraiseView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Only hides the outer link for over or replay rooms; showing it is left to showOuterLink.
     */
    private void showOrHideOuterLinkView() {
        if (mLiveRoomInfoPresenter.isOverStatus() || mLiveRoomInfoPresenter.isReplayStatus()) {
            hideOuterLink();
        }
    }

    /**
     * The null check covers calls made before the vote panel is found, such as from onBackPressed.
     */
    private boolean isVotePannelViewShowing(){
        return mVotePannelView != null && mVotePannelView.isShowing();
    }

    private void hideVotePannelView(){
        if(mVotePannelView != null && mVotePannelView.isShowing()){
            mVotePannelView.dismiss();
        }
    }

    private void setPraiseCount(int count) {
        mPraiseView.setPraiseCount(count);
    }

    /**
     * Rebuilds the tab pages from the presenter's current room. The first tab is the message tab
     * when the room has a chat room, otherwise the comment tab; the live info and ranking tabs
     * follow. Every page receives the room model under the key "LiveRoomModel".
     */
    private void setViewPagerData() {
        mIsHasChatRoom = false;
        mFragmentList.clear();
        mTitleList.clear();

        // After a state restore the fragment manager already holds recreated pages; they are
        // picked up here and reused so that no second instance of a page is created.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fg : fragments) {
                if (fg instanceof CommentFragment) {
                    mCommentFragment = (CommentFragment) fg;
                } else if (fg instanceof ContentFragment) {
                    mContentFragment = (ContentFragment) fg;
                } else if (fg instanceof MessageFragment) {
                    mMessageFragment = (MessageFragment) fg;
                } else if (fg instanceof RankingFragment) {
                    mRankingFragment = (RankingFragment) fg;
                }
            }
        }

        // Presence of a chat room decides the first tab and sets mIsHasChatRoom, which
        // resetViewPagerData and onActivityResult read.
        if (mLiveRoomInfoPresenter.isHasChatRoom()) {
            mIsHasChatRoom = true;
            if (mMessageFragment == null)
                mMessageFragment = new MessageFragment();

            Bundle messageBundle = new Bundle();
            messageBundle.putSerializable("LiveRoomModel", mLiveRoomInfoPresenter.getLiveRoomModel());

            setArguments(mMessageFragment, messageBundle);

            mFragmentList.add(mMessageFragment);
            mTitleList.add(getResources().getString(R.string.tab_message));
        } else {
            if (mCommentFragment == null) {
                mCommentFragment = new CommentFragment();
            }
            Bundle commentBundle = new Bundle();
            commentBundle.putSerializable("LiveRoomModel", mLiveRoomInfoPresenter.getLiveRoomModel());
            setArguments(mCommentFragment, commentBundle);
            mFragmentList.add(mCommentFragment);
            mTitleList.add(getResources().getString(R.string.tab_comment));
        }

        // Each existing page is kept and only its arguments are refreshed through setArguments, so
        // a page already attached keeps its state.
        if (mContentFragment == null) {
            mContentFragment = new ContentFragment();
        }
        Bundle contentBundle = new Bundle();
        contentBundle.putSerializable("LiveRoomModel", mLiveRoomInfoPresenter.getLiveRoomModel());
        setArguments(mContentFragment, contentBundle);
        // The content page receives the selected play list index before it is added.
        mContentFragment.initPlayListPosition(mPlayListPosition);
        mFragmentList.add(mContentFragment);
        mTitleList.add(getResources().getString(R.string.tab_liveinfo));

        // A ranking page is only created when none was found in the fragment manager; an existing
        // one gets fresh arguments below and updateRoomInfo later.
        if (mRankingFragment == null) {
            mRankingFragment = RankingFragment.get(mLiveRoomInfoPresenter.getLiveRoomModel());
            mRankingFragment = new RankingFragment();
        }
        Bundle rankingBundle = new Bundle();
        rankingBundle.putSerializable("LiveRoomModel", mLiveRoomInfoPresenter.getLiveRoomModel());
        setArguments(mRankingFragment, rankingBundle);
        mFragmentList.add(mRankingFragment);
        mTitleList.add(getResources().getString(R.string.tab_ranking));

        // Replaces the adapter's lists when it already exists, so the same adapter instance stays
        // attached to the pager.
        if (mFragmentAdapter == null) {
            mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragmentList, mTitleList);
            mViewPager.setAdapter(mFragmentAdapter);
        } else {
            mFragmentAdapter.setFragments(mFragmentList, mTitleList);
        }

        // The tab strip is hidden when at most one title is present.
        if (mTitleList.size() <= 1) {
            mViewPagerTabBar.setVisibility(View.GONE);
        } else {
            mViewPagerTabBar.setVisibility(View.VISIBLE);
        }

        // The tab bar is rebound after the adapter changes so its tabs match the new titles; 22 is
        // passed to enableTextSizeZoom as is.
        mViewPagerTabBar.setViewPager(mViewPager);
        mViewPagerTabBar.enableTextSizeZoom(22);

        mFragmentAdapter.notifyDataSetChanged();

        // Chooses the starting tab by status: preview or not started opens live info; living or
        // paused prefers pictures-and-text, then messages, then live info; any other status
        // prefers pictures-and-text, then live info. This method never adds a pictures-and-text
        // tab, so a living room with a chat room opens on messages and one without opens on live
        // info.
        if (mLiveRoomInfoPresenter.isPreviewStatus() || mLiveRoomInfoPresenter.isNoStartStatus()) {
            if (mTitleList.indexOf(getString(R.string.tab_liveinfo)) != -1) {
                mViewPager.setCurrentItem(mTitleList.indexOf(getString(R.string.tab_liveinfo)), false);
            }
        } else if (mLiveRoomInfoPresenter.isLivingStatus() || mLiveRoomInfoPresenter.isPauseStatus()) {
            if (mTitleList.indexOf(getString(R.string.tab_pic_text)) != -1) {
                mViewPager.setCurrentItem(mTitleList.indexOf(getString(R.string.tab_pic_text)), false);
            } else if (mTitleList.indexOf(getString(R.string.tab_message)) != -1) {
                mViewPager.setCurrentItem(mTitleList.indexOf(getString(R.string.tab_message)), false);
            } else if (mTitleList.indexOf(getString(R.string.tab_liveinfo)) != -1) {
                mViewPager.setCurrentItem(mTitleList.indexOf(getString(R.string.tab_liveinfo)), false);
            }
        } else {
            if (mTitleList.indexOf(getString(R.string.tab_pic_text)) != -1) {
                mViewPager.setCurrentItem(mTitleList.indexOf(getString(R.string.tab_pic_text)), false);
            } else if (mTitleList.indexOf(getString(R.string.tab_liveinfo)) != -1) {
                mViewPager.setCurrentItem(mTitleList.indexOf(getString(R.string.tab_liveinfo)), false);
            }
        }

        // Replay rooms get a comment prompt in the input; every other status gets a danmaku
        // prompt.
        if(mLiveRoomInfoPresenter.isReplayStatus()){
            mEditMsg.setHint("发个评论...");
        }else{
            mEditMsg.setHint("发个弹幕...");
        }
        // Input is enabled and the first-build flag set only after the pages and the default tab
        // are in place.
        mEditMsg.setEnabled(true);
        mInitDefTabFinish = true;
    }

    /**
     * support-v4 25 refuses setArguments on a fragment already added, so a page kept across a state change gets its
     * arguments refreshed in place.
     */
    private static void setArguments(Fragment fragment, Bundle bundle) {
        // putAll merges the new values into the bundle the fragment already holds, so keys absent
        // from the new bundle keep their old values.
        if (fragment.getArguments() != null) {
            fragment.getArguments().putAll(bundle);
        } else {
            fragment.setArguments(bundle);
        }
    }

    /**
     * Does nothing unless the room has sub-videos and the list still exists; onDestroy sets the
     * list to null.
     */
    private void setPlayListData(LiveRoomModel liveRoomModel){
        if(liveRoomModel != null && liveRoomModel.isHasSubVideo() && mPlayListRecyclerView != null){
            TextView titleTV = (TextView)mPlayListTitleLayout.findViewById(R.id.title);
            ImageView closeIV = (ImageView)mPlayListTitleLayout.findViewById(R.id.right_img);
            titleTV.setText(R.string.play_list);
            closeIV.setImageResource(R.drawable.icon_playlist_close);
            closeIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hidePlayList();
                }
            });

            // A new adapter is created on each call, so a reload replaces the list contents and
            // the click listener.
            final LivePlayListAdapter adapter = new LivePlayListAdapter(this, liveRoomModel.getLive_sub_videos());
            mPlayListRecyclerView.setAdapter(adapter);
            adapter.setType(LivePlayListAdapter.TYPE_VERTICAL_PORTRAIT);
            adapter.setOnItemClickListener(new LivePlayListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Tapping the item already playing does nothing. Example: playing item 0, tap
                    // item 2 closes the list, posts LivePlayListEvent(2) and reports position "3",
                    // since the statistic is one-based.
                    if(mPlayListPosition != position){
                        hidePlayList();
                        AHEventBus.getDefault().post(new LivePlayListEvent(position));

                        //点击统计
                        PVUtil.over_sowing_video_menu_click(mLiveRoomInfoPresenter.getUserId(), mLiveRoomInfoPresenter.getRoomId()
                                , mLiveRoomInfoPresenter.getAnchorId(), mLiveRoomInfoPresenter.getLiveSubVideoId(), String.valueOf(position+1));
                    }
                }
            });
            // Re-applies the stored index so the presenter's selected sub-video matches the list
            // just built.
            setPlayListPosition(mPlayListPosition);

        }
    }

    /**
     * Opens the list with a slide-in animation, then highlights and scrolls to the playing item.
     */
    public void showPlayList(){
        if(mPlayListLayout != null){
            mPlayListLayout.setVisibility(View.VISIBLE);
            mPlayListLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.common_bottom_in));
            refreshPlayListSelectItem(mPlayListPosition);
            scrollPlayListToPosition(mPlayListPosition);
        }
    }

    /**
     * The list is made INVISIBLE rather than GONE, so it keeps its layout space; isPlayListShowing
     * treats it as hidden because it checks for VISIBLE only.
     */
    private void hidePlayList(){
        if(mPlayListLayout != null && mPlayListLayout.getVisibility() == View.VISIBLE){
            mPlayListLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.common_bottom_out));
            mPlayListLayout.setVisibility(View.INVISIBLE);
        }
    }

    private boolean isPlayListShowing(){
        return mPlayListLayout != null && mPlayListLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Keeps the local index and the presenter's selected sub-video in step.
     */
    private void setPlayListPosition(int position){
        mPlayListPosition = position;
        if(mLiveRoomInfoPresenter != null){
            mLiveRoomInfoPresenter.setLiveSubVideoModel(position);
        }
    }

    /**
     * Moves the highlight from the previously selected row to the given row.
     */
    private void refreshPlayListSelectItem(int position){
        if(mPlayListRecyclerView != null && mPlayListRecyclerView.getAdapter() != null){
            LivePlayListAdapter adapter = (LivePlayListAdapter)mPlayListRecyclerView.getAdapter();
            if(adapter != null){
                // Out-of-range positions, including -1, are ignored, so a stale index cannot touch
                // a missing row.
                if(position >= 0 && position < adapter.getItemCount()){
                    int selPos = adapter.getSelectedPosition();
                    adapter.setSelectedPosition(position);
                    // Both rows are rebound: the new one to draw the highlight and the old one to
                    // clear it. Example: selected 1, new 3 rebinds rows 3 and 1.
                    adapter.notifyItemChanged(position);
                    adapter.notifyItemChanged(selPos);
                }
            }
        }
    }

    /**
     * Computes the scroll distance from the first visible row, assuming every row has that row's
     * height.
     */
    private void scrollPlayListToPosition(int position){
        if(mPlayListRecyclerView != null){
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager)(mPlayListRecyclerView.getLayoutManager());
            if(linearLayoutManager != null){
                int first = linearLayoutManager.findFirstVisibleItemPosition();
                if(first >= 0){
                    View itemView = linearLayoutManager.findViewByPosition(first);
                    if(itemView != null){
                        // Example: first visible row 2, row height 100 px, its top at -40 px,
                        // target 5 gives (5-2)*100 - 40 - 100 = 160, so the list scrolls down 160
                        // px and the target ends one row below the top edge.
                        int dis = ((position - first) * itemView.getHeight()) + itemView.getTop() - itemView.getHeight();
                        mPlayListRecyclerView.smoothScrollBy(0, dis);
                    }
                }
            }
        }
    }

    /**
     * Receives play list changes posted on the event bus, including those posted by this page's
     * own play list. The statistics session is renewed for each switch.
     */
    @Subscribe
    public void onEventMainThread(LivePlayListEvent event){
        if(event != null){

            //切换会话id
            PVUtil.refreshPvSessionId(mLiveRoomInfoPresenter.getRoomId());

            setPlayListPosition(event.getPosition());
            // The list UI is updated only while it is open; showPlayList applies the same index
            // when it opens later.
            if(isPlayListShowing()) {
                refreshPlayListSelectItem(event.getPosition());
                scrollPlayListToPosition(event.getPosition());
            }
        }
    }

    @Override
    public void onSkinChangedFragmentActivity() {

    }

    /**
     * Called once from onCreate after initView; it creates the rotation helper, the login receiver
     * and the presenter.
     */
    private void initData(Bundle savedInstanceState) {

        mScreenRotationUtil = new ScreenRotationUtil(this);

        // Listens for login state broadcasts for the life of the page; onDestroy unregisters it.
        mLoginStatusBroadcast = new LoginStatusBroadcast();
        IntentFilter intentLoginFilter = new IntentFilter();
        intentLoginFilter.addAction("com.cubic.autohome.ACTION_LOGIN_STATE");
        registerReceiver(mLoginStatusBroadcast, intentLoginFilter);

        // Drafts from an earlier visit are wiped, so showCommentDialog starts with an empty input
        // for this page.
        clearCommentCache();

        // The IM token is requested right away; its success handler opens the IM connection.
        mLiveRoomInfoPresenter = new LiveRoomInfoPresenter(this, this);
        mLiveRoomInfoPresenter.requestGetToken();
        // A saved state is handed to the presenter instead of re-parsing the launch intent.
        if (savedInstanceState != null) {
            mLiveRoomInfoPresenter.onReadInstanceState(savedInstanceState);
        } else {
            mLiveRoomInfoPresenter.parserScheme(getIntent());
        }
    }

    //解析的魔链解析
    @Override
    public void parserSchemeFail() {
        // A scheme that cannot be parsed ends the page after a short toast.
        AHCustomToast.makeTextShow(LiveDetailActivity.this, 0, "数据解析错误");
        finish();
    }

    @Override
    public void parserSchemeSuccess(PlayDataModel playDataModel) {
        // Switches to the loading view before starting the full room request.
        showLoadRoomInfoView(0);
        requestRoomInfo();
    }

    @Override
    public void onRequestRoomInfoFail(String message) {
        // A failure that arrives after the page is finishing or the player fragment is detached is
        // dropped without touching any views.
        if (this == null || isFinishing() || mPlayerFragment == null || !mPlayerFragment.isAdded())
            return;

        showLoadRoomInfoView(-1);
    }

    /**
     * Uses the room id the presenter currently holds, so after updateRoomId it loads the new room.
     */
    public void requestRoomInfo() {
        if (mLiveRoomInfoPresenter != null)
            mLiveRoomInfoPresenter.requestRoomInfo(mLiveRoomInfoPresenter.getRoomId());
    }

    /**
     * Applies a full room response. The statistics session and section data are set first so every
     * event below is tagged with this room.
     */
    private void setRoomInfoData(LiveRoomModel roomInfo) {
        // The session is renewed with the id from the response itself, not the presenter's stored
        // id.
        PVUtil.refreshPvSessionId(String.valueOf(roomInfo.getId()));
        PVUtil.setLiveSectorId(roomInfo.getLive_sector_id());
        PVUtil.setLiveSectorName(roomInfo.getLive_sector_name());
        PVUtil.setSeriesId(mLiveRoomInfoPresenter.getSeriesId());
        hideCommentDialog();
        // The play list is set up before the tabs because setViewPagerData passes
        // mPlayListPosition to the content page.
        setPlayListData(roomInfo);
        // Rebuilding the tabs also enables the input and picks the default tab for the new status.
        setViewPagerData();
        showOrHideBottomView();
        showOrHidePraiseView();
        setPraiseCount(roomInfo.getApplause_count());
        mPlayerFragment.setRoomInfo(roomInfo);
        // Outer link, PK and vote data are requested for this room; their answers come back
        // through showOuterLink and the onRequest…Success/Fail callbacks.
        mLiveRoomInfoPresenter.requestOuterLinkData(roomInfo);
        mLiveRoomInfoPresenter.requestPKData(roomInfo);
        mLiveRoomInfoPresenter.requestVoteData(roomInfo);
        LiveRoomStatus status = roomInfo.getLiveRoomStatus();

        // A default status skips status-specific work, the banner, the outer link view and the
        // first permission check.
        if (status != LiveRoomStatus.STATUS_DEF) {
            if (status == LiveRoomStatus.STATUS_PREVIEW) {
                PVUtil.begin_advance_notice_page_pv(mLiveRoomInfoPresenter.getUserId(), mLiveRoomInfoPresenter.getAnchorId(), mLiveRoomInfoPresenter.getRoomId());
            } else if (status == LiveRoomStatus.STATUS_NOSTART) {
                PVUtil.begin_advance_notice_page_pv(mLiveRoomInfoPresenter.getUserId(), mLiveRoomInfoPresenter.getAnchorId(), mLiveRoomInfoPresenter.getRoomId());
            } else if (status == LiveRoomStatus.STATUS_LIVING) {
                // Living and paused rooms start the upload loop immediately; over and replay rooms
                // stop it.
                startLoopRequestUploadLiveInfo(0);
                PVUtil.begin_live_streaming_vertical_page_pv(mLiveRoomInfoPresenter.getUserId(), mLiveRoomInfoPresenter.getAnchorId(), mLiveRoomInfoPresenter.getRoomId());
            } else if (status == LiveRoomStatus.STATUS_PAUSE) {
                startLoopRequestUploadLiveInfo(0);
                PVUtil.begin_live_streaming_vertical_page_pv(mLiveRoomInfoPresenter.getUserId(), mLiveRoomInfoPresenter.getAnchorId(), mLiveRoomInfoPresenter.getRoomId());
            } else if (status == LiveRoomStatus.STATUS_OVER) {
                stopLoopRequestUploadLiveInfo();
                PVUtil.begin_live_streaming_vertical_page_pv(mLiveRoomInfoPresenter.getUserId(), mLiveRoomInfoPresenter.getAnchorId(), mLiveRoomInfoPresenter.getRoomId());
            } else if (status == LiveRoomStatus.STATUS_REPLAY) {
                stopLoopRequestUploadLiveInfo();
                // Replay rooms re-apply the selected sub-video, and the page statistic sent
                // depends on the current orientation.
                mLiveRoomInfoPresenter.setLiveSubVideoModel(mPlayListPosition);
                if(isLandscape()){
                    PVUtil.begin_over_sowing_page_full_pv(mLiveRoomInfoPresenter.getUserId(), mLiveRoomInfoPresenter.getAnchorId(), mLiveRoomInfoPresenter.getRoomId()
                            , mLiveRoomInfoPresenter.isHasSubVideo() ? "1" : "0"
                            , mLiveRoomInfoPresenter.isFullVideo() ? "0" : "1");
                }else{
                    PVUtil.begin_over_sowing_page_pv(mLiveRoomInfoPresenter.getUserId(), mLiveRoomInfoPresenter.getAnchorId(), mLiveRoomInfoPresenter.getRoomId()
                            , mLiveRoomInfoPresenter.isHasSubVideo() ? "1" : "0"
                            , mLiveRoomInfoPresenter.isFullVideo() ? "0" : "1");
                }
            }

            // Builds the banner address by appending the room id, and when signed in the user
            // token. Example: base B and room 12 give B?roomid=12, followed by &ucticket= and the
            // token.
            if(!TextUtils.isEmpty(roomInfo.getSelector_operation_url())){
                String url = roomInfo.getSelector_operation_url();
                url += "?roomid=" + mLiveRoomInfoPresenter.getRoomId();
                User user = UserHelper.getUser();
                if(user != null){
                    url += "&ucticket=" + user.getUserToken();
                }
                addBannerWebView(url);
            }

            // The outer link holder is reused between loads and detached from any old parent
            // before being added again.
            if(roomInfo.getOuterLink() != null){
                ContestOutlinkViewHolder holder = addOutlinkView();
                holder.setOutlinkData(roomInfo.getOuterLink());
            }

            // Only the first qualifying load asks for storage access; when granted and no local
            // expression pack exists, it is downloaded silently.
            if (mIsFistCheckPermission) {
                mIsFistCheckPermission = false;
                //开始检查读写权限
                checkPermission(Permission.Group.STORAGE[0], Permission.Group.STORAGE[1]);
            }
        }
    }

    /**
     * A new web view is created on each call and added to the center layout at 55 dp high.
     */
    private void addBannerWebView(String url){
        mBannerWebView = new BannerWebView(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dp2Px(this,55));
        mCenterLayout.addView(mBannerWebView, layoutParams);
        mBannerWebView.loadUrl(url);
    }

    /**
     * Creates the holder only once and re-adds its view at 68 dp high; the exposure statistic is
     * sent on every call.
     */
    private ContestOutlinkViewHolder addOutlinkView(){
        PVUtil.app_zhibo_hengfuwailian_show();
        if(mContestOutlinkViewHolder == null){
            mContestOutlinkViewHolder = new ContestOutlinkViewHolder(this);
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dp2Px(this,68));
        View outlinkView = mContestOutlinkViewHolder.getOutlinkView();
        // A view can have only one parent, so it is removed from its previous container before
        // being added here; Android throws if a view with a parent is added again.
        if (outlinkView.getParent() instanceof ViewGroup) {
            ((ViewGroup) outlinkView.getParent()).removeView(outlinkView);
        }
        mCenterLayout.addView(outlinkView, layoutParams);
        return mContestOutlinkViewHolder;
    }

    /**
     * Removes every child of the center layout, so the outer link view goes too, not only the
     * banner.
     */
    private void removeBannerWebView(){
        mCenterLayout.removeAllViews();
    }

    @Override
    public void setLikeImage(List<LikeImageModel.ImgsBean> data) {
        mPlayerFragment.setLikeImage(data);
    }

    /**
     * An empty link leaves the outer link area as it is.
     */
    @Override
    public void showOuterLink(String outlink) {
        if (!TextUtils.isEmpty(outlink)) {
            mOuterLinkLayout.setVisibility(View.VISIBLE);
            // Links ending in "gif" go through the animated image loader; all others through the
            // still image loader.
            if(outlink.endsWith("gif")){
                mOuterLinkView.setImageGifUrl(outlink, true);
            }else{
                mOuterLinkView.setImageUrl(outlink);
            }
        }
    }

    @Override
    public void hideOuterLink() {
        mOuterLinkLayout.setVisibility(View.GONE);
    }

    /**
     * 请求礼物列表的数据
     */
    @Override
    public void onRequestGiftListSuccess(GiftListModel giftListModel) {

        // The list is always cached; it also fills the gift dialog when that dialog is open and
        // the cached list has items.
        mGiftListModel = giftListModel;

        // This covers showGiftDialog's path where the list was not cached and a request was sent;
        // 8 is passed to setData as is.
        if (mGiftDialog != null && mGiftDialog.isShowing() && checkGiftListData()) {
            mGiftDialog.setData(mGiftListModel.getGifts(), 8);
        }
    }

    @Override
    public void onRequestGiftListFail(String message) {
        showMessage(message);
    }

    @Override
    public void onRequestRoomInfoSuccess(LiveRoomModel roomInfo) {

        LogUtil.i(TAG, "onRequestRoomInfoSuccess");

        // A result that arrives while isActivityPause() is true is treated as a failure, leaving
        // the failure view with its retry action instead of applying data.
        if (isActivityPause()) {
            onRequestRoomInfoFail("");
            return;
        }

        // Results that arrive after the page is finishing or the player fragment is detached are
        // dropped.
        if (this == null || isFinishing() || mPlayerFragment == null || !mPlayerFragment.isAdded())
            return;

        // An empty response counts as a failure and shows the failure view.
        if (roomInfo == null) {
            showLoadRoomInfoView(-1);
            return;
        }

        showLoadRoomInfoView(1);
        setRoomInfoData(roomInfo);
    }

    /**
     * 简单接口请求失败
     */
    @Override
    public void onRequestSimpleRoomInfoFail(String message) {
        if (this == null || isFinishing() || mPlayerFragment == null || !mPlayerFragment.isAdded() || mPlayerFragment == null)
            return;

        mPlayerFragment.setSimpleRoomInfoFail();
    }

    /**
     * Applies a status poll result. The presenter's stored status is only replaced later in this
     * method by updateLiveRoomInfo, so the preview and not-started checks below still see the
     * previous status and detect the transition into living or paused.
     */
    private void setSimpleRoomInfo(LiveSimpleRoomModel model) {
        if (model == null)
            return;

        // Keeps a room shown as preview while the poll only reports not started, so it does not
        // fall back.
        if (model.isNoStartStatus() && mLiveRoomInfoPresenter.isPreviewStatus()) {
            model.setLiveRoomStatus(LiveRoomStatus.STATUS_PREVIEW);
        }

        if (mPlayerFragment != null)
            mPlayerFragment.setSimpleRoomInfo(model);

        if (mContentFragment != null)
            mContentFragment.setSimpleRoomInfo(model);

        // A default status changes nothing beyond forwarding the model to the player and content
        // pages.
        LiveRoomStatus status = model.getLiveRoomStatus();
        if (status != LiveRoomStatus.STATUS_DEF) {
            if (status == LiveRoomStatus.STATUS_LIVING) {
                startLoopRequestUploadLiveInfo(0);
                // Example: stored status preview, poll says living: the upload loop starts, the
                // bottom bar is refreshed, and a new session and living page view are reported.
                if (mLiveRoomInfoPresenter.isPreviewStatus() || mLiveRoomInfoPresenter.isNoStartStatus()) {
                    showOrHideBottomView();
                    PVUtil.refreshPvSessionId(mLiveRoomInfoPresenter.getRoomId());
                    PVUtil.begin_live_streaming_vertical_page_pv(mLiveRoomInfoPresenter.getUserId(), mLiveRoomInfoPresenter.getAnchorId(), mLiveRoomInfoPresenter.getRoomId());
                }
            } else if (status == LiveRoomStatus.STATUS_PAUSE) {
                startLoopRequestUploadLiveInfo(0);
                if (mLiveRoomInfoPresenter.isPreviewStatus() || mLiveRoomInfoPresenter.isNoStartStatus()) {
                    PVUtil.refreshPvSessionId(mLiveRoomInfoPresenter.getRoomId());
                    PVUtil.begin_live_streaming_vertical_page_pv(mLiveRoomInfoPresenter.getUserId(), mLiveRoomInfoPresenter.getAnchorId(), mLiveRoomInfoPresenter.getRoomId());
                }
            } else if (status == LiveRoomStatus.STATUS_OVER) {
                // When the live ends, open inputs are closed and the draft shown on the input is
                // cleared.
                stopLoopRequestUploadLiveInfo();
                hideCommentDialog();
                hideExpressionDialog();
                hideGiftDialog();
                setSendViewText("");
            }else if (status == LiveRoomStatus.STATUS_REPLAY) {
                stopLoopRequestUploadLiveInfo();
                hideCommentDialog();
                hideExpressionDialog();
                hideGiftDialog();
                setSendViewText("");
            }

            // The new status and view count are stored before the visibility helpers run, so they
            // act on the new status.
            updateLiveRoomInfo(model);
            showOrHidePraiseView();
            showOrHideBottomView();
            showOrHideOuterLinkView();

            // After the live ends the tabs are rebuilt, which changes the default tab and the
            // input prompt; resetViewPagerData only does so when a chat room was shown.
            if (status == LiveRoomStatus.STATUS_OVER || status == LiveRoomStatus.STATUS_REPLAY) {
                resetViewPagerData();
            }

            // A replay needs the full room data, such as the sub-video list, so a complete reload
            // follows.
            if (status == LiveRoomStatus.STATUS_REPLAY) {
                requestRoomInfo();
            }
        }
    }

    /**
     * Rebuilds the pages only when they were built with the message tab.
     */
    private void resetViewPagerData() {
        if (mIsHasChatRoom) {
            setViewPagerData();
        }
    }

    /**
     * The ranking page is refreshed from the presenter's model even when model is null.
     */
    private void updateLiveRoomInfo(LiveSimpleRoomModel model) {
        if (model != null) {
            mLiveRoomInfoPresenter.setNewLiveRoomStatus(model.getLiveRoomStatus());
            mLiveRoomInfoPresenter.setNewViewCount(model.getView_count());
        }
        // The ranking page gets the model after the new status and view count were written into it
        // above.
        if (mRankingFragment != null)
            mRankingFragment.updateRoomInfo(mLiveRoomInfoPresenter.getLiveRoomModel());
    }

    public LiveRoomModel getLiveRoomModel() {
        return mLiveRoomInfoPresenter.getLiveRoomModel();
    }

    /**
     * Returns whether a comment view was actually open, which onUserLeaveHint uses.
     */
    private boolean hideCommentDialog() {
        boolean isDismiss = false;
        if (mAHCommentView != null && mAHCommentView.isShow()) {
            mAHCommentView.hide(false);
            isDismiss = true;
        }
        return isDismiss;
    }

    /**
     * 简单接口，重复请求成功
     * 正常设置数据
     */
    @Override
    public void onRequestSimpleRoomInfoSuccess(LiveSimpleRoomModel model) {
        if (this == null || isFinishing() || mPlayerFragment == null || !mPlayerFragment.isAdded() || model == null)
            return;

        setSimpleRoomInfo(model);
    }

    /**
     * 上报直播信息接口请求成功
     * 按返回的间隔继续上报
     */
    @Override
    public void onRequestUploadLiveInfoSuccess(int interval) {
        // The interval is in seconds and becomes milliseconds. Example: 10 gives 10000 ms; 0 or a
        // negative value keeps the 30000 ms default.
        int timeout = 1000 * 30;
        if (interval > 0) {
            timeout = interval * 1000;
        }

        // The next upload is queued only while the presenter still needs uploads, so a finished
        // live ends the loop.
        if (mLiveRoomInfoPresenter.isNeedUploadLiveInfo()) {
            sendRequestUploadLiveInfoMessage(timeout);
        }
    }

    /**
     * 上报直播信息接口请求失败
     * 30秒后重新上报
     */
    @Override
    public void onRequestUploadLiveInfoFail(String message) {
        // A failure retries after a fixed 30 seconds, again only while uploads are needed.
        int timeout = 1000 * 30;
        if (mLiveRoomInfoPresenter.isNeedUploadLiveInfo()) {
            sendRequestUploadLiveInfoMessage(timeout);
        }
    }

    @Override
    public void showUcTiketInvalidMessage() {
        AHCustomToast.makeTextShow(LiveDetailActivity.this, 0, getString(R.string.user_tiket_invalid));
    }

    /**
     * 显示加载中、加载成功或加载失败view
     */
    private void showLoadRoomInfoView(int type) {
        // Type 0 is loading, 1 is loaded and -1 is failed; the top state layout is hidden in all
        // three, while the bottom layout stays visible from loading and gets the failure type.
        if (type == 0) {
            mTopErrorLayout.setCurrentState(1);
            mTopErrorLayout.setVisibility(View.GONE);

            mBottomErrorLayout.setErrorType(4);
            mBottomErrorLayout.setVisibility(View.VISIBLE);

        } else if (type == 1) {
            mTopErrorLayout.setVisibility(View.GONE);
            mBottomErrorLayout.setVisibility(View.GONE);

        } else if (type == -1) {

            // State 3 is what the top retry button checks for before reloading.
            mTopErrorLayout.setCurrentState(3);
            mTopErrorLayout.setVisibility(View.GONE);

            mBottomErrorLayout.setErrorType(1);
        }
    }

    /**
     * Routes the bottom bar and outer link clicks to onClick, and wires retries and praise
     * handling.
     */
    private void initListener() {
        mSharBtn.setOnClickListener(LiveDetailActivity.this);
        mEditMsg.setOnClickListener(LiveDetailActivity.this);
        mShowExpression.setOnClickListener(LiveDetailActivity.this);
        mShowGiftIcon.setOnClickListener(LiveDetailActivity.this);
        mOuterLinkView.setOnClickListener(LiveDetailActivity.this);
        mCloseOuterLinkView.setOnClickListener(LiveDetailActivity.this);

        mTopErrorLayout.setOnButtonClickLisitener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The top retry only reacts after a failure set state 3; it reloads with the
                // stored room id.
                if (mTopErrorLayout.getCurrentState() == 3) {
                    showLoadRoomInfoView(0);
                    mLiveRoomInfoPresenter.requestRoomInfo(mLiveRoomInfoPresenter.getRoomId());
                }
            }
        });

        mBottomErrorLayout.setActionListener(new AHErrorLayout.LoadActionListener() {
            @Override
            public void onNoDataStatusAction(View view) {
            }

            @Override
            public void onFailStatusAction(View view) {
                showLoadRoomInfoView(0);
                mLiveRoomInfoPresenter.requestRoomInfo(mLiveRoomInfoPresenter.getRoomId());
            }
        });


        // Click and long-click both report the same thumbs-up event, and only outside full screen.
        mPraiseView.setOnClickPraiseListener(new LivePraiseView.OnClickPraiseListener() {
            @Override
            public void onClickPraise(boolean isFullScreen, int clickCount) {
                if(!isFullScreen) {
                    PVUtil.streaming_thumbs_up_click(mLiveRoomInfoPresenter.getUserId(), mLiveRoomInfoPresenter.getRoomId(), mLiveRoomInfoPresenter.getAnchorId(), "1");
                }
            }

            @Override
            public void onLongClickPraise(boolean isFullScreen, int clickCount) {
                if(!isFullScreen) {
                    PVUtil.streaming_thumbs_up_click(mLiveRoomInfoPresenter.getUserId(), mLiveRoomInfoPresenter.getRoomId(), mLiveRoomInfoPresenter.getAnchorId(), "1");
                }
            }
        });

        // Added praise counts are passed on to sendLikeMessage, which updates the local total and
        // sends a like message.
        mPraiseView.setOnPraiseCountListener(new LivePraiseView.OnPraiseCountListener() {
            @Override
            public void onPraiseCount(int addLikeCount) {
                sendLikeMessage(addLikeCount);
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        // The tracer is notified before super.onResume, as in onCreate and onDestroy.
        JoinPoint point = Factory.makeJP(ON_RESUME_JOIN_POINT, this, this);
        VisitPathTracer.aspectOf().onActivityResumeBefore(point);
        super.onResume();
        // Rotation tracking runs only between onResume and onPause.
        mScreenRotationUtil.start();

        PVUtil.refreshPvSessionId(mLiveRoomInfoPresenter.getRoomId());

        // Page views are re-sent only when isActivityPause() reports true, choosing the event by
        // status and current orientation.
        if (isActivityPause()) {
            if (mLiveRoomInfoPresenter.isPreviewStatus() || mLiveRoomInfoPresenter.isNoStartStatus()) {
                if (isPortrait())
                    PVUtil.begin_advance_notice_page_pv(mLiveRoomInfoPresenter.getUserId(), mLiveRoomInfoPresenter.getAnchorId(), mLiveRoomInfoPresenter.getRoomId());
                else
                    PVUtil.begin_advance_notice_page_pv(mLiveRoomInfoPresenter.getUserId(), mLiveRoomInfoPresenter.getAnchorId(), mLiveRoomInfoPresenter.getRoomId());
            } else if (mLiveRoomInfoPresenter.isLivingStatus() || mLiveRoomInfoPresenter.isPauseStatus() || mLiveRoomInfoPresenter.isOverStatus()) {
                if (isPortrait())
                    PVUtil.begin_live_streaming_vertical_page_pv(mLiveRoomInfoPresenter.getUserId(), mLiveRoomInfoPresenter.getAnchorId(), mLiveRoomInfoPresenter.getRoomId());
                else
                    PVUtil.begin_live_streaming_full_page_pv(mLiveRoomInfoPresenter.getUserId(), mLiveRoomInfoPresenter.getAnchorId(), mLiveRoomInfoPresenter.getRoomId());
            } else if (mLiveRoomInfoPresenter.isReplayStatus()) {
                if (isPortrait())
                    PVUtil.begin_over_sowing_page_pv(mLiveRoomInfoPresenter.getUserId(), mLiveRoomInfoPresenter.getAnchorId(), mLiveRoomInfoPresenter.getRoomId()
                            , mLiveRoomInfoPresenter.isHasSubVideo() ? "1" : "0"
                            , mLiveRoomInfoPresenter.isFullVideo() ? "0" : "1");
                else
                    PVUtil.begin_over_sowing_page_full_pv(mLiveRoomInfoPresenter.getUserId(), mLiveRoomInfoPresenter.getAnchorId(), mLiveRoomInfoPresenter.getRoomId()
                            , mLiveRoomInfoPresenter.isHasSubVideo() ? "1" : "0"
                            , mLiveRoomInfoPresenter.isFullVideo() ? "0" : "1");
            }

        }

        // Restarts the upload loop that onPause stopped; startLoopRequestUploadLiveInfo sends its
        // first request without delay.
        if(mLiveRoomInfoPresenter.isNeedUploadLiveInfo()){
            startLoopRequestUploadLiveInfo(0);
        }

        // PK and vote data are fetched again on every resume so both panels show current results.
        mLiveRoomInfoPresenter.requestPKData(mLiveRoomInfoPresenter.getLiveRoomModel());
        mLiveRoomInfoPresenter.requestVoteData(mLiveRoomInfoPresenter.getLiveRoomModel());

        // Full-screen window flags are applied again in landscape so the window matches the
        // landscape layout after returning.
        if(isLandscape()){
            setFullScreen();
        }
    }

    @Override
    protected void onPause() {
        // The page view statistic is closed before the page leaves the foreground.
        PVUtil.end_pv();
        hideCommentDialog();
        // Uploads stop while paused and resume in onResume; the status poll loop is not touched
        // here.
        stopLoopRequestUploadLiveInfo();
        ExpressionUtil.getInstance().stopDownload();

        mScreenRotationUtil.stop();
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onUserLeaveHint() {
        // Remembers that leaving the app closed a comment view.
        if (hideCommentDialog())
            isShowCommentView = true;
        super.onUserLeaveHint();
    }

    @Override
    public void onBackPressed() {
        // Open gift and recharge panels get the back press first; each returns true when it
        // consumed it.
        if (mGiftFragment != null && mGiftFragment.onBackPressed())
            return;

        if (mRechargeFragment != null && mRechargeFragment.onBackPressed())
            return;

        // In landscape on a phone or foldable device, back never leaves the page: a locked screen
        // shows a hint, an open player play list is closed, otherwise the screen returns to
        // portrait.
        if(this.isLandscape() && (AHPadAdaptUtil.isPhone(this) || AHPadAdaptUtil.isFoldable(this))){
            //检查锁屏状态
            if(mPlayerFragment != null && mPlayerFragment.isLockScreen()){
                AHCustomToast.makeTextShow(LiveDetailActivity.this,0,getString(R.string.please_unlock_screen));
                return;
            }

            //检查列表
            if(mPlayerFragment != null && mPlayerFragment.isPlayListShowing()){
                mPlayerFragment.hidePlayList();
                return;
            }

            // Rotation goes through the rotation helper; the layout is updated later in
            // onConfigurationChanged.
            setPortraitScreen();

        }else{
            // In portrait the play list, comment view and vote panel are closed one per back press
            // before the page itself can close.
            if (isPlayListShowing()) {
                hidePlayList();
                return;
            }

            if (isCommentDialogShowing()) {
                hideCommentDialog();
                return;
            }

            if (isVotePannelViewShowing()) {
                hideVotePannelView();
                return;
            }

            // In monkey test mode back never closes the page.
            if (AppConfig.isMonkey)
                return;

            super.onBackPressed();
        }
    }

    /**
     * isPortrait and isLandscape query the live screen state, not the cached mIsPortrait.
     */
    public boolean isPortrait() {
        return ScreenUtils.isPortrait(this);
    }

    public boolean isLandscape(){
        return !ScreenUtils.isPortrait(LiveDetailActivity.this);
    }

    @Override
    protected void onDestroy() {
        JoinPoint point = Factory.makeJP(ON_DESTROY_JOIN_POINT, this, this);
        VisitPathTracer.aspectOf().onActivityDestroyBefore(point);
        LogUtil.i(TAG, "onDestroy:" + isFinishing());

        // The IM connection is closed and the view count broadcast before the receivers and the
        // presenter are released.
        testDisconnectWebSocket();
        sendBroadcastToList();
        // unregisterReceiver throws when the receiver is not registered; the exception is ignored
        // so teardown continues.
        try {
            unregisterReceiver(mLoginStatusBroadcast);
        } catch (Exception e) {
        }

        unregisterEventBus(this);

        mPlayListRecyclerView = null;

        mLiveRoomInfoPresenter.onDestroy();

        // Drops every queued poll and upload message, so no request is sent after the presenter
        // has been destroyed.
        mHandler.removeCallbacksAndMessages(null);

        mFragmentList.clear();

        mContentFragment = null;
        mMessageFragment = null;

        super.onDestroy();
    }

    /**
     * 刷新列表弹球
     */
    private void sendBroadcastToList() {
        // Broadcasts the formatted view count with the source and room id, all as strings, for
        // listeners that refresh their lists.
        if (mLiveRoomInfoPresenter != null) {
            Intent intent = new Intent("com.calbedor.kAC_Notification_Syn_Dynamic_Info");
            intent.putExtra("info", mLiveRoomInfoPresenter.getViewCountFormat());
            intent.putExtra("syndynamicfrom", String.valueOf(mLiveRoomInfoPresenter.getSyndynamicfrom()));
            intent.putExtra("pageId", String.valueOf(mLiveRoomInfoPresenter.getRoomId()));
            sendBroadcast(intent);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches the bottom bar and outer link clicks wired in initListener.
        switch (v.getId()) {
            case R.id.live_msg_edit:
                showCommentDialog();
                break;

            case R.id.img_show_gift:
                showGiftFragment();
                PVUtil.streaming_gift_tab_click(String.valueOf(UmsAnalytics.getUserId()), "1");
                break;

            case R.id.img_show_express:
                clickExpressionIcon();
                break;

            case R.id.live_shar:
                // Sharing is skipped in monkey test mode.
                if (AppConfig.isMonkey)
                    return;
                mLiveRoomInfoPresenter.share();
                // Reads the anchor id and page type from the room model, so sharing depends on a
                // loaded room.
                PVUtil.streaming_share_click(String.valueOf(UmsAnalytics.getUserId()), String.valueOf(mLiveRoomInfoPresenter.getLiveRoomModel().getAnchor_id()), mLiveRoomInfoPresenter.getRoomId(), mLiveRoomInfoPresenter.getLiveRoomModel().getPvType());
                break;

            case R.id.close_outer_link_view:
                clickCloseOuterLinkView();
                break;

            case R.id.outer_link:
                clickOuterLinkView();
                break;

            default:
                break;
        }
    }

    /**
     * Closing only hides the outer link area; showOuterLink can show it again.
     */
    private void clickCloseOuterLinkView() {
        mOuterLinkLayout.setVisibility(View.GONE);
    }

    private void clickOuterLinkView() {
        mLiveRoomInfoPresenter.startOuterLink(this);
        PVUtil.streaming_video_page_pendant_click(mLiveRoomInfoPresenter.getRoomId());
    }

    /**
     * Visibility is compared before it is changed, as in showOrHideBottomView.
     */
    private void showOrHideGiftIconNew(boolean show){
        if(show){
            if (mShowGiftNew.getVisibility() != View.VISIBLE)
                mShowGiftNew.setVisibility(View.VISIBLE);
        }else{
            if (mShowGiftNew.getVisibility() != View.GONE)
                mShowGiftNew.setVisibility(View.GONE);
        }
    }

    public void addGiftData(boolean isCurrentUser, GiftMessage giftMessage) {
        mPlayerFragment.addGiftData(isCurrentUser, giftMessage);
    }

    /**
     * 发送礼物结果
     *
     * @param isSuccess   true 成功
     * @param giftMessage 发送的礼物消息
     */
    public void sendGiftMessageResult(boolean isSuccess, GiftMessage giftMessage) {
        // Refreshes the sent gift's item in the gift panel, but only while that panel is visible.
        if(giftMessage == null)
            return;

        if(mGiftFragment != null && mGiftFragment.isVisible()){
            mGiftFragment.notifySenItemChanged(giftMessage.getGiftId());
        }
    }

    public void refreshUserBalance(double balance) {
        if(mGiftFragment != null && mGiftFragment.isVisible()){
            mGiftFragment.refreshUserBalance(balance);
        }
    }

    private void showCommentDialog() {
        // Stops here when checkLogin sends the user to sign in or bind a phone.
        if (checkLogin() == false)
            return;

        // Chat rooms take danmaku for preview or live rooms with the cached live draft; rooms
        // without a chat room only take replay comments once the live is over or replayed.
        if (mLiveRoomInfoPresenter.isHasChatRoom()) {
            if (checkJoinRoom()) {
                if (mLiveRoomInfoPresenter.isPreviewStatus()) {
                    showCommentDialog(AHCommentView.TYPE_PREVIEW_DANMAKU, "", LiveSpHelper.getString("cache_type_live_danmu", ""));
                } else if (mLiveRoomInfoPresenter.isLiveStatus()) {
                    showCommentDialog(AHCommentView.TYPE_LIVE_DANMAKU, "", LiveSpHelper.getString("cache_type_live_danmu", ""));
                }
            } else {
                // When not joined, the toast tells whether the chat is closed or simply not
                // connected yet.
                if (!mLiveRoomInfoPresenter.isChatOpen()) {
                    showMessage(getString(R.string.live_chat_room_no_open));
                } else {
                    showMessage(getString(R.string.live_chat_room_no_connect));
                }
            }
        } else {
            // Other statuses without a chat room open nothing.
            if (mLiveRoomInfoPresenter.isOverStatus() || mLiveRoomInfoPresenter.isReplayStatus())
                showCommentDialog(AHCommentView.TYPE_REPLAY_COMMENT, "", LiveSpHelper.getString("cache_type_replay_comment", ""));
        }
    }

    public boolean isCommentDialogShowing() {
        return mAHCommentView != null ? mAHCommentView.isShow() : false;
    }

    public void showCommentDialog(int type, String hintContent, String writeContent) {

        // The type selects how the comment view behaves and which draft key saveCommentCache
        // writes on dismiss.
        mCommentType = type;

        mAHCommentView.setCurrentCommentType(mCommentType);

        // An empty hint falls back to the default input prompt; empty or null draft text opens an
        // empty input.
        mAHCommentView.setEditTextHint(TextUtils.isEmpty(hintContent) ? getResources().getString(R.string.input_comment_hint) : hintContent);

        mAHCommentView.show(TextUtils.isEmpty(writeContent) ? "" : writeContent);

    }


    /*************************************************************
     *
     * @Description 礼物Fragment
     *
     *************************************************************/

    public void showGiftFragment() {

        // The click is reported before the login check, so taps that lead to sign-in are counted
        // too.
        PVUtil.zhibo_giftbutton_click(mLiveRoomInfoPresenter.getUserId(), mLiveRoomInfoPresenter.getAnchorId(), mLiveRoomInfoPresenter.getRoomId());

        if (!checkLogin())
            return;

        if (checkJoinRoom()) {
            // Opening the panel once hides the "new" marker for good.
            LiveSpHelper.commitBoolean("is_show_gift_new", false);
            showOrHideGiftIconNew(false);
            // The gift panel is added to gift_layout only the first time; later calls just show
            // the same instance.
            if (mGiftFragment == null) {
                mGiftFragment = new GiftFragment();

                Bundle giftFragmentBundle = new Bundle();
                // Room id and anchor id must be decimal integer strings; Integer.parseInt throws
                // NumberFormatException on anything else.
                giftFragmentBundle.putInt("roomid", Integer.parseInt(mLiveRoomInfoPresenter.getRoomId()));
                giftFragmentBundle.putInt("anchorid", Integer.parseInt(mLiveRoomInfoPresenter.getAnchorId()));
                giftFragmentBundle.putInt("livegiftstate", mLiveRoomInfoPresenter.getLiveGiftState());
                mGiftFragment.setArguments(giftFragmentBundle);

                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.fragment_bottom_in, R.anim.fragment_bottom_out);
                ft.add(R.id.gift_layout, mGiftFragment);
                ft.commit();

                // Recharge opens the recharge panel, and a send goes out through the message page,
                // which exists here because checkJoinRoom required it.
                mGiftFragment.setOnGiftClickListener(new GiftFragment.OnGiftClickListener() {
                    @Override
                    public void onClickRecharge(double userBalance) {
                        showRechargeFragment(userBalance);
                    }

                    @Override
                    public void onClickSend(GiftMessageModel giftModel, int giftCount, int sendCount) {
                        if(giftModel != null){
                            mMessageFragment.sendGiftMessage(giftModel, giftCount, sendCount);
                        }
                    }
                });

            } else {
                // A reused panel keeps the arguments from its first creation.
                mGiftFragment.show();
            }

        } else {
            if (!mLiveRoomInfoPresenter.isChatOpen()) {
                showMessage(getString(R.string.live_chat_room_no_open));
            } else {
                showMessage(getString(R.string.live_chat_room_no_connect));
            }
        }
    }

    public void showRechargeFragment(double userBalance) {
        // Created and added to recharge_layout once; the balance in its arguments is the one from
        // that first call.
        if (mRechargeFragment == null) {
            mRechargeFragment = new RechargeFragment();

            Bundle rechargeFragmentBundle = new Bundle();
            rechargeFragmentBundle.putDouble("balance", userBalance);
            rechargeFragmentBundle.putInt("roomid", Integer.parseInt(mLiveRoomInfoPresenter.getRoomId()));
            rechargeFragmentBundle.putInt("anchorid", Integer.parseInt(mLiveRoomInfoPresenter.getAnchorId()));
            rechargeFragmentBundle.putInt("anchorautoid", Integer.parseInt(mLiveRoomInfoPresenter.getUid()));
            mRechargeFragment.setArguments(rechargeFragmentBundle);

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.fragment_bottom_in, R.anim.fragment_bottom_out);
            ft.add(R.id.recharge_layout, mRechargeFragment);
            ft.commit();

        } else {
            // Later calls pass the current balance to show instead of rebuilding the panel.
            mRechargeFragment.show(userBalance);
        }
    }

    public void hideGiftDialog() {
        if (mGiftDialog != null && mGiftDialog.isShowing())
            mGiftDialog.dismiss();
    }

    public void showGiftDialog() {
        if (checkLogin() == false)
            return;

        if (checkJoinRoom()) {
            // A new dialog is built on every call, replacing the reference to any earlier one.
            mGiftDialog = new GiftDialog(this);
            mGiftDialog.setOnItemClickListener(new GiftDialog.OnItemClickListener() {
                @Override
                public void onItemClick(int position, GiftMessageModel itemData) {
                }
            });
            mGiftDialog.setOnMenuClickListener(new GiftDialog.OnMenuClickListener() {

                @Override
                public void onClickMenu(int position) {
                }

                @Override
                public void onClickSend(GiftMessageModel giftModel) {
                    if (giftModel != null)
                        mMessageFragment.sendGiftMessage(giftModel);
                }
            });


            mGiftDialog.show();

            // With no cached gifts the list is requested, and onRequestGiftListSuccess fills this
            // dialog if it is still open.
            if (checkGiftListData()) {
                mGiftDialog.setData(mGiftListModel.getGifts(), 8);
            } else {
                mLiveRoomInfoPresenter.requestGiftListData();
            }
        } else {
            if (!mLiveRoomInfoPresenter.isChatOpen()) {
                showMessage(getString(R.string.live_chat_room_no_open));
            } else {
                showMessage(getString(R.string.live_chat_room_no_connect));
            }
        }
    }

    /*********************************表情Dialog********************************************/
    private void clickExpressionIcon() {
        // Reported before the login check, so taps that lead to sign-in are also counted.
        PVUtil.STREAMING_EMOTICON_TAB_CLICK(mLiveRoomInfoPresenter.getUserId(), mLiveRoomInfoPresenter.getAnchorId(), mLiveRoomInfoPresenter.getRoomId());
        if (checkLogin() == false)
            return;

        if (checkJoinRoom()) {
            showExpressionDialog();
        } else {
            if (!mLiveRoomInfoPresenter.isChatOpen()) {
                showMessage(getString(R.string.live_chat_room_no_open));
            } else {
                showMessage(getString(R.string.live_chat_room_no_connect));
            }
        }
    }

    private void showExpressionDialog() {
        // Opening the expression panel requires storage access, since the expressions are read
        // from local files.
        AHPermission.with(this)
                .runtime()
                .permission(Permission.Group.STORAGE)
                .rationale(new RuntimeRationale())
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {

                        // Only the first storage permission in the granted list triggers the
                        // panel.
                        if (permissions != null && permissions.size() > 0) {
                            for (String str : permissions) {
                                if (str.equals(Permission.Group.STORAGE[0])) {
                                    // An existing local pack opens the panel with 8 passed as is;
                                    // a missing pack starts a download that shows progress toasts.
                                    final boolean isExpressionExist = ExpressionUtil.getInstance().checkLocalExpressionIsExist();
                                    if (isExpressionExist) {
                                        List<EmojiMessageModel> dataList = ExpressionUtil.getInstance().getLocalExpression();
                                        mExpressionDialog = new ExpressionDialog(LiveDetailActivity.this);
                                        mExpressionDialog.setExpressionData(dataList, 8);
                                        mExpressionDialog.setOnExpressionItemClickListener(mOnExpressionItemClickListener);
                                        mExpressionDialog.setOnExpressionMenuClickListener(mOnExpressionMenuClickListener);
                                        mExpressionDialog.show();
                                    } else{
                                        downloadExpressionToLocal(false);
                                    }
                                }
                            }
                        }
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(@NonNull List<String> permissions) {
                        // A settings prompt appears only when the permission is permanently
                        // denied; a plain denial shows nothing.
                        boolean hasAlwaysDeniedPermission = AHPermission.hasAlwaysDeniedPermission(LiveDetailActivity.this, permissions);
                        if (hasAlwaysDeniedPermission) {
                            showSettingDialog(LiveDetailActivity.this, permissions);
                        }
                    }
                })
                .start();
    }

    private ExpressionDialog.OnExpressionMenuClickListener mOnExpressionMenuClickListener = new ExpressionDialog.OnExpressionMenuClickListener() {
        @Override
        public void onClickMenu(final int menuPosition) {
            // Menu entry 0 switches from expressions to the text input.
            if (menuPosition == 0) {
                hideExpressionDialog();
                // The comment view is opened 100 ms later, after the expression dialog dismissal
                // has been handled.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showCommentDialog();
                    }
                }, 100);
            }
        }
    };

    private ExpressionDialog.OnExpressionItemClickListener mOnExpressionItemClickListener = new ExpressionDialog.OnExpressionItemClickListener() {
        @Override
        public void onItemClick(int position, EmojiMessageModel expressionData) {
            // The dialog closes first, then the chosen expression is sent through the message
            // page.
            hideExpressionDialog();
            if (expressionData != null)
                mMessageFragment.sendExpressionMessage(expressionData);
        }
    };

    private void hideExpressionDialog() {
        if (mExpressionDialog != null && mExpressionDialog.isShowing())
            mExpressionDialog.dismiss();
    }

    /********************************************************************************/

    public boolean checkLogin() {
        // Returns true only for a signed-in user with phone authentication; otherwise it launches
        // the login or phone binding screen, whose result arrives in onActivityResult.
        boolean isLogin = false;
        if (!UserHelper.isLogin())
            SchemeUtil.launchLoginAndRegistPlugin(LiveDetailActivity.this, SchemeUtil.REQUEST_CODE_LOGIN_REGISTER);

        else if (!UserHelper.getPhoneAuth())
            SchemeUtil.invokeBindPhone(LiveDetailActivity.this, SchemeUtil.REQUEST_CODE_BIND_PHONE);
        else
            isLogin = true;

        // Callers treat false as "stop here", since a screen has already been launched.
        return isLogin;
    }

    public boolean checkJoinRoom() {
        // The page has joined the room only when the message page exists and reports it.
        return mMessageFragment != null && mMessageFragment.isJoinRoom();
    }

    private boolean checkGiftListData() {
        return mGiftListModel != null && mGiftListModel.getGifts() != null && !mGiftListModel.getGifts().isEmpty();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // After signing in, the user's car is loaded and the chat room is rejoined as the new user
        // by quitting it with true.
        if (requestCode == SchemeUtil.REQUEST_CODE_LOGIN_REGISTER && UserHelper.isLogin()) {
            mLiveRoomInfoPresenter.getUserCar();

            // checkLogin can itself launch phone binding when the new account lacks it; the chat
            // room is only reset once both checks pass.
            if (checkLogin() && mIsHasChatRoom)
                if (mMessageFragment != null)
                    mMessageFragment.quitChatRoom(true);
        }

        if (requestCode == SchemeUtil.REQUEST_CODE_BIND_PHONE && UserHelper.getPhoneAuth()) {
            if (checkLogin() && mIsHasChatRoom)
                if (mMessageFragment != null)
                    mMessageFragment.quitChatRoom(true);
        }

        // After binding a user name, the chat room is reset only when the user's initName is 0.
        if (requestCode == SchemeUtil.REQUEST_CODE_BIND_USERNAME) {
            User user = UserHelper.getUser();
            if(user != null) {
                if (user.getInitName() == 0 && mIsHasChatRoom)
                    if (mMessageFragment != null)
                        mMessageFragment.quitChatRoom(true);
            }
        }

    }

    /**
     * 弹出吐司
     *
     * @param message 提示内容
     */
    public void showMessage(String message) {
        AHCustomToast.makeTextShow(LiveDetailActivity.this, 0, message);
    }

    public void sendLikeMessage(int addLikeCount) {
        // The local applause total grows at once, before the like message goes out through the
        // message page.
        if(mLiveRoomInfoPresenter != null) {
            mLiveRoomInfoPresenter.setApplauseCount(mLiveRoomInfoPresenter.getApplauseCount() + addLikeCount);
        }
        if (mMessageFragment != null) {
            mMessageFragment.sendLikeMessage(addLikeCount);
        }
    }


    @Override
    public void onCommentViewShow(int type, String editStr) {

        // Rotation is locked while typing during a replay and unlocked on dismiss.
        if (mLiveRoomInfoPresenter.isReplayStatus()) {
            setCanRotation(false);
        }

        // Comment page type: preview gives "3", live and not over gives "1", over or replay gives
        // "2"; anything else keeps "1".
        String commentType = "1";
        if (mLiveRoomInfoPresenter.isPreviewStatus()) {
            commentType = "3";
        } else if (mLiveRoomInfoPresenter.isLiveStatus() && !mLiveRoomInfoPresenter.isOverStatus()) {
            commentType = "1";
        } else if (mLiveRoomInfoPresenter.isOverStatus() || mLiveRoomInfoPresenter.isReplayStatus()) {
            commentType = "2";
        }
        PVUtil.begin_streaming_comment_import_page_pv(mLiveRoomInfoPresenter.getUserId(), mLiveRoomInfoPresenter.getAnchorId(), mLiveRoomInfoPresenter.getRoomId(), commentType);
    }

    @Override
    public void onCommentViewDismiss(int type, String editStr) {

        // The typed text is saved as a draft first, so reopening the view restores it.
        saveCommentCache(type, editStr);

        if (mLiveRoomInfoPresenter.isReplayStatus()) {
            setCanRotation(true);
        }

        // Closing the comment view re-sends the page view for the current status, always in the
        // portrait variant.
        if (mLiveRoomInfoPresenter.isPreviewStatus() || mLiveRoomInfoPresenter.isNoStartStatus()) {
            PVUtil.begin_advance_notice_page_pv(mLiveRoomInfoPresenter.getUserId(), mLiveRoomInfoPresenter.getAnchorId(), mLiveRoomInfoPresenter.getRoomId());
        } else if (mLiveRoomInfoPresenter.isLivingStatus() || mLiveRoomInfoPresenter.isPauseStatus() || mLiveRoomInfoPresenter.isOverStatus()) {
            PVUtil.begin_live_streaming_vertical_page_pv(mLiveRoomInfoPresenter.getUserId(), mLiveRoomInfoPresenter.getAnchorId(), mLiveRoomInfoPresenter.getRoomId());
        } else if (mLiveRoomInfoPresenter.isReplayStatus()) {
            PVUtil.begin_over_sowing_page_pv(mLiveRoomInfoPresenter.getUserId(), mLiveRoomInfoPresenter.getAnchorId(), mLiveRoomInfoPresenter.getRoomId()
                    , mLiveRoomInfoPresenter.isHasSubVideo() ? "1" : "0"
                    , mLiveRoomInfoPresenter.isFullVideo() ? "0" : "1");
        }

    }

    /**
     * 保存输入框草稿
     */
    public void saveCommentCache(int type, String editStr){
        // Types 1, 6 and 7 share the live danmaku draft key and also show the draft on the input;
        // type 4 saves under the replay danmaku key, 2 and 3 under the replay comment key; any
        // other type is not saved.
        if (type == 1) {
            setSendViewText(editStr);
            LiveSpHelper.commitString("cache_type_live_danmu", editStr);
        } else if (type == 7) {
            setSendViewText(editStr);
            LiveSpHelper.commitString("cache_type_live_danmu", editStr);
        }else if (type == 4) {
            // Replay danmaku and comment drafts are only stored, not shown on the input.
            LiveSpHelper.commitString("cache_type_replay_danmu", editStr);
        } else if (type == 2) {
            LiveSpHelper.commitString("cache_type_replay_comment", editStr);
        } else if (type == 3) {
            LiveSpHelper.commitString("cache_type_replay_comment", editStr);
        } else if (type == 6) {
            setSendViewText(editStr);
            LiveSpHelper.commitString("cache_type_live_danmu", editStr);
        }
    }

    /**
     * 清空输入框草稿
     */
    public void clearCommentCache(){
        // Empties all three draft keys that saveCommentCache and showCommentDialog use.
        LiveSpHelper.commitString("cache_type_live_danmu", "");
        LiveSpHelper.commitString("cache_type_replay_danmu", "");
        LiveSpHelper.commitString("cache_type_replay_comment", "");
    }

    @Override
    public void onSendComment(int type, String editStr) {

        // Types 1 and 6 send plain text and 7 sends a reply through the message page; 2 and 3 go
        // to the comment page with their type. Nothing is sent unless the target page is added.
        if (type == 6) {
            if (mMessageFragment != null && mMessageFragment.isAdded()) {
                mMessageFragment.sendTextMessage(editStr);
            }
        } else if (type == 1) {
            if (mMessageFragment != null && mMessageFragment.isAdded()) {
                mMessageFragment.sendTextMessage(editStr);
            }
        } else if (type == 2) {
            if (mCommentFragment != null && mCommentFragment.isAdded()) {
                mCommentFragment.sendCommentMessage(type, editStr);
            }
        } else if (type == 3) {
            if (mCommentFragment != null && mCommentFragment.isAdded()) {
                mCommentFragment.sendCommentMessage(type, editStr);
            }
        } else if (type == 7) {
            if (mMessageFragment != null && mMessageFragment.isAdded()) {
                mMessageFragment.sendReplyMessage(editStr);
            }
        }
    }

    @Override
    public void share(String title, String content, String link, String imgurl, String contenttitle) {
        openShareDrawer(title, content, link, imgurl, contenttitle);
    }

    @Override
    public AHShareDrawer getAHShareDrawer() {
        // The share drawer is taken from this page's layout.
        return (AHShareDrawer) findViewById(R.id.live_share_drawer);
    }

    @Override
    public void onShareSelectItem(int shareChanelId) {
        PVUtil.streaming_share_platform_click(String.valueOf(UmsAnalytics.getUserId()),
                String.valueOf(mLiveRoomInfoPresenter.getLiveRoomModel().getAnchor_id()),
                mLiveRoomInfoPresenter.getRoomId(),
                String.valueOf(shareChanelId),
                mLiveRoomInfoPresenter.getLiveRoomModel().getPvType());
    }

    @Override
    public void onShareSuccess(int shareChanelId) {
        PVUtil.streaming_share_success(String.valueOf(UmsAnalytics.getUserId()),
                String.valueOf(mLiveRoomInfoPresenter.getLiveRoomModel().getAnchor_id()),
                mLiveRoomInfoPresenter.getRoomId(),
                String.valueOf(shareChanelId),
                mLiveRoomInfoPresenter.getLiveRoomModel().getPvType());
    }

    private void hideShareDialog() {
        closeShareDrawer();
    }

    @Override
    public void setUserCar(UserCarModel userCarModel){
        if(mCommentFragment != null)
            mCommentFragment.setUserCarModel(userCarModel);
    }

    private void requestSimpleRoomInfo() {
        // A queued poll sends nothing when automatic requests are turned off.
        if (mAutoRequest)
            mLiveRoomInfoPresenter.requestSimpleRoomInfo();
    }

    private void requestUploadLiveInfo() {
        // The upload request is only sent while the presenter still needs it.
        if (mLiveRoomInfoPresenter.isNeedUploadLiveInfo())
            mLiveRoomInfoPresenter.requestUploadLiveInfo();
    }

    /**
     * Runs on the main thread and only dispatches the two loops. Neither loop re-queues itself
     * here; the next message is queued by the presenter's callbacks or by external calls to the
     * start methods.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages still delivered while the page is finishing are ignored.
            if (isFinishing())
                return;

            switch (msg.what) {
                case MSG_WHAT_REQUEST_SAMPLE_ROOM_INFO: {
                    requestSimpleRoomInfo();
                    break;
                }

                case MSG_WHAT_REQUEST_UPLOAD_LIVE_INFO: {
                    requestUploadLiveInfo();
                    break;
                }

                default:
                    break;
            }
        }
    };

    private void sendRequestUploadLiveInfoMessage(int delaytime) {
        // Replaces any pending upload message, so at most one is queued.
        mHandler.removeMessages(MSG_WHAT_REQUEST_UPLOAD_LIVE_INFO);
        mHandler.sendEmptyMessageDelayed(MSG_WHAT_REQUEST_UPLOAD_LIVE_INFO, delaytime);
    }

    private void startLoopRequestUploadLiveInfo(int delayTime) {
        // Repeated starts while the loop runs are ignored. Example: status polls that keep
        // reporting living call this each time, but only the first queues a request; later ones
        // leave the running loop alone.
        if(!mUploadLiveInfoIsStart){
            mUploadLiveInfoIsStart = true;
            mHandler.removeMessages(MSG_WHAT_REQUEST_UPLOAD_LIVE_INFO);
            mHandler.sendEmptyMessageDelayed(MSG_WHAT_REQUEST_UPLOAD_LIVE_INFO, delayTime);
        }
    }

    private void stopLoopRequestUploadLiveInfo() {
        mUploadLiveInfoIsStart = false;
        mHandler.removeMessages(MSG_WHAT_REQUEST_UPLOAD_LIVE_INFO);
    }

    public void startLoopRequestStreamStatus(int delayTime) {
        // Each call replaces any pending status poll, so the newest delay wins.
        mHandler.removeMessages(MSG_WHAT_REQUEST_SAMPLE_ROOM_INFO);
        mHandler.sendEmptyMessageDelayed(MSG_WHAT_REQUEST_SAMPLE_ROOM_INFO, delayTime);
    }

    public void stopLoopRequestStreamStatus() {
        mHandler.removeMessages(MSG_WHAT_REQUEST_SAMPLE_ROOM_INFO);
    }

    public void setAutoRequestSimpleRoomInfo(boolean value) {
        // Read by requestSimpleRoomInfo when a queued poll fires.
        mAutoRequest = value;
    }

    public void setCanRotation(boolean canRotation){
        mScreenRotationUtil.setCanRotation(canRotation);
    }

    public void setLockScreen(boolean isLockScreen){
        // A locked screen disables automatic rotation; unlocking enables it again.
        mScreenRotationUtil.setCanRotation(!isLockScreen);
    }

    public void rotationScreen(){
        mScreenRotationUtil.rotationScreen();
    }

    public void setPortraitScreen(){
        mScreenRotationUtil.setPortraitScreen();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d(TAG, "onConfigurationChanged newConfig.orientation="+newConfig.orientation);
        // Other orientation values leave mIsPortrait unchanged before the layout is updated.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mIsPortrait = true;
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mIsPortrait = false;
        }
        // The page reacts to rotation itself, through setScreenOrientation.
        setScreenOrientation(mIsPortrait);
    }

    private void initScreenOrientation(){
        // Portrait leaves full screen and gives the player a 16:9 area across the narrow screen
        // side.
        if(ScreenUtils.isPortrait(LiveDetailActivity.this)){
            quitFullScreen();
            mIsPortrait = true;
            mTopLayout.setVisibility(View.VISIBLE);
            mCenterLayout.setVisibility(View.VISIBLE);
            mBottomLayout.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams topLayoutParams = mTopLayout.getLayoutParams();
            ViewGroup.LayoutParams bottomLayoutParams = mBottomLayout.getLayoutParams();
            // Uses the shorter screen side so the width is right even if the reported size is
            // still landscape.
            int wlp = ScreenUtil.getMinScreenWidth(this);
            topLayoutParams.width = wlp;
            // Example: a narrow side of 1080 px gives 1080 * 9 / 16 = 607 px after integer
            // division.
            topLayoutParams.height = wlp * 9 / 16;
            bottomLayoutParams.width = wlp;
        }else{
            setFullScreen();
            mIsPortrait = false;
            mTopLayout.setVisibility(View.VISIBLE);
            mCenterLayout.setVisibility(View.VISIBLE);
            mBottomLayout.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams topLayoutParams = mTopLayout.getLayoutParams();
            // Landscape fills the whole screen: the long side for width and the short side for
            // height.
            int wlp = ScreenUtil.getMaxScreenWidth(this);
            int hlp = ScreenUtil.getMinScreenWidth(this);
            topLayoutParams.width = wlp;
            topLayoutParams.height = hlp;
        }
    }

    private void setScreenOrientation(boolean isPortrait){
        // Before the room has loaded, orientation changes do nothing beyond what
        // onConfigurationChanged has recorded.
        if(mLiveRoomInfoPresenter == null || mLiveRoomInfoPresenter.getLiveRoomModel() == null)
            return;

        //更新点赞数
        setPraiseCount(mLiveRoomInfoPresenter.getApplauseCount());

        //隐藏礼物和投票弹框
        hideGiftDialog();
        // Gift and vote overlays close on any orientation change; initScreenOrientation then
        // resizes the layouts.
        hideVotePannelView();

        //设置界面
        initScreenOrientation();

        // Landscape closes all overlays and the bottom actions and reports full-screen page views
        // for living, paused and replay rooms.
        if(!isPortrait){
            hidePlayList();
            hideShareDialog();
            hideCommentDialog();
            hideExpressionDialog();
            // The bottom action bar is hidden in landscape and shown again in portrait.
            mBottomActionLayout.setVisibility(View.GONE);

            if(mLiveRoomInfoPresenter != null){
                //更新下统计
                if(mLiveRoomInfoPresenter.isLivingStatus() || mLiveRoomInfoPresenter.isPauseStatus() ){
                    PVUtil.begin_live_streaming_full_page_pv(mLiveRoomInfoPresenter.getUserId(), mLiveRoomInfoPresenter.getAnchorId(), mLiveRoomInfoPresenter.getRoomId());
                }else if(mLiveRoomInfoPresenter.isReplayStatus()){
                    PVUtil.begin_over_sowing_page_full_pv(mLiveRoomInfoPresenter.getUserId(), mLiveRoomInfoPresenter.getAnchorId(), mLiveRoomInfoPresenter.getRoomId()
                            , mLiveRoomInfoPresenter.isHasSubVideo() ? "1" : "0"
                            , mLiveRoomInfoPresenter.isFullVideo() ? "0" : "1");
                }
            }

        }else{
            // Portrait reports the vertical page view for living, paused or over rooms and the
            // replay page view for replays.
            mBottomActionLayout.setVisibility(View.VISIBLE);

            if(mLiveRoomInfoPresenter != null){
                //更新下统计
                if(mLiveRoomInfoPresenter.isLivingStatus() || mLiveRoomInfoPresenter.isPauseStatus() || mLiveRoomInfoPresenter.isOverStatus()){
                    PVUtil.begin_live_streaming_vertical_page_pv(mLiveRoomInfoPresenter.getUserId(), mLiveRoomInfoPresenter.getAnchorId(), mLiveRoomInfoPresenter.getRoomId());
                }else if(mLiveRoomInfoPresenter.isReplayStatus()){
                    PVUtil.begin_over_sowing_page_pv(mLiveRoomInfoPresenter.getUserId(), mLiveRoomInfoPresenter.getAnchorId(), mLiveRoomInfoPresenter.getRoomId()
                            , mLiveRoomInfoPresenter.isHasSubVideo() ? "1" : "0"
                            , mLiveRoomInfoPresenter.isFullVideo() ? "0" : "1");
                }
            }

        }

        // The player fragment adjusts its own controls to the new orientation.
        if(mPlayerFragment != null && mPlayerFragment.isAdded()){
            mPlayerFragment.setScreenOrientation(isPortrait);
        }

        // Open gift and recharge panels are hidden on every orientation change.
        if(mGiftFragment != null && mGiftFragment.isVisible()){
            mGiftFragment.hide();
        }

        if(mRechargeFragment != null && mRechargeFragment.isVisible()){
            mRechargeFragment.hide();
        }

    }

    /**
     * 设置全屏(为手机全屏设置)
     */
    private void setFullScreen() {
        // Hides the status bar through the window flag.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < 19) {
            View v = getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            // From API 19 the navigation bar is hidden with sticky immersive mode, so a swipe
            // shows it briefly and it hides again.
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * 取消全屏
     */
    private void quitFullScreen() {
        // Clears the full-screen flag through the window attributes and also drops
        // layout-no-limits.
        final WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // The system UI visibility is reset for the API range setFullScreen changed.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < 19) {
            View v = getWindow().getDecorView();
            v.setSystemUiVisibility(View.VISIBLE);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_VISIBLE;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    public void addLikeCount(LikeMessage likeMessage) {
        // A missing or unparsable count stays 0 and is ignored by the check below.
        int likeCount = 0;
        if(likeMessage != null && !TextUtils.isEmpty(likeMessage.getLikeCount())){
            try{
                // NumberFormatException leaves likeCount at 0.
                likeCount = Integer.parseInt(likeMessage.getLikeCount());
            }catch (NumberFormatException e){
            }

            // The count only ever rises here. Example: local 100, message 120 sets 120 and plays
            // the animation; a message of 90 is ignored.
            if(likeCount > mLiveRoomInfoPresenter.getApplauseCount()){
                mLiveRoomInfoPresenter.setApplauseCount(likeCount);
                mPraiseView.setPraiseCount(likeCount);

                //设置点赞动画
                if(!isFinishing() && mPlayerFragment != null && mPlayerFragment.isAdded()){
                    // The like animation plays only while the page is alive and the player is
                    // attached.
                    mPlayerFragment.addLikeCount(likeCount);
                }
            }
        }
    }

    public void addDanmaku(ChatMessage chatMessage) {
        // Danmaku are drawn only while the page is alive and the player is attached.
        if(!isFinishing() && mPlayerFragment != null && mPlayerFragment.isAdded()){
            mPlayerFragment.addDanmakuToScreen(chatMessage);
        }
    }

    public void setSendViewText(String content) {
        // Empty content clears the input; otherwise it shows the draft formatted through the
        // msg_draft string, while the player receives the raw text.
        if(TextUtils.isEmpty(content)){
            mEditMsg.setText("");
        }else {
            mEditMsg.setText(getResources().getString(R.string.msg_draft, content));
        }
        // The player's own send view mirrors the same draft.
        if(mPlayerFragment != null && mPlayerFragment.isAdded()){
            mPlayerFragment.setSendViewText(content);
        }
    }

    /**
     * 切换直播间，更改mRoomId，清空控件内容并刷新界面
     */
    public void updateRoomId(String roomId) {
        // An empty room id leaves the current room untouched.
        if (TextUtils.isEmpty(roomId))
            return;

        //停止上一个直播间的请求
        stopLoopRequestStreamStatus();
        // Both loops and all pending requests of the old room are stopped before any view is
        // reset, so no late answer applies old data.
        stopLoopRequestUploadLiveInfo();
        cancelAllRequest();

        //清空上一次页面
        setSendViewText("");
        // Clears the center layout, removing both the banner and the outer link view.
        removeBannerWebView();
        mPraiseView.setVisibility(View.GONE);//隐藏点赞
        mOuterLinkLayout.setVisibility(View.GONE);//隐藏外链
        mPKView.setVisibility(View.GONE);//隐藏PK
        mVoteView.setVisibility(View.GONE);//隐藏投票
        // The new room starts at the first sub-video.
        mPlayListPosition = 0;//列表位置还原为0
        mScreenRotationUtil.reset();//重置旋转工具
        mPlayerFragment.reset();//重置播放器界面

        //设置新的数据
        Intent data = new Intent();
        // The new room goes through the same scheme parsing as a launch, so the regular load path
        // runs.
        data.setData(Uri.parse(SchemeUtil.getLiveScheme(roomId)));
        mLiveRoomInfoPresenter.parserScheme(data);

        //刷新会话id
        PVUtil.refreshPvSessionId(mLiveRoomInfoPresenter.getRoomId());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The presenter writes its state, which initData hands back through onReadInstanceState on
        // re-creation.
        mLiveRoomInfoPresenter.onSaveInstanceState(outState);
    }


    private void checkPermission(String... permissions) {
        // Asks for the given permissions; on grant, a missing local expression pack is downloaded
        // silently.
        AHPermission.with(this)
                .runtime()
                .permission(permissions)
                .rationale(new RuntimeRationale())
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {

                        if (permissions != null && permissions.size() > 0) {
                            for (String str : permissions) {
                                // Only the first storage permission triggers the silent download
                                // check.
                                if (str.equals(Permission.Group.STORAGE[0])) {
                                    boolean isExpressionExist = ExpressionUtil.getInstance().checkLocalExpressionIsExist();
                                    if (!isExpressionExist) {
                                        downloadExpressionToLocal(true);
                                    }
                                }
                            }
                        }

                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(@NonNull List<String> permissions) {
                        // A settings prompt appears only when a permission is permanently denied.
                        boolean hasAlwaysDeniedPermission = AHPermission.hasAlwaysDeniedPermission(LiveDetailActivity.this, permissions);
                        if (hasAlwaysDeniedPermission) {
                            showSettingDialog(LiveDetailActivity.this, permissions);
                        }
                    }
                })
                .start();
    }

    public void showSettingDialog(Context context, List<String> permissions) {
        // Permission names are joined one per line into the message text.
        List<String> permissionNames = Permission.transformText(context, permissions);
        String message = context.getString(R.string.message_permission_always_failed, TextUtils.join("\n", permissionNames));

        // "Settings" opens the system permission page; "Cancel" only closes the dialog.
        AHCustomDialog.showOKAndCancelDialog(context, "提示", message, "设置", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSettingPage();
            }
        }, "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    private void startSettingPage() {
        // Opens the system settings page for this app and re-runs the storage check when the user
        // returns.
        AHPermission.with(this)
                .runtime()
                .setting()
                .onComeback(new Setting.Action() {

                    public void onAction() {
                        // The recheck can start the silent expression download once access is
                        // granted.
                        checkPermission(Permission.Group.STORAGE[0], Permission.Group.STORAGE[1]);
                    }
                })
                .start();
    }


    @Override
    public void onRequestPKInfoSuccess(final PKInfoModel pkInfoModel) {
        // The click listener is installed again on each success, so it always refers to the newest
        // PK data.
        mPKView.setData(pkInfoModel);
        mPKView.setOnClickButtonListener(new PKView.OnClickButtonListener() {
            @Override
            public void onClickButton(View v) {
                if (checkLogin()) {
                    // The left button votes option 0 and the right one option 1; any other view id
                    // also votes 0.
                    int optionId = 0;
                    if (v.getId() == R.id.layout_praise_left) {
                        optionId = 0;
                    } else if (v.getId() == R.id.layout_praise_right) {
                        optionId = 1;
                    }

                    //在PK进行，并且没有投过票的时候
                    if (mLiveRoomInfoPresenter.isPKing()) {
                        // A second vote is refused locally with a toast; a PK that has ended shows
                        // its own toast.
                        if (mLiveRoomInfoPresenter.isPKed()) {
                            AHToastUtil.makeText(LiveDetailActivity.this, 0, "重复投票").show();
                        } else {
                            mLiveRoomInfoPresenter.requestAddPKData(mLiveRoomInfoPresenter.getPKId(), optionId);

                            // The click statistic is sent only when the PK details are present.
                            if(pkInfoModel != null && pkInfoModel.getPkInfo() != null)
                                PVUtil.live_streaming_page_pk_click(mLiveRoomInfoPresenter.getUserId(), mLiveRoomInfoPresenter.getAnchorId()
                                    , mLiveRoomInfoPresenter.getRoomId(), mLiveRoomInfoPresenter.getLiveSectorId(), String.valueOf(pkInfoModel.getPkInfo().getPkId()));
                        }
                    } else {
                        AHToastUtil.makeText(LiveDetailActivity.this, 0, "PK已结束").show();
                    }
                }
            }
        });

        //PK展示统计只发送一次
        if (!mPkPv) {
            // The exposure statistic is flagged as sent even when the PK details are missing and
            // nothing is reported.
            mPkPv = true;
            if(pkInfoModel != null && pkInfoModel.getPkInfo() != null)
                PVUtil.live_streaming_page_pk_show(mLiveRoomInfoPresenter.getUserId(), mLiveRoomInfoPresenter.getAnchorId()
                    , mLiveRoomInfoPresenter.getRoomId(), mLiveRoomInfoPresenter.getLiveSectorId(), String.valueOf(pkInfoModel.getPkInfo().getPkId()));

        }
    }

    @Override
    public void onRequestPKInfoFail(String message) {
        // A failed PK request hides the PK view.
        mPKView.setVisibility(View.GONE);
    }

    @Override
    public void onRequestVoteInfoSuccess(final VoteInfoModel voteInfoModel) {
        //投票界面
        mVoteView.setData(voteInfoModel);
        // The summary view and the full panel both receive the same data.
        mVotePannelView.setData(voteInfoModel);

        // Tapping the summary refreshes the vote data and opens the panel at once; the panel is
        // updated when the refresh arrives.
        mVoteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLiveRoomInfoPresenter.requestVoteData(mLiveRoomInfoPresenter.getLiveRoomModel());
                mVotePannelView.show();

                if(voteInfoModel != null && voteInfoModel.getVoteInfo() != null)
                    PVUtil.live_streaming_page_vote_enter_click(mLiveRoomInfoPresenter.getUserId(), mLiveRoomInfoPresenter.getAnchorId()
                    , mLiveRoomInfoPresenter.getRoomId(), mLiveRoomInfoPresenter.getLiveSectorId(), String.valueOf(voteInfoModel.getVoteInfo().getVoteId()));

            }
        });

        mVotePannelView.setOnClickButtonListener(new VotePannelView.OnClickButtonListener() {
            @Override
            public void onClickButton(View v) {
                if(checkLogin()) {
                    // Only the submit button sends a vote, and only for a signed-in user.
                    if (v.getId() == R.id.btn_vote_submit) {
                        ArrayList<Integer> optionIds = mVotePannelView.getOptionIds();
                        // At least one option must be chosen; an empty choice shows a hint toast
                        // instead.
                        if(optionIds != null && optionIds.size() > 0){
                            mLiveRoomInfoPresenter.requestAddVoteData(mLiveRoomInfoPresenter.getVoteId(), optionIds);


                            // Vote type 0 is reported as "0", every other type as "1".
                            if(voteInfoModel != null && voteInfoModel.getVoteInfo() != null)
                                PVUtil.live_streaming_page_vote_click(mLiveRoomInfoPresenter.getUserId(), mLiveRoomInfoPresenter.getAnchorId()
                                , mLiveRoomInfoPresenter.getRoomId(), mLiveRoomInfoPresenter.getLiveSectorId()
                                , String.valueOf(voteInfoModel.getVoteInfo().getVoteId())
                                , voteInfoModel.getVoteInfo().getType() == 0 ? "0" : "1");

                        }else{
                            AHToastUtil.makeText(LiveDetailActivity.this, 0, "选择选项").show();
                        }
                    }
                }
            }
        });

        //只传一次
        if(!mVotePv){
            // As with PK, the exposure flag is set even when no statistic is sent.
            mVotePv = true;
            if(voteInfoModel != null && voteInfoModel.getVoteInfo() != null)
                PVUtil.live_streaming_page_vote_show(mLiveRoomInfoPresenter.getUserId(), mLiveRoomInfoPresenter.getAnchorId()
                , mLiveRoomInfoPresenter.getRoomId(), mLiveRoomInfoPresenter.getLiveSectorId(), String.valueOf(voteInfoModel.getVoteInfo().getVoteId()));

        }
    }

    @Override
    public void onRequestVoteInfoFail(String message) {
        mVoteView.setVisibility(View.GONE);
    }

    @Override
    public void onRequestAddPKDataSuccess() {
        // After a PK vote the PK data is reloaded so the view shows the new result.
        AHToastUtil.makeText(this,0,"投票成功").show();

        //直接刷新pk界面，显示投票结果
        mLiveRoomInfoPresenter.requestPKData(mLiveRoomInfoPresenter.getLiveRoomModel());
    }

    @Override
    public void onRequestAddPKDataFail(String message) {
        // An empty error message falls back to a generic failure toast.
        if(TextUtils.isEmpty(message)){
            AHToastUtil.makeText(this,0,"投票失败").show();
        }else{
            AHToastUtil.makeText(this,0,message).show();
        }
    }

    @Override
    public void onRequestAddVoteDataSuccess() {
        AHToastUtil.makeText(this,0,"投票成功").show();

        //直接刷新投票界面，显示投票结果
        mLiveRoomInfoPresenter.requestVoteData(mLiveRoomInfoPresenter.getLiveRoomModel());
    }

    @Override
    public void onRequestAddVoteDataFail(String message) {
        if(TextUtils.isEmpty(message)){
            AHToastUtil.makeText(this,0,"投票失败").show();
        }else{
            AHToastUtil.makeText(this,0,message).show();
        }
    }

    @Override
    public void onRequestLikeImageSuccess(List<LikeImageModel.ImgsBean> imgsList) {
        // Praise images are downloaded only when storage access was already granted; no permission
        // prompt is shown here.
        boolean hasPermission = AHPermission.hasPermissions(this, Permission.Group.STORAGE);
        if(hasPermission) {
            mLiveRoomInfoPresenter.downLoadPraiseImage(imgsList);
        }
    }

    @Override
    public void onRequestIMTokenSuccess(String imToken) {
        // The IM connection is opened as soon as the token arrives.
        testConnectWebSocket(imToken);
    }

    private void cancelAllRequest(){
        if(mLiveRoomInfoPresenter != null){
            mLiveRoomInfoPresenter.cancelAllRequest();
        }
    }

    public void noticeVideoPageFollowStyle(int style){
        if(mPlayerFragment != null && mPlayerFragment.isAdded()) {
            mPlayerFragment.setVideoPageFollowStyle(style);
        }
    }

    public void clickFollowButton() {
        if(mContentFragment != null && mContentFragment.isAdded()) {
            mContentFragment.clickFollowButton();
        }
    }

    private void downloadExpressionToLocal(boolean isAutoDownload){
        // isAutoDownload true makes the download silent: no progress or result toasts and no
        // settings prompt on denial.
        AHPermission.with(this)
                .runtime()
                .permission(Permission.Group.STORAGE)
                .rationale(new RuntimeRationale())
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {

                        if (permissions != null && permissions.size() > 0) {

                            for (String str : permissions) {
                                // The download starts only when the second storage permission is
                                // in the granted list.
                                if (str.equals(Permission.Group.STORAGE[1])) {

                                    ExpressionUtil.getInstance().downloadExpressionToLocal(LiveDetailActivity.this, isAutoDownload, new ExpressionUtil.OnDownloadListener() {
                                        @Override
                                        public void onStart() {
                                            // onStart and onDownloading show the same in-progress
                                            // toast, only for manual downloads.
                                            if (!isAutoDownload) {
                                                AHToastUtil.makeText(LiveDetailActivity.this, 0, "表情包正在下载中哦～").show();
                                            }
                                        }

                                        @Override
                                        public void onDownloading() {
                                            if (!isAutoDownload) {
                                                AHToastUtil.makeText(LiveDetailActivity.this, 0, "表情包正在下载中哦～").show();
                                            }
                                        }

                                        @Override
                                        public void onFail(String failMsg) {
                                            if (!isAutoDownload) {
                                                if (TextUtils.isEmpty(failMsg))
                                                    failMsg = "表情包下载失败";
                                                AHToastUtil.makeText(LiveDetailActivity.this, 0, failMsg).show();
                                            }
                                        }

                                        @Override
                                        public void onComplete(boolean success) {
                                            if (!isAutoDownload) {
                                                AHToastUtil.makeText(LiveDetailActivity.this, 0, success ? "表情包下载成功" : "表情包下载失败").show();
                                            }

                                            // A successful download is reported whether it was
                                            // automatic or manual.
                                            if (success) {
                                                PVUtil.streaming_emoticon_download_status(mLiveRoomInfoPresenter.getUserId(), mLiveRoomInfoPresenter.getAnchorId(), mLiveRoomInfoPresenter.getRoomId());
                                            }
                                        }
                                    });
                                }
                            }
                        }

                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(@NonNull List<String> permissions) {
                        // A permanent denial only leads to the settings prompt for manual
                        // downloads.
                        if (!isAutoDownload) {
                            boolean hasAlwaysDeniedPermission = AHPermission.hasAlwaysDeniedPermission(LiveDetailActivity.this, permissions);
                            if (hasAlwaysDeniedPermission) {
                                showSettingDialog(LiveDetailActivity.this, permissions);
                            }
                        }
                    }
                })
                .start();
    }

    /**
     * Reacts to login broadcasts only while registered, from initData to onDestroy.
     */
    private class LoginStatusBroadcast extends BroadcastReceiver {
        /**
         * Same action string that initData registers the filter for.
         */
        static final String ACTION_LOGIN_STATE_CHANGE = "com.cubic.autohome.ACTION_LOGIN_STATE";
        static final String BUNDLE_LOGIN_STATE = "bundle_login_state";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_LOGIN_STATE_CHANGE.equals(action)) {
                // Only a login by a phone-authenticated user is handled; logouts and logins
                // without phone authentication are ignored.
                boolean isLogin = intent.getBooleanExtra(BUNDLE_LOGIN_STATE, false);
                if (isLogin && UserHelper.getPhoneAuth()) {
                    //登录成功
                    //直播信息tab-关注按钮处理--处理关注关系
                    if(mContentFragment != null){
                        mContentFragment.initFollowRelationship();
                    }

                    //登录成功，刷新用户车型信息
                    if(mLiveRoomInfoPresenter != null){
                        mLiveRoomInfoPresenter.getUserCar();
                    }

                    //登录成功，通知HTML刷新按钮
                    if(mBannerWebView != null && UserHelper.getUser() != null){
                        // The banner page receives the new user token, so it can update its state
                        // for the signed-in user.
                        mBannerWebView.javaCallJsMethod(UserHelper.getUser().getUserToken());
                    }
                }
            }
        }
    }

}
