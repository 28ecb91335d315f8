/*
 * Mutable record for one chat history entry, carrying ids, member details, content, image data,
 * status codes and owner-level values, plus a local isSelf flag. Each getter returns exactly what
 * its setter last stored, and no field is derived from another. Fields are scattered between the
 * accessors rather than kept in one block, which Java allows because methods may use fields
 * declared later in the class.
 */
package com.calbedor.plugin.live.entity;

public class ChatHistoryModel  {

	/**
	 * Follows the JavaBean boolean pattern, so bean-style tools see a property named self rather
	 * than isSelf.
	 */
	public boolean isSelf() {
		return isSelf;
	}

	public void setSelf(boolean self) {
		// Renaming this parameter to isSelf would make the assignment target the parameter itself
		// and leave the field unchanged.
		isSelf = self;
	}

	private boolean isSelf;
	/**
	 * Separate from the lowercase replydate field further down; setting one leaves the other
	 * untouched.
	 */
	private String RReplyDate;
	private int ChatCount;
	private int ChatIndex;
	private int RDelete;

	public int getChatCount() {
		return ChatCount;
	}

	public void setChatCount(int chatCount) {
		// The parameter differs from the field only in the case of its first letter, which keeps
		// this unqualified assignment aimed at the field.
		ChatCount = chatCount;
	}

	public int getChatIndex() {
		return ChatIndex;
	}

	public void setChatIndex(int chatIndex) {
		ChatIndex = chatIndex;
	}

	public int getRDelete() {
		return RDelete;
	}

	public void setRDelete(int RDelete) {
		this.RDelete = RDelete;
	}

	/**
	 * Reads RMemberPic, whose declaration comes later in the class.
	 */
	public String getRMemberPic() {
		return RMemberPic;
	}

	public void setRMemberPic(String RMemberPic) {
		this.RMemberPic = RMemberPic;
	}

	/**
	 * Unset int fields read 0 and unset String fields read null, so a 0 here cannot be told apart
	 * from a value that was never set.
	 */
	private int ReplyId;
	private int RObjId;

	private int RMemberId;
	private String RMemberName;

	private String RContent;
	private int RFloor;
	private int RMemberSex;
	private int RContentLength;

	private int CreateType;


	private int Duihua;
	private int RUp;



	public int getDuihua() {
		return Duihua;
	}

	public void setDuihua(int duihua) {
		Duihua = duihua;
	}

	public int getReplyId() {
		return ReplyId;
	}

	public void setReplyId(int ReplyId) {
		this.ReplyId = ReplyId;
	}

	public int getRObjId() {
		return RObjId;
	}

	public void setRObjId(int RObjId) {
		this.RObjId = RObjId;
	}

	public String getRReplyDate() {
		return RReplyDate;
	}

	public void setRReplyDate(String RReplyDate) {
		this.RReplyDate = RReplyDate;
	}

	public String getRContent() {
		return RContent;
	}

	public void setRContent(String RContent) {
		this.RContent = RContent;
	}

	public int getRMemberId() {
		return RMemberId;
	}

	public void setRMemberId(int RMemberId) {
		this.RMemberId = RMemberId;
	}

	public String getRMemberName() {
		return RMemberName;
	}

	public void setRMemberName(String RMemberName) {
		this.RMemberName = RMemberName;
	}

	public int getRFloor() {
		return RFloor;
	}

	public void setRFloor(int RFloor) {
		this.RFloor = RFloor;
	}

	public int getRMemberSex() {
		return RMemberSex;
	}

	public void setRMemberSex(int RMemberSex) {
		this.RMemberSex = RMemberSex;
	}

	public int getRContentLength() {
		return RContentLength;
	}

	public void setRContentLength(int RContentLength) {
		this.RContentLength = RContentLength;
	}

	public int getCreateType() {
		return CreateType;
	}

	public void setCreateType(int CreateType) {
		this.CreateType = CreateType;
	}



	private String RMemberPic;
	private int RMemberType;
	private int RSecObjId;
	private int RTargetReplyId;
	private int RTargetMemberId;
	private int RReplyType;
	private String RJson;
	private int ImgId;
	private String ImageUrl;
	private int RStatus;
	private String SpType;

	/**
	 * Independent of RReplyDate above; this class never copies one into the other.
	 */
	private String replydate;

	public String getReplydate() {
		return replydate;
	}

	public void setReplydate(String replydate) {
		this.replydate = replydate;
	}

	/**
	 * Typed as Object, so getQuote callers must test the runtime type before casting; it stays
	 * null until setQuote is called.
	 */
	private Object Quote;



	private int RTag;

	public int getRTag() {
		return RTag;
	}

	public void setRTag(int RTag) {
		this.RTag = RTag;
	}

	public int getRUp() {
		return RUp;
	}

	public void setRUp(int RUp) {
		this.RUp = RUp;
	}

	public int getRTargetReplyId() {
		return RTargetReplyId;
	}

	public void setRTargetReplyId(int RTargetReplyId) {
		this.RTargetReplyId = RTargetReplyId;
	}

	public int getRTargetMemberId() {
		return RTargetMemberId;
	}

	public void setRTargetMemberId(int RTargetMemberId) {
		this.RTargetMemberId = RTargetMemberId;
	}

	public int getRMemberType() {
		return RMemberType;
	}

	public void setRMemberType(int RMemberType) {
		this.RMemberType = RMemberType;
	}

	public int getRSecObjId() {
		return RSecObjId;
	}

	public void setRSecObjId(int RSecObjId) {
		this.RSecObjId = RSecObjId;
	}

	public String getRJson() {
		return RJson;
	}

	public void setRJson(String RJson) {
		this.RJson = RJson;
	}

	public int getImgId() {
		return ImgId;
	}

	public void setImgId(int ImgId) {
		this.ImgId = ImgId;
	}

	public String getImageUrl() {
		return ImageUrl;
	}

	public void setImageUrl(String ImageUrl) {
		this.ImageUrl = ImageUrl;
	}

	public int getRStatus() {
		return RStatus;
	}

	public void setRStatus(int RStatus) {
		this.RStatus = RStatus;
	}

	public int getRReplyType() {
		return RReplyType;
	}

	public void setRReplyType(int RReplyType) {
		this.RReplyType = RReplyType;
	}

	public String getSpType() {
		return SpType;
	}

	public void setSpType(String SpType) {
		this.SpType = SpType;
	}

	public Object getQuote() {
		return Quote;
	}

	public void setQuote(Object Quote) {
		this.Quote = Quote;
	}

	/**
	 * 车主级别
	 */
	private int CarownerLevel;
	/**
	 * 车主级别图标
	 */
	private String CarownerLevelImg;

	public int getCarownerLevel() {
		return CarownerLevel;
	}

	/**
	 * Works without this. only because the parameter starts in lowercase and the field in
	 * uppercase; giving the parameter the field's exact name would turn this into a
	 * self-assignment.
	 */
	public void setCarownerLevel(int carownerLevel) {
		CarownerLevel = carownerLevel;
	}

	public String getCarownerLevelImg() {
		return CarownerLevelImg;
	}

	public void setCarownerLevelImg(String carownerLevelImg) {
		CarownerLevelImg = carownerLevelImg;
	}

}
