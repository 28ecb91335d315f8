/*
 * Holds a user's profile details: name, relation name, avatar, introduction, contact fields, cover
 * image and a large-file flag. Setters come first and getters after, and each is a direct field
 * write or read. Nothing here validates any value, such as the format of the email or mobile
 * number.
 */
package com.calbedor.plugin.live.entity;

public class UpdateNameAvatarModel {

    private int UserId;
    private String NickName;
    private String RelationName;
    private String Avatar;
    private String Introduction;
    private String Mobile;
    private String WechatID;
    private String CoverImage;
    private String Email;
    private boolean AllowBigFile;

    public void setUserId(int UserId) {
        this.UserId = UserId;
    }

    public void setNickName(String NickName) {
        this.NickName = NickName;
    }

    public void setRelationName(String RelationName) {
        this.RelationName = RelationName;
    }

    public void setAvatar(String Avatar) {
        this.Avatar = Avatar;
    }

    public void setIntroduction(String Introduction) {
        this.Introduction = Introduction;
    }

    public void setMobile(String Mobile) {
        this.Mobile = Mobile;
    }

    public void setWechatID(String WechatID) {
        this.WechatID = WechatID;
    }

    public void setCoverImage(String CoverImage) {
        this.CoverImage = CoverImage;
    }

    public void setEmail(String Email) {
        this.Email = Email;
    }

    public void setAllowBigFile(boolean AllowBigFile) {
        this.AllowBigFile = AllowBigFile;
    }

    /**
     * Returns long although the field is int, so the value is widened on return. A caller passing
     * it back to setUserId must cast it to int, which loses nothing because it started as an int.
     */
    public long getUserId() {
        return UserId;
    }

    public String getNickName() {
        return NickName;
    }

    public String getRelationName() {
        return RelationName;
    }

    public String getAvatar() {
        return Avatar;
    }

    public String getIntroduction() {
        return Introduction;
    }

    public String getMobile() {
        return Mobile;
    }

    public String getWechatID() {
        return WechatID;
    }

    public String getCoverImage() {
        return CoverImage;
    }

    public String getEmail() {
        return Email;
    }

    /**
     * Uses a get prefix rather than is, and returns false if setAllowBigFile was never called.
     */
    public boolean getAllowBigFile() {
        return AllowBigFile;
    }
}
