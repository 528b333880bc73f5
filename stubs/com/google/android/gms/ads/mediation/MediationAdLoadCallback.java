/* Stand-in for Google Mobile Ads (not served here): only the members the app calls. */
package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.AdError;

/**
 * How an adapter answers a load: onSuccess with its ad returns the callback for the ad's events.
 */
public interface MediationAdLoadCallback<A, C> {
    C onSuccess(A ad);

    void onFailure(AdError error);
}
