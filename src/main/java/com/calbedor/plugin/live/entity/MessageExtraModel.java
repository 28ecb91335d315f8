/*
 * Extra attributes sent with a message. All four fields are strings, and the two-argument
 * constructor fills only flag and status, leaving identifier and orientation null.
 */
package com.calbedor.plugin.live.entity;

/**
 * 消息扩展属性（随消息发送的 extra）
 */
public class MessageExtraModel extends BaseModel {

    /**
     * flag and orientation have setters only, so only code that reads fields directly sees them.
     */
    private String flag;
    private String status;
    private String identifier;
    private String orientation;

    /**
     * Keeps every field null, so the object can be built through setters.
     */
    public MessageExtraModel() {
    }

    public MessageExtraModel(String flag, String status) {
        this.flag = flag;
        this.status = status;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }
}
