/*
 * Decides which Rong IM messages the live room passes on. isMessageValid checks the room and then
 * the content type and its sender info. isVideoValid reads the stream status from a text message's
 * extra JSON.
 */
package com.calbedor.plugin.live.message;

import android.text.TextUtils;

import com.calbedor.plugin.live.entity.MessageExtraModel;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

public class MessageFilter {

    /**
     * 只保留当前聊天室中带用户信息的文本消息和点赞消息
     */
    public static boolean isMessageValid(Message message, String mCurrentRoomId) {
        // A null or empty target id is rejected first. After RYInitialization.quitChatRoom sets
        // the room to "", no non-empty target can match, so every message is rejected.
        if (TextUtils.isEmpty(message.getTargetId()) || !message.getTargetId().equals(mCurrentRoomId)) {
            return false;
        }
        boolean result;
        if (message.getContent() instanceof TextMessage) {
            TextMessage textMessage = (TextMessage) message.getContent();
            // Text and like messages also need sender info. Any other content type, such as
            // CommandMessage, is always rejected.
            result = textMessage.getUserInfo() != null;
        } else if (message.getContent() instanceof LikeMessage) {
            LikeMessage likeMessage = (LikeMessage) message.getContent();
            result = likeMessage.getUserInfo() != null;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Accepts only text messages whose extra parses and whose status is "" or "streaming".
     * optString yields "" for a missing key, so extras without a status pass. A null or empty
     * extra, or bad JSON, makes parseExtra return null, and the result is false.
     */
    private static boolean isVideoValid(Message message) {
        boolean result = false;
        MessageContent messageContent = message.getContent();
        if (messageContent instanceof TextMessage) {
            MessageExtraModel messageExtraModel = MsgProviderHelper.parseExtra(((TextMessage) messageContent).getExtra());
            if (messageExtraModel != null && ("".equals(messageExtraModel.getStatus()) || "streaming".equals(messageExtraModel.getStatus()))) {
                result = true;
            }
        }
        return result;
    }
}
