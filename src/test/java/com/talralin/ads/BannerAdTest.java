package com.talralin.ads;

import static com.talralin.ads.AdsTestRig.creative;
import static com.talralin.ads.AdsTestRig.findText;
import static com.talralin.ads.AdsTestRig.network;
import static com.talralin.ads.AdsTestRig.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.quavotor.alarmmon.AlarmMonActivity;
import com.quavotor.alarmmon.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.adnetworks.AdInventory;

/**
 * Job 1: the alarm list's banner, the main screen's BannerAd, loads its slot through the banner
 * custom events and shows the ad; destroy empties it; a slot with no fill leaves it empty, with no
 * error on screen.
 */
@RunWith(RobolectricTestRunner.class)
public class BannerAdTest {
    private AdsTestRig rig;

    @Before
    public void setUp() throws Exception {
        rig = new AdsTestRig();
    }

    @After
    public void tearDown() {
        rig.server.stop();
    }

    /** The alarm tab's banner, on the main screen as the launcher opens it. */
    private static BannerAd alarmListBanner() {
        return Robolectric.buildActivity(AlarmMonActivity.class).setup().visible().get().findViewById(R.id.bannerAdView);
    }

    @Test
    public void bannerShowsTheFirstNetworkThatFillsAndEmptiesOnDestroy() throws Exception {
        AdInventory.put("mopub", "mopub-banner", creative("Wake up with coffee"));
        rig.putSlot("alarm-list-banner",
                network("mopub", "com.talralin.ads.adapter.MoPubBanner", "adunit_id", "mopub-empty"),
                network("mopub", "com.talralin.ads.adapter.MoPubBanner", "adunit_id", "mopub-banner"));

        BannerAd bannerAd = alarmListBanner();
        waitUntil(() -> findText(bannerAd, "Wake up with coffee") != null);
        assertEquals(1, bannerAd.getChildCount());

        bannerAd.destroy();
        assertEquals(0, bannerAd.getChildCount());

        rig.putSlot("alarm-list-banner", network("mopub", "com.talralin.ads.adapter.MoPubBanner", "adunit_id", "mopub-empty"));
        BannerAd emptyBanner = alarmListBanner();
        waitUntil(() -> AdInventory.requests().size() == 3);
        AdsTestRig.idle(500);
        assertEquals(0, emptyBanner.getChildCount());
        assertNull(ShadowToast.getLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
