/* Stand-in for Google Mobile Ads (not served here): only the members the app calls. */
package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.rewarded.RewardItem;

public interface MediationRewardedAdCallback {
    void onAdOpened();

    void onVideoStart();

    void reportAdClicked();

    void onAdClosed();

    void onVideoComplete();

    void onUserEarnedReward(RewardItem rewardItem);

    void onAdFailedToShow(AdError error);
}
