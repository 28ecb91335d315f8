/*
 * Callbacks for name or avatar updates and for booking or unbooking a live room; unlike
 * PreviewListView, the booking callbacks carry no list position.
 */
package com.calbedor.plugin.live.core.view;

import com.calbedor.plugin.live.entity.UpdateNameAvatarModel;

public interface ContentView {

    /**
     * 更新昵称或头像成功
     */
    void updateSuccess(UpdateNameAvatarModel updateNameAvatarModel);

    /**
     * 更新昵称或头像失败
     */
    void updateFail();

    /**
     * 预约直播成功
     */
    void subscribeSuccess();

    /**
     * 预约直播失败
     */
    void subscribeFail();

    /**
     * 请求取消预约直播成功
     */
    void cancelSubscribeSuccess();

    /**
     * 请求取消预约直播失败
     */
    void cancelSubscribeFail();
}
