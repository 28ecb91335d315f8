/*
 * Lists live streams for one category tag, reading the tag from the fragment arguments and passing
 * loading and item handling to a LiveListPresenter. The first load reads the cache only;
 * pull-to-refresh, load-more and error retry go to the network, and results are passed straight to
 * the base class. Page-view and click statistics use the tag id, or -1 when no tag was given. A
 * refresh is started from setUserVisibleHint once the page is actually visible.
 */
package com.calbedor.plugin.live.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.calbedor.ahcrashanalysis.tracer.VisitPathTracer;
import com.calbedor.mainlib.business.cardbox.nonoperate.ImageCardView;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.error.AHError;
import com.calbedor.net.error.EErrorFrom;
import com.calbedor.plugin.live.adapter.LiveListAdapter;
import com.calbedor.plugin.live.core.presenter.LiveListPresenter;
import com.calbedor.plugin.live.entity.BannerModel;
import com.calbedor.plugin.live.entity.CategoryTagModel;
import com.calbedor.plugin.live.entity.LiveListEntity;
import com.calbedor.plugin.live.util.PVUtil;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 直播频道直播列表
 */
public class LiveCategoryListFragment extends AbstractLiveListFragment implements AdapterView.OnItemClickListener {
    static final String TAG = "LiveCategoryListFragment";
    /**
     * Static join point for onCreate, filled in by ajc$preClinit when the class is initialised and
     * used to report fragment creation to VisitPathTracer.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("LiveCategoryListFragment.java", LiveCategoryListFragment.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreate", "com.calbedor.plugin.live.fragment.LiveCategoryListFragment",
                "android.os.Bundle", "savedInstanceState", "", "void"), 43);
    }

    /**
     * Stores the tag under "tag" for onCreate to read back; a fragment created any other way gets
     * a null tag.
     */
    public static LiveCategoryListFragment get(CategoryTagModel tagModel) {
        LiveCategoryListFragment fragment = new LiveCategoryListFragment();
        Bundle args = new Bundle();
        args.putParcelable("tag", tagModel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, savedInstanceState);
        // Reports the creation before super.onCreate runs.
        VisitPathTracer.aspectOf().onFragmentCreateBefore(point);
        super.onCreate(savedInstanceState);
        CategoryTagModel tagModel = null;
        if (getArguments() != null) {
            tagModel = getArguments().getParcelable("tag");
        }
        // The tag may be null here; the statistics helpers map a null tag to -1.
        presenter = new LiveListPresenter(this, tagModel);
    }

    @Override
    protected void initData() {
        super.initData();

        adapter = new LiveListAdapter(getActivity(), presenter);
        refreshableListView.setAdapter(adapter);

        // The initial load reads the cache only; network loads come from refresh, load-more and
        // retry.
        presenter.loadLiveList(AHBaseServant.ReadCachePolicy.ReadCacheOnly, false, false);
    }

    @Override
    protected void initListener() {
        super.initListener();

        refreshableListView.setOnItemClickListener(this);
        errorLayout.setActionListener(new AHErrorLayout.LoadActionListener() {
            @Override
            public void onFailStatusAction(View errorLayout) {
                // Retry sends the same network request as pull-to-refresh.
                presenter.loadLiveList(AHBaseServant.ReadCachePolicy.ReadNetOnly, true, false);
            }

            @Override
            public void onNoDataStatusAction(View errorLayout) {
            }
        });
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object object = parent.getAdapter().getItem(position);
        if (object instanceof LiveListEntity.Entity) {
            LiveListEntity.Entity entity = (LiveListEntity.Entity) object;
            // Statistics and the read mark are applied only when the presenter accepts the click;
            // the index sent to statistics is 1-based.
            if (presenter.onItemClick(entity, position)) {
                // 直播点击直播列表点击量
                liveItemClickPV(entity, position + 1);

                if(view instanceof ImageCardView) {
                    ImageCardView imageCardView = (ImageCardView) view;
                    imageCardView.getViewHolder().setReadedState(true);
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Refreshes only when the fragment is attached, marked visible to the user and actually
        // visible; setFirstVisible(false) follows each such refresh.
        if (isAdded() && isVisibleToUser && isVisible()) {
            startUserVisibleHintRefreshing();
            setFirstVisible(false);
        }
    }

    @Override
    public boolean onPullToRefresh(boolean isPullDown) {
        presenter.loadLiveList(AHBaseServant.ReadCachePolicy.ReadNetOnly, true, false);
        if (isPullDown) {
            // Ends the current page-view record and starts a new one; pull-to-refresh does this
            // only for pull-down, while load-more does it on every call.
            pvLiveListFragmentPV(false);
            pvLiveListFragmentPV(true);
        }
        return true;
    }

    @Override
    public boolean onLoadMore(boolean isAutoRefreshing) {
        presenter.loadLiveList(AHBaseServant.ReadCachePolicy.ReadNetOnly, false, true);
        pvLiveListFragmentPV(false);
        pvLiveListFragmentPV(true);
        return true;
    }

    /**
     * 初始化直播频道列表数据
     *
     * @param list
     * @param isLoadMore
     */
    public void initResultData(List<LiveListEntity.Entity> list, List<BannerModel> bannerModels, List<CategoryTagModel> tagModelbs, boolean isLoadMore, EDataFrom eDataFrom) {
        // Banners and tag lists are ignored; only the entity list reaches the base class.
        super.initResultData(list, isLoadMore, eDataFrom);
    }

    /**
     * 加载数据失败处理
     *
     * @param error 异常错误信息包装类
     */
    @Override
    public void loadDataFailure(AHError error) {
        // Cache read failures are ignored, so the error state appears only for other error
        // sources.
        if (error.errorFrom != EErrorFrom.CACHE_ERROR) {
            super.loadDataFailure(error);
        }
    }

    @Override
    protected void pvLiveListFragmentPV(boolean startPV) {
        PVUtil.LiveList.pvLiveListFragmentPV(startPV, presenter.getTagModel() == null ? -1 : presenter.getTagModel().getTag_id());
    }

    private void liveItemClickPV(LiveListEntity.Entity entity, int index) {
        if (entity != null) {
            liveItemClickPV(entity, index, presenter.getTagModel() == null ? -1 : presenter.getTagModel().getTag_id());
        }
    }

    // Starts the first refresh once the page becomes visible, showing the loading state on an empty page
    private void startUserVisibleHintRefreshing() {
        // Runs only while isRefreshed is false and no refresh is in progress, so repeated
        // visibility changes do not start overlapping refreshes.
        if (refreshableListView != null && !isRefreshed && !refreshableListView.isDataRefreshing()) {
            if (isEmptyPage()) {
                errorLayout.setErrorType(4);
                errorLayout.setVisibility(View.VISIBLE);
            }
            refreshableListView.startRefreshing(false);
        }
    }
}
