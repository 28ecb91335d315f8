/*
 * A text message that carries its content string, plus an optional extra model; obtain builds one
 * with only the content set, leaving the extra model null until setExtraModel is called.
 */
package com.calbedor.plugin.live.entity;

public class TextMessageModel extends CommonMessage {

    private String content;

    private MessageExtraModel extraModel;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public MessageExtraModel getExtraModel() {
        return extraModel;
    }

    public void setExtraModel(MessageExtraModel extraModel) {
        this.extraModel = extraModel;
    }


    public static TextMessageModel obtain(String content){
        TextMessageModel textMessageModel = new TextMessageModel();
        textMessageModel.setContent(content);
        return textMessageModel;
    }



}
