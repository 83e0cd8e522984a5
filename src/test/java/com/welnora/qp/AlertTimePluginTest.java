package com.welnora.qp;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import org.apache.cordova.PageBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AlertTimePluginTest {

    /** Opens the picker at defaultTime, sets the day, hour and minute wheels to set (if given) and confirms. */
    private static Object pick(String defaultTime, int... set) throws Exception {
        PageBridge page = new PageBridge();
        String id = page.exec("AlertTimePlugin", "alertTimeStyle", "[\"" + defaultTime + "\"]");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ViewGroup wheels = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        for (int i = 0; i < set.length; i++) {
            ((NumberPicker) wheels.getChildAt(i + 1)).setValue(set[i]);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        PageBridge.idle();
        return page.results(id).get(0).message;
    }

    @Test
    public void confirmGivesTheOffsetInMinutes() throws Exception {
        assertEquals("3075.0", pick("02 03:15"));
        // "0" does not parse, so the picker starts at now; the wheels give day 1 02:03.
        assertEquals("1563.0", pick("0", 1, 2, 3));
    }

    @Test
    public void day31CountsAsNoDays() throws Exception {
        assertEquals("600.0", pick("31 10:00"));
    }
}
