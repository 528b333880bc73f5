package com.mopub.nativeads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static server.adnetworks.AdNetworksRig.findText;
import static server.adnetworks.AdNetworksRig.waitUntil;

import android.app.Activity;
import android.content.Intent;
import android.widget.FrameLayout;

import com.duapps.ad.offerwall.ui.OfferWallAct;
import com.mopub.mobileads.AdxCriteo;
import com.mopub.mobileads.AdxInterstitial;
import com.mopub.mobileads.AdxView;
import com.quavotor.alarmmon.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import server.adnetworks.AdInventory;
import server.adnetworks.AdNetworksRig;
import server.adnetworks.AdWallActivity;

/**
 * Job 7: the ADX helpers on the MoPub host: NativeAdFactory's per-unit cache, the Criteo bid that
 * AdxView and AdxInterstitial add for the ad units of adx_criteo.json, and the two app walls.
 */
@RunWith(RobolectricTestRunner.class)
public class MoPubHelpersTest {
    private final List<String> mEvents = new ArrayList<>();
    private Activity mActivity;

    @Before
    public void setUp() {
        mActivity = AdNetworksRig.activity();
    }

    @Test
    public void nativeAdFactoryServesEachAdOnceFromItsCache() throws Exception {
        NativeAdFactory.clear();
        NativeAdFactory.init(mActivity);
        AdInventory.put("mopub", "unit-1", AdNetworksRig.creative("cached"));
        NativeAdFactory.setViewBinder("unit-1", new ViewBinder.Builder(R.layout.layout_trigger_ad).titleId(R.id.text_title).build());
        NativeAdFactory.NativeAdListener listener = new NativeAdFactory.NativeAdListener() {
            @Override
            public void onSuccess(String adUnitId, NativeAd nativeAd) {
                mEvents.add("success " + adUnitId);
            }

            @Override
            public void onFailure(String adUnitId) {
                mEvents.add("failure " + adUnitId);
            }
        };
        NativeAdFactory.addListener(listener);
        NativeAdFactory.loadAd("unit-1");
        NativeAdFactory.loadAd("no-fill");
        waitUntil(() -> mEvents.size() == 2);
        NativeAdFactory.loadAd("unit-1");
        assertEquals(List.of("success unit-1", "failure no-fill", "success unit-1"), mEvents);
        assertEquals(2, AdInventory.requests().size());

        assertNotNull(findText(NativeAdFactory.getNativeAdView(mActivity, "unit-1", new FrameLayout(mActivity), null), "cached"));
        assertNull(NativeAdFactory.getNativeAd("unit-1"));
        waitUntil(() -> NativeAdFactory.getNativeAd("unit-1") != null);

        // a screen that stops listening and then clears the factory on its way out
        NativeAdFactory.removeListener(listener);
        NativeAdFactory.clear();
        AdNetworksRig.idle(0);
    }

    @Test
    public void adxViewAndInterstitialCarryTheCriteoBidOfTheirUnits() throws Exception {
        AdxCriteo.initializeCriteo(mActivity);
        AdInventory.put("criteo", "YOUR_CRITEO_BANNER_AD_UNIT_ID", AdNetworksRig.creative("bid"));
        AdInventory.put("criteo", "YOUR_CRITEO_INTERSTITIAL_AD_UNIT_ID", AdNetworksRig.creative("bid"));
        AdxView banner = new AdxView(mActivity);
        banner.setAdUnitId("banner-unit");
        banner.setCriteoParams("YOUR_CRITEO_BANNER_AD_UNIT_ID", 320, 50);
        banner.loadAd();
        AdxView otherSize = new AdxView(mActivity);
        otherSize.setAdUnitId("other-size");
        otherSize.setCriteoParams("YOUR_CRITEO_BANNER_AD_UNIT_ID", 300, 250);
        otherSize.loadAd();
        AdxInterstitial interstitial = new AdxInterstitial(mActivity, "interstitial-unit");
        interstitial.setCriteoParams("YOUR_CRITEO_INTERSTITIAL_AD_UNIT_ID");
        interstitial.load();
        waitUntil(() -> mopubRequest("interstitial-unit") != null && mopubRequest("banner-unit") != null && mopubRequest("other-size") != null);

        assertTrue(mopubRequest("banner-unit").contains("keywords=crt_displayurl:file:"));
        assertTrue(mopubRequest("interstitial-unit").contains("keywords=crt_displayurl:file:"));
        assertTrue(mopubRequest("other-size").endsWith("keywords=null"));
    }

    private static String mopubRequest(String adUnitId) {
        return AdInventory.requests().stream().filter(r -> r.startsWith("mopub " + adUnitId + " ")).findFirst().orElse(null);
    }

    @Test
    public void appWallsOpen() throws Exception {
        DuAppWallFactory.init(mActivity, "321");
        DuAppWallFactory.showAppWall(mActivity);
        Intent duWall = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(OfferWallAct.class.getName(), duWall.getComponent().getClassName());
        AdInventory.put("du", "321", AdNetworksRig.creative("offer"));
        Activity wall = Robolectric.buildActivity(OfferWallAct.class, duWall).setup().get();
        assertNotNull(findText(wall.findViewById(android.R.id.content), "offer"));

        AppWallFactory.init(mActivity, "app-1", "wall-1");
        AppWallFactory.showAppWall(mActivity);
        Intent mintegralWall = shadowOf(mActivity).getNextStartedActivity();
        assertEquals("wall-1", mintegralWall.getStringExtra(AdWallActivity.EXTRA_UNIT));
    }
}
