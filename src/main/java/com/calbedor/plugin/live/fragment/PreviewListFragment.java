/*
 * Shows upcoming live rooms as one vertical list in which each start-date header is followed by
 * its rooms, and lets the user open a room or toggle a start reminder. onViewCreated runs initView
 * then initData, which creates the presenter and requests data; the presenter answers through
 * mPreviewListView, and handleData flattens the reply with parseData and binds it to the adapter.
 * Reminder success posts a LiveRoomSubscribeEvent that onEventMainThread applies to the matching
 * row. onCreate, onCreateView and onResume also report AspectJ join points to tracing and UI
 * aspects.
 */
package com.calbedor.plugin.live.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.ahcrashanalysis.tracer.VisitPathTracer;
import com.calbedor.aheventbus.AHEventBus;
import com.calbedor.aheventbus.Subscribe;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.navigationbar.AHCommonNavigationBar;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.plugin.live.LiveBaseFragment;
import com.calbedor.plugin.live.R;
import com.calbedor.plugin.live.adapter.PreviewListAdapter;
import com.calbedor.plugin.live.core.presenter.PreviewListPresenter;
import com.calbedor.plugin.live.core.view.PreviewListView;
import com.calbedor.plugin.live.entity.LiveRoomSubscribeEvent;
import com.calbedor.plugin.live.entity.PreviewListModel;
import com.calbedor.plugin.live.entity.PreviewModel;
import com.calbedor.plugin.live.util.SchemeUtil;
import com.calbedor.uianalysis.AHUIInjector;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

/**
 * 预告列表
 */

public class PreviewListFragment extends LiveBaseFragment {
    public static final String TAG = "PreviewListFragment";

    /**
     * Signatures of onCreate, onCreateView and onResume, filled once by ajc$preClinit; each call
     * pairs one with the current receiver and arguments through Factory.makeJP.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    private static JoinPoint.StaticPart ajc$tjp_1 = null;
    private static JoinPoint.StaticPart ajc$tjp_2 = null;

    /**
     * Request code for the live room activity; onActivityResult reloads the list only when it sees
     * this code.
     */
    private final int REQUESTCODE = 9009;

    private View mRootView;

    private RecyclerView mRecyclerView;

    private PreviewListAdapter mPreviewListAdapter;

    private PreviewListPresenter mPreviewListPresenter;

    private AHCommonNavigationBar mNavigationBar;

    private AHErrorLayout mErrorLayout;

    private int mClickItemPosition = -1;

    /**
     * Row most recently clicked; the subscribe callbacks take the room id from here rather than
     * from the position they are given.
     */
    private PreviewModel mClickPreviewModel;

    static {
        // Must run during class initialization, before any lifecycle method builds a join point
        // from the static parts.
        ajc$preClinit();
    }

    // Join point descriptions for the woven lifecycle methods
    private static void ajc$preClinit() {
        Factory factory = new Factory("PreviewListFragment.java", PreviewListFragment.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreate", "com.calbedor.plugin.live.fragment.PreviewListFragment",
                "android.os.Bundle", "savedInstanceState", "", "void"), 57);
        ajc$tjp_1 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreateView", "com.calbedor.plugin.live.fragment.PreviewListFragment",
                "android.view.LayoutInflater:android.view.ViewGroup:android.os.Bundle",
                "inflater:container:savedInstanceState", "", "android.view.View"), 62);
        ajc$tjp_2 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onResume", "com.calbedor.plugin.live.fragment.PreviewListFragment", "", "",
                "", "void"), 86);
    }

    @Override
    public void onSkinChangedFragment() {

    }

    @Override
    @Subscribe
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The tracer is called before super.onCreate, so it sees the fragment before the base
        // class's onCreate runs.
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, savedInstanceState);
        VisitPathTracer.aspectOf().onFragmentCreateBefore(point);
        super.onCreate(savedInstanceState);
    }

    /**
     * Body run by the closure when the around advice proceeds; with a null parent the view is not
     * attached and the root's layout attributes are not applied, so the fragment manager attaches
     * it.
     */
    static final View onCreateView_aroundBody0(PreviewListFragment ajc$this, LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState, JoinPoint point) {
        return inflater.inflate(R.layout.layout_preview_list_fragment, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        JoinPoint point = Factory.makeJP(ajc$tjp_1, this, this, new Object[]{inflater, container, savedInstanceState});
        AHUIInjector injector = AHUIInjector.aspectOf();
        // The closure's run reads receiver, inflater, container, bundle and join point from
        // indexes 0 to 4, so this order must not change.
        Object[] os = {this, inflater, container, savedInstanceState, point};
        return injector.aroundAllFragmentCreateView(((AroundClosure) new PreviewListFragment$AjcClosure1(os))
                .linkClosureAndJoinPoint(69648));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRootView = view;
        // initView must come first, because initData writes to the navigation bar and error layout
        // that initView looks up.
        initView();
        initData();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Pairs with unregisterEventBus in onStop, so the fragment is registered for events only
        // while started.
        registerEventBus(this);
    }

    @Override
    public void onResume() {
        JoinPoint point = Factory.makeJP(ajc$tjp_2, this, this);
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
        unregisterEventBus(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter exists only once initData ran; a fragment destroyed before that has
        // nothing to release.
        if (mPreviewListPresenter != null) {
            mPreviewListPresenter.onDestroy();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Coming back from a room opened by startLiveActivity reloads the whole list; the result
        // code is not checked, and nothing runs if initData never created the presenter.
        if (requestCode == REQUESTCODE) {
            if (mPreviewListPresenter != null) {
                mPreviewListPresenter.getPreviewListData();
            }
        }
    }

    private void initView() {
        mNavigationBar = (AHCommonNavigationBar) mRootView.findViewById(R.id.titlebar);
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.preview_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false));
        mErrorLayout = (AHErrorLayout) (Object) mRootView.findViewById(R.id.error_layout);
    }

    private void initData() {
        mNavigationBar.setTitleText(getResources().getString(R.string.preview_list_title));

        mNavigationBar.setLeftIcon(ContextCompat.getDrawable(getActivity(), R.drawable
                .icon_back_white));
        mNavigationBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });

        mErrorLayout.setActionListener(new AHErrorLayout.LoadActionListener() {
            @Override
            public void onNoDataStatusAction(View viewRoot) {
                mPreviewListPresenter.getPreviewListData();
            }

            @Override
            public void onFailStatusAction(View viewRoot) {
                mPreviewListPresenter.getPreviewListData();
            }
        });

        // mPreviewListView is set by a field initializer at construction, so it already exists
        // when the presenter receives it here.
        mPreviewListPresenter = new PreviewListPresenter(mPreviewListView);
        mPreviewListPresenter.getPreviewListData();
    }

    /**
     * Presenter callbacks; the subscribe callbacks identify the room through mClickPreviewModel,
     * set in onItemClick, not through their position argument.
     */
    private PreviewListView mPreviewListView = new PreviewListView() {
        @Override
        public void addData(PreviewListModel previewListModel) {
            handleData(previewListModel);
        }

        @Override
        public void loadDataFail(String error) {
            mErrorLayout.setErrorType(1);
        }

        @Override
        public void subscribeFail(int position) {
            AHCustomToast.makeTextShow(getActivity(), 2, "开启提醒失败");
        }

        @Override
        public void subscribeSuccess(int position) {
            // Success does not touch the adapter directly; the posted event carries the room id
            // and new state, and onEventMainThread applies it to the row.
            if (mClickPreviewModel != null) {
                AHEventBus.getDefault().post(new LiveRoomSubscribeEvent(mClickPreviewModel.getId(),
                        true));
            }
        }

        @Override
        public void cancelSubscribeFail(int position) {
            AHCustomToast.makeTextShow(getActivity(), 2, "取消提醒失败");
        }

        @Override
        public void cancelSubscribeSuccess(int position) {
            if (mClickPreviewModel != null) {
                AHEventBus.getDefault().post(new LiveRoomSubscribeEvent(mClickPreviewModel.getId(),
                        false));
            }
        }
    };

    /**
     * Drops replies that arrive once getActivity is null; an empty result shows the error layout
     * with type 3 and leaves any adapter data as it was. The first non-empty result creates the
     * adapter and hooks the click listener, and later ones replace its data and redraw every row.
     */
    private void handleData(PreviewListModel previewListModel) {
        if (getActivity() == null) {
            return;
        }

        List<PreviewModel> previewModels = parseData(previewListModel);
        if (previewModels == null || previewModels.isEmpty()) {
            mErrorLayout.setVisibility(View.VISIBLE);
            mErrorLayout.setErrorType(3);
            return;
        }

        mErrorLayout.setVisibility(View.GONE);

        if (mPreviewListAdapter == null) {
            mPreviewListAdapter = new PreviewListAdapter(getActivity(), previewModels);
            mPreviewListAdapter.setOnItemClickListener(mOnItemClickListener);
            mRecyclerView.setAdapter(mPreviewListAdapter);
        } else {
            mPreviewListAdapter.setData(previewModels);
            mPreviewListAdapter.notifyDataSetChanged();
        }
    }

    private List<PreviewModel> parseData(PreviewListModel previewListModel) {
        // Flattens groups into one row list: each group adds a header model holding only its start
        // date, then its rooms. For group A with two rooms and group B with null rooms, the result
        // is header A, room, room, header B, four rows in all. A null or empty reply gives an
        // empty list, never null.
        List<PreviewModel> previewModels = new ArrayList<>();
        if (previewListModel == null || previewListModel.getItems() == null || previewListModel
                .getItems().isEmpty()) {
            return previewModels;
        }

        List<PreviewListModel.ItemsBean> items = previewListModel.getItems();
        for (PreviewListModel.ItemsBean item : items) {
            PreviewModel dataModel = new PreviewModel();
            dataModel.setDateStr(item.getStartdate());
            previewModels.add(dataModel);
            // A group whose rooms list is null contributes only its header.
            if (item.getRooms() != null) {
                previewModels.addAll(item.getRooms());
            }
        }

        return previewModels;
    }

    private PreviewListAdapter.OnItemClickListener mOnItemClickListener = new PreviewListAdapter
            .OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // Position is an adapter row index that counts header rows as laid out by parseData;
            // model and position are recorded before dispatch so the subscribe callbacks can use
            // them.
            PreviewModel previewModel = mPreviewListAdapter.getItem(position);
            mClickItemPosition = position;
            mClickPreviewModel = previewModel;
            // Tapping the row opens the room; tapping the subscibe view toggles the reminder by
            // the row's current flag, which onEventMainThread updates once the request succeeds.
            // Other view ids only record the click.
            if (view.getId() == R.id.root_view) {
                startLiveActivity(String.valueOf(previewModel.getId()));
            } else if (view.getId() == R.id.subscibe) {
                if(previewModel.isHas_subscribed_start_live()) {
                    mPreviewListPresenter.requestCancelSubscribe(String.valueOf(previewModel.getId
                            ()), position);
                } else {
                    mPreviewListPresenter.requestSubscribe(String.valueOf(previewModel.getId()),
                            position);
                }
            }
        }
    };

    private void startLiveActivity(String roomid) {
        // Does nothing when detached or when the id string is empty; the request code passed is
        // the one onActivityResult checks.
        if (getActivity() != null && !TextUtils.isEmpty(roomid)) {
           SchemeUtil.invokeLivingActivityForResult(getActivity(), roomid, REQUESTCODE);
        }
    }

    @Subscribe
    public void onEventMainThread(LiveRoomSubscribeEvent liveRoomSubscribeEvent) {
        // Ignores events before the adapter exists or while it holds no rows.
        if (liveRoomSubscribeEvent == null || mPreviewListAdapter == null || mPreviewListAdapter
                .getItemCount() <= 0) {
            return;
        }

        List<PreviewModel> previewModelList = mPreviewListAdapter.getData();
        PreviewModel previewModel;
        // The linear scan stops at the first row whose id matches, updates its reminder flag and
        // redraws only that row; an event for a room not in the list changes nothing.
        for (int i = 0; i < previewModelList.size(); i++) {
            previewModel = previewModelList.get(i);
            if (liveRoomSubscribeEvent.getRoomId() == previewModel.getId()) {
                previewModel.setHas_subscribed_start_live(liveRoomSubscribeEvent.isSubscribe());
                mPreviewListAdapter.notifyItemChanged(i);
                return;
            }
        }
    }

}
