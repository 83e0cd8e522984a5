package com.umeng.socialize.bean;

/** Stand-in for the Umeng share SDK's platform list: each platform names the app that serves it. */
public enum SHARE_MEDIA {
    WEIXIN("com.tencent.mm"), WEIXIN_CIRCLE("com.tencent.mm"), QQ("com.tencent.mobileqq"),
    QZONE("com.tencent.mobileqq"), SINA("com.sina.weibo");

    public final String client;

    SHARE_MEDIA(String client) {
        this.client = client;
    }
}
