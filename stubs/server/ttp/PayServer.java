package server.ttp;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the payment library's server (https://api.paygate.example:7443), on 127.0.0.1.
 * It keeps devices, items and orders in memory and answers in the XML shape the library reads
 * (a Response element whose children are named like the library's data fields). Requests carry
 * P, the query encrypted as the library's CryptoUtil does (AES keyed by the SHA-256 of the key
 * string, URL-safe Base64), and A, the device's app key encrypted with "<DEVICE_KEY>".
 * As a billing service it answers every payment unpaid unless a test's own call to
 * setPaying(true) makes it pay. Method payments (/Pay/Pay.aspx) are checked first: a phone code
 * must match the one sent, and a gift card must have been inquired (/Pay/Inquiry.aspx) and hold the price.
 * It also lists and cancels the paid orders, keeps the stamp cards (coupons) and searches the
 * addresses that a test puts in.
 */
public class PayServer {
    private static final String DEVICE_KEY = "<DEVICE_KEY>";

    private final HttpServer http;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Map<String, String>> devices = new HashMap<>();
    private final Map<String, String> items = new HashMap<>();
    private final List<Map<String, String>> orders = new ArrayList<>();
    private final Map<String, Integer> giftCards = new HashMap<>();
    private final Map<String, Map<String, String>> coupons = new LinkedHashMap<>();
    private final Map<String, String> addresses = new LinkedHashMap<>();
    private volatile boolean paying;

    private PayServer(HttpServer http) {
        this.http = http;
    }

    /** Starts on 127.0.0.1 on a free port. */
    public static PayServer start() throws Exception {
        PayServer server = new PayServer(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0));
        server.http.createContext("/", server::handle);
        server.http.start();
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Only tests call this: true makes payments succeed. */
    public void setPaying(boolean pay) {
        paying = pay;
    }

    /** Adds an item: its fields as XML elements named like the library's ItemData / PayInfo fields. */
    public synchronized void putItem(String code, String fieldsXml) {
        items.put(code, fieldsXml);
    }

    /** Adds a gift card account: method (e.g. CULTURE), "id/password" or the gift card number, balance. */
    public synchronized void putGiftCard(String method, String account, int balance) {
        giftCards.put(method + "/" + account, balance);
    }

    /** The code last sent by SMS to this phone, as its user reads it. */
    public synchronized String sentAuthNo(String phone) {
        for (Map<String, String> device : devices.values()) {
            if (phone.equals(device.get("Phone")) && device.containsKey("AuthNo")) return device.get("AuthNo");
        }
        return null;
    }

    /** Adds an empty stamp card: maxCount stamps fill it. */
    public synchronized void putCoupon(String seq, String couponName, int maxCount, String cpName, String cpTel, String cpAddr) {
        Map<String, String> c = new HashMap<>();
        c.put("couponName", couponName);
        c.put("maxCount", Integer.toString(maxCount));
        c.put("useCount", "0");
        c.put("lastDate", date(System.currentTimeMillis()));
        c.put("cpName", cpName);
        c.put("cpTel", cpTel);
        c.put("cpAddr", cpAddr);
        coupons.put(seq, c);
    }

    /** Adds an address that the zip code search finds. */
    public synchronized void putAddress(String zipcode, String address) {
        addresses.put(zipcode, address);
    }

    /**
     * The orders taken so far, each with its request fields, OrderNo, Paid ("Y" / "N"), Date (ms)
     * and ShipStatus ("" until shipped or cancelled).
     */
    public synchronized List<Map<String, String>> orders() {
        return new ArrayList<>(orders);
    }

    private void handle(HttpExchange ex) {
        String body;
        try {
            body = answer(ex.getRequestURI().getPath(), query(ex.getRequestURI().getRawQuery()));
        } catch (Exception e) {
            body = element("resultCode", "500") + element("message", "bad request");
        }
        try {
            byte[] bytes = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Response>" + body + "</Response>").getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
            ex.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        } catch (Exception ignored) {
            ex.close();
        }
    }

    private synchronized String answer(String path, Map<String, String> q) throws Exception {
        if (path.equals("/User/Register.aspx")) {
            Map<String, String> p = query(decrypt(DEVICE_KEY, q.get("P")));
            String appKey = UUID.randomUUID().toString();
            p.put("CommKey", Long.toHexString(random.nextLong()));
            devices.put(appKey, p);
            return ok() + element("commKey", p.get("CommKey")) + element("value", appKey) + element("registerInfo", "0");
        }
        Map<String, String> device = devices.get(decrypt(DEVICE_KEY, q.get("A")));
        if (device == null) return element("resultCode", "401") + element("message", "unknown device");
        Map<String, String> p = query(decrypt(device.get("CommKey"), q.get("P")));
        switch (path) {
            case "/User/RegisterUser.aspx":
                device.putAll(p);
                return ok() + element("value", Long.toString(System.currentTimeMillis()));
            case "/Item/GetItem.aspx":
                String item = items.get(p.get("Item"));
                return item == null ? element("resultCode", "404") + element("message", "no such item") : ok() + item;
            case "/Pay/PhoneAuth.aspx":
                if (!p.containsKey("AuthNo")) {
                    device.put("AuthNo", String.format("%06d", random.nextInt(1000000)));
                    return ok() + element("message", "The code was sent to " + p.get("Phone") + ".");
                }
                boolean match = p.get("AuthNo").equals(device.get("AuthNo"));
                return element("resultCode", match ? "100" : "402") + element("message", match ? "The phone is verified." : "The code does not match.");
            case "/Pay/Inquiry.aspx":
                Integer balance = giftCards.get(giftCard(p));
                if (balance == null) return element("resultCode", "404") + element("message", "No such account or gift card.");
                device.put("Inquired", giftCard(p));
                return ok() + element("value", balance.toString());
            case "/Pay/Pay.aspx":
                String refusal = refusal(device, p);
                if (refusal != null) return element("resultCode", "403") + element("message", refusal) + element("reason", refusal);
                if (paying && p.containsKey("Id")) giftCards.merge(giftCard(p), -Integer.parseInt(p.get("Price")), Integer::sum);
                // then taken as an order
            case "/Pay/Order.aspx":
                String orderNo = "T" + (100000 + orders.size());
                p.put("OrderNo", orderNo);
                p.put("Paid", paying ? "Y" : "N");
                p.put("Date", Long.toString(System.currentTimeMillis()));
                p.put("ShipStatus", "");
                orders.add(p);
                if (!paying) {
                    return element("resultCode", "900") + element("message", "The payment was not approved.") + element("reason", "unpaid");
                }
                return ok() + element("value", orderNo) + element("message", "Order " + orderNo + " is paid.");
            case "/Pay/PaymentList.aspx":
                return ok() + "<items>" + paymentList(Integer.parseInt(p.get("Period"))) + "</items>";
            case "/Pay/CancelOrder.aspx":
                for (Map<String, String> o : orders) {
                    if (o.get("OrderNo").equals(p.get("OrderNo")) && o.get("Paid").equals("Y") && o.get("ShipStatus").isEmpty()) {
                        o.put("ShipStatus", "Cancelled");
                        return ok() + element("message", "Order " + o.get("OrderNo") + " is cancelled.");
                    }
                }
                return element("resultCode", "409") + element("message", "This order cannot be cancelled.") + element("reason", "not cancellable");
            case "/Coupon/CouponList.aspx":
                StringBuilder list = new StringBuilder();
                for (Map<String, String> c : coupons.values()) {
                    list.append("<c>").append(fields(c)).append(element("useStatus", full(c) ? "Full" : "Collecting")).append("</c>");
                }
                return ok() + "<coupons>" + list + "</coupons>";
            case "/Coupon/GetCoupon.aspx":
            case "/Coupon/UpdateCoupon.aspx":
                Map<String, String> c = coupons.get(p.get("CouponSeq"));
                if (c == null) return element("resultCode", "404") + element("message", "no such coupon");
                if (path.endsWith("UpdateCoupon.aspx")) {
                    int count = Integer.parseInt(c.get("useCount"));
                    if (p.get("Mode").equals("1")) {
                        count += Integer.parseInt(p.get("Qty"));
                    } else if (full(c)) {
                        count -= Integer.parseInt(c.get("maxCount"));
                    } else {
                        return element("resultCode", "410") + element("message", "The card is not full yet.");
                    }
                    c.put("useCount", Integer.toString(count));
                    c.put("lastDate", date(System.currentTimeMillis()));
                }
                return ok() + fields(c) + element("qty", c.get("useCount")) + element("maxQty", c.get("maxCount"));
            case "/Zipcode/Search.aspx":
                StringBuilder found = new StringBuilder();
                for (Map.Entry<String, String> a : addresses.entrySet()) {
                    if (!p.get("Query").isEmpty() && a.getValue().toLowerCase().contains(p.get("Query").toLowerCase())) {
                        found.append("<z>").append(element("zipcode", a.getKey())).append(element("address", a.getValue())).append("</z>");
                    }
                }
                return ok() + "<items>" + found + "</items>";
            default:
                return element("resultCode", "404") + element("message", "no such call");
        }
    }

    /** Why a method payment is refused before billing, or null. */
    private String refusal(Map<String, String> device, Map<String, String> p) {
        if (p.containsKey("AuthNo") && !p.get("AuthNo").equals(device.get("AuthNo"))) return "The code does not match.";
        if (!p.containsKey("Id")) return null;
        if (!giftCard(p).equals(device.get("Inquired"))) return "Inquire the balance first.";
        return giftCards.get(giftCard(p)) < Integer.parseInt(p.get("Price")) ? "The balance is too low." : null;
    }

    /** A gift card's key: method and gift card number, or method, id and password. */
    private static String giftCard(Map<String, String> p) {
        String couponNo = p.getOrDefault("CouponNo", "");
        return p.get("PayMethod") + "/" + (couponNo.isEmpty() ? p.get("Id") + "/" + p.get("Pw") : couponNo);
    }

    /**
     * The paid orders of the last week (period 1), month (2) or three months (3), newest first: one
     * entry per item row of the order's Item ("code^url^product^name^thumb^unit^qty^total^option",
     * rows joined by "|"), cancellable while not shipped or cancelled.
     */
    private String paymentList(int period) {
        long since = System.currentTimeMillis() - (period == 1 ? 7L : period == 2 ? 31L : 93L) * 86400000L;
        StringBuilder out = new StringBuilder();
        for (int i = orders.size() - 1; i >= 0; i--) {
            Map<String, String> o = orders.get(i);
            if (!o.get("Paid").equals("Y") || Long.parseLong(o.get("Date")) < since) continue;
            for (String row : o.getOrDefault("Item", "").split("\\|")) {
                String[] f = (row + "^^^^^^^^^").split("\\^", -1);
                out.append("<i>").append(element("orderNo", o.get("OrderNo"))).append(element("cpName", cpName(o.get("CPSeq"))))
                        .append(element("regDate", date(Long.parseLong(o.get("Date"))))).append(element("totalPrice", o.get("Price")))
                        .append(element("shipStatus", o.get("ShipStatus"))).append(element("itemName", f[3])).append(element("itemOption", f[8]))
                        .append(element("itemPrice", f[7].isEmpty() ? "0" : f[7])).append(element("qty", f[6].isEmpty() ? "1" : f[6]))
                        .append(element("cancelStatus", o.get("ShipStatus").isEmpty() ? "1" : "0")).append("</i>");
            }
        }
        return out.toString();
    }

    /** The shop's name, from the items it sells. */
    private String cpName(String cpSeq) {
        for (String item : items.values()) {
            if (item.contains("<cpSeq>" + cpSeq + "</cpSeq>") && item.contains("<cpName>")) {
                return item.substring(item.indexOf("<cpName>") + 8, item.indexOf("</cpName>"));
            }
        }
        return "";
    }

    private static boolean full(Map<String, String> coupon) {
        return Integer.parseInt(coupon.get("useCount")) >= Integer.parseInt(coupon.get("maxCount"));
    }

    private static String fields(Map<String, String> map) {
        StringBuilder out = new StringBuilder();
        for (Map.Entry<String, String> e : map.entrySet()) out.append(element(e.getKey(), e.getValue()));
        return out.toString();
    }

    private static String date(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
    }

    private static String ok() {
        return element("resultCode", "100");
    }

    private static String element(String name, String text) {
        String escaped = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<" + name + ">" + escaped + "</" + name + ">";
    }

    private static Map<String, String> query(String query) throws Exception {
        Map<String, String> map = new HashMap<>();
        if (query == null) return map;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    /** The library's cipher: AES, key = first 16 bytes of SHA-256(key string), URL-safe Base64. */
    private static String decrypt(String key, String text) throws Exception {
        byte[] k = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8)), 16);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "AES"));
        return new String(cipher.doFinal(Base64.getUrlDecoder().decode(text)), StandardCharsets.UTF_8);
    }
}
