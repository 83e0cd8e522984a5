package com.welnora.qp;

import android.app.Activity;

import com.welnora.qp.pickview.TimePickerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Util {

    public interface TimerPickerCallBack {
        void onTimeSelect(String date);
    }

    /**
     * Opens the picker preset to defaultTime read with format (now when it does not parse) and
     * calls back with the confirmed time written with format. MONTH_DAY_HOUR_MIN is the only type.
     */
    public static void alertTimerPicker(final Activity activity, TimePickerView.Type type, String format,
                                        String defaultTime, final TimerPickerCallBack callBack) {
        final SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.US);
        Date date;
        try {
            date = dateFormat.parse(defaultTime);
        } catch (ParseException e) {
            date = new Date();
        }
        final Date start = date;
        // Plug-ins call this on Cordova's bridge thread; the picker must be made on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new TimePickerView(activity, start).show(new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date) {
                        callBack.onTimeSelect(dateFormat.format(date));
                    }
                });
            }
        });
    }
}
