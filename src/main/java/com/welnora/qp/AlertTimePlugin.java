/*
 * Cordova plugin that opens a day, hour and minute picker, seeded with the page's first argument,
 * and sends the chosen span back as a count of minutes.
 */
package com.welnora.qp;

import android.text.TextUtils;

import com.welnora.qp.pickview.TimePickerView;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class AlertTimePlugin extends CordovaPlugin {
	private String mDefaultTime = "0";

	@Override
	public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
		if ("alertTimeStyle".equals(action)) {

			if (args != null) {
				mDefaultTime = args.optString(0);
			}
			Util.alertTimerPicker(cordova.getActivity(), TimePickerView.Type.MONTH_DAY_HOUR_MIN, "dd HH:mm", mDefaultTime, new Util.TimerPickerCallBack(){

				public void onTimeSelect(String date) {

					// The picker text has the form "dd HH:mm", so fixed offsets cut out each
					// field; a day of "31" counts as zero days.
					String day = date.substring(0, 2);
					String hour = date.substring(3, 5);
					String minute = date.substring(6, 8);
					if(TextUtils.equals(day, "31")){
					    day = "00";
					}
					double days = Double.parseDouble(day);
					double hours = Double.parseDouble(hour);
					double minutes = Double.parseDouble(minute);
					// For "02 05:30": 2*1440 + 5*60 + 30 = 3210, sent as the string "3210.0"
					// because the sum is a double.
					double totalMinutes = (days * 24 * 60) + (hours * 60) + minutes;
					callbackContext.success(totalMinutes + "");
				}
			});
		}
		return true;
	}

}
