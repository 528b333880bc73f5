package com.talralin.ads.adapter;

import android.content.Context;

import com.coupang.ads.CoupangAds;

/**
 * Sets up the Coupang ads SDK with the affiliate and sub ids that the server extras give.
 */
class CoupangSdkUtil {
    static void init(Context context, String affiliateId, String subId) {
        CoupangAds.init(context.getApplicationContext(), affiliateId, subId);
    }
}
