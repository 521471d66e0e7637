/*
 * Runs HttpCall against a throwaway loopback server and checks that an HTTP error status still
 * reaches the callback as a response carrying its status and body, rather than as a failure. send
 * wires the request's callback into an AtomicReference, enqueues the request and pumps the main
 * looper until an outcome is stored. Each test starts its own server, and tearDown stops it.
 */
package cn.fenvonix.core.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class HttpCallTest {

    private HttpServer server;

    @After
    public void tearDown() {
        // A delay of zero stops the server at once, freeing its port before the next test binds a
        // new one.
        server.stop(0);
    }

    private HttpResponse<String> send(HttpRequest request) throws InterruptedException {
        AtomicReference<Object> result = new AtomicReference<>();
        request.setCallback(LocalServer.into(result));
        assertTrue(new HttpCall().enqueue(request));
        // The callback may have stored an ErrorException, or nothing within the wait, so this cast
        // holds only when a response arrived.
        return (HttpResponse<String>) LocalServer.await(result);
    }

    @Test
    public void errorStatusIsAResponse() throws Exception {
        // The handler answers every path with status 500 and the four bytes of "boom", so both the
        // status and the body can be checked on the response.
        server = LocalServer.start(exchange -> LocalServer.reply(exchange, 500, "boom".getBytes(StandardCharsets.UTF_8)));
        HttpRequest request = new HttpRequest.HttpBuilder().url(LocalServer.url(server)).clazz(String.class).build();

        HttpResponse<String> response = send(request);

        assertEquals(500, response.getStatusCode());
        assertEquals("boom", response.getValue());
    }
}
