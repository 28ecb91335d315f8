/*
 * Shows a live room's ranking list. The static factory stores the room model in the arguments, and
 * onCreateView inflates the list and an error layout through an AspectJ around closure.
 * onActivityCreated then reads the model back, builds the presenter and adapter, and starts the
 * first load. The presenter answers through the anonymous RankingView, which fills the adapter and
 * calls setErrorLayout to choose between the list, an empty message and a failure state. The
 * presenter stays null until onActivityCreated, so the visibility hint, room updates and onDestroy
 * check it first.
 */
package com.calbedor.plugin.live.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.ahcrashanalysis.tracer.VisitPathTracer;
import com.calbedor.commonlib.view.alert.AHToastUtil;
import com.calbedor.commonlib.view.refreshableview.AHRefreshableListView;
import com.calbedor.commonlib.view.refreshableview.RefreshableView;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.plugin.live.LiveBaseFragment;
import com.calbedor.plugin.live.R;
import com.calbedor.plugin.live.adapter.RankingAdapter;
import com.calbedor.plugin.live.core.presenter.RankingPresenter;
import com.calbedor.plugin.live.core.view.RankingView;
import com.calbedor.plugin.live.entity.LiveRoomModel;
import com.calbedor.plugin.live.entity.RankingModel;
import com.calbedor.uianalysis.AHUIInjector;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 排行榜
 */
public class RankingFragment extends LiveBaseFragment {
    /**
     * The static block fills these through initJoinPoints, so they are set before any instance
     * method builds a JoinPoint from them.
     */
    private static JoinPoint.StaticPart onCreateStaticPart = null;
    private static JoinPoint.StaticPart onCreateViewStaticPart = null;
    private static JoinPoint.StaticPart onResumeStaticPart = null;
    private AHRefreshableListView mRefreshableListView;
    private RankingAdapter mRankingAdapter;
    private RankingPresenter mRankingPresenter;
    private AHErrorLayout mErrorLayout;
    private LiveRoomModel mLiveRoomModel;

    static {
        initJoinPoints();
    }

    // Static join point descriptors for the woven lifecycle methods
    private static void initJoinPoints() {
        // Each signature lists parameter types and names joined by ':' in declaration order, so an
        // aspect can report the method as it is declared.
        Factory factory = new Factory("RankingFragment.java", RankingFragment.class);
        onCreateStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreate", "com.calbedor.plugin.live.fragment.RankingFragment",
                "android.os.Bundle", "savedInstanceState", "", "void"), 53);
        onCreateViewStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreateView", "com.calbedor.plugin.live.fragment.RankingFragment",
                "android.view.LayoutInflater:android.view.ViewGroup:android.os.Bundle",
                "inflater:container:savedInstanceState", "", "android.view.View"), 58);
        onResumeStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onResume", "com.calbedor.plugin.live.fragment.RankingFragment", "", "", "",
                "void"), 76);
    }

    /**
     * The model travels in the arguments Bundle under "LiveRoomModel", which survives fragment
     * recreation, and initPageData reads it back under the same key.
     */
    public static RankingFragment get(LiveRoomModel liveRoomModel) {
        RankingFragment fragment = new RankingFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("LiveRoomModel", liveRoomModel);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The tracer is told before super.onCreate, with a join point that carries this fragment
        // and the saved state.
        JoinPoint point = Factory.makeJP(onCreateStaticPart, this, this, savedInstanceState);
        VisitPathTracer.aspectOf().onFragmentCreateBefore(point);
        super.onCreate(savedInstanceState);
    }

    /**
     * Reached only through the closure's run. Inflating with a null root means no parent layout
     * params are applied to the root view.
     */
    static final View onCreateViewBody(RankingFragment fragment, LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState, JoinPoint point) {
        View view = inflater.inflate(R.layout.fragment_ranking_list, null);
        fragment.initPageView(view);
        return view;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The arguments are packed twice: once into the join point for the aspect, and once into
        // the state array, whose order (fragment, inflater, container, bundle, point) the closure
        // reads by index.
        JoinPoint point = Factory.makeJP(onCreateViewStaticPart, this, this, new Object[]{inflater, container, savedInstanceState});
        AHUIInjector injector = AHUIInjector.aspectOf();
        Object[] state = {this, inflater, container, savedInstanceState, point};
        // The aspect receives the closure and returns what its run produces, which is cast back to
        // View.
        return (View) injector.aroundAllFragmentCreateView(new RankingFragmentOnCreateViewClosure(state)
                .linkClosureAndJoinPoint(69648));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The data setup runs here so that the views from onCreateView already exist and
        // getActivity is available for the adapter.
        initPageData();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        // Like onCreate, the tracer is told before the superclass runs.
        JoinPoint point = Factory.makeJP(onResumeStaticPart, this, this);
        VisitPathTracer.aspectOf().onFragmentResumeBefore(point);
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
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
        // The presenter exists only once initPageData ran; a fragment destroyed before
        // onActivityCreated has nothing to release.
        if (mRankingPresenter != null) {
            mRankingPresenter.onDestroy();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A visibility hint that arrives before initPageData is ignored, because the presenter is
        // still null and initPageData makes its own initial load.
        if (isVisibleToUser && mRankingPresenter != null) {
            refreshRankingData();
        }
    }

    private void initPageView(View view) {
        mRefreshableListView = (AHRefreshableListView) view.findViewById(R.id.live_list_ahpullview);
        // Loads are started only by the first setup, pull-to-refresh and the error layout's
        // actions, not by scrolling to the end.
        mRefreshableListView.setAutoLoadMore(false);
        mErrorLayout = (AHErrorLayout) view.findViewById(R.id.live_list_aherrorlayout);
        // The error layout starts visible and covers the empty list until setErrorLayout decides
        // what to show after the first response.
        mErrorLayout.setErrorType(4);
        mErrorLayout.setVisibility(View.VISIBLE);

    }

    private void initPageData() {
        // This needs the fragment to have been created through get, which is what sets the
        // arguments.
        mLiveRoomModel = (LiveRoomModel) getArguments().getSerializable("LiveRoomModel");
        // The presenter is handed mRankingView, so every result it produces comes back through
        // setData, addData or loadDataFail.
        mRankingPresenter = new RankingPresenter(mRankingView, mLiveRoomModel);
        // The adapter starts with null data until the presenter's first setData call.
        mRankingAdapter = new RankingAdapter(getActivity(), null);
        mRefreshableListView.setAdapter(mRankingAdapter);
        // Tapping in either the fail state or the no-data state resets the type to 4 and reloads
        // the same way.
        mErrorLayout.setActionListener(new AHErrorLayout.LoadActionListener() {
            @Override
            public void onFailStatusAction(View targetView) {
                mErrorLayout.setErrorType(4);
                loadRankingData();
            }

            @Override
            public void onNoDataStatusAction(View targetView) {
                mErrorLayout.setErrorType(4);
                loadRankingData();
            }
        });
        mRefreshableListView.setPullToRefreshCallback(new RefreshableView.PullToRefreshCallback() {
            @Override
            public boolean onPullToRefresh(boolean isUserManual) {
                // setErrorLayout ends the refresh indicator once the presenter answers.
                refreshRankingData();
                return false;
            }
        });
        loadRankingData();
    }

    /**
     * The initial load and the refresh both call loadData, and the presenter decides whether to
     * answer with setData or addData.
     */
    private void loadRankingData() {
        mRankingPresenter.loadData();
    }

    private void refreshRankingData() {
        mRankingPresenter.loadData();
    }

    /**
     * Any running pull refresh is stopped first, and then the rows are counted after the callback
     * has already updated the adapter. For example, a success with 0 rows while the room has not
     * started or is in preview shows type 3 with "ranking opens after the broadcast starts", and
     * any other empty success shows "no one ranked yet" with a "tap to retry" line.
     */
    private void setErrorLayout(boolean isSucess) {
        if (mRefreshableListView.isDataRefreshing()) {
            mRefreshableListView.onRefreshComplete();
        }
        int dataCount = mRankingAdapter.getCount();
        if (isSucess) {
            if (dataCount == 0) {
                mErrorLayout.setVisibility(View.VISIBLE);
                // A null room model falls through to the generic empty message.
                if (mLiveRoomModel != null && (mLiveRoomModel.isNoStartStatus() || mLiveRoomModel.isPreviewStatus())) {
                    mErrorLayout.setErrorType(3);
                    mErrorLayout.setNoDataContent("亲，开播后直播排名才会开启哦！");
                    mErrorLayout.getLoadAssistTipTv().setVisibility(View.GONE);
                } else {
                    mErrorLayout.setErrorType(3);
                    mErrorLayout.setNoDataContent("暂无人上榜");
                    mErrorLayout.getFailTextView().setText("点击重试");
                    mErrorLayout.getFailTextView().setVisibility(View.VISIBLE);
                    mErrorLayout.getLoadAssistTipTv().setVisibility(View.GONE);
                }
            } else {
                mErrorLayout.setVisibility(View.GONE);
            }
        } else {
            // A failure keeps the rows already shown and hides the layout; only an empty list
            // shows failure type 1.
            if (dataCount == 0) {
                mErrorLayout.setVisibility(View.VISIBLE);
                mErrorLayout.setErrorType(1);
                mErrorLayout.getLoadAssistTipTv().setVisibility(View.GONE);
            } else {
                mErrorLayout.setVisibility(View.GONE);
            }

        }
    }


    /**
     * Each callback updates the adapter before setErrorLayout, so the row count reflects the new
     * data.
     */
    private RankingView mRankingView = new RankingView() {
        @Override
        public void setData(List<RankingModel> rankingModels) {
            mRankingAdapter.setData(rankingModels);
            setErrorLayout(true);
        }

        @Override
        public void addData(List<RankingModel> rankingModels) {
            mRankingAdapter.addData(rankingModels);
            setErrorLayout(true);

        }

        @Override
        public void loadDataFail(String msg) {
            // The toast needs a non-empty message and an attached context, but the error layout is
            // updated either way.
            if (!TextUtils.isEmpty(msg) && getContext() != null) {
                AHToastUtil.makeText(getContext(), 0, msg).show();
            }
            setErrorLayout(false);
        }

    };

    /**
     * A null model is ignored. A model stored before initPageData runs is replaced there by the
     * one in the arguments.
     */
    public void updateRoomInfo(LiveRoomModel liveRoomModel) {
        if (liveRoomModel != null) {
            mLiveRoomModel = liveRoomModel;
            if (mRankingPresenter != null) {
                mRankingPresenter.updateRoomInfo(liveRoomModel);
            }
        }
    }
}
