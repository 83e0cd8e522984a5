package com.solvilio.cordova.clearbadge.libs.me.leolin.shortcutbadger;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Shows a count on the app's launcher icon.
 */
public final class ShortcutBadger {

    private static final String LOG_TAG = "ShortcutBadger";
    private static final Badger BADGER = new DefaultBadger();

    private ShortcutBadger() {
    }

    /**
     * @return true when the badge was shown, false when it could not be.
     */
    public static boolean applyCount(Context context, int badgeCount) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName component = launch == null ? null : launch.getComponent();
        try {
            BADGER.executeBadge(context, component, badgeCount);
            return true;
        } catch (ShortcutBadgeException e) {
            Log.d(LOG_TAG, "Unable to execute badge", e);
            return false;
        }
    }
}
