/*
 * Shows a pull-to-refresh list of live and bulletin entries under a header that holds a
 * focus-image banner, a preview banner and a category tab bar, and sends taps on any of them to
 * other screens through SchemeUtil. loadLiveList asks LiveListRepository for one page and passes
 * both success and failure into handleResultData. On the "全部" category (tag id -1),
 * handleResultData fills the header, updates the adapter, stores the shown rows per category name
 * in mLiveListMap and picks what the error layout shows. Changing tabs saves the scroll position
 * and reuses stored rows when it has them, otherwise it reloads. Advert SDK data is loaded
 * separately for the list and for the banner, and banner adverts are inserted into mFocusImageData
 * at their 1-based posindex. The list scroll listener starts and stops the banner auto-scroll and
 * moves the tab bar between the header and a pinned top layout.
 */
package com.calbedor.plugin.live.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.advertlib.business.view.common.viewpager.BaseBanner;
import com.calbedor.advertlib.common.sdk.model.AdvertInfoStreamModel;
import com.calbedor.advertsdk.common.adapter.AdvertVisFuncAdapter;
import com.calbedor.advertsdk.common.adapter.AdvertVisFuncViewPager;
import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.advertsdk.common.util.AdvertSDKConfig;
import com.calbedor.advertsdk.common.view.base.AdvertView;
import com.calbedor.commonlib.tools.ClickUtil;
import com.calbedor.commonlib.view.refreshableview.RefreshableView;
import com.calbedor.commonlib.view.tabbar.AHBaseSlidingBarAdapter;
import com.calbedor.commonlib.view.tabbar.AHBaseSlidingTabBar;
import com.calbedor.commonlib.view.tabbar.AHViewPagerTabBar;
import com.calbedor.framework.core.PluginContext;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.plugin.live.LiveBaseFragment;
import com.calbedor.plugin.live.R;
import com.calbedor.plugin.live.adapter.LiveListAdapter;
import com.calbedor.plugin.live.adapter.LiveListFragmentAdapterNew;
import com.calbedor.plugin.live.adapter.PreviewBannerAdapter;
import com.calbedor.plugin.live.adapter.viewholder.LiveListViewHolder;
import com.calbedor.plugin.live.advert.adapter.LiveListAdvertAdapter;
import com.calbedor.plugin.live.advert.model.FocusImageBannerAdvertModel;
import com.calbedor.plugin.live.core.interactor.LiveListRepository;
import com.calbedor.plugin.live.entity.CategoryTagModel;
import com.calbedor.plugin.live.entity.FocusImageBannerModel;
import com.calbedor.plugin.live.entity.HotLiveModel;
import com.calbedor.plugin.live.entity.LiveListEntity;
import com.calbedor.plugin.live.entity.PreviewBannerModel;
import com.calbedor.plugin.live.storage.InitDataHelper;
import com.calbedor.plugin.live.storage.cache.HistoryCache;
import com.calbedor.plugin.live.util.LiveSpHelper;
import com.calbedor.plugin.live.util.PVUtil;
import com.calbedor.plugin.live.util.SchemeUtil;
import com.calbedor.plugin.live.util.ScreenUtil;
import com.calbedor.plugin.live.util.SystemUtil;
import com.calbedor.plugin.live.widget.AnimOnScrollListener;
import com.calbedor.plugin.live.widget.LiveBannerView;
import com.calbedor.plugin.live.widget.MagicRefreshableListView;
import com.calbedor.plugin.live.widget.banner.LiveFocusBanner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 直播列表页
 */
public class LiveListFragment extends LiveBaseFragment {

    /**
     * Kept because initView looks up the list, error layout, pinned tab host and pager in this
     * root rather than in the view passed to onViewCreated.
     */
    private View mRootView;

    // 焦点图容器
    private FrameLayout mBannerRootLayout;
    // 焦点图Banner
    private LiveFocusBanner mFocusImageBanner;
    /**
     * Preview banner container, made visible only when a response for the "全部" category carries at
     * least one preview room; otherwise it is reset and hidden.
     */
    private LinearLayout mPreviewBannerLayout;
    // 直播预告图片标签
    private ImageView mPreviewLabel;
    // 预告容器
    private LiveBannerView mPreviewFocusBanner;
    // 下拉刷新ListView
    private MagicRefreshableListView mMagicRefreshableListView;
    /**
     * Starts visible with type 4 from initView; after each response handleResultData shows it with
     * type 3 (success, no rows) or type 1 (failure), or hides it.
     */
    private AHErrorLayout mErrorLayout;

    /**
     * Single advert view over the focus banner, bound by mFocusImageBannerOnPageChangeListener to
     * the advert whose posindex matches the selected page.
     */
    private AdvertView mFocusImageBannerAdvertView;
    /**
     * Created lazily in loadFocusImageBannerAdvertData, so it stays null until a response for "全部"
     * carries focus images; mOnBannerPrimaryItemListener and setAdvertVisFuncData both call into
     * it.
     */
    private AdvertVisFuncViewPager mAdvertVisFuncViewPager;

    /**
     * Pinned host in the root layout; it holds mViewPagerTabBar and is visible only while
     * mTopViewPagerTabBarShowing is true.
     */
    private RelativeLayout mViewPagerTabBarTopLayout;
    /**
     * Host inside the list header; it is the tab bar's first parent and holds it again whenever
     * the pinned host does not.
     */
    private RelativeLayout mViewPagerTabBarHeaderLayout;
    /**
     * One tab bar instance that showOrHideViewPagerTabBar moves between the two hosts above, so it
     * is never shown in both at once.
     */
    private AHViewPagerTabBar mViewPagerTabBar;
    /**
     * Gets a fresh LiveListFragmentAdapterNew each time a "全部" response carries tags, and the tab
     * bar is rebound to it then.
     */
    private ViewPager mViewPager;


    /**
     * Category whose rows are on screen. It starts as the "全部" model and the same object is put
     * first in mCategoryTagModels. Its name keys the row cache and the scroll-position maps.
     */
    private CategoryTagModel mCurrentCategoryTagModel;

    /**
     * Request code passed when a live room is opened for result, both from list rows and from
     * type-1 banner items.
     */
    private static final int REQUEST_LIVE          = 0x1;
    /**
     * Request-code constant alongside REQUEST_LIVE; bulletin details are opened through
     * invokeBulletinDetailActivity, which takes no request code.
     */
    private static final int REQUEST_BULLETIN = 0x2;

    /**
     * Set first in onDestroy; response callbacks and onBannerItemClick check it so late results
     * and clicks do nothing after destruction.
     */
    private boolean mIsDestroy;

    /**
     * Banner source that mixes FocusImageBannerModel and AdvertItemBean objects. Each "全部"
     * response with focus images clears and refills it, and setAdvertData then inserts adverts
     * into it by index.
     */
    private List<Object> mFocusImageData = new ArrayList<Object>();
    // 焦点图请求广告数据
    private FocusImageBannerAdvertModel mFocusImageBannerInfoStreamModel;
    /**
     * Flat copy of the visibility advert beans, rebuilt by setAdvertVisFuncData in SparseArray
     * order and scanned on each banner page change.
     */
    private List<com.calbedor.advertsdk.common.bean.AdvertItemBean> mAdvertVisData = new ArrayList<>();
    /**
     * Replaced for every non-empty preview list; the preview click listener reads models from it
     * by the clicked position.
     */
    private PreviewBannerAdapter mPriviewBannerAdapter;
    /**
     * Innermost adapter holding the entries; initLiveListAdapter wraps it twice, and only the
     * outermost wrapper is set on the list view.
     */
    private LiveListAdapter mLiveListAdapter;
    /**
     * One listener instance: the list reports scrolls to it, setUserVisibleHint reads its
     * first-item flag, and the pull action starts its animation.
     */
    private ListScrollListener pListScrollListener = new ListScrollListener();

    // 内容请求
    private LiveListRepository mRepository;

    /**
     * Log tag for this fragment.
     */
    public static final String TAG = "LiveListFragment";
    // 直播列表广告数据
    private AdvertInfoStreamModel mLiveListAdvertInfoStreamModel;

    // 视频分区列表
    private List<CategoryTagModel> mCategoryTagModels = new ArrayList<>();
    // 视频列表数据列表
    private Map<String, List<LiveListEntity.Entity>> mLiveListMap = new HashMap<>();
    // 视频分区列表分区listview 选择位置
    private Map<String, Integer> mLiveListPositionMap = new HashMap<>();
    // 视频分区列表分区listview 选择距离顶部距离
    private Map<String, Integer> mLiveListTopMap = new HashMap<>();

    //viewpagerTab顶部悬浮
    private boolean mTopViewPagerTabBarShowing = false;
    /**
     * Measured lazily in showOrHideViewPagerTabBar; 0 means not yet measured, and it is measured
     * again while the lookup keeps returning 0.
     */
    private int mStatusBarHeight;
    /**
     * 44dp converted to pixels on first use. It is used both as the pin threshold offset and in
     * the fallback scroll restore.
     */
    private int mTabBarHeight;
    /**
     * Buffer reused on each scroll for getLocationOnScreen; index 1 holds the header tab host's y
     * on screen.
     */
    private int[] mLocation = new int[2];

    /**
     * Sliding-bar adapter that reads mCategoryTagModels on each call, so its count and titles
     * follow whatever that list holds at the moment.
     */
    private AHBaseSlidingBarAdapter mInnerAdapter = new AHBaseSlidingBarAdapter() {
        @Override
        public int getCount() {
            return mCategoryTagModels.size();
        }

        @Override
        public Object getItem(int position) {
            return mCategoryTagModels.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every tab reports id 0; tabs are told apart only by position.
            return 0;
        }

        @Override
        public String getPageTitle(int position) {
            return mCategoryTagModels.get(position).getName();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new 16sp TextView is built on each call and convertView is not reused; the text
            // comes from getPageTitle, which is the category name.
            TextView item = new TextView(getContext());
            item.setTextSize(16);
            item.setText(getPageTitle(position));
            return item;
        }
    };

    // 焦点图Banner当前项交给广告可见性统计
    private BaseBanner.OnBannerPrimaryItemListener mOnBannerPrimaryItemListener = new BaseBanner.OnBannerPrimaryItemListener() {
        // Forwards the banner's current page to the advert visibility helper; this relies on
        // mAdvertVisFuncViewPager having been created by loadFocusImageBannerAdvertData first.
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            mAdvertVisFuncViewPager.setPrimaryItem(container, position, object);
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化历史记录缓存对象
        HistoryCache.getInstance().init();
        //初始化资源
        InitDataHelper.initPreferredCache(PluginContext.getInstance().getContext());
        // The default category is built before any view exists, because loadLiveList, the PV calls
        // and the tab list all read mCurrentCategoryTagModel.
        mCurrentCategoryTagModel = new CategoryTagModel();
        //viewPagerTab默认第一个设置全部
        mCurrentCategoryTagModel.setName("全部");
        // 保存设置tag_id  -1为"全部"
        mCurrentCategoryTagModel.setTag_id(-1);
    }

    /**
     * Inflated without a parent and stored in mRootView for initView to search.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mRootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_live_list, null);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initView fills the view fields that initListener attaches to, and
        // initData needs the list view to set the adapter before the first load.
        initView();
        initListener();
        initData();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Besides starting the first delayed refresh, this toggles the banner auto-scroll. Scrolling
     * starts only if the fragment is visible, PV is enabled, the header row is on screen and the
     * banner is shown. In any other case the banner is stopped if it is shown.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // 1、fragment初始化的时候setUserVisibleHint方法先于onCreateView方法，
        //    而此时视图还没有初始化则返回，不执行任何操作
        // 2、当ViewPager切换会先调用其他Fragment的setUserVisibleHint(false)，当前Fragment执行setUserVisibleHint(true)
        if (!isAdded()) {
            // Before the fragment is added, the view fields are still null, so nothing is done.
            return;
        }
        // Runs once, on the first time the fragment becomes visible, and triggers a single delayed
        // refresh.
        if (isVisibleToUser && isFirstVisible()) {
            setFirstVisible(false);
            startUserVisibleHintRefreshing();
        }
        if (isVisibleToUser && isPvEnabled()) {
            if (mFocusImageBanner != null && pListScrollListener.isFirstVisibleItemVisible()) {
                if (isShowBanner()) {
                    mFocusImageBanner.startScroll();
                }
            }
        } else {
            if (mFocusImageBanner != null) {
                if (isShowBanner()){
                    mFocusImageBanner.stopScroll();
                }
            }
        }
    }

    /**
     * The banner counts as shown only when its container exists and is VISIBLE; handleResultData
     * hides it with GONE when a response has no focus images.
     */
    private boolean isShowBanner() {
        return mBannerRootLayout != null && mBannerRootLayout.getVisibility() == View.VISIBLE;
    }

    private void startUserVisibleHintRefreshing() {
        if (mMagicRefreshableListView != null) {
            // Delayed by 500 ms. Inside the runnable, attachment and whether a refresh is already
            // running are checked again, because either may have changed during the delay.
            mMagicRefreshableListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mMagicRefreshableListView != null && isAdded() && !mMagicRefreshableListView.isDataRefreshing()) {
                        mMagicRefreshableListView.startRefreshing(false);
                    }
                }
            }, 500);
        }
    }

    @Override
    public void onResume() {
        // A page view starts only when resumed while visible to the user; onPause ends it under
        // the same condition, so starts and ends stay paired.
        if (getUserVisibleHint()) {
            pvLiveListFragmentPV(mCurrentCategoryTagModel);
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (getUserVisibleHint()){
            PVUtil.end_pv();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The flag is set before anything is cancelled, so any callback still queued returns early
        // instead of touching the views.
        mIsDestroy = true;
        cancelRequest();
        cancelAdvertData();
        HistoryCache.getInstance().clearHistory();
        unregisterEventBus(this);
    }

    private void initView() {
        // The header is inflated on its own and added as a list header, so the banner, the preview
        // and the in-list tab bar scroll with the rows.
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.layout_live_list_header_view, null);
        mBannerRootLayout = headerView.findViewById(R.id.header_banner_view_layout);
        //初始化焦点图大小（w:h = 2:1）
        if (mBannerRootLayout.getLayoutParams() != null){
            // Gives the banner a 2:1 box: width equals screen width and height is half of it with
            // integer division, e.g. 1080 gives 540 and 1081 also gives 540.
            mBannerRootLayout.getLayoutParams().width = ScreenUtil.getScreenWidth(getContext());
            mBannerRootLayout.getLayoutParams().height = mBannerRootLayout.getLayoutParams().width / 2;
        }
        mFocusImageBanner = headerView.findViewById(R.id.live_header_banner_focus_pager);
        mPreviewBannerLayout = headerView.findViewById(R.id.preview_banner_layout);
        mFocusImageBannerAdvertView = headerView.findViewById(R.id.focus_image_banner_advert_view);
        mPreviewLabel = headerView.findViewById(R.id.preview_label);
        mPreviewFocusBanner = headerView.findViewById(R.id.live_header_preview_banner_focus_pager);
        // Preview banner pages animate over 500 ms and advance every 3000 ms.
        mPreviewFocusBanner.setDuration(500);
        mPreviewFocusBanner.setDelayMillis(3000);

        mMagicRefreshableListView = mRootView.findViewById(R.id.magic_refreshable_listview);
        // Added before initLiveListAdapter sets the adapter in initData, so the header sits at
        // list position 0.
        mMagicRefreshableListView.addHeaderView(headerView);

        mErrorLayout = mRootView.findViewById(R.id.aherrorlayout);
        // Visible with type 4 from the start until the first result calls handleResultData.
        mErrorLayout.setVisibility(View.VISIBLE);
        mErrorLayout.setErrorType(4);

        mViewPagerTabBarTopLayout = mRootView.findViewById(R.id.layout_ahviewpagertabbar_top);

        mViewPagerTabBarHeaderLayout = headerView.findViewById(R.id.layout_ahviewpagertabbar_header);
        // The tab bar is looked up inside the header host, which is its first parent before any
        // pinning.
        mViewPagerTabBar = mViewPagerTabBarHeaderLayout.findViewById(R.id.ahviewpagertabbar);
        mViewPagerTabBar.setTextSize(16);

        mViewPager = mRootView.findViewById(R.id.ahviewpager);
    }

    private void initListener() {
        // The tag counts short taps on the preview label. A long press toggles the "is_debug"
        // preference only when the count is exactly 5, and any long press resets the count to 0.
        // For example, five taps then a long press flip the flag, while four or six taps then a
        // long press only reset it.
        mPreviewLabel.setTag(0);
        mPreviewLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tag = (Integer) mPreviewLabel.getTag();
                tag++;
                mPreviewLabel.setTag(tag);
            }
        });
        mPreviewLabel.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if ((Integer) mPreviewLabel.getTag() == 5) {
                    boolean isDebug = LiveSpHelper.getBoolean("is_debug", false);
                    LiveSpHelper.commitBoolean("is_debug", !isDebug);
                    if (!isDebug) {
                        Toast.makeText(getActivity(), "已开启debug模式", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getActivity(), "已关闭debug模式", Toast.LENGTH_LONG).show();
                    }
                }
                mPreviewLabel.setTag(0);
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        // 焦点图banner事件
        mFocusImageBanner.setOnItemClickL(new BaseBanner.OnItemClickL() {
            @Override
            public void onItemClick(Object obj, int position) {
                // Banner items are either content models, which are routed and counted, or advert
                // beans, which go to the global advert click listener.
                if (obj instanceof FocusImageBannerModel) {
                    FocusImageBannerModel focusImageBannerModel = (FocusImageBannerModel) obj;
                    onBannerItemClick(focusImageBannerModel, position);

                    // The click statistic gets a 1-based slot, so the first banner page is
                    // reported as "1".
                    PVUtil.LiveList.createBulletinFoucsPicClick(
                            String.valueOf(UmsAnalytics.getUserId()), String.valueOf(position+1), focusImageBannerModel.getLive_sector_id());
                } else if (obj instanceof AdvertItemBean) {
                    AdvertItemBean advertItemBean = (AdvertItemBean) obj;
                    if (advertItemBean != null) {
                        if(!TextUtils.isEmpty(advertItemBean.land)){
                            // An advert click is forwarded only when its landing value is
                            // non-empty and a global listener has been registered.
                            if(AdvertSDKConfig.sAdvertViewClickListener!=null){
                                //广告点击
                                AdvertSDKConfig.sAdvertViewClickListener.onClick(mFocusImageBanner, advertItemBean.land);
                            }
                        }
                    }
                }
            }
        });
        mPreviewFocusBanner.setOnBannerItemClickListener(new LiveBannerView.OnBannerItemClickListener() {
            @Override
            public void onItemClick(int position) {
                PreviewBannerModel previewBannerModel = mPriviewBannerAdapter.getItem(position);
                // With a single preview, that room opens directly by id; with two or more, the
                // preview list screen opens instead.
                if (mPreviewFocusBanner.getCount() == 1) {
                    SchemeUtil.invokeLivingActivity(getActivity(),String.valueOf(previewBannerModel.getId()));
                } else {
                    SchemeUtil.invokeCommonActivity(getActivity(), "PreviewListFragment");
                }
            }
        });
        // 列表滑动事件
        mMagicRefreshableListView.setOnScrollListener(pListScrollListener);

        // 列表item点击事件
        mMagicRefreshableListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // The adapterView's adapter includes header rows, so the header at position 0 yields
            // no LiveListEntity.Entity and fails the instanceof test, as does any non-entity row.
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // 防止快速重复点击
                if (ClickUtil.isFastDoubleClick()) {
                    // Fast repeated taps are dropped before any navigation or history write.
                    return;
                }
                Object object = adapterView.getAdapter().getItem(position);
                if (object instanceof LiveListEntity.Entity) {
                    LiveListEntity.Entity entity = (LiveListEntity.Entity) object;
                    //跳转直播和回播
                    if (entity.getMediatype() == LiveListEntity.Entity.NEWS_TYPE_LIVE) {
                        // Live and bulletin entries are recorded in history before navigation is
                        // tried; other media types, such as the inserted hot-live row, only get
                        // the click PV and read mark below.
                        mRepository.addHistory(entity);
                        int roomId = entity.getId();
                        if (getActivity() != null && roomId > 0) {
                            SchemeUtil.invokeLivingActivityForResult(getActivity(),String.valueOf(roomId),REQUEST_LIVE);
                        }
                    } else if (entity.getMediatype() == LiveListEntity.Entity.NEWS_TYPE_BULLETIN) {//跳转详情
                        mRepository.addHistory(entity);
                        int roomId = entity.getId();
                        if (getActivity() != null && roomId > 0) {
                            SchemeUtil.invokeBulletinDetailActivity(getActivity(),roomId);
                        }
                    }
                    //PV
                    liveItemClickPV(entity, position, mCurrentCategoryTagModel==null?-1:mCurrentCategoryTagModel.getTag_id());
                    // The row is marked as read through its view holder at once, without reloading
                    // the adapter.
                    if (view.getTag() instanceof LiveListViewHolder) {
                        ((LiveListViewHolder) view.getTag()).setReadedState(true);
                    }
                }
            }
        });

        //魔法下拉刷新
        mMagicRefreshableListView.setPullActionCall(new MagicRefreshableListView.PullActionCall() {
            // A pull gesture triggers the scroll listener's animation.
            @Override
            public void performPullAction() {
                if (pListScrollListener != null) {
                    pListScrollListener.notifyPerformAnim(true);
                }
            }
        });
        // 下拉刷新事件
        mMagicRefreshableListView.setPullToRefreshCallback(new RefreshableView.PullToRefreshCallback() {
            @Override
            public boolean onPullToRefresh(boolean isUserManual) {
                //刷新
                pvLiveListFragmentPV(mCurrentCategoryTagModel);
                // A pull refresh loads page one from the network only and writes the result to
                // cache.
                loadLiveList(true , mCurrentCategoryTagModel, AHBaseServant.ReadCachePolicy.ReadNetOnly,true);
                return false;
            }
        });

        // 加载更多事件
        mMagicRefreshableListView.setLoadMoreCallback(new RefreshableView.LoadMoreCallback() {
            // Load more asks the network for the page after the last stored id of the current
            // category and does not write to cache.
            @Override
            public boolean onLoadMore(boolean isUserManual) {
                //加载更多
                pvLiveListFragmentPV(mCurrentCategoryTagModel);
                loadLiveList(false, mCurrentCategoryTagModel, AHBaseServant.ReadCachePolicy.ReadNetOnly, false);
                return false;
            }
        });

        //切换加载适配器数据
        mViewPagerTabBar.setOnItemClickListener(new AHBaseSlidingTabBar.OnItemClickListener() {
            // Taps on tabs are not handled here; category changes go through the page-change
            // listener below.
            @Override
            public void onItemClick(int position, View view, ViewGroup parentView) {

            }
        });
        mViewPagerTabBar.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // The pager adapter and mCategoryTagModels are built from the same list in
                // handleResultData, so the page position indexes this list directly.
                CategoryTagModel categoryTagModel = mCategoryTagModels.get(position);
                // Reselecting the category already shown does nothing, so no request is sent and
                // the scroll position is kept.
                if (mCurrentCategoryTagModel.getTag_id() == categoryTagModel.getTag_id())
                    return;
                //保存滚动位置
                saveListScrollPosition();
                // The old category's scroll position was saved just before this line, because the
                // position maps are keyed by the current category's name.
                mCurrentCategoryTagModel = categoryTagModel;
                // 重置加载更多状态
                mMagicRefreshableListView.setAutoLoadMore(true);
                // Load more is re-enabled for the new category; the next response decides whether
                // it stays on.
                mMagicRefreshableListView.setLoadMoreEnabled(true);

                // The tag click statistic uses a 1-based tab position.
                pvliveListTagItemClickPV(categoryTagModel, position+1);
                pvLiveListFragmentPV(mCurrentCategoryTagModel);

                // The previous tab's request is cancelled because handleResultData stores rows
                // under the current category name, so a late response would be filed under the new
                // tab.
                cancelRequest();
                // The list advert request is sent again on every tab change with the same
                // parameters.
                loadLiveListAdvert();
                // Rows stored for this category are shown and its scroll position restored with no
                // network call; an empty or missing entry falls through to a fresh load.
                if (mLiveListMap.containsKey(mCurrentCategoryTagModel.getName())) {
                    List<LiveListEntity.Entity> liveListModels = mLiveListMap.get(mCurrentCategoryTagModel.getName());
                    if (liveListModels != null && !liveListModels.isEmpty()) {
                        mLiveListAdapter.setData(liveListModels);
                        //设置滚动位置
                        setListScrollPosition();
                        return;
                    }
                }
                // The old tab's rows are cleared so they are not shown under the new tab while its
                // first page loads.
                mLiveListAdapter.clearData();
                loadLiveList(true, mCurrentCategoryTagModel, AHBaseServant.ReadCachePolicy.ReadNetOnly, true);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // 错误提示
        mErrorLayout.setActionListener(new AHErrorLayout.LoadActionListener() {

            // Both error actions retry with a network-only first-page load that writes to cache,
            // the same as a pull refresh.
            @Override
            public void onNoDataStatusAction(View view) {// 无数据（数据为空）时，点击屏幕重新加载
                loadLiveList(true, mCurrentCategoryTagModel, AHBaseServant.ReadCachePolicy.ReadNetOnly, true);
            }

            @Override
            public void onFailStatusAction(View view) {// 网络加载异常时，点击屏幕重新加载
                loadLiveList(true, mCurrentCategoryTagModel, AHBaseServant.ReadCachePolicy.ReadNetOnly, true);
            }
        });
    }

    private void initData() {
        // The adapter chain must be on the list before any response arrives, because
        // handleResultData writes into mLiveListAdapter.
        initLiveListAdapter();
        loadLiveListAdvert();
        //先读本地缓存数据
        loadLiveList(true, mCurrentCategoryTagModel, AHBaseServant.ReadCachePolicy.ReadCacheOnly, false);
    }

    private void initLiveListAdapter() {
        // LiveListAdapter is wrapped by LiveListAdvertAdapter, which is wrapped by
        // AdvertVisFuncAdapter. The outer wrapper goes on the list view, and the middle and outer
        // ones go to the advert stream model that loadLiveListAdvert drives.
        mLiveListAdapter = new LiveListAdapter(getActivity());
        LiveListAdvertAdapter infoStremSDKAdapter = new LiveListAdvertAdapter(mLiveListAdapter, getActivity());
        AdvertVisFuncAdapter pVisibleAdapter = new AdvertVisFuncAdapter(infoStremSDKAdapter);
        pVisibleAdapter.setVisibleStatisticsTag("直播");
        mLiveListAdvertInfoStreamModel = new AdvertInfoStreamModel(infoStremSDKAdapter,pVisibleAdapter);
        mMagicRefreshableListView.setAdapter(pVisibleAdapter);
    }

    /**
     * 处理焦点图Banner跳转逻辑
     *
     * @param focusImageBannerModel 焦点图Banner点击对象
     * @param position              焦点图Banner位置
     */
    public boolean onBannerItemClick(FocusImageBannerModel focusImageBannerModel, int position) {
        // After destruction nothing opens and false is returned.
        if (mIsDestroy) {
            return false;
        }
        // Types 1, 2, 3 and 5 count as handled even when the room id or URL check stops
        // navigation; any other type returns false. For example, type 1 with room id 0 opens
        // nothing but still returns true.
        boolean isHandled = false;
        // 直播
        if (focusImageBannerModel.getType() == 1) {
            // Type 1 opens a live room for result with REQUEST_LIVE, and type 3 opens a bulletin
            // detail; both need a positive room id.
            int roomId = focusImageBannerModel.getRoom_id();
            if (getActivity() != null && roomId > 0) {
                SchemeUtil.invokeLivingActivityForResult(getActivity(),String.valueOf(roomId),REQUEST_LIVE);
            }
            isHandled = true;
        } else if (focusImageBannerModel.getType() == 2) { // 跳转链接
            // Types 2 and 5 both read the URL field: type 2 opens it in the common browser and
            // type 5 passes it to the scheme handler; both need it non-empty.
            String url = focusImageBannerModel.getUrl();
            if (getActivity() != null && !TextUtils.isEmpty(url)) {
                SchemeUtil.invokeCommonBrowser(getActivity(),url,"","");
            }
            isHandled = true;
        } else if (focusImageBannerModel.getType() == 3) { // 资讯号，跳转详情
            int roomId = focusImageBannerModel.getRoom_id();
            if (getActivity() != null && roomId > 0) {
                SchemeUtil.invokeBulletinDetailActivity(getActivity(),roomId);
            }
            isHandled = true;
        } else if (focusImageBannerModel.getType() == 5) { // scheme
            String schemeUriStr = focusImageBannerModel.getUrl();
            if (getActivity() != null && !TextUtils.isEmpty(schemeUriStr)) {
                SchemeUtil.invokeSchemeActivity(getActivity(),schemeUriStr);
            }
            isHandled = true;
        }
        return isHandled;
    }

    /**
     * 加载直播列表数据
     *
     * @param isRefreshData       true数据刷新，false加载更多
     * @param categoryTagModel    数据分组Model
     * @param readCachePolicy     请求策略
     * @param isAddCache          是否添加缓存
     */
    public void loadLiveList(final boolean isRefreshData, final CategoryTagModel categoryTagModel,
                             AHBaseServant.ReadCachePolicy readCachePolicy, final boolean isAddCache) {
        // The repository is created on first use, so cancelRequest does nothing before the first
        // load.
        if (mRepository ==null){
            mRepository = new LiveListRepository() ;
        }
        // The "全部" category's -1 is sent as 0, while other tags are sent unchanged; for example,
        // tag 7 sends 7.
        final int tagId = categoryTagModel.getTag_id() == -1 ? 0 : categoryTagModel.getTag_id();
        final int pageSize = 20;
        // A refresh sends an empty lastId for page one. Load more sends the lastid of the last row
        // stored for this category name.
        String lastId = isRefreshData ? "" : getLastId(categoryTagModel);
        // Any request still in flight is cancelled so only one list request runs at a time.
        mRepository.cancel();
        mRepository.loadLiveListData(tagId, pageSize, lastId, readCachePolicy, isAddCache, new ResponseListener<LiveListEntity>() {

            @Override
            public void onReceiveData(LiveListEntity liveListEntity, EDataFrom eDataFrom, Object object) {
                // Responses that arrive after onDestroy are dropped before any view is touched.
                if (mIsDestroy) {
                    return;
                }
                if (liveListEntity != null) {
                    List<FocusImageBannerModel> focusImageBannerModels = liveListEntity.getFocus_imgs();
                    List<PreviewBannerModel> previewBannerModels = liveListEntity.getForcast_rooms();
                    List<CategoryTagModel> categoryTagModels = liveListEntity.getTags();
                    List<HotLiveModel> hotLiveModels = liveListEntity.getRecommend_rooms();
                    List<LiveListEntity.Entity> liveListModels = liveListEntity.getList();
                    // A hot-live placeholder row is inserted only when both the rows and the
                    // recommended rooms are non-empty. It goes before the first row whose state is
                    // BULLETIN_END. For example, if that state first appears at index 2, the
                    // placeholder takes index 2 and the rest shift down. The response list itself
                    // is changed.
                    if (liveListModels != null && liveListModels.size() > 0 && hotLiveModels != null && hotLiveModels.size() > 0) {
                        int position = -1;
                        for (int i = 0; i < liveListModels.size(); i++) {
                            if (liveListModels.get(i).getState() == LiveListEntity.Entity.BULLETIN_END) {
                                position = i;
                                break;
                            }
                        }
                        if (position != -1) {
                            LiveListEntity.Entity entity = new LiveListEntity.Entity();
                            entity.setMediatype(LiveListEntity.Entity.NEWS_TYPE_HOTLIVE);
                            liveListModels.add(position, entity);
                        }
                    }
                    // Only a non-null entity reaches handleResultData; a null entity leaves the
                    // spinners and the error layout as they were.
                    handleResultData(true, isRefreshData,
                            liveListEntity.isloadmore(), focusImageBannerModels,
                            previewBannerModels, categoryTagModels, hotLiveModels, liveListModels);
                }
            }
            @Override
            public void onFailure(AHError error, Object object) {
                if (mIsDestroy) {
                    return;
                }
                // On failure only the spinner reset and the error-layout choice in
                // handleResultData take effect; the load-more flag and the null lists are used
                // only on the success path.
                handleResultData(false, isRefreshData, true,
                        null, null, null, null, null);
            }
        });
    }

    /**
     * Returns the lastid of the last row stored under the category's name, or an empty string when
     * that name has no entry or the category is null.
     */
    private String getLastId(CategoryTagModel categoryTagModel) {
        String lastId = "";
        if (categoryTagModel != null) {
            String key = categoryTagModel.getName();
            if (mLiveListMap.containsKey(key)) {
                List<LiveListEntity.Entity> liveListModels = mLiveListMap.get(key);
                lastId = liveListModels.get(liveListModels.size() - 1).getLastid();
            }
        }
        return lastId;
    }

    /**
     * 处理视频列表数据
     *
     * @param isRequestSuccess          true请求成功，false请求失败
     * @param isRefreshData             true数据刷新，false加载更多
     * @param isCanLoadMore             是否可以加载更多
     * @param focusImageBannerModels    焦点图List
     * @param previewBannerModels       预告图List
     * @param categoryTagModels         列表分组List
     * @param hotLiveModels             热门直播
     * @param liveListModels            视频列表List
     */
    public void handleResultData(boolean isRequestSuccess, boolean isRefreshData, boolean isCanLoadMore,
                                 List<FocusImageBannerModel> focusImageBannerModels,
                                 List<PreviewBannerModel> previewBannerModels,
                                 List<CategoryTagModel> categoryTagModels,
                                 List<HotLiveModel> hotLiveModels,
                                 List<LiveListEntity.Entity> liveListModels) {
        // Both the refresh and the load-more spinners are stopped on every result, whichever
        // action started the request.
        mMagicRefreshableListView.onRefreshComplete();
        mMagicRefreshableListView.onLoadMoreComplete();
        if (isRequestSuccess) {
            // The banner, preview, tabs and hot rooms are updated only while "全部" is current;
            // responses on other tabs leave the header as it is.
            if (mCurrentCategoryTagModel.getTag_id() == -1) {
                if (focusImageBannerModels != null && !focusImageBannerModels.isEmpty()) {
                    mBannerRootLayout.setVisibility(View.VISIBLE);
                    // The banner source is rebuilt from the response, and banner adverts are
                    // requested again so they can be inserted into the fresh list.
                    mFocusImageData.clear();
                    mFocusImageData.addAll(focusImageBannerModels);
                    mFocusImageBanner.setSource(mFocusImageData);
                    mFocusImageBanner.startScroll();
                    //加载广告
                    loadFocusImageBannerAdvertData();
                } else {
                    mFocusImageBanner.stopScroll();
                    mBannerRootLayout.setVisibility(View.GONE);
                }
                // A new preview adapter is built for each non-empty list; with no previews, the
                // banner is reset and its container hidden.
                if (getActivity() != null && previewBannerModels != null && !previewBannerModels.isEmpty()) {
                    mPreviewBannerLayout.setVisibility(View.VISIBLE);
                    mPriviewBannerAdapter = new PreviewBannerAdapter(getActivity(), previewBannerModels);
                    mPreviewFocusBanner.setAdapter(mPriviewBannerAdapter);
                } else {
                    mPreviewFocusBanner.reset();
                    mPreviewBannerLayout.setVisibility(View.GONE);
                }

                if (categoryTagModels != null && !categoryTagModels.isEmpty()) {
                    // 第一项固定设置 全部
                    mCategoryTagModels.clear();
                    // The tab list is rebuilt with the current "全部" model first; that model is
                    // current here because of the tag-id check above.
                    mCategoryTagModels.add(0, mCurrentCategoryTagModel);
                    mCategoryTagModels.addAll(categoryTagModels);
                    // A new pager adapter is built from the shared list each time, and the tab bar
                    // is rebound to the pager.
                    mViewPager.setAdapter(new LiveListFragmentAdapterNew(getActivity().getSupportFragmentManager(),mCategoryTagModels));
                    mViewPagerTabBar.setViewPager(mViewPager);
                }
                if (hotLiveModels != null && !hotLiveModels.isEmpty()) {
                    // Hot rooms are handed to the adapter only when non-empty, so an empty list
                    // keeps the previous hot data.
                    mLiveListAdapter.setHotLiveData(hotLiveModels);
                }
            }

            // A response with no rows leaves the adapter and the stored rows unchanged.
            if (liveListModels != null && !liveListModels.isEmpty()) {
                // A refresh replaces the rows and restores the scroll position, while load more
                // appends.
                if (isRefreshData) {
                    mLiveListAdapter.setData(liveListModels);
                    //设置滚动位置
                    setListScrollPosition();
                } else {
                    mLiveListAdapter.addAllData(liveListModels);
                }
                // 存储对应列表的数据
                String key = mCurrentCategoryTagModel.getName();
                // A new list holding the adapter's whole current data, earlier pages included, is
                // stored under the current category name; getLastId later reads its last item.
                List<LiveListEntity.Entity> liveListData = new ArrayList<>();
                liveListData.addAll(mLiveListAdapter.getData());
                mLiveListMap.remove(key);
                mLiveListMap.put(key, liveListData);
            }
            // The response's load-more flag turns auto load and manual load more on or off
            // together.
            if (isCanLoadMore) {
                mMagicRefreshableListView.setAutoLoadMore(true);
                mMagicRefreshableListView.setLoadMoreEnabled(true);
            } else {
                mMagicRefreshableListView.setAutoLoadMore(false);
                mMagicRefreshableListView.setLoadMoreEnabled(false);
            }
        }
        // The error layout is managed only for "全部". There an empty adapter shows type 3 after
        // success or type 1 after failure, and non-empty data hides it. On other tabs it is always
        // hidden.
        if (mCurrentCategoryTagModel.getTag_id() == -1) {
            if (mLiveListAdapter.getDataCount() == 0) {
                mErrorLayout.setVisibility(View.VISIBLE);
                if (isRequestSuccess) {
                    //空白数据
                    mErrorLayout.setErrorType(3);
                } else {
                    //网络异常
                    mErrorLayout.setErrorType(1);
                }
            } else {
                mErrorLayout.setVisibility(View.GONE);
            }
        } else {
            mErrorLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 加载直播列表广告
     */
    public void loadLiveListAdvert() {
        // Nothing is sent until initLiveListAdapter has built the stream model.
        if (mLiveListAdvertInfoStreamModel != null){
            //各tab加载同一个广告
            HashMap<String, String> requestParams = new HashMap<>();
            // Every tab sends the same list advert request, including the chosen city and the
            // current coordinates.
            requestParams.put("areaid", "2550,2576,2577");
            requestParams.put("v", AHClientConfig.getInstance().getAhClientVersion());
            requestParams.put("deviceid", SystemUtil.getDeviceId(PluginContext.getInstance().getContext()));
            requestParams.put("city", LocationHelper.getInstance().getChoseCityId());
            requestParams.put("lng", LocationHelper.getInstance().getCurrentLongitude());
            requestParams.put("lat", LocationHelper.getInstance().getCurrentLatitude());
            requestParams.put("gps_city", LocationHelper.getInstance().getCurrentCityId(false));
            requestParams.put("islistmodel", "1");
            mLiveListAdvertInfoStreamModel.loadSDKAdvert(requestParams);
        }
    }

    /**
     * 焦点图Banner广告数据加载
     */
    private void loadFocusImageBannerAdvertData() {
        // The page-change listener is attached on each call, before the model and helper are
        // created.
        if (mFocusImageBanner != null) {
            mFocusImageBanner.addOnPageChangeListener(mFocusImageBannerOnPageChangeListener);
        }
        // The banner advert model and the visibility helper are created once and reused for later
        // requests.
        if (mFocusImageBannerInfoStreamModel == null) {
            mFocusImageBannerInfoStreamModel = new FocusImageBannerAdvertModel(mFocusImageBannerIAdvertSDKView);
        }
        if (mAdvertVisFuncViewPager == null) {
            mAdvertVisFuncViewPager = new AdvertVisFuncViewPager();
            mAdvertVisFuncViewPager.setForceVisibleOnAxisZ(true);
        }

        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("areaid", "3685,3686");
        requestParams.put("v", com.calbedor.mainlib.business.cardbox.operate.util.AHClientConfig.getInstance().getAhClientVersion());
        requestParams.put("deviceid", SystemUtil.getDeviceId(PluginContext.getInstance().getContext()));
        // The banner advert request sends city "0", while the list advert request sends the chosen
        // city id.
        requestParams.put("city", "0");
        requestParams.put("lng", LocationHelper.getInstance().getCurrentLongitude());
        requestParams.put("lat", LocationHelper.getInstance().getCurrentLatitude());
        requestParams.put("gps_city", LocationHelper.getInstance().getCurrentCityId(false));
        requestParams.put("islistmodel", "1");
        mFocusImageBannerInfoStreamModel.loadSDKAdvert(requestParams);
    }

    /**
     * 列表滑动监听
     */
    private class ListScrollListener extends AnimOnScrollListener {
        /**
         * Records whether list row 0, the header, is visible. It flips only on a change, so the
         * banner start or stop runs once per crossing.
         */
        private boolean isFirstVisibleItemVisible = false;

        public boolean isFirstVisibleItemVisible() {
            return isFirstVisibleItemVisible;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            super.onScrollStateChanged(view, scrollState);
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // The scroll animation runs only while the fragment is visible to the user. The banner
            // toggle and the tab pinning below run on every scroll.
            if (getUserVisibleHint()) {
                super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
            if (mFocusImageBanner != null && isShowBanner()){
                // Example: scrolling from firstVisibleItem 0 to 1 makes the values differ, so the
                // flag becomes false and the banner stops; scrolling back to 0 restarts it.
                if (isFirstVisibleItemVisible != (firstVisibleItem == 0)) {
                    isFirstVisibleItemVisible = !isFirstVisibleItemVisible;
                    if (isFirstVisibleItemVisible) {
                        mFocusImageBanner.startScroll();
                    } else {
                        mFocusImageBanner.stopScroll();
                    }
                }
            }
            //viewPagerTab悬浮处理
            showOrHideViewPagerTabBar();
        }
    }

    // 焦点图Banner OnPageChangeListener监听
    private ViewPager.OnPageChangeListener mFocusImageBannerOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            // Page changes are ignored until setAdvertVisFuncData has supplied advert beans.
            if (mAdvertVisData == null || mAdvertVisData.size() <= 0)
                return;
            int advertListSize = mAdvertVisData.size();
            for (int j = 0; j < advertListSize; j++) {
                com.calbedor.advertsdk.common.bean.AdvertItemBean advertItemBean = mAdvertVisData.get(j);
                // Ad posindex is 1-based, so one is subtracted before comparing it with the
                // banner page index, matching setAdvertData.
                if (advertItemBean.posindex - 1 == i) {
                    // Every advert whose 1-based posindex minus one equals the selected page is
                    // bound in turn, so the last match in the list is the one left shown.
                    if (mFocusImageBannerAdvertView != null) {
                        mFocusImageBannerAdvertView.setForceVisibleOnAxisZ(true);
                        mFocusImageBannerAdvertView.setVisibility(View.VISIBLE);
                        mFocusImageBannerAdvertView.setVisibleStatisticsTag("直播焦点图广告");
                        mFocusImageBannerAdvertView.bindData(advertItemBean);
                    }
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    // 焦点图Banner添加广告数据MODEL监听事件
    private FocusImageBannerAdvertModel.IAdvertSDKView mFocusImageBannerIAdvertSDKView = new FocusImageBannerAdvertModel.IAdvertSDKView() {
        @Override
        public void setAdvertData(SparseArray<com.calbedor.advertsdk.common.bean.AdvertItemBean> advertItemBeanList) {
            // Adverts are inserted into the banner source in SparseArray order. Each insert shifts
            // the indexes after it, so the order of inserts decides where later adverts land.
            if (advertItemBeanList != null) {
                int size = advertItemBeanList.size();
                boolean isNotifDataSuc = false;
                for (int i = 0; i < size; i++) {
                    // The size is read again on each pass because each insert grows the list.
                    int dataListSize = mFocusImageData.size();
                    com.calbedor.advertsdk.common.bean.AdvertItemBean advertItemBean = advertItemBeanList.valueAt(i);
                    // Beans without addata are skipped and do not count as inserted.
                    if (advertItemBean.addata == null) {
                        continue;
                    }
                    int targetIndex = advertItemBean.posindex - 1;
                    // The allowed range is 0 to size inclusive, so an advert may be appended. For
                    // example, with 3 banner items, posindex 4 gives index 3 and is appended,
                    // while posindex 0 or 6 is skipped.
                    if (targetIndex < 0 || targetIndex > dataListSize) {
                        continue;
                    } else {
                        isNotifDataSuc = true;
                    }
                    mFocusImageData.add(targetIndex, advertItemBean);
                }
                // The banner source is reset and scrolling restarted only when at least one advert
                // was inserted.
                if (isNotifDataSuc) {
                    mFocusImageBanner.setSource(mFocusImageData);
                    mFocusImageBanner.startScroll();
                }
            }
        }

        @Override
        public void setAdvertVisFuncData(SparseArray<com.calbedor.advertsdk.common.bean.AdvertItemBean> advertItemBeanList) {
            if (advertItemBeanList != null) {
                int size = advertItemBeanList.size();
                // The helper gets the raw SparseArray, and mAdvertVisData is rebuilt from its
                // values for the page-change lookup; a null array leaves both untouched.
                mAdvertVisFuncViewPager.setData(advertItemBeanList);
                mAdvertVisData.clear();
                if (size > 0) {
                    for (int i = 0; i < size; i++) {
                        com.calbedor.advertsdk.common.bean.AdvertItemBean advertItemBean = advertItemBeanList.valueAt(i);
                        mAdvertVisData.add(advertItemBean);
                    }
                }
            }
        }
    };

    /**
     * Does nothing before loadLiveList has first created the repository.
     */
    private void cancelRequest() {
        if (mRepository != null) {
            mRepository.cancel();
        }
    }

    /**
     * Cancels only the banner advert request; the list advert stream model is not touched here.
     */
    private void cancelAdvertData() {
        if (mFocusImageBannerInfoStreamModel != null) {
            mFocusImageBannerInfoStreamModel.cancelSDKAdvert();
        }
    }

    protected void pvliveListTagItemClickPV(CategoryTagModel categoryTagModel, int position){
        if (categoryTagModel!=null){
            // Tag click statistic; the position passed in is already 1-based.
            PVUtil.LiveList.liveListTagItemClickPV(categoryTagModel.getTag_id(), position);
        }
    }

    /**
     * Page-view statistic for the given category's tag id, with -1 for "全部"; a null category sends
     * nothing.
     */
    protected void pvLiveListFragmentPV(CategoryTagModel categoryTagModel){
        if (categoryTagModel!=null){
            PVUtil.LiveList.pvLiveListFragmentPV(categoryTagModel.getTag_id());
        }
    }

    /**
     * Reports a row click with a type id: 0 for non-live media, and for live media state 0 gives
     * 1, states 1 and 3 give 2, state 2 gives 3, and any other state gives 0. The position is the
     * list position including the header.
     */
    protected void liveItemClickPV(LiveListEntity.Entity entity, int position, int tagId){
        if (entity != null) {
            int typeID = 0;
            if (entity.getMediatype() == LiveListEntity.Entity.NEWS_TYPE_LIVE) { //直播
                switch (entity.getState()){
                    case 0:
                        typeID = 1;
                        break;
                    case 1:
                    case 3:
                        typeID = 2;
                        break;
                    case 2:
                        typeID = 3;
                        break;
                }
            }
            PVUtil.LiveList.liveListItemClickPV(entity.getId(), typeID, position, tagId, entity.getLive_sector_id());
        }
    }

    /**
     * 对应滚动位置显示隐藏悬浮提示
     */
    private void showOrHideViewPagerTabBar() {
        // Heights are measured on first use and then reused for every later scroll.
        if (mStatusBarHeight == 0) {
            mStatusBarHeight = ScreenUtil.getStatusHeight(getActivity());
        }
        if (mTabBarHeight == 0) {
            mTabBarHeight = ScreenUtil.dp2Px(getContext(), 44);
        }
        // The y on screen of the header tab host decides whether the tab bar is pinned.
        mViewPagerTabBarHeaderLayout.getLocationOnScreen(mLocation);
        // The threshold is the status bar height plus the tab bar height. For example, 72 + 132
        // gives 204: y below 204 pins the bar and y above 204 unpins it. At exactly 204 the state
        // stays as it is, which avoids flipping back and forth.
        if (mLocation[1] < (mStatusBarHeight + mTabBarHeight)
                && !mTopViewPagerTabBarShowing) {
            mTopViewPagerTabBarShowing = true;
            // The bar is removed from one host before being added to the other, because an Android
            // view can have only one parent.
            mViewPagerTabBarHeaderLayout.removeView(mViewPagerTabBar);
            mViewPagerTabBarTopLayout.addView(mViewPagerTabBar);
            mViewPagerTabBarTopLayout.setVisibility(View.VISIBLE);
        } else if (mLocation[1] > (mStatusBarHeight + mTabBarHeight)
                && mTopViewPagerTabBarShowing) {
            mTopViewPagerTabBarShowing = false;
            mViewPagerTabBarTopLayout.setVisibility(View.GONE);
            mViewPagerTabBarTopLayout.removeView(mViewPagerTabBar);
            mViewPagerTabBarHeaderLayout.addView(mViewPagerTabBar);
        }
    }

    /**
     * 保存当前列表滚动的位置
     */
    private void saveListScrollPosition() {
        // The position is saved only while the bar is pinned, as the first visible position plus
        // the top offset of the first child. If the header is still showing, nothing is saved.
        if (mTopViewPagerTabBarShowing
                && mMagicRefreshableListView.getListView() != null) {
            //最靠近顶部的条目数
            int position = ((ListView) mMagicRefreshableListView
                    .getListView()).getFirstVisiblePosition();
            //滑动距离顶部的距离
            int top = ((ListView) mMagicRefreshableListView.getListView())
                    .getChildAt(0).getTop();
            if (mLiveListPositionMap.containsKey(mCurrentCategoryTagModel.getName())) {
                mLiveListPositionMap.remove(mCurrentCategoryTagModel.getName());
            }
            mLiveListPositionMap.put(mCurrentCategoryTagModel.getName(), position);
            if (mLiveListTopMap.containsKey(mCurrentCategoryTagModel.getName())) {
                mLiveListTopMap.remove(mCurrentCategoryTagModel.getName());
            }
            mLiveListTopMap.put(mCurrentCategoryTagModel.getName(), top);
        }
    }

    /**
     * 设置新的列表滚动的位置
     */
    private void setListScrollPosition() {
        // Restores only while the bar is pinned. It uses the saved position and offset for this
        // category name. With nothing saved, it puts row 1, the first row after the header, at
        // mTabBarHeight minus 15 pixels from the top, e.g. 132 - 15 = 117.
        if (mTopViewPagerTabBarShowing && mMagicRefreshableListView.getListView() != null) {
            if (mLiveListPositionMap.containsKey(mCurrentCategoryTagModel.getName())
                    && mLiveListTopMap.containsKey(mCurrentCategoryTagModel.getName())) {
                int position = mLiveListPositionMap.get(mCurrentCategoryTagModel.getName());
                int top = mLiveListTopMap.get(mCurrentCategoryTagModel.getName());
                ((ListView) mMagicRefreshableListView.getListView()).setSelectionFromTop(position, top);
            } else {
                ((ListView) mMagicRefreshableListView.getListView()).setSelectionFromTop(1, mTabBarHeight - 15);
            }
        }
    }
}
