/*
 * Starts the app through PageBridge. Checks the start page, and that each of the six service names
 * resolves to a plug-in of its class.
 */
package com.welnora.qp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solvilio.cordova.clearbadge.ClearBadge;
import com.solvilio.sensorsanalytics.SensorsAnalytics;
import com.solvilio.umeng.UmengPlugin;
import com.welnora.qp.im.IMPlugin;

import org.apache.cordova.PageBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startsOnTheConfiguredPageWithEveryPlugin() throws Exception {
        PageBridge page = new PageBridge();
        assertEquals("file:///android_asset/www/index.html", page.startPage());
        // instanceof is false for null, so a service that was never registered also fails.
        assertTrue(page.plugin("ClearBadge") instanceof ClearBadge);
        assertTrue(page.plugin("SensorsAnalytics") instanceof SensorsAnalytics);
        assertTrue(page.plugin("UmengPlugin") instanceof UmengPlugin);
        assertTrue(page.plugin("AlertTimePlugin") instanceof AlertTimePlugin);
        assertTrue(page.plugin("PickImagePlugin") instanceof PickImagePlugin);
        assertTrue(page.plugin("IMPlugin") instanceof IMPlugin);
    }
}
