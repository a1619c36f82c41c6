/* Stand-in for the UMeng share SDK (com.umeng.socialize): the share platforms the callers list. */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE
}
