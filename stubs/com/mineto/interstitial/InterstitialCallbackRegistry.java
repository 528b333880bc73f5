/* Stand-in for the Mineto ad SDK (outside vendor code; only its parts the app and the bundled SDK files call). */
package com.mineto.interstitial;

import java.util.HashMap;
import java.util.Map;

/**
 * The callbacks of the interstitials being shown, by creative id.
 */
public class InterstitialCallbackRegistry {
    private static final InterstitialCallbackRegistry sInstance = new InterstitialCallbackRegistry();
    private final Map<String, InterstitialAdCallback> mCallbacks = new HashMap<>();

    public static InterstitialCallbackRegistry getInstance() {
        return sInstance;
    }

    public void putCallback(String creativeId, InterstitialAdCallback callback) {
        mCallbacks.put(creativeId, callback);
    }

    public InterstitialAdCallback getCallback(String creativeId) {
        return mCallbacks.get(creativeId);
    }

    public void removeCallback(String creativeId) {
        mCallbacks.remove(creativeId);
    }
}
