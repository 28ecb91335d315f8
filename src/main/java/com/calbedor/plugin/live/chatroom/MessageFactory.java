/*
 * Converts between ChatMessage objects and the server's pairs of object name and JSON content.
 * handleMessageModel picks a class from a fixed set of built-in object names, falls back to
 * classes registered at run time, and parses the content with JsonUtils. The create methods build
 * outgoing messages filled from the logged-in user given by UserHelper, plus a JSON extra string
 * carrying flag, status, platform identifier and orientation. The registry is static, so every
 * client instance shares it.
 */
package com.calbedor.plugin.live.chatroom;

import android.text.TextUtils;

import com.calbedor.framework.tools.JsonUtils;
import com.calbedor.mainlib.common.user.User;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.plugin.live.chatroom.message.ChatMessage;
import com.calbedor.plugin.live.chatroom.message.EmojiMessage;
import com.calbedor.plugin.live.chatroom.message.GiftMessage;
import com.calbedor.plugin.live.chatroom.message.LikeMessage;
import com.calbedor.plugin.live.chatroom.message.ReplyMessage;
import com.calbedor.plugin.live.chatroom.message.RouteMessage;
import com.calbedor.plugin.live.chatroom.message.TextMessage;
import com.calbedor.plugin.live.chatroom.model.MessageModel;
import com.calbedor.plugin.live.entity.EmojiMessageModel;
import com.calbedor.plugin.live.entity.GiftMessageModel;
import com.calbedor.plugin.live.entity.ReplyMessageModel;

import java.util.HashMap;
import java.util.Map;

public class MessageFactory {

	/**
	 * Keyed by the object name a fresh instance reports; the first class registered under a name
	 * keeps it.
	 */
	private static Map<String, Class<? extends ChatMessage>> mChatMessageClassMap = new HashMap<String, Class<? extends ChatMessage>>();

	public static void registerMessageType(Class<? extends ChatMessage> clazz)
			throws IllegalAccessException, InstantiationException {

		if (clazz == null) {
			throw new IllegalArgumentException("ChatMessageClass 为空！");
		}

		// Requires an accessible no-argument constructor; otherwise the checked exceptions reach
		// the caller.
		String objectName = clazz.newInstance().getObjectName();
		if (TextUtils.isEmpty(objectName)) {
			throw new IllegalArgumentException(clazz.getName()
					+ " method getObjectName() 不能返回空或空字符串！");
		}

		if (!mChatMessageClassMap.containsKey(objectName)) {
			mChatMessageClassMap.put(objectName, clazz);
		}
	}

	/**
	 * 消息分类
	 * 
	 * @param messageModel
	 */
	public static ChatMessage handleMessageModel(MessageModel messageModel) {

		ChatMessage chatMessage = null;

		if (messageModel != null) {
			String objectName = messageModel.getObjectName();
			String content = messageModel.getContent();
			// A null model, or an empty object name or content, yields null, which callers must
			// handle.
			if (!TextUtils.isEmpty(objectName) && !TextUtils.isEmpty(content)) {
				// Built-in names are checked before the registry, so a registered class under one
				// of these names is never used for parsing.
				if (objectName.equals("RC:TxtMsg")) {
					chatMessage = (ChatMessage) JsonUtils.json2Object(content,
							TextMessage.class);
				} else if (objectName.equals("AHLS:ReplyMsg")) {
					chatMessage = (ChatMessage) JsonUtils.json2Object(content,
							ReplyMessage.class);
				} else if (objectName.equals("AHLS:EmojiMsg")) {
					chatMessage = (ChatMessage) JsonUtils.json2Object(content,
							EmojiMessage.class);
				} else if (objectName.equals("AHLS:LikeMsg")) {
					chatMessage = (ChatMessage) JsonUtils.json2Object(content,
							LikeMessage.class);
				} else if (objectName.equals("AHLS:GiftMsg")) {
					chatMessage = (ChatMessage) JsonUtils.json2Object(content,
							GiftMessage.class);
				} else if (objectName.equals("AHLS:CHGRouteMsg")) {
					chatMessage = (ChatMessage) JsonUtils.json2Object(content,
							RouteMessage.class);
				} else if (mChatMessageClassMap.containsKey(objectName)) {
					Class<? extends ChatMessage> clazz = mChatMessageClassMap
							.get(objectName);
					chatMessage = (ChatMessage) JsonUtils.json2Object(content,
							clazz);
				}
			}

		}

		return chatMessage;
	}

	/**
	 * The flag is the fixed master label for masters and otherwise chatId; orientation is 1 for
	 * portrait and 2 otherwise.
	 */
	private static String createMessageExtra(boolean isMaster, String status,
			String chatId, boolean isPortrait) {
		MessageExtra extra = new MessageExtra();
		extra.setFlag(isMaster ? "管理员" : chatId);
		extra.setStatus(status);
		extra.setIdentifier("android");
		extra.setOrientation(isPortrait ? 1 : 2);
		return JsonUtils.object2Json(extra);
	}

	private static MessageUser createMessageUser(boolean isMaster) {
		MessageUser user = new MessageUser();
		// With no logged-in user, the returned MessageUser has no fields set.
		User u = UserHelper.getUser();
		if (u != null) {
			user.setId(String.valueOf(u.getUserId()));
			// Masters show the fixed master label instead of their user name, which
			// MessageUtil.isManager checks for.
			user.setName(isMaster ? "管理员" : u.getUserName());
			user.setPortrait(u.getUserPicUrl());
		}
		return user;
	}

	private static MessageUser createSystemMessageUser() {
		MessageUser user = new MessageUser();
		// The id "-1" is what MessageUtil.isSystem looks for.
		user.setId("-1");
		user.setName("汽车之家");
		user.setPortrait("");
		return user;
	}

	public static TextMessage createSystemMessage(boolean isMaster,
			String content, String status, boolean isPortrait) {
		TextMessage text = new TextMessage();
		text.setContent(content);
		text.setUser(createSystemMessageUser());
		// Unless isMaster is set, the extra's flag becomes "-1", the system user's id.
		text.setExtra(createMessageExtra(isMaster, status, text.getUser().getId(),
				isPortrait));
		return text;
	}

	public static TextMessage createTextMessage(boolean isMaster,
			String content, String status, boolean isPortrait) {
		TextMessage text = new TextMessage();
		text.setContent(content);
		text.setUser(createMessageUser(isMaster));
		text.setExtra(createMessageExtra(isMaster, status, text.getUser().getId(),
				isPortrait));
		return text;
	}

	public static ReplyMessage createReplyMessage(boolean isMaster,
			ReplyMessageModel reply, String status, boolean isPortrait) {
		ReplyMessage message = new ReplyMessage();
		message.setUser(createMessageUser(isMaster));
		message.setExtra(createMessageExtra(isMaster, status, message.getUser().getId(),
				isPortrait));

		// With a null reply, only the user, the extra and the sender fields are set.
		if (reply != null) {
			message.setReplyContent(reply.getContent());
			message.setToUserId(reply.getId());
			message.setToUserName(reply.getName());
			message.setToUserIcon(reply.getPortrait());
		}

		User u = UserHelper.getUser();
		if (u != null) {
			message.setFromUserId(String.valueOf(u.getUserId()));
			message.setFromUserName(u.getUserName());
			message.setFromUserIcon(u.getUserPicUrl());
		}

		return message;
	}

	public static GiftMessage createGiftMessage(boolean isMaster,
			GiftMessageModel giftModel, int giftNum, int giftType,
			String status, boolean isPortrait) {
		GiftMessage message = new GiftMessage();
		message.setUser(createMessageUser(isMaster));
		message.setExtra(createMessageExtra(isMaster, status, message.getUser().getId(),
				isPortrait));
		if (giftModel != null) {
			// Both the source and the app source are taken from the same gift picture.
			message.setId("");
			message.setGiftId(giftModel.getId() + "");
			message.setGiftname(giftModel.getName());
			message.setGiftsrc(giftModel.getPic());
			message.setGiftAppSrc(giftModel.getPic());
			message.setGifttype(giftType);
			message.setGiftnumber(giftNum);
		}

		User u = UserHelper.getUser();
		if (u != null) {
			message.setSenduserid(String.valueOf(u.getUserId()));
			message.setSendusername(u.getUserName());
			message.setSendusericon(u.getUserPicUrl());
		}
		return message;
	}

	public static EmojiMessage createEmojiMessage(boolean isMaster,
			EmojiMessageModel emojiModel, String status, boolean isPortrait) {
		EmojiMessage message = new EmojiMessage();
		message.setUser(createMessageUser(isMaster));
		message.setExtra(createMessageExtra(isMaster, status, message.getUser().getId(),
				isPortrait));
		if (emojiModel != null) {
			// The emoji set name is always "default"; the other fields come from the model.
			message.setEmojiName("default");
			message.setImageName(emojiModel.getImageName());
			message.setImageDesc(emojiModel.getImageDesc());
			message.setImageAppUrl(emojiModel.getImageAppbUrl());
			message.setImageWebUrl(emojiModel.getImageWebUrl());
		}
		return message;
	}

	public static LikeMessage createLikeMessage(boolean mIsMaster,
			int likeCount, String mTargetId, boolean mIsPortrait) {
		LikeMessage message = new LikeMessage();
		message.setLikeCount(likeCount + "");
		message.setUser(createMessageUser(mIsMaster));
		// The target id fills the extra's status field, and the like count is sent as a string.
		message.setExtra(createMessageExtra(mIsMaster, mTargetId, message.getUser()
				.getId(), mIsPortrait));
		return message;
	}

}
