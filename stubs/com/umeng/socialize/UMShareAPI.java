package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Collections;

/**
 * Stand-in for the Umeng share SDK's sign-in service: a platform is usable when it has keys and
 * its app is installed; sign-in then completes at once with what is known, the platform's name.
 */
public class UMShareAPI {

    public static UMShareAPI get(Context context) {
        return new UMShareAPI();
    }

    public boolean isInstall(Context context, SHARE_MEDIA platform) {
        try {
            context.getPackageManager().getPackageInfo(platform.client, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        complete(activity, platform, 0, listener);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        complete(activity, platform, 2, listener);
    }

    private void complete(Activity activity, SHARE_MEDIA platform, int action, UMAuthListener listener) {
        listener.onStart(platform);
        String problem = PlatformConfig.problem(activity, platform);
        if (problem != null) {
            listener.onError(platform, action, new IllegalStateException(problem));
        } else {
            listener.onComplete(platform, action, Collections.singletonMap("platform", platform.toString().toLowerCase()));
        }
    }

    /** Every flow here completes at once, so no other app's result is awaited. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
