/*
 * Shows a paged two-column grid of live items fetched through LiveGridServant, with
 * pull-to-refresh, load-more paging and a single sponsored cell inserted into the list.
 * loadLiveList picks the page number and hands each response to initResultData, which replaces or
 * appends the adapter data. A fresh first page also calls loadAdvertData, whose callback inserts
 * an ad placeholder item at mADPosition. mADPosition is shared by the click listener, the span
 * lookup and GridSpacingItemDecoration, so positions after the ad are shifted by one. Page-view
 * begin and end events are paired through pvPreType across onResume, onPause and
 * setUserVisibleHint.
 */
package com.calbedor.plugin.live.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.advertsdk.common.util.AdvertSDKConfig;
import com.calbedor.commonlib.tools.ClickUtil;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.framework.core.PluginContext;
import com.calbedor.mainlib.business.cardbox.operate.util.AHClientConfig;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.plugin.live.LiveBaseFragment;
import com.calbedor.plugin.live.R;
import com.calbedor.plugin.live.adapter.LiveGridAdapter;
import com.calbedor.plugin.live.advert.model.FocusImageBannerAdvertModel;
import com.calbedor.plugin.live.entity.LiveListGridModel;
import com.calbedor.plugin.live.entity.NetModel;
import com.calbedor.plugin.live.servant.LiveGridServant;
import com.calbedor.plugin.live.util.PVUtil;
import com.calbedor.plugin.live.util.SchemeUtil;
import com.calbedor.plugin.live.util.ScreenUtil;
import com.calbedor.plugin.live.util.SystemUtil;
import com.calbedor.plugin.live.widget.loadmore.BaseHeaderFooterAdapter;
import com.calbedor.plugin.live.widget.loadmore.LoadMoreGridLayoutManager;
import com.calbedor.plugin.live.widget.loadmore.LoadMoreRecyclerView;
import com.calbedor.plugin.live.widget.refresh.AHRefreshableRecyclerView;
import com.calbedor.plugin.live.widget.refresh.AbstractRefreshableView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LiveGridFragment extends LiveBaseFragment {

    public static final String TAG = LiveGridFragment.class.getSimpleName();

    /**
     * Number of grid columns; the footer and a displayed ad cell span all of them, every other
     * cell takes one.
     */
    public static final int SPAN_COUNT = 2;
    /**
     * Items requested per page; a response with at least this many items keeps load-more enabled.
     */
    public static final int PAGE_SIZE = 20;

    /**
     * Request code passed to SchemeUtil.invokeLivingActivityForResult when a live item is opened.
     */
    private static final int REQUEST_LIVE = 0x52;
    /**
     * Preferred index of the ad cell; lists shorter than this get the ad appended after their last
     * item instead.
     */
    private static final int DEFAULT_AD_POSITION = 12;

    /**
     * pvPreType remembers the last page-view event sent. Starting at END lets the first visible
     * resume send BEGIN, and each check stops two events of the same kind being sent in a row.
     */
    protected final int PV_TYPE_BEGIN = 1;
    protected final int PV_TYPE_END = 2;
    protected int pvPreType = PV_TYPE_END;


    /**
     * Set once a first page arrives from the network, and kept in the saved instance state, so the
     * delayed auto-refresh on first visibility is skipped when data already loaded.
     */
    private boolean isRefreshed = false;

    /**
     * Set in onDestroy so network responses that arrive later are dropped.
     */
    private boolean mIsDestroy = false;

    private AHErrorLayout mErrorLayout;
    private AHRefreshableRecyclerView mLiveGridRecyclerView;
    private LiveGridAdapter mLiveGridAdapter;

    private LiveGridServant mLiveGridServant;

    private int mUserId;
    private boolean mIsCanLoadMore = false;
    /**
     * Default tag sent with each request; replaced by the "autoshowid" argument when that is
     * present and non-empty.
     */
    private int mTagId = 104;
    /**
     * 分页
     */
    private int mPageIndex = 0;


    /**
     * 信息流广告
     */
    private FocusImageBannerAdvertModel mInfoStreamModel;
    /**
     * Ad beans from setAdvertData, each inserted at index posindex - 1 when that index lies
     * between 0 and the current size.
     */
    private List<Object> mFocusImageData = new ArrayList<>();

    /**
     * 列表内广告位置
     */
    private int mADPosition = -1;
    /**
     * Ads from setAdvertVisData; only the first entry is used, both for the in-list cell and for
     * its click.
     */
    private List<AdvertItemBean> mAdvertVisData = new ArrayList<>();

    /**
     * Clicks within the fast-double-click window are ignored. An item with mediatype -10 is the ad
     * placeholder and forwards to the global advert click listener with the first ad's land value;
     * any other item opens the live screen.
     */
    private BaseHeaderFooterAdapter.OnItemClickListener mOnGridItemClickListener = new BaseHeaderFooterAdapter.OnItemClickListener() {
        @Override
        public void onItemClicked(View view, int position) {
            if (!ClickUtil.isFastDoubleClick()) {
                LiveListGridModel.ItemsBean item = mLiveGridAdapter.getItem(position);
                if (item.getMediatype() == -10) {
                    if (AdvertSDKConfig.sAdvertViewClickListener != null && mAdvertVisData.get(0) != null) {
                        AdvertItemBean advertItemBean = mAdvertVisData.get(0);
                        AdvertSDKConfig.sAdvertViewClickListener.onClick(view, advertItemBean.land);
                    }
                } else {
                    SchemeUtil.invokeLivingActivityForResult(getActivity(), String.valueOf(item.getLiveid()), REQUEST_LIVE);
                    // The reported position is 1-based for items before the ad, or when no ad is
                    // shown. After a displayed ad, the ad's own slot already adds one. Example: ad
                    // at 12, adapter position 14 is reported as 14, and position 5 as 6.
                    PVUtil.LiveGrid.liveGridItemClickPV(item.getLiveid(), position < mADPosition ||
                            (!mLiveGridAdapter.displayAD()) ? position + 1 : position);
                }
            }
        }
    };

    /**
     * Receives ad results from FocusImageBannerAdvertModel after loadAdvertData.
     */
    private FocusImageBannerAdvertModel.IAdvertSDKView mIAdvertSDKView = new FocusImageBannerAdvertModel.IAdvertSDKView() {

        @Override
        public void setAdvertVisFuncData(SparseArray<AdvertItemBean> advertItemBeans) {
            if (advertItemBeans != null) {
                mAdvertVisData.clear();
                if (advertItemBeans != null && advertItemBeans.size() > 0) {
                    for (int i = 0; i < advertItemBeans.size(); i++) {
                        mAdvertVisData.add(advertItemBeans.valueAt(i));
                    }
                    // The ad slot is the smaller of the item count and DEFAULT_AD_POSITION.
                    // Example: 7 items put the ad at 7, after the last item; 20 items put it at
                    // 12.
                    mADPosition = mLiveGridAdapter.getAdapterItemCount() > DEFAULT_AD_POSITION ? DEFAULT_AD_POSITION : mLiveGridAdapter.getAdapterItemCount();
                    AdvertItemBean advertItemBean = mAdvertVisData.get(0);
                    // A placeholder is inserted only when the ad carries data and the slot does
                    // not already hold one, so a repeated callback does not add a second ad cell.
                    if (advertItemBean.addata != null && mLiveGridAdapter.getItemViewType(mADPosition) != -10) {
                        LiveListGridModel.ItemsBean itemsBean = new LiveListGridModel.ItemsBean();
                        itemsBean.setMediatype(-10);
                        mLiveGridAdapter.addItem(itemsBean, mADPosition);
                    }
                }

                // Stamps the chosen slot into the first ad before the adapter receives it for
                // display.
                if (mAdvertVisData.size() > 0) {
                    AdvertItemBean advertItemBean = mAdvertVisData.get(0);
                    advertItemBean.posindex = mADPosition;
                    mLiveGridAdapter.setAdvertVisData(advertItemBean);
                }
            }
        }

        @Override
        public void setAdvertData(SparseArray<AdvertItemBean> advertItemBeans) {
            if (advertItemBeans != null) {
                int itemSize;
                int index;
                for (int i = 0; i < advertItemBeans.size(); i++) {
                    itemSize = mFocusImageData.size();
                    AdvertItemBean advertItemBean = advertItemBeans.valueAt(i);
                    if (advertItemBean.addata != null) {
                        // posindex is 1-based. Example: posindex 1 inserts at index 0, while a
                        // posindex larger than size + 1 is dropped.
                        index = advertItemBean.posindex - 1;
                        if ((index >= 0) && (index <= itemSize)) {
                            mFocusImageData.add(index, advertItemBean);
                        }
                    }
                }
            }
        }
    };

    /**
     * Arguments are an empty bundle, so no "autoshowid" is present and mTagId keeps its default.
     */
    public static LiveGridFragment get() {
        LiveGridFragment fragment = new LiveGridFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the flag so a recreated fragment does not auto-refresh data it already
            // loaded.
            isRefreshed = savedInstanceState.getBoolean("isRefreshed", false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("isRefreshed", isRefreshed);
        super.onSaveInstanceState(outState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_grid_list, null);
        initView(layout);
        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
        initListener();
    }

    /**
     * Sends a BEGIN page-view only while the fragment is visible to the user and one has not
     * already been sent; onPause mirrors this with END.
     */
    @Override
    public void onResume() {
        if (getUserVisibleHint()) {
            if (pvPreType != PV_TYPE_BEGIN) {
                PVUtil.LiveGrid.pvLiveGridFragmentPV(true);
                pvPreType = PV_TYPE_BEGIN;
            }
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (getUserVisibleHint()) {
            if (pvPreType != PV_TYPE_END) {
                PVUtil.LiveGrid.pvLiveGridFragmentPV(false);
                pvPreType = PV_TYPE_END;
            }
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The flag is set before the ad request is cancelled, so any response still in flight
        // returns early.
        super.onDestroy();
        mIsDestroy = true;
        cancelAdvertData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The first time the attached fragment becomes visible, it schedules a one-off refresh.
        // After that, visibility changes only toggle the paired page-view events, guarded by
        // isAdded.
        if (isAdded() && isVisibleToUser && isFirstVisible()) {
            startUserVisibleHintRefreshing();
            setFirstVisible(false);
        }
        if (isAdded()) {
            if (isVisibleToUser) {
                if (pvPreType != PV_TYPE_BEGIN) {
                    PVUtil.LiveGrid.pvLiveGridFragmentPV(true);
                    pvPreType = PV_TYPE_BEGIN;
                }
            } else {
                if (pvPreType != PV_TYPE_END) {
                    PVUtil.LiveGrid.pvLiveGridFragmentPV(false);
                    pvPreType = PV_TYPE_END;
                }
            }
        }
    }


    /**
     * Waits 500 ms, then re-checks attachment, isRefreshed and any refresh in progress before
     * starting. While the list is empty, it shows the same error type that initView sets.
     */
    private void startUserVisibleHintRefreshing() {
        if (mLiveGridRecyclerView != null) {
            mLiveGridRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isAdded() && !isRefreshed && !mLiveGridRecyclerView.isDataRefreshing()) {
                        if (isEmptyPage()) {
                            mErrorLayout.setErrorType(4);
                            mErrorLayout.setVisibility(View.VISIBLE);
                        }
                        mLiveGridRecyclerView.startRefreshing(false);
                    }
                }
            }, 500);
        }
    }

    /**
     * Add animations are disabled and moves shortened, so inserting the ad cell does not animate.
     * The error layout stays visible until the first data arrives.
     */
    private void initView(View layout) {
        mLiveGridRecyclerView = (AHRefreshableRecyclerView) layout.findViewById(R.id.ahrefreshablerecyclerview);
        mLiveGridRecyclerView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_f8f8f8));
        RecyclerView.ItemAnimator itemAnimator = mLiveGridRecyclerView.getListView().getItemAnimator();
        if (itemAnimator != null) {
            itemAnimator.setAddDuration(0);
            itemAnimator.setMoveDuration(100);
        }
        mErrorLayout = (AHErrorLayout) (Object) layout.findViewById(R.id.aherrorlayout);
        mErrorLayout.setVisibility(View.VISIBLE);
        mErrorLayout.setErrorType(4);
    }

    /**
     * The adapter, layout manager and decoration must all be set before the first page request,
     * because the response writes straight into the adapter.
     */
    private void initData() {
        mLiveGridAdapter = new LiveGridAdapter(getActivity(), mOnGridItemClickListener);
        LoadMoreGridLayoutManager layoutManager = new LoadMoreGridLayoutManager(getActivity(), SPAN_COUNT);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The footer and a displayed ad cell take both columns; every other cell takes
                // one.
                return (mLiveGridAdapter.getItemViewType(position) == BaseHeaderFooterAdapter.TYPE_FOOTER) ||
                        position == mADPosition && mLiveGridAdapter.displayAD() ?
                        SPAN_COUNT : 1;
            }
        });
        mLiveGridRecyclerView.addItemDecoration(new GridSpacingItemDecoration(SPAN_COUNT, ScreenUtil.dp2Px(getContext(), 11), true));
        mLiveGridRecyclerView.setLayoutManager(layoutManager);
        mLiveGridRecyclerView.triggerLoadMore(); //这里需要自己配置一下是否要出现加载更多
        mLiveGridAdapter.setVisibleStatisticsTag("\u8f66\u5c55");
        mLiveGridRecyclerView.setAdapter(mLiveGridAdapter);

        // The user id stays 0 when nobody is logged in.
        if (UserHelper.isLogin() && UserHelper.getUser() != null) {
            mUserId = UserHelper.getUser().getUserId();
        }
        Bundle arguments = getArguments();
        if (arguments != null) {
            String autoshowid = arguments.getString("autoshowid");
            mTagId = TextUtils.isEmpty(autoshowid) ? mTagId : Integer.parseInt(autoshowid);
        }
        loadLiveList(AHBaseServant.ReadCachePolicy.ReadNetOnly, false, false);
    }

    protected void initListener() {
        // A pull loads page 1 again. A manual pull, like load-more below, sends END then BEGIN to
        // start a new page-view.
        mLiveGridRecyclerView.setPullToRefreshCallback(new AbstractRefreshableView.PullToRefreshCallback() {
            @Override
            public boolean onPullToRefresh(boolean isUserManual) {
                loadLiveList(AHBaseServant.ReadCachePolicy.ReadNetOnly, false, false);
                if (isUserManual) {
                    PVUtil.LiveGrid.pvLiveGridFragmentPV(false);
                    PVUtil.LiveGrid.pvLiveGridFragmentPV(true);
                }
                return false;
            }
        });
        mLiveGridRecyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int lastVisibleItem, int maxLastVisiblePosition) {
                loadLiveList(AHBaseServant.ReadCachePolicy.ReadNetOnly, false, true);
                PVUtil.LiveGrid.pvLiveGridFragmentPV(false);
                PVUtil.LiveGrid.pvLiveGridFragmentPV(true);
            }
        });
        mErrorLayout.setActionListener(new AHErrorLayout.LoadActionListener() {

            @Override
            public void onNoDataStatusAction(View currentView) {
            }

            @Override
            public void onFailStatusAction(View currentView) {
                loadLiveList(AHBaseServant.ReadCachePolicy.ReadNetOnly, false, false);
            }
        });
    }

    /**
     * description：获取直播列表并设置到mLiveGridAdapter中
     * param:上拉加载更多
     * param:下拉刷新
     */

    private void loadLiveList(AHBaseServant.ReadCachePolicy readCachePolicy, boolean addCache, final boolean loadMore) {
        // A refresh resets the counter so the pre-increment requests page 1, while load-more
        // requests the next page. Example: after two pages, load-more sends 3 and a refresh sends
        // 1.
        if (!loadMore) {
            mPageIndex = 0;
        }
        int pageIndex = ++mPageIndex;
        if (mLiveGridServant == null) {
            mLiveGridServant = new LiveGridServant();
        }
        mLiveGridServant.initParams(mUserId, mTagId, PAGE_SIZE, pageIndex, readCachePolicy, addCache);
        mLiveGridServant.getList(new ResponseListener<NetModel<LiveListGridModel>>() {
            @Override
            public void onReceiveData(NetModel<LiveListGridModel> netModel, EDataFrom fromInfo, Object tag) {
                if (mIsDestroy) {
                    return;
                }
                // A nonzero return code or a missing result is handled as a failure with a null
                // error.
                if (netModel == null || netModel.getReturnCode() != 0 || netModel.getResult() == null) {
                    onFailure(null, tag);
                    return;
                }
                LiveListGridModel result = netModel.getResult();
                if (result == null) {
                    return;
                }
                // A full page (20 or more items) keeps the load-more footer; a shorter page hides
                // it and ends paging.
                if (result.getItems() != null && result.getItems().size() >= PAGE_SIZE) {
                    mIsCanLoadMore = true;
                    setLoadMoreStatus(LoadMoreRecyclerView.LAOD_MORE_STATUS.LOADING);
                } else {
                    setLoadMoreStatus(LoadMoreRecyclerView.LAOD_MORE_STATUS.LOADING_HIDE);
                    mIsCanLoadMore = false;
                }
                if (result.getItems() != null) {
                    initResultData(result.getItems(), loadMore);
                }
                // Only a first page that came from the network marks the data as refreshed.
                if (!loadMore && fromInfo == EDataFrom.FromNet) {
                    isRefreshed = true;
                }
            }
            @Override
            public void onFailure(AHError error, Object tag) {
                if (!isAdded() || isRemoving() || mIsDestroy) {
                    return;
                }
                mLiveGridRecyclerView.onRefreshComplete();
                // With nothing shown, the full-page failure layout appears and its retry reloads
                // page 1. Otherwise a toast is shown, and a failed load-more rolls the page index
                // back so the retry asks for the same page. Example: a failed page 3 returns
                // mPageIndex to 2.
                if (isEmptyPage()) {
                    mErrorLayout.setErrorType(1);
                    mErrorLayout.show();
                } else {
                    if (mErrorLayout.getVisibility() == View.VISIBLE) {
                        mErrorLayout.dismiss();
                    }
                    showNetErrorSnackBar();
                    if (loadMore) {
                        if (mPageIndex > 1) {
                            mPageIndex--;
                        }
                        setLoadMoreStatus(LoadMoreRecyclerView.LAOD_MORE_STATUS.LOADING_ERROR);
                    }
                }
            }
        });
    }

    /**
     * Also true before initData has created the adapter.
     */
    protected boolean isEmptyPage() {
        return mLiveGridAdapter == null || mLiveGridAdapter.getAdapterItemCount() == 0;
    }

    protected void showNetErrorSnackBar() {
        // The toast appears only while the fragment is attached, not being removed, and visible to
        // the user.
        if (isAdded() && !isRemoving() && getUserVisibleHint()) {
            AHCustomToast.makeTextShow(getActivity(), Toast.LENGTH_SHORT, getResources().getString(R.string.network_error_info));
        }
    }

    /**
     * Appends for load-more. A fresh list replaces the data and reloads the ad, because the ad
     * slot depends on the new item count. An empty result shows the no-data layout.
     */
    private void initResultData(List<LiveListGridModel.ItemsBean> items, boolean loadMore) {
        if (!isAdded() || isRemoving()) {
            return;
        }
        mLiveGridRecyclerView.onRefreshComplete();
        if (loadMore) {
            mLiveGridAdapter.addData(items);
        } else {
            mLiveGridAdapter.setData(items);
            loadAdvertData();
        }
        if (mLiveGridAdapter.getAdapterItemCount() == 0) {
            mErrorLayout.setNoDataContent(getResources().getString(R.string.no_data));
            mErrorLayout.setErrorType(3);
            mErrorLayout.show();
        } else {
            mErrorLayout.dismiss();
        }
    }

    public void setLoadMoreStatus(LoadMoreRecyclerView.LAOD_MORE_STATUS status) {
        mLiveGridRecyclerView.getListView().setLoadMoreStatus(status);
    }

    /**
     * 加载广告
     * <p>
     * -1 无广告
     * -10 列表广告
     */
    private void loadAdvertData() {
        // Clears the old slot and ad so the grid lays out without an ad until the callback chooses
        // a new position. The ad model is created once and reused.
        mADPosition = -1;
        mLiveGridAdapter.setAdvertVisData(null);
        if (mInfoStreamModel == null) {
            mInfoStreamModel = new FocusImageBannerAdvertModel(mIAdvertSDKView);
        }
        HashMap<String, String> extra = new HashMap<>();
        // Request parameters combine fixed values with the client version, device id and current
        // location.
        extra.put("areaid", "5236");
        extra.put("v", AHClientConfig.getInstance().getAhClientVersion());
        extra.put("deviceid", SystemUtil.getDeviceId(PluginContext.getInstance().getContext()));
        extra.put("city", "0");
        extra.put("lng", LocationHelper.getInstance().getCurrentLongitude());
        extra.put("lat", LocationHelper.getInstance().getCurrentLatitude());
        extra.put("gps_city", LocationHelper.getInstance().getCurrentCityId(false));
        extra.put("islistmodel", "1");
        mInfoStreamModel.loadSDKAdvert(extra);
    }

    private void cancelAdvertData() {
        if (mInfoStreamModel != null) {
            mInfoStreamModel.cancelSDKAdvert();
        }
    }

    /**
     * Adds spacing around grid cells. Parity is adjusted after a full-width ad cell so the left
     * and right gaps stay matched to the real column.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column
            // A displayed full-width ad shifts later cells by one. Example: with the ad at 12,
            // position 13 is in column (13 + 1) % 2 = 0.
            if (mADPosition >= 0 && position > mADPosition && mLiveGridAdapter.displayAD()) {
                column = (position + 1) % spanCount;
            }
            if (includeEdge) {
                // Integer arithmetic for 2 columns with spacing s: column 0 gets left s and right
                // s/2, column 1 gets left s/2 and right s. The ad cell gets s on both sides.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = mADPosition >= 0 && position == mADPosition && mLiveGridAdapter.displayAD() ?
                        spacing : (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets top spacing; each cell's bottom spacing supplies the gap
                // between rows.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, outer sides get no spacing and the space between columns is split
                // between neighbours; every row after the first gets top spacing.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = mADPosition >= 0 && position == mADPosition && mLiveGridAdapter.displayAD() ?
                        spacing : spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f / spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }
}
