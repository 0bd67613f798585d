package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The stand-in for the app's backend, which can't be had: one HTTPS server on {@code standin.ip}:443 (127.0.0.1 by
 * default) answering for every host the app names. The build maps those host names to that address
 * ({@code -Djdk.net.hosts.file}) and makes the JVM trust the certificate it generates ({@code -Djavax.net.ssl.trustStore});
 * see pom.xml. Each area of the backend registers its routes from its own class; data files lie in {@code stubs/data}.
 */
public final class StandInServer {
    /** One route: answers a request, given the request's body as text. */
    public interface Route {
        void handle(HttpExchange exchange, String body) throws Exception;
    }

    private static final String STOP_KEY = "standin.stop";
    private static StandInServer current;

    private final HttpsServer server;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final Map<String, Route> prefixRoutes = new ConcurrentHashMap<>();
    /** Hosts that answer every request with this status, to make the app fail over. */
    public final Map<String, Integer> failingHosts = new ConcurrentHashMap<>();
    /** Every request seen, as "METHOD host path", in order. */
    public final java.util.List<String> log = java.util.Collections.synchronizedList(new java.util.ArrayList<>());

    private StandInServer() throws Exception {
        // A server left running by another Robolectric sandbox of this JVM holds the port: stop it first.
        Object previous = System.getProperties().get(STOP_KEY);
        if (previous instanceof Runnable) {
            ((Runnable) previous).run();
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        char[] password = System.getProperty("standin.keystore.password", "changeit").toCharArray();
        try (InputStream in = new FileInputStream(System.getProperty("standin.keystore", "target/standin/server.p12"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(System.getProperty("standin.ip", "127.0.0.1"), 443), 64);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::dispatch);
        StartupRoutes.register(this);
        AttributionRoutes.register(this);
        ContentRoutes.register(this);
        MediaRoutes.register(this);
        DeliveryRoutes.register(this);
        server.start();
        System.getProperties().put(STOP_KEY, (Runnable) () -> { server.stop(0); current = null; });
    }

    /** Starts the stand-in (once per class loader) and returns it. */
    public static synchronized StandInServer start() throws Exception {
        if (current == null) {
            current = new StandInServer();
            System.out.println("[stand-in] listening on " + System.getProperty("standin.ip", "127.0.0.1") + ":443");
        }
        return current;
    }

    public void route(String method, String path, Route route) {
        routes.put(method + " " + path, route);
    }

    /** A route for every path that starts with the given prefix. */
    public void routePrefix(String method, String prefix, Route route) {
        prefixRoutes.put(method + " " + prefix, route);
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
        log.add(method + " " + host + " " + path);
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Integer failing = failingHosts.get(host);
            Route route = routes.get(method + " " + path);
            if (route == null) {
                String best = null;
                for (String key : prefixRoutes.keySet()) {
                    if ((method + " " + path).startsWith(key) && (best == null || key.length() > best.length())) {
                        best = key;
                    }
                }
                route = best == null ? null : prefixRoutes.get(best);
            }
            if (failing != null) {
                send(exchange, failing, "text/plain", "failing on purpose");
            } else if (route == null) {
                send(exchange, 404, "text/plain", "no route");
            } else {
                route.handle(exchange, body);
            }
            System.out.println("[stand-in] " + method + " " + host + path + " -> " + exchange.getResponseCode());
        } catch (Exception e) {
            System.out.println("[stand-in] " + method + " " + host + path + " failed: " + e);
            send(exchange, 500, "text/plain", String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    public static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        send(exchange, status, contentType, body.getBytes(StandardCharsets.UTF_8));
    }

    public static void json(HttpExchange exchange, int status, String json) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", json);
    }

    /** A data file of stubs/data, as text. */
    public static String data(String name) throws IOException {
        return new String(Files.readAllBytes(dataDir().resolve(name)), StandardCharsets.UTF_8);
    }

    public static Path dataDir() {
        return Paths.get(System.getProperty("standin.data", "stubs/data"));
    }

}
