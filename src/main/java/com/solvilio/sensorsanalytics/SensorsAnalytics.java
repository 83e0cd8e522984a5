/*
 * Starts the Sensors Analytics SDK from Cordova preferences and tracks install, launch and sign-up
 * events. initialize reads the server and configure URLs and three UTM values, and builds the
 * shared properties object from the UTM values. It then sends AppInstall once per install and
 * AppLaunch on every start. The "trackRegister" action reuses those properties, so initialize must
 * have run first.
 */
package com.solvilio.sensorsanalytics;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.exceptions.InvalidDataException;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SensorsAnalytics extends CordovaPlugin {

	private Activity activity;
	/**
	 * Holds UTM source, medium and campaign, built once in initialize and attached to every
	 * tracked event, including sign-up.
	 */
	private JSONObject properties;

	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {

		//初始化Activity
		activity = cordova.getActivity();

		//读取自定义属性
		String SA_SERVER_URL = preferences.getString("SA_SERVER_URL", "");
		String SA_CONFIGURE_URL = preferences.getString("SA_CONFIGURE_URL", "");
		// Debug mode is fixed off; none of the preferences changes it.
		SensorsDataAPI.DebugMode SA_DEBUG_MODE = SensorsDataAPI.DebugMode.DEBUG_OFF;
		String utmSource = preferences.getString("CHANNEL", "");
		String utmMedium = preferences.getString("SA_UTM_MEDIUM", "");
		String utmCampaign = preferences.getString("SA_UTM_CAMPAIGN", "");

		//初始化神策数据统计Sdk
		SensorsDataAPI.sharedInstance(activity, SA_SERVER_URL, SA_CONFIGURE_URL, SA_DEBUG_MODE);
		try {
			properties = new JSONObject();
			properties.put("$utm_source", utmSource);
			properties.put("$utm_medium", utmMedium);
			properties.put("$utm_campaign", utmCampaign);

			SharedPreferences settings = activity.getSharedPreferences("SensorsAnalyticsPreferences", Context.MODE_PRIVATE);
			// The flag defaults to true, so only a fresh install or cleared app data sends
			// AppInstall; apply() then writes false asynchronously.
			if(settings.getBoolean("first_time", true)) {
				//第一次安装
				SensorsDataAPI.sharedInstance(activity).trackInstallation("AppInstall", properties);
				settings.edit().putBoolean("first_time", false).apply();
			}

			//激活设备
			SensorsDataAPI.sharedInstance(activity).track("AppLaunch", properties);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (InvalidDataException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean execute(final String action, final JSONArray args, final CallbackContext callbackContext) throws JSONException {
		if ("trackRegister".equals(action)) {
			// getString throws JSONException when no id is given, before any callback is sent.
			String id = args.getString(0);
			try {
				SensorsDataAPI.sharedInstance(activity).trackSignUp(id, properties);
				// Success is sent only when trackSignUp does not throw. Otherwise the error is
				// sent.
				callbackContext.success();
			} catch (InvalidDataException e) {
				e.printStackTrace();
				callbackContext.error(e.getMessage());
			}
		}
		return true;
	}

}
