package com.umeng.socialize;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.Map;

/** Stand-in for the Umeng share SDK's key registry: keeps each platform's app key and secret. */
public class PlatformConfig {
    private static final Map<SHARE_MEDIA, String[]> KEYS = new EnumMap<SHARE_MEDIA, String[]>(SHARE_MEDIA.class);

    public static void setWeixin(String appId, String appSecret) {
        KEYS.put(SHARE_MEDIA.WEIXIN, new String[] { appId, appSecret });
        KEYS.put(SHARE_MEDIA.WEIXIN_CIRCLE, new String[] { appId, appSecret });
    }

    public static void setQQZone(String appId, String appKey) {
        KEYS.put(SHARE_MEDIA.QQ, new String[] { appId, appKey });
        KEYS.put(SHARE_MEDIA.QZONE, new String[] { appId, appKey });
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
        KEYS.put(SHARE_MEDIA.SINA, new String[] { appKey, appSecret, redirectUrl });
    }

    /** Null when the platform can be used, else why not. */
    static String problem(Context context, SHARE_MEDIA platform) {
        String[] keys = platform == null ? null : KEYS.get(platform);
        if (keys == null || TextUtils.isEmpty(keys[0]) || TextUtils.isEmpty(keys[1])) {
            return "no keys for " + platform;
        }
        return UMShareAPI.get(context).isInstall(context, platform) ? null : platform.client + " is not installed";
    }
}
