package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for the launcher's server (api.launcher.example): the update check answers the
 * version, notes, force flag and URL of a settings data file; a device registration
 * (do=Upgrade.LuncheruserInfo) is kept and given the next uid; a statistics line (a GET of
 * do=Upgrade.LuncherCollectInfo, or a POST body) is kept.
 */
public class LauncherServer implements HttpHandler {
    private final Properties update = new Properties();
    /**
     * The registered devices, in order; a device's uid is its place in the list, from 1.
     */
    public static final List<Map<String, String>> devices = StandInServer.shared("devices", new ArrayList<Map<String, String>>());
    /**
     * The statistics lines received, as sent.
     */
    public static final List<String> statistics = StandInServer.shared("statistics", new ArrayList<String>());

    public LauncherServer(String updateFile) throws IOException {
        update.load(new InputStreamReader(new FileInputStream(updateFile), StandardCharsets.UTF_8));
    }

    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> q = StandInServer.query(exchange);
        if ("POST".equals(exchange.getRequestMethod())) {
            synchronized (statistics) {
                statistics.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            }
            StandInServer.sendJson(exchange, "{\"data\":1}");
        } else if ("Upgrade.LuncheruserInfo".equals(q.get("do"))) {
            int uid;
            synchronized (devices) {
                devices.add(q);
                uid = devices.size();
            }
            StandInServer.sendJson(exchange, "{\"uid\":\"" + uid + "\"}");
        } else if (q.get("do") != null && q.get("do").startsWith("Upgrade.LuncherCollectInfo")) {
            synchronized (statistics) {
                statistics.add(exchange.getRequestURI().getRawQuery());
            }
            StandInServer.sendJson(exchange, "{\"data\":1}");
        } else if ("Upgrade.Luncher".equals(q.get("do"))) {
            StandInServer.sendJson(exchange, "{\"data\":{\"ver_code\":" + Integer.parseInt(update.getProperty("ver_code"))
                    + ",\"notification\":" + StandInServer.quote(update.getProperty("notification"))
                    + ",\"force\":" + Boolean.parseBoolean(update.getProperty("force"))
                    + ",\"url\":" + StandInServer.quote(update.getProperty("url")) + "}}");
        } else {
            StandInServer.send(exchange, 404, "text/plain", "unknown request".getBytes());
        }
    }
}
