/* Stand-in for the Kakao AdFit native ads SDK (not served here): only the members the app calls. */
package com.kakao.adfit.ads.na;

import android.content.Context;
import android.widget.ImageView;

/**
 * Shows the ad's main image.
 */
public class AdFitMediaView extends ImageView {
    public AdFitMediaView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
    }
}
