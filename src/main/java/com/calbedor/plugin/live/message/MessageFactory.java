/*
 * Builds chat models for the live room. createMessage picks a message body by its numeric type,
 * fills in the sender, the extra data and the identity, and wraps the body in a ChatMessageModel.
 * Types 1 and 4 are sent as the current user from Utils, type 2 as a fixed helper user, and type 3
 * carries command data. The wrapped CommonMessage is the type that
 * RYInitialization.sendMessage(CommonMessage) queues.
 */
package com.calbedor.plugin.live.message;

import com.calbedor.plugin.live.entity.ChatMessageModel;
import com.calbedor.plugin.live.entity.CommandMessageModel;
import com.calbedor.plugin.live.entity.CommonMessage;
import com.calbedor.plugin.live.entity.LikeMessageModel;
import com.calbedor.plugin.live.entity.MessageExtraModel;
import com.calbedor.plugin.live.entity.TextMessageModel;
import com.calbedor.plugin.live.util.Utils;

public class MessageFactory {

    /**
     * The type codes match MessageSendTask: 1 text, 3 command and 4 like get sent there, while
     * type 2 falls to its default branch. Any other type returns a model whose common message is
     * null.
     */
    public static ChatMessageModel createMessage(int type, String data, String flag, String orientation) {
        ChatMessageModel messageModel = new ChatMessageModel();
        CommonMessage commonMessage = null;
        ChatMessageModel.UserInfo currentUser;
        switch (type) {
            case 1:
                currentUser = Utils.getCurrentUser();
                // The current user's id and the caller's flag go into the two-argument extra
                // constructor, and orientation and identifier are added after it.
                MessageExtraModel extraModel = new MessageExtraModel(currentUser.getId(), flag);
                extraModel.setOrientation(orientation);
                extraModel.setIdentifier("android");

                commonMessage = TextMessageModel.obtain(data);
                commonMessage.setType(type);
                commonMessage.setUserInfo(currentUser);
                ((TextMessageModel) commonMessage).setExtraModel(extraModel);
                // Identity 5 is also what MsgProviderHelper assigns when an incoming sender id
                // equals the current user's id.
                commonMessage.setIdentity(5);
                break;
            case 2:
                // Only this branch sets a fixed id and a time. The time is the current millis as a
                // string, for example "1700000000000". The other types leave both unset.
                messageModel.setId(111111);
                messageModel.setMsgTime(System.currentTimeMillis() + "");
                commonMessage = TextMessageModel.obtain(data);
                commonMessage.setType(type);
                ((TextMessageModel) commonMessage).setExtraModel(new MessageExtraModel("系统消息", flag));
                commonMessage.setUserInfo(
                        new ChatMessageModel.UserInfo("888", "直播小助手", null));
                commonMessage.setIdentity(2);
                break;
            case 3:
                // The command name is always the literal "name", with the caller's data as its
                // payload. No identity or extra data is set.
                commonMessage = CommandMessageModel.obtain("name", data);
                commonMessage.setUserInfo(Utils.getCurrentUser());
                commonMessage.setType(type);
                break;
            case 4:
                currentUser = Utils.getCurrentUser();
                MessageExtraModel likeMsgExtraModel = new MessageExtraModel(currentUser.getId(), flag);
                likeMsgExtraModel.setOrientation(orientation);
                likeMsgExtraModel.setIdentifier("android");
                commonMessage = LikeMessageModel.obtain(data);
                commonMessage.setType(type);
                // Fetches the current user a second time instead of reusing currentUser from
                // above.
                commonMessage.setUserInfo(Utils.getCurrentUser());
                ((LikeMessageModel) commonMessage).setExtraModel(likeMsgExtraModel);
                commonMessage.setIdentity(5);
                break;
            default:
                break;
        }
        messageModel.setCommonMessage(commonMessage);
        return messageModel;
    }
}
