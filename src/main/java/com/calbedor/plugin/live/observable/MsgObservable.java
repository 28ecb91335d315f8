/*
 * Broadcasts received chat messages to registered MsgObserver instances through one process-wide
 * instance. Registration comes from the android.database.Observable base, and notifyObservers
 * hands each observer the same error code and message.
 */
package com.calbedor.plugin.live.observable;

import android.database.Observable;

import com.calbedor.plugin.live.entity.ChatMessageModel;

/**
 * @Description:融云消息的观察者
 */

public class MsgObservable extends Observable<MsgObserver> {
    private static MsgObservable mMsgObervable;

    /**
     * Creates the instance lazily, with double-checked locking on the class.
     */
    public static MsgObservable getInstance() {
        if (mMsgObervable == null) {
            synchronized (MsgObservable.class) {
                if (mMsgObervable == null) {
                    mMsgObervable = new MsgObservable();
                }
            }
        }
        return mMsgObervable;
    }

    public void notifyObservers(int errCode, ChatMessageModel contentModel) {
        for (MsgObserver obs : mObservers) {
            obs.onReceivedMessage(errCode, contentModel);
        }
    }
}
