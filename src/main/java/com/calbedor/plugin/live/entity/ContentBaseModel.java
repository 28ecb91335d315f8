/*
 * Base for list rows tagged with an int view type code; its single constructor makes every
 * subclass pass a code.
 */
package com.calbedor.plugin.live.entity;

public class ContentBaseModel extends BaseModel {
	/**
	 * 视图类型数量
	 */
	public static int VIEWTYPE_COUNT = 6;
	/**
	 * 标题/空白/分割线等
	 */
	public static int VIEWTYPE_TITLE = 0;
	/**
	 * 推荐内容
	 */
	public static int VIEWTYPE_RECOMMEND = 1;
	/**
	 * 评论内容
	 */
	public static int VIEWTYPE_COMMENT = 2;
	/**
	 * 评论分割线
	 */
	public static int VIEWTYPE_COMMENT_LINE = 3;

	/**
	 * 评论无数据
	 */
	public static int VIEWTYPE_COMMENT_NODATA = 4;

	/**
	 * 未知
	 */
	public static int VIEWTYPE_OTHER = -1;

	/**
	 * The -1 initializer is overwritten by the constructor; the field stays public and writable
	 * afterward.
	 */
	public int viewType= -1;



	public ContentBaseModel(int viewType) {
		this.viewType = viewType;
	}

	public int getViewType() {
		return viewType;
	}
}
