/*
 * Tests app-channel calls that are answered by the app itself or over HTTP: the request call
 * against a local server, a sealed request, key-value and domain storage, opening web and scan
 * pages, device info, the terminal model list and popPage. setUp clears FlutterCallFactory's call
 * map so each test starts from an empty map, then starts LaunchAcitvity and wraps it in Dart;
 * tearDown stops any server a test started. Asynchronous calls are read by noting dart.replies'
 * size before the call and waiting in waitFor until a new reply lands, with the main looper idled
 * so callbacks posted there run.
 */
package cn.fenvonix.flutter.plugin.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Toast;

import cn.fenvonix.core.ErrorException;
import cn.fenvonix.core.http.HttpCallback;
import cn.fenvonix.core.http.HttpResponse;
import cn.fenvonix.core.http.LocalServer;
import cn.fenvonix.easy_work.Dart;
import cn.fenvonix.easy_work.EasyWorkApp;
import cn.fenvonix.easy_work.LaunchAcitvity;
import cn.fenvonix.easy_work.R;
import cn.fenvonix.easy_work.ui.scan.ScanActivity;
import cn.fenvonix.easy_work.ui.web.WebActivity;
import cn.fenvonix.flutter.plugin.request.CommonRequest;
import cn.fenvonix.flutter.plugin.updater.FileUtils;
import cn.fenvonix.sodium.SodiumKeyPair;
import cn.fenvonix.sodium.SodiumTool;

import com.cyredex.retail.bridge.network.THHttpCallTest;
import com.cyredex.retail.web.XWebView;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** The Dart calls of cn.fenvonix.easy_work/flutterAppChannel that answer from the app itself or a server. */
@RunWith(RobolectricTestRunner.class)
public class FlutterAppChannelTest {
    static final String CHANNEL = "cn.fenvonix.easy_work/flutterAppChannel";

    private LaunchAcitvity activity;
    private Dart dart;
    private HttpServer server;

    @Before
    public void setUp() {
        FlutterCallFactory.getCallMap().clear();
        activity = Robolectric.buildActivity(LaunchAcitvity.class).setup().get();
        dart = new Dart(activity);
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * Unwraps the one-element reply list; a null or empty reply is returned as it is.
     */
    private Object call(String method, Object arguments) {
        List<Object> reply = dart.call(CHANNEL, method, arguments);
        return reply == null || reply.isEmpty() ? reply : reply.get(0);
    }

    /**
     * Builds a HashMap from alternating String keys and values, e.g. map("code", 200) gives
     * {code=200}; the arguments must come in pairs.
     */
    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /**
     * Waits up to 10 s, idling the main looper each round; on timeout it returns quietly and the
     * caller's next step fails instead.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * The reply is read by index as the first one added after the call, so replies from earlier
     * calls are never taken for it.
     */
    private Map<String, Object> request(String url, String method, Map<String, Object> headers, Map<String, Object> params)
            throws InterruptedException {
        int before = dart.replies.size();
        dart.call(CHANNEL, "request", map("url", url, "method", method, "headers", headers, "params", params, "secret", 0));
        waitFor(() -> dart.replies.size() > before);
        return (Map<String, Object>) dart.replies.get(before).get(0);
    }

    @Test
    public void requestSendsAppHeadersAndAnswersTheParsedBodyWithHeaders() throws Exception {
        // The server echoes the method, the body and chosen request headers as JSON and adds an
        // X-Reply header, so each assert shows what the app sent.
        server = LocalServer.start(exchange -> {
            Map<String, String> echo = new HashMap<>();
            echo.put("method", exchange.getRequestMethod());
            echo.put("body", new String(LocalServer.read(exchange), StandardCharsets.UTF_8));
            echo.put("token", exchange.getRequestHeaders().getFirst("x-http-token"));
            echo.put("device", exchange.getRequestHeaders().getFirst("x-http-devicetype"));
            echo.put("mine", exchange.getRequestHeaders().getFirst("x-mine"));
            exchange.getResponseHeaders().add("X-Reply", "yes");
            LocalServer.reply(exchange, 200, new Gson().toJson(echo).getBytes(StandardCharsets.UTF_8));
        });
        // The userToken stored in the user domain is what the request sends as x-http-token.
        call("setStorageDomainForName", map("name", "user", "domain", map("userToken", "t9")));

        Map<String, Object> get = request(LocalServer.url(server), "GET", map("x-mine", "m1"), map());
        Map<String, Object> post = request(LocalServer.url(server), "POST", map(), map("k", "v"));

        assertEquals("GET", get.get("method"));
        assertEquals("t9", get.get("token"));
        assertEquals("android", get.get("device"));
        assertEquals("m1", get.get("mine"));
        // Response headers come back under headers, in the same map as the parsed body.
        assertTrue(((Map<String, Object>) get.get("headers")).containsValue("yes"));
        assertEquals("POST", post.get("method"));
        // POST sends params as a JSON body.
        assertEquals("{\"k\":\"v\"}", post.get("body"));
    }

    @Test
    public void requestFailuresAnswerTheErrorMaps() throws Exception {
        // Binding port 0 and then closing the socket yields a port with nothing listening, so the
        // first request cannot connect.
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        assertEquals(map("code", 201, "result", "网络请求失败，请检查您的网络"),
                request("http://127.0.0.1:" + port + "/", "GET", map(), map()));
        // A body that is not JSON gives a different 201 result from a failed connection, and an
        // empty URL answers code 5000.
        server = LocalServer.start(exchange -> LocalServer.reply(exchange, 200, "<html/>".getBytes(StandardCharsets.UTF_8)));
        assertEquals(map("code", 201, "result", "网络响应异常"), request(LocalServer.url(server), "GET", map(), map()));
        assertEquals(map("code", 5000), request("", "GET", map(), map()));
    }

    @Test
    public void secretRequestIsSealedWithTheConfiguredKeys() throws Exception {
        // Two separate key pairs play client and server; the echo handler records the raw text
        // that crossed the wire in wire.
        SodiumKeyPair client = SodiumTool.generateKeyPair();
        SodiumKeyPair serverKeys = SodiumTool.generateKeyPair();
        AtomicReference<String> wire = new AtomicReference<>();
        server = LocalServer.start(THHttpCallTest.sealedEcho(client, serverKeys, wire));
        AtomicReference<Object> result = new AtomicReference<>();
        // Built directly rather than through the channel, with 1 where the channel call passes
        // secret 0, so the sodium config can be set before start.
        CommonRequest request = new CommonRequest(LocalServer.url(server), "POST", null, map("k", "v"), 1,
                new HttpCallback<CommonRequest, String>() {
                    @Override
                    public void onFailure(CommonRequest request, ErrorException e) {
                        result.set(e);
                    }

                    @Override
                    public void onResponse(CommonRequest request, HttpResponse<String> response) {
                        result.set(request.getMap());
                    }
                });
        request.setSodiumConfig(THHttpCallTest.config(client, serverKeys));

        assertTrue(request.start());

        // LocalServer.await waits until a callback fills result; the decoded map holds the sent
        // params as its body, while the wire text lacks the plain key.
        assertEquals(map("body", "{\"k\":\"v\"}"), LocalServer.await(result));
        assertFalse(wire.get().contains("\"k\""));
    }

    @Test
    public void storedValueComesBackAsText() {
        // The int 5 stored under k1 comes back as the text "5", and an unknown key gives the empty
        // string.
        assertEquals(map("code", 200), call("setStorageForKey", map("key", "k1", "object", 5)));
        assertEquals("5", call("storageForKey", "k1"));
        assertEquals("", call("storageForKey", "none"));
    }

    @Test
    public void storedDomainComesBackAlsoFromItsFileAfterARestart() {
        // A new EasyWorkApp instance, not the running one, still reads the domain, which shows the
        // domain was written to a file; an unknown domain gives an empty map.
        assertEquals(map("code", 200), call("setStorageDomainForName", map("name", "user", "domain", map("n", "a"))));
        assertEquals(map("n", "a"), call("storageDomainForName", "user"));
        assertEquals(map("n", "a"), new EasyWorkApp().getInfo("user"));
        assertEquals(map(), call("storageDomainForName", "none"));
    }

    @Test
    public void webPagesOpenInWebActivityLocalOnesFromTheBundleFolder() {
        assertEquals(map("code", 200), call("openWebView", "http://127.0.0.1:1/p.html"));
        Intent remote = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), remote.getComponent().getClassName());
        assertEquals("http://127.0.0.1:1/p.html", loaded(remote));

        assertEquals(map("code", 200), call("openLocalWebPage", map("path", "pages/a.html", "query", "x=1")));
        String bundle = FileUtils.getDstFolderPath(activity.getFilesDir().getAbsolutePath());
        assertEquals("file:///" + bundle + "/pages/a.html?x=1", loaded(shadowOf(activity).getNextStartedActivity()));
    }

    /**
     * Starts a WebActivity from the intent and reads the URL its inner WebView last loaded.
     */
    private static String loaded(Intent intent) {
        WebActivity page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView view = (WebView) ((XWebView) page.findViewById(R.id.xwb_web)).getView();
        return shadowOf(view).getLastLoadedUrl();
    }

    @Test
    public void deviceInfoGivesTheModelOrElseTheMakerAndTheWebUserAgent() {
        ShadowBuild.setModel("M1");
        call("openWebView", "http://127.0.0.1:1/p.html");
        // A web page is built first so the user agent the app reports can be compared with the one
        // XWebView has.
        WebActivity page = Robolectric.buildActivity(WebActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        String agent = ((XWebView) page.findViewById(R.id.xwb_web)).getUserAgent();

        assertEquals(map("code", 200, "deviceName", "M1", "userAgent", agent), call("fetchDeviceInfo", null));
        // A model reported as android falls back to the manufacturer.
        ShadowBuild.setModel("android");
        ShadowBuild.setManufacturer("Acme");
        assertEquals("Acme", ((Map<String, Object>) call("fetchDeviceInfo", null)).get("deviceName"));
    }

    @Test
    public void terminalModelsAreTheListedOnes() {
        // sq51 here and SQ51 later both count as terminals, but SQ51X does not, so a longer model
        // name that contains a listed name is not a terminal.
        for (String model : new String[] {"sq51", "Xi6292-B", "AUTOID Q9C"}) {
            ShadowBuild.setModel(model);
            assertEquals(model, 1, call("isTerminal", null));
        }
        ShadowBuild.setModel("SQ51X");
        assertEquals(0, call("isTerminal", null));
    }

    @Test
    public void scanPageOpensExceptOnATerminal() {
        assertEquals(map("code", 200), call("openScanPage", map("url", "http://127.0.0.1:1/s", "type", 2)));
        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals("http://127.0.0.1:1/s", scan.getStringExtra(ScanActivity.SCAN_INPUT_URL));
        // The type argument 2 is passed on as SCAN_SHOW_INPUT.
        assertEquals(2, scan.getIntExtra(ScanActivity.SCAN_SHOW_INPUT, 0));

        ShadowBuild.setModel("SQ51");
        // On a terminal model the call answers 5000, starts nothing and shows a long toast
        // instead.
        assertEquals(map("code", 5000), call("openScanPage", map("url", "u", "type", 1)));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("该机型不支持扫码", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void popPageFinishesTheScreen() {
        // popPage replies with an empty list and finishes the activity.
        assertEquals(Collections.emptyList(), dart.call(CHANNEL, "popPage", null));
        assertTrue(activity.isFinishing());
    }
}
