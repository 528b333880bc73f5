/* Stand-in for the MoPub SDK (not served in a version that has all the members called): only the members the app calls. */
package com.mopub.mobileads;

import android.content.Context;
import android.view.View;

import java.util.Map;

/**
 * A banner network adapter that MoPub loads by class name with the ad unit's server extras.
 */
public abstract class CustomEventBanner {
    public interface CustomEventBannerListener {
        void onBannerLoaded(View bannerView);

        void onBannerFailed(MoPubErrorCode errorCode);

        void onBannerClicked();
    }

    protected abstract void loadBanner(Context context, CustomEventBannerListener customEventBannerListener,
                                       Map<String, Object> localExtras, Map<String, String> serverExtras);

    protected abstract void onInvalidate();
}
