/*
 * Describes one preview or banner entry, holding titles, images, time strings, type and state
 * codes, anchor name and a subscription flag. It is a flat holder: each setter stores its argument
 * unchanged and each getter returns it. No field depends on another, and nothing is validated or
 * converted.
 */
package com.calbedor.plugin.live.entity;

public class PreviewBannerModel extends BaseModel{
    private String title;
    private String bgimage;
    /**
     * An id-like value stored as a String, while id below is an int. The two are kept separately
     * and never compared here.
     */
    private String lastid;
    private int id;
    /**
     * A count held as text, so callers must parse it before doing arithmetic. A null or
     * non-numeric value would then fail in the caller, not here.
     */
    private String reviewcount;
    private String img;

    /**
     * This and the other time fields are plain Strings with no format enforced, so sorting or
     * comparing them needs parsing by the caller.
     */
    private String createtime;

    private String advancetime;

    private String publishtiptime;

    /**
     * Numeric codes such as mediatype, typeid, state, recommend_state and showstate default to 0
     * when never set, so a 0 may mean either unset or a real code.
     */
    private int mediatype;

    private int typeid;

    private String typename;

    private int state;

    /**
     * Stays false until setHas_subscribed_start_live is called.
     */
    private boolean has_subscribed_start_live;

    private String anchorname;

    /**
     * Separate from img and bgimage. Each image address is set on its own, and none falls back to
     * another when null.
     */
    private String app_16_9_img;
    private String live_recommended_time;//上推荐时间
    private int recommend_state;
    private int live_sector_id;
    private String summary;
    private int showstate;
    private String endtime;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLastid() {
        return lastid;
    }

    public void setLastid(String lastid) {
        this.lastid = lastid;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getReviewcount() {
        return reviewcount;
    }

    public void setReviewcount(String reviewcount) {
        this.reviewcount = reviewcount;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getBgimage() {
        return bgimage;
    }

    public void setBgimage(String bgimage) {
        this.bgimage = bgimage;
    }

    public int getTypeid() {
        return typeid;
    }

    public void setTypeid(int typeid) {
        this.typeid = typeid;
    }

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getAdvancetime() {
        return advancetime;
    }

    public void setAdvancetime(String advancetime) {
        this.advancetime = advancetime;
    }

    public String getPublishtiptime() {
        return publishtiptime;
    }

    public void setPublishtiptime(String publishtiptime) {
        this.publishtiptime = publishtiptime;
    }

    public int getMediatype() {
        return mediatype;
    }

    public void setMediatype(int mediatype) {
        this.mediatype = mediatype;
    }

    public String getAnchorname() {
        return anchorname;
    }

    public void setAnchorname(String anchorname) {
        this.anchorname = anchorname;
    }

    public String getApp_16_9_img() {
        return app_16_9_img;
    }

    public void setApp_16_9_img(String app_16_9_img) {
        this.app_16_9_img = app_16_9_img;
    }

    public String getLive_recommended_time() {
        return live_recommended_time;
    }

    public void setLive_recommended_time(String live_recommended_time) {
        this.live_recommended_time = live_recommended_time;
    }

    public int getRecommend_state() {
        return recommend_state;
    }

    public void setRecommend_state(int recommend_state) {
        this.recommend_state = recommend_state;
    }

    public int getLive_sector_id() {
        return live_sector_id;
    }

    public void setLive_sector_id(int live_sector_id) {
        this.live_sector_id = live_sector_id;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getShowstate() {
        return showstate;
    }

    public void setShowstate(int showstate) {
        this.showstate = showstate;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public boolean isHas_subscribed_start_live() {
        return has_subscribed_start_live;
    }

    public void setHas_subscribed_start_live(boolean has_subscribed_start_live) {
        this.has_subscribed_start_live = has_subscribed_start_live;
    }
}
