/*
 * Sends real requests from THHttpRequest to an in-process HttpServer started through LocalServer,
 * then inspects the response or error the callback received. EchoRequest aims at the server's URL
 * and routes its callback into an AtomicReference, so send starts the request and waits for
 * whichever result arrives. The tests cover a GET with a header, form and JSON bodies, a sealed
 * round trip with two generated key pairs, a multipart upload and a refused connection. tearDown
 * stops whatever server a test started.
 */
package com.cyredex.retail.bridge.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.fenvonix.core.ErrorException;
import cn.fenvonix.core.http.DefaultHttpClient;
import cn.fenvonix.core.http.HttpMethod;
import cn.fenvonix.core.http.HttpResponse;
import cn.fenvonix.core.http.LocalServer;
import cn.fenvonix.sodium.SodiumKeyPair;
import cn.fenvonix.sodium.SodiumTool;

import com.cyredex.retail.bridge.sodium.SodiumConfig;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class THHttpCallTest {

    /**
     * Gives the multipart test a real file on disk that is removed after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * Filled from the echo server's JSON reply: the request method, its content type, its body
     * text, and the x-test header value as token.
     */
    static class Echo {
        String method;
        String type;
        String body;
        String token;
    }

    static class EchoRequest extends THHttpRequest<Echo> {
        private final String url;
        final AtomicReference<Object> result = new AtomicReference<>();

        EchoRequest(String url) {
            this.url = url;
            // The callback stores either the response or the error in result. send therefore
            // returns an HttpResponse or an ErrorException, and each test casts to the one it
            // expects.
            setCallback(LocalServer.into(result));
        }

        @Override
        public String getServer() {
            return url;
        }

        @Override
        public Class<Echo> getClazz() {
            return Echo.class;
        }

        /**
         * start must report that the request was started; the flag chooses whether the body is
         * sealed with the sodium config.
         */
        Object send(boolean sodium) throws InterruptedException {
            assertTrue(start(sodium));
            return LocalServer.await(result);
        }
    }

    @Test
    public void getAndPostReachCallback() throws Exception {
        server = LocalServer.start(LocalServer.ECHO);

        EchoRequest get = new EchoRequest(LocalServer.url(server));
        get.addHeader("x-test", "t1");
        HttpResponse<Echo> response = (HttpResponse<Echo>) get.send(false);
        assertEquals("GET", response.getValue().method);
        assertEquals("t1", response.getValue().token);
        assertTrue(response.getHeaders().containsValue("yes"));

        EchoRequest form = new EchoRequest(LocalServer.url(server));
        form.setMethod(HttpMethod.POST);
        // The space in "x y" is form-encoded as a plus, giving the body "a=x+y".
        form.addPostParams("a", "x y");
        Echo echo = ((HttpResponse<Echo>) form.send(false)).getValue();
        assertEquals("POST", echo.method);
        assertEquals("a=x+y", echo.body);
        assertEquals("application/x-www-form-urlencoded; charset=UTF-8", echo.type);

        EchoRequest json = new EchoRequest(LocalServer.url(server));
        json.setMethod(HttpMethod.POST);
        // With a JSON content type the map goes out as a JSON body. The client appends the UTF-8
        // charset, as the type check below expects.
        json.setContentType("application/json");
        json.addJsonParam(Collections.singletonMap("k", "v"));
        echo = ((HttpResponse<Echo>) json.send(false)).getValue();
        assertEquals("{\"k\":\"v\"}", echo.body);
        assertEquals("application/json; charset=UTF-8", echo.type);
    }

    /**
     * Opens the sealed body with the server's secret key (the client key header must be the
     * client's), keeps it in wire and answers {"body": plain text}, sealed for the client.
     */
    public static HttpHandler sealedEcho(SodiumKeyPair client, SodiumKeyPair serverKeys, AtomicReference<String> wire) {
        // Keys travel in headers and tool calls as lowercase hex made by hex, two digits per byte.
        String clientPublic = hex(client.getPublicKey());
        String serverSecret = hex(serverKeys.getSecretKey());
        return exchange -> {
            String body = new String(LocalServer.read(exchange), StandardCharsets.UTF_8);
            wire.set(body);
            // The client nonce from its header is needed to open the body. A fresh nonce for the
            // reply goes back in x-server-nonce so the client can open the answer.
            String nonce = exchange.getRequestHeaders().getFirst("x-client-nonce");
            assertEquals(clientPublic, exchange.getRequestHeaders().getFirst("x-client-pubkey"));
            // Opened with the server's secret key and the client's public key, which is the key
            // the header is checked against above.
            String plain = new String(SodiumTool.decodeByServerSecretKey(body, clientPublic, serverSecret, nonce, "UTF-8"),
                    StandardCharsets.UTF_8);
            String replyNonce = SodiumTool.Nonce();
            // Wrapping the plaintext as {"body": ...} makes the reply parse into Echo with the
            // plaintext in its body field.
            byte[] reply = new Gson().toJson(Collections.singletonMap("body", plain)).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("x-server-nonce", replyNonce);
            LocalServer.reply(exchange, 200, SodiumTool.encodeByClientPublicKey(reply, clientPublic, serverSecret, replyNonce, "UTF-8"));
        };
    }

    /** A config of the test's own: the client's key pair and the server's public key. */
    public static SodiumConfig config(SodiumKeyPair client, SodiumKeyPair serverKeys) {
        // These header names must match the ones sealedEcho reads: x-client-nonce and
        // x-client-pubkey from the client, and x-server-nonce on the reply.
        return new SodiumConfig()
                .serverPublicKey(hex(serverKeys.getPublicKey()))
                .clientPublicKey(hex(client.getPublicKey()))
                .clientSecretKey(hex(client.getSecretKey()))
                .clientNonceName("x-client-nonce")
                .clientPublicKeyName("x-client-pubkey")
                .serverNonceName("x-server-nonce")
                .serverPublicKeyName("x-server-pubkey");
    }

    @Test
    public void sodiumEncryptsBodyAndDecryptsReply() throws Exception {
        SodiumKeyPair client = SodiumTool.generateKeyPair();
        SodiumKeyPair serverKeys = SodiumTool.generateKeyPair();
        AtomicReference<String> wire = new AtomicReference<>();
        server = LocalServer.start(sealedEcho(client, serverKeys, wire));
        EchoRequest request = new EchoRequest(LocalServer.url(server));
        request.setMethod(HttpMethod.POST);
        request.setContentType("application/json");
        request.addJsonParam(Collections.singletonMap("k", "v"));
        request.setSodiumConfig(config(client, serverKeys));

        HttpResponse<Echo> response = (HttpResponse<Echo>) request.send(true);

        assertEquals("{\"k\":\"v\"}", response.getValue().body);
        // The wire copy holds the body as sent, so the plain key must not appear in it. The reply,
        // once opened, must equal the JSON sent.
        assertFalse(wire.get().contains("\"k\""));
    }

    @Test
    public void multipartUploadsFile() throws Exception {
        server = LocalServer.start(LocalServer.ECHO);
        File file = folder.newFile("up.txt");
        Files.write(file.toPath(), "file content".getBytes(StandardCharsets.UTF_8));
        EchoRequest request = new EchoRequest(LocalServer.url(server));
        request.setMethod(HttpMethod.POST);
        request.addPostParams("file", file);
        request.addPostParams("name", "n1");

        Echo echo = ((HttpResponse<Echo>) request.send(false)).getValue();

        assertTrue(echo.type.startsWith("multipart/form-data; boundary="));
        // The boundary is taken from the content type after its '=' sign. The body must end with
        // it, closed by two dashes and a line break.
        String boundary = echo.type.substring(echo.type.indexOf('=') + 1);
        // The file part carries its field name, its file name and the octet-stream type before the
        // content. The plain field part carries only its name.
        assertTrue(echo.body.contains("name=\"file\"; filename=\"up.txt\"\r\nContent-Type: application/octet-stream\r\n\r\nfile content\r\n"));
        assertTrue(echo.body.contains("name=\"name\"\r\n\r\nn1\r\n"));
        assertTrue(echo.body.endsWith("--" + boundary + "--\r\n"));
    }

    @Test
    public void refusedConnectionFails() throws Exception {
        int port;
        // Binding port 0 takes a free port, and closing the socket leaves nothing listening there,
        // so the request is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        ErrorException error = (ErrorException) new EchoRequest("http://127.0.0.1:" + port + "/").send(false);

        // A refused connection reaches the callback as an ErrorException whose state is
        // STATE_NO_CONNECTION.
        assertEquals(DefaultHttpClient.STATE_NO_CONNECTION, error.getState());
    }

    /**
     * Each byte becomes two lowercase hex digits, so bytes 0x0a and 0xff give "0aff".
     */
    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
