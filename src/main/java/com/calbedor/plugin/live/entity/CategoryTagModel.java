/*
 * Category tag that travels between Android components as a Parcelable. It has a public no-arg
 * constructor for building one directly and a Parcel constructor that CREATOR uses to rebuild it.
 */
package com.calbedor.plugin.live.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 直播分类标签
 */
public class CategoryTagModel implements Parcelable {

    private int tag_id;
    private String name;
    private String create_time;
    private int line_type;

    public CategoryTagModel() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them (int, string, string, int);
     * changing one side without the other corrupts every field after the change.
     */
    protected CategoryTagModel(Parcel in) {
        tag_id = in.readInt();
        name = in.readString();
        create_time = in.readString();
        line_type = in.readInt();
    }

    /**
     * Android looks this static field up by name when unparcelling, so it must stay public, static
     * and named CREATOR.
     */
    public static final Creator<CategoryTagModel> CREATOR = new Creator<CategoryTagModel>() {
        @Override
        public CategoryTagModel createFromParcel(Parcel in) {
            return new CategoryTagModel(in);
        }

        @Override
        public CategoryTagModel[] newArray(int size) {
            return new CategoryTagModel[size];
        }
    };

    public int getTag_id() {
        return tag_id;
    }

    public void setTag_id(int tag_id) {
        this.tag_id = tag_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setLine_type(int line_type) {
        this.line_type = line_type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(tag_id);
        dest.writeString(name);
        dest.writeString(create_time);
        dest.writeInt(line_type);
    }
}
