/* Stand-in for the MoPub SDK (not served in a version that has all the members called): only the members the app calls. */
package com.mopub.nativeads;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A loaded native ad of a network; it reports impression and click to its NativeAd, which then
 * calls the ad's tracking URLs.
 */
public abstract class BaseNativeAd {
    interface NativeEventListener {
        void onAdImpressed();

        void onAdClicked();
    }

    final List<String> impressionTrackers = new ArrayList<>();
    final List<String> clickTrackers = new ArrayList<>();
    private NativeEventListener mNativeEventListener;

    public abstract void prepare(View view);

    public abstract void clear(View view);

    public abstract void destroy();

    public final void addImpressionTracker(String url) {
        impressionTrackers.add(url);
    }

    public final void addClickTracker(String url) {
        clickTrackers.add(url);
    }

    void setNativeEventListener(NativeEventListener nativeEventListener) {
        mNativeEventListener = nativeEventListener;
    }

    protected final void notifyAdImpressed() {
        if (mNativeEventListener != null) {
            mNativeEventListener.onAdImpressed();
        }
    }

    protected final void notifyAdClicked() {
        if (mNativeEventListener != null) {
            mNativeEventListener.onAdClicked();
        }
    }
}
