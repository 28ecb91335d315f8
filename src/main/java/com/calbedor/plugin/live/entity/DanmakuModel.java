/*
 * Builds danmaku entries for three message sources through static factories that each set the type
 * code, a text color, a 16f text size and the content. Color comes from app color resources when a
 * Context is given and is white otherwise. After creation every field can still be changed through
 * the setters.
 */
package com.calbedor.plugin.live.entity;

import android.content.Context;
import android.graphics.Color;

import com.calbedor.plugin.live.R;

public class DanmakuModel extends BaseModel {

    /**
     * 公屏信息/自己的发言/主播及管理员的发言
     */
    public static final int MESSAGE_TYPE_PUBLIC = 3, MESSAGE_TYPE_SELF = 2, MESSAGE_TYPE_MANAGER = 1;
    /**
     * 消息内容
     */
    private String content;
    /**
     * 弹幕文字的颜色值
     */
    private int textColor;
    /**
     * 弹幕的字体大小
     */
    private float textSize;
    /**
     * 消息类型，由 公屏信息/自己的发言/主播及管理员的发言
     */
    private int type;

    /**
     * 创建管理员或主播发言的弹幕
     */
    public static DanmakuModel createManagerDanmaku(Context context, String content) {
        DanmakuModel danmakuModel = new DanmakuModel();
        danmakuModel.setType(MESSAGE_TYPE_MANAGER);
        // A null context skips the resource lookup and uses Color.WHITE, so the factory can run
        // without resources; the other two factories do the same.
        danmakuModel.setTextColor(context != null ? context.getResources().getColor(R.color.color_5993ff) : Color.WHITE);
        // All three factories use the same 16f size, so they differ only in type code and color.
        danmakuModel.setTextSize(16f);
        danmakuModel.setContent(content);
        return danmakuModel;
    }

    /**
     * 创建公屏消息的弹幕
     */
    public static DanmakuModel createPublicDanmaku(Context context, String content) {
        DanmakuModel danmakuModel = new DanmakuModel();
        danmakuModel.setType(MESSAGE_TYPE_PUBLIC);
        danmakuModel.setTextColor(context != null ? context.getResources().getColor(R.color.color09) : Color.WHITE);
        danmakuModel.setTextSize(16f);
        danmakuModel.setContent(content);
        return danmakuModel;
    }

    /**
     * 创建自己发言的弹幕
     */
    public static DanmakuModel createSelfDanmaku(Context context, String content) {
        DanmakuModel danmakuModel = new DanmakuModel();
        danmakuModel.setType(MESSAGE_TYPE_SELF);
        danmakuModel.setTextColor(context != null ? context.getResources().getColor(R.color.color_fff331) : Color.WHITE);
        danmakuModel.setTextSize(16f);
        danmakuModel.setContent(content);
        return danmakuModel;
    }

    public int getType() {
        return type;
    }

    /**
     * Accepts any int; only the factories limit it to 1, 2 or 3.
     */
    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    /**
     * content is stored as given, including null.
     */
    public void setContent(String content) {
        this.content = content;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }
}
