/*
 * Describes one live route: a name, two default markers and four addresses, all plain strings or
 * ints with get-and-set accessors.
 */
package com.calbedor.plugin.live.entity;

/**
 * Extends NetModel without a type argument, so it inherits returncode, message and result, with
 * result typed as Object.
 */
public class LiveRoutesModel extends NetModel {

    private String live_route_name;
    /**
     * Kept as int, not boolean; nothing here says which value marks the default, so compare
     * against the values the service sends.
     */
    private int is_publish_route_default;
    private int is_play_route_default;
    private String hdl_url;
    private String hls_url;
    private String rtmp_url;
    /**
     * The publish address sits beside the three playback addresses; no code here chooses among
     * them.
     */
    private String publish_url;

    public String getLive_route_name() {
        return live_route_name;
    }

    public void setLive_route_name(String live_route_name) {
        this.live_route_name = live_route_name;
    }

    public int getIs_publish_route_default() {
        return is_publish_route_default;
    }

    public void setIs_publish_route_default(int is_publish_route_default) {
        this.is_publish_route_default = is_publish_route_default;
    }

    public int getIs_play_route_default() {
        return is_play_route_default;
    }

    public void setIs_play_route_default(int is_play_route_default) {
        this.is_play_route_default = is_play_route_default;
    }

    public String getHdl_url() {
        return hdl_url;
    }

    public void setHdl_url(String hdl_url) {
        this.hdl_url = hdl_url;
    }

    public String getHls_url() {
        return hls_url;
    }

    public void setHls_url(String hls_url) {
        this.hls_url = hls_url;
    }

    public String getRtmp_url() {
        return rtmp_url;
    }

    public void setRtmp_url(String rtmp_url) {
        this.rtmp_url = rtmp_url;
    }

    public String getPublish_url() {
        return publish_url;
    }

    public void setPublish_url(String publish_url) {
        this.publish_url = publish_url;
    }
}
