package com.google.ads.mediation;

import com.google.android.gms.ads.AdError;

public class AdErrorUtil {
    /**
     * An error of an adapter or its network SDK, in the form Google Mobile Ads callbacks take.
     */
    public static AdError createSDKError(int code, String message, String domain) {
        return new AdError(code, message, domain);
    }
}
