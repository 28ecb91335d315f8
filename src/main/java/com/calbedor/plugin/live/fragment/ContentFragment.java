/*
 * Drives the content pane under a live room: a header with title, description, anchor name and
 * avatar, a follow button, a start-reminder block and a horizontal play list of sub videos, above
 * a two-column grid of recommended rooms with one advert slot. onActivityCreated reads the room
 * model from the arguments and creates both presenters, then initView builds the header and grid,
 * and initData fills each section from the model. Play-list selection changes arrive as
 * LivePlayListEvent on the event bus, which is registered only between onStart and onStop.
 * ContentPresenter reports subscribe and profile results back through the ContentView methods, and
 * FollowPresenter reports follow results through mFollowView. onDestroyView cancels the advert
 * request, drops pending handler messages and destroys both presenters.
 */
package com.calbedor.plugin.live.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.advertsdk.common.util.AdvertSDKConfig;
import com.calbedor.aheventbus.AHEventBus;
import com.calbedor.aheventbus.Subscribe;
import com.calbedor.commonlib.tools.ClickUtil;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.framework.core.PluginContext;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.plugin.live.LiveBaseFragment;
import com.calbedor.plugin.live.R;
import com.calbedor.plugin.live.activity.LiveDetailActivity;
import com.calbedor.plugin.live.adapter.ContentAdapter;
import com.calbedor.plugin.live.adapter.LivePlayListAdapter;
import com.calbedor.plugin.live.advert.model.AdvertInfoStreamModel;
import com.calbedor.plugin.live.core.presenter.ContentPresenter;
import com.calbedor.plugin.live.core.presenter.FollowPresenter;
import com.calbedor.plugin.live.core.view.ContentView;
import com.calbedor.plugin.live.core.view.FollowView;
import com.calbedor.plugin.live.entity.LivePlayListEvent;
import com.calbedor.plugin.live.entity.LiveRoomModel;
import com.calbedor.plugin.live.entity.LiveRoomSubscribeEvent;
import com.calbedor.plugin.live.entity.LiveSimpleRoomModel;
import com.calbedor.plugin.live.entity.RecommendRoomModel;
import com.calbedor.plugin.live.entity.RelationshipModel;
import com.calbedor.plugin.live.entity.UpdateNameAvatarModel;
import com.calbedor.plugin.live.util.PVUtil;
import com.calbedor.plugin.live.util.SchemeUtil;
import com.calbedor.plugin.live.util.ScreenUtil;
import com.calbedor.plugin.live.util.SystemUtil;
import com.calbedor.plugin.live.widget.LiveLinearLayoutManager;
import com.calbedor.plugin.live.widget.PictureView;
import com.calbedor.plugin.live.widget.ShadowDrawable2;

import java.util.HashMap;
import java.util.List;

/**
 * 直播间详情页
 */
public class ContentFragment extends LiveBaseFragment implements ContentView {

    /**
     * Tag for the lifecycle log lines below.
     */
    private String TAG = "ContentFragment";

    private View mRootLayout;
    private View mContentHeaderLayout;
    private RecyclerView mRecommendListView;
    private GridLayoutManager mGridLayoutManager;
    /**
     * Pixel width of 10dp, computed in initView and used as the left inset of items in the
     * right-hand grid column.
     */
    private int mSpace;

    private LinearLayout mSubscribeLayout; // 开播提醒
    private Button mSubscribeBtn;
    private TextView mSubscribeTv;

    /**
     * Header item pinned over the left edge of the play list. It is invisible until the list has
     * scrolled at least 70dp, and it is selected only while index 0 is current.
     */
    private RelativeLayout mFullEditionLayout;

    private RecyclerView mPlayListRecyclerView;
    private TextView mPlayListPositionView;

    /**
     * Zero-based index of the current sub video. It is written by initPlayListPosition and
     * setPlayListPosition, and the click listeners read it to skip posting an event for the item
     * that is already selected.
     */
    private int mPlayListPosition = 0;

    private TextView mAnchorName;
    private PictureView mAnchorIcon;
    private TextView mFollowBtn;

    /**
     * True only when setPlayListData found sub videos. When false, setPlayListPosition returns
     * before touching any play-list view.
     */
    private boolean mIsHasPlayList;

    private LiveRoomModel mLiveRoomModel;

    private AdvertInfoStreamModel mInfoStreamModel;

    private ContentAdapter mContentAdapter;

    private ContentPresenter mContentPresenter;
    private FollowPresenter mFollowPresenter;

    /**
     * Stays false until the first relationship callback arrives. The follow button refuses to act
     * until then, because mIsFollow is not yet known.
     */
    private boolean mInitRelationship = false;
    /**
     * Follow state taken from the relationship query and from successful follow and unfollow
     * calls. The follow button click reads it to choose between follow and unfollow.
     */
    private boolean mIsFollow = false;

    /**
     * Handler created with the fragment. setPlayListData sends it one message delayed by 200ms,
     * which gives the play list time to lay out its children before the scroll math in
     * setPlayListPosition calls findViewByPosition. Pending messages are removed in onDestroyView.
     */
    private Handler mSetPlayListPositionHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The message content is ignored; the handler reapplies whatever index is stored when
            // it fires.
            setPlayListPosition(mPlayListPosition);
        }
    };

    /**
     * Callbacks from FollowPresenter. On success they flip mIsFollow, restyle the button, notify
     * the activity and send the follow broadcast. On failure they only show a toast and leave the
     * state unchanged.
     */
    private FollowView mFollowView = new FollowView() {
        @Override
        public void follow(boolean success) {
            if (success) {
                mIsFollow = true;
                followUi();
                sendFollowBroadcast(true);
            } else {
                AHCustomToast.makeTextShow(PluginContext.getInstance().getContext(), 0, "关注失败，请重试");
            }
        }

        @Override
        public void unFollow(boolean success) {
            if (success) {
                mIsFollow = false;
                unFollowUi();
                sendFollowBroadcast(false);
            } else {
                AHCustomToast.makeTextShow(PluginContext.getInstance().getContext(), 0, "取消关注失败，请重试");
            }
        }

        @Override
        public void relationship(RelationshipModel type) {
            // Set before the level check, so even a null result makes the button usable. A null
            // result is treated as not following.
            mInitRelationship = true;
            // Only relation levels 1 and 3 count as following; every other level falls to the
            // not-following branch.
            if (type != null && (type.getRelationLevel() == 1 || type.getRelationLevel() == 3)) {
                mIsFollow = true;
                followUi();
            } else {
                mIsFollow = false;
                unFollowUi();
            }
        }
    };

    @Override
    public void onSkinChangedFragment() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.d(TAG, "ContentFragment onAttach");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "ContentFragment onCreate");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "ContentFragment onCreateView");
        mRootLayout = inflater.inflate(R.layout.layout_live_content, container, false);
        return mRootLayout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "ContentFragment onViewCreated");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "ContentFragment onActivityCreated");
        // Precondition: the fragment must be created with an arguments bundle. If it is absent,
        // getArguments() returns null and this call throws.
        mLiveRoomModel = (LiveRoomModel) getArguments().getSerializable("LiveRoomModel");
        // The presenters are created before initView and initData because initData passes the
        // model to mContentPresenter and initFollowRelationship uses mFollowPresenter.
        mContentPresenter = new ContentPresenter(this);
        mFollowPresenter = new FollowPresenter(getContext(), mFollowView);
        // initView has to run before initData, which attaches the adapter to mRecommendListView
        // and looks up widgets inside the header inflated here.
        initView();
        initData(mLiveRoomModel);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Play-list events posted while the fragment is stopped are not delivered here.
        registerEventBus(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterEventBus(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(TAG, "ContentFragment onDestroyView");
        // Teardown order: cancel the advert request, then remove pending handler messages so
        // setPlayListPosition does not run against a destroyed view, then release both presenters.
        cancelAdvertData();
        mSetPlayListPositionHandler.removeCallbacksAndMessages(null);
        mContentPresenter.onDestroy();
        mFollowPresenter.onDestroy();
        // With these nulled, a later setPlayListPosition call still updates the stored index and
        // the presenter, but it skips the label and list updates.
        mLiveRoomModel = null;
        mPlayListRecyclerView = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "ContentFragment onDestroy");
    }

    /**
     * Falls back to portrait when there is no usable LiveDetailActivity host; isLandscape falls
     * back to false in the same case.
     */
    public boolean isPortrait() {
        LiveDetailActivity activity = getLivingActivity();
        if (activity != null) {
            return activity.isPortrait();
        } else {
            return true;
        }
    }

    public boolean isLandscape() {
        LiveDetailActivity activity = getLivingActivity();
        if (activity != null) {
            return activity.isLandscape();
        } else {
            return false;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.d(TAG, "ContentFragment onDetach");
    }

    private void initView() {
        Log.d(TAG, "ContentFragment initView");
        // Inflated without a parent because initData hands it to ContentAdapter as the header row.
        // All header widget lookups go through this view.
        mContentHeaderLayout = LayoutInflater.from(getActivity()).inflate(R.layout.layout_live_content_header, null);
        mSubscribeLayout = mContentHeaderLayout.findViewById(R.id.layout_live_desc_header_start_remind);
        mSubscribeBtn = mSubscribeLayout.findViewById(R.id.subscribe_btn);
        mSubscribeTv = mSubscribeLayout.findViewById(R.id.subscribe_tv);
        mRecommendListView = mRootLayout.findViewById(R.id.recommend_listview);
        // Two columns: each recommended room takes one cell.
        mGridLayoutManager = new GridLayoutManager(getContext(), 2);
        mRecommendListView.setLayoutManager(mGridLayoutManager);
        mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Header, bottom and advert rows span the full width. This reads mContentAdapter,
                // which initData creates just before the adapter is attached to the list.
                if (mContentAdapter.isHeaderView(position) || mContentAdapter.isBottomView(position) || mContentAdapter.isAdvertView(position)) {
                    return mGridLayoutManager.getSpanCount();
                }
                return 1;
            }
        });
        mSpace = ScreenUtil.dp2Px(getContext(), 10);
        mRecommendListView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();
                // Only items in span index 1 (the right column) get a left inset of mSpace, which
                // leaves a 10dp gutter between the columns. Full-width rows sit at span index 0
                // and get no inset.
                if (layoutParams.getSpanIndex() == 1) {
                    outRect.left = mSpace;
                }
            }
        });

        // Gives the reminder block a white fill and a translucent black shadow. The numeric
        // arguments are passed to ShadowDrawable2 as they stand.
        ShadowDrawable2.setShadowDrawable(mSubscribeLayout,
                Color.parseColor("#FFFFFFFF"),
                0,
                Color.parseColor("#0F000000"),
                10,
                0,
                0);
    }

    /**
     * Only stores the index, with no UI or presenter work. It takes effect when the delayed
     * handler message calls setPlayListPosition.
     */
    public void initPlayListPosition(int position) {
        mPlayListPosition = position;
    }

    /**
     * This fragment's own play-list and full-edition clicks post this event rather than changing
     * the selection directly, so selection updates run through here.
     */
    @Subscribe
    public void onEventMainThread(LivePlayListEvent event){
        if(event != null) {
            setPlayListPosition(event.getPosition());
        }
    }

    /**
     * Always stores the index and forwards it to the presenter, even when the fragment is hidden,
     * so the presenter's current sub video stays in step. View updates run only when the fragment
     * is added, attached and visible, and the room has a play list.
     */
    private void setPlayListPosition(int position){
        mPlayListPosition = position;
        if(mContentPresenter != null) {
            mContentPresenter.setLiveSubVideoModel(position);
        }

        if(!isAdded() || isDetached() || !isVisible()){
            return;
        }
        if(!mIsHasPlayList){
            return;
        }
        if (mPlayListPositionView != null && mLiveRoomModel != null) {
            // The label is one-based: index 2 of five sub videos shows "3/5".
            String positionStr = (position + 1) + "/" + mLiveRoomModel.getLive_sub_videos().size();
            mPlayListPositionView.setText(positionStr);
        }

        if(mFullEditionLayout != null){
            // The full-edition item stands for index 0, so it is selected only there.
            if(position == 0) {
                mFullEditionLayout.setSelected(true);
            } else {
                mFullEditionLayout.setSelected(false);
            }
        }

        if(mPlayListRecyclerView != null && mPlayListRecyclerView.getAdapter() != null) {

            LivePlayListAdapter playListAdapter = (LivePlayListAdapter) mPlayListRecyclerView.getAdapter();
            // An out-of-range index returns here, after the stored index and the presenter have
            // already been updated.
            if (playListAdapter == null || position < 0 || position >= playListAdapter.getItemCount()) {
                return;
            }

            // Both the new and the old positions are notified, so the old item redraws as
            // unselected. When they are equal, the same item is notified twice.
            int selPos = playListAdapter.getSelectedPosition();
            playListAdapter.setSelectedPosition(position);
            playListAdapter.notifyItemChanged(position);
            playListAdapter.notifyItemChanged(selPos);

            // 滚动到选中项
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mPlayListRecyclerView.getLayoutManager();
            int firstItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
            if (firstItemPosition >= 0) {
                View firstItemView = linearLayoutManager.findViewByPosition(firstItemPosition);
                if(firstItemView != null && mFullEditionLayout != null) {
                    int left = firstItemView.getLeft();
                    // Moves the target item to sit just right of the full-edition overlay,
                    // assuming all items are the same width. Example: first visible index 2 with
                    // left -30, item width 200, target 5, overlay width 100 gives dx = -30 + 3*200
                    // - 100 = 470. The target's left edge is now at 570, so after scrolling it
                    // lands at 100.
                    int dx = left + (mPlayListPosition - firstItemPosition) * firstItemView.getWidth() - mFullEditionLayout.getWidth();
                    mPlayListRecyclerView.smoothScrollBy(dx, 0);
                }
            }
        }
    }

    /**
     * Does nothing for a null model, so no adapter is created. The model reaches the presenter
     * first so its analytics getters work, and the adapter and header are attached before the
     * section setters run, since setRecommendData writes into mContentAdapter.
     */
    private void initData(LiveRoomModel liveRoomModel) {
        Log.d(TAG, "ContentFragment initData liveRoomModel=" + liveRoomModel);
        if (liveRoomModel != null) {
            if(mContentPresenter != null){
                mContentPresenter.setLiveRoomModel(liveRoomModel);
            }
            mContentAdapter = new ContentAdapter(getContext());
            mContentAdapter.setHeaderView(mContentHeaderLayout);
            mRecommendListView.setAdapter(mContentAdapter);
            mContentAdapter.setOnItemClickListener(new ContentAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position, Object data) {
                    if (data instanceof RecommendRoomModel) {
                        // A recommended room click empties the list and asks the host activity to
                        // switch to that room. The cast requires a LiveDetailActivity host.
                        mContentAdapter.clearData();
                        RecommendRoomModel recommendRoomModel = (RecommendRoomModel)data;
                        ((LiveDetailActivity)getActivity()).updateRoomId(String.valueOf(recommendRoomModel.getId()));
                        // Subtracts one for the header row, so the first recommended room after
                        // the header reports position 0.
                        int pvPos = position - 1;
                        PVUtil.streaming_related_click(String.valueOf(UmsAnalytics.getUserId()), String.valueOf(recommendRoomModel.getId()), "0", String.valueOf(pvPos));
                    } else if (data instanceof AdvertItemBean) {
                        // Advert clicks are forwarded with the item's land value to the global SDK
                        // listener. Nothing happens when no listener is set.
                        if (AdvertSDKConfig.sAdvertViewClickListener != null) {
                            AdvertItemBean advertItemBean = (AdvertItemBean) data;
                            AdvertSDKConfig.sAdvertViewClickListener.onClick(view, advertItemBean.land);
                        }
                    }
                }
            });
            setSubscribeData();
            setDescData();
            setPlayListData();
            setRecommendData();

            setUpdateNameAvatar();
            initFollowRelationship();

            loadAdvertData();
        }
    }

    /**
     * Queries the relationship only when a user is logged in, the model is present and the viewer
     * is not the anchor. In the other cases mInitRelationship stays false, so follow clicks stop
     * at the waiting toast.
     */
    public void initFollowRelationship() {
        if (UserHelper.isLogin()
                && UserHelper.getUser() != null
                && mLiveRoomModel != null
                && UserHelper.getUser() != null
                && UserHelper.getUser().getUserId() != mLiveRoomModel.getUid()) {
            mFollowPresenter.getRelationships(UserHelper.getUser().getUserId(), mLiveRoomModel.getUid());
        }
    }

    private void setUpdateNameAvatar() {
        // Only rooms in sector 10 fetch the anchor's current name and avatar; the result arrives
        // in updateSuccess.
        if (mLiveRoomModel != null && mLiveRoomModel.getLive_sector_id() == 10) {
            mContentPresenter.UpdateNameAvater(mLiveRoomModel.getUid());
        }
    }

    /**
     * When true, the button shows the grey "已开启" style with no icon. When false, it shows the bell
     * icon, whose bounds must be set because setCompoundDrawables draws with the drawable's own
     * bounds.
     */
    private void setSubscribeButtonStyle(boolean openNotice) {
        if (openNotice) {
            mSubscribeBtn.setCompoundDrawables(null, null, null, null);
            mSubscribeBtn.setText("已开启");
            mSubscribeBtn.setTextColor(getResources().getColor(R.color.color_C5CAD4));
            mSubscribeBtn.setBackgroundResource(R.drawable.bg_play_remind_open);
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.icon_tixing);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mSubscribeBtn.setCompoundDrawables(drawable, null, null, null);
            mSubscribeBtn.setText("提醒");
            mSubscribeBtn.setTextColor(getResources().getColor(R.color.color_ffffff));
            mSubscribeBtn.setBackgroundResource(R.drawable.bg_play_remind_closed);
        }
    }

    private void setSubscribeData() {
        if (mLiveRoomModel != null) {
            // The reminder block is shown only for rooms that have not started or are in preview.
            // The button style comes from the model's subscribed flag, and the click listener is
            // replaced on every call.
            if (mLiveRoomModel.isNoStartStatus() || mLiveRoomModel.isPreviewStatus()) {
                if (mSubscribeLayout.getVisibility() != View.VISIBLE) {
                    mSubscribeLayout.setVisibility(View.VISIBLE);
                }
                setSubscribeButtonStyle(mLiveRoomModel.isHas_subscribed_start_live());
                mSubscribeTv.setText(mLiveRoomModel.getStartTimeStr());
                mSubscribeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Fast repeat taps are dropped. The toggle direction comes from the model
                        // flag, which subscribeSuccess and cancelSubscribeSuccess update, and only
                        // the subscribe path logs click analytics.
                        if (ClickUtil.isFastDoubleClick()) {
                            return;
                        }
                        if(mLiveRoomModel == null){
                            return;
                        }
                        if (mLiveRoomModel.isHas_subscribed_start_live()) {
                            mContentPresenter.requestCancelSubscribe(String.valueOf(mLiveRoomModel.getId()));
                        } else {
                            mContentPresenter.requestSubscribe(String.valueOf(mLiveRoomModel.getId()));
                            PVUtil.subscription_on_click(mContentPresenter.getUserId(), mContentPresenter.getRoomId(), mContentPresenter.getAnchorId());
                        }
                    }
                });
            } else {
                if (mSubscribeLayout.getVisibility() != View.GONE) {
                    mSubscribeLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Clears the model's preview-video flag and reruns setSubscribeData, which shows or hides the
     * block from the model's status checks.
     */
    private void hideSubscribe(){
        if (mLiveRoomModel != null) {
            mLiveRoomModel.setHasPreviewVideo(false);
            setSubscribeData();
        }
    }

    private void setDescData() {

        // Both the header and the model are needed. When either is missing, the anchor and follow
        // widgets are never looked up.
        if (mContentHeaderLayout == null || mLiveRoomModel == null) {
            return;
        }
        TextView title = mContentHeaderLayout.findViewById(R.id.title);
        final ImageView imageButton = mContentHeaderLayout.findViewById(R.id.expand_collapse_btn);
        final TextView desc = mContentHeaderLayout.findViewById(R.id.desc);
        mAnchorName = mContentHeaderLayout.findViewById(R.id.anchor_name);
        mAnchorIcon = mContentHeaderLayout.findViewById(R.id.anchor_icon);
        mFollowBtn = mContentHeaderLayout.findViewById(R.id.follow_btn);
        title.setText(mLiveRoomModel.getTitle());
        // An empty description falls back to the default room description string.
        desc.setText(TextUtils.isEmpty(mLiveRoomModel.getDescription()) ? getResources().getString(R.string.def_room_desc) : mLiveRoomModel.getDescription());

        mAnchorName.setText(mLiveRoomModel.getAnchor_name());
        // A non-empty avatar URL is loaded with a local placeholder; otherwise the local icon is
        // set directly.
        if (!TextUtils.isEmpty(mLiveRoomModel.getAvator())) {
            mAnchorIcon.setImageUrl(mLiveRoomModel.getAvator(), mLiveRoomModel.getSex() == 1 ? R.drawable.icon_user_man_34 : R.drawable.icon_user_man_34, 100);
        } else {
            mAnchorIcon.setImageResource(mLiveRoomModel.getSex() == 1 ? R.drawable.icon_user_man_34 : R.drawable.icon_user_man_34);
        }

        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the description. The button's selected state means the description is
                // expanded.
                if (desc.getVisibility() == View.VISIBLE) {
                    view.setSelected(false);
                    desc.setVisibility(View.GONE);
                } else {
                    view.setSelected(true);
                    desc.setVisibility(View.VISIBLE);
                }
            }
        });
        /**
         * 给关注按钮添加监听事件
         */
        mFollowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guard order: drop fast double taps, then run checkLogin (which may open the
                // login or bind-phone screen), then require a current user.
                if (ClickUtil.isFastDoubleClick() || !checkLogin() || UserHelper.getUser() == null) {
                    return;
                }
                // Until the relationship is known, mIsFollow may be stale, so the click only tells
                // the user to wait.
                if (!mInitRelationship) {
                    AHCustomToast.makeTextShow(PluginContext.getInstance().getContext(), 0, "请稍等，正在确认关注关系");
                    return;
                }
                // Analytics logs "0" before an unfollow and "1" before a follow. The result
                // returns through mFollowView.
                if (mIsFollow) {
                    if (mContentPresenter != null && mLiveRoomModel != null) {
                        PVUtil.follow_and_unfollow_click(mContentPresenter.getUserId(),
                                mContentPresenter.getAnchorId(), mContentPresenter.getRoomId(),
                                mContentPresenter.getLiveSectorId(), "0");
                        mFollowPresenter.unFollowUser(mLiveRoomModel.getUid());
                    }
                } else {
                    if (mContentPresenter != null && mLiveRoomModel != null) {
                        PVUtil.follow_and_unfollow_click(mContentPresenter.getUserId(),
                                mContentPresenter.getAnchorId(), mContentPresenter.getRoomId(),
                                mContentPresenter.getLiveSectorId(), "1");
                        mFollowPresenter.followUser(UserHelper.getUser().getUserId(), mLiveRoomModel.getUid());
                    }
                }
            }
        });
    }

    /**
     * Hands the model's recommended rooms to the adapter for the grid cells.
     */
    private void setRecommendData() {
        if (mLiveRoomModel != null) {
            List<RecommendRoomModel> recommendRoomModels = mLiveRoomModel.getRecommends();
            mContentAdapter.setRecommendData(recommendRoomModels);
        }
    }

    private void setPlayListData() {
        if (mContentHeaderLayout != null) {
            LinearLayout playListLayout = mContentHeaderLayout.findViewById(R.id.play_list_layout_desc);
            // The play list is shown only when the model has sub videos. The label starts at "1/n"
            // whatever index is stored; the delayed handler message corrects it.
            if (mLiveRoomModel != null && mLiveRoomModel.isHasSubVideo()) {
                mIsHasPlayList = true;
                playListLayout.setVisibility(View.VISIBLE);
                RelativeLayout playListTitleLayout = mContentHeaderLayout.findViewById(R.id.play_list_title_layout);
                TextView playListTitle = playListTitleLayout.findViewById(R.id.play_list_title);
                mPlayListPositionView = playListTitleLayout.findViewById(R.id.right_text);
                playListTitle.setText(R.string.play_list);
                String positionStr = "1" + "/" + mLiveRoomModel.getLive_sub_videos().size();
                mPlayListPositionView.setText(positionStr);
                mPlayListPositionView.setVisibility(View.VISIBLE);
                playListTitleLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LiveDetailActivity activity = getLivingActivity();
                        if(activity != null) {
                            activity.showPlayList();
                        }
                    }
                });

                mFullEditionLayout = mContentHeaderLayout.findViewById(R.id.full_edition_layout);
                // Starts invisible; the scroll listener below reveals it once the list has
                // scrolled far enough.
                mFullEditionLayout.setVisibility(View.INVISIBLE);
                mFullEditionLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Returns to index 0 through the event bus unless index 0 is already
                        // current.
                        if(mPlayListPosition != 0) {
                            AHEventBus.getDefault().post(new LivePlayListEvent(0));
                        }
                    }
                });
                mPlayListRecyclerView = mContentHeaderLayout.findViewById(R.id.play_list_recyclerview);
                mPlayListRecyclerView.setLayoutManager(new LiveLinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
                final LivePlayListAdapter playListAdapter = new LivePlayListAdapter(getActivity(), mLiveRoomModel.getLive_sub_videos());
                playListAdapter.setType(LivePlayListAdapter.TYPE_HORIZONTAL_PORTRAIT);
                playListAdapter.setOnItemClickListener(new LivePlayListAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View v, int pos) {
                        // Posts an event only for a different item. The analytics call receives a
                        // one-based position, so a tap on index 0 logs "1".
                        if (mPlayListPosition != pos) {
                            AHEventBus.getDefault().post(new LivePlayListEvent(pos));
                            PVUtil.over_sowing_video_menu_click(mContentPresenter.getUserId(),
                                    mContentPresenter.getRoomId(), mContentPresenter.getAnchorId(),
                                    mContentPresenter.getLiveSubVideoId(), String.valueOf(pos + 1));
                        }
                    }
                });
                mPlayListRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                    // Threshold of 70dp, converted to pixels once per listener.
                    int width = ScreenUtil.dp2Px(getActivity(), 70);

                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);

                        // Below the threshold the full-edition overlay is hidden, otherwise it is
                        // shown. Its selected state is refreshed only when the visibility actually
                        // changes.
                        int scollX = getScollXDistance();

                        if (scollX < width) {
                            if(mFullEditionLayout.getVisibility() != View.INVISIBLE) {
                                mFullEditionLayout.setSelected(playListAdapter.getSelectedPosition() == 0 ? true : false);
                                mFullEditionLayout.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            if(mFullEditionLayout.getVisibility() != View.VISIBLE) {
                                mFullEditionLayout.setSelected(playListAdapter.getSelectedPosition() == 0 ? true : false);
                                mFullEditionLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
                mPlayListRecyclerView.setAdapter(playListAdapter);
                // Applies the stored index 200ms after the adapter is set.
                mSetPlayListPositionHandler.sendEmptyMessageDelayed(0, 200);
            } else {
                mIsHasPlayList = false;
                playListLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Estimates the horizontal offset as the first visible item's hidden width plus that item's
     * width times its index, assuming equal widths. Example: index 3, width 150, left -40 gives 40
     * + 450 = 490. Returns 0 when there is no list or no visible item.
     */
    public int getScollXDistance() {
        int scrollx = 0;

        if (mPlayListRecyclerView != null) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) mPlayListRecyclerView.getLayoutManager();
            int position = layoutManager.findFirstVisibleItemPosition();
            if (position >= 0) {
                View firstVisiableChildView = layoutManager.findViewByPosition(position);
                if (firstVisiableChildView != null) {
                    scrollx = Math.abs(firstVisiableChildView.getLeft()) + firstVisiableChildView.getWidth() * position;
                }
            }
        }
        return scrollx;
    }

    /**
     * Runs the same path as a real tap, including every guard. It needs mFollowBtn, which
     * setDescData assigns.
     */
    public void clickFollowButton(){
        mFollowBtn.performClick();
    }

    @Override
    public void subscribeFail() {
        if (getActivity() != null) {
            AHCustomToast.makeTextShow(getActivity(), 2, "开启提醒失败");
        }
    }

    /**
     * Shows the followed style and tells the host activity to use style 2; unFollowUi does the
     * same with style 1.
     */
    private void followUi() {
        mFollowBtn.setVisibility(View.VISIBLE);
        Drawable drawable = getResources().getDrawable(R.drawable.icon_follow_content);
        mFollowBtn.setBackground(drawable);
        LiveDetailActivity liveDetailActivity = getLivingActivity();
        if (liveDetailActivity != null) {
            liveDetailActivity.noticeVideoPageFollowStyle(2);
        }
    }

    private void unFollowUi() {
        mFollowBtn.setVisibility(View.VISIBLE);
        Drawable drawable = getResources().getDrawable(R.drawable.icon_unfollow_content);
        mFollowBtn.setBackground(drawable);
        LiveDetailActivity liveDetailActivity = getLivingActivity();
        if (liveDetailActivity != null) {
            liveDetailActivity.noticeVideoPageFollowStyle(1);
        }
    }

    /**
     * Only a non-empty nickname or avatar overwrites what setDescData showed. The avatar
     * additionally needs the model for the placeholder choice.
     */
    @Override
    public void updateSuccess(UpdateNameAvatarModel updateNameAvatarModel) {
        if (updateNameAvatarModel != null) {
            if (updateNameAvatarModel != null && !TextUtils.isEmpty(updateNameAvatarModel.getNickName())) {
                mAnchorName.setText(updateNameAvatarModel.getNickName());
            }

            if (updateNameAvatarModel != null && !TextUtils.isEmpty(updateNameAvatarModel.getAvatar()) && mLiveRoomModel != null) {
                mAnchorIcon.setImageUrl(updateNameAvatarModel.getAvatar(), mLiveRoomModel.getSex() == 1 ? R.drawable.icon_user_man_34 : R.drawable.icon_user_man_34, 100);
            }
        }
    }

    @Override
    public void updateFail() {
    }

    /**
     * Posts the subscribed event and sets the model flag so the next tap cancels, then logs
     * analytics. The button style is updated even when the model is null.
     */
    @Override
    public void subscribeSuccess() {
        if (mLiveRoomModel != null) {
            AHEventBus.getDefault().post(new LiveRoomSubscribeEvent(mLiveRoomModel.getId(), true));
            mLiveRoomModel.setHas_subscribed_start_live(true);
            PVUtil.subscription_on_tab_status(String.valueOf(UmsAnalytics.getUserId()), String.valueOf(mLiveRoomModel.getId()), String.valueOf(mLiveRoomModel.getAnchor_id()));
        }
        setSubscribeButtonStyle(true);
    }

    @Override
    public void cancelSubscribeFail() {
        if (getActivity() != null) {
            AHCustomToast.makeTextShow(getActivity(), 2, "取消提醒失败");
        }
    }

    /**
     * Mirrors subscribeSuccess: it posts the unsubscribed event and clears the flag, so the next
     * tap subscribes again.
     */
    @Override
    public void cancelSubscribeSuccess() {
        if (mLiveRoomModel != null) {
            AHEventBus.getDefault().post(new LiveRoomSubscribeEvent(mLiveRoomModel.getId(), false));
            mLiveRoomModel.setHas_subscribed_start_live(false);
        }
        setSubscribeButtonStyle(false);
    }

    @Override
    public void showToast(String msg) {
        if(!TextUtils.isEmpty(msg) && getActivity() != null) {
            AHCustomToast.makeTextShow(getActivity(), 0, msg);
        }
    }

    /**
     * Refreshed room status from outside. When the room is neither in preview nor not started, the
     * reminder block is hidden; nothing happens while the fragment is not added.
     */
    public void setSimpleRoomInfo(LiveSimpleRoomModel simpleRoomInfo) {
        if(isAdded() && simpleRoomInfo != null) {
            if(!simpleRoomInfo.isPreviewStatus() && !simpleRoomInfo.isNoStartStatus()) {
                hideSubscribe();
            }
        }
    }

    /**
     * Returns the host only when it is a LiveDetailActivity that is not finishing. Otherwise it
     * returns null, so callers skip the activity work.
     */
    private LiveDetailActivity getLivingActivity(){
        if(getActivity() != null && !getActivity().isFinishing()){
            if(getActivity() instanceof LiveDetailActivity){
                return (LiveDetailActivity)getActivity();
            }
        }
        return null;
    }

    private void loadAdvertData(){
        // The callback uses only the first entry. It skips entries without addata and entries
        // whose posindex is beyond the adapter's current item count.
        mInfoStreamModel = new AdvertInfoStreamModel(new AdvertInfoStreamModel.IAdvertSDKView() {
            @Override
            public void setAdvertData(SparseArray<AdvertItemBean> listAdUgc) {
                if (listAdUgc == null) {
                    return;
                }
                if (listAdUgc == null) {
                    return;
                }
                // 暂时只处理一条
                if (listAdUgc != null && listAdUgc.size() > 0) {
                    AdvertItemBean itemBean = listAdUgc.valueAt(0);
                    if (itemBean == null || itemBean.addata == null || mContentAdapter.getItemCount() < itemBean.posindex) {
                        return;
                    }
                    mContentAdapter.setAdvertData(itemBean.posindex, itemBean);
                }
            }

            @Override
            public void setAdvertVisFuncData(SparseArray<AdvertItemBean> listAdUgcVisFunc) {
                // Passes the visibility-function data to the adapter unchanged.
                mContentAdapter.setData(listAdUgcVisFunc);
            }
        });
        // Request parameters combine fixed values with the client version, the device id and the
        // current location.
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("areaid", "3687");
        requestParams.put("v", AHClientConfig.getInstance().getAhClientVersion());
        requestParams.put("deviceid", SystemUtil.getDeviceId(PluginContext.getInstance().getContext()));
        requestParams.put("city", "0");
        requestParams.put("lng", LocationHelper.getInstance().getCurrentLongitude());
        requestParams.put("lat", LocationHelper.getInstance().getCurrentLatitude());
        requestParams.put("gps_city", LocationHelper.getInstance().getCurrentCityId(false));
        requestParams.put("islistmodel", "1");
        mInfoStreamModel.loadSDKAdvert(requestParams);
    }

    /**
     * Does nothing when loadAdvertData never ran, for example when initData received a null model.
     */
    private void cancelAdvertData(){
        if (mInfoStreamModel != null) {
            mInfoStreamModel.cancelSDKAdvert();
        }
    }

    /**
     * setPackage limits the broadcast to this app's own package. The extras carry type 1, the
     * anchor uid and the new follow state, and the broadcast is sent only when both the activity
     * and the model are present.
     */
    private void sendFollowBroadcast(boolean isFollow) {
        if (getActivity() != null && mLiveRoomModel != null) {
            int userId = mLiveRoomModel.getUid();
            Intent intent = new Intent("com.calbedor.recivebroadcast.followstatus.attention");
            intent.setPackage(getContext().getPackageName());
            intent.putExtra("type", 1);
            intent.putExtra("id", userId);
            intent.putExtra("isFollow", isFollow);
            getActivity().sendBroadcast(intent);
        }
    }

    /**
     * Returns true only for a logged-in user with a bound phone. Otherwise it opens the login or
     * bind-phone screen with its request code and returns false.
     */
    private boolean checkLogin() {
        if (!UserHelper.isLogin()) {
            SchemeUtil.launchLoginAndRegistPlugin(getActivity(), SchemeUtil.REQUEST_CODE_LOGIN_REGISTER);
            return false;
        }

        if (!UserHelper.getPhoneAuth()) {
            SchemeUtil.invokeBindPhone(getActivity(), SchemeUtil.REQUEST_CODE_BIND_PHONE);
            return false;
        }

        return true;
    }
}
