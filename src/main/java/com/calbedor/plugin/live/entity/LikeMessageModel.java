/*
 * A like message that carries its count as a string, plus an optional extra model; obtain builds
 * one with only the count set, leaving the extra model null until setExtraModel is called.
 */
package com.calbedor.plugin.live.entity;

public class LikeMessageModel extends CommonMessage {

    private String likeCount;

    private MessageExtraModel extraModel;

    public String getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    public MessageExtraModel getExtraModel() {
        return extraModel;
    }

    public void setExtraModel(MessageExtraModel extraModel) {
        this.extraModel = extraModel;
    }

    public static LikeMessageModel obtain(String likeCount){
        LikeMessageModel likeMessageModel = new LikeMessageModel();
        likeMessageModel.setLikeCount(likeCount);
        return likeMessageModel;
    }
}
