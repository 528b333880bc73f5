/*
 * Public entry point built as a lazily created singleton whose methods pass app setup, debug mode,
 * privacy consent and the GDPR listener straight to MinetoCore.
 */
package com.mineto;

import android.content.Context;

import com.mineto.internal.manager.MinetoCore;

/**
 * Holds no state. Every call forwards to the MinetoCore singleton.
 */
public class MinetoSDK {

    /**
     * volatile lets the unlocked null check below see only a fully built instance, never a
     * half-published one.
     */
    private static volatile MinetoSDK instance;

    private MinetoSDK() {

    }


    public static MinetoSDK getInstance() {
        if (instance == null) {
            synchronized (MinetoSDK.class) {
                // The second check inside the lock stops two threads that both passed the first
                // check from each creating an instance.
                if (instance == null) {
                    instance = new MinetoSDK();
                }
            }
        }
        return instance;
    }

    public void init(Context context, String appId) {
        MinetoCore.getInstance().init(context, appId);
    }

    public void setAdDebugModel(boolean enable) {
        MinetoCore.getInstance().setDebugModel(enable);
    }

    public void setPrivacyAuthorization(boolean agree) {
        MinetoCore.getInstance().setPrivacyAuthorization(agree);
    }

    public void setGDPRStatusCheckListener(GDPRStatusCheckListener listener) {
        MinetoCore.getInstance().setGdprStatusCheckListener(listener);
    }

}
