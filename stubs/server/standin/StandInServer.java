package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Stand-in for the app's servers, which can't be had: one HTTP server on 127.0.0.1:80 that answers
 * each host name of stubs/hosts with its own stand-in.
 */
public class StandInServer {
    private static final Map<String, HttpHandler> hosts = new HashMap<String, HttpHandler>();
    /**
     * When true every request is answered with a server error.
     */
    public static final AtomicBoolean failing = shared("failing", new AtomicBoolean());

    /**
     * State kept once per JVM: each Robolectric sandbox loads its own copy of these classes, and
     * the one server started first answers all of them.
     */
    @SuppressWarnings("unchecked")
    static <T> T shared(String name, T initial) {
        synchronized (System.getProperties()) {
            Object value = System.getProperties().get("standin." + name);
            if (value == null) {
                System.getProperties().put("standin." + name, initial);
                value = initial;
            }
            return (T) value;
        }
    }

    public static void start() throws IOException {
        synchronized (System.getProperties()) {
            if (System.getProperties().get("standin.server") != null) {
                return;
            }
            hosts.put("c.weather-service.example", new WeatherServer("stubs/data/weather.tsv"));
            MarketServer market = new MarketServer("stubs/data/catalog.tsv", "stubs/data/topics.tsv",
                    new java.io.File("target/stubs/themes"));
            hosts.put("api.example", market);
            hosts.put("www.market.example", market);
            hosts.put("api.launcher.example", new LauncherServer("stubs/data/launcher-update.properties"));
            FeedbackServer feedback = new FeedbackServer();
            hosts.put("feedback.example", feedback);
            hosts.put("www.example", feedback);
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
            server.createContext("/", new HttpHandler() {
                public void handle(HttpExchange exchange) throws IOException {
                    String host = exchange.getRequestHeaders().getFirst("Host");
                    HttpHandler handler = host == null ? null : hosts.get(host.replaceAll(":\\d+$", ""));
                    try {
                        if (failing.get()) {
                            send(exchange, 500, "text/plain", "failing".getBytes());
                        } else if (handler == null) {
                            send(exchange, 404, "text/plain", "no such host".getBytes());
                        } else {
                            handler.handle(exchange);
                        }
                    } catch (RuntimeException e) {
                        send(exchange, 500, "text/plain", String.valueOf(e).getBytes());
                    }
                }
            });
            server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
            server.start();
            System.getProperties().put("standin.server", server);
        }
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    static void sendJson(HttpExchange exchange, String json) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The query parameters of the request, decoded.
     */
    static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw == null) {
            return params;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                params.put(key, URLDecoder.decode(value, "UTF-8"));
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                params.put(key, value);
            }
        }
        return params;
    }

    static String quote(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                b.append('\\').append(c);
            } else if (c == '\n') {
                b.append("\\n");
            } else {
                b.append(c);
            }
        }
        return b.append('"').toString();
    }
}
