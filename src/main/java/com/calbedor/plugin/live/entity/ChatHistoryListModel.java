/*
 * Data holder for one page of chat history: a list of ChatHistoryModel items with paging values
 * (count, a more-available flag, an int next) and a DataVersion, adding only getters and setters
 * over NetModel.
 */
package com.calbedor.plugin.live.entity;

import java.util.List;

public class ChatHistoryListModel extends NetModel {
	private int count;
	private boolean hasmore;
	private int next;
	/**
	 * Typed as Object, so a reader must check its runtime type before casting.
	 */
	private Object DataVersion;
	private List<ChatHistoryModel> list;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public boolean isHasmore() {
		return hasmore;
	}

	public void setHasmore(boolean hasmore) {
		this.hasmore = hasmore;
	}

	public int getNext() {
		return next;
	}

	public void setNext(int next) {
		this.next = next;
	}

	public Object getDataVersion() {
		return DataVersion;
	}

	public void setDataVersion(Object DataVersion) {
		this.DataVersion = DataVersion;
	}

	public List<ChatHistoryModel> getList() {
		return list;
	}

	public void setList(List<ChatHistoryModel> list) {
		this.list = list;
	}
}
