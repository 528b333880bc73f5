/* Stand-in for the Mineto ad SDK (outside vendor code; only its parts the app and the bundled SDK files call). */
package com.mineto.nativead;

import android.content.Context;

import com.mineto.internal.ad.AdChoiceListener;
import com.mineto.internal.manager.MinetoCore;
import com.mineto.internal.manager.PrivacyReporter;

/**
 * A native ad's "i" mark, opening the network's privacy page.
 */
public class AdChoiceView extends com.mineto.internal.ad.AdChoiceView {
    public AdChoiceView(Context context, NativeAd nativeAd) {
        super(context);
        setAdChoiceCallBack(new AdChoiceListener() {
            @Override
            public int getPrivacyCode() {
                return 1;
            }

            @Override
            public int getPrivacyLevel() {
                return 1;
            }

            @Override
            public String getPrivacyUrl() {
                return MinetoCore.PRIVACY_URL;
            }

            @Override
            public void onAdChoiceClick() {
                PrivacyReporter.getInstance().report(nativeAd.mPlacementId);
            }
        });
    }
}
