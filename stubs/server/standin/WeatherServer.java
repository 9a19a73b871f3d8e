package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the weather server: answers service.php?do=weather&city=... from a data file of
 * cities and their forecasts. An unknown city gets an empty forecast; no city gets the first one.
 */
public class WeatherServer implements HttpHandler {
    private final List<String[]> cities = new ArrayList<String[]>();

    public WeatherServer(String file) throws IOException {
        for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
            if (!line.startsWith("#") && line.trim().length() > 0) {
                cities.add(line.split("\t"));
            }
        }
    }

    public void handle(HttpExchange exchange) throws IOException {
        if (!"weather".equals(StandInServer.query(exchange).get("do"))) {
            StandInServer.send(exchange, 404, "text/plain", "unknown request".getBytes());
            return;
        }
        String city = StandInServer.query(exchange).get("city");
        String[] row = null;
        for (String[] c : cities) {
            if (city == null || city.length() == 0 || c[0].equals(city)) {
                row = c;
                break;
            }
        }
        StringBuilder forecast = new StringBuilder();
        for (int i = 2; row != null && i < row.length; i++) {
            String[] day = row[i].split(":");
            forecast.append(forecast.length() == 0 ? "" : ",").append("{\"day_of_week\":").append(StandInServer.quote(day[0]))
                    .append(",\"condition\":").append(StandInServer.quote(day[1])).append(",\"low\":")
                    .append(StandInServer.quote(day[2])).append(",\"high\":").append(StandInServer.quote(day[3])).append("}");
        }
        StandInServer.sendJson(exchange, "{\"data\":{\"city\":" + StandInServer.quote(row == null ? city : row[0])
                + ",\"today\":{\"temp_c\":" + StandInServer.quote(row == null ? "" : row[1]) + "},\"forecast\":["
                + forecast + "]}}");
    }
}
