/*
 * Paired success and failure callbacks for two room-info requests, one yielding a
 * LiveSimpleRoomModel and one a LiveRoomModel; failures carry an error string.
 */
package com.calbedor.plugin.live.core.view;

import com.calbedor.plugin.live.entity.LiveRoomModel;
import com.calbedor.plugin.live.entity.LiveSimpleRoomModel;

public interface LivePlayerView {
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
}
