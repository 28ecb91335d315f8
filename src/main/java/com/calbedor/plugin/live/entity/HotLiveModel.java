package com.calbedor.plugin.live.entity;

/**
 * 热门直播
 */
public class HotLiveModel extends BaseModel {
}
