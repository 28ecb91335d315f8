/*
 * Converts between the app's chat models and Rong IM messages. It encodes and decodes the extra
 * JSON string, and on receipt it maps sender info and an identity level onto the app's text and
 * like models. MessageSendTask uses getOwnerMessageExtra when sending, and MessageReceiveTask and
 * RYInitialization use ryMessageConvertOwnerMessage on incoming and sent messages.
 */
package com.calbedor.plugin.live.message;

import android.text.TextUtils;

import com.calbedor.plugin.live.entity.ChatMessageModel;
import com.calbedor.plugin.live.entity.LikeMessageModel;
import com.calbedor.plugin.live.entity.MessageExtraModel;
import com.calbedor.plugin.live.entity.TextMessageModel;
import com.calbedor.plugin.live.util.Utils;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgProviderHelper {

    /**
     * 随机模拟消息发送者
     */
    public static ChatMessageModel.UserInfo getRandomUser() {
        // The id and the name are both the current millis, so two calls within the same
        // millisecond give users with the same id.
        long time = System.currentTimeMillis();
        return new ChatMessageModel.UserInfo(Long.toString(time), time + "", null);
    }

    /**
     * 构造消息扩展属性
     */
    public static String getOwnerMessageExtra(MessageExtraModel messageExtraModel) {
        // Writes four keys. A null model gives "" for each. A null getter value leaves that key
        // out, because org.json's put with a null value removes the key.
        JSONObject jsonExtra = new JSONObject();
        try {
            jsonExtra.put("flag", messageExtraModel == null ? "" : messageExtraModel.getFlag());
            jsonExtra.put("status", messageExtraModel == null ? "" : messageExtraModel.getStatus());
            jsonExtra.put("identifier", messageExtraModel == null ? "" : messageExtraModel.getIdentifier());
            jsonExtra.put("orientation", messageExtraModel == null ? "" : messageExtraModel.getOrientation());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonExtra.toString();
    }

    public static MessageExtraModel parseExtra(String jsonExtra) {
        MessageExtraModel extraModel = null;
        // A null or empty string returns null without parsing.
        if (!TextUtils.isEmpty(jsonExtra)) {
            try {
                // Removes every single backslash before parsing. For example {\"flag\":\"a\"}
                // becomes {"flag":"a"}, which also strips backslashes inside values.
                jsonExtra=jsonExtra.replaceAll("\\\\","");
                JSONObject jsonObject = new JSONObject(jsonExtra);
                // optString returns "" for missing keys. Only status and flag are read back, so
                // identifier and orientation are not restored.
                String status = jsonObject.optString("status");
                String flag = jsonObject.optString("flag");
                // Arguments are passed as (flag, status). On malformed JSON the exception is
                // printed and null is returned.
                extraModel = new MessageExtraModel(flag, status);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return extraModel;
    }

    public static ChatMessageModel ryMessageConvertOwnerMessage(Message ryMessage) {
        ChatMessageModel messageModel = new ChatMessageModel();
        // Id, receive time as a decimal string and sender uid are copied for every content type.
        // Only text and like content also get a common message; others leave it unset.
        messageModel.setId(ryMessage.getMessageId());
        messageModel.setMsgTime(ryMessage.getReceivedTime() + "");
        messageModel.setFromUid(ryMessage.getUId());
        MessageContent ryMessageContent = ryMessage.getContent();
        if (ryMessageContent instanceof TextMessage) {
            TextMessage textMessage = (TextMessage) ryMessageContent;
            messageModel.setCommonMessage(convertOwnerTextMessage(textMessage));
        }
        
        if (ryMessageContent instanceof LikeMessage) {
            LikeMessage likeMessage = (LikeMessage) ryMessageContent;
            messageModel.setCommonMessage(convertOwnerLikeMessage(likeMessage));
        }
        return messageModel;
    }

    /**
     * Identity: flag "管理员" gives 1; otherwise a sender id equal to the current user's gives 5;
     * anything else gives 3. With no parsable extra it is always 3, even for the current user's
     * own likes.
     */
    private static LikeMessageModel convertOwnerLikeMessage(LikeMessage likeMessage) {
        LikeMessageModel textMessageModel = new LikeMessageModel();
        textMessageModel.setType(4);
        textMessageModel.setLikeCount(likeMessage.getLikeCount());
        MessageExtraModel messageExtraModel = parseExtra(likeMessage.getExtra());
        textMessageModel.setExtraModel(messageExtraModel);
        UserInfo userInfo = likeMessage.getUserInfo();
        if (messageExtraModel != null) {
            if ("管理员".equals(messageExtraModel.getFlag())) {
                textMessageModel.setIdentity(1);
            } else if (userInfo != null && Utils.getCurrentUser().getId().equals(userInfo.getUserId())) {
                textMessageModel.setIdentity(5);
            } else {
                textMessageModel.setIdentity(3);
            }
        } else {
            textMessageModel.setIdentity(3);
        }
        if (likeMessage.getUserInfo() != null) {
            // The portrait is built by string concatenation, so a null Uri becomes the text "null"
            // instead of an empty string.
            textMessageModel.setUserInfo(new ChatMessageModel.UserInfo(userInfo.getUserId(), userInfo.getName(), "" + userInfo.getPortraitUri()));
        } else {
            // With no sender info, a placeholder user is made with the current millis as id, "未知"
            // as name and an empty portrait.
            textMessageModel.setUserInfo(new ChatMessageModel.UserInfo(System.currentTimeMillis() + "", "未知", ""));
        }
        return textMessageModel;
    }

    /**
     * Mirrors the like conversion with type 1 and the text content. The identity rules and the
     * placeholder user are the same.
     */
    private static TextMessageModel convertOwnerTextMessage(TextMessage textMessage) {
        TextMessageModel textMessageModel = new TextMessageModel();
        textMessageModel.setType(1);
        textMessageModel.setContent(textMessage.getContent());
        MessageExtraModel messageExtraModel = parseExtra(textMessage.getExtra());
        textMessageModel.setExtraModel(messageExtraModel);
        UserInfo userInfo = textMessage.getUserInfo();
        if (messageExtraModel != null) {
            if ("管理员".equals(messageExtraModel.getFlag())) {
                textMessageModel.setIdentity(1);
            } else if (userInfo != null && Utils.getCurrentUser().getId().equals(userInfo.getUserId())) {
                textMessageModel.setIdentity(5);
            } else {
                textMessageModel.setIdentity(3);
            }
        } else {
            textMessageModel.setIdentity(3);
        }
        if (textMessage.getUserInfo() != null) {
            textMessageModel.setUserInfo(new ChatMessageModel.UserInfo(userInfo.getUserId(), userInfo.getName(), "" + userInfo.getPortraitUri()));
        } else {
            textMessageModel.setUserInfo(new ChatMessageModel.UserInfo(System.currentTimeMillis() + "", "未知", ""));
        }
        return textMessageModel;
    }
}
