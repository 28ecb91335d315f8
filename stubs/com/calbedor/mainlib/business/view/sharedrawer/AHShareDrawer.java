// Stand-in for the host app's older mainlib share drawer (sharedrawer package): the built code names only its
// platform enum (SharePlatformUtil).
package com.calbedor.mainlib.business.view.sharedrawer;

public class AHShareDrawer {

    public enum EshareToPlatform {
        Wechatfriends, Wechat, QQ, QQzone, Sina, Alipay
    }
}
