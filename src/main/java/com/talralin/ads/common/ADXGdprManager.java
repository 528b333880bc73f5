package com.talralin.ads.common;

import android.content.Context;

import com.talralin.gdpr.ADXGDPR;

public class ADXGdprManager {
    /**
     * The stored consent answer, as an ordinal of ADXGDPR.ADXConsentState.
     */
    public static int getResultGDPR(Context context) {
        return ADXGDPR.getResultGDPR(context);
    }
}
