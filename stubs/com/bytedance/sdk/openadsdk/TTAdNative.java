/* Stand-in for the Pangle ad SDK (not served here): only the members the app calls. */
package com.bytedance.sdk.openadsdk;

import server.adnetworks.AdInventory;

/**
 * Loads the video ads of a code id: the creative the network ("pangle") serves for it. Error
 * 20001 means no ad.
 */
public class TTAdNative {
    public static final int NO_AD = 20001;
    private final TTAdConfig mConfig;

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoCached();

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoCached();

        void onRewardVideoAdLoad(TTRewardVideoAd ad);
    }

    TTAdNative(TTAdConfig config) {
        mConfig = config;
    }

    private AdInventory.Creative request(AdSlot adSlot, String format) {
        return AdInventory.request("pangle", adSlot.getCodeId(), format + " app=" + mConfig.appId + " gdpr=" + mConfig.gdpr);
    }

    public void loadFullScreenVideoAd(AdSlot adSlot, FullScreenVideoAdListener listener) {
        AdInventory.Creative creative = request(adSlot, "fullscreen");
        AdInventory.post(() -> {
            if (creative == null) {
                listener.onError(NO_AD, "no ad");
            } else {
                listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd(creative));
                listener.onFullScreenVideoCached();
            }
        });
    }

    public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
        AdInventory.Creative creative = request(adSlot, "reward");
        AdInventory.post(() -> {
            if (creative == null) {
                listener.onError(NO_AD, "no ad");
            } else {
                listener.onRewardVideoAdLoad(new TTRewardVideoAd(creative));
                listener.onRewardVideoCached();
            }
        });
    }
}
