package com.calbedor.plugin.live.entity;

/**
 * 分类页横幅
 */
public class BannerModel extends BaseModel {
}
