/*
 * Stand-in for the offerwall backend: the logic server (ad list, ad detail, participation,
 * impressions), the postback server and the points server, on one JDK HttpServer at 127.0.0.1. It
 * keeps ads, participations, completions and impressions in memory, answers with the X-Server-Time,
 * X-Expired-At and X-Tooltip-Expired-At headers and the reward_types the client reads, and answers
 * refusals as 4xx {code, message}. The points part keeps users, their points (a postback credits
 * the ad's reward), wished products, confirm codes, purchases and history; a purchase needs enough
 * points and the confirm code it issued, checked. Paths are those of LogicService, PostbackService
 * and PointsLogicService.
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
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OfferwallServer {
    private static final Pattern AD_PATH = Pattern.compile("/ads/(\\d+)(/participate)?");
    private static final Pattern USER_PATH = Pattern.compile("/users/([^/]+)(?:/(points_histories|purchases))?");
    private static final Pattern PRODUCT_PATH = Pattern.compile("/products/(\\d+)(/purchase)?");
    private static final long LIST_LIFETIME_MILLIS = 10 * 60 * 1000;
    private static final int PAGE_SIZE = 20;
    /** the points client's codes for a missing and an existing user */
    private static final int USER_NOT_FOUND = 204, USER_ALREADY_EXIST = 203;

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
    private final Map<Integer, JSONObject> products = new LinkedHashMap<>();
    /** uid -> {uid, total_points, current_points, product_id} */
    private final Map<String, JSONObject> users = new HashMap<>();
    private final Map<String, List<JSONObject>> histories = new HashMap<>();
    private final Map<String, List<JSONObject>> purchases = new HashMap<>();
    /** uid -> {product_id, phone_num, code, checked} of the last code sent */
    private final Map<String, JSONObject> confirmCodes = new HashMap<>();
    private final Random random = new Random();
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

    /** A product in the points client's snake_case fields (id, name, company_name, price, status_infos, ...). */
    public synchronized void addProduct(JSONObject product) throws JSONException {
        products.put(product.getInt("id"), product);
    }

    /** Registers a points user wishing the given product (0: none yet). */
    public synchronized void addUser(String uid, int wishedProductId) throws JSONException {
        users.put(uid, new JSONObject().put("uid", uid).put("total_points", 0).put("current_points", 0).put("product_id", wishedProductId));
    }

    public synchronized JSONObject user(String uid) {
        return users.get(uid);
    }

    /** Credits a registered user's points, with a history entry under the campaign's name. */
    public synchronized void addPoints(String uid, String campaignName, int points) throws JSONException {
        JSONObject user = users.get(uid);
        if (user == null) return;
        user.put("total_points", user.getInt("total_points") + points).put("current_points", user.getInt("current_points") + points);
        histories.computeIfAbsent(uid, k -> new ArrayList<>()).add(0,
                new JSONObject().put("campaign_name", campaignName).put("created_at", time(now())).put("points", points));
    }

    /** The last confirm code sent to the user's phone (the text message). */
    public synchronized String confirmCode(String uid) {
        JSONObject sent = confirmCodes.get(uid);
        return sent == null ? null : sent.optString("code");
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            Matcher ad = AD_PATH.matcher(path);
            Matcher user = USER_PATH.matcher(path);
            Matcher product = PRODUCT_PATH.matcher(path);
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
            } else if (method.equals("GET") && user.matches()) {
                pointsUser(exchange, user.group(1), user.group(2), query.getOrDefault("type", ""), Integer.parseInt(query.getOrDefault("page", "0")));
            } else if (method.equals("POST") && path.equals("/users")) {
                register(exchange, body(exchange).optString("uid"));
            } else if (method.equals("PUT") && path.equals("/users")) {
                wish(exchange, body(exchange));
            } else if (method.equals("GET") && path.equals("/products")) {
                send(exchange, 200, new JSONObject().put("products", new JSONArray(products.values())));
            } else if (method.equals("GET") && product.matches() && product.group(2) == null) {
                productDetail(exchange, Integer.parseInt(product.group(1)));
            } else if (method.equals("POST") && product.matches() && product.group(2) != null) {
                purchase(exchange, Integer.parseInt(product.group(1)), body(exchange));
            } else if (method.equals("POST") && path.equals("/confirm_codes")) {
                sendCode(exchange, body(exchange));
            } else if (method.equals("POST") && path.equals("/confirm_codes/check")) {
                checkCode(exchange, body(exchange));
            } else if (method.equals("GET") && path.equals("/privacy_policy")) {
                send(exchange, 200, new JSONObject().put("policy", new JSONObject().put("content",
                        "쿠폰 발송을 위해 휴대폰 번호를 받으며, 발송 후 파기합니다.")));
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
            JSONObject ad = ads.get(participation.getInt("ad_id"));
            addPoints(participation.getString("uid"), ad.optString("title"), ad.optInt("reward"));
            send(exchange, 200, new JSONObject());
        }
    }

    private synchronized void pointsUser(HttpExchange exchange, String uid, String list, String type, int page) throws IOException, JSONException {
        if (!users.containsKey(uid)) {
            error(exchange, 404, USER_NOT_FOUND, "사용자를 찾을 수 없습니다.");
        } else if (list == null) {
            send(exchange, 200, userInfo(uid));
        } else {
            List<JSONObject> all = list.equals("purchases") ? purchases.getOrDefault(uid, List.of())
                    : type.equals("save") ? histories.getOrDefault(uid, List.of()) : List.of();
            List<JSONObject> shown = all.subList(Math.min(all.size(), page * PAGE_SIZE), Math.min(all.size(), (page + 1) * PAGE_SIZE));
            send(exchange, 200, new JSONObject().put(list, new JSONArray(shown)));
        }
    }

    private synchronized void register(HttpExchange exchange, String uid) throws IOException, JSONException {
        if (uid.isEmpty()) {
            error(exchange, 400, 400, "사용자 아이디가 없습니다.");
        } else if (users.containsKey(uid)) {
            error(exchange, 409, USER_ALREADY_EXIST, "이미 가입된 사용자입니다.");
        } else {
            addUser(uid, 0);
            send(exchange, 200, userInfo(uid));
        }
    }

    private synchronized void wish(HttpExchange exchange, JSONObject body) throws IOException, JSONException {
        JSONObject user = users.get(body.optString("uid"));
        if (user == null) {
            error(exchange, 404, USER_NOT_FOUND, "사용자를 찾을 수 없습니다.");
        } else if (!products.containsKey(body.optInt("product_id"))) {
            error(exchange, 404, 404, "상품을 찾을 수 없습니다.");
        } else {
            user.put("product_id", body.getInt("product_id"));
            send(exchange, 200, userInfo(user.getString("uid")));
        }
    }

    private synchronized void productDetail(HttpExchange exchange, int id) throws IOException, JSONException {
        if (products.containsKey(id)) {
            send(exchange, 200, new JSONObject().put("product", products.get(id)));
        } else {
            error(exchange, 404, 404, "상품을 찾을 수 없습니다.");
        }
    }

    private synchronized void sendCode(HttpExchange exchange, JSONObject body) throws IOException, JSONException {
        String phone = body.optString("phone_num").replaceAll("[^0-9]", "");
        if (!users.containsKey(body.optString("uid"))) {
            error(exchange, 404, USER_NOT_FOUND, "사용자를 찾을 수 없습니다.");
        } else if (!products.containsKey(body.optInt("product_id"))) {
            error(exchange, 404, 404, "상품을 찾을 수 없습니다.");
        } else if (phone.length() < 9) {
            error(exchange, 400, 400, "휴대폰 번호를 확인해 주세요.");
        } else {
            confirmCodes.put(body.getString("uid"), new JSONObject().put("product_id", body.getInt("product_id"))
                    .put("phone_num", body.getString("phone_num")).put("code", String.format("%06d", random.nextInt(1_000_000))).put("checked", false));
            send(exchange, 200, new JSONObject());
        }
    }

    /** The code sent to the user for this product and phone, or null when the body names another. */
    private JSONObject sentCode(JSONObject body, int productId) {
        JSONObject sent = confirmCodes.get(body.optString("uid"));
        boolean same = sent != null && sent.optInt("product_id") == productId
                && sent.optString("phone_num").equals(body.optString("phone_num")) && sent.optString("code").equals(body.optString("confirm_code"));
        return same ? sent : null;
    }

    private synchronized void checkCode(HttpExchange exchange, JSONObject body) throws IOException, JSONException {
        JSONObject sent = sentCode(body, body.optInt("product_id"));
        if (sent == null) {
            error(exchange, 400, 400, "인증번호가 일치하지 않습니다.");
        } else {
            sent.put("checked", true);
            send(exchange, 200, new JSONObject());
        }
    }

    private synchronized void purchase(HttpExchange exchange, int id, JSONObject body) throws IOException, JSONException {
        JSONObject sent = sentCode(body, id);
        JSONObject user = users.get(body.optString("uid"));
        JSONObject product = products.get(id);
        if (sent == null || !sent.getBoolean("checked") || user == null || product == null) {
            error(exchange, 400, 400, "휴대폰 인증을 먼저 해 주세요.");
        } else if (user.getInt("current_points") < product.getInt("price")) {
            error(exchange, 400, 400, "포인트가 부족합니다.");
        } else {
            confirmCodes.remove(user.getString("uid"));
            user.put("current_points", user.getInt("current_points") - product.getInt("price"));
            purchases.computeIfAbsent(user.getString("uid"), k -> new ArrayList<>()).add(0, new JSONObject()
                    .put("points", product.getInt("price")).put("created_at", time(now())).put("product_name", product.optString("name"))
                    .put("thumbnail_url", product.optString("thumbnail_url")).put("company_name", product.optString("company_name")));
            send(exchange, 200, userInfo(user.getString("uid")));
        }
    }

    private JSONObject userInfo(String uid) throws JSONException {
        JSONObject user = users.get(uid);
        return new JSONObject().put("user", new JSONObject().put("uid", uid).put("total_points", user.getInt("total_points"))
                .put("current_points", user.getInt("current_points")).put("wished_product", products.get(user.optInt("product_id"))));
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
