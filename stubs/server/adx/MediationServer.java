/* Stand-in for the ADX mediation server (an outside ad service): see the class comment. */
package server.adx;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the ADX mediation server, on 127.0.0.1 (port 0 = any free port).
 * GET /mediation?slot=S&inventory=T answers the slot's networks in order, as the test or the start
 * configured them with putSlot ({"news":{...},"networks":[{"network","class","extras",["bid"]}]});
 * a slot never put has no networks. GET /metric?... and any other path (a creative's tracking URL)
 * are kept in the event log.
 */
public final class MediationServer {
    private final HttpServer mServer;
    private final Map<String, String> mSlots = new HashMap<>();
    private final List<String> mEvents = new ArrayList<>();

    public MediationServer() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public synchronized void putSlot(String slotId, String answer) {
        mSlots.put(slotId, answer);
    }

    /**
     * The metric and tracking calls so far, each as its path and query.
     */
    public synchronized List<String> events() {
        return new ArrayList<>(mEvents);
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String body = "";
        synchronized (this) {
            if (path.equals("/mediation")) {
                String answer = mSlots.get(parameter(query, "slot"));
                body = answer != null ? answer : "{\"networks\":[]}";
            } else {
                mEvents.add(path + "?" + URLDecoder.decode(String.valueOf(query), "UTF-8"));
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String parameter(String query, String name) throws IOException {
        for (String pair : String.valueOf(query).split("&")) {
            if (pair.startsWith(name + "=")) {
                return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
            }
        }
        return null;
    }
}
