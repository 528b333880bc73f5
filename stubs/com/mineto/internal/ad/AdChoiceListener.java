/* Stand-in for the Mineto ad SDK (outside vendor code; only its parts the app and the bundled SDK files call). */
package com.mineto.internal.ad;

public interface AdChoiceListener {
    int getPrivacyCode();

    int getPrivacyLevel();

    String getPrivacyUrl();

    void onAdChoiceClick();
}
