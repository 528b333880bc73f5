package com.mopub.mobileads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static server.adnetworks.AdNetworksRig.extras;
import static server.adnetworks.AdNetworksRig.waitUntil;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mineto.interstitial.InterstitialAdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import server.adnetworks.AdInventory;
import server.adnetworks.AdNetworksRig;

/**
 * Job 2: the MoPub interstitial custom events load their network's interstitial with their server
 * extras, show it and report it closed, in that order.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class CustomEventInterstitialsTest {
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> interstitials() {
        return Arrays.asList(new Object[][]{
                {"DawinClickInterstitial", "tad", "tad-2", new String[]{"adunit_id", "tad-2"}},
                {"DuInterstitial", "du", "456", new String[]{"adunit_id", "456", "json", "{\"native\":[{\"pid\":\"456\"}]}"}},
                {"MineToInterstitial", "mineto", "mineto-interstitial", new String[]{"app_key", "key-1", "placement_id", "mineto-interstitial"}},
                {"ObriVioInterstitial", "obrivio", "obrivio-interstitial", new String[]{"app_key", "key-1", "placement_id", "obrivio-interstitial"}},
                {"TnkAdInterstitial", "tnk", "tnk-interstitial", new String[]{"placement_id", "tnk-interstitial"}},
                {"YeahMobiInterstitial", "yeahmobi", "yeahmobi-1", new String[]{"adunit_id", "yeahmobi-1"}},
        });
    }

    private final String mClassName;
    private final String mNetwork;
    private final String mAdUnitId;
    private final String[] mExtras;
    private final List<String> mEvents = new ArrayList<>();

    public CustomEventInterstitialsTest(String className, String network, String adUnitId, String[] extras) {
        mClassName = className;
        mNetwork = network;
        mAdUnitId = adUnitId;
        mExtras = extras;
    }

    @Test
    public void loadsShowsAndCloses() throws Exception {
        Activity activity = AdNetworksRig.activity();
        AdInventory.put(mNetwork, mAdUnitId, AdNetworksRig.creative(mClassName));
        CustomEventInterstitial interstitial = (CustomEventInterstitial) Class.forName("com.mopub.mobileads." + mClassName)
                .getDeclaredConstructor().newInstance();
        interstitial.loadInterstitial(activity, new CustomEventInterstitial.CustomEventInterstitialListener() {
            @Override
            public void onInterstitialLoaded() {
                mEvents.add("loaded");
            }

            @Override
            public void onInterstitialFailed(MoPubErrorCode errorCode) {
                mEvents.add("failed " + errorCode);
            }

            @Override
            public void onInterstitialShown() {
                mEvents.add("shown");
            }

            @Override
            public void onInterstitialClicked() {
                mEvents.add("clicked");
            }

            @Override
            public void onInterstitialDismissed() {
                mEvents.add("dismissed");
            }

            @Override
            public void onLeaveApplication() {
                mEvents.add("left");
            }
        }, new HashMap<>(), extras(mExtras));
        waitUntil(() -> !mEvents.isEmpty());

        interstitial.showInterstitial();
        Intent adActivity = shadowOf(activity).getNextStartedActivity();
        if (adActivity != null) {
            // Mineto shows its interstitials in their own Activity
            ActivityController<InterstitialAdActivity> controller = Robolectric.buildActivity(InterstitialAdActivity.class, adActivity).setup();
            waitUntil(() -> mEvents.size() == 2);
            // turned (recreated), then sent to the background and brought back, before it is closed
            controller.recreate();
            controller.pause().saveInstanceState(new Bundle()).stop().restart().start().resume();
            AdNetworksRig.idle(0);
            controller.pause().stop().destroy();
        } else {
            waitUntil(() -> mEvents.size() == 2);
            ShadowDialog.getLatestDialog().dismiss();
        }
        waitUntil(() -> mEvents.size() == 3);
        interstitial.onInvalidate();
        assertEquals(List.of("loaded", "shown", "dismissed"), mEvents);
    }
}
