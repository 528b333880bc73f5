// Stand-in for the rewarded-ad library's servers (the base, auth, point and lottery hosts of
// lib/endpoint/ServerUrlSettings, which can't be reached here): one small JDK HTTP server on
// 127.0.0.1 that keeps its state in memory and answers from the request. Each path has its own
// handler; later parts add theirs with handle(path, handler). Ads are the campaigns put in ads
// per unit; the server adds their click, impression and beacon URLs, records clicks and grants
// the rewards of clicked campaigns and watched videos to the session's balance. The feed's parts:
// articles per unit, the feed config per unit, base rewards claimed once, the lottery and the
// roulette's page. The pop's parts: the custom preview message per pop unit, the pedometer's milestones
// and their rewards (once a day's steps reach them), and the lottery's winning numbers.
package server.zenvitec;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zenvitec.lib.endpoint.ServerDomain;
import com.zenvitec.lib.endpoint.ServerUrl;
import com.zenvitec.lib.endpoint.ServerUrlSettings;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicInteger;

public class BuzzAdServer {
  /** Answers one request: a JSON body (any Gson-serializable object), an HTML page (a String), or a Response. */
  public interface Handler {
    Object handle(Request request);
  }

  public static final class Request {
    public final String method;
    public final Map<String, String> query;
    public final Map<String, String> headers;
    public final JsonObject body;

    Request(String method, Map<String, String> query, Map<String, String> headers, JsonObject body) {
      this.method = method;
      this.query = query;
      this.headers = headers;
      this.body = body;
    }

    /** The session of the request's "Authorization: Bearer" token, or null. */
    public Session session(BuzzAdServer server) {
      String authorization = headers.get("authorization");
      return authorization == null ? null : server.sessions.get(authorization.replaceFirst("^Bearer ", ""));
    }

    public String bodyString(String key) {
      return body != null && body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString() : null;
    }
  }

  public static final class Response {
    final int status;
    final Object body;

    public Response(int status, Object body) {
      this.status = status;
      this.body = body;
    }
  }

  public static final class Session {
    public final String appId;
    public final String userId;
    public final int userDeviceId;
    public final String sessionKey = UUID.randomUUID().toString();
    public long balance;
    /** Campaigns this session clicked, and those it was rewarded for. */
    public final Set<Long> clicked = ConcurrentHashMap.newKeySet();
    public final Set<Long> rewarded = ConcurrentHashMap.newKeySet();
    /** Video session id -> the campaign its click fetched. */
    public final Map<String, Long> videoSessions = new ConcurrentHashMap<>();
    /** Provider id -> the account the user linked at the provider's sign-in. */
    public final Map<String, String> externalAccounts = new ConcurrentHashMap<>();
    /** The profile the user submitted: birth_year and gender. */
    public final Map<String, Object> profile = new ConcurrentHashMap<>();
    /** Units whose feed base reward this session claimed. */
    public final Set<String> claimedBaseRewards = ConcurrentHashMap.newKeySet();
    /** Request (the query less its refresh) -> the ads and articles given for it since its last refresh. */
    public final Map<String, Set<Long>> served = new ConcurrentHashMap<>();
    /** The numbers drawn on this session's lottery ticket. */
    public final List<Integer> lotteryNumbers = Collections.synchronizedList(new ArrayList<>());
    /** The pedometer milestones (their steps) this session was rewarded for. */
    public final Set<Long> pedometerRewards = ConcurrentHashMap.newKeySet();

    Session(String appId, String userId, int userDeviceId) {
      this.appId = appId;
      this.userId = userId;
      this.userDeviceId = userDeviceId;
    }
  }

  /** Token -> session. */
  public final Map<String, Session> sessions = new ConcurrentHashMap<>();
  /** App id -> config key-values. */
  public final Map<String, Map<String, String>> configs = new ConcurrentHashMap<>();
  /** App id -> point settings (min_redeem_amount, auto_redeem, point_rate). */
  public final Map<String, Map<String, Object>> pointAppConfigs = new ConcurrentHashMap<>();
  /** App id -> its push notifications: title, description, schedule_hour_minute ("HH:mm"), icon (a URL). */
  public final Map<String, List<Map<String, String>>> pushConfigs = new ConcurrentHashMap<>();
  /** Every BI event received, with the app_id of its batch. */
  public final List<JsonObject> events = Collections.synchronizedList(new ArrayList<>());
  /** The BI event types the library should stop sending. */
  public final Set<String> eventTypeFilter = new CopyOnWriteArraySet<>();
  /** Unit id -> its campaigns: id, title, description, reward, call_to_action, revenue_type, creative. */
  public final Map<String, List<JsonObject>> ads = new ConcurrentHashMap<>();
  /** Unit id -> the points its feed grants for being opened. */
  public final Map<String, Integer> baseRewards = new ConcurrentHashMap<>();
  /** Unit id -> its articles: id, title, created_at, channel, category, creative (click_url). */
  public final Map<String, List<JsonObject>> articles = new ConcurrentHashMap<>();
  /** Unit id -> its feed config (auto_loading, tabs with their filters and request data). */
  public final Map<String, JsonObject> feedConfigs = new ConcurrentHashMap<>();
  /** Every ad request's query, in order. */
  public final List<Map<String, String>> adRequests = Collections.synchronizedList(new ArrayList<>());
  /** The current lottery's day (1 to 6): a ticket may draw one number a day. */
  public volatile int lotteryDay = 1;
  /** The current lottery's winning numbers, once drawn (null: not yet). */
  public volatile List<Integer> lotteryWinningNumbers;
  /** Pop unit id -> its custom preview message (message, landing_url, start/end date and hour, icon, caps). */
  public final Map<String, JsonObject> customPreviewMessages = new ConcurrentHashMap<>();
  /** The pop units whose custom preview message was asked for, in order. */
  public final List<String> customPreviewMessageRequests = Collections.synchronizedList(new ArrayList<>());
  /** The pedometer's daily milestones: steps -> the points of its reward. */
  public final Map<Long, Integer> pedometerMilestones = new java.util.concurrent.ConcurrentSkipListMap<>();
  /** Every impression, beacon and landing beacon called, as "campaign id:kind". */
  public final List<String> trackedEvents = Collections.synchronizedList(new ArrayList<>());

  private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
  private final AtomicInteger nextUserDeviceId = new AtomicInteger(1);
  private final Gson gson = new Gson();
  private HttpServer server;

  public BuzzAdServer() {
    handle("/v1/sessions", this::openSession);
    handle("/v1/configs", this::getConfigs);
    handle("/v1/balance", this::getBalance);
    handle("/v1/app-config", this::getPointAppConfig);
    handle("/v1/push-configs", this::getPushConfigs);
    handle("/v1/events", this::saveEvents);
    handle("/v1/ads", this::getAds);
    handle("/v1/click", this::click);
    handle("/v1/rewards", this::requestReward);
    handle("/v1/video-postbacks", this::videoPostback);
    handle("/v1/events/track", request -> {
      trackedEvents.add(request.query.get("campaign_id") + ":" + request.query.get("kind"));
      return new HashMap<>();
    });
    handle("/v1/base-rewards", this::baseReward);
    handle("/v1/articles", this::getArticles);
    handle("/v1/feed-configs", this::getFeedConfig);
    handle("/v1/external-profile", this::getExternalProfile);
    handle("/v1/lottery-tickets/current", request -> lotteryTicket(request.session(this)));
    handle("/v1/lottery-draws", this::drawLottery);
    handle("/roulette", request -> "<html><body><h1>Roulette</h1><p>" + request.query.getOrDefault("external_id", "")
        + "</p></body></html>");
    handle("/v1/profile", this::saveProfile);
    handle("/v1/extauth/account", this::getExternalAccount);
    handle("/v1/pop/custom-preview-message", this::getCustomPreviewMessage);
    handle("/v1/pedometer/milestones", this::getPedometerMilestones);
    handle("/v1/pedometer/rewards", this::requestPedometerReward);
  }

  public void handle(String path, Handler handler) {
    handlers.put(path, handler);
  }

  /** Starts on 127.0.0.1 (a free port) and points every library host at this server. */
  public BuzzAdServer start() throws IOException {
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", this::serve);
    server.start();
    for (ServerDomain domain : ServerDomain.values()) {
      ServerUrlSettings.set(domain, new ServerUrl(url()));
    }
    return this;
  }

  public String url() {
    return "http://127.0.0.1:" + server.getAddress().getPort();
  }

  public void stop() {
    server.stop(0);
  }

  // POST /v1/sessions {app_id, user_id, ad_id}: a new session with its token and user device id
  public Object openSession(Request request) {
    String appId = request.bodyString("app_id");
    if (appId == null) {
      return new Response(400, Collections.singletonMap("error", "app_id is required"));
    }
    Session session = new Session(appId, request.bodyString("user_id"), nextUserDeviceId.getAndIncrement());
    String token = UUID.randomUUID().toString();
    sessions.put(token, session);
    Map<String, Object> answer = new HashMap<>();
    answer.put("token", token);
    answer.put("user_device_id", session.userDeviceId);
    answer.put("session_key", session.sessionKey);
    return answer;
  }

  // GET /v1/configs?app_id=: the app's config key-values
  private Object getConfigs(Request request) {
    String appId = request.query.get("app_id");
    if (appId == null) {
      return new Response(400, Collections.singletonMap("error", "app_id is required"));
    }
    return Collections.singletonMap("configs", configs.getOrDefault(appId, new HashMap<>()));
  }

  // GET /v1/balance (Bearer token): the session user's points
  private Object getBalance(Request request) {
    Session session = request.session(this);
    if (session == null) {
      return new Response(401, Collections.singletonMap("error", "no session"));
    }
    return Collections.singletonMap("amount", session.balance);
  }

  // GET /v1/app-config (Bearer token): the point settings of the session's app
  private Object getPointAppConfig(Request request) {
    Session session = request.session(this);
    if (session == null) {
      return new Response(401, Collections.singletonMap("error", "no session"));
    }
    Map<String, Object> config = pointAppConfigs.get(session.appId);
    return config == null ? new Response(404, Collections.singletonMap("error", "no point config")) : config;
  }

  // GET /v1/push-configs?app_id=&...: the app's push notifications; 404 without any
  private Object getPushConfigs(Request request) {
    List<Map<String, String>> entries = pushConfigs.get(String.valueOf(request.query.get("app_id")));
    return entries == null ? new Response(404, Collections.singletonMap("error", "no push config"))
        : Collections.singletonMap("configs", entries);
  }

  // POST /v1/events {events, app_id, ...}: keeps the events, answers the event type filter
  private Object saveEvents(Request request) {
    if (request.body == null || !request.body.has("events")) {
      return new Response(400, Collections.singletonMap("error", "events are required"));
    }
    for (JsonElement event : request.body.getAsJsonArray("events")) {
      JsonObject stored = event.getAsJsonObject().deepCopy();
      stored.addProperty("app_id", request.bodyString("app_id"));
      events.add(stored);
    }
    JsonArray filter = new JsonArray();
    eventTypeFilter.forEach(filter::add);
    JsonObject answer = new JsonObject();
    answer.add("event_type_filter", filter);
    return answer;
  }

  private JsonObject findCampaign(String campaignId) {
    for (List<JsonObject> campaigns : ads.values()) {
      for (JsonObject campaign : campaigns) {
        if (campaign.get("id").getAsString().equals(campaignId)) {
          return campaign;
        }
      }
    }
    return null;
  }

  private static String creativeType(JsonObject campaign) {
    return campaign.getAsJsonObject("creative").get("type").getAsString();
  }

  private String trackUrl(long campaignId, String kind) {
    return url() + "/v1/events/track?campaign_id=" + campaignId + "&kind=" + kind;
  }

  // GET /v1/ads?unit_id=&types=&count=&refresh= (Bearer): the unit's campaigns of those creative types
  // (and revenue types and categories, when given), with their click, impression and click beacon
  // URLs and whether the session was rewarded already; without refresh, the next ones only
  public Object getAds(Request request) {
    Session session = request.session(this);
    if (session == null) {
      return new Response(401, Collections.singletonMap("error", "no session"));
    }
    String unitId = request.query.get("unit_id");
    List<String> types = java.util.Arrays.asList(request.query.getOrDefault("types", "NATIVE").split(","));
    int count = request.query.containsKey("count") ? Integer.parseInt(request.query.get("count")) : Integer.MAX_VALUE;
    adRequests.add(request.query);
    Set<Long> given = page(session, "ads", request.query);
    JsonArray answer = new JsonArray();
    for (JsonObject campaign : ads.getOrDefault(unitId, Collections.emptyList())) {
      long id = campaign.get("id").getAsLong();
      if (answer.size() < count && types.contains(creativeType(campaign)) && matches(campaign, request.query) && given.add(id)) {
        JsonObject ad = campaign.deepCopy();
        ad.getAsJsonObject("creative").addProperty("click_url", url() + "/v1/click?campaign_id=" + id
            + "&unit_id=" + unitId + "&device_id=__device_id__&unit_device_token=__unit_device_token__");
        JsonArray impressions = new JsonArray();
        impressions.add(trackUrl(id, "impression") + "&session_id=__session_id__");
        ad.add("impression_urls", impressions);
        JsonArray beacons = new JsonArray();
        beacons.add(trackUrl(id, "click_beacon"));
        ad.add("click_beacons", beacons);
        ad.addProperty("is_participated", session.rewarded.contains(id));
        answer.add(ad);
      }
    }
    JsonObject body = new JsonObject();
    body.add("ads", answer);
    return body;
  }

  // the ids given since the last refresh for the same request of the session; a refresh starts over
  private static Set<Long> page(Session session, String kind, Map<String, String> query) {
    Map<String, String> key = new java.util.TreeMap<>(query);
    boolean refresh = !"false".equals(key.remove("refresh"));
    Set<Long> given = session.served.computeIfAbsent(kind + key, k -> ConcurrentHashMap.newKeySet());
    if (refresh) {
      given.clear();
    }
    return given;
  }

  private static List<String> listParam(Map<String, String> query, String key) {
    String value = query.get(key);
    return value == null || value.isEmpty() ? Collections.emptyList() : java.util.Arrays.asList(value.split(","));
  }

  private static String stringField(JsonObject object, String key) {
    return object != null && object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : null;
  }

  // revenue_types (a "-" prefix excludes a type), categories, and cps_categories (a cps campaign's
  // product category): each given list must hold the campaign's value
  private static boolean matches(JsonObject campaign, Map<String, String> query) {
    String revenueType = stringField(campaign, "revenue_type");
    List<String> revenueTypes = listParam(query, "revenue_types");
    boolean included = revenueTypes.stream().noneMatch(type -> !type.startsWith("-"))
        || revenueTypes.contains(revenueType);
    if (!included || revenueTypes.contains("-" + revenueType)) {
      return false;
    }
    List<String> categories = listParam(query, "categories");
    if (!categories.isEmpty() && !categories.contains(stringField(campaign, "category"))) {
      return false;
    }
    List<String> cpsCategories = listParam(query, "cps_categories");
    return cpsCategories.isEmpty() || !"cps".equals(revenueType)
        || cpsCategories.contains(stringField(campaign.getAsJsonObject("product"), "category"));
  }

  // GET /v1/articles?unit_id=&count=&categories=&refresh= (Bearer): the unit's articles of those
  // categories; without refresh, the next ones only
  private Object getArticles(Request request) {
    Session session = request.session(this);
    if (session == null) {
      return new Response(401, Collections.singletonMap("error", "no session"));
    }
    Set<Long> given = page(session, "articles", request.query);
    List<String> categories = listParam(request.query, "categories");
    int count = request.query.containsKey("count") ? Integer.parseInt(request.query.get("count")) : Integer.MAX_VALUE;
    JsonArray answer = new JsonArray();
    for (JsonObject article : articles.getOrDefault(String.valueOf(request.query.get("unit_id")), Collections.emptyList())) {
      if (answer.size() < count && (categories.isEmpty() || categories.contains(stringField(article, "category")))
          && given.add(article.get("id").getAsLong())) {
        answer.add(article);
      }
    }
    JsonObject body = new JsonObject();
    body.add("articles", answer);
    return body;
  }

  // GET /v1/feed-configs?unit_id=: the unit's feed config record, valid for an hour; 404 without one
  private Object getFeedConfig(Request request) {
    String unitId = request.query.get("unit_id");
    JsonObject config = unitId == null ? null : feedConfigs.get(unitId);
    if (config == null) {
      return new Response(404, Collections.singletonMap("error", "no feed config"));
    }
    JsonObject record = new JsonObject();
    record.addProperty("unit_id", unitId);
    record.add("config", config);
    record.addProperty("expires_at", System.currentTimeMillis() / 1000 + 3600);
    return record;
  }

  // GET /v1/base-rewards?unit_id= (Bearer): the unit's base reward, 0 once this session claimed it;
  // POST {unit_id, amount}: claims it (the amount must be the unit's) and grants it to the balance
  private Object baseReward(Request request) {
    Session session = request.session(this);
    if (session == null) {
      return new Response(401, Collections.singletonMap("error", "no session"));
    }
    if (!"POST".equals(request.method)) {
      String unitId = String.valueOf(request.query.get("unit_id"));
      return Collections.singletonMap("amount", session.claimedBaseRewards.contains(unitId) ? 0 : baseRewards.getOrDefault(unitId, 0));
    }
    String unitId = request.bodyString("unit_id");
    int amount = baseRewards.getOrDefault(unitId, 0);
    if (amount <= 0 || amount != request.body.get("amount").getAsInt()) {
      return new Response(400, Collections.singletonMap("error", "no such base reward"));
    }
    if (!session.claimedBaseRewards.add(unitId)) {
      return new Response(409, Collections.singletonMap("error", "already claimed"));
    }
    session.balance += amount;
    return Collections.singletonMap("amount", amount);
  }

  // GET /v1/external-profile?unit_id= (Bearer): the session user's profile for the unit's game
  private Object getExternalProfile(Request request) {
    Session session = request.session(this);
    if (session == null) {
      return new Response(401, Collections.singletonMap("error", "no session"));
    }
    Map<String, Object> answer = new HashMap<>();
    answer.put("external_id", session.userId != null ? session.userId : String.valueOf(session.userDeviceId));
    answer.put("app_key", session.appId);
    answer.put("extra", session.profile);
    return answer;
  }

  // the session's ticket of the current lottery (id 1): its numbers, null for the days not drawn
  private Object lotteryTicket(Session session) {
    if (session == null) {
      return new Response(401, Collections.singletonMap("error", "no session"));
    }
    Map<String, Object> lottery = new HashMap<>();
    lottery.put("id", "1");
    lottery.put("day", String.valueOf(lotteryDay));
    lottery.put("drawable", session.lotteryNumbers.size() < lotteryDay);
    List<Integer> winningNumbers = lotteryWinningNumbers;
    if (winningNumbers != null) {
      List<String> winning = new ArrayList<>();
      winningNumbers.forEach(number -> winning.add(String.valueOf(number)));
      lottery.put("winning_numbers", winning);
    }
    Map<String, Object> ticket = new HashMap<>();
    ticket.put("id", session.sessionKey);
    ticket.put("lottery", lottery);
    List<String> numbers = new ArrayList<>();
    session.lotteryNumbers.forEach(number -> numbers.add(String.valueOf(number)));
    ticket.put("numbers", numbers);
    return ticket;
  }

  // POST /v1/lottery-draws?lottery_id=1 (Bearer): draws the ticket's number of the day (1 to 45,
  // none twice); 409 once every day so far is drawn
  private Object drawLottery(Request request) {
    Session session = request.session(this);
    if (session == null || !"1".equals(request.query.get("lottery_id"))) {
      return new Response(session == null ? 401 : 404, Collections.singletonMap("error", "no session or lottery"));
    }
    if (session.lotteryNumbers.size() >= lotteryDay) {
      return new Response(409, Collections.singletonMap("error", "nothing to draw today"));
    }
    List<Integer> left = new ArrayList<>();
    for (int number = 1; number <= 45; number++) {
      if (!session.lotteryNumbers.contains(number)) {
        left.add(number);
      }
    }
    session.lotteryNumbers.add(left.get(new java.util.Random().nextInt(left.size())));
    return lotteryTicket(session);
  }

  // GET /v1/click?campaign_id=&unit_id=&device_id= (Bearer): records the session's click; answers a
  // native campaign's landing URL, or a VAST campaign's video (its postback URL and video session)
  private Object click(Request request) {
    Session session = request.session(this);
    JsonObject campaign = findCampaign(request.query.get("campaign_id"));
    if (session == null || campaign == null) {
      return new Response(session == null ? 401 : 404, Collections.singletonMap("error", "no session or campaign"));
    }
    if (!String.valueOf(session.userDeviceId).equals(request.query.get("device_id"))) {
      return new Response(400, Collections.singletonMap("error", "device_id is not the session's"));
    }
    long id = campaign.get("id").getAsLong();
    session.clicked.add(id);
    Map<String, Object> answer = new HashMap<>();
    if ("VAST".equals(creativeType(campaign))) {
      String videoSession = UUID.randomUUID().toString();
      session.videoSessions.put(videoSession, id);
      answer.put("postback_url", url() + "/v1/video-postbacks?campaign_id=" + id);
      answer.put("session_id", videoSession);
      answer.put("minimum_time", campaign.has("minimum_time") ? campaign.get("minimum_time")
          : gson.toJsonTree(Map.of("type", "PlayEnd", "value", 0)));
      answer.put("final_landing_beacon", trackUrl(id, "landing"));
      answer.put("show_landing_page_on_overlay", true);
    } else {
      answer.put("landing_url", campaign.has("landing_url") ? campaign.get("landing_url").getAsString()
          : "https://landing.test/" + id);
    }
    return answer;
  }

  // grants a campaign's reward to the session once: 409 when it was granted before
  private Object grant(Session session, long campaignId) {
    if (!session.rewarded.add(campaignId)) {
      return new Response(409, Collections.singletonMap("error", "already participated"));
    }
    int reward = findCampaign(String.valueOf(campaignId)).get("reward").getAsInt();
    session.balance += reward;
    return Collections.singletonMap("reward", reward);
  }

  // POST /v1/rewards {campaign_id, unit_id} (Bearer): the reward of a campaign the session clicked
  private Object requestReward(Request request) {
    Session session = request.session(this);
    String campaignId = request.bodyString("campaign_id");
    if (session == null || campaignId == null || findCampaign(campaignId) == null) {
      return new Response(400, Collections.singletonMap("error", "no session or campaign"));
    }
    if (!session.clicked.contains(Long.parseLong(campaignId))) {
      return new Response(400, Collections.singletonMap("error", "campaign was not clicked"));
    }
    return grant(session, Long.parseLong(campaignId));
  }

  // POST /v1/video-postbacks?campaign_id= {session_id} (Bearer): the reward of a watched video, for
  // a video session that the click of this campaign opened
  private Object videoPostback(Request request) {
    Session session = request.session(this);
    String videoSession = request.bodyString("session_id");
    Long campaignId = session == null || videoSession == null ? null : session.videoSessions.get(videoSession);
    if (campaignId == null || !String.valueOf(campaignId).equals(request.query.get("campaign_id"))) {
      return new Response(400, Collections.singletonMap("error", "unknown video session"));
    }
    return grant(session, campaignId);
  }

  // POST /v1/profile {birth_year, gender} (Bearer): keeps the session user's profile
  private Object saveProfile(Request request) {
    Session session = request.session(this);
    String gender = request.bodyString("gender");
    if (session == null || request.bodyString("birth_year") == null
        || !("MALE".equals(gender) || "FEMALE".equals(gender))) {
      return new Response(400, Collections.singletonMap("error", "birth_year and gender are required"));
    }
    session.profile.put("birth_year", request.body.get("birth_year").getAsInt());
    session.profile.put("gender", gender);
    return new HashMap<>();
  }

  // GET /v1/extauth/account?provider= (Bearer): the account the user linked at that provider
  public Object getExternalAccount(Request request) {
    Session session = request.session(this);
    String accountId = session == null ? null : session.externalAccounts.get(request.query.get("provider"));
    if (accountId == null) {
      return new Response(404, Collections.singletonMap("error", "no account"));
    }
    Map<String, Object> answer = new HashMap<>();
    answer.put("account_id", accountId);
    answer.put("gender", session.profile.get("gender"));
    answer.put("year_of_birth", session.profile.get("birth_year"));
    return answer;
  }

  // GET /v1/pop/custom-preview-message?unit_id=: the pop unit's custom preview message; 404 without one
  private Object getCustomPreviewMessage(Request request) {
    String unitId = String.valueOf(request.query.get("unit_id"));
    customPreviewMessageRequests.add(unitId);
    JsonObject message = customPreviewMessages.get(unitId);
    return message == null ? new Response(404, Collections.singletonMap("error", "no custom preview message")) : message;
  }

  // GET /v1/pedometer/milestones (Bearer): the daily milestones, with whether the session was rewarded for each
  private Object getPedometerMilestones(Request request) {
    Session session = request.session(this);
    if (session == null) {
      return new Response(401, Collections.singletonMap("error", "no session"));
    }
    List<Map<String, Object>> milestones = new ArrayList<>();
    pedometerMilestones.forEach((step, point) -> milestones.add(Map.of("step", step, "point", point,
        "rewarded", session.pedometerRewards.contains(step))));
    return Collections.singletonMap("milestones", milestones);
  }

  // POST /v1/pedometer/rewards {step, step_count} (Bearer): the reward of a milestone that the day's steps
  // reached, granted to the balance once; 409 when it was granted before
  private Object requestPedometerReward(Request request) {
    Session session = request.session(this);
    Integer point = request.body == null ? null : pedometerMilestones.get(request.body.get("step").getAsLong());
    if (session == null || point == null) {
      return new Response(session == null ? 401 : 404, Collections.singletonMap("error", "no session or milestone"));
    }
    long step = request.body.get("step").getAsLong();
    if (request.body.get("step_count").getAsLong() < step) {
      return new Response(400, Collections.singletonMap("error", "milestone not reached"));
    }
    if (!session.pedometerRewards.add(step)) {
      return new Response(409, Collections.singletonMap("error", "already rewarded"));
    }
    session.balance += point;
    return Map.of("step", step, "point", point, "rewarded", true);
  }

  private void serve(HttpExchange exchange) throws IOException {
    Object answer;
    Handler handler = handlers.get(exchange.getRequestURI().getPath());
    if (handler == null) {
      answer = new Response(404, Collections.singletonMap("error", "no such path"));
    } else {
      try {
        answer = handler.handle(new Request(exchange.getRequestMethod(), query(exchange),
            headers(exchange), body(exchange)));
      } catch (RuntimeException e) {
        answer = new Response(400, Collections.singletonMap("error", String.valueOf(e.getMessage())));
      }
    }
    Response response = answer instanceof Response ? (Response) answer : new Response(200, answer);
    boolean page = response.body instanceof String;
    byte[] bytes = (page ? (String) response.body : gson.toJson(response.body)).getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", page ? "text/html" : "application/json");
    exchange.sendResponseHeaders(response.status, bytes.length);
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
        query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
            parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
      }
    }
    return query;
  }

  private static Map<String, String> headers(HttpExchange exchange) {
    Map<String, String> headers = new HashMap<>();
    exchange.getRequestHeaders().forEach((key, values) -> headers.put(key.toLowerCase(), values.get(0)));
    return headers;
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
