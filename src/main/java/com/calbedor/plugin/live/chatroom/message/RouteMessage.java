/*
 * Carries a route name with a getter but no setter, so the name gets a value only when content is
 * parsed into it.
 */
package com.calbedor.plugin.live.chatroom.message;

/**
 * 切换线路消息（由服务端下发）
 */
public class RouteMessage extends ChatMessage {

	private String routeName;

	@Override
	public String getObjectName() {
		return "AHLS:CHGRouteMsg";
	}

	public String getRouteName() {
		return routeName;
	}

}
