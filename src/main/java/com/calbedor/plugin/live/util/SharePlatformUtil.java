/*
 * Maps a share platform's enum constant name to a numeric id string. The two methods accept names
 * from two different enums and give the same id for the matching platform, for example "3" for
 * both Wechatfriends and WEIXIN_CIRCLE.
 */
package com.calbedor.plugin.live.util;

import com.calbedor.mainlib.business.view.sharedrawer.AHShareDrawer;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class SharePlatformUtil {

    /**
     * AHShareDrawer.EshareToPlatform 对应的id
     */
    public static String getSharePlatformId(String name) {
        // Unknown names and null both end as an empty string, since equals on a constant name
        // returns false for null.
        String id = "";
        if (AHShareDrawer.EshareToPlatform.Wechatfriends.name().equals(name)) {
            id = "3";//微信朋友圈
        } else if (AHShareDrawer.EshareToPlatform.Wechat.name().equals(name)) {
            id = "2";//微信
        } else if (AHShareDrawer.EshareToPlatform.QQ.name().equals(name)) {
            id = "1";//qq
        } else if (AHShareDrawer.EshareToPlatform.QQzone.name().equals(name)) {
            id = "5";//QQ空间
        } else if (AHShareDrawer.EshareToPlatform.Sina.name().equals(name)) {
            id = "0";//新浪微博
        } else if (AHShareDrawer.EshareToPlatform.Alipay.name().equals(name)) {
            id = "8";//支付宝
        }
        return id;
    }


    public static String getSharePlatformId2(String name) {
        String id = "";
        // Same id table as getSharePlatformId but keyed by SHARE_MEDIA names, so a platform added
        // to one method needs the same id in the other.
        if (SHARE_MEDIA.WEIXIN.name().equals(name)) {
            id = "2";
        } else if (SHARE_MEDIA.WEIXIN_CIRCLE.name().equals(name)) {
            id = "3";
        } else if (SHARE_MEDIA.QQ.name().equals(name)) {
            id = "1";
        } else if (SHARE_MEDIA.QZONE.name().equals(name)) {
            id = "5";
        } else if (SHARE_MEDIA.SINA.name().equals(name)) {
            id = "0";
        } else if (SHARE_MEDIA.ALIPAY.name().equals(name)) {
            id = "8";
        }
        return id;
    }

}
