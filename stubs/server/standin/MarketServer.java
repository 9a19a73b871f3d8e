package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

/**
 * Stand-in for the theme market's server (api.example and www.market.example). Every reply is
 * computed from the catalog and topics data files and from the request: the main JSON, theme list
 * pages (newest, hottest, by category), topic pages, theme images and the theme packages that
 * stubs/themes.sh builds.
 */
public class MarketServer implements HttpHandler {
    static final String API = "http://api.example/android/api.php";
    static final String FILES = "http://www.market.example";
    static final int PAGE_SIZE = 6;
    static final int TOPICS_PER_PAGE = 2;

    final List<String[]> themes = new ArrayList<String[]>();
    final List<String[]> topics = new ArrayList<String[]>();
    private final File apkDir;
    /**
     * Pause between 1 KB pieces of a theme package, so that a download takes a while.
     */
    public static final AtomicInteger pieceDelayMillis = StandInServer.shared("pieceDelay", new AtomicInteger());
    /**
     * The Range header of the last package request, null when it had none.
     */
    public static final AtomicReference<String> lastRange = StandInServer.shared("lastRange", new AtomicReference<String>());
    /**
     * When true, package requests get the whole package (200) whatever Range they ask for, as
     * from a server that does not serve ranges.
     */
    public static final AtomicBoolean rangeIgnored = StandInServer.shared("rangeIgnored", new AtomicBoolean());

    public MarketServer(String catalog, String topicFile, File apkDir) throws IOException {
        this.apkDir = apkDir;
        read(catalog, themes);
        read(topicFile, topics);
    }

    private static void read(String file, List<String[]> rows) throws IOException {
        for (String line : Files.readAllLines(new File(file).toPath(), StandardCharsets.UTF_8)) {
            if (!line.startsWith("#") && line.trim().length() > 0) {
                rows.add(line.split("\t", -1));
            }
        }
    }

    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> q = StandInServer.query(exchange);
        if (path.startsWith("/img/")) {
            image(exchange, path);
        } else if (path.startsWith("/apk/")) {
            apk(exchange, new File(apkDir, path.substring(5)));
        } else if ("Main".equals(q.get("do"))) {
            StandInServer.sendJson(exchange, main());
        } else if ("List".equals(q.get("do"))) {
            StandInServer.sendJson(exchange, list(q));
        } else if ("Topic.List".equals(q.get("do")) || "Topic.Push".equals(q.get("do"))) {
            StandInServer.sendJson(exchange, topicPage(q));
        } else if ("Update".equals(q.get("do"))) {
            StandInServer.sendJson(exchange, "{\"code\":200,\"data\":{\"versioncode\":1,\"Forceupgrade\":\"false\","
                    + "\"notification\":\"\",\"forceupgrade\":0,\"apkurl\":\"" + FILES + "/market.apk\",\"Appsize\":0}}");
        } else {
            StandInServer.send(exchange, 404, "text/plain", "unknown request".getBytes());
        }
    }

    private String main() {
        StringBuilder categories = new StringBuilder();
        String[] names = { "Romance", "Cosplay", "Handsome", "Art", "Offbeat", "Sports", "Scenery" };
        for (int i = 0; i < names.length; i++) {
            categories.append(i == 0 ? "" : ",").append("{\"name\":\"").append(names[i]).append("\",\"url\":\"")
                    .append(API).append("?do=List&cate=").append(i).append("\"}");
        }
        String push = "{}";
        for (String[] t : topics) {
            if ("1".equals(t[3])) {
                push = "{\"aid\":" + t[0] + ",\"title\":" + StandInServer.quote(t[1]) + ",\"detaildepicts\":"
                        + StandInServer.quote(t[2]) + ",\"jsonurl\":\"" + API + "?do=Topic.Push&tid=" + t[0] + "\"}";
            }
        }
        return "{\"code\":200,\"data\":{\"channels\":{"
                + "\"newest\":{\"name\":\"Newest\",\"url\":\"" + API + "?do=List&sort=newest\"},"
                + "\"hot\":{\"name\":\"Hottest\",\"url\":\"" + API + "?do=List&sort=hot\"},"
                + "\"topic\":{\"name\":\"Topics\",\"url\":\"" + API + "?do=Topic.List\"}},"
                + "\"categorys\":[" + categories + "],"
                + "\"update\":\"" + API + "?do=Update\","
                + "\"homes\":[{\"name\":\"Aimoxiu\",\"url\":\"" + FILES + "/homes/aimoxiu.apk\",\"package\":\"com.android.aimoxiu\"}],"
                + "\"notice_push\":" + push + "}}";
    }

    private static int page(Map<String, String> q) {
        try {
            return Math.max(1, Integer.parseInt(q.get("page")));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    private String list(Map<String, String> q) {
        List<String[]> chosen = new ArrayList<String[]>();
        for (String[] t : themes) {
            if (q.get("cate") == null || q.get("cate").equals(t[7])) {
                chosen.add(t);
            }
        }
        if ("hot".equals(q.get("sort"))) {
            Collections.sort(chosen, Comparator.comparingInt((String[] t) -> Integer.parseInt(t[6])).reversed());
        } else {
            Collections.sort(chosen, Comparator.comparing((String[] t) -> t[9]).reversed());
        }
        int page = page(q);
        int pages = Math.max(1, (chosen.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        StringBuilder items = new StringBuilder();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(chosen.size(), page * PAGE_SIZE); i++) {
            items.append(items.length() == 0 ? "" : ",").append(item(chosen.get(i)));
        }
        String base = API + "?do=List" + (q.get("sort") != null ? "&sort=" + q.get("sort") : "")
                + (q.get("cate") != null ? "&cate=" + q.get("cate") : "");
        return "{\"code\":200,\"data\":{\"list\":[" + items + "],\"meta\":{\"pre\":\""
                + (page > 1 ? base + "&page=" + (page - 1) : "") + "\",\"next\":\""
                + (page < pages ? base + "&page=" + (page + 1) : "") + "\",\"total\":" + chosen.size()
                + ",\"page\":" + page + "}}}";
    }

    private String topicPage(Map<String, String> q) {
        List<String[]> chosen = new ArrayList<String[]>();
        for (String[] t : topics) {
            if (q.get("tid") == null || q.get("tid").equals(t[0])) {
                chosen.add(t);
            }
        }
        int page = page(q);
        int pages = Math.max(1, (chosen.size() + TOPICS_PER_PAGE - 1) / TOPICS_PER_PAGE);
        StringBuilder list = new StringBuilder();
        for (int i = (page - 1) * TOPICS_PER_PAGE; i < Math.min(chosen.size(), page * TOPICS_PER_PAGE); i++) {
            String[] topic = chosen.get(i);
            StringBuilder items = new StringBuilder();
            for (String[] t : themes) {
                if ((',' + t[8] + ',').contains(',' + topic[0] + ',')) {
                    items.append(items.length() == 0 ? "" : ",").append(item(t));
                }
            }
            list.append(list.length() == 0 ? "" : ",").append("{\"tid\":").append(topic[0]).append(",\"title\":")
                    .append(StandInServer.quote(topic[1])).append(",\"desc\":").append(StandInServer.quote(topic[2]))
                    .append(",\"specialitemlist\":[").append(items).append("]}");
        }
        String base = API + "?do=" + q.get("do") + (q.get("tid") != null ? "&tid=" + q.get("tid") : "");
        return "{\"code\":200,\"data\":{\"list\":[" + list + "],\"meta\":{\"pre\":\""
                + (page > 1 ? base + "&page=" + (page - 1) : "") + "\",\"next\":\""
                + (page < pages ? base + "&page=" + (page + 1) : "") + "\",\"pages\":" + pages + ",\"page\":" + page + "}}}";
    }

    private String item(String[] t) {
        String img = FILES + "/img/" + t[1] + "/";
        return "{\"resid\":" + t[0] + ",\"title\":" + StandInServer.quote(t[2]) + ",\"tag\":" + StandInServer.quote(t[3])
                + ",\"desc\":" + StandInServer.quote(t[10]) + ",\"package\":" + StandInServer.quote(t[1])
                + ",\"size\":" + new File(apkDir, t[1] + ".apk").length() + ",\"rate\":" + t[5]
                + ",\"downnum\":" + t[6] + ",\"thumb\":\"" + img + "thumb\",\"preview1\":\"" + img
                + "preview1\",\"preview2\":\"" + img + "preview2\",\"url\":\"" + FILES + "/apk/" + t[1]
                + ".apk\",\"username\":" + StandInServer.quote(t[4]) + "}";
    }

    /**
     * /img/<package>/thumb, /img/<package>/preview1/<width>, /img/<package>/preview2/<width>: one
     * colour per theme, darker for the second preview.
     */
    private void image(HttpExchange exchange, String path) throws IOException {
        String[] parts = path.split("/");
        if (parts.length < 4) {
            StandInServer.send(exchange, 404, "text/plain", "no image".getBytes());
            return;
        }
        Color color = Color.getHSBColor((parts[2].hashCode() & 0xff) / 255f, 0.6f,
                parts[3].equals("preview2") ? 0.55f : 0.85f);
        boolean thumb = parts[3].equals("thumb");
        BufferedImage image = new BufferedImage(thumb ? 120 : 240, thumb ? 200 : 400, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = image.getGraphics();
        g.setColor(color);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        StandInServer.send(exchange, 200, "image/png", out.toByteArray());
    }

    /**
     * A theme package, from the offset that a "Range: bytes=N-" header asks for (206), else whole.
     */
    private void apk(HttpExchange exchange, File file) throws IOException {
        if (!file.isFile()) {
            StandInServer.send(exchange, 404, "text/plain", "no package".getBytes());
            return;
        }
        byte[] body = Files.readAllBytes(file.toPath());
        int from = 0;
        String range = exchange.getRequestHeaders().getFirst("Range");
        lastRange.set(range);
        if (rangeIgnored.get()) {
            range = null;
        }
        if (range != null && range.startsWith("bytes=")) {
            // Only the start of the range is read. For example, bytes=100-199 sends byte 100
            // through the last byte, with a Content-Range to match, whereas a server following the
            // HTTP range rules sends only bytes 100 to 199.
            from = Math.min(body.length, Integer.parseInt(range.substring(6, range.indexOf('-'))));
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        exchange.sendResponseHeaders(range != null ? 206 : 200, body.length == from ? -1 : body.length - from);
        OutputStream out = exchange.getResponseBody();
        try {
            for (int i = from; i < body.length; i += 1024) {
                out.write(body, i, Math.min(1024, body.length - i));
                out.flush();
                if (pieceDelayMillis.get() > 0) {
                    Thread.sleep(pieceDelayMillis.get());
                }
            }
        } catch (InterruptedException | IOException e) {
            // the client went away, as a paused download does
        }
        out.close();
    }
}
