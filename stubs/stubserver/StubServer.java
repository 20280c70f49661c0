/*
 * Stand-in for the SDK servers (sign-in, pay, logging, analytics collector, the Daldara and Kyzh
 * backends): one small HTTP server on 127.0.0.1, TLS on port 443 and plain on port 80. The host
 * names the code uses are mapped to 127.0.0.1 by stubs/hosts (-Djdk.net.hosts.file) and the JVM
 * trusts the certificate made by the build (-Djavax.net.ssl.trustStore). Each part's backend
 * registers its endpoints by path; the answers are computed from the requests.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {
    /** One request as the server saw it: host, path, the query and form parameters, the body. */
    public static final class Request {
        public final String host;
        public final String path;
        public final Map<String, String> params;
        public final String body;
        public final String remoteIp;

        Request(String host, String path, Map<String, String> params, String body, String remoteIp) {
            this.host = host;
            this.path = path;
            this.params = params;
            this.body = body;
            this.remoteIp = remoteIp;
        }

        public String param(String name) {
            return params.get(name);
        }
    }

    /** Answers one path; returns the response body (JSON or HTML text, or a PNG's bytes). */
    public interface Endpoint {
        Object answer(Request request) throws Exception;
    }

    private static final Map<String, Endpoint> ROUTES = new ConcurrentHashMap<>();
    private static final List<Request> REQUESTS = Collections.synchronizedList(new ArrayList<>());
    private static boolean started;

    private StubServer() {
    }

    public static void route(String path, Endpoint endpoint) {
        ROUTES.put(path, endpoint);
    }

    /** Every request received so far, oldest first. */
    public static List<Request> requests() {
        synchronized (REQUESTS) {
            return new ArrayList<>(REQUESTS);
        }
    }

    /** The newest request to a path, or null. */
    public static Request last(String path) {
        List<Request> all = requests();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).path.equals(path)) {
                return all.get(i);
            }
        }
        return null;
    }

    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        Backends.register();
        // The address the hosts file maps the SDK hosts to (127.0.0.1 unless a run picks another).
        String address = System.getProperty("stub.address", "127.0.0.1");
        HttpServer http = HttpServer.create(new InetSocketAddress(address, 80), 50);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(address, 443), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        for (HttpServer server : new HttpServer[]{http, https}) {
            server.createContext("/", StubServer::handle);
            server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            server.start();
        }
        started = true;
    }

    private static SSLContext sslContext() throws Exception {
        String store = System.getProperty("stub.keystore", "target/stub-server/server.p12");
        char[] pass = "stubpass".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private static void handle(HttpExchange exchange) {
        try {
            String body = readAll(exchange.getRequestBody());
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(body, params);
            }
            String host = exchange.getRequestHeaders().getFirst("Host");
            String path = exchange.getRequestURI().getPath();
            Request request = new Request(host == null ? "" : host.replaceAll(":\\d+$", ""), path,
                    params, body, exchange.getRemoteAddress().getAddress().getHostAddress());
            REQUESTS.add(request);
            Endpoint endpoint = ROUTES.get(path);
            int status = endpoint == null ? 404 : 200;
            Object answer = endpoint == null ? "{\"code\":404,\"err\":\"no such path\"}" : endpoint.answer(request);
            byte[] bytes = answer instanceof byte[] ? (byte[]) answer : answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", answer instanceof byte[] ? "image/png"
                    : answer.toString().startsWith("<") ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
            exchange.close();
        }
    }

    static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** Lower-case hex MD5 of the text's UTF-8 bytes (the backends' signs and ids). */
    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    /** Runs the server until the process is stopped (the README's start commands use the tests). */
    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stub server on 127.0.0.1:443 and :80");
        Thread.currentThread().join();
    }
}
