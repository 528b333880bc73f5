package com.mopub.mobileads;

import static org.junit.Assert.assertEquals;
import static server.adnetworks.AdNetworksRig.extras;
import static server.adnetworks.AdNetworksRig.waitUntil;

import android.app.Activity;

import com.mopub.common.MoPubReward;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import server.adnetworks.AdInventory;
import server.adnetworks.AdNetworksRig;

/**
 * Job 4: the AdPie rewarded video loads, shows, and rewards the user once it has played to its end.
 */
@RunWith(RobolectricTestRunner.class)
public class AdPieRewardedVideoTest {
    private final List<String> mEvents = new ArrayList<>();

    @Test
    public void rewardsAWatchedVideo() throws Exception {
        Activity activity = AdNetworksRig.activity();
        AdInventory.put("adpie", "slot-1", AdNetworksRig.creative("video"));
        AdData adData = new AdData(extras("app_id", "app-1", "slot_id", "slot-1"));
        AdPieRewardedVideo ad = new AdPieRewardedVideo();
        ad.mLoadListener = new BaseAd.LoadListener() {
            @Override
            public void onAdLoaded() {
                mEvents.add("loaded");
            }

            @Override
            public void onAdLoadFailed(MoPubErrorCode errorCode) {
                mEvents.add("failed " + errorCode);
            }
        };
        ad.mInteractionListener = new BaseAd.InteractionListener() {
            @Override
            public void onAdFailed(MoPubErrorCode errorCode) {
                mEvents.add("show failed");
            }

            @Override
            public void onAdClicked() {
                mEvents.add("clicked");
            }

            @Override
            public void onAdShown() {
                mEvents.add("shown");
            }

            @Override
            public void onAdImpression() {
                mEvents.add("impression");
            }

            @Override
            public void onAdComplete(MoPubReward reward) {
                mEvents.add("rewarded");
            }

            @Override
            public void onAdDismissed() {
                mEvents.add("dismissed");
            }
        };

        ad.checkAndInitializeSdk(activity, adData);
        ad.load(activity, adData);
        waitUntil(() -> mEvents.contains("loaded"));
        ad.show();
        AdNetworksRig.idle(AdInventory.VIDEO_MILLIS);
        ShadowDialog.getLatestDialog().dismiss();
        AdNetworksRig.idle(0);
        assertEquals(List.of("loaded", "shown", "impression", "rewarded", "dismissed"), mEvents);
    }
}
