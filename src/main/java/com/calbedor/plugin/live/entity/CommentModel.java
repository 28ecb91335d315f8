/*
 * One comment row for a view-typed list: it extends ContentBaseModel with the comment fields, a
 * local isPraise flag and owner-level values. The no-argument constructor stores VIEWTYPE_COMMENT
 * and the other stores any given code, yet getViewType is overridden to read VIEWTYPE_COMMENT at
 * every call, so the stored code only shows through the public viewType field. For example, new
 * CommentModel(3) has viewType 3 while getViewType() returns 2.
 */
package com.calbedor.plugin.live.entity;

public class CommentModel extends ContentBaseModel {

	/**
	 * Reads the static field at call time, and since VIEWTYPE_COMMENT is not final, reassigning it
	 * elsewhere changes what every instance returns.
	 */
	public int getViewType() {
		return VIEWTYPE_COMMENT;
	}

	/**
	 * Passes VIEWTYPE_COMMENT, initialized to 2, to the base constructor, which is where viewType
	 * gets its code.
	 */
	public CommentModel() {
		super(VIEWTYPE_COMMENT);
	}

	/**
	 * Lets a caller store another code, such as VIEWTYPE_COMMENT_NODATA (4), in the viewType
	 * field.
	 */
	public CommentModel(int viewType) {
		super(viewType);
	}

	public boolean isPraise() {
		return isPraise;
	}

	/**
	 * The parameter is named praise, so the unqualified isPraise refers to the field; bean-style
	 * tools see the property as praise.
	 */
	public void setPraise(boolean praise) {
		isPraise = praise;
	}

	private boolean isPraise;

	/**
	 * Unset ints read 0 and unset Strings read null; the fields match ListBean in CommentListModel
	 * one for one, apart from the ones this class adds.
	 */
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
	private boolean showchat;
	private int chatcount;
	private String radioid;
	/**
	 * A String, unlike the int flags above, so its content is passed through without conversion.
	 */
	private String isbigv;

	/**
	 * 车主级别
	 */
	private int carowner_level;
	/**
	 * 车主级别图标
	 */
	private String carowner_level_img;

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

	public String getIsbigv() {
		return isbigv;
	}

	public void setIsbigv(String isbigv) {
		this.isbigv = isbigv;
	}

	/**
	 * Second getter for the isadd field; isIsadd returns the same value and setIsadd is the only
	 * setter.
	 */
	public boolean isadd() {
		return isadd;
	}

	/**
	 * Snake-case field and accessor names here differ from the CarownerLevel pair in
	 * ChatHistoryModel, so the two classes do not share property names.
	 */
	public int getCarowner_level() {
		return carowner_level;
	}

	public void setCarowner_level(int carowner_level) {
		this.carowner_level = carowner_level;
	}

	public String getCarowner_level_img() {
		return carowner_level_img;
	}

	public void setCarowner_level_img(String carowner_level_img) {
		this.carowner_level_img = carowner_level_img;
	}
}
