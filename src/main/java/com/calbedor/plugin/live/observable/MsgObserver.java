/*
 * Callback contract for MsgObservable, receiving an error code and a chat message.
 */
package com.calbedor.plugin.live.observable;

import com.calbedor.plugin.live.entity.ChatMessageModel;

/**
 * @Description:融云消息接收的观察者
 */

public interface MsgObserver {
    void onReceivedMessage(int errorCode, ChatMessageModel textModel);
}
