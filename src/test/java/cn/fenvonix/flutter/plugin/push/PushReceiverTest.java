/*
 * Drives the push receiver end to end in Robolectric. Each test broadcasts a URL-encoded JSON
 * payload under a push action, then drains the main looper so the receiver's work is done before
 * anything is checked. A Speaker created before the broadcasts is queried through playing and
 * count for the sounds started. A WebActivity records the last script evaluated in its web view.
 * The message test checks the sound for type "11" and the bridge call the open page receives. The
 * notification test checks that a type read from "spw" sounds, while type "7" and a type under
 * "data" add no player.
 */
package cn.fenvonix.flutter.plugin.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import cn.fenvonix.easy_work.LaunchAcitvity;
import cn.fenvonix.easy_work.R;
import cn.fenvonix.easy_work.Speaker;
import cn.fenvonix.easy_work.ui.web.WebActivity;

import com.cyredex.retail.web.XWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The JSON is URL-encoded before it becomes the extra, so the receiver has to decode it.
     * Idling the main looper afterwards delivers the broadcast and runs anything it posted.
     */
    private void push(String action, String extra, String json) {
        app.sendBroadcast(new Intent(action).putExtra(extra, URLEncoder.encode(json, StandardCharsets.UTF_8)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The data field is itself a JSON string, so for type "11" the extra carries
     * {"data":"{\"t\":\"11\"}"} and the type sits two parses deep.
     */
    private void message(String type) {
        push("cn.jpush.android.intent.MESSAGE_RECEIVED", "cn.jpush.android.MESSAGE",
                "{\"data\":\"{\\\"t\\\":\\\"" + type + "\\\"}\"}");
    }

    @Test
    public void messagePlaysItsTypesSoundAndReachesTheOpenPage() throws Exception {
        // Created before any push, so what the receiver plays can be read back through it
        // afterwards.
        Speaker speaker = new Speaker();
        Robolectric.buildActivity(LaunchAcitvity.class).setup();
        // The URL only has to be present under INTENT_URL. The test reads the scripts evaluated in
        // the page, not what the page loads.
        WebActivity page = Robolectric.buildActivity(WebActivity.class,
                new Intent(app, WebActivity.class).putExtra("INTENT_URL", "http://127.0.0.1:1/list.html")).setup().get();

        message("11");
        assertTrue(speaker.playing("music/kucun.mp3"));
        // getView returns the platform WebView inside the XWebView. Its shadow keeps the last
        // script passed to it, which here is the bridge call the push produced.
        String script = shadowOf((WebView) ((XWebView) page.findViewById(R.id.xwb_web)).getView()).getLastEvaluatedJavascript();
        assertTrue(script, script.startsWith("THJSBridge.receiveMessage("));
        // the push, as JSON text in the result, as JSON text in the page's event
        assertTrue(script, script.contains("\"action\":\"THPush\"") && script.contains("data") && script.contains("11"));
    }

    @Test
    public void notificationTakesItsTypeFromSpwAndOnlyKnownTypesSound() throws Exception {
        Speaker speaker = new Speaker();
        Robolectric.buildActivity(LaunchAcitvity.class).setup();

        // For a notification the type comes from spw: t is "13" here, which the next line expects
        // to play timeout.mp3.
        push("cn.jpush.android.intent.NOTIFICATION_RECEIVED", "cn.jpush.android.EXTRA", "{\"spw\":\"{\\\"t\\\":\\\"13\\\"}\"}");
        assertTrue(speaker.playing("music/timeout.mp3"));
        // Counting players after the known type lets the last check show that neither the message
        // of type "7" nor the notification with its type under data instead of spw started another
        // player.
        int players = speaker.count();
        message("7");
        push("cn.jpush.android.intent.NOTIFICATION_RECEIVED", "cn.jpush.android.EXTRA", "{\"data\":\"{\\\"t\\\":\\\"1\\\"}\"}");
        assertEquals(players, speaker.count());
    }
}
