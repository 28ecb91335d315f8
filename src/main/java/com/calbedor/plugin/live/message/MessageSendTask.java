/*
 * Runs on a background thread that takes CommonMessage models from the send queue. It turns each
 * one into a Rong IM TextMessage, CommandMessage or LikeMessage carrying the sender's UserInfo,
 * then hands it to RYInitialization.sendMessage(MessageContent), which targets the current chat
 * room. The loop ends only through quit(), and models of other types are consumed without sending.
 */
package com.calbedor.plugin.live.message;

import android.net.Uri;
import android.text.TextUtils;

import com.calbedor.plugin.live.entity.ChatMessageModel;
import com.calbedor.plugin.live.entity.CommandMessageModel;
import com.calbedor.plugin.live.entity.CommonMessage;
import com.calbedor.plugin.live.entity.LikeMessageModel;
import com.calbedor.plugin.live.entity.TextMessageModel;

import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.CommandMessage;
import io.rong.message.TextMessage;

import java.util.concurrent.BlockingQueue;

public class MessageSendTask extends Thread {

    private final BlockingQueue<CommonMessage> mQueue;
    /**
     * Volatile, so the flag written by quit() is visible to this loop after the interrupt.
     */
    private volatile boolean mQuit = false;

    public MessageSendTask(BlockingQueue<CommonMessage> queue) {
        super();
        setName("MessageSendTask");
        mQueue = queue;
    }

    public void quit() {
        // The flag is set before interrupting, so the catch block below exits instead of blocking
        // on take() again.
        mQuit = true;
        interrupt();
    }

    @Override
    public void run() {
        CommonMessage commonMessage;
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        while (true) {
            try {
                // Blocks until a model is queued. Each model is taken once and is not re-queued if
                // it is skipped or fails.
                commonMessage = mQueue.take();
            } catch (InterruptedException e) {
                if (mQuit) {
                    return;
                }
                // A stray interrupt without quit() just resumes waiting.
                continue;
            }
            // Even a model taken just as quit() is called is discarded.
            if (mQuit || commonMessage == null) {
                return;
            }
            ChatMessageModel.UserInfo userInfo;
            MessageContent messageContent;
            // Types 1, 3 and 4 are handled. Type 2, which MessageFactory uses for system text, and
            // any other type hit the default branch and are dropped.
            switch (commonMessage.getType()) {
                case 1:
                    //构造融云消息并发送
                    userInfo = commonMessage.getUserInfo();
                    // Without sender info the model is skipped silently, since the outgoing
                    // content needs a UserInfo.
                    if (userInfo == null) {
                        break;
                    }
                    // The next two lines attach the extra model as a JSON string and the sender.
                    // An empty portrait becomes a null Uri, for example "" gives null rather than
                    // Uri.parse("").
                    messageContent = TextMessage.obtain(((TextMessageModel) commonMessage).getContent());
                    ((TextMessage) messageContent).setExtra(MsgProviderHelper.getOwnerMessageExtra(((TextMessageModel) commonMessage).getExtraModel()));
                    ((TextMessage) messageContent).setUserInfo(new UserInfo(userInfo.getId(), userInfo.getName(), TextUtils.isEmpty(userInfo.getPortraitUri()) ? null : Uri.parse(userInfo.getPortraitUri())));
                    // The chat room target is read by RYInitialization when this runs, not when
                    // the model was queued.
                    RYInitialization.getInstance().sendMessage(messageContent);
                    break;

                case 3:
                    //构造融云消息并发送
                    userInfo = commonMessage.getUserInfo();
                    if (userInfo == null) {
                        break;
                    }
                    CommandMessageModel messageModel = (CommandMessageModel) commonMessage;
                    // Name and data are passed through unchanged. Command content gets no extra
                    // JSON, unlike text and like.
                    messageContent = CommandMessage.obtain(messageModel.getName(), messageModel.getData());
                    ((CommandMessage) messageContent).setUserInfo(new UserInfo(userInfo.getId(), userInfo.getName(), TextUtils.isEmpty(userInfo.getPortraitUri()) ? null : Uri.parse(userInfo.getPortraitUri())));
                    RYInitialization.getInstance().sendMessage(messageContent);
                    break;

                case 4:
                    //构造融云消息并发送
                    userInfo = commonMessage.getUserInfo();
                    if (userInfo == null) {
                        break;
                    }
                    // The like count from the model becomes the payload. Extra data and sender
                    // info are attached as in the text branch.
                    messageContent = LikeMessage.obtain(((LikeMessageModel) commonMessage).getLikeCount());
                    ((LikeMessage) messageContent).setExtra(MsgProviderHelper.getOwnerMessageExtra(((LikeMessageModel) commonMessage).getExtraModel()));
                    ((LikeMessage) messageContent).setUserInfo(new UserInfo(userInfo.getId(), userInfo.getName(), TextUtils.isEmpty(userInfo.getPortraitUri()) ? null : Uri.parse(userInfo.getPortraitUri())));
                    RYInitialization.getInstance().sendMessage(messageContent);
                    break;
                default:
                    break;
            }
        }
    }
}
