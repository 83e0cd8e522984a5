/*
 * Checks ClearBadge through the badge broadcasts it sends. Start alone sends count 0. Then a given
 * count is sent with the app's package and launcher activity, and an empty argument list gives 0
 * again.
 */
package com.solvilio.cordova.clearbadge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.apache.cordova.PageBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ClearBadgeTest {
    /** The badge broadcast number n, waited for up to 5 s since ClearBadge works on Cordova's thread pool. */
    private static Intent badge(int n) throws InterruptedException {
        List<Intent> sent;
        // Polls up to 50 times, 100 ms apart. If fewer than n broadcasts arrive, sent.get throws
        // instead of the assertion failing.
        for (int i = 0; (sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()).size() < n && i < 50; i++) {
            Thread.sleep(100);
        }
        assertEquals("android.intent.action.BADGE_COUNT_UPDATE", sent.get(n - 1).getAction());
        return sent.get(n - 1);
    }

    @Test
    public void clearsOnStartThenSetsTheGivenCount() throws Exception {
        PageBridge page = new PageBridge();
        // The first broadcast must come from start alone, before any exec.
        assertEquals(0, badge(1).getIntExtra("badge_count", -1));
        page.exec("ClearBadge", "clear", "[5]");
        Intent five = badge(2);
        assertEquals(5, five.getIntExtra("badge_count", -1));
        assertEquals("com.welnora.qp", five.getStringExtra("badge_count_package_name"));
        assertEquals("com.welnora.qp.MainActivity", five.getStringExtra("badge_count_class_name"));
        page.exec("ClearBadge", "clear", "[]");
        assertEquals(0, badge(3).getIntExtra("badge_count", -1));
    }
}
