package com.google.ads.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static server.adnetworks.AdNetworksRig.findText;
import static server.adnetworks.AdNetworksRig.waitUntil;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.fsn.cauly.CaulyCustomAd;
import com.google.ads.mediation.cauly.CaulyBanner;
import com.google.ads.mediation.cauly.CaulyBannerEventForwarder;
import com.google.ads.mediation.pangle.PangleInterstitial;
import com.google.ads.mediation.pangle.PangleRewardedVideo;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.ixvinix.pt.adp.mediation.TAMediaBanner;
import com.ixvinix.pt.adp.mediation.TAMediaInterstitial;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.adnetworks.AdInventory;
import server.adnetworks.AdNetworksRig;

/**
 * Job 5: the Google Mobile Ads custom events and adapters (Cauly banner, Pangle interstitial and
 * rewarded video) and the legacy AdMob ones (TAMedia banner and interstitial) load with the server
 * parameter their host passes, and report show and close; Pangle rewards a watched video.
 */
@RunWith(RobolectricTestRunner.class)
public class GoogleMediationCustomEventsTest {
    private final List<String> mEvents = new ArrayList<>();
    private Activity mActivity;
    private View mBanner;
    // the legacy custom events hold their listeners weakly: the host keeps them
    private com.google.ads.mediation.customevent.CustomEventBannerListener mLegacyBannerListener;
    private com.google.ads.mediation.customevent.CustomEventInterstitialListener mLegacyInterstitialListener;

    @Before
    public void setUp() {
        mActivity = AdNetworksRig.activity();
    }

    @Test
    public void bannersLoad() throws Exception {
        AdInventory.put("cauly", "cauly-app", AdNetworksRig.creative("cauly"));
        CustomEventBannerListener caulyListener = new CustomEventBannerListener() {
            @Override
            public void onAdLoaded(View view) {
                mBanner = view;
                mEvents.add("cauly loaded");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                mEvents.add("cauly failed " + errorCode);
            }

            @Override
            public void onAdClicked() {
                mEvents.add("cauly clicked");
            }

            @Override
            public void onAdLeftApplication() {
                mEvents.add("cauly left");
            }
        };
        new CaulyBanner().requestBannerAd(mActivity, caulyListener, "{\"app_code\":\"cauly-app\"}", new AdSize(), null, null);
        waitUntil(() -> mEvents.size() == 1);
        mBanner.performClick();

        AdInventory.put("tamedia", "tamedia-banner", AdNetworksRig.creative("tamedia"));
        mLegacyBannerListener = new com.google.ads.mediation.customevent.CustomEventBannerListener() {
            @Override
            public void onReceivedAd(View view) {
                mBanner = view;
                mEvents.add("tamedia loaded");
            }

            @Override
            public void onFailedToReceiveAd() {
                mEvents.add("tamedia failed");
            }

            @Override
            public void onClick() {
            }

            @Override
            public void onPresentScreen() {
            }

            @Override
            public void onDismissScreen() {
            }

            @Override
            public void onLeaveApplication() {
            }
        };
        new TAMediaBanner().requestBannerAd(mLegacyBannerListener, mActivity, "label", "tamedia-banner", com.google.ads.AdSize.BANNER, null, null);
        waitUntil(() -> mEvents.size() == 4);
        assertEquals(List.of("cauly loaded", "cauly clicked", "cauly left", "tamedia loaded"), mEvents);
        assertNotNull(findText(mBanner, "tamedia"));

        // a slot smaller than every TAMedia size, and a Cauly ad entry whose id is a number: both loads fail
        new TAMediaBanner().requestBannerAd(mLegacyBannerListener, mActivity, "label", "tamedia-banner", new com.google.ads.AdSize(100, 40), null, null);
        CaulyCustomAd numberedAd = new CaulyCustomAd(mActivity) {
            @Override
            public List<HashMap<String, Object>> getAdsList() {
                return List.of(new HashMap<>(Map.of("id", 42)));
            }
        };
        new CaulyBannerEventForwarder(caulyListener, numberedAd, "cauly-app", false).onLoadedAd(true);
        assertEquals(List.of("tamedia failed", "cauly failed 0"), mEvents.subList(4, mEvents.size()));
    }

    @Test
    public void interstitialsShowAndClose() throws Exception {
        AdInventory.put("pangle", "pangle-interstitial", AdNetworksRig.creative("pangle"));
        PangleInterstitial pangle = new PangleInterstitial();
        pangle.requestInterstitialAd(mActivity, new CustomEventInterstitialListener() {
            @Override
            public void onAdLoaded() {
                mEvents.add("pangle loaded");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                mEvents.add("pangle failed " + errorCode);
            }

            @Override
            public void onAdFailedToLoad(AdError error) {
                mEvents.add("pangle failed " + error.getMessage());
            }

            @Override
            public void onAdOpened() {
                mEvents.add("pangle opened");
            }

            @Override
            public void onAdClicked() {
                mEvents.add("pangle clicked");
            }

            @Override
            public void onAdClosed() {
                mEvents.add("pangle closed");
            }

            @Override
            public void onAdLeftApplication() {
                mEvents.add("pangle left");
            }
        }, "{\"app_id\":\"app-1\",\"ad_placement_id\":\"pangle-interstitial\"}", null, null);
        waitUntil(() -> mEvents.size() == 1);
        pangle.showInterstitial();
        ShadowDialog.getLatestDialog().dismiss();

        AdInventory.put("tamedia", "tamedia-interstitial", AdNetworksRig.creative("tamedia"));
        mLegacyInterstitialListener = new com.google.ads.mediation.customevent.CustomEventInterstitialListener() {
            @Override
            public void onReceivedAd() {
                mEvents.add("tamedia loaded");
            }

            @Override
            public void onFailedToReceiveAd() {
                mEvents.add("tamedia failed");
            }

            @Override
            public void onPresentScreen() {
            }

            @Override
            public void onDismissScreen() {
            }

            @Override
            public void onLeaveApplication() {
            }
        };
        TAMediaInterstitial taMedia = new TAMediaInterstitial();
        taMedia.requestInterstitialAd(mLegacyInterstitialListener, mActivity, "label", "tamedia-interstitial", null, null);
        waitUntil(() -> mEvents.size() == 4);
        taMedia.showInterstitial();
        assertNotNull(findText(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), "tamedia"));
        assertEquals(List.of("pangle loaded", "pangle opened", "pangle closed", "tamedia loaded"), mEvents);
    }

    @Test
    public void pangleRewardsAWatchedVideo() throws Exception {
        AdInventory.put("pangle", "pangle-rewarded", AdNetworksRig.creative("pangle"));
        Bundle serverParameters = new Bundle();
        serverParameters.putString("parameter", "{\"app_id\":\"app-1\",\"ad_placement_id\":\"pangle-rewarded\"}");
        PangleRewardedVideo pangle = new PangleRewardedVideo();
        pangle.loadRewardedAd(new MediationRewardedAdConfiguration(mActivity, serverParameters),
                new MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback>() {
                    @Override
                    public MediationRewardedAdCallback onSuccess(MediationRewardedAd ad) {
                        mEvents.add("loaded");
                        return new MediationRewardedAdCallback() {
                            @Override
                            public void onAdOpened() {
                                mEvents.add("opened");
                            }

                            @Override
                            public void onVideoStart() {
                                mEvents.add("started");
                            }

                            @Override
                            public void reportAdClicked() {
                                mEvents.add("clicked");
                            }

                            @Override
                            public void onAdClosed() {
                                mEvents.add("closed");
                            }

                            @Override
                            public void onVideoComplete() {
                                mEvents.add("complete");
                            }

                            @Override
                            public void onUserEarnedReward(RewardItem rewardItem) {
                                mEvents.add("earned " + rewardItem.getAmount() + " " + rewardItem.getType());
                            }

                            @Override
                            public void onAdFailedToShow(AdError error) {
                                mEvents.add("show failed");
                            }
                        };
                    }

                    @Override
                    public void onFailure(AdError error) {
                        mEvents.add("failed " + error.getMessage());
                    }
                });
        waitUntil(() -> mEvents.size() == 1);
        pangle.showAd((Context) mActivity);
        AdNetworksRig.idle(AdInventory.VIDEO_MILLIS);
        ShadowDialog.getLatestDialog().dismiss();
        AdNetworksRig.idle(0);
        assertEquals(List.of("loaded", "opened", "started", "complete", "earned 1 reward", "closed"), mEvents);
    }
}
