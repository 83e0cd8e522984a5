package com.solvilio.cordova.clearbadge.libs.me.leolin.shortcutbadger;

import android.content.ComponentName;
import android.content.Context;

import java.util.List;

/**
 * Badger interface
 *
 */
public interface Badger {

    /**
     * Execute the badge to the specified Component.
     *
     * @param context       Caller context.
     * @param componentName Component to display the badge.
     * @param badgeCount    Badge count to show.
     * @throws com.solvilio.cordova.clearbadge.libs.me.leolin.shortcutbadger.ShortcutBadgeException
     */
    void executeBadge(Context context, ComponentName componentName, int badgeCount) throws ShortcutBadgeException;

    /**
     * Return launcher packages actually supported by Badger.
     *
     * @return List of package names.
     */
    List<String> getSupportLaunchers();
}
