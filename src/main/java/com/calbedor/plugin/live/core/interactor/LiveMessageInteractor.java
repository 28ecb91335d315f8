/*
 * Gives presenters one entry point to the chat-messaging layer and to a room-status request.
 * Connection and lifecycle calls go straight to the shared RYInitialization singleton, so any
 * connection state lives there and not in this object. requestIsForbid fetches room info through
 * GetRequestFirbitServant and reduces the reply to success or failure before passing it on.
 * sendMessage can relabel a message as coming from an administrator before the singleton sends its
 * inner CommonMessage.
 */
package com.calbedor.plugin.live.core.interactor;

import android.content.Context;

import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.plugin.live.entity.ChatMessageModel;
import com.calbedor.plugin.live.entity.LiveSimpleRoomModel;
import com.calbedor.plugin.live.entity.NetModel;
import com.calbedor.plugin.live.entity.TextMessageModel;
import com.calbedor.plugin.live.message.MessageFactory;
import com.calbedor.plugin.live.message.RYInitialization;
import com.calbedor.plugin.live.servant.GetRequestFirbitServant;

import io.rong.imlib.RongIMClient;

public class LiveMessageInteractor {

    /**
     * Each instance delegates to the same RYInitialization singleton, so two interactors share one
     * connection.
     */
    public void init(Context appContext, String des) {
        RYInitialization.getInstance().init(appContext, des);
    }

    public void disconnect() {
        RYInitialization.getInstance().disconnect();
    }

    public void logout() {
        RYInitialization.getInstance().logout();
    }

    public void destroy() {
        RYInitialization.getInstance().destroy();
    }

    /**
     * The caller's listener may be null; every forwarding branch below checks it first, so the
     * request still runs and its result is simply dropped.
     */
    public void requestIsForbid(String roomNo, final ResponseListener<NetModel<LiveSimpleRoomModel>> responseListener) {
        GetRequestFirbitServant servant = new GetRequestFirbitServant(roomNo);
        ResponseListener<NetModel<LiveSimpleRoomModel>> listener = new ResponseListener<NetModel<LiveSimpleRoomModel>>() {
            @Override
            public void onReceiveData(NetModel<LiveSimpleRoomModel> liveSimpleRoomModelNetModel, EDataFrom eDataFrom, Object o) {
                // A reply counts as a success only if the server flags it successful and a result
                // body is present; a successful flag with a null result is reported as a failure.
                if (liveSimpleRoomModelNetModel.isSuccess() && liveSimpleRoomModelNetModel.getResult() != null) {
                    if (responseListener != null) {
                        responseListener.onReceiveData(liveSimpleRoomModelNetModel, eDataFrom, o);
                    }

                } else {
                    if (responseListener != null) {
                        // The caller gets a fresh AHError and a null extra object here, not the
                        // original reply.
                        responseListener.onFailure(new AHError(), null);
                    }
                }
            }
            @Override
            public void onFailure(AHError ahError, Object o) {
                if (responseListener != null) {
                    responseListener.onFailure(ahError, o);
                }
            }
        };
        servant.getRoomInfo(listener);
    }

    public void quitChatRoom(String targetId, RongIMClient.OperationCallback callback) {
        RYInitialization.getInstance().quitChatRoom(targetId, callback);
    }

    /**
     * For admins the message is edited in place, so the caller's ChatMessageModel keeps the admin
     * name, identity 1 and, for type 1, the flag after this returns.
     */
    public void sendMessage(ChatMessageModel messageModel, boolean isAdmin) {
        if (isAdmin) {
            messageModel.getCommonMessage().getUserInfo().setName("管理员");
            messageModel.getCommonMessage().setIdentity(1);
            // Type 1 messages are cast to TextMessageModel here; only these also get the flag set
            // on their extra model.
            if (messageModel.getCommonMessage().getType() == 1) {
                TextMessageModel textMessage = ((TextMessageModel) messageModel.getCommonMessage());
                textMessage.getExtraModel().setFlag("管理员");
            }
        }
        RYInitialization.getInstance().sendMessage(messageModel.getCommonMessage());
    }

    /**
     * Creation is handed entirely to MessageFactory; the message is not sent until sendMessage is
     * called.
     */
    public ChatMessageModel generateMessage(int type, String content, String userId, String mchannelId) {
        return MessageFactory.createMessage(type, content, userId, mchannelId);
    }
}
