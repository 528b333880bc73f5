package com.mopub.nativeads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static server.adnetworks.AdNetworksRig.extras;
import static server.adnetworks.AdNetworksRig.findText;
import static server.adnetworks.AdNetworksRig.waitUntil;

import android.app.Activity;
import android.widget.FrameLayout;

import com.quavotor.alarmmon.R;

import org.junit.After;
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
import server.pubnative.PubNativeServer;

/**
 * Job 3: the MoPub native custom events load their network's ad with their server extras (fail
 * without them), and the loaded ad renders through MoPub's static renderer.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class CustomEventNativesTest {
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> natives() {
        return Arrays.asList(new Object[][]{
                {"DuNative", "du", "789", new String[]{"adunit_id", "789", "json", "{\"native\":[{\"pid\":\"789\"}]}"}},
                {"MineToNative", "mineto", "mineto-native", new String[]{"app_key", "key-1", "placement_id", "mineto-native"}},
                {"MobPowerNative", "mobpower", "mobpower-1", new String[]{"app_id", "app-1", "app_key", "key-1", "adunit_id", "mobpower-1"}},
                {"ObriVioNative", "obrivio", "obrivio-native", new String[]{"app_key", "key-1", "placement_id", "obrivio-native"}},
                {"PubNativeNative", "pubnative", "zone-1", new String[]{"app_token", "token-1", "zone_id", "zone-1"}},
                {"TnkNativeMopub", "tnk", "tnk-native", new String[]{"placement_id", "tnk-native"}},
        });
    }

    private final String mClassName;
    private final String mNetwork;
    private final String mAdUnitId;
    private final String[] mExtras;
    private final List<String> mEvents = new ArrayList<>();
    private final PubNativeServer mPubNativeServer = new PubNativeServer();
    private BaseNativeAd mNativeAd;

    public CustomEventNativesTest(String className, String network, String adUnitId, String[] extras) throws Exception {
        mClassName = className;
        mNetwork = network;
        mAdUnitId = adUnitId;
        mExtras = extras;
        PubNativeNative.apiUrl = mPubNativeServer.apiUrl();
    }

    @After
    public void tearDown() {
        mPubNativeServer.stop();
    }

    private void load(Activity activity, Map<String, String> serverExtras) throws Exception {
        CustomEventNative customEvent = (CustomEventNative) Class.forName("com.mopub.nativeads." + mClassName).getDeclaredConstructor().newInstance();
        int events = mEvents.size();
        customEvent.loadNativeAd(activity, new CustomEventNative.CustomEventNativeListener() {
            @Override
            public void onNativeAdLoaded(BaseNativeAd nativeAd) {
                mNativeAd = nativeAd;
                mEvents.add("loaded");
            }

            @Override
            public void onNativeAdFailed(NativeErrorCode errorCode) {
                mEvents.add("failed");
            }
        }, new HashMap<>(), serverExtras);
        waitUntil(() -> mEvents.size() > events);
    }

    @Test
    public void loadsAndRendersThroughTheStaticRenderer() throws Exception {
        Activity activity = AdNetworksRig.activity();
        AdInventory.put(mNetwork, mAdUnitId, AdNetworksRig.creative(mClassName));
        load(activity, new HashMap<>());
        load(activity, extras(mExtras));
        assertEquals(List.of("failed", "loaded"), mEvents);

        ViewBinder viewBinder = new ViewBinder.Builder(R.layout.layout_trigger_ad).titleId(R.id.text_title).textId(R.id.text_description)
                .callToActionId(R.id.positiveButton).mainImageId(R.id.image_description).iconImageId(R.id.image_icon).build();
        NativeAd nativeAd = new NativeAd(mNativeAd, new MoPubStaticNativeAdRenderer(viewBinder));
        assertNotNull(findText(new AdapterHelper(activity, 0, 2).getAdView(null, new FrameLayout(activity), nativeAd, viewBinder), mClassName));
    }
}
