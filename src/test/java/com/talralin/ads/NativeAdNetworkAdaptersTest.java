package com.talralin.ads;

import static com.talralin.ads.AdsTestRig.creative;
import static com.talralin.ads.AdsTestRig.findText;
import static com.talralin.ads.AdsTestRig.network;
import static com.talralin.ads.AdsTestRig.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.talralin.ads.adapter.AdFitNativeAdRenderer;
import com.talralin.ads.adapter.AdManagerAdRenderer;
import com.talralin.ads.adapter.AdMobAdRenderer;
import com.talralin.ads.adapter.AdxMediaAdRenderer;
import com.talralin.ads.adapter.AppLovinAdRenderer;
import com.talralin.ads.adapter.CoupangAdRenderer;
import com.talralin.ads.adapter.TnkNativeAdRenderer;
import com.talralin.ads.nativeads.AdxNativeAdFactory;
import com.talralin.ads.nativeads.NativeAd;
import com.talralin.ads.nativeads.renderer.AdxAdRenderer;
import com.talralin.ads.nativeads.renderer.AdxNativeAdRenderer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;

import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import server.adnetworks.AdInventory;

/**
 * Job 3: each network adapter loads, through its SDK stand-in, with the server extras it reads, and
 * its ad is rendered by its renderer; without those extras the load fails.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class NativeAdNetworkAdaptersTest {
    private static final String PACKAGE = "com.talralin.ads.adapter.";

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> adapters() {
        return Arrays.asList(new Object[][]{
                {"AdMobNativeAd", "gma", "gma-admob", AdMobAdRenderer.class, new String[]{"adunit_id", "gma-admob"}},
                {"AdManagerNativeAd", "gma", "gma-manager", AdManagerAdRenderer.class, new String[]{"adunit_id", "gma-manager"}},
                {"AdFitNativeAd", "adfit", "adfit-1", AdFitNativeAdRenderer.class, new String[]{"app_code", "adfit-1", "test_mode", "true"}},
                {"AdPieNativeAd", null, null, AdxNativeAdRenderer.class, new String[]{}},
                {"AdxAdPieNativeAd", "adpie", "adpie-1", AdxNativeAdRenderer.class, new String[]{"mid", "app-1", "sid", "adpie-1", "ecpm", "2.0"}},
                {"AppLovinNativeAd", "applovin", "max-1", AppLovinAdRenderer.class, new String[]{"adunit_id", "max-1"}},
                {"CoupangNativeAd", "coupang", "cp-1", CoupangAdRenderer.class, new String[]{"affiliate_id", "AF1", "sub_id", "alarmmon", "widget_id", "cp-1"}},
                {"MoPubNativeAd", "mopub", "mopub-native", AdxMediaAdRenderer.class, new String[]{"adunit_id", "mopub-native"}},
                {"TnkNativeAd", "tnk", "tnk-1", TnkNativeAdRenderer.class, new String[]{"placement_id", "tnk-1", "pub_id", "pub-1"}},
        });
    }

    private final String adapter;
    private final String sdk;
    private final String sdkAdUnitId;
    private final Class<?> rendererClass;
    private final String[] extras;
    private final List<String> results = new ArrayList<>();
    private AdsTestRig rig;

    public NativeAdNetworkAdaptersTest(String adapter, String sdk, String sdkAdUnitId, Class<?> rendererClass, String[] extras) {
        this.adapter = adapter;
        this.sdk = sdk;
        this.sdkAdUnitId = sdkAdUnitId;
        this.rendererClass = rendererClass;
        this.extras = extras;
    }

    @Before
    public void setUp() throws Exception {
        rig = new AdsTestRig();
    }

    @After
    public void tearDown() {
        rig.server.stop();
    }

    @Test
    public void loadsWithItsExtrasAndFailsWithout() throws Exception {
        String title = adapter + " ad";
        JSONObject withExtras = network(sdk, PACKAGE + adapter, extras);
        if (sdk == null) {
            withExtras.put("bid", new JSONObject().put("title", title).put("link", "https://ads.example/in-house"));
        } else {
            AdInventory.put(sdk, sdkAdUnitId, creative(title));
        }
        rig.putSlot("with-extras", withExtras);
        rig.putSlot("without-extras", network(sdk, PACKAGE + adapter));
        AdxNativeAdFactory.setAdxViewBinder("with-extras", AdsTestRig.viewBinder());
        AdxNativeAdFactory.setAdxViewBinder("without-extras", AdsTestRig.viewBinder());
        AdsTestRig.recordResults(results);

        AdxNativeAdFactory.loadAd("with-extras");
        AdxNativeAdFactory.loadAd("without-extras");
        waitUntil(() -> results.size() == 2);
        assertEquals(List.of("failure without-extras", "success with-extras"), results.stream().sorted().toList());

        assertSame(rendererClass, AdxNativeAdFactory.getNativeAd("with-extras").getAdRenderer().getClass());
        FrameLayout parent = new FrameLayout(rig.activity);
        assertNotNull(findText(AdxNativeAdFactory.getNativeAdView(rig.activity, "with-extras", parent, null), title));

        // its renderer keeps no view alive once the view and its ad are dropped
        AdxNativeAdFactory.loadAd("with-extras");
        waitUntil(() -> results.size() == 3);
        NativeAd ad = AdxNativeAdFactory.getNativeAd("with-extras");
        AdxAdRenderer renderer = ad.getAdRenderer();
        View view = renderer.createAdView(rig.activity, null);
        renderer.renderAdView(view, ad.getBaseNativeAd());
        WeakReference<View> rendered = new WeakReference<>(view);
        view = null;
        ad = null;
        AdxNativeAdFactory.clear();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int i = 0; i < 50 && rendered.get() != null; i++) {
            System.gc();
            Thread.sleep(20);
        }
        assertNull(rendered.get());
        assertSame(rendererClass, renderer.getClass());
    }
}
