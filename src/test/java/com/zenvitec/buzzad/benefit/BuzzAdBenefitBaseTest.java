package com.zenvitec.buzzad.benefit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.zenvitec.bi.data.repository.event.local.BIDatabase;
import com.zenvitec.buzzad.benefit.config.UnitConfig;
import com.zenvitec.buzzad.benefit.core.ad.ClickUrlBuilder;
import com.zenvitec.buzzad.benefit.core.ad.ImpressionUrlBuilder;
import com.zenvitec.buzzad.benefit.core.auth.AuthManager;
import com.zenvitec.buzzad.benefit.core.point.BuzzAdPointConfig;
import com.zenvitec.buzzad.benefit.core.point.PointManager;
import com.zenvitec.buzzad.benefit.di.BuzzAdBenefitProvider;
import com.zenvitec.buzzad.benefit.presentation.DefaultLauncher;
import com.zenvitec.dagger.base.Injection;
import com.zenvitec.lib.config.ConfigParams;
import com.zenvitec.lib.config.RemoteConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import server.zenvitec.BuzzAdServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The rewarded-ad library's base against the stand-in server: init, session, remote config,
 * points, BI events and the ad URL builders.
 */
@RunWith(RobolectricTestRunner.class)
public class BuzzAdBenefitBaseTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private BuzzAdServer server;

    @Before
    public void setUp() throws Exception {
        server = new BuzzAdServer().start();
        BuzzAdBenefitBase.instance = null;
        Injection.INSTANCE.getProviderMap().clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Initializes the library as a host app does, with one unit config. */
    private BuzzAdBenefitBase init(String appId, UnitConfig unitConfig) {
        BuzzAdBenefit.init(context, new BuzzAdBenefitConfig.Builder(appId).add(unitConfig).build());
        return BuzzAdBenefitBase.getInstance();
    }

    /** Waits for a condition, running the main looper meanwhile (Volley answers there). */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30_000; !condition.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void initGivesConfigCoreLauncherAndOpensSession() throws Exception {
        assertThrows(IllegalStateException.class, BuzzAdBenefitBase::getInstance);

        UnitConfig unit = () -> "unit-1";
        BuzzAdBenefitBase base = init("app-init", unit);

        assertSame(unit, base.config.getUnitConfig("unit-1", UnitConfig.class));
        assertEquals("app-init", base.core.getAppId());
        assertTrue(base.getLauncher() instanceof DefaultLauncher);
        BuzzAdBenefitProvider provider = (BuzzAdBenefitProvider) Injection.INSTANCE.getProviderMap().get("BuzzAdBenefit");
        assertNotNull(provider.getFeedComponent("unit-1"));
        assertNotNull(provider.getNativeComponent("unit-1"));
        assertNotNull(provider.getInterstitialComponent("unit-1"));
        assertSame(provider.getPushComponent(), provider.getPushComponent());
        AuthManager authManager = base.core.getAuthManager();
        await(authManager::hasSession);
        BuzzAdServer.Session session = server.sessions.get(authManager.getAuthToken());
        assertEquals("app-init", session.appId);
        assertEquals(session.userDeviceId, base.core.getUserProfile().getUserDeviceId());
    }

    @Test
    public void remoteConfigCachesServerValuesWithDefaults() throws Exception {
        Map<String, String> values = new HashMap<>();
        values.put("title", "Hello");
        values.put("interval", "42");
        values.put("enabled", "true");
        values.put("multiplier", "1.5");
        server.configs.put("app-config", values);

        RemoteConfig remoteConfig = new RemoteConfig(context, new ConfigParams.Builder("app-config").build());
        await(() -> context.getSharedPreferences("configPrefs-v1", Context.MODE_PRIVATE).contains("configs"));

        assertEquals("Hello", remoteConfig.getString("title", "none"));
        assertEquals(42L, remoteConfig.getLong("interval", 0L));
        assertTrue(remoteConfig.getBoolean("enabled", false));
        assertEquals(1.5, remoteConfig.getDouble("multiplier", 0.0), 0.0);
        assertEquals("none", remoteConfig.getString("missing", "none"));
        assertEquals(7L, remoteConfig.getLong("title", 7L));
    }

    @Test
    public void pointManagerNeedsTokenThenReadsBalanceAndConfig() throws Exception {
        AtomicInteger sessionRequests = new AtomicInteger();
        server.handle("/v1/sessions", request -> sessionRequests.incrementAndGet() == 1
                ? new BuzzAdServer.Response(503, "busy") : server.openSession(request));
        BuzzAdBenefitBase base = init("app-points", () -> "unit-points");
        await(() -> sessionRequests.get() == 1);
        assertNull(base.getBenefitBaseComponent().pointManager());

        base.core.getAuthManager().requestSession().blockingAwait();
        server.sessions.get(base.core.getAuthManager().getAuthToken()).balance = 250;
        Map<String, Object> pointConfig = new HashMap<>();
        pointConfig.put("min_redeem_amount", 100);
        pointConfig.put("auto_redeem", true);
        pointConfig.put("point_rate", 2);
        server.pointAppConfigs.put("app-points", pointConfig);

        PointManager pointManager = base.getBenefitBaseComponent().pointManager();
        assertEquals(250, (int) pointManager.getBalance().blockingGet());
        assertEquals(new BuzzAdPointConfig(100, true, 2), pointManager.getAppConfig().blockingGet());
    }

    /**
     * Tracks 500 events (a flush) in steps, running the main looper between them as an app's main
     * thread would: the queue's signal buffer holds 128 while a flush waits for Volley's answer.
     */
    private static void track500(String... types) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            BenefitBI.trackEvent("7", types[i % types.length], "show");
            if (i % 50 == 49) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    @Test
    public void trackedEventsAreStoredSentAndFiltered() throws Exception {
        server.eventTypeFilter.add("debug");
        init("app-bi", () -> "7");
        BIDatabase database = BIDatabase.createInstance(context, "BuzzAdBenefit");
        BooleanSupplier queueEmpty = () -> Single.fromCallable(() -> database.eventDao().getEventsCount())
                .subscribeOn(Schedulers.io()).blockingGet() == 0;

        // The server's answer to the first flush brings its filter.
        track500("feed");
        await(() -> server.events.size() == 500 && queueEmpty.getAsBoolean());
        track500("debug", "feed", "feed", "feed", "feed");
        await(() -> server.events.size() == 900 && queueEmpty.getAsBoolean());

        assertTrue(server.events.stream().noneMatch(event -> event.get("type").getAsString().equals("debug")));
        assertEquals("app-bi", server.events.get(0).get("app_id").getAsString());
        assertEquals(7, server.events.get(0).get("unit_id").getAsInt());
    }

    @Test
    public void aVersionTwoEventQueueUpgradesWithItsEvents() {
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("bi-database_upgrade"), null);
        old.execSQL("CREATE TABLE events (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, unit_id INTEGER, type TEXT, name TEXT, attributes TEXT, created_at INTEGER NOT NULL)");
        old.execSQL("INSERT INTO events (type, name, created_at) VALUES ('feed', 'show', 1)");
        old.setVersion(2);
        old.close();

        BIDatabase database = BIDatabase.createInstance(context, "Upgrade");
        assertEquals(1, (int) Single.fromCallable(() -> database.eventDao().getEventsCount()).subscribeOn(Schedulers.io()).blockingGet());
    }

    @Test
    public void urlBuildersReplacePlaceholders() {
        assertEquals("https://ad.test/imp?s=a+b&t=a+b",
                new ImpressionUrlBuilder.Builder("https://ad.test/imp?s=__session_id__&t=__SESSION_ID__").sessionId("a b").build());
        assertEquals("https://ad.test/imp?s=__session_id__",
                new ImpressionUrlBuilder.Builder("https://ad.test/imp?s=__session_id__").sessionId(null).build());
        assertEquals("https://ad.test/c?u=user%261&d=12&p=com.app&e=%7B%7D&l=__campaign_payload__",
                new ClickUrlBuilder("https://ad.test/c?u=__unit_device_token__&d=__device_id__&p=__package_name__&e=__campaign_extra__&l=__campaign_payload__")
                        .unitDeviceToken("user&1").deviceId(12).packageName("com.app").campaignExtra("{}").campaignPayload(null).build());
    }
}
