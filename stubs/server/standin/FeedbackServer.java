package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the feedback server (feedback.example for the market, www.example for the
 * launcher): ?do=steward.cmt stores each comment with its contact and extra and answers
 * {"data":n}, n the number of the stored comment, or 0 for an empty comment.
 */
public class FeedbackServer implements HttpHandler {
    /**
     * Each stored comment: its text, contact and extra.
     */
    public static final List<String[]> comments = StandInServer.shared("comments", new ArrayList<String[]>());

    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> q = StandInServer.query(exchange);
        if (!"steward.cmt".equals(q.get("do"))) {
            StandInServer.send(exchange, 404, "text/plain", "unknown request".getBytes());
            return;
        }
        String text = q.containsKey("content") ? q.get("content") : q.get("comment");
        int stored = 0;
        if (text != null && text.trim().length() > 0) {
            synchronized (comments) {
                comments.add(new String[] { text, q.get("contact"), q.get("extra") });
                stored = comments.size();
            }
        }
        StandInServer.sendJson(exchange, "{\"data\":" + stored + "}");
    }
}
