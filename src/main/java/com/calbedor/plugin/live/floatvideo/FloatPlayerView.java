/*
 * Adapts LiveRoomInfoView for floating playback by giving each callback it implements an empty
 * body. Subclasses override only the callbacks they need, such as room info results, scheme
 * parsing or the float-window handoff, and every other event is silently ignored.
 */
package com.calbedor.plugin.live.floatvideo;

import com.calbedor.plugin.live.core.view.LiveRoomInfoView;
import com.calbedor.plugin.live.entity.LikeImageModel;
import com.calbedor.plugin.live.entity.LiveRoomModel;
import com.calbedor.plugin.live.entity.LiveSimpleRoomModel;
import com.calbedor.plugin.live.entity.UserCarModel;
import com.calbedor.plugin.live.entity.VideoInfoModel;

import java.util.List;

/**
 * 处理数据
 */
public abstract class FloatPlayerView implements LiveRoomInfoView {

    @Override
    public void onRequestRoomInfoSuccess(LiveRoomModel liveRoomModel) {

    }

    @Override
    public void onRequestRoomInfoFail(String message) {

    }

    @Override
    public void setLikeImage(List<LikeImageModel.ImgsBean> imgs) {

    }

    @Override
    public void share(String shareImgUrl, String shareTitle, String shareContent, String shareUrl) {

    }

    @Override
    public void onRequestSimpleRoomInfoSuccess(LiveSimpleRoomModel simpleRoomModel) {

    }

    @Override
    public void onRequestSimpleRoomInfoFail(String message) {

    }

    @Override
    public void setUserCar(UserCarModel userCar) {

    }

    @Override
    public void showUcTiketInvalidMessage() {

    }

    @Override
    public void setFromFloatWindow(int x, int y, LiveRoomModel liveRoomModel, VideoInfoModel videoInfoModel) {

    }

    @Override
    public void parserSchemeSuccess() {

    }

    @Override
    public void parserSchemeFail() {

    }
}
