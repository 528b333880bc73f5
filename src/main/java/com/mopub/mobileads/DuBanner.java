/*
 * Loads a full-width banner 50 dp high through DuAdNetwork's BannerAdView and reports the result
 * to the MoPub banner listener. loadBanner checks the stored GDPR consent result first and then
 * requires both server extras. It initialises the SDK with the json extra and builds the view with
 * the parsed ad unit id. The SDK's load and error callbacks are reposted through a Handler made
 * with the adapter, so the MoPub listener runs on that Handler's thread. onInvalidate releases the
 * view.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.talralin.gdpr.ADXGDPR;
import com.duapps.ad.banner.BannerAdView;
import com.duapps.ad.banner.BannerCloseStyle;
import com.duapps.ad.banner.BannerListener;
import com.duapps.ad.base.DuAdNetwork;
import com.mopub.common.util.Dips;

import java.util.Map;

public class DuBanner extends CustomEventBanner {

    private static final String ADUNIT_ID = "adunit_id";
    private static final String JSON = "json";

    private BannerAdView mBannerAdView;
    private Handler mHandler = new Handler();

    @Override
    protected void loadBanner(Context context, final CustomEventBannerListener customEventBannerListener, Map<String, Object> localExtras, Map<String, String> serverExtras) {

        // The consent result is an int compared with the ordinal of the denied state. When consent
        // is denied, no SDK call is made and the request fails as NO_FILL.
        if (ADXGDPR.getResultGDPR(context.getApplicationContext()) == ADXGDPR.ADXConsentState.ADXConsentStateDenied.ordinal()) {
            customEventBannerListener.onBannerFailed(MoPubErrorCode.NO_FILL);
            return;
        }

        if (extrasAreValid(serverExtras)) {

            String adunit_id = serverExtras.get(ADUNIT_ID);
            String json = serverExtras.get(JSON);
            // Init runs on every load, not once per process, with the json extra as its config
            // string.
            DuAdNetwork.init(context.getApplicationContext(), json);
            // extrasAreValid only checks that the key is present, so parseInt throws
            // NumberFormatException for a non-numeric adunit_id.
            mBannerAdView = new BannerAdView(context, Integer.parseInt(adunit_id), 5, new BannerListener() {
                @Override
                public void onAdLoaded() {
                    // Reposted so the MoPub listener is called on the Handler's thread, whatever
                    // thread the SDK calls back on.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            customEventBannerListener.onBannerLoaded(mBannerAdView);
                        }
                    });
                }

                @Override
                public void onError(String msg) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The SDK's error message is dropped, and every error maps to
                            // SERVER_ERROR.
                            customEventBannerListener.onBannerFailed(MoPubErrorCode.SERVER_ERROR);
                        }
                    });
                }
            });
            // Width fills the parent, and height is 50 dp converted to pixels, for example 100 px
            // at a density of 2.0.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Dips.dipsToIntPixels(50, context));
            mBannerAdView.setLayoutParams(layoutParams);
            mBannerAdView.setCloseStyle(BannerCloseStyle.STYLE_TOP);
            mBannerAdView.load();

        } else {
            customEventBannerListener.onBannerFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
        }
    }

    @Override
    protected void onInvalidate() {
        if (mBannerAdView != null) {
            mBannerAdView.onDestory();
        }
    }

    /**
     * Checks only that both keys exist; the values may still be empty or non-numeric.
     */
    private boolean extrasAreValid(Map<String, String> serverExtras) {
        return (serverExtras != null
                && serverExtras.containsKey(ADUNIT_ID)
                && serverExtras.containsKey(JSON));
    }
}
