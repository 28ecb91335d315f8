/*
 * Data holder for one page of comments: a page id string, an id list string, a load-more flag, a
 * total count, an untyped hot list and a list of CommentModel rows. The nested ListBean repeats
 * the comment field set as a plain standalone bean. Nothing here computes or validates; each
 * getter returns what its setter last stored, and list and hotlist stay null until set.
 */
package com.calbedor.plugin.live.entity;

import java.util.List;

public class CommentListModel extends NetModel {

	private String pageid;
	/**
	 * A single string rather than a list; any splitting into ids happens outside this class.
	 */
	private String idlist;
	private boolean isloadmore;
	private int totalcount;
	/**
	 * Declared with a wildcard, so elements read back as Object and only null can be added through
	 * this reference; callers cast each element themselves.
	 */
	private List<?> hotlist;
	/**
	 * Holds CommentModel rows, which carry a view type, rather than ListBean instances.
	 */
	private List<CommentModel> list;


	/**
	 * Bean-style tools derive the property name isloadmore from this getter, because the field
	 * name itself already starts with is.
	 */
	public boolean isIsloadmore() {
		return isloadmore;
	}

	public void setIsloadmore(boolean isloadmore) {
		this.isloadmore = isloadmore;
	}

	public String getPageid() {
		return pageid;
	}

	public void setPageid(String pageid) {
		this.pageid = pageid;
	}

	public String getIdlist() {
		return idlist;
	}

	public void setIdlist(String idlist) {
		this.idlist = idlist;
	}

	public int getTotalcount() {
		return totalcount;
	}

	public void setTotalcount(int totalcount) {
		this.totalcount = totalcount;
	}

	public List<?> getHotlist() {
		return hotlist;
	}

	public void setHotlist(List<?> hotlist) {
		this.hotlist = hotlist;
	}

	public List<CommentModel> getList() {
		return list;
	}

	public void setList(List<CommentModel> list) {
		this.list = list;
	}

	/**
	 * Static nested, so it is created without an enclosing CommentListModel; it has the same field
	 * names as CommentModel but extends nothing, so it has no view type, no isPraise, no
	 * owner-level fields and is not Serializable.
	 */
	public static class ListBean {

		private int id;
		private int floor;
		private int nameid;
		private String name;
		private String namepic;
		private String time;
		private String content;
		private boolean isadd;
		private int sourcenameid;
		private String sourcename;
		private String sourcecontent;
		private int issocialize;
		private int iscarowner;
		private String carname;
		private int imageid;
		private String smallimageurl;
		private String bigimageurl;
		private int upcount;
		private int sourceupcount;
		private int isbusinessauth;
		private int isanchor;
		private int sourceisanchor;
		/**
		 * Most is-prefixed flags here are ints, while isadd and showchat are booleans and isbigv
		 * is a String, so each needs its own type handling when read.
		 */
		private boolean showchat;
		private int chatcount;
		private String radioid;
		private String isbigv;


		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public int getFloor() {
			return floor;
		}

		public void setFloor(int floor) {
			this.floor = floor;
		}

		public int getNameid() {
			return nameid;
		}

		public void setNameid(int nameid) {
			this.nameid = nameid;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getNamepic() {
			return namepic;
		}

		public void setNamepic(String namepic) {
			this.namepic = namepic;
		}

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		/**
		 * Same doubled is prefix as isIsloadmore, giving the bean property name isadd.
		 */
		public boolean isIsadd() {
			return isadd;
		}

		public void setIsadd(boolean isadd) {
			this.isadd = isadd;
		}

		public int getSourcenameid() {
			return sourcenameid;
		}

		public void setSourcenameid(int sourcenameid) {
			this.sourcenameid = sourcenameid;
		}

		public String getSourcename() {
			return sourcename;
		}

		public void setSourcename(String sourcename) {
			this.sourcename = sourcename;
		}

		public String getSourcecontent() {
			return sourcecontent;
		}

		public void setSourcecontent(String sourcecontent) {
			this.sourcecontent = sourcecontent;
		}

		public int getIssocialize() {
			return issocialize;
		}

		public void setIssocialize(int issocialize) {
			this.issocialize = issocialize;
		}

		public int getIscarowner() {
			return iscarowner;
		}

		public void setIscarowner(int iscarowner) {
			this.iscarowner = iscarowner;
		}

		public String getCarname() {
			return carname;
		}

		public void setCarname(String carname) {
			this.carname = carname;
		}

		public int getImageid() {
			return imageid;
		}

		public void setImageid(int imageid) {
			this.imageid = imageid;
		}

		public String getSmallimageurl() {
			return smallimageurl;
		}

		public void setSmallimageurl(String smallimageurl) {
			this.smallimageurl = smallimageurl;
		}

		public String getBigimageurl() {
			return bigimageurl;
		}

		public void setBigimageurl(String bigimageurl) {
			this.bigimageurl = bigimageurl;
		}

		public int getUpcount() {
			return upcount;
		}

		public void setUpcount(int upcount) {
			this.upcount = upcount;
		}

		public int getSourceupcount() {
			return sourceupcount;
		}

		public void setSourceupcount(int sourceupcount) {
			this.sourceupcount = sourceupcount;
		}

		public int getIsbusinessauth() {
			return isbusinessauth;
		}

		public void setIsbusinessauth(int isbusinessauth) {
			this.isbusinessauth = isbusinessauth;
		}

		public int getIsanchor() {
			return isanchor;
		}

		public void setIsanchor(int isanchor) {
			this.isanchor = isanchor;
		}

		public int getSourceisanchor() {
			return sourceisanchor;
		}

		public void setSourceisanchor(int sourceisanchor) {
			this.sourceisanchor = sourceisanchor;
		}

		public boolean isShowchat() {
			return showchat;
		}

		public void setShowchat(boolean showchat) {
			this.showchat = showchat;
		}

		public int getChatcount() {
			return chatcount;
		}

		public void setChatcount(int chatcount) {
			this.chatcount = chatcount;
		}

		public String getRadioid() {
			return radioid;
		}

		public void setRadioid(String radioid) {
			this.radioid = radioid;
		}

		/**
		 * Returns the raw String; the class does no conversion to a boolean.
		 */
		public String getIsbigv() {
			return isbigv;
		}

		public void setIsbigv(String isbigv) {
			this.isbigv = isbigv;
		}
	}
}
