/*
 * Models one page of the live listing: row count, a load-more flag, the main list of Entity items
 * and four side lists of tags, focus banners, forecast rooms and recommended rooms. Every list
 * getter lazily replaces a null field with a new empty ArrayList and keeps it, so callers can
 * iterate or add without null checks, and items added to the returned list stay in the model.
 * Entity is a Parcelable item whose fields travel through a Parcel in one fixed order shared by
 * its Parcel constructor and writeToParcel.
 */
package com.calbedor.plugin.live.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class LiveListEntity extends BaseModel {

    /**
     * Row count as supplied; nothing here checks it against the size of list.
     */
    private int rowcount;

    private boolean isloadmore;

    private List<Entity> list;

    private List<CategoryTagModel> tags;

    private List<FocusImageBannerModel> focus_imgs;

    private List<PreviewBannerModel> forcast_rooms;

    private List<HotLiveModel> recommend_rooms;

    public int getRowcount() {
        return rowcount;
    }

    public void setRowcount(int rowcount) {
        this.rowcount = rowcount;
    }

    public boolean isloadmore() {
        return isloadmore;
    }

    public void setIsloadmore(boolean isloadmore) {
        this.isloadmore = isloadmore;
    }

    /**
     * Creates and stores the list on first access, so repeated calls return the same instance and
     * a null from parsing or setList becomes an empty list.
     */
    public List<Entity> getList() {
        if (list == null){
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * Stores the argument as is; passing null is allowed and the next getList call swaps it for an
     * empty list.
     */
    public void setList(List<Entity> list) {
        this.list = list;
    }

    public List<CategoryTagModel> getTags() {
        if (tags == null){
            tags = new ArrayList<>();
        }
        return tags;
    }

    /**
     * Same as the other setters: null is stored and later turned into an empty list by getTags.
     */
    public void setTags(List<CategoryTagModel> tags) {
        this.tags = tags;
    }

    public List<FocusImageBannerModel> getFocus_imgs() {
        if (focus_imgs == null){
            focus_imgs = new ArrayList<>();
        }
        return focus_imgs;
    }

    public void setFocus_imgs(List<FocusImageBannerModel> focus_imgs) {
        this.focus_imgs = focus_imgs;
    }

    public List<PreviewBannerModel> getForcast_rooms() {
        if (forcast_rooms == null){
            forcast_rooms = new ArrayList<>();
        }
        return forcast_rooms;
    }

    public void setForcast_rooms(List<PreviewBannerModel> forcast_rooms) {
        this.forcast_rooms = forcast_rooms;
    }

    public List<HotLiveModel> getRecommend_rooms() {
        if (recommend_rooms == null){
            recommend_rooms = new ArrayList<>();
        }
        return recommend_rooms;
    }

    public void setRecommend_rooms(List<HotLiveModel> recommend_rooms) {
        this.recommend_rooms = recommend_rooms;
    }

    /**
     * Covers only rowcount, isloadmore and list, reading the field directly, so an unaccessed null
     * list prints as null and the four side lists never appear.
     */
    @Override
    public String toString() {
        return "LiveListEntity{" +
                "rowcount=" + rowcount +
                ", isloadmore=" + isloadmore +
                ", list=" + list +
                '}';
    }

    /**
     * One item of the live listing; as a Parcelable it can be written into a Parcel and rebuilt
     * from it through CREATOR, which the Android framework looks up by that exact field name.
     */
    public static class Entity extends BaseModel implements Parcelable {

        /**
         * Two separate groups of codes whose values overlap, 1 to 3 in both, so a number only has
         * meaning next to the field it is compared with.
         */
        public static final int NEWS_TYPE_BULLETIN = 1;
        public static final int NEWS_TYPE_LIVE = 2;
        public static final int NEWS_TYPE_HOTLIVE = 3;
        public static final int BULLETIN_PREPARE = 0;
        public static final int BULLETIN_PLAYING = 1;
        public static final int BULLETIN_END = 2;
        public static final int BULLETIN_PAUSE = 3;
        private int id;

        private String title;

        private int typeid;

        private String typename;

        private String advancetime;

        private int state;

        private String reviewcount;

        private String bgimage;

        private String img;

        private String createtime;

        private String publishtiptime;

        /**
         * Starts as an empty string for instances made with the no-argument constructor; the
         * Parcel constructor replaces it with whatever was written, null included.
         */
        private String lastid = "";
        private int mediatype;
        private String anchorname;
        private int live_sector_id;
        private int recommend_state;
        private String live_recommended_time;
        private String app_16_9_img;
        private String summary;
        private String endtime;
        /**
         * Not part of the Parcel layout nor of toString, so an Entity rebuilt from a Parcel always
         * has it at 0.
         */
        private int liveclapcount;

        /**
         * Builds an empty item for filling through setters; ints start at 0 and strings at null,
         * except lastid.
         */
        public Entity(){}

        /**
         * Reads fields in exactly the order writeToParcel writes them, ints with readInt and
         * strings with readString; Parcel data carries no field names, so a field moved, added or
         * dropped on only one side shifts every later read onto the wrong value or type.
         */
        protected Entity(Parcel in) {
            id = in.readInt();
            title = in.readString();
            typeid = in.readInt();
            typename = in.readString();
            advancetime = in.readString();
            state = in.readInt();
            reviewcount = in.readString();
            bgimage = in.readString();
            img = in.readString();
            createtime = in.readString();
            publishtiptime = in.readString();
            lastid = in.readString();
            mediatype = in.readInt();
            anchorname = in.readString();
            live_sector_id = in.readInt();
            recommend_state = in.readInt();
            live_recommended_time = in.readString();
            app_16_9_img = in.readString();
            summary = in.readString();
            endtime = in.readString();
        }

        /**
         * Android locates this through the public static field named CREATOR when unparceling;
         * createFromParcel delegates to the Parcel constructor.
         */
        public static final Creator<Entity> CREATOR = new Creator<Entity>() {
            @Override
            public Entity createFromParcel(Parcel in) {
                return new Entity(in);
            }

            @Override
            public Entity[] newArray(int size) {
                return new Entity[size];
            }
        };

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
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

        public String getAdvancetime() {
            return advancetime;
        }

        public void setAdvancetime(String advancetime) {
            this.advancetime = advancetime;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public String getReviewcount() {
            return reviewcount;
        }

        public void setReviewcount(String reviewcount) {
            this.reviewcount = reviewcount;
        }

        public String getBgimage() {
            return bgimage;
        }

        public void setBgimage(String bgimage) {
            this.bgimage = bgimage;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getCreatetime() {
            return createtime;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public String getPublishtiptime() {
            return publishtiptime;
        }

        public void setPublishtiptime(String publishtiptime) {
            this.publishtiptime = publishtiptime;
        }

        public String getLastid() {
            return lastid;
        }

        public void setLastid(String lastid) {
            this.lastid = lastid;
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

        public int getLive_sector_id() {
            return live_sector_id;
        }

        public void setLive_sector_id(int live_sector_id) {
            this.live_sector_id = live_sector_id;
        }

        public int getRecommend_state() {
            return recommend_state;
        }

        public void setRecommend_state(int recommend_state) {
            this.recommend_state = recommend_state;
        }

        public String getLive_recommended_time() {
            return live_recommended_time;
        }

        public void setLive_recommended_time(String live_recommended_time) {
            this.live_recommended_time = live_recommended_time;
        }

        public String getApp_16_9_img() {
            return app_16_9_img;
        }

        public void setApp_16_9_img(String app_16_9_img) {
            this.app_16_9_img = app_16_9_img;
        }

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public String getEndtime() {
            return endtime;
        }

        public void setEndtime(String endtime) {
            this.endtime = endtime;
        }

        public int getLiveclapcount() {
            return liveclapcount;
        }

        public void setLiveclapcount(int liveclapcount) {
            this.liveclapcount = liveclapcount;
        }

        @Override
        public String toString() {
            return "Entity{" +
                    "id=" + id +
                    ", title='" + title + '\'' +
                    ", typeid=" + typeid +
                    ", typename='" + typename + '\'' +
                    ", advancetime='" + advancetime + '\'' +
                    ", state=" + state +
                    ", reviewcount='" + reviewcount + '\'' +
                    ", bgimage='" + bgimage + '\'' +
                    ", img='" + img + '\'' +
                    ", createtime='" + createtime + '\'' +
                    ", publishtiptime='" + publishtiptime + '\'' +
                    ", lastid='" + lastid + '\'' +
                    ", mediatype=" + mediatype +
                    ", anchorname='" + anchorname + '\'' +
                    ", live_sector_id=" + live_sector_id +
                    ", recommend_state=" + recommend_state +
                    ", live_recommended_time='" + live_recommended_time + '\'' +
                    ", app_16_9_img='" + app_16_9_img + '\'' +
                    ", summary='" + summary + '\'' +
                    ", endtime='" + endtime + '\'' +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(title);
            dest.writeInt(typeid);
            dest.writeString(typename);
            dest.writeString(advancetime);
            dest.writeInt(state);
            dest.writeString(reviewcount);
            dest.writeString(bgimage);
            dest.writeString(img);
            dest.writeString(createtime);
            dest.writeString(publishtiptime);
            dest.writeString(lastid);
            dest.writeInt(mediatype);
            dest.writeString(anchorname);
            dest.writeInt(live_sector_id);
            dest.writeInt(recommend_state);
            dest.writeString(live_recommended_time);
            dest.writeString(app_16_9_img);
            dest.writeString(summary);
            dest.writeString(endtime);
        }
    }
}
