// Stand-in for the rewarded-ad library's servers (the base, auth, point and lottery hosts of
// lib/endpoint/ServerUrlSettings, which can't be reached here): one small JDK HTTP server on
// 127.0.0.1 that keeps its state in memory and answers from the request. Each path has its own
// handler; later parts add theirs with handle(path, handler).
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
  /** Answers one request: a JSON body (any Gson-serializable object), or a Response. */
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
  /** Every BI event received, with the app_id of its batch. */
  public final List<JsonObject> events = Collections.synchronizedList(new ArrayList<>());
  /** The BI event types the library should stop sending. */
  public final Set<String> eventTypeFilter = new CopyOnWriteArraySet<>();

  private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
  private final AtomicInteger nextUserDeviceId = new AtomicInteger(1);
  private final Gson gson = new Gson();
  private HttpServer server;

  public BuzzAdServer() {
    handle("/v1/sessions", this::openSession);
    handle("/v1/configs", this::getConfigs);
    handle("/v1/balance", this::getBalance);
    handle("/v1/app-config", this::getPointAppConfig);
    handle("/v1/events", this::saveEvents);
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
    return Collections.singletonMap("configs", configs.getOrDefault(appId, Collections.emptyMap()));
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
    byte[] bytes = gson.toJson(response.body).getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "application/json");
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
