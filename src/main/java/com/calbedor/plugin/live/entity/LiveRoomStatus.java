package com.calbedor.plugin.live.entity;

/**
 * Declaration order fixes ordinal(). STATUS_DEF is the fallback LiveSimpleRoomModel returns.
 */
public enum LiveRoomStatus {
	STATUS_DEF,
	STATUS_PREVIEW,//预览
	STATUS_NOSTART,//预约未开始
	STATUS_LIVING,//直播中
	STATUS_PAUSE,//直播暂停中
	STATUS_OVER,//直播已结束
	STATUS_REPLAY;//回播
}
