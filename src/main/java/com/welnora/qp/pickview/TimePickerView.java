/*
 * Lays out four NumberPicker wheels in a row: month, day, hour, minute, all preset from one
 * Calendar. That calendar is also scratch space. The month listener moves it to size the day
 * wheel, and confirm writes the wheel values into it before reading the time back. Seconds and
 * milliseconds stay as in the preset date.
 */
package com.welnora.qp.pickview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Month, day, hour and minute wheels in a dialog; confirm hands the chosen time (in the preset
 * date's year) to the listener, cancel hands nothing.
 */
public class TimePickerView extends LinearLayout {
    public enum Type { MONTH_DAY_HOUR_MIN }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private final Calendar calendar = Calendar.getInstance();
    private final NumberPicker month, day, hour, minute;

    public TimePickerView(Context context, Date date) {
        super(context);
        calendar.setTime(date);
        // The wheel shows 1 to 12 while Calendar months run 0 to 11, hence +1 here and -1 wherever
        // the value goes back in.
        month = add(1, 12, calendar.get(Calendar.MONTH) + 1);
        // The day range starts at the preset month's length, for example 29 for February in a leap
        // year.
        day = add(1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        hour = add(0, 23, calendar.get(Calendar.HOUR_OF_DAY));
        minute = add(0, 59, calendar.get(Calendar.MINUTE));
        month.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // The day wheel ends at the new month's last day.
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                // Day is set to 1 first so the month change cannot roll over. On 31 January,
                // setting February without it would land in March and size the wheel at 31.
                calendar.set(Calendar.MONTH, newVal - 1);
                // NumberPicker pulls a current value above the new maximum down to it, so day 31
                // becomes the new month's last day.
                day.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            }
        });
    }

    private NumberPicker add(int min, int max, int value) {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        addView(picker);
        return picker;
    }

    /**
     * Confirm copies the wheels into the calendar and hands over its time. Cancel has a null
     * listener, so it only closes the dialog.
     */
    public void show(final OnTimeSelectListener listener) {
        new AlertDialog.Builder(getContext()).setView(this)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The year is read back from the calendar, which still holds the preset
                        // year. The month listener changes only month and day, and both are
                        // overwritten here.
                        calendar.set(calendar.get(Calendar.YEAR), month.getValue() - 1, day.getValue(),
                                hour.getValue(), minute.getValue());
                        listener.onTimeSelect(calendar.getTime());
                    }
                })
                .setNegativeButton("取消", null).show();
    }
}
