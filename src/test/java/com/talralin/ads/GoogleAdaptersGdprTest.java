package com.talralin.ads;

import static com.talralin.ads.AdsTestRig.creative;
import static com.talralin.ads.AdsTestRig.network;
import static com.talralin.ads.AdsTestRig.waitUntil;
import static org.junit.Assert.assertEquals;

import com.talralin.ads.nativeads.AdxNativeAdFactory;
import com.talralin.gdpr.ADXGDPR;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Set;

import server.adnetworks.AdInventory;

/**
 * Job 5: a denied GDPR answer reaches the AdMob and Ad Manager requests as the npa extra; a given
 * consent sends none.
 */
@RunWith(RobolectricTestRunner.class)
public class GoogleAdaptersGdprTest {
    private AdsTestRig rig;

    @Before
    public void setUp() throws Exception {
        rig = new AdsTestRig();
        AdInventory.put("gma", "gma-admob", creative("AdMob ad"));
        AdInventory.put("gma", "gma-manager", creative("Ad Manager ad"));
        rig.putSlot("google", network("admob", "com.talralin.ads.adapter.AdMobNativeAd", "adunit_id", "gma-admob"));
        rig.putSlot("google-manager", network("admanager", "com.talralin.ads.adapter.AdManagerNativeAd", "adunit_id", "gma-manager"));
    }

    @After
    public void tearDown() {
        rig.server.stop();
    }

    private void loadBoth() throws InterruptedException {
        AdxNativeAdFactory.clear();
        AdxNativeAdFactory.init(RuntimeEnvironment.getApplication());
        AdxNativeAdFactory.setAdxViewBinder("google", AdsTestRig.viewBinder());
        AdxNativeAdFactory.setAdxViewBinder("google-manager", AdsTestRig.viewBinder());
        AdxNativeAdFactory.preloadAd("google");
        AdxNativeAdFactory.preloadAd("google-manager");
        waitUntil(() -> AdxNativeAdFactory.isLoaded("google") && AdxNativeAdFactory.isLoaded("google-manager"));
    }

    @Test
    public void deniedConsentAsksForNonPersonalisedAds() throws Exception {
        ADXGDPR.setResultGDPR(RuntimeEnvironment.getApplication(), ADXGDPR.ADXConsentState.ADXConsentStateDenied);
        loadBoth();
        ADXGDPR.setResultGDPR(RuntimeEnvironment.getApplication(), ADXGDPR.ADXConsentState.ADXConsentStateConfirm);
        loadBoth();

        List<String> requests = AdInventory.requests();
        assertEquals(Set.of("gma gma-admob Bundle[{npa=1}]", "gma gma-manager Bundle[{npa=1}]"), Set.copyOf(requests.subList(0, 2)));
        assertEquals(Set.of("gma gma-admob null", "gma gma-manager null"), Set.copyOf(requests.subList(2, 4)));
    }
}
