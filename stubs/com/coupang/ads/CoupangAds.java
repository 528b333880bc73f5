/* Stand-in for the Coupang ads SDK (not served here): only the members the app calls. */
package com.coupang.ads;

import android.content.Context;

/**
 * The SDK's set-up: the affiliate and sub ids that every ad request carries.
 */
public class CoupangAds {
    static String sAffiliateId;
    static String sSubId;

    public static void init(Context context, String affiliateId, String subId) {
        sAffiliateId = affiliateId;
        sSubId = subId;
    }

    /**
     * "affiliateId/subId", or null before init.
     */
    public static String getIds() {
        return sAffiliateId == null ? null : sAffiliateId + "/" + sSubId;
    }
}
