/*
 * Bundles the chat-room work behind one object: lifecycle calls and leaving a room go straight to
 * the RYInitialization singleton, the room check goes through GetSimpleRoomServant, and outgoing
 * messages are built and sent here. For outgoing text, generateMessage comes first and creates the
 * typed body, then sendMessage attaches the sender and extra model before handing it to
 * RYInitialization.
 */
package com.calbedor.plugin.live.core.interactor;

import android.content.Context;

import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.plugin.live.entity.ChatMessageModel;
import com.calbedor.plugin.live.entity.CommonMessage;
import com.calbedor.plugin.live.entity.LiveSimpleRoomModel;
import com.calbedor.plugin.live.entity.MessageExtraModel;
import com.calbedor.plugin.live.entity.NetModel;
import com.calbedor.plugin.live.entity.TextMessageModel;
import com.calbedor.plugin.live.message.RYInitialization;
import com.calbedor.plugin.live.servant.GetSimpleRoomServant;
import com.calbedor.plugin.live.util.Utils;

import io.rong.imlib.RongIMClient;

public class LivingInteractor {

    public void init(Context mContext, String roomId) {
        RYInitialization.getInstance().init(mContext, roomId);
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
     * Room info is forwarded only when the response reports success and carries a result. A failed
     * flag or a null result becomes onFailure with a new AHError and a null tag, so callers never
     * receive an unsuccessful model. With a null listener every outcome is dropped.
     */
    public void requestIsForbid(String roomId, final ResponseListener<NetModel<LiveSimpleRoomModel>> responseListener) {
        new GetSimpleRoomServant(roomId).getRoomInfo(new ResponseListener<NetModel<LiveSimpleRoomModel>>() {
            @Override
            public void onReceiveData(NetModel<LiveSimpleRoomModel> doNetModel, EDataFrom eDataFrom, Object o) {
                if (doNetModel.isSuccess() && doNetModel.getResult() != null) {
                    if (responseListener != null) {
                        responseListener.onReceiveData(doNetModel, eDataFrom, o);
                    }
                } else {
                    if (responseListener != null) {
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
        });
    }

    public void quitChatRoom(String roomId, RongIMClient.OperationCallback callback) {
        RYInitialization.getInstance().quitChatRoom(roomId, callback);
    }

    /**
     * 发送消息到融云
     *
     * @param msgContent 消息体
     * @param isAdmin    是否是管理员
     */
    public void sendMessage(CommonMessage msgContent, boolean isAdmin) {
        ChatMessageModel.UserInfo userInfo = Utils.getCurrentUser();
        // Admin messages go out under the admin label instead of the user's own name.
        if (isAdmin) {
            userInfo.setName("管理员");
        }

        // The extra model's first field is the admin label for admins and the user id otherwise.
        // Only type 1 is cast to TextMessageModel to receive it, so other types are sent without
        // one.
        MessageExtraModel extraModel = new MessageExtraModel(isAdmin ? "管理员" : userInfo.getId(), "");
        if (msgContent.getType() == 1) {
            ((TextMessageModel) msgContent).setExtraModel(extraModel);
        }
        msgContent.setUserInfo(userInfo);

        RYInitialization.getInstance().sendMessage(msgContent);
    }

    /**
     * Only type 1 is handled: it yields a TextMessageModel tagged with type 1, which sendMessage
     * checks. Any other type returns null, so callers must check the result before sending.
     */
    public CommonMessage generateMessage(String content, int type) {
        CommonMessage msgContent = null;
        switch (type) {
            case 1:
                msgContent = TextMessageModel.obtain(content);
                msgContent.setType(1);
                break;
        }
        return msgContent;
    }

    /**
     * Only the message body is set, so id and time keep ChatMessageModel's defaults.
     */
    public ChatMessageModel generateChartMessage(CommonMessage commonMessage) {
        ChatMessageModel chatMessageModel = new ChatMessageModel();
        chatMessageModel.setCommonMessage(commonMessage);
        return chatMessageModel;
    }

    /**
     * Builds a local system-style entry with the fixed id 111111 and the current time in
     * milliseconds as a string. The roomId becomes the text content, and the message is sent under
     * a fixed sender with no portrait.
     */
    public ChatMessageModel generateSystemMessage(String roomId) {
        ChatMessageModel chatMessageModel = new ChatMessageModel();
        chatMessageModel.setId(111111);
        chatMessageModel.setMsgTime(System.currentTimeMillis() + "");

        TextMessageModel textMessageModel = new TextMessageModel();
        textMessageModel.setContent(roomId);
        textMessageModel.setExtraModel(new MessageExtraModel("系统消息", ""));
        textMessageModel.setUserInfo(new ChatMessageModel.UserInfo("888", "汽车之家", null));
        chatMessageModel.setCommonMessage(textMessageModel);
        return chatMessageModel;
    }

}
