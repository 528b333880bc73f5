package co.vellezo.offerwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.vellezo.offerwall.api.LogicApi;
import co.vellezo.offerwall.data.Ad;
import co.vellezo.offerwall.data.VellezoError;
import co.vellezo.offerwall.data.source.AdDataSource;
import co.vellezo.offerwall.data.source.local.InstallPackages;
import co.vellezo.offerwall.data.Tab;
import co.vellezo.offerwall.ui.DefaultPrepareView;
import co.vellezo.offerwall.ui.SharedWebViewActivity;
import co.vellezo.offerwall.ui.activity.offerwalldetail.OfferwallDetailActivity;
import co.vellezo.offerwall.ui.activity.offerwalllist.OfferwallListActivity;

import com.google.android.material.tabs.TabLayout;

import org.json.JSONObject;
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
import java.time.Duration;
import java.util.ArrayList;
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
        }
        server.setClockOffsetMillis(0);
        app = RuntimeEnvironment.getApplication();
        // each test is a fresh host process: the SDK object starts uninitialized
        Field context = VellezoInternal.class.getDeclaredField("applicationContext");
        context.setAccessible(true);
        context.set(null, null);
        VellezoInternal.INSTANCE.setConfig(new VellezoConfig());
        String url = server.url();
        VellezoInternal.INSTANCE.setServerInfo(new Constants.UrlInfo(url, url, url + "/help_requests/new?headless=true", url));
        LogicApi.INSTANCE.reInit();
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
        ActivityController<OfferwallListActivity> list = Robolectric.buildActivity(OfferwallListActivity.class, intent).setup().visible();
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

        Activity detail = Robolectric.buildActivity(OfferwallDetailActivity.class, detailIntent).setup().visible().get();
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

    private ActivityController<OfferwallDetailActivity> openDetail(int adId) throws Exception {
        Vellezo.showOfferwallDetail(adId, false, null, null);
        Activity list = Robolectric.buildActivity(OfferwallListActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertTrue("without keepParent the list closes", list.isFinishing());
        ActivityController<OfferwallDetailActivity> detail =
                Robolectric.buildActivity(OfferwallDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().visible();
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

        Activity web = Robolectric.buildActivity(SharedWebViewActivity.class, page).setup().get();
        WebView webView = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
    }
}
