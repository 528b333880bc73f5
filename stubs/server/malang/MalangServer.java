// Stand-in for the app's backend (MalangAPI's bases http/https://api.service.example, which can't be reached
// here): one small JDK HTTP server on 127.0.0.1 that keeps users, the shop, news, banners, notices, weather, points and
// terms, the store's inbox and slot machine in memory and answers from the request and that state. One handler per
// path; a path ending in "/" also takes what follows it (Request.rest). Later parts add theirs with handle(path,
// handler). start() builds a zip per shop character (placeholder pictures), serves it from files and points
// MalangAPI at it. Errors answer their HTTP code, which the client hands on (913: the account exists).
package server.malang;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavotor.alarmmon.api.MalangAPI;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class MalangServer {
    /** Answers one request: a JSON body (a JsonElement or any Gson-serializable object), or a Response. */
    public interface Handler {
        Object handle(Request request);
    }

    public static final class Request {
        public final String method;
        /** What follows a handler path that ends in "/" ("" for an exact path). */
        public final String rest;
        public final Map<String, String> query;
        public final JsonObject body;

        Request(String method, String rest, Map<String, String> query, JsonObject body) {
            this.method = method;
            this.rest = rest;
            this.query = query;
            this.body = body;
        }

        public String string(String key) {
            return body != null && body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString() : null;
        }
    }

    public static final class Response {
        final int status;
        final Object body;

        public Response(int status, String message) {
            this.status = status;
            this.body = Collections.singletonMap("message", message);
        }
    }

    public static final int POINTS_PER_ALARM = 10;
    public static final long PASSWORD_MAX_AGE_MS = TimeUnit.DAYS.toMillis(180);

    /** Username -> user, with its password (answers leave the password out). */
    public final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    /** The shop: at the start the app's own shop.json asset. */
    public JsonObject shop = readShop();
    /** Country (lower case) -> news articles {title, link}. */
    public final Map<String, JsonArray> news = new ConcurrentHashMap<>();
    /** Country -> banners {type "notice" or other, param, imageLink} of the alarm result screen, and of the app. */
    public final Map<String, JsonArray> exitBanners = new ConcurrentHashMap<>();
    public final Map<String, JsonArray> banners = new ConcurrentHashMap<>();
    public final Map<String, JsonArray> recommendations = new ConcurrentHashMap<>();
    /** Country -> notices {id, title, content (HTML)} of the customer service. */
    public final Map<String, JsonArray> notices = new ConcurrentHashMap<>();
    /** City -> weather {weather: [{id}], main: {temp, temp_max, temp_min}} (ids and units as OpenWeatherMap). */
    public final Map<String, JsonObject> weather = new ConcurrentHashMap<>();
    /** Username -> coupons {_id, ...}; receiving one adds the winner's details and "isReceived". */
    public final Map<String, JsonArray> coupons = new ConcurrentHashMap<>();
    /** Username -> point log {amount, text, isConsume, created, monsterEnumName of an alarm}; the rankings count alarms. */
    public final Map<String, JsonArray> rewardLogs = new ConcurrentHashMap<>();
    /** Terms type -> {TOS: {status}, PRIVACY: {status}, ...}. */
    public final Map<String, JsonObject> terms = new ConcurrentHashMap<>();
    public final Map<String, JsonObject> saved = new ConcurrentHashMap<>();
    public final List<JsonObject> problemReports = Collections.synchronizedList(new ArrayList<>());
    /** The addresses a reset-password mail went to. */
    public final List<String> resetMails = Collections.synchronizedList(new ArrayList<>());

    /** Username -> inbox {_id, giftName, giftMessage, isReceived, pointAmount, created}: points (pointAmount > 0) and gifts. */
    public final Map<String, JsonArray> inbox = new ConcurrentHashMap<>();
    /** The slot machine: its rule {point, descriptionText}, its gifts {_id, name, image_link} and a pull's chance to win. */
    public JsonObject gachaRule = JsonParser.parseString("{point: 100, descriptionText: {en: '100 P'}}").getAsJsonObject();
    public final JsonArray gifts = new JsonArray();
    public double gachaWinChance = 0.1;
    /** Files served as they are at their path: at the start a zip per shop character, "/character/<name>.zip". */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();

    private final Random random = new Random();
    private final Map<String, Long> passwordUpdates = new ConcurrentHashMap<>();
    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    private final AtomicInteger nextUserId = new AtomicInteger(1);
    private final Gson gson = new Gson();
    private volatile boolean paying;
    private HttpServer server;

    public MalangServer() {
        handle("/api/v1/user/signUp", this::signUp);
        handle("/api/v1/user/signIn", this::signIn);
        handle("/api/v1/user/isSignedUser/", r -> result(users.containsKey(r.rest)));
        handle("/api/v1/user/deleteUser", this::deleteUser);
        handle("/api/v1/user/getId/", this::getId);
        handle("/api/v1/user/getInfo/", this::getInfo);
        handle("/api/v1/user/updateInfo", this::updateInfo);
        handle("/api/v1/user/changePassword", this::changePassword);
        handle("/api/v1/user/resetPassword", this::resetPassword);
        handle("/api/v1/user/sendProblemReport", r -> {
            problemReports.add(r.body);
            return result(true);
        });
        handle("/api/v1/user/getCouponboxAllType", r -> withUser(r, user -> list("coupons", coupons.get(r.string("username")))));
        handle("/api/v1/user/checkPasswordUpdate", r -> withUser(r, user -> Collections.singletonMap("isRequired",
                System.currentTimeMillis() - passwordUpdates.getOrDefault(r.string("username"), 0L) > PASSWORD_MAX_AGE_MS)));
        handle("/api/v1/user/delayPasswordUpdate", r -> withUser(r, user -> {
            passwordUpdates.put(r.string("username"), System.currentTimeMillis());
            return result(true);
        }));
        handle("/api/v1/shop/alarmIncrement", this::alarmIncrement);
        handle("/api/v1/shop/getRecommendMonsterList", this::getRecommendMonsterList);
        handle("/api/v1/shop/getShop", r -> Collections.singletonMap("shop", shop));
        handle("/api/v2/shop/purchaseProduct", this::purchaseProduct);
        handle("/api/v2/shop/verifyPurchase", r -> result(paying));
        handle("/api/v1/etc/getNews/", r -> list("articles", news.get(r.rest)));
        handle("/api/v1/etc/getWeatherInfo", this::getWeatherInfo);
        handle("/api/v1/etc/getExitBannerList/", r -> list("bannerList", exitBanners.get(r.rest.split("/")[0])));
        handle("/api/v1/etc/getBannerList/", r -> list("bannerList", banners.get(r.rest)));
        handle("/api/v1/etc/getRecommendationList/", r -> list("recommendationList", recommendations.get(r.rest)));
        handle("/api/v1/etc/getNoticeList/", r -> list("noticeList", notices.get(r.rest)));
        handle("/api/v1/common/save/", r -> {
            saved.put(r.rest, r.body);
            return result(true);
        });
        handle("/api/v1/reward/addKeyDownloadList", this::addKeyDownloadList);
        handle("/api/v1/reward/receiveCoupon", this::receiveCoupon);
        handle("/api/v1/reward/getRewardLogList", r -> withUser(r, user -> {
            JsonObject answer = userAnswer(user);
            answer.add("logs", rewardLogs.getOrDefault(r.string("username"), new JsonArray()));
            return answer;
        }));
        handle("/api/v1/reward/checkRewardAdPoint", r -> withUser(r, user -> {
            JsonObject answer = userAnswer(user);
            answer.addProperty("result", user.has("rewardAdPoint") && user.get("rewardAdPoint").getAsInt() > 0);
            return answer;
        }));
        handle("/api/v1/reward/finishAlarm", this::finishAlarm);
        handle("/api/v1/reward/getInbox", r -> withUser(r, user -> inbox(user, null)));
        handle("/api/v1/reward/receivePoint", this::receivePoint);
        handle("/api/v1/reward/receiveGift", this::receiveGift);
        handle("/api/v1/reward/getGachaRule", r -> Collections.singletonMap("rule", gachaRule));
        handle("/api/v1/reward/getGiftList", r -> list("gifts", gifts));
        handle("/api/v1/reward/purchaseGacha", r -> gacha(r, true));
        handle("/api/v1/reward/purchaseRewardGacha", r -> gacha(r, false));
        handle("/api/v1/ranking/this/", r -> ranking(0, r.rest));
        handle("/api/v1/ranking/last/", r -> ranking(-1, r.rest));
        handle("/api/v1/tos/", this::tos);
    }

    public void handle(String path, Handler handler) {
        handlers.put(path, handler);
    }

    /** Purchases the server would verify with the store: unpaid unless a test's own call sets paying. */
    public void setPaying(boolean paying) {
        this.paying = paying;
    }

    /** Starts on 127.0.0.1 (a free port), serves the shop characters' zips and points MalangAPI's bases at this server. */
    public MalangServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.start();
        for (JsonElement element : shop.getAsJsonArray("monsters")) {
            String name = element.getAsJsonObject().get("monsterEnumName").getAsString();
            files.put("/character/" + name + ".zip", characterZip(name));
            if (!element.getAsJsonObject().has("downloadLink")) {
                element.getAsJsonObject().addProperty("downloadLink", url() + "/character/" + name + ".zip");
            }
        }
        MalangAPI.mHttpUrl = url();
        MalangAPI.mHttpsUrl = url();
        return this;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** A user as a sign-up would make it, for tests that need one already there. */
    public JsonObject addUser(String username, String email, String password, String accountType) {
        JsonObject user = new JsonObject();
        user.addProperty("_id", String.valueOf(nextUserId.getAndIncrement()));
        user.addProperty("username", username);
        user.addProperty("email", email);
        user.addProperty("accountType", accountType);
        user.addProperty("password", password);
        user.addProperty("rewardAdPoint", 0);
        users.put(username, user);
        passwordUpdates.put(username, System.currentTimeMillis());
        return user;
    }

    // POST signUp {username, email, password, accountType}: the new user; 913 if the id or e-mail is taken
    private Object signUp(Request r) {
        String username = r.string("username");
        String email = r.string("email");
        if (username == null || username.isEmpty() || r.string("password") == null) {
            return new Response(400, "username and password are required");
        }
        if (users.containsKey(username) || findUser("email", email) != null) {
            return new Response(913, "the account exists");
        }
        return userAnswer(addUser(username, email, r.string("password"), r.string("accountType")));
    }

    // POST signIn {username, password}: the user; 404 unknown, 403 wrong password
    private Object signIn(Request r) {
        return withPassword(r, r.string("password"), MalangServer::userAnswer);
    }

    private Object deleteUser(Request r) {
        return withPassword(r, r.string("password"), user -> {
            users.remove(r.string("username"));
            return result(true);
        });
    }

    // GET getId/{e-mail or id}: the username of that account
    private Object getId(Request r) {
        JsonObject user = users.containsKey(r.rest) ? users.get(r.rest) : findUser("email", r.rest);
        return user == null ? new Response(404, "not signed") : Collections.singletonMap("username", user.get("username").getAsString());
    }

    private Object getInfo(Request r) {
        JsonObject user = findUser("_id", r.rest);
        return user == null ? new Response(404, "no such user") : userAnswer(user);
    }

    // POST updateInfo {the user, password}: keeps the user's fields (its id, password and points stay the server's)
    private Object updateInfo(Request r) {
        return withPassword(r, r.string("password"), user -> {
            for (Map.Entry<String, JsonElement> entry : r.body.entrySet()) {
                if (!entry.getKey().equals("_id") && !entry.getKey().equals("password") && !entry.getKey().equals("rewardAdPoint")) {
                    user.add(entry.getKey(), entry.getValue());
                }
            }
            return userAnswer(user);
        });
    }

    private Object changePassword(Request r) {
        return withPassword(r, r.string("password"), user -> {
            user.addProperty("password", r.string("new_password"));
            passwordUpdates.put(r.string("username"), System.currentTimeMillis());
            return result(true);
        });
    }

    // POST resetPassword {username (the e-mail), country}: sends the mail to an e-mail account
    private Object resetPassword(Request r) {
        return withUser(r, user -> {
            resetMails.add(user.get("email").getAsString());
            return result(true);
        });
    }

    // POST alarmIncrement {monsterEnumName, country, id?}: counts an alarm of that character
    private Object alarmIncrement(Request r) {
        JsonObject monster = findMonster(r.string("monsterEnumName"));
        if (monster != null) {
            monster.addProperty("alarmCnt", (monster.has("alarmCnt") ? monster.get("alarmCnt").getAsInt() : 0) + 1);
        }
        return result(monster != null);
    }

    // GET getRecommendMonsterList: the three shown characters with the most alarms
    private Object getRecommendMonsterList(Request r) {
        List<JsonObject> monsters = new ArrayList<>();
        for (JsonElement element : shop.getAsJsonArray("monsters")) {
            JsonObject monster = element.getAsJsonObject();
            if ((!monster.has("isShopVisible") || monster.get("isShopVisible").getAsBoolean())
                    && !(monster.has("isDisabled") && monster.get("isDisabled").getAsBoolean())) {
                monsters.add(monster);
            }
        }
        monsters.sort((a, b) -> Integer.compare(count(b, "alarmCnt"), count(a, "alarmCnt")));
        return Collections.singletonMap("recommendList", monsters.subList(0, Math.min(3, monsters.size())));
    }

    // POST purchaseProduct {platform?, receipt?, productId?, username, monsterEnumName, ...}: the character, if paid (an
    // ad-free ticket's productId: the ticket and its time); the platform "reward" pays its point price with the user's points
    private Object purchaseProduct(Request r) {
        return withUser(r, user -> {
            boolean paid = paying;
            if ("reward".equals(r.string("platform"))) {
                JsonObject monster = findMonster(r.string("monsterEnumName"));
                int price = monster == null ? -1 : pointPrice(monster);
                paid = price >= 0 && count(user, "rewardAdPoint") >= price;
                if (paid) {
                    addPoints(user, -price, text(r.string("monsterEnumName")));
                }
            }
            String productId = String.valueOf(r.string("productId"));
            if (paid && productId.startsWith("alarmmon.adfree.")) {
                user.addProperty("adFreeItemId", productId);
                user.addProperty("adFreeItemTimeMillis", String.valueOf(System.currentTimeMillis()));
            } else if (paid) {
                user.addProperty(r.string("monsterEnumName"), "1");
            }
            JsonObject answer = userAnswer(user);
            answer.addProperty("result", paid);
            return answer;
        });
    }

    // the points a character costs: its reward (or point) price, 0 if it is free, -1 if it is sold for money only
    private static int pointPrice(JsonObject monster) {
        JsonObject price = monster.getAsJsonObject("information").getAsJsonObject("price");
        for (String key : new String[]{"reward", "point"}) {
            if (price.has(key)) {
                return Integer.parseInt(price.getAsJsonObject(key).entrySet().iterator().next().getValue().getAsString().replace(",", ""));
            }
        }
        return price.has("cash") ? -1 : 0;
    }

    // GET getWeatherInfo?cityName=&country=: the city's weather
    private Object getWeatherInfo(Request r) {
        JsonObject info = weather.get(String.valueOf(r.query.get("cityName")));
        return info == null ? new Response(404, "no weather for the city") : Collections.singletonMap("weatherInfo", info);
    }

    // POST addKeyDownloadList {username, monsterEnum}: opens the character for the user ("1@5@...")
    private Object addKeyDownloadList(Request r) {
        return withUser(r, user -> {
            String list = user.has("KeyDownloadList") ? user.get("KeyDownloadList").getAsString() : "";
            String monster = r.string("monsterEnum");
            if (!("@" + list).contains("@" + monster + "@")) {
                user.addProperty("KeyDownloadList", list + monster + "@");
            }
            JsonObject answer = userAnswer(user);
            answer.addProperty("result", true);
            return answer;
        });
    }

    // POST receiveCoupon {username, id, name, telNumber, birthday, country, address, deviceId}
    private Object receiveCoupon(Request r) {
        return withUser(r, user -> {
            JsonArray list = coupons.getOrDefault(r.string("username"), new JsonArray());
            boolean received = false;
            for (JsonElement element : list) {
                JsonObject coupon = element.getAsJsonObject();
                if (coupon.get("_id").getAsString().equals(r.string("id")) && !coupon.has("isReceived")) {
                    for (String key : new String[]{"name", "telNumber", "birthday", "country", "address"}) {
                        coupon.addProperty(key, r.string(key));
                    }
                    coupon.addProperty("isReceived", true);
                    received = true;
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("coupons", list);
            answer.addProperty("result", received);
            return answer;
        });
    }

    // POST finishAlarm {username, monsterEnumName, country}: the points for a turned-off alarm
    private Object finishAlarm(Request r) {
        return withUser(r, user -> {
            addPoints(user, POINTS_PER_ALARM, text(r.string("monsterEnumName"))).addProperty("monsterEnumName", r.string("monsterEnumName"));
            JsonObject answer = userAnswer(user);
            answer.addProperty("point", POINTS_PER_ALARM);
            return answer;
        });
    }

    // GET ranking/this/[{user id}], ranking/last/: users by their alarms of the week, most first
    private Object ranking(int weeks, String userId) {
        Calendar start = Calendar.getInstance();
        start.setFirstDayOfWeek(Calendar.MONDAY);
        start.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        start.add(Calendar.WEEK_OF_YEAR, weeks);
        long from = start.getTimeInMillis();
        long to = from + TimeUnit.DAYS.toMillis(7);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject user : users.values()) {
            int alarms = 0;
            for (JsonElement log : rewardLogs.getOrDefault(user.get("username").getAsString(), new JsonArray())) {
                if (log.getAsJsonObject().has("monsterEnumName")) {
                    long created = parseTime(log.getAsJsonObject().get("created").getAsString());
                    alarms += created >= from && created < to ? 1 : 0;
                }
            }
            if (alarms > 0) {
                JsonObject rank = new JsonObject();
                rank.add("_id", user.get("_id"));
                rank.add("username", user.get("username"));
                rank.addProperty("count", alarms);
                list.add(rank);
            }
        }
        list.sort((a, b) -> Integer.compare(count(b, "count"), count(a, "count")));
        JsonArray answer = new JsonArray();
        for (int i = 0; i < list.size(); i++) {
            list.get(i).addProperty("rank", i + 1);
            if (userId.isEmpty() || userId.equals(list.get(i).get("_id").getAsString())) {
                answer.add(list.get(i));
            }
        }
        return list("list", answer);
    }

    // GET tos/{type}/: the terms agreed to; POST {TOS: true, ...}: agrees to (or declines) the ones given
    private Object tos(Request r) {
        JsonObject tos = terms.computeIfAbsent(r.rest.replaceAll("/+$", ""), key -> new JsonObject());
        if ("POST".equals(r.method) && r.body != null) {
            for (Map.Entry<String, JsonElement> entry : r.body.entrySet()) {
                JsonObject status = new JsonObject();
                status.addProperty("status", entry.getValue().getAsBoolean());
                tos.add(entry.getKey(), status);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("result", true);
        answer.add("tos", tos);
        return answer;
    }

    // POST receivePoint {username, ids}: the point messages among ids that are not received yet add their points
    private Object receivePoint(Request r) {
        return withUser(r, user -> {
            JsonArray ids = r.body.getAsJsonArray("ids");
            for (JsonElement element : inbox.getOrDefault(r.string("username"), new JsonArray())) {
                JsonObject message = element.getAsJsonObject();
                if (ids.contains(message.get("_id")) && count(message, "pointAmount") > 0 && !message.get("isReceived").getAsBoolean()) {
                    message.addProperty("isReceived", true);
                    addPoints(user, count(message, "pointAmount"), message.getAsJsonObject("giftMessage"));
                }
            }
            JsonObject answer = inbox(user, true);
            answer.add("user", userAnswer(user).get("user"));
            return answer;
        });
    }

    // POST receiveGift {username, id, name, telNumber, country, deviceId}: the winner's details for a gift (both required)
    private Object receiveGift(Request r) {
        return withUser(r, user -> {
            if (r.string("name") == null || r.string("name").isEmpty() || r.string("telNumber") == null || r.string("telNumber").isEmpty()) {
                return new Response(400, "name and phone number are required");
            }
            for (JsonElement element : inbox.getOrDefault(r.string("username"), new JsonArray())) {
                JsonObject message = element.getAsJsonObject();
                if (message.get("_id").getAsString().equals(r.string("id")) && count(message, "pointAmount") <= 0 && !message.get("isReceived").getAsBoolean()) {
                    message.addProperty("isReceived", true);
                    message.addProperty("name", r.string("name"));
                    message.addProperty("telNumber", r.string("telNumber"));
                    return inbox(user, false);
                }
            }
            return new Response(404, "no such gift to receive");
        });
    }

    // POST purchaseGacha / purchaseRewardGacha {username}: one pull of the slot machine; a paid pull spends the rule's
    // points (refused without them); a win (gachaWinChance) puts one of the gifts in the inbox
    private Object gacha(Request r, boolean paid) {
        return withUser(r, user -> {
            int point = gachaRule.get("point").getAsInt();
            if (paid && count(user, "rewardAdPoint") < point) {
                return new Response(403, "not enough points");
            }
            if (paid) {
                addPoints(user, -point, text("gacha"));
            }
            JsonObject gacha = new JsonObject();
            boolean win = gifts.size() > 0 && random.nextDouble() < gachaWinChance;
            gacha.addProperty("giftResult", win);
            gacha.addProperty("pointAmount", 0);
            if (win) {
                JsonObject gift = gifts.get(random.nextInt(gifts.size())).getAsJsonObject();
                gacha.add("name", gift.get("name"));
                gacha.add("giftImage", gift.get("image_link"));
                gacha.add("giftId", gift.get("_id"));
                addMessage(r.string("username"), gift.getAsJsonObject("name"), 0);
            }
            JsonObject answer = userAnswer(user);
            answer.add("gacha", gacha);
            return answer;
        });
    }

    /** A text as the client reads it, {language: text}: here in English. */
    public static JsonObject text(String english) {
        JsonObject text = new JsonObject();
        text.addProperty("en", english);
        return text;
    }

    /** Puts a message in the user's inbox: points (pointAmount > 0) or a gift won; text is {language: text}. */
    public JsonObject addMessage(String username, JsonObject text, int pointAmount) {
        JsonObject message = new JsonObject();
        message.addProperty("_id", String.valueOf(nextUserId.getAndIncrement()));
        message.add("giftName", text);
        message.add("giftMessage", text);
        message.addProperty("isReceived", false);
        message.addProperty("pointAmount", pointAmount);
        message.addProperty("created", formatTime(System.currentTimeMillis()));
        inbox.computeIfAbsent(username, key -> new JsonArray()).add(message);
        return message;
    }

    // the user's inbox: all of it (points null), its point messages (true) or its gifts (false)
    private JsonObject inbox(JsonObject user, Boolean points) {
        JsonArray messages = new JsonArray();
        for (JsonElement element : inbox.getOrDefault(user.get("username").getAsString(), new JsonArray())) {
            if (points == null || points == count(element.getAsJsonObject(), "pointAmount") > 0) {
                messages.add(element);
            }
        }
        return list("messages", messages);
    }

    /** Adds (or, negative, spends) the user's points and logs it in the point log; text is {language: text}. */
    public JsonObject addPoints(JsonObject user, int amount, JsonObject text) {
        user.addProperty("rewardAdPoint", count(user, "rewardAdPoint") + amount);
        JsonObject log = new JsonObject();
        log.addProperty("amount", Math.abs(amount));
        log.add("text", text);
        log.addProperty("isConsume", amount < 0);
        log.addProperty("created", formatTime(System.currentTimeMillis()));
        rewardLogs.computeIfAbsent(user.get("username").getAsString(), key -> new JsonArray()).add(log);
        return log;
    }

    // the times the client reads: "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'" in UTC
    private static SimpleDateFormat timeFormat() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    private static String formatTime(long time) {
        return timeFormat().format(new Date(time));
    }

    private static long parseTime(String time) {
        try {
            return timeFormat().parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    // a character's zip: <name>/season3/character.png and fail.png, plain placeholder pictures
    private static byte[] characterZip(String name) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (String picture : new String[]{"character", "fail"}) {
                BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
                Arrays.fill(((DataBufferInt) image.getRaster().getDataBuffer()).getData(), picture.equals("fail") ? 0x9E9E9E : 0x4CAF50);
                zip.putNextEntry(new ZipEntry(name + "/season3/" + picture + ".png"));
                ImageIO.write(image, "png", zip);
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private interface UserAction {
        Object apply(JsonObject user);
    }

    private Object withUser(Request r, UserAction action) {
        JsonObject user = r.string("username") == null ? null : users.get(r.string("username"));
        return user == null ? new Response(404, "no such user") : action.apply(user);
    }

    private Object withPassword(Request r, String password, UserAction action) {
        return withUser(r, user -> user.get("password").getAsString().equals(password)
                ? action.apply(user) : new Response(403, "wrong password"));
    }

    private JsonObject findUser(String key, String value) {
        for (JsonObject user : users.values()) {
            if (value != null && user.has(key) && value.equals(user.get(key).getAsString())) {
                return user;
            }
        }
        return null;
    }

    private JsonObject findMonster(String enumName) {
        for (JsonElement element : shop.getAsJsonArray("monsters")) {
            if (element.getAsJsonObject().get("monsterEnumName").getAsString().equals(enumName)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static int count(JsonObject object, String key) {
        return object.has(key) ? object.get(key).getAsInt() : 0;
    }

    private static JsonObject userAnswer(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        JsonObject answer = new JsonObject();
        answer.add("user", copy);
        return answer;
    }

    private static Map<String, Object> result(boolean result) {
        return Collections.singletonMap("result", result);
    }

    private static JsonObject list(String name, JsonArray list) {
        JsonObject answer = new JsonObject();
        answer.addProperty("result", true);
        answer.add(name, list == null ? new JsonArray() : list);
        return answer;
    }

    private static JsonObject readShop() {
        try (Reader reader = Files.newBufferedReader(Paths.get("src/main/assets/shop.json"), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("shop");
        } catch (IOException e) {
            JsonObject shop = new JsonObject();
            shop.add("monsters", new JsonArray());
            shop.add("banners", new JsonArray());
            shop.add("categories", new JsonArray());
            return shop;
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] file = files.get(path);
        if (file != null) {
            exchange.sendResponseHeaders(200, file.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(file);
            }
            return;
        }
        String key = handlers.containsKey(path) ? path : null;
        for (String candidate : key != null ? Collections.<String>emptySet() : handlers.keySet()) {
            if (candidate.endsWith("/") && path.startsWith(candidate) && (key == null || candidate.length() > key.length())) {
                key = candidate;
            }
        }
        Object answer;
        if (key == null) {
            answer = new Response(404, "no such path");
        } else {
            try {
                answer = handlers.get(key).handle(new Request(exchange.getRequestMethod(), path.substring(key.length()), query(exchange), body(exchange)));
            } catch (RuntimeException e) {
                answer = new Response(400, String.valueOf(e.getMessage()));
            }
        }
        int status = answer instanceof Response ? ((Response) answer).status : 200;
        Object body = answer instanceof Response ? ((Response) answer).body : answer;
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    private static JsonObject body(HttpExchange exchange) throws IOException {
        try (InputStreamReader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            JsonElement element = JsonParser.parseReader(reader);
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
