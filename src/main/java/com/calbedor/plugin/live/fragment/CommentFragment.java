/*
 * Shows a live room's comments, mixed with advert slots, in a list that CommentPresenter fills
 * page by page, and handles taps on comment rows. The presenter reports back through the
 * mCommentView callbacks, which fill the adapter, switch the error layout and record send results.
 * initView runs from onViewCreated and only wires widgets and listeners. initData runs later from
 * onActivityCreated: it reads the LiveRoomModel argument, builds the presenter and adapter chain
 * and requests the first page, and the listeners use the fields it sets. onCreateView and onResume
 * pass through AspectJ join points built from static parts that are set up when the class loads.
 */
package com.calbedor.plugin.live.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.advertsdk.common.adapter.AdvertVisFuncAdapter;
import com.calbedor.ahcrashanalysis.tracer.VisitPathTracer;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.refreshableview.AHRefreshableListView;
import com.calbedor.commonlib.view.refreshableview.RefreshableView;
import com.calbedor.framework.core.PluginContext;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.plugin.live.LiveBaseFragment;
import com.calbedor.plugin.live.R;
import com.calbedor.plugin.live.activity.ChatHistoryActivity;
import com.calbedor.plugin.live.activity.LiveDetailActivity;
import com.calbedor.plugin.live.adapter.CommentAdapter;
import com.calbedor.plugin.live.advert.adapter.RecommendAdvertAdapter;
import com.calbedor.plugin.live.advert.model.ContentAdvertInfoStreamModel;
import com.calbedor.plugin.live.core.presenter.CommentPresenter;
import com.calbedor.plugin.live.core.view.CommentView;
import com.calbedor.plugin.live.entity.CommentModel;
import com.calbedor.plugin.live.entity.ContentBaseModel;
import com.calbedor.plugin.live.entity.LiveRoomModel;
import com.calbedor.plugin.live.entity.UserCarModel;
import com.calbedor.plugin.live.servant.LiveCommentPraiseServant;
import com.calbedor.plugin.live.util.PVUtil;
import com.calbedor.plugin.live.util.SchemeUtil;
import com.calbedor.plugin.live.util.SystemUtil;
import com.calbedor.plugin.live.widget.AHCommentView;
import com.calbedor.plugin.live.widget.CommentPraiseView;
import com.calbedor.uianalysis.AHUIInjector;

import java.util.HashMap;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

public class CommentFragment extends LiveBaseFragment {
  //AspectJ 织入点
  private static JoinPoint.StaticPart onCreateViewStaticPart;
  private static JoinPoint.StaticPart onResumeStaticPart;

  AHRefreshableListView mCommentList;
  CommentAdapter mCommentAdapter;
  CommentPresenter mCommentPresenter;
  //布局切换
  ViewGroup mNoDataLayout;
  AHErrorLayout mErrorLayout;

  /**
   * The comment row tapped most recently; every click branch after the dialog check overwrites it,
   * and sendCommentMessage type 3 replies to it.
   */
  CommentModel mCommentModel;
  /**
   * Current user's car details, set from outside through setUserCarModel and copied onto each
   * comment that addComment receives; it may stay null.
   */
  UserCarModel mUserCarModel;
  LiveRoomModel mLiveRoomModel;
  ContentAdvertInfoStreamModel mInfoStreamModel;

  /**
   * Each branch reads the row's CommentModel from the tapped view's tag, so the adapter must tag
   * these views with their comment.
   */
  private View.OnClickListener mOnClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      switch (v.getId()) {
        //查看所有聊天记录
        case R.id.see_all:
          LiveDetailActivity liveDetailActivity = getLivingActivity();
          // While the comment dialog is open, a tap on see-all returns before mCommentModel
          // changes, so the pending reply target stays the same.
          if(liveDetailActivity != null && liveDetailActivity.isCommentDialogShowing()){
            return;
          }

          mCommentModel = (CommentModel) v.getTag();
          Intent intent = new Intent(getActivity(), ChatHistoryActivity.class);
          intent.putExtra("roomid", String.valueOf(mLiveRoomModel.getId()));
          intent.putExtra("replyid", String.valueOf(mCommentModel.getId()));
          intent.putExtra("usera", String.valueOf(mCommentModel.getNameid()));
          intent.putExtra("userb", String.valueOf(mCommentModel.getSourcenameid()));
          SchemeUtil.invokeActivity(getContext(), intent);
          break;
        //点赞
        case R.id.praiseview:
          mCommentModel = (CommentModel) v.getTag();
          // A guest is sent to the login flow instead, and no praise is counted.
          if (!UserHelper.isLogin()) {
            SchemeUtil.launchLoginAndRegistPlugin(getActivity(), SchemeUtil.REQUEST_CODE_LOGIN_REGISTER);
          } else {
            // Only a comment not yet praised gets one added to the shown count and a praise
            // request; taps on a praised comment do nothing.
            if (!mCommentModel.isPraise()) {
              ((CommentPraiseView) v).addPraiseNum();
              LiveCommentPraiseServant praiseServant = new LiveCommentPraiseServant();
              praiseServant.praise(mCommentModel.getId());
            }
          }
          break;
        //回复评论
        case R.id.message:
          mCommentModel = (CommentModel) v.getTag();
          LiveDetailActivity activity = getLivingActivity();
          // checkLogin gates the reply dialog, whose title is built from the commenter's name.
          if(activity != null && activity.checkLogin()){
            activity.showCommentDialog(AHCommentView.TYPE_REPLY_COMMENT, getResources().getString(R.string.replay_xx_comment, mCommentModel.getName()), "");
          }
          break;
        //进入个人中心
        case R.id.userimg:
        case R.id.username:
          mCommentModel = (CommentModel) v.getTag();
          SchemeUtil.invokeOtherUserInfo(mCommentModel.getNameid(), mCommentModel.getName(), getActivity());
          break;
      }
    }
  };

  private CommentView mCommentView = new CommentView() {
    @Override
    public void addCommentList(List<CommentModel> data) {
      // Ends the load-more spinner when this page answers a load-more request.
      if (mCommentList.isDataLoadingMore()) {
        mCommentList.onLoadMoreComplete();
      }
      // A page shorter than 20 is taken as the last one; for example, 15 items turns paging off. A
      // null page leaves paging as it was.
      if (data != null && data.size() < 20) {
        mCommentList.setLoadMoreEnabled(false);
      }
      mCommentAdapter.addCommentList(data);

      //判断切换布局
      if (mCommentAdapter.getCount() > 0) {
        mErrorLayout.setVisibility(View.GONE);
      } else {
        mErrorLayout.setErrorType(3);
        mErrorLayout.setNoDataContent("暂无评论");
        mErrorLayout.getLoadAssistTipTv().setVisibility(View.GONE);

        mErrorLayout.setVisibility(View.VISIBLE);
      }
    }

    @Override
    public void addComment(CommentModel model) {
      // The toast appears only while the fragment is attached; the list update below runs either
      // way.
      if (getContext() != null) {
        AHCustomToast.makeTextShow(getContext(), 1, getActivity().getString(R.string.live_comment_success));
      }
      if (model != null) {
        // With no car details set, the new comment is added with the car fields it arrived with.
        if (mUserCarModel != null) {
          model.setIscarowner(mUserCarModel.getIsverified());
          model.setCarname(mUserCarModel.getSeriesname());
          model.setCarowner_level(mUserCarModel.getCar_owner_level());
          model.setCarowner_level_img(mUserCarModel.getCar_owner_level_img());
        }
        mCommentAdapter.addComment(model);
      }
      //判断切换布局
      if (mCommentAdapter.getCount() > 0) {
        mErrorLayout.setVisibility(View.GONE);
      } else {
        mErrorLayout.setErrorType(3);
        mErrorLayout.setNoDataContent("暂无评论");
        mErrorLayout.getLoadAssistTipTv().setVisibility(View.GONE);

        mErrorLayout.setVisibility(View.VISIBLE);
      }
    }

    @Override
    public void getCommentListFail(String msg) {
      // A failure shows the error layout only when nothing is listed yet; with rows already shown
      // it passes silently, and msg is not used.
      if (mCommentAdapter.getCount() == 0) {
        mErrorLayout.setErrorType(1);
        mErrorLayout.getLoadAssistTipTv().setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.VISIBLE);
      }
    }

    @Override
    public void onSendCommentSuccess(int type, String t) {
      // Overwrites the draft saved by onSendCommentFail under the same key with empty content.
      saveCache("cache_type_replay_comment", "");
      // Preview gives "3", live and not over gives "1", over or replay gives "2", and any other
      // state keeps the default "1"; for example, an ended room yields "2".
      String pageType = "1";
      if (mCommentPresenter.isPreviewStatus()) {
        pageType = "3";
      } else if (mCommentPresenter.isLiveStatus() && !mCommentPresenter.isOverStatus()) {
        pageType = "1";
      } else if (mCommentPresenter.isOverStatus() || mCommentPresenter.isReplayStatus()) {
        pageType = "2";
      }
      // Orientation is reported as "1" for landscape and "2" otherwise, including when no
      // LiveDetailActivity is available.
      PVUtil.streaming_comment_upload_success(mCommentPresenter.getUserId(), mCommentPresenter.getAnchorId(), mCommentPresenter.getRoomId(), isLandscape()?"1":"2", pageType);
    }

    @Override
    public void onSendCommentFail(int type, String content) {
      // The unsent text is kept as a draft under the same key that a later success clears.
      showToast(getString(R.string.send_msg_fail_save_drafts));
      saveCache("cache_type_replay_comment", content);
    }
  };

  static {
    // Runs once on class load, so both static parts exist before any onCreateView or onResume uses
    // them.
    initStaticParts();
  }

  /**
   * Describes the onCreateView and onResume signatures as method-execution join points for the
   * injector and tracer aspects.
   */
  private static void initStaticParts() {
    Factory factory = new Factory("CommentFragment.java", CommentFragment.class);
    onCreateViewStaticPart = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "onCreateView", "com.calbedor.plugin.live.fragment.CommentFragment",
            "android.view.LayoutInflater:android.view.ViewGroup:android.os.Bundle",
            "inflater:container:savedInstanceState", "", "android.view.View"), 65);
    onResumeStaticPart = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "onResume", "com.calbedor.plugin.live.fragment.CommentFragment", "", "", "",
            "void"), 89);
  }


  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
  }


  /**
   * The body run by CommentFragment$AjcClosure1 when the injector's around advice proceeds; it
   * inflates with no parent, so container is not used.
   */
  static final View onCreateView_aroundBody0(CommentFragment fragment, LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState, JoinPoint point) {
    return inflater.inflate(R.layout.fragment_comment, null);
  }

  /**
   *
   * 获取FragmentView
   *
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    //经由 AHUIInjector 切面创建 View
    JoinPoint point = Factory.makeJP(onCreateViewStaticPart, this, this, new Object[]{inflater, container, savedInstanceState});
    AHUIInjector injector = AHUIInjector.aspectOf();
    // The order of this array must match the casts in CommentFragment$AjcClosure1.run: fragment,
    // inflater, container, bundle, join point.
    Object[] state = {this, inflater, container, savedInstanceState, point};
    return injector.aroundAllFragmentCreateView(((AroundClosure) new CommentFragment$AjcClosure1(state))
        .linkClosureAndJoinPoint(69648));
  }


  /**
   *
   * view创建成功后，控件的创建
   *
   */
  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    initView(view);
  }


  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The arguments must hold a LiveRoomModel under this key; its id is used by every comment
    // request and send.
    mLiveRoomModel = (LiveRoomModel) getArguments().getSerializable("LiveRoomModel");
    initData();
  }


  @Override
  public void onPause() {
    super.onPause();
  }

  /**
   * 回到当前fragment
   */
  @Override
  public void onResume() {
    JoinPoint point = Factory.makeJP(onResumeStaticPart, this, this);
    // The tracer is told about the resume before the framework's onResume runs.
    VisitPathTracer.aspectOf().onFragmentResumeBefore(point);
    super.onResume();
  }


  /**
   *
   * Fragment中的View被移除触发
   *
   */
  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }


  /**
   *
   * Fragment中的数据注销
   *
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
  }


  /**
   *
   * fragment分离
   *
   */
  @Override
  public void onDetach() {
    super.onDetach();
  }

  private void initView(final View view) {
    //布局切换
    mNoDataLayout = (ViewGroup) view.findViewById(R.id.layout_comment_list_nodata);
    mNoDataLayout.setVisibility(View.GONE);
    mErrorLayout = (AHErrorLayout) view.findViewById(R.id.error_layout);
    mErrorLayout.setErrorType(4);

    //评论列表
    mCommentList = (AHRefreshableListView) view.findViewById(R.id.comment_list);
    // Pull-to-refresh is off, so new rows arrive only through load more or addComment.
    mCommentList.setPullRefreshEnabled(false);
    mCommentList.setLoadMoreEnabled(true);
    mCommentList.setDivider(new ColorDrawable(0));
    mCommentList.setLoadMoreCallback(new RefreshableView.LoadMoreCallback() {
      @Override
      public boolean onLoadMore(boolean isAuto) {
        // Scans from the end for the last comment row and uses its id as the paging cursor,
        // skipping rows of other view types; for example, with rows ending in comment 99 followed
        // by another item, it requests after id 99. With no comment row, no request is made.
        if (mCommentAdapter.getCount() > 0) {
          for (int i = mCommentAdapter.getCount() - 1; i > -1; i--) {
            ContentBaseModel model = (ContentBaseModel) mCommentAdapter.getData().get(i);
            if (model.getViewType() == ContentBaseModel.VIEWTYPE_COMMENT) {
              CommentModel commentModel = (CommentModel) model;
              mCommentPresenter.getCommentList(String.valueOf(mLiveRoomModel.getId()), String.valueOf(commentModel.getId()));
              return false;
            }
          }
        }
        return false;
      }
    });

    //显示布局
    mErrorLayout.setActionListener(new AHErrorLayout.LoadActionListener() {
      @Override
      public void onFailStatusAction(View v) {
        // Both retry actions reload from the first page, using cursor "0".
        mCommentPresenter.getCommentList(String.valueOf(mLiveRoomModel.getId()), String.valueOf(0));
      }

      @Override
      public void onNoDataStatusAction(View v) {
        mCommentPresenter.getCommentList(String.valueOf(mLiveRoomModel.getId()), String.valueOf(0));
      }
    });
  }

  private void initData() {
    mCommentPresenter = new CommentPresenter(mCommentView);
    // The click listener is passed to the adapter, which is expected to attach it, with the row's
    // model as tag, to the row views.
    mCommentAdapter = new CommentAdapter(getContext(), mOnClickListener);

    // The comment adapter is wrapped for adverts, and the list shows the wrapper's
    // AdvertVisFuncAdapter, so list positions can differ from comment adapter positions.
    RecommendAdvertAdapter recommendAdvertAdapter = new RecommendAdvertAdapter(mCommentAdapter, getContext());
    mInfoStreamModel = new ContentAdvertInfoStreamModel(recommendAdvertAdapter, "直播推荐广告");
    AdvertVisFuncAdapter visAdapter = mInfoStreamModel.getAdvertVisFuncAdapter();
    visAdapter.setForceVisibleOnAxisZ(true);
    mCommentList.setAdapter(visAdapter);
    // The first page is requested with cursor "0", the same value the retry actions use.
    mCommentPresenter.getCommentList(String.valueOf(mLiveRoomModel.getId()), String.valueOf(0));

    loadAdvertData();
  }

  public void setUserCarModel(UserCarModel userCarModel) {
    mUserCarModel = userCarModel;
  }

  public void sendCommentMessage(int type, String content) {
    // Type 2 posts a top-level comment with reply id "0"; type 3 replies to mCommentModel. Other
    // types, or missing models, send nothing.
    if (type == 2) {
      if (mLiveRoomModel != null) {
        mCommentPresenter.sendCommentMessage(type, mLiveRoomModel.getId() + "", "0", content, "");
      }

    } else if (type == 3) {
      if (mLiveRoomModel != null && mCommentModel != null) {
        mCommentPresenter.sendCommentMessage(type, mLiveRoomModel.getId() + "", String.valueOf(mCommentModel.getId()), content, "");
      }
    }
  }

  /**
   * 加载广告信息
   */
  private void loadAdvertData() {
    // Builds the advert request from fixed values, client version, device id and current location,
    // then hands it to the info stream model.
    if (mInfoStreamModel != null) {
      HashMap<String, String> params = new HashMap<>();
      params.put("areaid", "3688");
      params.put("v", AHClientConfig.getInstance().getAhClientVersion());
      params.put("deviceid", SystemUtil.getDeviceId(PluginContext.getInstance().getContext()));
      params.put("city", "0");
      params.put("lng", LocationHelper.getInstance().getCurrentLongitude());
      params.put("lat", LocationHelper.getInstance().getCurrentLatitude());
      params.put("gps_city", LocationHelper.getInstance().getCurrentCityId(false));
      params.put("islistmodel", "1");
      mInfoStreamModel.loadSDKAdvert(params);
    }
  }

  private void saveCache(String type, String msg) {
    if (mCommentPresenter != null) {
      mCommentPresenter.saveMessageCache(type, msg);
    }
  }

  private LiveDetailActivity getLivingActivity() {
    // Returns null when the fragment is detached, the activity is finishing, or the host is not a
    // LiveDetailActivity; callers then skip their activity work.
    if (getActivity() != null && !getActivity().isFinishing()) {
      if (getActivity() instanceof LiveDetailActivity) {
        return (LiveDetailActivity) getActivity();
      }
    }
    return null;
  }

  public boolean isLandscape() {
    LiveDetailActivity activity = getLivingActivity();
    if (activity != null) {
      return activity.isLandscape();
    }
    return false;
  }
}
