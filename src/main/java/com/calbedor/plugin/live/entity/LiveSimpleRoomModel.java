/*
 * Holds the state of one live room: counters, a stream-status string from the server, moderation
 * flags and a separately set LiveRoomStatus. Nothing here keeps the two statuses in step:
 * isNoStart and isStoped read stream_status, while every is...Status method reads liveRoomStatus
 * through its null-defaulting getter. getIntervalTime and getViewCountStr derive timing and
 * display values, with fallbacks for zero.
 */
package com.calbedor.plugin.live.entity;

import java.text.DecimalFormat;

public class LiveSimpleRoomModel extends BaseModel {

    public static final String STATUS_STUTTERING = "stuttering";//卡顿
    public static final String STATUS_STREAMING = "streaming";//直播中
    public static final String STATUS_NOT_START = "not_start";//未开始
    public static final String STATUS_STOPPED = "stopped";//结束
    public static final String STATUS_REPEAT = "vod_done";//回播
    public static final String STATUS_PAUSE = "pause";//暂停

    private int interval_time;
    private int view_count;
    private int applause_count;
    /**
     * Compared against the STATUS_* strings above; it can stay null, since only getStreamStatus
     * replaces null with an empty string.
     */
    private String stream_status;
    private int forbid_speaking;
    private int is_admin;
    private UserStatus uc_info;
    /**
     * Independent of stream_status; no code here derives either status from the other.
     */
    private LiveRoomStatus liveRoomStatus;

    /**
     * Replaces null with STATUS_DEF and stores it, so callers never get null and the checks below
     * treat an unset room as STATUS_DEF.
     */
    public LiveRoomStatus getLiveRoomStatus() {
        if(liveRoomStatus == null){
            liveRoomStatus = LiveRoomStatus.STATUS_DEF;
        }
        return liveRoomStatus;
    }

    public void setLiveRoomStatus(LiveRoomStatus liveRoomStatus) {
        this.liveRoomStatus = liveRoomStatus;
    }

    public int getView_count() {
        return view_count;
    }

    public void setView_count(int view_count) {
        this.view_count = view_count;
    }

    public int getApplause_count() {
        return applause_count;
    }

    public void setApplause_count(int applause_count) {
        this.applause_count = applause_count;
    }

    /**
     * Writes "" back into the field on the first null read; isNoStart and isStoped still return
     * false for a null status because they call equals on the constant.
     */
    public String getStreamStatus() {
        if (stream_status == null) {
            stream_status = "";
        }
        return stream_status;
    }

    public void setForbid_speaking(int forbid_speaking) {
        this.forbid_speaking = forbid_speaking;
    }

    public int getForbid_speaking() {
        return forbid_speaking;
    }


    public int getIs_admin() {
        return is_admin;
    }

    public void setIs_admin(int is_admin) {
        this.is_admin = is_admin;
    }

    public UserStatus getUc_info() {
        return uc_info;
    }

    public void setUc_info(UserStatus uc_info) {
        this.uc_info = uc_info;
    }

    public boolean isNoStart() {
        return STATUS_NOT_START.equals(stream_status);
    }

    public boolean isStoped() {
        return STATUS_STOPPED.equals(stream_status);
    }

    /**
     * Falls back to 10 for zero or negative values: 0 or -3 gives 10, while 30 gives 30.
     */
    public int getIntervalTime(){
        return interval_time<=0 ? 10 : interval_time;
    }

    /**
     * Example: 0 gives "", 9999 gives "9999位观众", and 12345 becomes 1.2345, which the #.# pattern
     * prints as "1.2万位观众"; 100000 prints "10万位观众" with no trailing .0.
     */
    public String getViewCountStr(){
        String viewCountStr = "";
        if (view_count != 0) {
            if (view_count >= 10000) {
                DecimalFormat df = new DecimalFormat("#.#");
                viewCountStr = df.format((float) view_count / 10000) + "万位观众";
            } else {
                viewCountStr = view_count + "位观众";
            }
        }
       return viewCountStr;
    }

    /**
     * True for NOSTART, PAUSE, LIVING and OVER; false for DEF, PREVIEW and REPLAY, including a
     * null status, which reads as DEF.
     */
    public boolean isLiveStatus(){
        boolean isLive = false;
        LiveRoomStatus roomStatus = getLiveRoomStatus();
        if (roomStatus == LiveRoomStatus.STATUS_NOSTART) {
            isLive = true;
        }else if(roomStatus == LiveRoomStatus.STATUS_PAUSE){
            isLive = true;
        }else if(roomStatus == LiveRoomStatus.STATUS_LIVING){
            isLive = true;
        }else if(roomStatus == LiveRoomStatus.STATUS_OVER){
            isLive = true;
        }
        return isLive;
    }

    /**
     * Each single-status check below goes through getLiveRoomStatus, so a null status counts as
     * STATUS_DEF and makes all of them false.
     */
    public boolean isPreviewStatus(){
        if (getLiveRoomStatus() == LiveRoomStatus.STATUS_PREVIEW) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isNoStartStatus(){
        if (getLiveRoomStatus() == LiveRoomStatus.STATUS_NOSTART) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isLivingStatus(){
        if (getLiveRoomStatus() == LiveRoomStatus.STATUS_LIVING) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isPauseStatus(){
        if (getLiveRoomStatus() == LiveRoomStatus.STATUS_PAUSE) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isOverStatus(){
        if (getLiveRoomStatus() == LiveRoomStatus.STATUS_OVER) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isReplayStatus(){
        if (getLiveRoomStatus() == LiveRoomStatus.STATUS_REPLAY) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 用户中心信息
     */
    public static class UserStatus extends BaseModel {
    }
}
