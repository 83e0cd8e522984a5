/*
 * Sends the badge count as a broadcast naming the app's launcher component, for whichever launcher
 * listens for it. A null component throws ShortcutBadgeException, which ShortcutBadger.applyCount
 * catches and returns as false.
 */
package com.solvilio.cordova.clearbadge.libs.me.leolin.shortcutbadger;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.Collections;
import java.util.List;

/**
 * Badger for launchers that listen for the common badge broadcast.
 */
public class DefaultBadger implements Badger {

    @Override
    public void executeBadge(Context context, ComponentName componentName, int badgeCount) throws ShortcutBadgeException {
        if (componentName == null) {
            throw new ShortcutBadgeException("No launcher component for " + context.getPackageName());
        }
        // A listening launcher reads this action and the three extras; the package and class pick
        // the icon, as ClearBadgeTest checks.
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", badgeCount);
        intent.putExtra("badge_count_package_name", componentName.getPackageName());
        intent.putExtra("badge_count_class_name", componentName.getClassName());
        context.sendBroadcast(intent);
    }

    /**
     * Not tied to particular launchers.
     */
    @Override
    public List<String> getSupportLaunchers() {
        return Collections.emptyList();
    }
}
