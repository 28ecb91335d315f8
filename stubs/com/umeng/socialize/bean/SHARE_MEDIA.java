// Stand-in for the share SDK's SHARE_MEDIA platform enum (the platforms the code names).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ,
    QZONE,
    SINA,
    ALIPAY
}
