/*
 * Data holder for one page of chat history results: a load-more flag, a last id string, a total
 * count and the list of entries, with plain getters and setters that do no validation.
 */
package com.calbedor.plugin.live.entity;

import java.util.ArrayList;

public class ChatHistoryResultEntityModel extends BaseModel {

    private boolean isLoadMore;
    private String lastid;
    private int totalCount;
    /**
     * Held by reference, so the getter returns the same list object the setter received, and it is
     * null until set.
     */
    private ArrayList<ChatHistoryEntityModel> commentlist;

    public boolean isLoadMore() {
        return isLoadMore;
    }

    public void setLoadMore(boolean loadMore) {
        isLoadMore = loadMore;
    }

    public String getLastid() {
        return lastid;
    }

    public void setLastid(String lastid) {
        this.lastid = lastid;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public ArrayList<ChatHistoryEntityModel> getCommentlist() {
        return commentlist;
    }

    public void setCommentlist(ArrayList<ChatHistoryEntityModel> commentlist) {
        this.commentlist = commentlist;
    }
}
