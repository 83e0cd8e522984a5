package com.solvilio.cordova.clearbadge.libs.me.leolin.shortcutbadger;

/**
 * Thrown when a badge cannot be shown.
 */
public class ShortcutBadgeException extends Exception {

    public ShortcutBadgeException(String message) {
        super(message);
    }
}
