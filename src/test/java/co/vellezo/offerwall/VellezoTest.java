package co.vellezo.offerwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.vellezo.offerwall.api.LogicApi;
import co.vellezo.offerwall.data.Ad;
import co.vellezo.offerwall.data.VellezoError;
import co.vellezo.offerwall.data.source.AdDataSource;
import co.vellezo.offerwall.data.source.local.InstallPackages;
import co.vellezo.offerwall.data.Tab;
import co.vellezo.offerwall.integration.points.api.PointsLogicApi;
import co.vellezo.offerwall.integration.points.ui.ProductDetailActivity;
import co.vellezo.offerwall.integration.points.ui.ProductListActivity;
import co.vellezo.offerwall.integration.points.ui.PurchaseActivity;
import co.vellezo.offerwall.integration.points.ui.PurchaseResultActivity;
import co.vellezo.offerwall.integration.points.ui.UserAccountActivity;
import co.vellezo.offerwall.ui.DefaultPrepareView;
import co.vellezo.offerwall.ui.SharedWebViewActivity;
import co.vellezo.offerwall.ui.activity.offerwalldetail.OfferwallDetailActivity;
import co.vellezo.offerwall.ui.activity.offerwalllist.OfferwallListActivity;
import co.vellezo.offerwall.utils.ImageLoader;

import com.google.android.material.tabs.TabLayout;
import com.sun.net.httpserver.HttpServer;

import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.offerwall.OfferwallServer;

/**
 * The offerwall as a host app uses it (Vellezo.*), against the backend stand-in on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class VellezoTest {
    private static OfferwallServer server;

    private Application app;
    private final List<String> events = new ArrayList<>();
    private final List<ActivityController<?>> screens = new ArrayList<>();
    /** backends a test starts besides the shared one; tearDown stops them */
    private final List<Runnable> stops = new ArrayList<>();
    private final VellezoOfferwallListener listener = new VellezoOfferwallListener() {
        @Override public void requestLogin(Activity activity) { events.add("login"); }
        @Override public void onError(Throwable throwable) { events.add("error"); }
    };

    @Before
    public void setUp() throws Exception {
        if (server == null) {
            server = OfferwallServer.start();
            server.addRewardType(1, "캐시", 1, "원");
            server.addTab("전체", "all");
            server.addTab("설치형", "install");
            server.addAd(ad(1, 1, 1000, 1).put("package_name", "com.example.game"), "install");
            server.addAd(ad(2, 5, 500, 1));
            server.addAd(ad(3, 9, 300, 3).put("next_participate_at", System.currentTimeMillis() + 1_800_000));
            server.addAd(ad(4, 2, 200, 1).put("filter", new JSONObject("{gender:'woman'}")));
            server.addAd(ad(5, 3, 100, 1).put("filter", new JSONObject("{age:{from:20,to:29}}")));
            server.addProduct(product(11, "아메리카노", 3000));
            server.addProduct(product(12, "케이크", 30000));
        }
        server.setClockOffsetMillis(0);
        app = RuntimeEnvironment.getApplication();
        // each test is a fresh host process: the SDK object starts uninitialized
        Field context = VellezoInternal.class.getDeclaredField("applicationContext");
        context.setAccessible(true);
        context.set(null, null);
        VellezoInternal.INSTANCE.setConfig(new VellezoConfig());
        useBackend(server.url());
        VellezoInternal.INSTANCE.setAllowPoints(false);
        VellezoInternal.INSTANCE.setUser(null);
        Vellezo.setLoginListener(null);
    }

    private static void useBackend(String url) {
        VellezoInternal.INSTANCE.setServerInfo(new Constants.UrlInfo(url, url, url + "/help_requests/new?headless=true", url));
        LogicApi.INSTANCE.reInit();
        PointsLogicApi.INSTANCE.reInit();
    }

    /**
     * Closes the screens the test opened (their presenters and countdowns stop with them; late images and posts find
     * them detached), stops the list rows' countdowns, which nothing disposes (Rx intervals on real time), and waits
     * until the offerwall's own threads (requests, images, the prepare view's timer) have ended and their answers
     * have landed while this test's environment stands: none may post into a later test.
     */
    @After
    public void tearDown() throws Exception {
        screens.forEach(ActivityController::close);
        Schedulers.computation().shutdown();
        awaitOfferwallThreads();
        Schedulers.computation().start();
        stops.forEach(Runnable::run);
    }

    /** Waits until the offerwall's own threads have ended and their answers have landed on the main looper. */
    private static void awaitOfferwallThreads() throws InterruptedException {
        for (int quiet = 0, i = 0; quiet < 20 && i < 1000; i++) {
            quiet = shadowOf(Looper.getMainLooper()).isIdle() && !offerwallThreadRuns() ? quiet + 1 : 0;
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static boolean offerwallThreadRuns() {
        return Thread.getAllStackTraces().entrySet().stream().anyMatch(t -> t.getKey() != Thread.currentThread()
                && (t.getKey().getName().startsWith("OkHttp http") || Arrays.stream(t.getValue()).anyMatch(f -> f.getClassName().startsWith("co.vellezo"))));
    }

    /** Builds a screen as the system starts it; tearDown closes it. */
    private <T extends Activity> ActivityController<T> build(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent);
        screens.add(screen);
        return screen;
    }

    private static JSONObject product(int id, String name, int price) throws Exception {
        return new JSONObject().put("id", id).put("name", name).put("company_name", "브랜드").put("price", price)
                .put("thumbnail_url", server.url() + "/images/p" + id).put("duration", 30).put("item_info", "매장에서 사용")
                .put("status", "normal").put("status_infos", new JSONObject().put("title", "교환 가능").put("desc", "포인트를 모아 교환하세요"));
    }

    private static JSONObject ad(int id, float priority, int reward, int status) throws Exception {
        return new JSONObject().put("id", id).put("title", "광고 " + id).put("subtitle", "설명").put("priority", priority)
                .put("reward", reward).put("accumulable_reward", reward).put("reward_type_id", 1).put("ad_status", status)
                .put("thumb_image", server.url() + "/images/" + id).put("deeplink", "vellezo://offerwall/ads/" + id)
                .put("landing_url", "https://landing.example/" + id + "?uid={UID}")
                .put("view_items_info", new JSONObject().put("title", "광고 " + id).put("call_to_action", "참여하기"));
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Lets the 1 s click throttles pass. */
    private static void idleSeconds(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private void start(String uid) {
        Vellezo.initialize(app, "app-1");
        Vellezo.setOfferwallListener(listener);
        Vellezo.setUid(uid);
    }

    private ActivityController<OfferwallListActivity> openList(Intent intent) throws Exception {
        ActivityController<OfferwallListActivity> list = build(OfferwallListActivity.class, intent).setup().visible();
        RecyclerView ads = list.get().findViewById(R.id.offerwall_ads_list);
        waitFor(() -> ads.getAdapter().getItemCount() > 2 || list.get().findViewById(R.id.btn_retry) != null);
        return list;
    }

    private static String title(RecyclerView ads, int position) {
        return ((TextView) ads.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.lbl_title)).getText().toString();
    }

    private List<Integer> loadAdIds() throws Exception {
        List<Integer> ids = new ArrayList<>();
        VellezoInternal.INSTANCE.getRepository().clearAll();
        VellezoInternal.INSTANCE.getRepository().getAdList("all", "ad_list", new AdDataSource.LoadAdListCallback() {
            @Override public void onAdListLoaded(List<Tab> tabs, List<Ad> adList) { for (Ad ad : adList) ids.add(ad.getId()); }
            @Override public void onDataNotAvailable(Throwable throwable) { }
        });
        waitFor(() -> !ids.isEmpty());
        return ids;
    }

    @Test
    public void initializeRefusesNullIdAndKeepsTargeting() throws Exception {
        Vellezo.initialize(app, null);
        assertTrue(ShadowLog.getLogsForTag("Vellezo").stream().anyMatch(log -> log.msg.contains("valid app id")));

        setUp();
        assertTrue(VellezoInternal.INSTANCE.initialize(app, "app-1", null));
        assertFalse(VellezoInternal.INSTANCE.initialize(app, "app-2", null));
        SharedPreferences prefs = app.getSharedPreferences("co.vellezo.prefs", 0);
        Vellezo.setGender(Gender.FEMALE);
        Vellezo.setBirthYear(Calendar.getInstance().get(Calendar.YEAR) - 25);
        assertEquals("woman", prefs.getString("gender", null));
        assertTrue(loadAdIds().containsAll(List.of(4, 5)));

        Vellezo.setUid("u1");
        assertEquals("u1", prefs.getString("user_id", null));
        assertNull("a new uid wipes the stored targeting", prefs.getString("gender", null));
        Vellezo.setGender(Gender.FEMALE);
        assertEquals("a setter stores its value for the new uid", "woman", prefs.getString("gender", null));
        Vellezo.setGender(Gender.MALE);
        Vellezo.setBirthYear(Calendar.getInstance().get(Calendar.YEAR) - 40);
        List<Integer> ids = loadAdIds();
        assertTrue(ids.containsAll(List.of(1, 2, 3)));
        assertFalse(ids.contains(4));
        assertFalse(ids.contains(5));
    }

    @Test
    public void offerwallListSortsCountsReloadsTabsAndSendsImpressions() throws Exception {
        start("u2");
        VellezoInternal.INSTANCE.getConfig().setTabEnabled(true);
        Vellezo.showOfferwall();
        ActivityController<OfferwallListActivity> list = openList(shadowOf(app).getNextStartedActivity());
        RecyclerView ads = list.get().findViewById(R.id.offerwall_ads_list);

        assertEquals(5, ads.getAdapter().getItemCount());
        assertEquals(List.of("광고 2", "광고 1", "광고 3"), List.of(title(ads, 1), title(ads, 2), title(ads, 3)));
        assertEquals("캐시 1,500 원 ", ((TextView) list.get().findViewById(R.id.lbl_available_reward)).getText().toString());
        View prepare = findPrepareView(list.get().getWindow().getDecorView());
        waitFor(() -> "1,500".equals(((TextView) prepare.findViewById(R.id.lbl_counter)).getText().toString()));

        TabLayout tabs = list.get().findViewById(R.id.tabLayout);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        assertEquals(2, tabs.getTabCount());
        tabs.getTabAt(1).select();
        waitFor(() -> ads.getAdapter().getItemCount() == 3);
        assertEquals("광고 1", title(ads, 1));

        list.pause();
        waitFor(() -> server.impressions().containsAll(List.of(1, 2, 3)));
    }

    private static View findPrepareView(View view) {
        if (view instanceof DefaultPrepareView) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findPrepareView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void listServerErrorShowsRetryAndTellsTheListener() throws Exception {
        start("u2");
        Vellezo.showOfferwall("no-such-tab");
        ActivityController<OfferwallListActivity> list = openList(shadowOf(app).getNextStartedActivity());
        assertTrue(events.contains("error"));

        list.get().findViewById(R.id.btn_retry).performClick();
        RecyclerView ads = list.get().findViewById(R.id.offerwall_ads_list);
        waitFor(() -> ads.getAdapter().getItemCount() == 5);
        assertNull(list.get().findViewById(R.id.btn_retry));
    }

    @Test
    public void tappedAdAsksForLoginThenParticipatesAndLands() throws Exception {
        start(null);
        Vellezo.showOfferwall();
        ActivityController<OfferwallListActivity> list = openList(shadowOf(app).getNextStartedActivity());
        RecyclerView ads = list.get().findViewById(R.id.offerwall_ads_list);
        ads.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent detailIntent = shadowOf(list.get()).getNextStartedActivity();
        assertEquals(2, detailIntent.getIntExtra("AD_ID", 0));

        Activity detail = build(OfferwallDetailActivity.class, detailIntent).setup().visible().get();
        Button cta = detail.findViewById(R.id.btn_call_to_action);
        waitFor(() -> "참여하기".contentEquals(cta.getText()));
        cta.performClick();
        waitFor(() -> events.contains("login"));

        Vellezo.setUid("u3");
        idleSeconds(2);
        cta.performClick();
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent landing = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, landing.getAction());
        assertEquals("https://landing.example/2?uid=u3", landing.getDataString());
    }

    @Test
    public void listWithoutAnAllTabShowsItsAdsAndAnUnknownAdLinkOpensAsAView() throws Exception {
        OfferwallServer other = OfferwallServer.start();
        stops.add(other::stop);
        other.addRewardType(1, "캐시", 1, "원");
        other.addTab("설치형", "install");
        other.addAd(ad(1, 1, 1000, 1).put("deeplink", "vellezo://offerwall/ads/abc"), "install");
        useBackend(other.url());
        start("u9");
        Vellezo.showOfferwall();
        ActivityController<OfferwallListActivity> list = openList(shadowOf(app).getNextStartedActivity());
        assertNull(list.get().findViewById(R.id.btn_retry));
        RecyclerView ads = list.get().findViewById(R.id.offerwall_ads_list);
        assertEquals("광고 1", title(ads, 1));

        ads.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent link = shadowOf(list.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("vellezo://offerwall/ads/abc", link.getDataString());
    }

    private ActivityController<OfferwallDetailActivity> openDetail(int adId) throws Exception {
        Vellezo.showOfferwallDetail(adId, false, null, null);
        Activity list = build(OfferwallListActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertTrue("without keepParent the list closes", list.isFinishing());
        ActivityController<OfferwallDetailActivity> detail =
                build(OfferwallDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().visible();
        waitFor(() -> detail.get().findViewById(R.id.view_offerwall).getVisibility() == View.VISIBLE);
        return detail;
    }

    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void timeCappedAdCountsDownAndRefusesParticipation() throws Exception {
        start("u5");
        Button cta = openDetail(3).get().findViewById(R.id.btn_call_to_action);
        assertTrue(cta.getText().toString(), cta.getText().toString().startsWith("준비 중 00:"));
        cta.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(dialogMessage().startsWith("준비된 수량이 모두 소진되었습니다."));
    }

    @Test
    public void participateCallsBackWithLandingUrlOrServerError() throws Exception {
        start("u4");
        List<Object> results = new ArrayList<>();
        ParticipateCallback callback = new ParticipateCallback() {
            @Override public void onSuccess(String landingUrl) { results.add(landingUrl); }
            @Override public void onFailure(VellezoError error) { results.add(error); }
            @Override public void onError(Throwable throwable) { results.add(throwable); }
        };
        Vellezo.participate(2, callback);
        waitFor(() -> results.size() == 1);
        assertEquals("https://landing.example/2?uid=u4", results.get(0));
        assertEquals("https://landing.example/2?uid=u4", shadowOf(app).getNextStartedActivity().getDataString());

        Vellezo.participate(999, callback);
        waitFor(() -> results.size() == 2);
        assertEquals(new VellezoError(404, "광고를 찾을 수 없습니다."), results.get(1));
    }

    @Test
    public void participateAnsweredWithoutAJsonBodyStillFails() throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            byte[] body = exchange.getRequestURI().getPath().equals("/ads/1/participate") ? new byte[0] : "<html>bad</html>".getBytes();
            exchange.sendResponseHeaders(400, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        http.start();
        stops.add(() -> http.stop(0));
        useBackend("http://127.0.0.1:" + http.getAddress().getPort());
        start("u4");
        List<VellezoError> errors = new ArrayList<>();
        ParticipateCallback callback = new ParticipateCallback() {
            @Override public void onSuccess(String landingUrl) { }
            @Override public void onFailure(VellezoError error) { errors.add(error); }
            @Override public void onError(Throwable throwable) { }
        };
        Vellezo.participate(1, callback);
        waitFor(() -> errors.size() == 1);
        Vellezo.participate(2, callback);
        waitFor(() -> errors.size() == 2);
        assertEquals(List.of(new VellezoError(), new VellezoError()), errors);
    }

    @Test
    public void availableRewardAndServerTimeComeFromTheServer() throws Exception {
        start("u6");
        server.setClockOffsetMillis(3_600_000);
        List<Integer> rewards = new ArrayList<>();
        Vellezo.availableReward(new Vellezo.RewardCallback() {
            @Override public void onCalculated(String name, String unit, int points) { rewards.add(points); }
        });
        waitFor(() -> !rewards.isEmpty());
        assertEquals(List.of(1500), rewards);
        long gap = Vellezo.getServerTime() - System.currentTimeMillis();
        assertTrue("gap " + gap, Math.abs(gap - 3_600_000) < 2_000);
    }

    @Test
    public void installAfterParticipationPostsBackOnceAndCompletesTheAd() throws Exception {
        start("u7");
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.youtube"));
        ResolveInfo playStore = new ResolveInfo();
        playStore.activityInfo = new ActivityInfo();
        playStore.activityInfo.packageName = "com.android.vending";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(market, playStore);
        ActivityController<OfferwallDetailActivity> detail = openDetail(1);
        Button cta = detail.get().findViewById(R.id.btn_call_to_action);
        cta.performClick();
        waitFor(() -> InstallPackages.INSTANCE.getClickKey(app, "com.example.game") != null);

        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game"));
        app.sendBroadcast(added);
        waitFor(() -> server.isCompleted("u7", 1));
        waitFor(() -> InstallPackages.INSTANCE.getClickKey(app, "com.example.game") == null);

        // the shown ad is stale now: the server refuses it, and the reload shows it done
        idleSeconds(2);
        cta.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("이미 참여한 이벤트입니다.", dialogMessage());
        detail.pause().resume();
        waitFor(() -> "받기완료".contentEquals(cta.getText()));
        assertFalse(cta.isEnabled());
    }

    @Test
    public void helpDeskAsksForLoginThenOpensTheContactPage() throws Exception {
        start(null);
        Vellezo.showOfferwall();
        ActivityController<OfferwallListActivity> list = openList(shadowOf(app).getNextStartedActivity());
        list.get().findViewById(R.id.lbl_support).performClick();
        waitFor(() -> events.contains("login"));

        idleSeconds(2);
        Vellezo.setUid("u8");
        waitFor(() -> shadowOf(list.get()).peekNextStartedActivity() != null);
        Intent page = shadowOf(list.get()).getNextStartedActivity();
        assertEquals(SharedWebViewActivity.class.getName(), page.getComponent().getClassName());
        String url = page.getStringExtra("url");
        assertTrue(url, url.startsWith(server.url() + "/help_requests/new?headless=true&") && url.contains("uid=u8"));

        Activity web = build(SharedWebViewActivity.class, page).setup().get();
        WebView webView = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());

        // the host's login screen pauses the list: the page opens once the list is back
        Vellezo.setUid(null);
        events.clear();
        idleSeconds(2);
        list.get().findViewById(R.id.lbl_support).performClick();
        waitFor(() -> events.contains("login"));
        list.pause();
        Vellezo.setUid("u9");
        list.resume();
        waitFor(() -> shadowOf(list.get()).peekNextStartedActivity() != null);
        url = shadowOf(list.get()).getNextStartedActivity().getStringExtra("url");
        assertTrue(url, url.startsWith(server.url() + "/help_requests/new?headless=true&") && url.contains("uid=u9"));
    }

    @Test
    public void lateImageOfAnEarlierUrlDoesNotReplaceTheViewsCurrentOne() throws Exception {
        String earlier = server.url() + "/images/earlier", current = server.url() + "/images/current";
        ImageView cached = new ImageView(app), reused = new ImageView(app);
        ImageLoader.INSTANCE.downloadFileAsync(app, current, cached);
        waitFor(() -> cached.getDrawable() != null);
        // a recycled row: bound to a cached image while its earlier image is still loading
        ImageLoader.INSTANCE.downloadFileAsync(app, earlier, reused);
        ImageLoader.INSTANCE.downloadFileAsync(app, current, reused);
        awaitOfferwallThreads();
        assertSame(((BitmapDrawable) cached.getDrawable()).getBitmap(), ((BitmapDrawable) reused.getDrawable()).getBitmap());
    }

    /** A host that allows points: the user header over the list, loaded once it shows the user's wish. */
    private Activity openPointsList(String uid) throws Exception {
        start(uid);
        Vellezo.setAllowPoints(true);
        Vellezo.showOfferwall();
        Activity list = openList(shadowOf(app).getNextStartedActivity()).get();
        if (uid != null) waitFor(() -> text(list, R.id.productNameLabel).equals("아메리카노"));
        return list;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void userHeaderShowsTheWishOrRegistersOnSubmit() throws Exception {
        server.addUser("p1", 11);
        server.addPoints("p1", "광고 1", 1500);
        Activity list = openPointsList("p1");
        assertEquals(List.of("1,500", "3,000"), List.of(text(list, R.id.numeratorLabel), text(list, R.id.denominatorLabel)));
        assertEquals(50, ((ProgressBar) list.findViewById(R.id.progressBar)).getProgress());
        assertEquals(View.VISIBLE, list.findViewById(R.id.view_user).getVisibility());

        setUp();
        Activity guest = openPointsList(null);
        assertEquals(View.VISIBLE, guest.findViewById(R.id.view_prepare).getVisibility());
        waitFor(() -> ((ImageView) guest.findViewById(R.id.sample2)).getDrawable() != null);
        assertNull("two products, two thumbnails", ((ImageView) guest.findViewById(R.id.sample3)).getDrawable());
        guest.findViewById(R.id.submitButton).performClick();
        assertTrue(events.contains("login"));
        Vellezo.setUid("p2");
        waitFor(() -> shadowOf(guest).peekNextStartedActivity() != null);
        assertEquals(ProductListActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
        assertNotNull(server.user("p2"));
    }

    @Test
    public void productListOpensADetailAndChoosesTheWish() throws Exception {
        server.addUser("p3", 0);
        start("p3");
        Vellezo.setAllowPoints(true);
        Vellezo.showOfferwall();
        Activity list = openList(shadowOf(app).getNextStartedActivity()).get();
        waitFor(() -> VellezoInternal.INSTANCE.getUser() != null);
        list.findViewById(R.id.chooseProductButton).performClick();
        Activity products = build(ProductListActivity.class, shadowOf(list).getNextStartedActivity()).setup().visible().get();
        RecyclerView rows = products.findViewById(R.id.product_list);
        waitFor(() -> rows.getAdapter().getItemCount() == 3 && rows.findViewHolderForAdapterPosition(2) != null);
        View cake = rows.findViewHolderForAdapterPosition(2).itemView;
        cake.findViewById(R.id.detailButton).performClick();
        Activity detail = build(ProductDetailActivity.class, shadowOf(products).getNextStartedActivity()).setup().visible().get();
        waitFor(() -> text(detail, R.id.productNameLabel).equals("케이크"));
        assertEquals("유효기간: 구입 후 30일 이내", text(detail, R.id.durationLabel));

        cake.findViewById(R.id.innerView).performClick();
        products.findViewById(R.id.submitButton).performClick();
        waitFor(products::isFinishing);
        assertEquals(12, server.user("p3").getInt("product_id"));
        assertEquals(12, VellezoInternal.INSTANCE.getUser().getWishedProduct().getId());
    }

    /** Asks for a code for a phone number; gives the one the server sent. */
    private static String requestCode(Activity buy) throws Exception {
        ((EditText) buy.findViewById(R.id.phoneNumLabel)).setText("01012345678");
        ((CheckBox) buy.findViewById(R.id.termsInput)).setChecked(true);
        buy.findViewById(R.id.sendMessageButton).performClick();
        waitFor(() -> buy.findViewById(R.id.codeAuthInput).getVisibility() == View.VISIBLE);
        return server.confirmCode("p4");
    }

    private static void checkCode(Activity buy, String code) {
        ((EditText) buy.findViewById(R.id.codeAuthInput)).setText(code);
        buy.findViewById(R.id.codeAuthButton).performClick();
    }

    @Test
    public void couponIsBoughtWithTheCheckedCodeAndEnoughPoints() throws Exception {
        server.addUser("p4", 11);
        server.addPoints("p4", "광고 2", 4000);
        Activity list = openPointsList("p4");
        list.findViewById(R.id.purchaseButton).performClick();
        Intent purchase = shadowOf(list).getNextStartedActivity();
        Activity buy = build(PurchaseActivity.class, purchase).setup().visible().get();
        waitFor(() -> text(buy, R.id.productNameLabel).equals("아메리카노"));
        ((EditText) buy.findViewById(R.id.phoneNumLabel)).setText("0101234");
        buy.findViewById(R.id.sendMessageButton).performClick();
        assertEquals("쿠폰을 받으실 분의\n전화번호를 입력해 주세요", dialogMessage());
        String code = requestCode(buy);
        checkCode(buy, code.equals("000000") ? "111111" : "000000");
        waitFor(() -> "인증번호가 일치하지 않습니다.".equals(dialogMessage()));
        checkCode(buy, code);
        waitFor(() -> buy.findViewById(R.id.purchaseButton).isEnabled());
        buy.findViewById(R.id.purchaseButton).performClick();
        waitFor(() -> shadowOf(buy).peekNextStartedActivity() != null);
        Activity result = build(PurchaseResultActivity.class, shadowOf(buy).getNextStartedActivity()).setup().get();
        assertEquals(List.of("01012345678", "아메리카노"), List.of(text(result, R.id.phoneNumLabel), text(result, R.id.productNameLabel)));
        waitFor(() -> ((ImageView) result.findViewById(R.id.thumbnail)).getDrawable() != null);
        assertEquals(1000, server.user("p4").getInt("current_points"));

        Activity again = build(PurchaseActivity.class, purchase).setup().visible().get();
        waitFor(() -> text(again, R.id.productNameLabel).equals("아메리카노"));
        checkCode(again, requestCode(again));
        waitFor(() -> again.findViewById(R.id.purchaseButton).isEnabled());
        again.findViewById(R.id.purchaseButton).performClick();
        waitFor(() -> "포인트가 부족합니다.".equals(dialogMessage()));
    }

    @Test
    public void myPageShowsPointsHistoryAndEmptyPurchases() throws Exception {
        server.addUser("p5", 11);
        server.addPoints("p5", "광고 3", 700);
        Activity list = openPointsList("p5");
        list.findViewById(R.id.rightButton).performClick();
        waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        Activity page = build(UserAccountActivity.class, shadowOf(list).getNextStartedActivity()).setup().visible().get();
        ViewGroup pager = page.findViewById(R.id.contentPager);
        waitFor(() -> pager.getChildCount() == 2 && ((RecyclerView) pager.getChildAt(0).findViewById(R.id.product_list)).findViewHolderForAdapterPosition(1) != null);
        View history = pager.getChildAt(0), coupons = pager.getChildAt(1);
        View row = ((RecyclerView) history.findViewById(R.id.product_list)).findViewHolderForAdapterPosition(1).itemView;
        assertEquals("광고 3", ((TextView) row.findViewById(R.id.productNameLabel)).getText().toString());
        assertEquals("+700", ((TextView) row.findViewById(R.id.pointsLabel)).getText().toString());
        assertEquals(View.INVISIBLE, history.findViewById(R.id.alertMessge).getVisibility());
        waitFor(() -> coupons.findViewById(R.id.alertMessge).getVisibility() == View.VISIBLE);
    }
}
