/* Stand-in for the Mineto ad SDK (outside vendor code; only its parts the app and the bundled SDK files call). */
package com.mineto.internal.manager;

import android.content.Context;

import com.mineto.GDPRStatusCheckListener;

/**
 * The SDK's state: the app id, whether the user allowed the use of their data, and whether the
 * SDK was started (by MinetoContentProvider).
 */
public class MinetoCore {
    public static String PRIVACY_URL = "https://ads.example/mineto/privacy";
    private static final MinetoCore sInstance = new MinetoCore();
    private String mAppId;
    private boolean mPrivacyAuthorization;
    private boolean mIsStarted;

    public static MinetoCore getInstance() {
        return sInstance;
    }

    public void init(Context context, String appId) {
        mAppId = appId;
    }

    public void setDebugModel(boolean enable) {
    }

    public void setPrivacyAuthorization(boolean agree) {
        mPrivacyAuthorization = agree;
    }

    public void setGdprStatusCheckListener(GDPRStatusCheckListener listener) {
    }

    public void start(Context context) {
        mIsStarted = true;
    }

    /**
     * What ad requests send: app id, consent and start state.
     */
    public String requestParams() {
        return "app=" + mAppId + " privacy=" + mPrivacyAuthorization + " started=" + mIsStarted;
    }
}
