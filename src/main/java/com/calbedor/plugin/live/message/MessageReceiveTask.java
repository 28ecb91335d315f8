/*
 * Runs on a background thread that drains incoming Rong IM messages from a shared queue. It
 * converts each one to a ChatMessageModel and posts it to the given Handler, which notifies
 * MsgObservable with MESSAGE_ARRIVED. It stops only through quit().
 */
package com.calbedor.plugin.live.message;

import android.os.Handler;

import com.calbedor.plugin.live.entity.ChatMessageModel;
import com.calbedor.plugin.live.observable.MsgObservable;

import io.rong.imlib.model.Message;

import java.util.concurrent.BlockingQueue;

public class MessageReceiveTask extends Thread {

    private final BlockingQueue<Message> mQueue;
    /**
     * Volatile, so a flag set by quit() on another thread is seen after the interrupt wakes
     * take().
     */
    private volatile boolean mQuit = false;
    private Handler handler;

    public MessageReceiveTask(BlockingQueue<Message> queue, Handler handler) {
        super();
        setName("MessageReceiveTask");
        mQueue = queue;
        this.handler = handler;
    }

    public void quit() {
        // The flag is set before interrupt(), so the InterruptedException handler below sees it
        // and returns.
        mQuit = true;
        interrupt();
    }

    @Override
    public void run() {
        Message msg;
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        while (true) {
            try {
                msg = mQueue.take();
            } catch (InterruptedException e) {
                if (mQuit) {
                    return;
                }
                // An interrupt without quit() is ignored, and the loop blocks again.
                continue;
            }
            // A message taken just as quit() ran is dropped, not delivered.
            if (mQuit || msg == null) {
                return;
            }
            //解析融云推送消息
            final ChatMessageModel finalMessage = MsgProviderHelper.ryMessageConvertOwnerMessage(msg);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // 通知观察者
                    MsgObservable.getInstance().notifyObservers(RYInitialization.MESSAGE_ARRIVED, finalMessage);
                }
            });

        }
    }
}
