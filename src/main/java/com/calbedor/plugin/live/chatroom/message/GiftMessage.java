/*
 * Gift chat message carrying the gift's ids, name, web and app image sources, type and count, plus
 * the sender's id, name and icon, under a fixed type key. Getters exist for the gift id, name,
 * image source, type and count, and for the sender's name and icon. The id, giftAppSrc and
 * senduserid fields have only setters and leave the object through getMessageContent.
 */
package com.calbedor.plugin.live.chatroom.message;

/**
 * 礼物消息
 */
public class GiftMessage extends ChatMessage {

	private String id;

	private String giftId;

	private String giftname;

	private String giftsrc;

	private String giftAppSrc;

	/** 礼物类型，4 为有发送间隔的礼物 */
	private int gifttype;

	/**
	 * Stays 0 when never set or when absent from parsed content.
	 */
	private int giftnumber;

	private String senduserid;

	private String sendusername;

	private String sendusericon;

	@Override
	public String getObjectName() {
		return "AHLS:GiftMsg";
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getGiftId() {
		return giftId;
	}

	public void setGiftId(String giftId) {
		this.giftId = giftId;
	}

	public String getGiftname() {
		return giftname;
	}

	public void setGiftname(String giftname) {
		this.giftname = giftname;
	}

	public String getGiftsrc() {
		return giftsrc;
	}

	public void setGiftsrc(String giftsrc) {
		this.giftsrc = giftsrc;
	}

	public void setGiftAppSrc(String giftAppSrc) {
		this.giftAppSrc = giftAppSrc;
	}

	public int getGifttype() {
		return gifttype;
	}

	public void setGifttype(int gifttype) {
		this.gifttype = gifttype;
	}

	public int getGiftnumber() {
		return giftnumber;
	}

	public void setGiftnumber(int giftnumber) {
		this.giftnumber = giftnumber;
	}

	public void setSenduserid(String senduserid) {
		this.senduserid = senduserid;
	}

	public String getSendusername() {
		return sendusername;
	}

	public void setSendusername(String sendusername) {
		this.sendusername = sendusername;
	}

	public String getSendusericon() {
		return sendusericon;
	}

	public void setSendusericon(String sendusericon) {
		this.sendusericon = sendusericon;
	}

}
