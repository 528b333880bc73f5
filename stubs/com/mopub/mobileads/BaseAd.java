/* Stand-in for the MoPub SDK (not served in a version that has all the members called): only the members the app calls. */
package com.mopub.mobileads;

import android.app.Activity;
import android.content.Context;

import com.mopub.common.LifecycleListener;
import com.mopub.common.MoPubReward;

/**
 * A full-screen network adapter of the newer MoPub API: MoPub sets its listeners, then calls
 * checkAndInitializeSdk, load and show.
 */
public abstract class BaseAd {
    public interface LoadListener {
        void onAdLoaded();

        void onAdLoadFailed(MoPubErrorCode errorCode);
    }

    public interface InteractionListener {
        void onAdFailed(MoPubErrorCode errorCode);

        void onAdClicked();

        void onAdShown();

        void onAdImpression();

        void onAdComplete(MoPubReward reward);

        void onAdDismissed();
    }

    protected LoadListener mLoadListener;
    protected InteractionListener mInteractionListener;

    protected abstract boolean checkAndInitializeSdk(Activity launcherActivity, AdData adData) throws Exception;

    protected abstract void load(Context context, AdData adData) throws Exception;

    protected abstract void show();

    protected abstract void onInvalidate();

    protected abstract LifecycleListener getLifecycleListener();

    protected abstract String getAdNetworkId();
}
