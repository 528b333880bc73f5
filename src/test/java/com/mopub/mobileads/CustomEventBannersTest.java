package com.mopub.mobileads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static server.adnetworks.AdNetworksRig.extras;
import static server.adnetworks.AdNetworksRig.findText;
import static server.adnetworks.AdNetworksRig.waitUntil;

import android.app.Activity;
import android.view.View;

import com.talralin.gdpr.ADXGDPR;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.adnetworks.AdInventory;
import server.adnetworks.AdNetworksRig;

/**
 * Job 1: the MoPub banner custom events load their network's banner with their server extras;
 * without them, or without a fill, the banner fails; those that check consent fail when it is
 * denied.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class CustomEventBannersTest {
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> banners() {
        return Arrays.asList(new Object[][]{
                {"DawinClickBanner", "tad", "tad-1", true, true, new String[]{"adunit_id", "tad-1"}},
                {"DomobAdBanner", "domob", "YOUR_DOMOB_BANNER_PLACEMENT_ID", true, false, new String[]{}},
                {"DomobCloseAdBanner", "domob", "YOUR_DOMOB_CLOSE_PLACEMENT_ID", true, false, new String[]{}},
                {"DuBanner", "du", "123", true, true, new String[]{"adunit_id", "123", "json", "{\"native\":[{\"pid\":\"123\"}]}"}},
                {"MineToBanner", "mineto", "mineto-banner", true, false, new String[]{"app_key", "key-1", "placement_id", "mineto-banner"}},
                {"ObriVioBanner", "obrivio", "obrivio-banner", true, false,
                        new String[]{"app_key", "key-1", "placement_id", "obrivio-banner", "ad_width", "320", "ad_height", "50"}},
                {"TnkCloseAdBanner", "tnk", "default", false, false, new String[]{}},
        });
    }

    private final String mClassName;
    private final String mNetwork;
    private final String mAdUnitId;
    private final boolean mShowsTitle;
    private final boolean mChecksConsent;
    private final Map<String, String> mExtras;
    private final List<String> mEvents = new ArrayList<>();
    private Activity mActivity;
    private View mBanner;

    public CustomEventBannersTest(String className, String network, String adUnitId, boolean showsTitle, boolean checksConsent, String[] extras) {
        mClassName = className;
        mNetwork = network;
        mAdUnitId = adUnitId;
        mShowsTitle = showsTitle;
        mChecksConsent = checksConsent;
        mExtras = extras(extras);
    }

    @Before
    public void setUp() {
        mActivity = AdNetworksRig.activity();
    }

    @After
    public void tearDown() {
        ADXGDPR.setResultGDPR(mActivity, ADXGDPR.ADXConsentState.ADXConsentStateUnknown);
    }

    private void load(Map<String, String> serverExtras) throws Exception {
        CustomEventBanner banner = (CustomEventBanner) Class.forName("com.mopub.mobileads." + mClassName).getDeclaredConstructor().newInstance();
        mEvents.clear();
        banner.loadBanner(mActivity, new CustomEventBanner.CustomEventBannerListener() {
            @Override
            public void onBannerLoaded(View bannerView) {
                mBanner = bannerView;
                mEvents.add("loaded");
            }

            @Override
            public void onBannerFailed(MoPubErrorCode errorCode) {
                mEvents.add("failed");
            }

            @Override
            public void onBannerClicked() {
                mEvents.add("clicked");
            }
        }, new HashMap<>(), serverExtras);
        waitUntil(() -> !mEvents.isEmpty());
    }

    @Test
    public void loadsWithItsExtras() throws Exception {
        AdInventory.put(mNetwork, mAdUnitId, AdNetworksRig.creative(mClassName));
        load(mExtras);
        assertEquals(List.of("loaded"), mEvents);
        if (mShowsTitle) {
            assertNotNull(findText(mBanner, mClassName));
        }
    }

    @Test
    public void failsWithoutExtrasOrFill() throws Exception {
        load(new HashMap<>());
        assertEquals(List.of("failed"), mEvents);
    }

    @Test
    public void deniedConsent() throws Exception {
        AdInventory.put(mNetwork, mAdUnitId, AdNetworksRig.creative(mClassName));
        ADXGDPR.setResultGDPR(mActivity, ADXGDPR.ADXConsentState.ADXConsentStateDenied);
        load(mExtras);
        assertEquals(List.of(mChecksConsent ? "failed" : "loaded"), mEvents);
    }
}
