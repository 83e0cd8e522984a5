/*
 * Reads tracked events back from log lines under tag SA.SensorsDataAPI, each parsed as JSON with
 * an event name. Two page starts must give one install event and two launch events. trackRegister
 * must sign up a non-empty id and reject an empty one with ERROR.
 */
package com.solvilio.sensorsanalytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.apache.cordova.PageBridge;
import org.apache.cordova.PluginResult;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SensorsAnalyticsTest {
    private static List<JSONObject> events(String name) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SA.SensorsDataAPI")) {
            // Every line under this tag must be JSON with an event key, or the parse throws and
            // the test fails.
            JSONObject event = new JSONObject(item.msg);
            if (event.getString("event").equals(name)) {
                found.add(event);
            }
        }
        return found;
    }

    @Test
    public void tracksInstallOnceLaunchEveryStartAndSignUp() throws Exception {
        // The first bridge serves only as an earlier start; both starts count toward the totals.
        new PageBridge();
        PageBridge page = new PageBridge();
        assertEquals(1, events("AppInstall").size());
        assertEquals(2, events("AppLaunch").size());
        // The utm property is checked on the second launch only.
        assertTrue(events("AppLaunch").get(1).getJSONObject("properties").has("$utm_source"));

        String id = page.exec("SensorsAnalytics", "trackRegister", "[\"u1\"]");
        // Status 1 is the ordinal of OK.
        assertEquals(1, page.results(id).get(0).status);
        assertEquals("u1", events("$SignUp").get(0).getString("distinct_id"));
        assertEquals(PluginResult.Status.ERROR.ordinal(), page.results(page.exec("SensorsAnalytics", "trackRegister", "[\"\"]")).get(0).status);
    }
}
