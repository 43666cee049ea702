// Plain stand-in for Umeng share's SHARE_MEDIA (com.umeng.socialize.bean), a share service no
// registry serves: the platforms the code shares to.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, QZONE, WEIXIN, WEIXIN_CIRCLE
}
