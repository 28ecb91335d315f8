/*
 * Callbacks reporting the follow relationship and follow or unfollow results, each result flagged
 * by an isMine boolean.
 */
package com.calbedor.plugin.live.core.view;

import com.calbedor.plugin.live.entity.RelationshipModel;

public interface FollowView {

    /**
     * 获取关注关系成功
     */
    void relationship(RelationshipModel relationshipModel);

    /**
     * 关注成功
     */
    void follow(boolean isMine);

    /**
     * 取关成功
     */
    void unFollow(boolean isMine);
}
