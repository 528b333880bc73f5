/*
 * Stand-in for the offerwall backend: the logic server (ad list, ad detail, participation,
 * impressions) and the postback server, on one JDK HttpServer at 127.0.0.1. It keeps ads,
 * participations, completions and impressions in memory, answers with the X-Server-Time,
 * X-Expired-At and X-Tooltip-Expired-At headers and the reward_types the client reads, and answers
 * refusals as 4xx {code, message}. Paths are those of LogicService and PostbackService.
 */
package server.offerwall;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OfferwallServer {
    private static final Pattern AD_PATH = Pattern.compile("/ads/(\\d+)(/participate)?");
    private static final long LIST_LIFETIME_MILLIS = 10 * 60 * 1000;

    private final HttpServer http;
    private final List<JSONObject> tabs = new ArrayList<>();
    private final Map<Integer, JSONObject> ads = new LinkedHashMap<>();
    private final Map<Integer, Set<String>> adSlugs = new HashMap<>();
    private final JSONArray rewardTypes = new JSONArray();
    /** click_key -> {ad_id, uid} of participations not yet posted back */
    private final Map<String, JSONObject> participations = new HashMap<>();
    /** "uid/adId" of completed ads */
    private final Set<String> completions = new HashSet<>();
    private final List<Integer> impressions = new ArrayList<>();
    /** how far this server's clock is ahead of the machine's */
    private volatile long clockOffsetMillis;

    private OfferwallServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static OfferwallServer start() throws IOException {
        return new OfferwallServer();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized void addTab(String name, String slug) throws JSONException {
        tabs.add(new JSONObject().put("name", name).put("slug", slug));
    }

    /** An ad in the client's snake_case fields, plus "landing_url"; listed under "all" and the given tab slugs. */
    public synchronized void addAd(JSONObject ad, String... slugs) throws JSONException {
        ads.put(ad.getInt("id"), ad);
        Set<String> set = new HashSet<>(List.of(slugs));
        set.add("all");
        adSlugs.put(ad.getInt("id"), set);
    }

    public synchronized void addRewardType(int id, String name, int priority, String unit) throws JSONException {
        rewardTypes.put(new JSONObject().put("id", id).put("name", name).put("priority", priority).put("unit", unit));
    }

    public void setClockOffsetMillis(long offset) {
        clockOffsetMillis = offset;
    }

    public synchronized List<Integer> impressions() {
        return new ArrayList<>(impressions);
    }

    public synchronized boolean isCompleted(String uid, int adId) {
        return completions.contains(uid + "/" + adId);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            Matcher ad = AD_PATH.matcher(path);
            if (method.equals("GET") && path.equals("/ads")) {
                adList(exchange, query.getOrDefault("slug", "all"), query.getOrDefault("uid", ""));
            } else if (method.equals("GET") && ad.matches() && ad.group(2) == null) {
                adDetail(exchange, Integer.parseInt(ad.group(1)), query.getOrDefault("uid", ""));
            } else if (method.equals("POST") && ad.matches() && ad.group(2) != null) {
                participate(exchange, Integer.parseInt(ad.group(1)), body(exchange));
            } else if (method.equals("POST") && path.equals("/impressions")) {
                impression(exchange, body(exchange));
            } else if (method.equals("POST") && path.equals("/postback")) {
                postback(exchange, body(exchange));
            } else {
                error(exchange, 404, 404, "not found: " + path);
            }
        } catch (JSONException e) {
            error(exchange, 400, 400, e.getMessage());
        }
    }

    private synchronized void adList(HttpExchange exchange, String slug, String uid) throws IOException, JSONException {
        JSONArray tabList = new JSONArray();
        boolean known = slug.equals("all");
        for (JSONObject tab : tabs) {
            boolean selected = tab.getString("slug").equals(slug);
            known |= selected;
            tabList.put(new JSONObject(tab.toString()).put("selected", selected));
        }
        if (!known) {
            error(exchange, 404, 404, "없는 탭입니다: " + slug);
            return;
        }
        JSONArray adList = new JSONArray();
        for (JSONObject ad : ads.values()) {
            if (adSlugs.get(ad.getInt("id")).contains(slug)) adList.put(forUser(ad, uid));
        }
        String expiry = time(now() + LIST_LIFETIME_MILLIS);
        exchange.getResponseHeaders().add("X-Expired-At", expiry);
        exchange.getResponseHeaders().add("X-Tooltip-Expired-At", expiry);
        send(exchange, 200, new JSONObject().put("tabs", tabList).put("ads", adList).put("reward_types", rewardTypes));
    }

    private synchronized void adDetail(HttpExchange exchange, int id, String uid) throws IOException, JSONException {
        JSONObject ad = ads.get(id);
        if (ad == null) {
            error(exchange, 404, 404, "광고를 찾을 수 없습니다.");
        } else {
            send(exchange, 200, forUser(ad, uid).put("reward_types", rewardTypes));
        }
    }

    private synchronized void participate(HttpExchange exchange, int id, JSONObject body) throws IOException, JSONException {
        JSONObject ad = ads.get(id);
        String uid = body.optString("uid");
        if (ad == null) {
            error(exchange, 404, 404, "광고를 찾을 수 없습니다.");
        } else if (uid.isEmpty()) {
            error(exchange, 401, 401, "로그인이 필요합니다.");
        } else if (isCompleted(uid, id)) {
            error(exchange, 409, 409, "이미 참여한 이벤트입니다.");
        } else {
            String clickKey = UUID.randomUUID().toString();
            participations.put(clickKey, new JSONObject().put("ad_id", id).put("uid", uid));
            send(exchange, 200, new JSONObject().put("click_key", clickKey).put("landing_url", ad.optString("landing_url")));
        }
    }

    private synchronized void impression(HttpExchange exchange, JSONObject body) throws IOException, JSONException {
        JSONArray list = body.getJSONArray("ads");
        for (int i = 0; i < list.length(); i++) impressions.add(list.getJSONObject(i).getInt("id"));
        send(exchange, 200, new JSONObject());
    }

    private synchronized void postback(HttpExchange exchange, JSONObject body) throws IOException, JSONException {
        JSONObject participation = participations.remove(body.optString("click_key"));
        if (participation == null) {
            error(exchange, 404, 404, "unknown click key");
        } else {
            completions.add(participation.getString("uid") + "/" + participation.getInt("ad_id"));
            send(exchange, 200, new JSONObject());
        }
    }

    private JSONObject forUser(JSONObject ad, String uid) throws JSONException {
        return new JSONObject(ad.toString()).put("completed", isCompleted(uid, ad.getInt("id")) ? 1 : 0);
    }

    private long now() {
        return System.currentTimeMillis() + clockOffsetMillis;
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).format(new Date(millis));
    }

    private void error(HttpExchange exchange, int status, int code, String message) throws IOException {
        try {
            send(exchange, status, new JSONObject().put("code", code).put("message", message));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private void send(HttpExchange exchange, int status, JSONObject json) throws IOException {
        byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.getResponseHeaders().add("X-Server-Time", time(now()));
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JSONObject body(HttpExchange exchange) throws IOException, JSONException {
        return new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }
}
