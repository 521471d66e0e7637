/*
 * Checks WebActivity through the Page helper, which opens a page at a given URL and exposes its
 * activity, its WebView and what the page script was sent. The tests cover how addresses are
 * resolved, how back presses move through history, how tel: links are dialled and how scanner
 * broadcasts reach the page script.
 */
package cn.fenvonix.easy_work.ui.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.webkit.WebViewClient;

import cn.fenvonix.easy_work.EasyWorkApp;
import cn.fenvonix.easy_work.ui.web.bridge.Page;
import cn.fenvonix.flutter.plugin.updater.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    /**
     * JSON fragment the page receives when back is pressed with no history left.
     */
    private static final String RETURN = "\"action\":\"return\"";

    @Test
    public void localPagesLoadFromTheBundleFolderRemoteOnesAsGiven() {
        String bundle = "file:///" + FileUtils.getDstFolderPath(EasyWorkApp.getInstance().getFilesDir().getAbsolutePath());
        assertEquals(bundle + "/shop/x.html?a=1", url("shop/x.html?a=1"));
        assertEquals(bundle + "/x.html", url("/x.html"));
        assertEquals("http://127.0.0.1:8/y.html", url("http://127.0.0.1:8/y.html"));
    }

    private static String url(String given) {
        // Building a Page loads its URL, so the shadow's last loaded URL is the resolved address.
        Page page = new Page(given);
        return shadowOf(page.view).getLastLoadedUrl();
    }

    @Test
    public void backGoesBackInHistoryThenTellsThePage() {
        Page page = new Page("http://127.0.0.1:8/a.html");
        shadowOf(page.view).pushEntryToHistory("http://127.0.0.1:8/a.html");
        shadowOf(page.view).pushEntryToHistory("http://127.0.0.1:8/b.html");

        // With two history entries, the first back press goes back in the WebView and the page
        // hears nothing. The second, with no history left, tells the page instead, and the goBack
        // count stays at 1.
        page.activity.onBackPressed();
        assertEquals(1, shadowOf(page.view).getGoBackInvocations());
        assertNull(page.heard());

        page.activity.onBackPressed();
        assertTrue(page.heard(), page.heard().contains(RETURN));
        assertEquals(1, shadowOf(page.view).getGoBackInvocations());
    }

    @Test
    public void telLinkGoesToTheDialerOthersLoadInThePage() {
        Page page = new Page("http://127.0.0.1:8/a.html");
        WebViewClient client = shadowOf(page.view).getWebViewClient();
        TelephonyManager telephony = (TelephonyManager) page.activity.getSystemService(Context.TELEPHONY_SERVICE);
        // The SIM state decides between dialling and a toast.
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);

        assertTrue(client.shouldOverrideUrlLoading(page.view, "tel:10086"));
        Intent dial = page.started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());

        // Other links also return true, with the activity loading them into the same WebView
        // itself.
        assertTrue(client.shouldOverrideUrlLoading(page.view, "http://127.0.0.1:8/b.html"));
        assertEquals("http://127.0.0.1:8/b.html", shadowOf(page.view).getLastLoadedUrl());

        // without a SIM the user is told so and nothing is dialled
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        client.shouldOverrideUrlLoading(page.view, "tel:10086");
        assertNull(page.started());
        assertEquals("设备当前不支持打电话", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scanGunCodeReachesThePageAsInfraRed() {
        Page page = new Page("http://127.0.0.1:8/a.html");
        // The trailing \r\n is stripped before the code is wrapped in a THJSBridge.receiveMessage
        // call with action infraRed and messageType 2.
        page.activity.sendBroadcast(new Intent("com.android.server.scannerservice.broadcast")
                .putExtra("scannerdata", "6901234\r\n"));
        String heard = page.heard();
        assertEquals("THJSBridge.receiveMessage('{\"message\":{\"result\":\"6901234\", \"platform\":\"android\"}, "
                + "\"action\":\"infraRed\", \"callbackId\":\"\", \"messageType\":2}')", heard);

        // an empty code is not passed on, and the gun keeps listening
        page.activity.sendBroadcast(new Intent("com.android.server.scannerservice.broadcast").putExtra("scannerdata", "\r\n"));
        assertEquals(heard, page.heard());
        page.activity.sendBroadcast(new Intent("com.android.server.scannerservice.broadcast").putExtra("scannerdata", "42"));
        assertTrue(page.heard(), page.heard().contains("\"result\":\"42\""));
        // a quote in the code stays inside the result's string
        page.activity.sendBroadcast(new Intent("com.android.server.scannerservice.broadcast").putExtra("scannerdata", "4\"2"));
        // The script text holds 4, two backslashes, a quote and 2. The single-quoted script string
        // reduces this to the JSON 4\"2, which JSON decodes to 4"2.
        assertTrue(page.heard(), page.heard().contains("\"result\":\"4\\\\\"2\""));
    }
}
