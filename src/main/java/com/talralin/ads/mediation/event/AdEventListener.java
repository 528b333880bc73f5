package com.talralin.ads.mediation.event;

import com.talralin.ads.common.CustomEvent;

/**
 * What AdController reports: the custom event of the first network that filled, or the failure
 * of them all.
 */
public interface AdEventListener {
    void onMediationLoaded(CustomEvent customEvent);

    void onAdFailedToLoad(int errorCode);
}
