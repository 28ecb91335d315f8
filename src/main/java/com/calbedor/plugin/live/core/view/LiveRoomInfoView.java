/*
 * Callback contract a live-room screen implements so room logic can report results: a scheme
 * parsed into PlayDataModel, simple and full room info, PK and vote data, the gift list, like
 * icons, an IM token, follow-data uploads and the viewer's car. It also carries UI commands to
 * share, show or hide an outer link and show an insufficient-votes message. Many results come as
 * success and failure pairs whose failures carry a text message; the like-icon, token and car
 * results have only a success side.
 */
package com.calbedor.plugin.live.core.view;

import com.calbedor.plugin.live.entity.GiftListModel;
import com.calbedor.plugin.live.entity.LikeImageModel;
import com.calbedor.plugin.live.entity.LiveRoomModel;
import com.calbedor.plugin.live.entity.LiveSimpleRoomModel;
import com.calbedor.plugin.live.entity.PKInfoModel;
import com.calbedor.plugin.live.entity.PlayDataModel;
import com.calbedor.plugin.live.entity.UserCarModel;
import com.calbedor.plugin.live.entity.VoteInfoModel;

import java.util.List;

/**
 * share receives title, content, thumbUrl, cover and url in that order; setLikeImage and
 * onRequestLikeImageSuccess both take a List of LikeImageModel.ImgsBean, and
 * onRequestUploadLiveInfoSuccess passes the room id back as an int.
 */
public interface LiveRoomInfoView {
    /**
     * 解析直播PM成功
     * @param datas
     */
    void parserSchemeSuccess(PlayDataModel datas);

    /**
     * 解析直播PM失败
     */
    void parserSchemeFail();

    /**
     * 请求直播间信息高清成功
     */
    void onRequestSimpleRoomInfoSuccess(LiveSimpleRoomModel model);

    /**
     * 请求直播间信息高清失败
     */
    void onRequestSimpleRoomInfoFail(String error);

    /**
     * 请求直播间信息全部成功
     */
    void onRequestRoomInfoSuccess(LiveRoomModel model);

    /**
     * 请求直播间信息全部失败
     */
    void onRequestRoomInfoFail(String error);

    /**
     * 请求获取PK数据失败
     */
     void onRequestPKInfoFail(String error);

    /**
     * 请求获取PK数据成功
     */
     void onRequestPKInfoSuccess(PKInfoModel pkInfoModel);

    /**
     * 请求获取打赏礼物列表成功
     */
     void onRequestGiftListSuccess(GiftListModel models);

    /**
     * 请求获取打赏礼物列表失败
     */
     void onRequestGiftListFail(String message);

    /**
     * 主播在开播时分享
     * @param title
     * @param content
     * @param thumbUrl
     * @param cover
     */
    public void share(String title , String content, String thumbUrl, String cover, String url);

    /**
     * 设置点赞图标
     */
    public void setLikeImage(List<LikeImageModel.ImgsBean> imgsBeanList);

    /**
     * 请求获取点赞图标
     */
    public void onRequestLikeImageSuccess(List<LikeImageModel.ImgsBean> imgsBeanList);

    /**
     * 请求给PK增加了直播间关注数据
     */
    void onRequestAddPKDataSuccess();

    /**
     * 请求给PK增加了直播间关注数据
     */
    void onRequestAddPKDataFail(String message);

    /**
     * 请求UC Token成功
     * @param uctoken
     */
    void onRequestIMTokenSuccess(String uctoken);

    /**
     * 请求上传直播间关注成功
     */
    void onRequestUploadLiveInfoSuccess(int roomId);

    /**
     * 请求上传直播间关注失败
     */
    void onRequestUploadLiveInfoFail(String msg);

    /**
     * 展示外部跳转链接
     */
    void showOuterLink(String imgUrl);

    /**
     * 隐藏外部跳转链接
     */
    void hideOuterLink();

    /**
     * 请求获取车型名称成功
     */
    void setUserCar(UserCarModel carModel);

////////////////////////投票/////////////////////////////////////

    /**
     * 请求给Vote增加了直播间关注数据
     */
    void onRequestAddVoteDataSuccess();

    /**
     * 请求给Vote增加了直播间关注数据
     */
    void onRequestAddVoteDataFail(String message);

    /**
     * 请求获取投票数据成功
     */
    void onRequestVoteInfoSuccess(VoteInfoModel voteInfoModel);

    /**
     * 请求获取投票数据失败
     */
    void onRequestVoteInfoFail(String error);

    /**
     * 票数不够
     */
    void showUcTiketInvalidMessage();


}
