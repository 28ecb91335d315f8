/*
 * Pairs a user id with a relation level as two int fields, both 0 until set. Unlike most models
 * here, it extends no base class.
 */
package com.calbedor.plugin.live.entity;

public class RelationshipModel {
    private int userId;
    private int relationLevel;

    public int getRelationLevel() {
        return relationLevel;
    }

    public void setRelationLevel(int relationLevel) {
        this.relationLevel = relationLevel;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
