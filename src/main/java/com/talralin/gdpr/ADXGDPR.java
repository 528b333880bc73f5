package com.talralin.gdpr;

import android.content.Context;

/**
 * The user's answer to the GDPR consent question, kept in the app's preferences. Adapters read it
 * through getResultGDPR and ask their networks for non-personalised ads when it is denied.
 */
public class ADXGDPR {
    private static final String PREFERENCES = "adx_gdpr";
    private static final String KEY_RESULT = "result_gdpr";

    public enum ADXConsentState {
        ADXConsentStateUnknown,
        ADXConsentStateConfirm,
        ADXConsentStateDenied
    }

    /**
     * The stored answer as an ordinal of ADXConsentState; unknown until an answer is set.
     */
    public static int getResultGDPR(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
                .getInt(KEY_RESULT, ADXConsentState.ADXConsentStateUnknown.ordinal());
    }

    public static void setResultGDPR(Context context, ADXConsentState state) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
                .edit().putInt(KEY_RESULT, state.ordinal()).apply();
    }
}
