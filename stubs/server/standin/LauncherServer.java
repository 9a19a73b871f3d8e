package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for the launcher's server (api.launcher.example): the update check answers the
 * version, notes, force flag and URL of a settings data file.
 */
public class LauncherServer implements HttpHandler {
    private final Properties update = new Properties();

    public LauncherServer(String updateFile) throws IOException {
        update.load(new InputStreamReader(new FileInputStream(updateFile), StandardCharsets.UTF_8));
    }

    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> q = StandInServer.query(exchange);
        if ("Upgrade.Luncher".equals(q.get("do"))) {
            StandInServer.sendJson(exchange, "{\"data\":{\"ver_code\":" + Integer.parseInt(update.getProperty("ver_code"))
                    + ",\"notification\":" + StandInServer.quote(update.getProperty("notification"))
                    + ",\"force\":" + Boolean.parseBoolean(update.getProperty("force"))
                    + ",\"url\":" + StandInServer.quote(update.getProperty("url")) + "}}");
        } else {
            StandInServer.send(exchange, 404, "text/plain", "unknown request".getBytes());
        }
    }
}
