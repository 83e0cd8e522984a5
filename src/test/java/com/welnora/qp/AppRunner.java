package com.welnora.qp;

import java.util.List;

import org.apache.cordova.PageBridge;
import org.apache.cordova.PluginEntry;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host, Robolectric, as Android does, prints the start page and the
 * plug-ins config.xml registers, and, given -Dservice, -Daction and -Dargs, calls that plug-in as
 * the page's cordova.exec would and prints every result it sends back within -Dwait ms. Not part
 * of the test run: mvn -q test -Dtest=AppRunner -Dservice=IMPlugin -Daction=connect -Dargs='["u1"]'
 */
@RunWith(RobolectricTestRunner.class)
public class AppRunner {
    @Test
    public void run() throws Exception {
        PageBridge page = new PageBridge();
        System.out.println("start page: " + page.startPage());
        for (PluginEntry entry : page.registeredPlugins()) {
            System.out.println("plug-in " + entry.service + ": " + entry.pluginClass + (entry.onload ? " (onload)" : ""));
        }
        String service = System.getProperty("service");
        if (service == null) {
            return;
        }
        String id = page.exec(service, System.getProperty("action", ""), System.getProperty("args", "[]"));
        int shown = 0;
        for (long end = System.currentTimeMillis() + Long.getLong("wait", 3000); System.currentTimeMillis() < end; Thread.sleep(50)) {
            PageBridge.idle();
            List<PageBridge.Result> results = page.results(id);
            for (; shown < results.size(); shown++) {
                System.out.println(id + " <- " + results.get(shown));
            }
        }
    }
}
