/*
 * Declares the contract between a live chat-room presenter and its view. The presenter side covers
 * connecting to and leaving the RongYun chat room, sending text and like messages, and holding the
 * chat message list. The view side is told about list inserts, removals, errors, joins and
 * incoming messages so it can redraw.
 */
package com.calbedor.plugin.live.core.contract;

import com.calbedor.plugin.live.core.BasePresenter;
import com.calbedor.plugin.live.core.BaseView;
import com.calbedor.plugin.live.entity.ChatMessageModel;
import com.calbedor.plugin.live.entity.CommonMessage;
import com.calbedor.plugin.live.entity.LikeMessageModel;
import com.calbedor.plugin.live.entity.LiveRoomModel;

import java.util.List;

public interface MessageContract {

    interface Presenter extends BasePresenter {

        void initConnectRongYun();

        void startConnetRongYun();

        void disConnectRongYun();

        LiveRoomModel getLiveRoomModel();

        void setLiveRoomModel(LiveRoomModel liveRoomModel);

        void startConnect(boolean isService);

        void sendMessage(String content, String status);

        void sendLikeMessage(String count, String status);

        List<ChatMessageModel> getDatas();

        void removeSystemMessage(int index);

        void onStop();

        void onStart();

        boolean isJoinRoom();

        void quitChartRoom(Boolean isForce);

        ChatMessageModel getItemMessage(int position);

    }

    /**
     * Through BaseView, the view is typed on this contract's Presenter, so each view
     * implementation pairs with a presenter of this contract.
     */
    interface MessageView extends BaseView<Presenter> {

        void showErrorLayout(int errorCode, boolean isRealError);

        boolean isErrorLayoutShow();

        void notifyItemInserted(int index);

        void notifyItemRemoved(int index);

        void notifyDataSetChanged();

        void onJoinRoomCallback();

        void scrollToPosition(int lastIndex);

        void onCommentSuccess();

        boolean isAutoScroll();

        void receiveMessage();

        void receiveLikeMessage(LikeMessageModel likeMessageModel);

        void addDanmaku(CommonMessage commonMessage);

        void sendMessageFail(String content, boolean isSensitive);
    }

}
