/*
 * Carries one subscribe or unsubscribe change for a room: the room id and a flag, set by the
 * constructor and changeable through setters.
 */
package com.calbedor.plugin.live.entity;

public class LiveRoomSubscribeEvent {

    private int mRoomId;
    private boolean mIsSubscribe;

    public LiveRoomSubscribeEvent(int roomId, boolean isSubscribe) {
        this.mRoomId = roomId;
        this.mIsSubscribe = isSubscribe;
    }

    public int getRoomId() {
        return mRoomId;
    }

    public void setRoomId(int roomId) {
        this.mRoomId = roomId;
    }

    public boolean isSubscribe() {
        return mIsSubscribe;
    }

    public void setIsSubscribe(boolean isSubscribe) {
        this.mIsSubscribe = isSubscribe;
    }

}
