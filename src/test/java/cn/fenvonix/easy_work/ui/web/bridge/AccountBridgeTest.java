/*
 * Exercises the account bridge actions a page posts to WebActivity through the Page helper. These
 * cover WeChat sign-in, both when WeChat is missing and when its answer arrives through the SDK,
 * messages forwarded to Flutter, closing the screen, and logging out on session-ending server
 * codes. The text from post is checked for the page's answer under the given callback id.
 * page.dart.received is checked for each Flutter message as channel, method and arguments.
 */
package cn.fenvonix.easy_work.ui.web.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import cn.fenvonix.core.http.LocalServer;
import cn.fenvonix.easy_work.BridgeActivity;
import cn.fenvonix.easy_work.EasyWorkApp;
import cn.fenvonix.easy_work.wxapi.Constants;
import cn.fenvonix.easy_work.wxapi.WXEntryActivity;

import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class AccountBridgeTest {
    /**
     * The trailing space separates the channel from the method in each received entry, as in DART
     * + "logout null".
     */
    private static final String DART = "cn.fenvonix.easy_work/appFlutterChannel ";

    @Test
    public void wechatAuthWithoutWechatTellsThePage() {
        Page page = new Page("http://127.0.0.1:8/a.html");
        // Without WeChat the page gets code 404, a toast is shown and no callback id is kept for a
        // later answer.
        assertTrue(page.post("wechatAuth", null, "w1").contains("{\"code\":404, \"message\":\"出错了\"}"));
        assertEquals("没有安装微信", ShadowToast.getTextOfLatestToast());
        assertEquals("", Constants.callbackId);
    }

    @Test
    public void wechatsAuthCodeReachesThePageWhenItResumes() {
        Page page = new Page("http://127.0.0.1:8/a.html");
        // as wechatAuth leaves it once WeChat was asked
        Constants.callbackId = "w2";
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "AUTH-CODE";
        resp.state = "login";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // WeChat answers through the SDK's own channel, with its token
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        // send starts an activity in targetPkgName carrying the response bundle, which the test
        // then builds from the started intent.
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = page.activity.getPackageName();
        args.content = "weixin://sendresp?appid=" + Constants.APP_ID;
        args.bundle = bundle;
        MMessageActV2.send(page.activity, args);
        // Pausing first makes the later resume the point at which the stored code is handed to the
        // page.
        page.controller.pause();

        Intent answer = page.started();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        // Handling the response stores its code in Constants.APP_CODE and finishes the entry
        // screen at once.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get().isFinishing());
        assertEquals("AUTH-CODE", Constants.APP_CODE);
        // On resume the code goes to callback w2 as authCode and APP_CODE is emptied, so it is
        // delivered only once.
        page.controller.resume();
        assertTrue(page.answer("w2").contains("{\"authCode\":\"AUTH-CODE\"}"));
        assertEquals("", Constants.APP_CODE);
    }

    @Test
    public void flutterHearsThePage() {
        Page page = new Page("http://127.0.0.1:8/a.html");
        // refreshUserInfo fans out to two Flutter methods, each given code 200 and an empty
        // message.
        assertTrue(page.post("refreshUserInfo", null, "f1").contains("\"code\":200"));
        assertTrue(page.dart.received.contains(DART + "refreshHomePage {\"code\":200,\"message\":\"\"}"));
        assertTrue(page.dart.received.contains(DART + "refreshAccountPage {\"code\":200,\"message\":\"\"}"));

        assertTrue(page.post("openMessage", null, "f2").contains("\"code\":200"));
        Intent message = page.started();
        assertEquals(BridgeActivity.class.getName(), message.getComponent().getClassName());
        assertEquals("messageList", message.getStringExtra("route"));

        // quit finishes the screen and asks Flutter to check for updates with no arguments.
        assertTrue(page.post("quit", null, "f3").contains("\"code\":200"));
        assertTrue(page.activity.isFinishing());
        assertTrue(page.dart.received.contains(DART + "checkUpdate null"));
    }

    @Test
    public void quitAndCallBackShowsTheMessageAndCloses() {
        Page page = new Page("http://127.0.0.1:8/a.html");
        // Listening on the scan-gun channel first lets the refreshAccountPage event sent there be
        // recorded.
        page.dart.call("plugins.cn.rainbow/scangun", "listen", null);
        assertTrue(page.post("quitAndCallBack", "{\"message\":\"已提交\"}", "f4").contains("\"code\":200"));
        assertEquals("已提交", ShadowToast.getTextOfLatestToast());
        assertTrue(page.dart.received.contains("plugins.cn.rainbow/scangun \"refreshAccountPage\""));
        assertTrue(page.activity.isFinishing());
    }

    @Test
    public void serverCodesThatEndTheSessionLogOut() throws Exception {
        // The local server echoes its request path as the code: substring(1) drops the slash, so
        // /11005 answers {"code":"11005"}.
        HttpServer server = LocalServer.start(exchange -> LocalServer.reply(exchange, 200,
                ("{\"code\":\"" + exchange.getRequestURI().getPath().substring(1) + "\"}").getBytes(StandardCharsets.UTF_8)));
        try {
            EasyWorkApp.getInstance().setXmlValue("ServerSesameName", "local");
            // 11005 and 11047 must log out through Flutter and finish the screen, and 200 must do
            // neither. The page gets the server's body in every case.
            for (String code : new String[]{"11005", "11047", "200"}) {
                Page page = new Page("http://127.0.0.1:8/a.html");
                String heard = page.post("httpRequest", "{\"url\":\"" + LocalServer.url(server) + code + "\",\"method\":\"get\"}", code);
                assertTrue(heard, heard.contains("\"message\":{\"code\":\"" + code + "\"}"));
                boolean ends = !code.equals("200");
                assertEquals(code, ends, page.dart.received.contains(DART + "logout null"));
                assertEquals(code, ends, page.activity.isFinishing());
            }
        } finally {
            // Stopping with delay 0 in finally frees the server even when an assertion fails.
            server.stop(0);
        }
    }
}
