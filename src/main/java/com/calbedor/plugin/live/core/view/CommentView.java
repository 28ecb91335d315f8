/*
 * Callback contract for a comment feed: results of sending a comment, each carrying an int tag and
 * a message, plus delivery of a history list and of single new messages.
 */
package com.calbedor.plugin.live.core.view;

import com.calbedor.plugin.live.entity.CommentModel;

import java.util.List;

public interface CommentView {

    /**
     * 发送弹幕成功
     */
    void onSendCommentSuccess(int tag, String message);

    /**
     * 发送弹幕失败
     */
    void onSendCommentFail(int tag, String message);

    /**
     * 获取历史消息失败
     */
    void getCommentListFail(String message);

    /**
     * 添加历史消息
     */
    public void addCommentList(List<CommentModel> commentModelList);

    /**
     * 添加新消息
     */
    public void addComment(CommentModel commentModel);
}
