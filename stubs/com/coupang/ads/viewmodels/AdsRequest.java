/* Stand-in for the Coupang ads SDK (not served here): only the members the app calls. */
package com.coupang.ads.viewmodels;

import com.coupang.ads.config.AdsCreativeSize;
import com.coupang.ads.config.AdsMode;

import java.util.Arrays;

/**
 * An ad request for a widget; the three options are passed on with it as they are.
 */
public class AdsRequest {
    final String widgetId;
    private final String mDescription;

    public AdsRequest(String widgetId, AdsCreativeSize creativeSize, AdsMode mode, String option1, String option2, String option3) {
        this.widgetId = widgetId;
        mDescription = creativeSize + " " + mode + " " + Arrays.asList(option1, option2, option3);
    }

    @Override
    public String toString() {
        return mDescription;
    }
}
