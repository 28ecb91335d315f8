/*
 * Classifies a message sender by the markers MessageFactory writes: id "-1" for system, the fixed
 * master name for managers, and the logged-in user's id for self.
 */
package com.calbedor.plugin.live.chatroom;

import android.text.TextUtils;

import com.calbedor.mainlib.common.user.User;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.plugin.live.chatroom.message.ChatMessage;

public class MessageUtil {

	public static boolean isSystem(MessageUser user) {
		return user != null && !TextUtils.isEmpty(user.getId())
				&& user.getId().equals("-1");
	}

	public static boolean isManager(MessageUser user) {
		return user != null && !TextUtils.isEmpty(user.getName())
				&& user.getName().equals("管理员");
	}

	/**
	 * Returns false when no user is logged in.
	 */
	public static boolean isSelf(MessageUser user) {
		User loginUser = UserHelper.getUser();
		return user != null && loginUser != null
				&& !TextUtils.isEmpty(user.getId())
				&& user.getId().equals(String.valueOf(loginUser.getUserId()));
	}

	/**
	 * 检查消息的合法
	 * 
	 * @param msg
	 * @return
	 */
	public static boolean checkeMessageValid(ChatMessage msg) {
		return msg != null && !TextUtils.isEmpty(msg.getObjectName());
	}

}
