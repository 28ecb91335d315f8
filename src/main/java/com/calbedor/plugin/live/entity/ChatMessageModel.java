/*
 * Wraps one chat message: the payload lives in a CommonMessage, and CommonMessage points back to
 * the nested UserInfo sender type, so the two classes depend on each other.
 */
package com.calbedor.plugin.live.entity;

/**
 * 聊天室中的一条消息：消息体 commonMessage 及其编号、时间、发送者
 */
public class ChatMessageModel extends BaseModel {

    private int id;
    private String msgTime;
    private String fromUid;
    /**
     * Carries message type, sender identity and UserInfo, and may be a subclass such as
     * CommandMessageModel.
     */
    private CommonMessage commonMessage;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMsgTime(String msgTime) {
        this.msgTime = msgTime;
    }

    public CommonMessage getCommonMessage() {
        return commonMessage;
    }

    public void setCommonMessage(CommonMessage commonMessage) {
        this.commonMessage = commonMessage;
    }

    /**
     * 消息发送者
     */
    public static class UserInfo extends BaseModel {

        private String id;
        private String name;
        private String portraitUri;

        /**
         * Sender id and portrait are fixed at construction; only the name can change afterwards,
         * through setName.
         */
        public UserInfo(String id, String name, String portraitUri) {
            this.id = id;
            this.name = name;
            this.portraitUri = portraitUri;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPortraitUri() {
            return portraitUri;
        }
    }
}
