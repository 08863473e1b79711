/* Stand-in for Umeng share-core 7.x (not served): the platforms the app offers for share and sign-in. */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ,
    QZONE,
    SINA
}
