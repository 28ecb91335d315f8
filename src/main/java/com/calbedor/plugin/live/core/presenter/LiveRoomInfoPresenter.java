/*
 * Presenter for a live-room screen. It reads the room id from a launch intent or from saved state,
 * then fetches room, simple-room, PK, vote, gift, outer-link, like-image, user-car and IM-token
 * data through servants it creates on first use, and reports each outcome to the LiveRoomInfoView.
 * The full room model delivered to requestRoomInfo is cached in mLiveRoomModel; most getters and
 * status checks read it and return defaults such as 0, "0", "" or false until it arrives. Two
 * Handlers bound to the constructing thread's Looper show or hide the outer link and drive
 * one-shot polling of simple room info and heartbeat uploads. Every network callback that touches
 * the view first checks mIsDestroy, so responses arriving after onDestroy are dropped.
 */
package com.calbedor.plugin.live.core.presenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.calbedor.business.permission.AHPermission;
import com.calbedor.business.permission.Permission;
import com.calbedor.commontools.android.HttpDownloader;
import com.calbedor.commontools.android.concurrent.AHThreadPoolExecutor;
import com.calbedor.framework.core.PluginContext;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.common.helper.PluginDataHelper;
import com.calbedor.mainlib.common.user.User;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.plugin.live.R;
import com.calbedor.plugin.live.core.BasePresenter;
import com.calbedor.plugin.live.core.view.LiveRoomInfoView;
import com.calbedor.plugin.live.entity.GiftListModel;
import com.calbedor.plugin.live.entity.HeartBeatModel;
import com.calbedor.plugin.live.entity.HistoryDBModel;
import com.calbedor.plugin.live.entity.HistoryLiveModel;
import com.calbedor.plugin.live.entity.IntervalModel;
import com.calbedor.plugin.live.entity.LikeImageModel;
import com.calbedor.plugin.live.entity.LiveRoomModel;
import com.calbedor.plugin.live.entity.LiveRoomStatus;
import com.calbedor.plugin.live.entity.LiveSimpleRoomModel;
import com.calbedor.plugin.live.entity.LiveSubVideoModel;
import com.calbedor.plugin.live.entity.NetModel;
import com.calbedor.plugin.live.entity.OuterLinkModel;
import com.calbedor.plugin.live.entity.PKInfoModel;
import com.calbedor.plugin.live.entity.PlayDataModel;
import com.calbedor.plugin.live.entity.UserCarListModel;
import com.calbedor.plugin.live.entity.UserCarModel;
import com.calbedor.plugin.live.entity.VoteInfoModel;
import com.calbedor.plugin.live.imlib.model.GetTokenModel;
import com.calbedor.plugin.live.imlib.servant.GetTokenServant;
import com.calbedor.plugin.live.servant.AddPKSubjectServant;
import com.calbedor.plugin.live.servant.AddVoteSubjectServant;
import com.calbedor.plugin.live.servant.GetLiveRoomServan;
import com.calbedor.plugin.live.servant.GetSimpleRoomServant;
import com.calbedor.plugin.live.servant.GiftListServant;
import com.calbedor.plugin.live.servant.LikeImagesServant;
import com.calbedor.plugin.live.servant.OuterLinkServant;
import com.calbedor.plugin.live.servant.PKInfoServant;
import com.calbedor.plugin.live.servant.UploadLiveInfoServant;
import com.calbedor.plugin.live.servant.UserCarServant;
import com.calbedor.plugin.live.servant.VoteInfoServant;
import com.calbedor.plugin.live.storage.cache.HistoryCache;
import com.calbedor.plugin.live.util.DiskUtil;
import com.calbedor.plugin.live.util.GsonUtil;
import com.calbedor.plugin.live.util.SchemeUtil;
import com.calbedor.plugin.live.util.StringUtil;
import com.calbedor.plugin.live.util.SystemUtil;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * Implements BasePresenter so the owning screen can call onDestroy. The context is used for string
 * resources, the storage permission check and outer-link launches through share; the view receives
 * every result. Because both Handler fields use the no-argument Handler constructor, the presenter
 * must be created on a thread with a Looper, normally the main thread.
 */
public class LiveRoomInfoPresenter implements BasePresenter {

    private String TAG = "LiveRoomInfoPresenter";
    private Context mContext;
    private LiveRoomInfoView mLiveRoomInfoView;

    /**
     * Set to true only in onDestroy and never cleared. Each request entry point and each
     * view-facing callback returns early once it is set, so no late network answer reaches a
     * torn-down view.
     */
    private boolean mIsDestroy = false;
    /**
     * Starts as "" and is replaced by parserScheme or onReadInstanceState. It can become null when
     * the intent extra is absent. Polling, heartbeats, the like-image directory and saved state
     * all read it.
     */
    private String mRoomId = "";
    /**
     * Source marker taken from the same URI or extras as the room id and returned as-is by
     * getSyndynamicfrom.
     */
    private String mSyndynamicfrom = "";
    private AddVoteSubjectServant mAddVoteSubjectServant;
    private VoteInfoServant mVoteInfoServant;
    private PKInfoServant mPKInfoServant;
    private AddPKSubjectServant mAddPKSubjectServant;
    /**
     * Currently selected sub-video of the room. Null means no sub-video is selected, in which case
     * isFullVideo returns true and getLiveSubVideoId returns "".
     */
    private LiveSubVideoModel mLiveSubVideoModel;
    private OuterLinkServant mOuterLinkServant;
    /**
     * Last outer-link result. Its link URL is read by startOuterLink, and the model is kept even
     * when the display window has not started or has already ended.
     */
    private OuterLinkModel mOuterLinkModel;
    private Timer mHideOuterLinkTimer;
    private GetSimpleRoomServant mGetSimpleRoomServant;
    private GetLiveRoomServan mGetLiveRoomServan;
    private LikeImagesServant mLikeImagesServant;
    private UserCarServant mUserCarServant;
    private UploadLiveInfoServant mUploadLiveInfoServant;
    /**
     * Holds the last simple-room response result, including null when the server returned no body.
     */
    private LiveSimpleRoomModel mLiveSimpleRoomModel;
    private LiveRoomModel mLiveRoomModel;
    private UserCarModel userCarModel;  //用于初始化车主等级等信息
    /**
     * Filled only by a successful PK fetch and never cleared on failure, so isPKed and isPKing
     * keep answering from the previous good result.
     */
    private PKInfoModel mPKInfoModel;

    // 图片下载
    private HttpDownloader mHttpDownloader;
    private HttpDownloader mPraiseImageHttpDownloader;
    /**
     * mTaskCount is the number of like images in the current batch and mCurrCount the number
     * finished, counting successes, failures and skipped entries. The view is told once the two
     * counts become equal.
     */
    private int mTaskCount = 0;
    private int mCurrCount = 0;

    /**
     * Batch handed to the view when every download has finished; entries that passed the path
     * check carry their localPath.
     */
    private List<LikeImageModel.ImgsBean> mLikeImgs;

    private GiftListServant mGiftListServant;
    private GetTokenServant mGetTokenServant;
    /**
     * Only stores references and starts no request. Callers must then call parserScheme or
     * onReadInstanceState so that mRoomId is set before anything that reads it.
     */
    public LiveRoomInfoPresenter(Context context, LiveRoomInfoView liveRoomInfoView) {
        mContext = context;
        this.mLiveRoomInfoView = liveRoomInfoView;
    }

    /**
     * What 0 shows the outer link and expects the local image path as a String in msg.obj; what 1
     * hides it. Any other what is ignored. The view is null-checked because messages may be
     * handled after the view reference changes, and onDestroy clears pending messages through
     * removeHandlerMessage.
     */
    private Handler mOuterLinkHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                String localPath = (String) msg.obj;
                if (mLiveRoomInfoView != null) {
                    mLiveRoomInfoView.showOuterLink(localPath);
                }
            } else if (msg.what == 1) {
                if (mLiveRoomInfoView != null) {
                    mLiveRoomInfoView.hideOuterLink();
                }
            }

        }
    };

    /**
     * 解析协议
     *
     * @param intent
     */
    public void parserScheme(Intent intent) {
        if (mIsDestroy) {
            return;
        }

        if (intent != null) {
            String roomid = "";
            int publishStatus = -1;
            String videoCover = "";
            String videoPath = "";
            String syndynamicfrom = "";
            if (intent != null) {
                Uri uri = intent.getData();
                if (uri != null && uri.getHost() != null) {
                    if (uri.getQueryParameter("roomid") != null) {
                        roomid = uri.getQueryParameter("roomid");
                    }
                    if (uri.getQueryParameter("syndynamicfrom") != null) {
                        syndynamicfrom = uri.getQueryParameter("syndynamicfrom");
                    }
                } else {
                    roomid = intent.getStringExtra("roomid");
                    syndynamicfrom = intent.getStringExtra("syndynamicfrom");
                }
            }

            // Stored unconditionally, including "" or null, so a failed parse also overwrites an
            // earlier room id.
            mRoomId = roomid;
            mSyndynamicfrom = syndynamicfrom;

            if (publishStatus != -1 &&
                    !TextUtils.isEmpty(roomid) &&
                    !TextUtils.isEmpty(videoCover) &&
                    !TextUtils.isEmpty(videoPath)) {
                PlayDataModel playDataModel = new PlayDataModel();
                playDataModel.setRoomId(Integer.parseInt(roomid));
                playDataModel.setVideoCover(videoCover);
                playDataModel.setVideoPath(videoPath);
                playDataModel.setPublishStatus(publishStatus);
                mLiveRoomInfoView.parserSchemeSuccess(playDataModel);
            } else if (!TextUtils.isEmpty(roomid)) {
                mLiveRoomInfoView.parserSchemeSuccess(null);
            } else {
                mLiveRoomInfoView.parserSchemeFail();
            }
        }

    }

    /**
     * 设置房间Model
     *
     * @param liveRoomModel
     */
    public void setLiveRoomModel(LiveRoomModel liveRoomModel) {
        mLiveRoomModel = liveRoomModel;
        mLiveSubVideoModel = null;
    }

    /**
     * 分p设置
     *
     * @param position
     */
    public void setLiveSubVideoModel(int position) {
        LiveRoomModel liveRoomModel = getLiveRoomModel();
        if (liveRoomModel != null &&
                liveRoomModel.getLive_sub_videos() != null &&
                liveRoomModel.getLive_sub_videos().size() > position) {
            mLiveSubVideoModel = liveRoomModel.getLive_sub_videos().get(position);
        } else {
            mLiveSubVideoModel = null;
        }
    }

    /**
     * 上传PK数据
     *
     * @param pkId
     * @param optionIds
     */
    public void requestAddPKData(int pkId, int optionIds) {
        if (mAddPKSubjectServant == null) {
            mAddPKSubjectServant = new AddPKSubjectServant();
        }
        mAddPKSubjectServant.addPKData(pkId, optionIds, new ResponseListener<NetModel<Integer>>() {
            @Override
            public void onReceiveData(NetModel<Integer> integerNetModel, EDataFrom eDataFrom, Object o) {
                if (mIsDestroy) {
                    return;
                }
                // The return code is checked before the result, so a reply with code 0 is needed
                // before any of the specific result messages can appear.
                if (integerNetModel == null || integerNetModel.getReturnCode() != 0) {
                    mLiveRoomInfoView.onRequestAddPKDataFail("投票失败");
                } else {
                    if (integerNetModel.getResult() == 1) {
                        mLiveRoomInfoView.onRequestAddPKDataSuccess();
                    } else if (integerNetModel.getResult() == -1) {
                        mLiveRoomInfoView.onRequestAddPKDataFail("验证用户失败");
                    } else if (integerNetModel.getResult() == -2) {
                        mLiveRoomInfoView.onRequestAddPKDataFail("验证用户失败");
                    } else if (integerNetModel.getResult() == -3) {
                        mLiveRoomInfoView.onRequestAddPKDataFail("重复投票");
                    } else if (integerNetModel.getResult() == -4) {
                        mLiveRoomInfoView.onRequestAddPKDataFail("投票已结束");
                    } else if (integerNetModel.getResult() == -5) {
                        mLiveRoomInfoView.onRequestAddPKDataFail("验证用户失败");
                    } else {
                        mLiveRoomInfoView.onRequestAddPKDataFail("投票失败");
                    }
                }
            }

            @Override
            public void onFailure(AHError ahError, Object o) {
                super.onFailure(ahError, o);
                if (mIsDestroy) {
                    return;
                }
                mLiveRoomInfoView.onRequestAddPKDataFail("投票失败");
            }
        });
    }

    /**
     * 上传投票答案
     *
     * @param voteId
     * @param optionIds
     */
    public void requestAddVoteData(int voteId, ArrayList optionIds) {
        if (mAddVoteSubjectServant == null) {
            mAddVoteSubjectServant = new AddVoteSubjectServant();
        }
        mAddVoteSubjectServant.addVoteData(voteId, optionIds, new ResponseListener<NetModel<Integer>>() {
            @Override
            public void onReceiveData(NetModel<Integer> integerNetModel, EDataFrom eDataFrom, Object o) {
                if (mIsDestroy) {
                    return;
                }
                if (integerNetModel == null || integerNetModel.getReturnCode() != 0) {
                    mLiveRoomInfoView.onRequestAddVoteDataFail("投票失败");
                } else {
                    if (integerNetModel.getResult() == 1) {
                        mLiveRoomInfoView.onRequestAddVoteDataSuccess();
                    } else if (integerNetModel.getResult() == -1) {
                        mLiveRoomInfoView.onRequestAddVoteDataFail("验证用户失败");
                    } else if (integerNetModel.getResult() == -2) {
                        mLiveRoomInfoView.onRequestAddVoteDataFail("验证用户失败");
                    } else if (integerNetModel.getResult() == -3) {
                        mLiveRoomInfoView.onRequestAddVoteDataFail("重复投票");
                    } else if (integerNetModel.getResult() == -4) {
                        mLiveRoomInfoView.onRequestAddVoteDataFail("投票已结束");
                    } else if (integerNetModel.getResult() == -5) {
                        mLiveRoomInfoView.onRequestAddVoteDataFail("验证用户失败");
                    } else {
                        mLiveRoomInfoView.onRequestAddVoteDataFail("投票失败");
                    }
                }
            }

            @Override
            public void onFailure(AHError ahError, Object o) {
                super.onFailure(ahError, o);
                if (mIsDestroy) {
                    return;
                }
                mLiveRoomInfoView.onRequestAddVoteDataFail("投票失败");
            }
        });
    }

    /**
     * 获取PK数据
     *
     * @param liveRoomModel
     */
    public void requestPKData(LiveRoomModel liveRoomModel) {
        if (liveRoomModel == null || liveRoomModel.getPkId() == 0) {
            return;
        }

        if (mPKInfoServant == null) {
            mPKInfoServant = new PKInfoServant();
        }
        mPKInfoServant.getPKData(liveRoomModel.getPkId(), new ResponseListener<NetModel<PKInfoModel>>() {
            @Override
            public void onReceiveData(NetModel<PKInfoModel> pkInfoModelNetModel, EDataFrom eDataFrom, Object o) {
                if (mIsDestroy) {
                    return;
                }
                // A bad return code or a null result is ignored silently: unlike onFailure, the
                // view gets no call and mPKInfoModel keeps its old value.
                if (pkInfoModelNetModel == null ||
                        pkInfoModelNetModel.getReturnCode() != 0 ||
                        pkInfoModelNetModel.getResult() == null) {
                    return;
                }
                PKInfoModel data = pkInfoModelNetModel.getResult();
                if (data != null) {
                    mPKInfoModel = data;
                    mLiveRoomInfoView.onRequestPKInfoSuccess(data);
                }
            }


            @Override
            public void onFailure(AHError ahError, Object o) {
                super.onFailure(ahError, o);
                if (mIsDestroy) {
                    return;
                }
                mLiveRoomInfoView.onRequestPKInfoFail("");
            }
        });
    }

    /**
     * 获取投票数据
     *
     * @param liveRoomModel
     */
    public void requestVoteData(LiveRoomModel liveRoomModel) {
        if (liveRoomModel == null || liveRoomModel.getVoteId() == 0) {
            return;
        }

        if (mVoteInfoServant == null) {
            mVoteInfoServant = new VoteInfoServant();
        }
        mVoteInfoServant.getVoteData(liveRoomModel.getVoteId(), new ResponseListener<NetModel<VoteInfoModel>>() {
            @Override
            public void onReceiveData(NetModel<VoteInfoModel> voteInfoModelNetModel, EDataFrom eDataFrom, Object o) {
                if (mIsDestroy) {
                    return;
                }
                if (voteInfoModelNetModel == null ||
                        voteInfoModelNetModel.getReturnCode() != 0 ||
                        voteInfoModelNetModel.getResult() == null) {
                    return;
                }
                VoteInfoModel data = voteInfoModelNetModel.getResult();
                if (data != null) {
                    mLiveRoomInfoView.onRequestVoteInfoSuccess(data);
                }
            }

            @Override
            public void onFailure(AHError ahError, Object o) {
                super.onFailure(ahError, o);
                if (mIsDestroy) {
                    return;
                }
                mLiveRoomInfoView.onRequestVoteInfoFail("");
            }
        });
    }

    /**
     * 获取外链数据
     *
     * @param liveRoomModel
     */
    public void requestOuterLinkData(LiveRoomModel liveRoomModel) {
        if (liveRoomModel == null ||
                !(liveRoomModel.isNoStartStatus() ||
                        liveRoomModel.isPreviewStatus() ||
                        liveRoomModel.isLivingStatus() ||
                        liveRoomModel.isPauseStatus())) {
            return;
        }

        if (mOuterLinkServant == null) {
            mOuterLinkServant = new OuterLinkServant();
        }
        mOuterLinkServant.getOuterLink(String.valueOf(liveRoomModel.getId()), new ResponseListener<NetModel<OuterLinkModel>>() {
            @Override
            public void onReceiveData(NetModel<OuterLinkModel> outerLinkModelNetModel, EDataFrom eDataFrom, Object o) {
                if (mIsDestroy) {
                    return;
                }
                // An unsuccessful or missing reply goes through setOuterLinkData(null), which
                // clears mOuterLinkModel and hides the link, so startOuterLink then does nothing.
                if (outerLinkModelNetModel == null ||
                        !outerLinkModelNetModel.isSuccess()) {
                    setOuterLinkData(null);
                    return;
                }
                OuterLinkModel model = outerLinkModelNetModel.getResult();
                setOuterLinkData(model);
            }

            @Override
            public void onFailure(AHError ahError, Object o) {
                super.onFailure(ahError, o);
                if (mIsDestroy) {
                    return;
                }
                setOuterLinkData(null);
            }
        });
    }

    /**
     * Caches the model and shows its image only inside its time window. Both times are compared
     * with System.currentTimeMillis() as epoch milliseconds. For example, start "1000", end "5000"
     * and a current time of 3000 show the image URL; a current time of 6000 falls through and
     * hides it. The model is stored first, so it stays cached even when hidden.
     */
    private void setOuterLinkData(OuterLinkModel outerLinkData) {
        mOuterLinkModel = outerLinkData;
        if (outerLinkData != null) {
            String beginTimeStr = outerLinkData.getLinkstarttime();
            String endTimeStr = outerLinkData.getLinkendtime();
            long curr = System.currentTimeMillis();
            // Both strings must hold decimal numbers, because Long.valueOf throws
            // NumberFormatException for other text. The image URL itself, not a downloaded file,
            // is given to showOuterLink.
            if (!TextUtils.isEmpty(beginTimeStr) && !TextUtils.isEmpty(endTimeStr) &&
                    (Long.valueOf(beginTimeStr) < curr) &&
                    (curr < Long.valueOf(endTimeStr)) &&
                    !TextUtils.isEmpty(outerLinkData.getLinkimg())) {
                String localPath = outerLinkData.getLinkimg();
                if (mLiveRoomInfoView != null) {
                    mLiveRoomInfoView.showOuterLink(outerLinkData.getLinkimg());
                }
                return;
            }
        }
        // Reached for a null model, a missing time, a time outside the window or an empty image
        // URL; each of these hides the link.
        if (mLiveRoomInfoView != null) {
            mLiveRoomInfoView.hideOuterLink();
        }
    }

    /**
     * 启动外链跳转
     *
     * @param context
     */
    public void startOuterLink(Context context) {
        if (mOuterLinkModel == null || context == null) {
            return;
        }
        String outerLink = mOuterLinkModel.getLinkurl();
        if (TextUtils.isEmpty(outerLink)) {
            return;
        }
        if (outerLink.startsWith("autohome://")) {
            SchemeUtil.invokeSchemeActivity(context, outerLink);
        } else {
            SchemeUtil.invokeCommonBrowser(context, outerLink, "", "");
        }
    }

    /**
     * 请求礼物列表
     */
    public void requestGiftListData() {
        if (mIsDestroy) {
            return;
        }
        if (mGiftListServant == null) {
            mGiftListServant = new GiftListServant();
        }
        mGiftListServant.getGiftList(new ResponseListener<NetModel<GiftListModel>>() {
            @Override
            public void onReceiveData(NetModel<GiftListModel> giftListModelNetModel, EDataFrom eDataFrom, Object o) {
                if (mIsDestroy) {
                    return;
                }
                if (giftListModelNetModel == null || !giftListModelNetModel.isSuccess()) {
                    if (mLiveRoomInfoView != null) {
                        mLiveRoomInfoView.onRequestGiftListFail("礼物列表加载失败");
                    }
                } else {
                    GiftListModel giftListModel = giftListModelNetModel.getResult();
                    if (mLiveRoomInfoView != null) {
                        mLiveRoomInfoView.onRequestGiftListSuccess(giftListModel);
                    }
                }
            }

            @Override
            public void onFailure(AHError ahError, Object o) {
                super.onFailure(ahError, o);
                if (mIsDestroy) {
                    return;
                }
                if (mLiveRoomInfoView != null) {
                    mLiveRoomInfoView.onRequestGiftListFail("礼物列表加载失败");
                }
            }
        });
    }

    /**
     * 请求房间信息
     */
    public void requestRoomInfo(String roomid) {
        if (mIsDestroy) {
            return;
        }
        // An empty id fails at once with an empty message and returns before the like-image
        // request, so neither request is made.
        if (TextUtils.isEmpty(roomid)) {
            mLiveRoomInfoView.onRequestRoomInfoFail("");
            return;
        }

        // The servant is built once and re-targeted with setRoomId on later calls;
        // cancelAllRequest drops it, so the next call builds it again.
        if (mGetLiveRoomServan == null) {
            mGetLiveRoomServan = new GetLiveRoomServan(roomid);
        } else {
            mGetLiveRoomServan.setRoomId(roomid);
        }

        mGetLiveRoomServan.getRoomInfo(new ResponseListener<NetModel<LiveRoomModel>>() {
            @Override
            public void onReceiveData(NetModel<LiveRoomModel> liveRoomModelNetModel, EDataFrom eDataFrom, Object o) {
                if (mIsDestroy) {
                    return;
                }
                if (liveRoomModelNetModel.isSuccess()) {
                    LiveRoomModel liveRoomModel = liveRoomModelNetModel.getResult();
                    if (liveRoomModel == null) {
                        if (mLiveRoomInfoView != null) {
                            mLiveRoomInfoView.onRequestRoomInfoFail("房间信息获取失败");
                        }
                    } else {
                        //添加历史观看记录
                        addHistory(liveRoomModel);

                        // The model is cached before onRequestRoomInfoSuccess so that getters
                        // called from inside that callback already see the new room. This also
                        // clears any sub-video selection.
                        LiveRoomInfoPresenter.this.setLiveRoomModel(liveRoomModel);
                        if (mLiveRoomInfoView != null) {
                            // This check runs before the success callback, so the view shows the
                            // ticket message and the logout URI is queried before it handles the
                            // room.
                            if (UserHelper.isLogin() && liveRoomModel.getCheck_ucticket_return_code() == 121) {
                                mLiveRoomInfoView.showUcTiketInvalidMessage();
                                //票据失效，退出登录
                                PluginDataHelper.getData(Uri.parse("content://com.calbedor.main.me.data.user/userlogout"));
                            }
                            mLiveRoomInfoView.onRequestRoomInfoSuccess(liveRoomModel);
                            // The car request is made only after a successful room load, and
                            // getUserCar returns at once for logged-out users.
                            getUserCar();

                        }
                    }
                } else {
                    if (mLiveRoomInfoView != null) {
                        mLiveRoomInfoView.onRequestRoomInfoFail(liveRoomModelNetModel.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(AHError ahError, Object o) {
                if (mIsDestroy) {
                    return;
                }
                if (mLiveRoomInfoView != null) {
                    // A null error gives an empty message rather than a crash.
                    mLiveRoomInfoView.onRequestRoomInfoFail(ahError != null ? ahError.errorMsg : "");
                }
            }
        });

        // 获取点赞图片
        loadPraiseImage(roomid);
    }

    /**
     * 请求简单房间信息
     */
    public void requestSimpleRoomInfo() {
        String roomid = getRoomId();
        requestSimpleRoomInfo(roomid);
    }

    /**
     * 请求简单房间信息
     *
     * @param roomid
     */
    public void requestSimpleRoomInfo(String roomid) {
        if (mIsDestroy) {
            return;
        }
        if (TextUtils.isEmpty(roomid)) {
            mLiveRoomInfoView.onRequestSimpleRoomInfoFail("房间号为空");
            return;
        }

        if (mGetSimpleRoomServant == null) {
            mGetSimpleRoomServant = new GetSimpleRoomServant(roomid);
        } else {
            mGetSimpleRoomServant.setRoomId(roomid);
        }

        mGetSimpleRoomServant.getRoomInfo(new ResponseListener<NetModel<LiveSimpleRoomModel>>() {
            @Override
            public void onReceiveData(NetModel<LiveSimpleRoomModel> liveRoomModelNetModel, EDataFrom eDataFrom, Object o) {
                if (mIsDestroy) {
                    return;
                }
                if (liveRoomModelNetModel != null && liveRoomModelNetModel.isSuccess()) {
                    // The result is stored before the null check, so a successful reply with no
                    // body sets mLiveSimpleRoomModel to null.
                    mLiveSimpleRoomModel = liveRoomModelNetModel.getResult();
                    if (mLiveSimpleRoomModel != null) {
                        if (mLiveRoomInfoView != null) {
                            mLiveRoomInfoView.onRequestSimpleRoomInfoSuccess(mLiveSimpleRoomModel);
                        }
                    } else {
                        if (mLiveRoomInfoView != null) {
                            mLiveRoomInfoView.onRequestSimpleRoomInfoFail("房间信息为空");
                        }
                    }
                } else {
                    if (mLiveRoomInfoView != null) {
                        mLiveRoomInfoView.onRequestSimpleRoomInfoFail("房间信息为空");
                    }
                }
            }

            @Override
            public void onFailure(AHError ahError, Object o) {
                super.onFailure(ahError, o);
                if (mIsDestroy) {
                    return;
                }
                if (mLiveRoomInfoView != null) {
                    mLiveRoomInfoView.onRequestSimpleRoomInfoFail(ahError.errorMsg);
                }
            }
        });
    }

    /**
     * 请求上传直播信息
     */
    public void requestUploadLiveInfo() {
        if (mIsDestroy) {
            return;
        }
        String userid = "";
        // Logged-out users send an empty user id rather than skipping the heartbeat.
        if (UserHelper.isLogin()) {
            userid = String.valueOf(UserHelper.getUser().getUserId());
        }
        HeartBeatModel heartBeatModel = new HeartBeatModel();
        heartBeatModel.setRoom_id(getRoomId());
        heartBeatModel.setCurrent_route_name(getCurrentRouteName());
        heartBeatModel.setUser_id(userid);
        // The device id is read through the plugin framework's context, not through mContext.
        String imei = SystemUtil.getDeviceId(PluginContext.getInstance().getContext());
        heartBeatModel.setImei(imei);
        heartBeatModel.setPlatform("live.app.android");
        requestUploadLiveInfo(heartBeatModel);
    }

    /**
     * 请求上传直播信息
     * heartBeatModel
     */
    public void requestUploadLiveInfo(HeartBeatModel heartBeatModel) {
        if (mIsDestroy) {
            return;
        }

        if (mUploadLiveInfoServant == null) {
            mUploadLiveInfoServant = new UploadLiveInfoServant();
        }
        mUploadLiveInfoServant.upload(heartBeatModel, new ResponseListener<NetModel<IntervalModel>>() {
            @Override
            public void onReceiveData(NetModel<IntervalModel> pIntervalModelNetModel, EDataFrom eDataFrom, Object o) {
                if (mIsDestroy) {
                    return;
                }

                if (pIntervalModelNetModel != null
                        && pIntervalModelNetModel.getReturnCode() == 0
                        && pIntervalModelNetModel.getResult() != null) {
                    if (mLiveRoomInfoView != null) {
                        mLiveRoomInfoView.onRequestUploadLiveInfoSuccess(pIntervalModelNetModel.getResult().getInterval());
                    }
                } else {
                    if (mLiveRoomInfoView != null) {
                        mLiveRoomInfoView.onRequestUploadLiveInfoFail("上传失败");
                    }
                }
            }

            @Override
            public void onFailure(AHError ahError, Object o) {
                super.onFailure(ahError, o);
                if (mIsDestroy) {
                    return;
                }

                if (mLiveRoomInfoView != null) {
                    mLiveRoomInfoView.onRequestUploadLiveInfoFail(ahError.errorMsg);
                }
            }
        });
    }

    /**
     * 请求IM的Token
     */
    public void requestGetToken() {
        if (mIsDestroy) {
            return;
        }
        if (mGetTokenServant == null) {
            mGetTokenServant = new GetTokenServant();
        }
        if (UserHelper.isLogin()) {
            User user = UserHelper.getUser();
            if (user != null) {
                mGetTokenServant.getToken("apptest", user.getUserId(), new ResponseListener<GetTokenModel>() {
                    @Override
                    public void onReceiveData(GetTokenModel getTokenModel, EDataFrom eDataFrom, Object o) {
                        if (mIsDestroy) {
                            return;
                        }
                        // The view is notified only when the return code is 0 and the token is
                        // non-empty. Every other outcome, including transport failure below, gives
                        // no callback at all.
                        if (getTokenModel != null &&
                                getTokenModel.getReturncode() == 0 &&
                                getTokenModel.getResult() != null) {
                            GetTokenModel.ResultBean resultBean = getTokenModel.getResult();
                            if (resultBean != null && !TextUtils.isEmpty(resultBean.getToken())) {
                                if (mLiveRoomInfoView != null) {
                                    mLiveRoomInfoView.onRequestIMTokenSuccess(resultBean.getToken());
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(AHError ahError, Object o) {
                        super.onFailure(ahError, o);

                    }
                });
            }
        }
    }

    /**
     * 获取当前直播间关联的车系ID
     *
     * @return
     */
    public int getSeriesId() {
        int series_id = 0;
        LiveRoomModel liveRoomModel = getLiveRoomModel();
        if (liveRoomModel != null &&
                liveRoomModel.getRelation_cars() != null &&
                !liveRoomModel.getRelation_cars().isEmpty()) {
            series_id = liveRoomModel.getRelation_cars().get(0).getSeries_id();
        }
        return series_id;
    }

    /**
     * 获取流状态
     *
     * @return
     */
    public String getStreamStatus() {
        String status = "";
        LiveRoomModel liveRoomModel = getLiveRoomModel();
        if (liveRoomModel == null) {
            return status;
        }
        LiveRoomStatus liveRoomStatus = liveRoomModel.getLiveRoomStatus();
        if (liveRoomStatus == LiveRoomStatus.STATUS_PREVIEW) {
            status = "not_start";
        } else if (liveRoomStatus == LiveRoomStatus.STATUS_NOSTART) {
            status = "not_start";
        } else if (liveRoomStatus == LiveRoomStatus.STATUS_LIVING) {
            status = "streaming";
        } else if (liveRoomStatus == LiveRoomStatus.STATUS_PAUSE) {
            status = "pause";
        } else if (liveRoomStatus == LiveRoomStatus.STATUS_OVER) {
            status = "stopped";
        } else if (liveRoomStatus == LiveRoomStatus.STATUS_REPLAY) {
            status = "vod_done";
        }
        return status;
    }

    /**
     * 分享操作
     */
    public void share() {
        if (mLiveRoomModel == null || mContext == null) {
            return;
        }

        String shareThumbImg = mLiveRoomModel.getLive_share_pic();
        // The thumbnail falls back from the dedicated share picture, to the cover rewritten to a
        // sized variant, and finally to a fixed default image URL when the cover is also empty.
        if (TextUtils.isEmpty(shareThumbImg)) {
            String cover = mLiveRoomModel.getCover();
            if (TextUtils.isEmpty(cover)) {
                shareThumbImg = "http://www3.m.autoimg.cn/newsdfs/g15/M05/6F/75/600x600_1_q30_autohomecar__wKjByFf7CBWAUDxjAAZ13IJCkVo975.jpg";
            } else {
                // Every occurrence of the cover's "/autohomecar" path segment gets the size prefix
                // inserted before it. A cover path without that segment is used unchanged.
                shareThumbImg = cover.replace("/autohomecar", "/600x600_1_q30_autohomecar");
            }
        }
        LogUtil.d(TAG, "分享logo url:" + shareThumbImg);

        String shareTitle = mLiveRoomModel.getLive_share_info();
        // A server-supplied share text wins. Otherwise not-started and preview rooms use the
        // not-started template with the title, and every other status chooses a template by view
        // count.
        if (TextUtils.isEmpty(shareTitle)) {
            if (mLiveRoomModel.isNoStartStatus() || mLiveRoomModel.isPreviewStatus()) {
                shareTitle = mContext.getString(R.string.share_title_nostart, mLiveRoomModel.getTitle());
            } else if (mLiveRoomModel.isLivingStatus() || mLiveRoomModel.isPauseStatus()) {
                int viewcount = mLiveRoomModel.getView_count();
                // Below 9999 views the not-started template is used. From 9999 up, the count is
                // shown in units of ten thousand with at most one decimal: 123456 becomes 12.3456
                // and formats as "12.3", and exactly 9999 gives 0.9999, which formats as "1".
                if (viewcount < 9999) {
                    shareTitle = mContext.getString(R.string.share_title_nostart, mLiveRoomModel.getTitle());
                } else {
                    DecimalFormat df = new DecimalFormat("#.#");
                    shareTitle = mContext.getString(R.string.share_title_living, df.format(viewcount / 10000.0F), mLiveRoomModel.getTitle());
                }
            } else {
                int viewcount = mLiveRoomModel.getView_count();
                if (viewcount < 9999) {
                    shareTitle = mContext.getString(R.string.share_title_nostart, mLiveRoomModel.getTitle());
                } else {
                    DecimalFormat df = new DecimalFormat("#.#");
                    shareTitle = mContext.getString(R.string.share_title_living, df.format(viewcount / 10000.0F), mLiveRoomModel.getTitle());
                }
            }
        }

        String shareDesc = mLiveRoomModel.getDescription();
        // The content URL is built from the numeric room id in the model, not from mRoomId.
        String shareContentUrl = String.format("http://live.m.calbedor.com.cn/live/%1$d", mLiveRoomModel.getId());

        // The intent parameters reuse the computed title and description. The type value and the
        // footer text are fixed.
        String type = "11";
        String objid = String.valueOf(mLiveRoomModel.getId());
        String title = shareTitle;
        String coverimg = mLiveRoomModel.getCover();
        String jumpurl = shareContentUrl;
        String schemeurl = SchemeUtil.getLiveScheme(String.valueOf(mLiveRoomModel.getId()));
        String subtitle1 = mLiveRoomModel.getDescription();
        String subtitle2 = "";
        String footertext = "点击查看直播详情";

        // Each value is Base64-encoded from its bytes in the platform default charset, and any
        // empty value is sent as an empty parameter. A null description also counts as empty
        // because TextUtils.isEmpty accepts null. The attr parameter is always sent with no value.
        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append("type="
                + (TextUtils.isEmpty(type) ? "" : new String(
                com.calbedor.mainlib.common.util.Base64.encode(type.getBytes()))));
        sBuilder.append("&objid="
                + (TextUtils.isEmpty(objid) ? "" : new String(
                com.calbedor.mainlib.common.util.Base64.encode(objid.getBytes()))));
        sBuilder.append("&title="
                + (TextUtils.isEmpty(title) ? "" : new String(
                com.calbedor.mainlib.common.util.Base64.encode(title.getBytes()))));
        sBuilder.append("&subtitle1="
                + (TextUtils.isEmpty(subtitle1) ? "" : new String(
                com.calbedor.mainlib.common.util.Base64.encode(subtitle1.getBytes()))));
        sBuilder.append("&subtitle2="
                + (TextUtils.isEmpty(subtitle2) ? "" : new String(
                com.calbedor.mainlib.common.util.Base64.encode(subtitle2.getBytes()))));
        sBuilder.append("&coverimg="
                + (TextUtils.isEmpty(coverimg) ? "" : new String(
                com.calbedor.mainlib.common.util.Base64.encode(coverimg.getBytes()))));
        sBuilder.append("&jumpurl="
                + (TextUtils.isEmpty(jumpurl) ? "" : new String(
                com.calbedor.mainlib.common.util.Base64.encode(jumpurl.getBytes()))));
        sBuilder.append("&schemeurl="
                + (TextUtils.isEmpty(schemeurl) ? "" : new String(
                com.calbedor.mainlib.common.util.Base64.encode(schemeurl.getBytes()))));
        sBuilder.append("&footertext="
                + (TextUtils.isEmpty(footertext) ? "" : new String(
                com.calbedor.mainlib.common.util.Base64.encode(footertext.getBytes()))));
        sBuilder.append("&attr=");

        String shareIntentUrl = sBuilder.toString();
        // The plain title, description and content URL go to the view alongside the encoded query
        // string, so the same title appears both plain and encoded.
        mLiveRoomInfoView.share(shareTitle, shareDesc, shareContentUrl, shareIntentUrl, shareThumbImg);
    }

    /**
     * 获取用户ID
     *
     * @return
     */
    public String getUserId() {
        return String.valueOf(UmsAnalytics.getUserId());
    }

    /**
     * 获取房间Roomid
     *
     * @return
     */
    public String getRoomId() {
        return mRoomId;
    }

    /**
     * 获取房间ID
     *
     * @return
     */
    public int getId() {
        int id = 0;
        LiveRoomModel liveRoomModel = getLiveRoomModel();
        if (liveRoomModel != null) {
            id = liveRoomModel.getId();
        }
        return id;
    }

    /**
     * 获取起源页
     *
     * @return
     */
    public String getSyndynamicfrom() {
        return mSyndynamicfrom;
    }

    /**
     * 获取礼物状态
     *
     * @return
     */
    public int getLiveGiftState() {
        int live_gift_state = 0;
        LiveRoomModel liveRoomModel = getLiveRoomModel();
        if (liveRoomModel != null) {
            live_gift_state = liveRoomModel.getLive_gift_state();
        }
        return live_gift_state;
    }

    /**
     * 获取PKid
     *
     * @return
     */
    public int getPKId() {
        int pkId = 0;
        LiveRoomModel liveRoomModel = getLiveRoomModel();
        if (liveRoomModel != null) {
            pkId = liveRoomModel.getPkId();
        }
        return pkId;
    }

    /**
     * 获取VoteId
     *
     * @return
     */
    public int getVoteId() {
        int voteId = 0;
        LiveRoomModel liveRoomModel = getLiveRoomModel();
        if (liveRoomModel != null) {
            voteId = liveRoomModel.getVoteId();
        }
        return voteId;
    }

    /**
     * 获取主播参数
     *
     * @return
     */
    public String getUid() {
        String uid = "0";
        LiveRoomModel liveRoomModel = getLiveRoomModel();
        if (liveRoomModel != null) {
            uid = String.valueOf(liveRoomModel.getUid());
        }
        return uid;
    }

    /**
     * 获取主播ID
     *
     * @return
     */
    public String getAnchorId() {
        String anchor_id = "0";
        LiveRoomModel liveRoomModel = getLiveRoomModel();
        if (liveRoomModel != null) {
            anchor_id = String.valueOf(liveRoomModel.getAnchor_id());
        }
        return anchor_id;
    }

    public int getAnchorIdForInt() {
        int anchor_id = 0;
        LiveRoomModel liveRoomModel = getLiveRoomModel();
        if (liveRoomModel != null) {
            anchor_id = liveRoomModel.getAnchor_id();
        }
        return anchor_id;
    }

    /**
     * 获取直播端
     *
     * @return
     */
    public String getLiveSectorId() {
        String live_sector_id = "0";
        LiveRoomModel liveRoomModel = getLiveRoomModel();
        if (liveRoomModel != null) {
            live_sector_id = String.valueOf(liveRoomModel.getLive_sector_id());
        }
        return live_sector_id;
    }

    /**
     * 获取房间Model
     *
     * @return
     */
    public LiveRoomModel getLiveRoomModel() {
        return mLiveRoomModel;
    }

    /**
     * 获取观看人数
     *
     * @return
     */
    public int getViewCount() {
        int viewcount = 0;
        if (mLiveRoomModel != null) {
            viewcount = mLiveRoomModel.getView_count();
        }
        return viewcount;
    }

    /**
     * 格式化观看人数
     *
     * @return
     */
    public String getViewCountFormat() {
        String viewcountformat = "";
        if (mLiveRoomModel != null) {
            viewcountformat = mLiveRoomModel.getViewCountFormat();
        }
        return viewcountformat;
    }


    /**
     * 获取当前的播放线路名称
     */
    private String getCurrentRouteName() {
        String currentRouteName = "qiniu";
        if (mLiveRoomModel != null) {
            currentRouteName = mLiveRoomModel.getCurrentRouteName();
        }
        return currentRouteName;
    }

    /**
     * 设置新数据
     *
     * @param pLiveSimpleRoomModel
     */
    public void setSyncLiveRoomInfo(LiveSimpleRoomModel pLiveSimpleRoomModel) {
        if (pLiveSimpleRoomModel != null) {
            setNewViewCount(pLiveSimpleRoomModel.getView_count());
            setNewLiveRoomStatus(pLiveSimpleRoomModel.getLiveRoomStatus());
        }
    }

    /**
     * 设置新的观看人数
     *
     * @param viewcount
     */
    public void setNewViewCount(int viewcount) {
        if (mLiveRoomModel != null) {
            mLiveRoomModel.setView_count(viewcount);
        }
    }

    /**
     * 设置新的房间状态
     *
     * @param newLiveRoomStatus
     */
    public void setNewLiveRoomStatus(LiveRoomStatus newLiveRoomStatus) {
        if (mLiveRoomModel != null) {
            if ((newLiveRoomStatus == LiveRoomStatus.STATUS_NOSTART) && mLiveRoomModel.isPreviewStatus()) {
                mLiveRoomModel.setLiveRoomStatus(LiveRoomStatus.STATUS_PREVIEW);
            } else {
                mLiveRoomModel.setLiveRoomStatus(newLiveRoomStatus);
            }
        }
    }

    /**
     * 设置点赞数量
     *
     * @param applause_count
     */
    public void setApplauseCount(int applause_count) {
        if (mLiveRoomModel != null) {
            mLiveRoomModel.setApplause_count(applause_count);
        }
    }

    public int getApplauseCount() {
        int applause_count = 0;
        if (mLiveRoomModel != null) {
            applause_count = mLiveRoomModel.getApplause_count();
        }
        return applause_count;
    }

    /**
     * 点播id
     *
     * @return
     */
    public String getLiveSubVideoId() {
        return mLiveSubVideoModel != null ? mLiveSubVideoModel.getVideo_id() : "";
    }

    /**
     * Chat is shown only for publish_status 0, 1 or 3. Any other value, or a missing model, hides
     * it.
     */
    public boolean isShowChatView() {
        boolean isShowChatView = false;
        if (mLiveRoomModel != null) {
            int status = mLiveRoomModel.getPublish_status();

            switch (status) {
                case 0:
                case 1:
                case 3:
                    isShowChatView = true;
                    break;
                default:
                    break;
            }
        }
        return isShowChatView;
    }

    /**
     * 是否已PK
     *
     * @return
     */
    public boolean isPKed() {
        return mPKInfoModel != null && mPKInfoModel.getPkInfo() != null && mPKInfoModel.getPkInfo().isIsPked();
    }

    /**
     * 是否正在PK
     *
     * @return
     */
    public boolean isPKing() {
        return mPKInfoModel != null && mPKInfoModel.getPkInfo() != null && mPKInfoModel.getPkInfo().getStatus() == 1;
    }

    /**
     * 是否开启公屏聊天
     *
     * @return
     */
    public boolean isChatOpen() {
        LiveRoomModel liveRoomModel = getLiveRoomModel();
        boolean isOpen = false;
        if (liveRoomModel != null) {
            if (liveRoomModel.getRoom_status() == 1) {   //开启公屏聊天
                isOpen = true;
            } else {                                     //关闭公屏聊天
                isOpen = false;
            }
        }
        return isOpen;
    }

    /**
     * 是否有聊天室
     *
     * @return
     */
    public boolean isHasChatRoom() {
        boolean isHasChatRoom = false;
        LiveRoomModel liveRoomModel = getLiveRoomModel();
        if (liveRoomModel != null) {
            if (liveRoomModel.isPreviewStatus() ||
                    liveRoomModel.isNoStartStatus() ||
                    liveRoomModel.isLivingStatus() ||
                    liveRoomModel.isPauseStatus()) {
                isHasChatRoom = true;
            } else {
                isHasChatRoom = false;
            }
        }
        return isHasChatRoom;
    }

    /**
     * 是否有图文直播
     *
     * @return
     */
    public boolean isHasPicText() {
        boolean isHasPicText = false;
        LiveRoomModel liveRoomModel = getLiveRoomModel();
        if (liveRoomModel != null) {
            if (liveRoomModel.getFast_news_id() > 0) {
                isHasPicText = true;
            } else {
                isHasPicText = false;
            }
        }
        return isHasPicText;
    }

    /**
     * 获取图文直播Id
     *
     * @return
     */
    public int getFastNewsId() {
        int fastNewsId = 0;
        LiveRoomModel liveRoomModel = getLiveRoomModel();
        if (liveRoomModel != null) {
            fastNewsId = liveRoomModel.getFast_news_id();
        }
        return fastNewsId;
    }

    /**
     * Falls back to 20 before the model loads. The unit is whatever the model's field uses.
     */
    public int getFastNewsIntervalTime() {
        int fastNewsIntervalTime = 20;
        LiveRoomModel liveRoomModel = getLiveRoomModel();
        if (liveRoomModel != null) {
            fastNewsIntervalTime = liveRoomModel.getFast_news_interval_time();
        }
        return fastNewsIntervalTime;
    }

    /**
     * 获取车主车型信息
     */
    public void getUserCar() {
        if (!UserHelper.isLogin()) {
            return;
        }

        User user = UserHelper.getUser();
        int userid = user.getUserId();
        String userAuth = user.getUserToken();

        if (mUserCarServant == null) {
            mUserCarServant = new UserCarServant();
        }
        mUserCarServant.getUserCar(userid, userAuth, new ResponseListener<NetModel<UserCarListModel>>() {
            @Override
            public void onReceiveData(NetModel<UserCarListModel> userCarListModelNetModel, EDataFrom eDataFrom, Object o) {
                if (mIsDestroy) {
                    return;
                }

                // The owner level and its image are stored on the list, not on each car, so they
                // are copied onto the first car before it is handed to the view. An empty list, a
                // bad return code or a transport failure gives no callback.
                if (userCarListModelNetModel != null && userCarListModelNetModel.getReturnCode() == 0) {
                    UserCarListModel userCarListModel = userCarListModelNetModel.getResult();
                    if (userCarListModel != null) {
                        List<UserCarModel> userCarModels = userCarListModel.getList();
                        if (userCarModels != null && !userCarModels.isEmpty()) {
                            userCarModel = userCarModels.get(0);
                            userCarModel.setCar_owner_level(userCarListModel.getCar_owner_level());
                            userCarModel.setCar_owner_level_img(userCarListModel.getCar_owner_level_img());
                            mLiveRoomInfoView.setUserCar(userCarModel);
                        }
                    }
                }
            }
        });
    }

    /**
     * 保存RoomID
     *
     * @param outState
     */
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("roomid", mRoomId);
    }

    /**
     * 从系统删除后重建读取roomid
     *
     * @param savedInstanceState
     */
    public void onReadInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mRoomId = savedInstanceState.getString("roomid", mRoomId);
        }

        if (TextUtils.isEmpty(mRoomId)) {
            if (mLiveRoomInfoView != null) {
                mLiveRoomInfoView.parserSchemeFail();
            }
        } else {
            if (mLiveRoomInfoView != null) {
                mLiveRoomInfoView.parserSchemeSuccess(null);
            }
        }
    }

    /**
     * 加载点赞图片
     *
     * @param roomid
     */
    public void loadPraiseImage(String roomid) {
        if (mIsDestroy) {
            return;
        }
        if (mLikeImagesServant == null) {
            mLikeImagesServant = new LikeImagesServant();
        }
        mLikeImagesServant.getLikeImages(roomid, new ResponseListener<NetModel<LikeImageModel>>() {
            @Override
            public void onReceiveData(NetModel<LikeImageModel> likeImageModelNetModel, EDataFrom eDataFrom, Object o) {
                if (mIsDestroy) {
                    return;
                }

                if (likeImageModelNetModel != null &&
                        likeImageModelNetModel.getReturnCode() == 0 &&
                        likeImageModelNetModel.getResult() != null) {
                    List<LikeImageModel.ImgsBean> likeImages = likeImageModelNetModel.getResult().getImgs();
                    if (mLiveRoomInfoView != null) {
                        mLiveRoomInfoView.onRequestLikeImageSuccess(likeImages);
                    }
                }
            }

            @Override
            public void onFailure(AHError ahError, Object o) {
                super.onFailure(ahError, o);
            }
        });
    }

    /**
     * 下载点赞图片
     *
     * @param likeImgs
     */
    public void downLoadPraiseImage(List<LikeImageModel.ImgsBean> likeImgs) {
        if (mPraiseImageHttpDownloader != null) {
            mPraiseImageHttpDownloader.stop();
        }
        mCurrCount = 0;
        mTaskCount = 0;
        if (likeImgs != null && likeImgs.size() > 0) {
            mTaskCount = likeImgs.size();
            mLikeImgs = likeImgs;

            String praisePath = DiskUtil.getPraisePath();
            // Files go under the like-image root in a folder named after mRoomId. If mRoomId is
            // empty, dir resolves to the root itself, which the allowSame check below accepts.
            String dir = praisePath + File.separator + mRoomId;
            // The containment check runs before the directory is created, so a room id such as
            // ".." cannot create a folder outside the like-image root. If either step fails,
            // nothing is downloaded and the view is never told.
            boolean praiseDirReady = isInsideDirectory(new File(praisePath), new File(dir), true)
                    && DiskUtil.createDirectory(dir, true);
            if (praiseDirReady) {
                mPraiseImageHttpDownloader = new HttpDownloader();

                for (LikeImageModel.ImgsBean imgBean : likeImgs) {
                    String url = imgBean.getUrl();
                    // The file name is the text after the last slash: a URL ending in "/img/b.png"
                    // gives "b.png". A URL ending with "/" gives an empty name, so the path
                    // resolves to dir itself and is rejected because allowSame is false.
                    String fileName = url.substring(url.lastIndexOf("/") + 1);
                    String path = dir + File.separator + fileName;
                    // A rejected entry still counts as finished, so the batch can complete. If it
                    // is the last one to finish, the view is notified from here.
                    if (!isInsideDirectory(new File(dir), new File(path), false)) {
                        mCurrCount++;
                        if (mCurrCount == mTaskCount) {
                            mLiveRoomInfoView.setLikeImage(mLikeImgs);
                        }
                        continue;
                    }
                    // Only accepted entries get a localPath; skipped ones keep whatever they held
                    // before.
                    imgBean.setLocalPath(path);
                    mPraiseImageHttpDownloader.asyncDownload(url, path, new HttpDownloader.HttpDownloaderListener() {

                        @Override
                        public void onProgress(String s, int i, float v, float v1) {

                        }

                        @Override
                        public void onSucceed(String s) {
                            if (mIsDestroy) {
                                return;
                            }

                            // Successes and failures both count toward completion, so the view
                            // gets the list once every task has ended, whatever the outcome.
                            // Failed entries still carry the localPath set above.
                            mCurrCount++;
                            if (mCurrCount == mTaskCount) {
                                mLiveRoomInfoView.setLikeImage(mLikeImgs);
                            }
                        }

                        @Override
                        public void onFailed(String s, int i) {
                            if (mIsDestroy) {
                                return;
                            }

                            mCurrCount++;
                            if (mCurrCount == mTaskCount) {
                                mLiveRoomInfoView.setLikeImage(mLikeImgs);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Compares canonical paths, which resolve "." and ".." and symbolic links. A target equal to
     * base is accepted only when allowSame is true. Any IOException counts as outside.
     */
    private static boolean isInsideDirectory(File base, File target, boolean allowSame) {
        try {
            String basePath = base.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            if (targetPath.equals(basePath)) {
                return allowSame;
            }
            // The separator is added so a sibling sharing the same prefix is not taken as inside.
            // For example, base "/data/praise" builds the prefix "/data/praise/", which
            // "/data/praise2/x" does not start with.
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return targetPath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Cancels each servant that exists and sets it to null. Later requests then build a new
     * servant through their null checks, so the presenter can still be used after this call unless
     * onDestroy has run.
     */
    public void cancelAllRequest() {
        if (mAddPKSubjectServant != null) {
            mAddPKSubjectServant.cancel();
            mAddPKSubjectServant = null;
        }
        if (mAddVoteSubjectServant != null) {
            mAddVoteSubjectServant.cancel();
            mAddVoteSubjectServant = null;
        }
        if (mVoteInfoServant != null) {
            mVoteInfoServant.cancel();
            mVoteInfoServant = null;
        }
        if (mPKInfoServant != null) {
            mPKInfoServant.cancel();
            mPKInfoServant = null;
        }
        if (mOuterLinkServant != null) {
            mOuterLinkServant.cancel();
            mOuterLinkServant = null;
        }
        if (mGiftListServant != null) {
            mGiftListServant.cancel();
            mGiftListServant = null;
        }
        if (mUploadLiveInfoServant != null) {
            mUploadLiveInfoServant.cancel();
            mUploadLiveInfoServant = null;
        }
        if (mGetLiveRoomServan != null) {
            mGetLiveRoomServan.cancel();
            mGetLiveRoomServan = null;
        }
        if (mGetSimpleRoomServant != null) {
            mGetSimpleRoomServant.cancel();
            mGetSimpleRoomServant = null;
        }
        if (mLikeImagesServant != null) {
            mLikeImagesServant.cancel();
            mLikeImagesServant = null;
        }
        if (mUserCarServant != null) {
            mUserCarServant.cancel();
            mUserCarServant = null;
        }
        if (mGetTokenServant != null) {
            mGetTokenServant.cancel();
            mGetTokenServant = null;
        }
    }

    /**
     * 是否显示评论按钮
     *
     * @return
     */
    public boolean isShowCommentButton() {
        LiveRoomModel liveRoomModel = getLiveRoomModel();
        return liveRoomModel != null && (liveRoomModel.isOverStatus() || liveRoomModel.isReplayStatus());
    }

    /**
     * 表情按钮
     *
     * @return
     */
    public boolean isShowExpressionButton() {
        LiveRoomModel liveRoomModel = getLiveRoomModel();
        return liveRoomModel != null && (liveRoomModel.isPreviewStatus()
                || liveRoomModel.isNoStartStatus()
                || liveRoomModel.isLivingStatus()
                || liveRoomModel.isPauseStatus());
    }

    /**
     * 礼物按钮
     *
     * @return
     */
    public boolean isShowGiftButton() {
        LiveRoomModel liveRoomModel = getLiveRoomModel();
        return liveRoomModel != null && (liveRoomModel.isLivingStatus()
                || liveRoomModel.isPauseStatus());
    }

    /**
     * 是否需要刷新房间状态
     *
     * @return
     */
    public boolean isNeedRefreshRoomStatus() {
        boolean isNeedRefresh = false;
        LiveRoomModel liveRoomModel = getLiveRoomModel();
        if (liveRoomModel != null) {
            if (liveRoomModel.isPreviewStatus() ||
                    liveRoomModel.isLiveStatus()) {
                isNeedRefresh = true;
            } else {
                isNeedRefresh = false;
            }
        }
        return isNeedRefresh;
    }

    /**
     * 是否需要上传心跳包
     *
     * @return
     */
    public boolean isNeedUploadLiveInfo() {
        boolean isNeedUploadLiveInfo = false;
        LiveRoomModel liveRoomModel = getLiveRoomModel();
        if (liveRoomModel != null) {
            if (liveRoomModel.isLivingStatus() ||
                    liveRoomModel.isPauseStatus()) {
                isNeedUploadLiveInfo = true;
            } else {
                isNeedUploadLiveInfo = false;
            }
        }
        return isNeedUploadLiveInfo;
    }

    /**
     * 是否是直播
     *
     * @return
     */
    public boolean isLiveStatus() {
        LiveRoomModel liveRoomModel = getLiveRoomModel();
        return liveRoomModel != null && liveRoomModel.isLiveStatus();
    }

    /**
     * 是否是预告直播
     *
     * @return
     */
    public boolean isPreviewStatus() {
        LiveRoomModel liveRoomModel = getLiveRoomModel();
        return liveRoomModel != null && liveRoomModel.isPreviewStatus();
    }

    /**
     * 是否是未开始直播
     *
     * @return
     */
    public boolean isNoStartStatus() {
        LiveRoomModel liveRoomModel = getLiveRoomModel();
        return liveRoomModel != null && liveRoomModel.isNoStartStatus();
    }

    /**
     * 是否是正在直播
     *
     * @return
     */
    public boolean isLivingStatus() {
        LiveRoomModel liveRoomModel = getLiveRoomModel();
        return liveRoomModel != null && liveRoomModel.isLivingStatus();
    }

    /**
     * 是否是暂停状态
     *
     * @return
     */
    public boolean isPauseStatus() {
        LiveRoomModel liveRoomModel = getLiveRoomModel();
        return liveRoomModel != null && liveRoomModel.isPauseStatus();
    }

    /**
     * 是否是直播结束
     *
     * @return
     */
    public boolean isOverStatus() {
        LiveRoomModel liveRoomModel = getLiveRoomModel();
        return liveRoomModel != null && liveRoomModel.isOverStatus();
    }

    /**
     * 是否是回放
     *
     * @return
     */
    public boolean isReplayStatus() {
        LiveRoomModel liveRoomModel = getLiveRoomModel();
        return liveRoomModel != null && liveRoomModel.isReplayStatus();
    }

    /**
     * 是否有分p
     *
     * @return
     */
    public boolean isHasSubVideo() {
        LiveRoomModel liveRoomModel = getLiveRoomModel();
        return liveRoomModel != null && liveRoomModel.isHasSubVideo();
    }

    /**
     * 是否是全片
     *
     * @return
     */
    public boolean isFullVideo() {
        return mLiveSubVideoModel != null ? mLiveSubVideoModel.isFull() : true;
    }

    /**
     * 销毁
     */
    @Override
    public void onDestroy() {
        mIsDestroy = true;
        // 数据清理
        deleteCacheImage();
        cancelAllRequest();
        stopHttpDownloader();
        removeHandlerMessage();
        cancelOuterLinkTimer();
    }

    /**
     * Deletes the cache image directory on a pool thread, and only if storage permission is
     * granted; otherwise it skips silently. Deletion therefore finishes after onDestroy returns.
     */
    private void deleteCacheImage() {
        boolean hasPermission = AHPermission.hasPermissions(mContext, Permission.Group.STORAGE);
        if (hasPermission) {
            // 存储权限可用时，在子线程中删除图片
            AHThreadPoolExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    DiskUtil.isExistsToDelete(DiskUtil.getCacheImagePath());
                }
            });
        }
    }

    /**
     * 停止图片下载
     */
    private void stopHttpDownloader() {
        if (mHttpDownloader != null) {
            mHttpDownloader.stop();
            mHttpDownloader = null;
        }
    }

    /**
     * 移除消息
     */
    private void removeHandlerMessage() {
        mOuterLinkHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 取消外链定时器
     */
    private void cancelOuterLinkTimer() {
        if (mHideOuterLinkTimer != null) {
            mHideOuterLinkTimer.cancel();
            mHideOuterLinkTimer = null;
        }
    }

    /**
     * 添加历史记录
     *
     * @param liveRoomModel
     */
    private void addHistory(LiveRoomModel liveRoomModel) {
        if (liveRoomModel != null) {
            final HistoryLiveModel historyLiveModel = new HistoryLiveModel();
            historyLiveModel.setId(liveRoomModel.getId());
            historyLiveModel.setTitle(liveRoomModel.getTitle());
            historyLiveModel.setImgURL(liveRoomModel.getCover());
            historyLiveModel.setReadCount(StringUtil.formatNumber(liveRoomModel.getView_count()));
            historyLiveModel.setPraiseNum(StringUtil.formatNumber(liveRoomModel.getApplause_count()));
            historyLiveModel.setTime(String.valueOf(System.currentTimeMillis()));

            final HistoryDBModel historyDBModel = new HistoryDBModel();
            historyDBModel.setTypeId(2);
            historyDBModel.setContentId(liveRoomModel.getId());
            historyDBModel.setContent(GsonUtil.parseObjectToJson(historyLiveModel));
            AHThreadPoolExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    HistoryCache.getInstance().addHistory(historyDBModel);
                }
            });
        }
    }

    /**
     * Message ids for the two polling tasks. They only need to differ from each other within
     * mLoopRequestHandler.
     */
    private final int MSG_WHAT_REQUEST_SAMPLE_ROOM_INFO = 100;
    private final int MSG_WHAT_REQUEST_UPLOAD_LIVE_INFO = 101;
    /**
     * Each message triggers exactly one request and does not reschedule itself. Polling continues
     * only while callers keep calling the start methods again.
     */
    private Handler mLoopRequestHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_WHAT_REQUEST_SAMPLE_ROOM_INFO: {
                    requestSimpleRoomInfo();
                    break;
                }
                case MSG_WHAT_REQUEST_UPLOAD_LIVE_INFO: {
                    requestUploadLiveInfo();
                    break;
                }
            }
        }
    };

    /**
     * 开始轮询简单房间
     *
     * @param delayMillis
     */
    public void startLoopRequestSimpleRoomInfo(int delayMillis) {
        mLoopRequestHandler.removeMessages(MSG_WHAT_REQUEST_SAMPLE_ROOM_INFO);
        mLoopRequestHandler.sendEmptyMessageDelayed(MSG_WHAT_REQUEST_SAMPLE_ROOM_INFO, delayMillis);
    }

    /**
     * 停止轮询简单房间
     */
    public void stopLoopRequestSimpleRoomInfo() {
        mLoopRequestHandler.removeMessages(MSG_WHAT_REQUEST_SAMPLE_ROOM_INFO);
    }

    /**
     * 开始轮询上传心跳包
     *
     * @param delayMillis
     */
    public void startLoopRequestUploadLiveInfo(int delayMillis) {
        mLoopRequestHandler.removeMessages(MSG_WHAT_REQUEST_UPLOAD_LIVE_INFO);
        mLoopRequestHandler.sendEmptyMessageDelayed(MSG_WHAT_REQUEST_UPLOAD_LIVE_INFO, delayMillis);
    }

    /**
     * 停止轮询上传心跳包
     */
    public void stopLoopRequestUploadLiveInfo() {
        mLoopRequestHandler.removeMessages(MSG_WHAT_REQUEST_UPLOAD_LIVE_INFO);
    }
}
