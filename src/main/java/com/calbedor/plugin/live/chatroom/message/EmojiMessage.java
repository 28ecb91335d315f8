/*
 * Chat message holding an emoji's name, image name, description, and app and web image URLs, sent
 * under the fixed type key from getObjectName. Only the app image URL has a getter; the other
 * fields are set here and leave the object only through getMessageContent.
 */
package com.calbedor.plugin.live.chatroom.message;

/**
 * 表情消息
 */
public class EmojiMessage extends ChatMessage {

	private String emojiName;

	private String imageName;

	private String imageDesc;

	private String imageAppUrl;

	private String imageWebUrl;

	@Override
	public String getObjectName() {
		return "AHLS:EmojiMsg";
	}

	public void setEmojiName(String emojiName) {
		this.emojiName = emojiName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public void setImageDesc(String imageDesc) {
		this.imageDesc = imageDesc;
	}

	public String getImageAppUrl() {
		return imageAppUrl;
	}

	public void setImageAppUrl(String imageAppUrl) {
		this.imageAppUrl = imageAppUrl;
	}

	public void setImageWebUrl(String imageWebUrl) {
		this.imageWebUrl = imageWebUrl;
	}

}
