/*
 * Live-list page for one category tag. get stores the tag in the arguments, and onCreate builds a
 * LiveListPresenter from it before the inherited initData runs. The first load reads only the
 * cache, and network loads come from auto-refresh, pull to refresh, load-more and the error
 * layout's retry. Item clicks go to the presenter, and only clicks it accepts are reported and
 * mark the row read. Page-view and click events carry the tag id, or -1 when there is no tag.
 */
package com.calbedor.plugin.live.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.calbedor.ahcrashanalysis.tracer.VisitPathTracer;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.error.AHError;
import com.calbedor.net.error.EErrorFrom;
import com.calbedor.plugin.live.adapter.viewholder.LiveListViewHolder;
import com.calbedor.plugin.live.core.presenter.LiveListPresenter;
import com.calbedor.plugin.live.entity.CategoryTagModel;
import com.calbedor.plugin.live.entity.FocusImageBannerModel;
import com.calbedor.plugin.live.entity.LiveListEntity;
import com.calbedor.plugin.live.entity.PreviewBannerModel;
import com.calbedor.plugin.live.util.PVUtil;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class CategoryListFragment extends AbstractLiveListFragment implements AdapterView.OnItemClickListener {
    final static String TAG = "CategoryListFragment";
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("CategoryListFragment.java", CategoryListFragment.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreate", "com.calbedor.plugin.live.fragment.CategoryListFragment",
                "android.os.Bundle", "savedInstanceState", "", "void"), 43);
    }

    /**
     * The tag travels in the arguments bundle so it survives recreation; a null tag is accepted
     * and later reported as tag id -1.
     */
    public static CategoryListFragment get(CategoryTagModel tagModel) {
        CategoryListFragment fragment = new CategoryListFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("tag", tagModel);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, savedInstanceState);
        VisitPathTracer.aspectOf().onFragmentCreateBefore(joinPoint);
        super.onCreate(savedInstanceState);
        CategoryTagModel tagModel = null;
        if (getArguments() != null) {
            tagModel = getArguments().getParcelable("tag");
        }
        // tagModel stays null when no arguments were given. The presenter must exist here because
        // initData and initListener run later and dereference it.
        presenter = new LiveListPresenter(this, tagModel);
    }

    @Override
    protected void initData() {
        super.initData();
        // The first load reads only the cache; loadDataFailure below drops cache errors, so a
        // missing cache leaves the loading state in place.
        presenter.loadLiveList(AHBaseServant.ReadCachePolicy.ReadCacheOnly, false,false);
    }

    @Override
    protected void initListener() {
        super.initListener();
        refreshableListView.setOnItemClickListener(this);
        errorLayout.setActionListener(new AHErrorLayout.LoadActionListener() {
            @Override
            public void onFailStatusAction(View view) {
                // Retry from the failure state uses the same network reload as a pull to refresh;
                // the no-data action does nothing.
                presenter.loadLiveList(AHBaseServant.ReadCachePolicy.ReadNetOnly, true,false);
            }

            @Override
            public void onNoDataStatusAction(View view) {

            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the outermost wrapper adapter, so items that are not
        // LiveListEntity.Entity are ignored.
        Object item = parent.getAdapter().getItem(position);
        if (item instanceof LiveListEntity.Entity) {
            LiveListEntity.Entity entity = (LiveListEntity.Entity) item;
            if (presenter.onItemClick(entity, position)) {
                // Statistics use 1-based positions, so the first row reports 1.
                liveItemClickPV(entity, position + 1);
                if (view.getTag() instanceof LiveListViewHolder) {
                    ((LiveListViewHolder) view.getTag()).setReadedState(true);
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isVisible() also requires the fragment to be shown, so hints that arrive before its view
        // is up do nothing here beyond the base page-view handling.
        if (isAdded() && isVisibleToUser && isVisible()) {
            startUserVisibleHintRefreshing();
            setFirstVisible(false);
        }
    }

    @Override
    public boolean onPullToRefresh(boolean isByUser) {
        // Adverts and the first page reload from the network. A user pull also closes the current
        // page view and opens a new one.
        loadAdvert();
        presenter.loadLiveList(AHBaseServant.ReadCachePolicy.ReadNetOnly, true,false);
        if (isByUser) {
            pvLiveListFragmentPV(false);
            pvLiveListFragmentPV(true);
        }
        return true;
    }

    @Override
    public boolean onLoadMore(boolean isByUser) {
        presenter.loadLiveList(AHBaseServant.ReadCachePolicy.ReadNetOnly, false,true);
        // Every load-more, whether automatic or by the user, ends and restarts the page view.
        pvLiveListFragmentPV(false);
        pvLiveListFragmentPV(true);
        return true;
    }

    @Override
    public void initResultData(List<LiveListEntity.Entity> datas, List<FocusImageBannerModel> focusImageBannerModels, List<CategoryTagModel> tagModelbs, List<PreviewBannerModel> previewBannerModels, boolean isLoadMore, EDataFrom dataFrom) {
        super.initResultData(datas, isLoadMore, dataFrom);
    }

    @Override
    public void loadDataFailure(AHError error) {
        // Cache read errors are dropped so the cache-only first load cannot replace the loading
        // state with the failure layout.
        if (error.errorFrom != EErrorFrom.CACHE_ERROR) {
            super.loadDataFailure(error);
        }
    }

    @Override
    protected void pvLiveListFragmentPV(boolean isStart) {
        PVUtil.LiveList.pvLiveListFragmentPV(isStart, presenter.getTagModel() == null ? -1 : presenter.getTagModel().getTag_id());
    }

    private void liveItemClickPV(LiveListEntity.Entity entity, int position) {
        if (entity == null) {
            return;
        }
        liveItemClickPV(entity, position, presenter.getTagModel() == null ? -1 : presenter.getTagModel().getTag_id());
    }

    private void startUserVisibleHintRefreshing() {
        // Refreshes only until network data has set isRefreshed, and never while a refresh is
        // already running. An empty page first shows the error layout with type 4 again.
        if (refreshableListView != null && !isRefreshed &&
                !refreshableListView.isDataRefreshing()) {
            if (isEmptyPage()) {
                errorLayout.setErrorType(4);
                errorLayout.setVisibility(View.VISIBLE);
            }
            refreshableListView.startRefreshing(false);
        }
    }
}
