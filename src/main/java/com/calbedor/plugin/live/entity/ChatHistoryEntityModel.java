package com.calbedor.plugin.live.entity;

/**
 * 聊天历史记录中的一条
 */
public class ChatHistoryEntityModel extends BaseModel {
}
