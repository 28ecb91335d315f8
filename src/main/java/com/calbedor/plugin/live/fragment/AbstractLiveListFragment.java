/*
 * Base fragment for a live-list page. It inflates a pull-to-refresh list and an error layout, and
 * wraps a LiveListAdapter in advert and visibility-statistics adapters. It also requests adverts
 * and renders the results or failures the presenter reports. Subclasses must assign presenter
 * themselves, because setPresenter ignores its argument while initData and initResultData use the
 * field. Lifecycle hooks notify the visit-path tracer first, and view creation goes through the UI
 * injector's around advice. Page-view begin and end events are paired through pvPreType, so
 * visibility changes, resume and pause skip an event that would repeat the last one recorded.
 */
package com.calbedor.plugin.live.fragment;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.calbedor.advertlib.common.sdk.model.AdvertInfoStreamModel;
import com.calbedor.advertsdk.common.adapter.AdvertVisFuncAdapter;
import com.calbedor.ahcrashanalysis.tracer.VisitPathTracer;
import com.calbedor.commonlib.view.refreshableview.RefreshableView;
import com.calbedor.commonlib.view.refreshableview.tipview.TipViewController;
import com.calbedor.framework.core.PluginContext;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.error.AHError;
import com.calbedor.plugin.live.LiveBaseFragment;
import com.calbedor.plugin.live.R;
import com.calbedor.plugin.live.adapter.LiveListAdapter;
import com.calbedor.plugin.live.advert.adapter.LiveListAdvertAdapter;
import com.calbedor.plugin.live.core.contract.LiveListContract;
import com.calbedor.plugin.live.entity.LiveListEntity;
import com.calbedor.plugin.live.util.PVUtil;
import com.calbedor.plugin.live.util.SchemeUtil;
import com.calbedor.plugin.live.util.ScreenUtil;
import com.calbedor.plugin.live.util.SystemUtil;
import com.calbedor.plugin.live.widget.MagicRefreshableListView;
import com.calbedor.uianalysis.AHUIInjector;

import java.util.HashMap;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

public abstract class AbstractLiveListFragment extends LiveBaseFragment implements LiveListContract.View, RefreshableView.PullToRefreshCallback, RefreshableView.LoadMoreCallback {
    /**
     * pvPreType holds the last page-view event sent. It starts at END, so the first time the page
     * becomes visible a begin is reported.
     */
    protected final int PV_TYPE_BEGIN = 1, PV_TYPE_END = 2;
    protected int pvPreType = PV_TYPE_END;

    private View flagLineView;
    protected AHErrorLayout errorLayout;
    protected MagicRefreshableListView refreshableListView;
    protected LiveListAdapter adapter;
    /**
     * Only subclasses set this field; nothing in this class assigns it.
     */
    protected LiveListContract.Presenter presenter;
    /**
     * Request codes used when opening the live room and bulletin detail screens for a result.
     */
    static final int REQUEST_LIVE = 1;
    static final int REQUEST_BULLETIN = 2;
    /**
     * Created in initData; loadAdvert and onDestroy do nothing while it is still null.
     */
    private AdvertInfoStreamModel mInfoStreamModel;

    /**
     * Static join-point parts for onCreate, onCreateView and onResume, filled once during class
     * initialization and combined with each call's arguments by Factory.makeJP.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    private static JoinPoint.StaticPart ajc$tjp_1 = null;
    private static JoinPoint.StaticPart ajc$tjp_2 = null;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("AbstractLiveListFragment.java", AbstractLiveListFragment.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreate", "com.calbedor.plugin.live.fragment.AbstractLiveListFragment",
                "android.os.Bundle", "savedInstanceState", "", "void"), 68);
        ajc$tjp_1 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreateView", "com.calbedor.plugin.live.fragment.AbstractLiveListFragment",
                "android.view.LayoutInflater:android.view.ViewGroup:android.os.Bundle",
                "inflater:container:savedInstanceState", "", "android.view.View"), 83);
        ajc$tjp_2 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onResume", "com.calbedor.plugin.live.fragment.AbstractLiveListFragment", "",
                "", "", "void"), 169);
    }

    /**
     * Sends a page-view begin (true) or end (false) event; the subclass decides what identifies
     * the page.
     */
    protected abstract void pvLiveListFragmentPV(boolean isStart);

    /**
     * Set only when a non-empty first page arrives from the network. It is saved in the
     * instance-state bundle, so a recreated fragment keeps it, and subclasses check it before
     * auto-refreshing.
     */
    protected boolean isRefreshed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, savedInstanceState);
        // The tracer is notified before the framework's onCreate runs.
        VisitPathTracer.aspectOf().onFragmentCreateBefore(joinPoint);
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // A missing key falls back to false, so only a previously saved true survives
            // recreation.
            isRefreshed = savedInstanceState.getBoolean("isRefreshed", false);
        }
        LogUtil.d("hhh", "AbstractLiveListFragment onCreate");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("isRefreshed", isRefreshed);
        super.onSaveInstanceState(outState);
    }

    /**
     * Called from the closure's run. The layout is inflated with a null parent, so container is
     * not used and the root's layout parameters are not resolved against any parent. The join
     * point is passed in but not read here.
     */
    static final View onCreateViewBody(AbstractLiveListFragment fragment, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, JoinPoint joinPoint) {
        LogUtil.d("hhh", "AbstractLiveListFragment onCreateView");
        View view = inflater.inflate(R.layout.fragment_liveshow_list, null);
        fragment.initView(view);
        return view;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are packed in the exact order the closure's run unpacks them, so changing one
        // side means changing the other.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this, new Object[]{inflater, container, savedInstanceState});
        AHUIInjector injector = AHUIInjector.aspectOf();
        Object[] args = {this, inflater, container, savedInstanceState, joinPoint};
        // the view body runs inside the UI injector's around advice
        return injector.aroundAllFragmentCreateView(((AroundClosure) new AbstractLiveListFragment$AjcClosure1(args))
                .linkClosureAndJoinPoint(69648));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        LogUtil.d("hhh", "AbstractLiveListFragment onActivityCreated");
        // initData needs the views from initView and the presenter set in the subclass's onCreate.
        // initListener follows it, and both run before super.onActivityCreated.
        initData();
        initListener();
        super.onActivityCreated(savedInstanceState);
    }

    protected void initView(View view) {
        flagLineView = view.findViewById(R.id.flag_line);
        refreshableListView = (MagicRefreshableListView) view.findViewById(R.id.live_list_ahpullview);
        refreshableListView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_f8f8f8));
        // The 10 dp divider is converted to pixels for the current screen density.
        refreshableListView.setDividerHeight(ScreenUtil.dp2Px(getActivity(), 10));
        ((ListView) refreshableListView.getListView()).setFooterDividersEnabled(false);
        errorLayout = (AHErrorLayout) view.findViewById(R.id.live_list_aherrorlayout);
        // The error layout starts visible with type 4 until initResultData dismisses it or
        // loadDataFailure changes it.
        errorLayout.setVisibility(View.VISIBLE);
        errorLayout.setErrorType(4);
    }

    protected void initData() {
        // Each adapter wraps the previous one, and the list receives only the outermost
        // AdvertVisFuncAdapter, so positions in list callbacks index that wrapper. The info-stream
        // model gets both wrappers and is what loadAdvert drives.
        adapter = new LiveListAdapter(getActivity(), presenter);
        LiveListAdvertAdapter actualAdapter= new LiveListAdvertAdapter(adapter, getActivity());
        AdvertVisFuncAdapter pVisibleAdapter = new AdvertVisFuncAdapter(actualAdapter);
        pVisibleAdapter.setVisibleStatisticsTag("直播");
        mInfoStreamModel = new AdvertInfoStreamModel(actualAdapter, pVisibleAdapter);
        refreshableListView.setAdapter(pVisibleAdapter);
        // The advert request starts as soon as the adapter chain exists.
        loadAdvert();
    }

    //请求广告
    public void loadAdvert() {
        // Skipped until initData has built the model. Otherwise it sends client version, device id
        // and chosen, current and GPS location values with the fixed area ids.
        if (mInfoStreamModel != null) {
            HashMap<String, String> paramsMap = new HashMap<>();
            //直播频道广告的三个广告位
            paramsMap.put("areaid", "2550,2576,2577");
            paramsMap.put("v", AHClientConfig.getInstance().getAhClientVersion());
            paramsMap.put("deviceid", SystemUtil.getDeviceId(PluginContext.getInstance().getContext()));
            paramsMap.put("city", LocationHelper.getInstance().getChoseCityId());
            paramsMap.put("lng", LocationHelper.getInstance().getCurrentLongitude());
            paramsMap.put("lat", LocationHelper.getInstance().getCurrentLatitude());
            paramsMap.put("gps_city", LocationHelper.getInstance().getCurrentCityId(false));
            paramsMap.put("islistmodel", "1");
            mInfoStreamModel.loadSDKAdvert(paramsMap);
        }
    }

    protected void initListener() {
        refreshableListView.setPullToRefreshCallback(this);
        refreshableListView.setLoadMoreCallback(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hints that arrive before attachment are ignored here, and onResume checks the hint
        // itself instead. For example, two true hints in a row send only one begin event.
        if (this.isAdded()) {
            if (isVisibleToUser) {
                if (pvPreType != PV_TYPE_BEGIN) {
                    pvLiveListFragmentPV(true);
                    pvPreType = PV_TYPE_BEGIN;
                }
            } else {
                if (pvPreType != PV_TYPE_END) {
                    pvLiveListFragmentPV(false);
                    pvPreType = PV_TYPE_END;
                }
            }
        }
    }

    @Override
    public void onResume() {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, this, this);
        VisitPathTracer.aspectOf().onFragmentResumeBefore(joinPoint);
        // Sends a begin when this page is the visible one and the last event was an end, which
        // covers returning from another screen while the hint has not changed.
        if (getUserVisibleHint() && pvPreType != PV_TYPE_BEGIN) {
            pvLiveListFragmentPV(true);
            pvPreType = PV_TYPE_BEGIN;
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // Mirror of onResume: a visible page going to the background records an end event if a
        // begin was the last one.
        if (getUserVisibleHint() && pvPreType != PV_TYPE_END) {
            pvLiveListFragmentPV(false);
            pvPreType = PV_TYPE_END;
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // The field keeps pointing at the old list until initView runs again; only its scroll
        // listener is cleared here.
        if (refreshableListView != null) {
            refreshableListView.setOnScrollListener(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Teardown order: the list drops its adapter, the presenter is released, then pending
        // advert loads are cancelled. Each step is skipped if its object was never created.
        if (refreshableListView != null) {
            refreshableListView.setAdapter(null);
        }
        if (presenter != null) {
            presenter.onDestroy();
        }
        if (mInfoStreamModel != null) {
            mInfoStreamModel.cancelSDKAdvert();
        }
        super.onDestroy();
    }

    protected boolean isEmptyPage() {
        // Also counts as empty before initData has built the adapter, so early failures show the
        // full error layout.
        return adapter == null || adapter.isEmpty();
    }

    @Override
    public void onSkinChangedFragment() {

    }

    protected void showNetErrorSnackBar() {
        // The tip shows for 2000 ms, and only while attached, not being removed and the visible
        // page, so hidden sibling pages stay silent.
        if (isAdded() && !isRemoving()&&getUserVisibleHint()) {
            if (refreshableListView != null) {
                TipViewController.showTip(refreshableListView, getResources().getString(R.string.network_error_info), 2000L);
            }
        }
    }

    /**
     * datas must be non-null but is only tested for emptiness; the adapter is just told to
     * refresh. Results that arrive after detach or during removal are dropped.
     */
    public void initResultData(List<LiveListEntity.Entity> datas, boolean isLoadMore, EDataFrom dataFrom) {
        if (!isAdded()) {
            return;
        }
        if (isRemoving()) {
            return;
        }
        errorLayout.dismiss();
        // Both the refresh and the load-more indicators are cleared, whichever request finished.
        refreshableListView.onRefreshComplete();
        refreshableListView.onLoadMoreComplete();
        if (!datas.isEmpty()) {
            adapter.notifyDataSetChanged();
            // A first page, as opposed to load-more, turns load-more back on and scrolls to the
            // top. Only network data sets isRefreshed, so a cache-only first page still allows a
            // later auto-refresh.
            if (!isLoadMore) {
                refreshableListView.setAutoLoadMore(true);
                refreshableListView.setLoadMoreEnabled(true);
                refreshableListView.setSelection(0);
                if (dataFrom == EDataFrom.FromNet) {
                    isRefreshed = true;
                }
            }
            // Checked after the re-enable, so when the presenter reports no further pages,
            // load-more ends up disabled even for a first page.
            if (presenter.isLoadMoreComplete()) {
                refreshableListView.setAutoLoadMore(false);
                refreshableListView.setLoadMoreEnabled(false);
            }
        } else {
            // An empty result switches the error layout to type 3 with the no-data text, whether
            // or not it was a load-more.
            errorLayout.setNoDataContent(getResources().getString(R.string.live_list_no_data));
            errorLayout.setErrorType(3);
        }
    }

    @Override
    public void loadDataFailure(AHError error) {
        if (!isAdded()) {
            return;
        }
        if (isRemoving()) {
            return;
        }
        refreshableListView.onRefreshComplete();
        refreshableListView.onLoadMoreComplete();
        // With nothing shown yet, the error layout takes type 1. Otherwise the existing rows stay,
        // a still-visible error layout is dismissed and only a short tip appears.
        if (isEmptyPage()) {
            errorLayout.setErrorType(1);
        } else {
            if (errorLayout.getVisibility() == View.VISIBLE)
                errorLayout.dismiss();
            showNetErrorSnackBar();
        }
    }

    @Override
    public void showMessage(String message) {
    }

    @Override
    public void setPresenter(LiveListContract.Presenter presenter) {
    }

    @Override
    public void startLivingActivity(int roomid) {
        // Room ids of zero or below are ignored; the result returns with REQUEST_LIVE.
        if (getActivity() != null && roomid > 0) {
            SchemeUtil.invokeLivingActivityForResult(getActivity(), String.valueOf(roomid), REQUEST_LIVE);
        }
    }

    @Override
    public void startBulletinDetailActivity(LiveListEntity.Entity item) {
        if (getActivity() != null) {
            SchemeUtil.invokeBulletinDetailActivityForResult(getActivity(), item.getId(), item.getState(), REQUEST_BULLETIN);
        }
    }

    @Override
    public void startBulletinDetailActivity(int id) {
        if (getActivity() != null) {
            SchemeUtil.invokeBulletinDetailActivity(getActivity(), id);
        }
    }

    @Override
    public void startSchemeActivity(String uri) {
        if (getActivity() != null && uri != null) {
            SchemeUtil.invokeSchemeActivity(getActivity(), uri);
        }
    }

    @Override
    public void startCommonBrowserActivity(String url) {
        // Null or empty URLs are ignored; the two extra arguments are always empty strings.
        if (getActivity() != null && !TextUtils.isEmpty(url)) {
            SchemeUtil.invokeCommonBrowser(getActivity(), url, "", "");
        }
    }

    /**
     * The click type is derived only for live media items: state 0 gives 1, states 1 and 3 give 2,
     * and state 2 gives 3. Any other state, and any non-live item, reports 0. For example, a live
     * item in state 3 at position 5 sends type 2.
     */
    protected void liveItemClickPV(LiveListEntity.Entity entity, int position, int tagId) {
        if (entity == null) {
            return;
        }
        int clickType = 0;
        if (entity.getMediatype() == LiveListEntity.Entity.NEWS_TYPE_LIVE) {
            switch (entity.getState()) {
                case 0:
                    clickType = 1;
                    break;
                case 1:
                case 3:
                    clickType = 2;
                    break;
                case 2:
                    clickType = 3;
                    break;
            }
        }
        PVUtil.LiveList.liveListItemClickPV(entity.getId(), clickType, position, tagId, entity.getLive_sector_id());
    }
}
