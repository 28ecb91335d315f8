/*
 * Mutable holder for a reply: the replied-to user's id, name and portrait, plus the reply content,
 * each with a plain getter and setter that do no checks.
 */
package com.calbedor.plugin.live.entity;

/**
 * 回复消息：被回复的用户及回复内容
 */
public class ReplyMessageModel extends BaseModel {

    /**
     * The id is a String here, unlike the int ids used in the room models.
     */
    private String id;
    private String name;
    private String portrait;
    private String content;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
