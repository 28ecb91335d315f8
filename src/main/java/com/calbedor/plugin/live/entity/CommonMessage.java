/*
 * Base message for chat payloads: integer type and identity plus the sender's UserInfo, which
 * reuses ChatMessageModel's nested class.
 */
package com.calbedor.plugin.live.entity;

/**
 * 消息基类：type 为消息类型，identity 为发送者身份
 */
public class CommonMessage extends BaseModel {

    private int type;
    private int identity;
    /**
     * Null until setUserInfo is called, so getUserInfo returns null rather than an empty sender.
     */
    private ChatMessageModel.UserInfo userInfo;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIdentity() {
        return identity;
    }

    public void setIdentity(int identity) {
        this.identity = identity;
    }

    public ChatMessageModel.UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(ChatMessageModel.UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
