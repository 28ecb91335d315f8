/*
 * Parameter bundle for a heartbeat report: room, current playback route, user, device and
 * platform. All are strings, including room_id, which is an int in LiveRoomModel, so callers
 * convert it before setting.
 */
package com.calbedor.plugin.live.entity;

/**
 * 心跳上报的参数
 */
public class HeartBeatModel extends BaseModel {

    private String room_id;
    private String current_route_name;
    private String user_id;
    /**
     * Write-only here: no getter exists, so only code that reads fields directly sees it.
     */
    private String imei;
    private String platform;

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public String getCurrent_route_name() {
        return current_route_name;
    }

    public void setCurrent_route_name(String current_route_name) {
        this.current_route_name = current_route_name;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}
