package com.talralin.ads;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavotor.alarmmon.R;
import com.talralin.ads.mediation.MediationSDK;
import com.talralin.ads.nativeads.AdxNativeAdFactory;
import com.talralin.ads.nativeads.NativeAd;
import com.talralin.ads.nativeads.AdxViewBinder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.adnetworks.AdInventory;
import server.adx.MediationServer;

/**
 * The ads tests' set-up: the mediation server stand-in that the library asks, empty network
 * inventories, a freshly initialised native ad factory and a shown Activity.
 */
class AdsTestRig {
    final MediationServer server;
    final Activity activity;

    AdsTestRig() throws Exception {
        server = new MediationServer();
        MediationSDK.getInstance().getConfiguration().setMediationUrl(server.url());
        AdInventory.clear();
        AdxNativeAdFactory.clear();
        AdxNativeAdFactory.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
    }

    /**
     * Sets the networks the mediation server answers for the slot, in order.
     */
    void putSlot(String slotId, JSONObject... networks) throws Exception {
        server.putSlot(slotId, new JSONObject().put("networks", new JSONArray(Arrays.asList(networks))).toString());
    }

    static JSONObject network(String network, String className, String... extras) throws Exception {
        JSONObject extrasJson = new JSONObject();
        for (int i = 0; i < extras.length; i += 2) {
            extrasJson.put(extras[i], extras[i + 1]);
        }
        return new JSONObject().put("network", network).put("class", className).put("extras", extrasJson);
    }

    static AdInventory.Creative creative(String title) {
        return new AdInventory.Creative(title, title + " text", "file:///" + title + ".png", "https://ads.example/" + title, "Open");
    }

    static AdxViewBinder viewBinder() {
        return new AdxViewBinder.Builder(R.layout.layout_native_ad)
                .titleId(R.id.native_ad_title)
                .textId(R.id.native_ad_text)
                .callToActionId(R.id.native_ad_cta)
                .iconImageId(R.id.native_ad_icon)
                .mediaViewContainerId(R.id.native_ad_media)
                .adChoiceContainerId(R.id.native_ad_choices)
                .build();
    }

    /** Records "success <unit>" and "failure <unit>" as the factory's loads end. */
    static void recordResults(List<String> results) {
        AdxNativeAdFactory.addListener(new AdxNativeAdFactory.NativeAdListener() {
            @Override
            public void onSuccess(String adUnitId, NativeAd nativeAd) {
                results.add("success " + adUnitId);
            }

            @Override
            public void onFailure(String adUnitId) {
                results.add("failure " + adUnitId);
            }
        });
    }

    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle(10);
            Thread.sleep(5);
        }
        assertTrue(condition.getAsBoolean());
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The TextView in the tree that shows the text, or null.
     */
    static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
