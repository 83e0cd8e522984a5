/*
 * Drives UmengPlugin through PageBridge with fake installed packages and granted or answered
 * permissions. Each check reads a call's last result message and the activity it started. It
 * covers the share panel, shareByType's mapping from type to platform with its loading dialog,
 * login and install checks that follow the installed packages, and the permission request that
 * must be answered before sharing goes on.
 */
package com.solvilio.umeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.apache.cordova.PageBridge;
import org.apache.cordova.PluginResult;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UmengPluginTest {
    /**
     * The share text is built from the second and fourth of these four arguments, as the first
     * test checks.
     */
    private static final String PAGE = "\"t\",\"d\",\"http://x/t.png\",\"http://x/p\"";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Bare PackageInfo entries in the shadow package manager are enough for the plug-in to treat a
     * package as installed.
     */
    private void install(String... names) {
        for (String name : names) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
    }

    /**
     * Without this grant the share path asks for permissions first, as the last test shows.
     */
    private void grant() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE);
    }

    /**
     * A call id can collect several results; only the last message is checked.
     */
    private static Object last(PageBridge page, String id) throws Exception {
        return page.results(id).get(page.results(id).size() - 1).message;
    }

    @Test
    public void shareOpensPanelAndSharesToPickedPlatform() throws Exception {
        install("com.tencent.mm");
        grant();
        PageBridge page = new PageBridge();
        String id = page.exec("UmengPlugin", "share", "[" + PAGE + "]");
        ShadowAlertDialog panel = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // With one package installed, the panel lists two items, and item 1 must give
        // weixin_circle.
        assertEquals(2, panel.getItems().length);
        panel.clickOnItem(1);
        // Runs queued work so the result and the started activity exist before the asserts.
        PageBridge.idle();
        assertEquals("weixin_circle", last(page, id));
        Intent sent = shadowOf(page.activity).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getPackage());
        // The expected text is the second argument, a newline, then the fourth.
        assertEquals("d\nhttp://x/p", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareByTypeMapsEachTypeToItsPlatformWhileLoading() throws Exception {
        install("com.tencent.mm", "com.tencent.mobileqq", "com.sina.weibo");
        grant();
        PageBridge page = new PageBridge();
        // Each row holds a share type, the platform name returned, and the package the started
        // intent targets. Two pairs of types share a package.
        String[][] cases = { { "wxsession", "weixin", "com.tencent.mm" }, { "wxtimeline", "weixin_circle", "com.tencent.mm" },
                { "qq", "qq", "com.tencent.mobileqq" }, { "qzone", "qzone", "com.tencent.mobileqq" }, { "sina", "sina", "com.sina.weibo" } };
        for (String[] c : cases) {
            String id = page.exec("UmengPlugin", "shareByType", "[" + PAGE + ",\"" + c[0] + "\"]");
            assertEquals(c[1], last(page, id));
            assertEquals(c[2], shadowOf(page.activity).getNextStartedActivity().getPackage());
            // The latest dialog must be the ShareLoaing one, already dismissed by the time the
            // result is read.
            assertTrue(ShadowDialog.getLatestDialog() instanceof ShareLoaing);
            assertTrue(shadowOf(ShadowDialog.getLatestDialog()).hasBeenDismissed());
        }
    }

    @Test
    public void loginAndInstalledAppsFollowTheDevice() throws Exception {
        install("com.tencent.mobileqq");
        PageBridge page = new PageBridge();
        // With only one package installed, qq login returns its platform map, sina ends in ERROR,
        // and an unknown name gives INVALID_ACTION.
        assertEquals("{platform=qq}", last(page, page.exec("UmengPlugin", "login", "[\"qq\"]")));
        PageBridge.Result failed = page.results(page.exec("UmengPlugin", "login", "[\"sina\"]")).get(0);
        assertEquals(PluginResult.Status.ERROR.ordinal(), failed.status);
        assertEquals(PluginResult.Status.INVALID_ACTION.ordinal(), page.results(page.exec("UmengPlugin", "login", "[\"weibo\"]")).get(0).status);
        // Installed state comes back as the string 1 or 0.
        assertEquals("1", last(page, page.exec("UmengPlugin", "checkAppInstalled", "[\"qq\"]")));
        assertEquals("0", last(page, page.exec("UmengPlugin", "checkAppInstalled", "[\"wechat\"]")));
    }

    @Test
    public void shareAsksForMissingPermissionsFirst() throws Exception {
        install("com.tencent.mm");
        PageBridge page = new PageBridge();
        String id = page.exec("UmengPlugin", "shareByType", "[" + PAGE + ",\"wxsession\"]");
        // Nothing is granted, so the call has sent no result while the permission request is open.
        assertTrue(page.results(id).isEmpty());
        ShadowActivity.PermissionsRequest asked = shadowOf(page.activity).getLastRequestedPermission();
        // Answers follow the order of requestedPermissions. The denied second one ends the call
        // with ILLEGAL_ACCESS_EXCEPTION and the given message.
        int[] answer = { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED };
        page.activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, answer);
        PageBridge.idle();
        assertEquals(PluginResult.Status.ILLEGAL_ACCESS_EXCEPTION.ordinal(), page.results(id).get(0).status);
        assertEquals("通过网络或卫星对您的手机定位", last(page, id));

        // A second attempt answers all three as granted, so the share returns OK and starts an
        // intent for the installed package.
        id = page.exec("UmengPlugin", "shareByType", "[" + PAGE + ",\"wxsession\"]");
        asked = shadowOf(page.activity).getLastRequestedPermission();
        answer[1] = PackageManager.PERMISSION_GRANTED;
        page.activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, answer);
        PageBridge.idle();
        assertEquals(PluginResult.Status.OK.ordinal(), page.results(id).get(0).status);
        assertEquals("com.tencent.mm", shadowOf(page.activity).getNextStartedActivity().getPackage());
    }
}
