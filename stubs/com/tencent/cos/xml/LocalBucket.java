/*
 * Part of the COS stand-in: each bucket is a folder under the folder named by the system property
 * cos.local.dir (default <java.io.tmpdir>/cos). A small HTTP server on 127.0.0.1 answers GET on
 * presigned URLs whose signature and time window hold.
 */
package com.tencent.cos.xml;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class LocalBucket {

    private static final Map<String, QCloudLifecycleCredentials> signers = new ConcurrentHashMap<>();
    private static HttpServer server;

    private LocalBucket() {
    }

    public static File file(String bucket, String cosPath) {
        return new File(root(), path(bucket, cosPath));
    }

    private static String root() {
        return System.getProperty("cos.local.dir", new File(System.getProperty("java.io.tmpdir"), "cos").getPath());
    }

    /** The object's URL on the local server, without a signature. */
    public static String url(String bucket, String cosPath) throws IOException {
        try {
            return new URI("http", null, "127.0.0.1", port(), "/" + path(bucket, cosPath), null, null).toASCIIString();
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
    }

    static String presign(String method, String bucket, String cosPath, QCloudLifecycleCredentials credentials) throws IOException {
        String time = System.currentTimeMillis() / 1000 + ";" + credentials.getExpiredTime();
        signers.put(credentials.getSecretId(), credentials);
        // The query carries only q-ak, q-sign-time and q-signature, and the signed text is just
        // the method, path and time. A COS presigned URL also carries q-sign-algorithm,
        // q-key-time, q-header-list and q-url-param-list, so these URLs are checked only by this
        // local server.
        String query = "q-ak=" + encode(credentials.getSecretId()) + "&q-sign-time=" + encode(time)
                + "&q-signature=" + credentials.sign(method.toLowerCase() + "\n/" + path(bucket, cosPath) + "\n" + time);
        if (credentials instanceof SessionQCloudCredentials) {
            query += "&x-cos-security-token=" + encode(((SessionQCloudCredentials) credentials).getToken());
        }
        return url(bucket, cosPath) + "?" + query;
    }

    private static String path(String bucket, String cosPath) {
        return bucket + "/" + (cosPath.startsWith("/") ? cosPath.substring(1) : cosPath);
    }

    private static String encode(String value) throws IOException {
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }

    private static synchronized int port() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", LocalBucket::answer);
            server.start();
        }
        return server.getAddress().getPort();
    }

    private static void answer(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String path = exchange.getRequestURI().getPath();
        String time = query.get("q-sign-time");
        QCloudLifecycleCredentials signer = signers.get(String.valueOf(query.get("q-ak")));
        byte[] body = new byte[0];
        int code = 403;
        if (signer != null && time != null && inWindow(time) && signer.sign(
                exchange.getRequestMethod().toLowerCase() + "\n" + path + "\n" + time).equals(query.get("q-signature"))) {
            File file = new File(root(), path.substring(1));
            code = file.isFile() ? 200 : 404;
            if (code == 200) {
                body = Files.readAllBytes(file.toPath());
            }
        }
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static boolean inWindow(String time) {
        String[] bounds = time.split(";");
        long now = System.currentTimeMillis() / 1000;
        try {
            return bounds.length == 2 && Long.parseLong(bounds[0]) <= now && now < Long.parseLong(bounds[1]);
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
