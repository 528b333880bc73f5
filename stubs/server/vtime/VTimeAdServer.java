/*
 * Stand-in for the VTime ad server (an ad service: not rebuilt here), a JDK HttpServer on 127.0.0.1.
 * POST /index15.php takes the SDK's signed JSON request and answers rc "100" when a field it checks is
 * empty, "101" when the app key is unknown or sign is not md5(uid + secret + ts), else "200" with the ad
 * page's url, a view id (vif) and the ad's size, and a PHPSESSID cookie. GET /ad?vif= serves that page:
 * its vtimeOpen() gives the full-size ad, its links are vtime.open and vtime.close.
 */
package server.vtime;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class VTimeAdServer {

    private final HttpServer server;
    private final String appKey;
    private final String secret;
    private final Set<String> views = ConcurrentHashMap.newKeySet();

    public VTimeAdServer(String appKey, String secret) throws IOException {
        this.appKey = appKey;
        this.secret = secret;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/index15.php", this::adRequest);
        server.createContext("/ad", this::adPage);
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    private void adRequest(HttpExchange exchange) throws IOException {
        String answer;
        try {
            answer = answer(new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)), exchange);
        } catch (JSONException e) {
            answer = "{\"rc\":\"400\"}";
        }
        send(exchange, 200, "application/json", answer);
    }

    private String answer(JSONObject request, HttpExchange exchange) throws JSONException {
        String key = request.optString("appkey");
        String uid = request.optString("uid");
        String ts = request.optString("ts");
        String sign = request.optString("sign");
        if (key.isEmpty() || uid.isEmpty() || ts.isEmpty() || sign.isEmpty()) {
            return new JSONObject().put("rc", "100").toString();
        }
        if (!key.equals(appKey) || !md5(uid + secret + ts).equals(sign)) {
            return new JSONObject().put("rc", "101").toString();
        }
        String vif = UUID.randomUUID().toString().replace("-", "");
        views.add(vif);
        exchange.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + vif + "; Path=/");
        return new JSONObject().put("rc", "200").put("url", url("/ad")).put("vif", vif)
                .put("width", "300").put("height", "250").toString();
    }

    private void adPage(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        String vif = query != null && query.startsWith("vif=") ? query.substring(4) : "";
        if (!views.contains(vif)) {
            send(exchange, 404, "text/plain", "no such ad");
            return;
        }
        send(exchange, 200, "text/html; charset=utf-8", "<html><body><script>function vtimeOpen() {"
                + " return JSON.stringify({status: '200', url: '" + url("/ad/full?vif=" + vif) + "', width: '320', height: '480'}); }"
                + "</script><a href=\"vtime.open\">Open</a> <a href=\"vtime.close\">Close</a></body></html>");
    }

    private static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes());
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
