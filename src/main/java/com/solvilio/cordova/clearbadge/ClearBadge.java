/*
 * Clears the launcher icon badge through ShortcutBadger once when the plugin initializes, and sets
 * it again whenever JavaScript calls the "clear" action. Both paths run applyCount on Cordova's
 * thread pool. Only the action path reports back: success when applyCount returns true, an error
 * otherwise.
 */
package com.solvilio.cordova.clearbadge;

import com.solvilio.cordova.clearbadge.libs.me.leolin.shortcutbadger.ShortcutBadger;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * This class clear up badge on app icon.
 */
public class ClearBadge extends CordovaPlugin {

	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		super.initialize(cordova, webView);

		// execute on a background thread
		cordova.getThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				ShortcutBadger.applyCount(cordova.getActivity(), 0);
			}
		});
	}

	@Override
	public boolean execute(final String action, final JSONArray args, final CallbackContext callbackContext)
			throws JSONException {

		if ("clear".equals(action)) {
			// optInt yields 0 when the first argument is missing or not numeric, so a call without
			// arguments clears the badge.
			final int num = args.optInt(0);

			// execute on a background thread
			cordova.getThreadPool().execute(new Runnable() {
				@Override
				public void run() {
					if (ShortcutBadger.applyCount(cordova.getActivity(), num)) {
						callbackContext.success();
					} else {
						callbackContext.error("Unable to execute badge");
					}
				}
			});

		}
		return true;
	}
}
