/*
 * Loads one Cauly banner for Google mobile ads mediation. requestBannerAd parses the JSON server
 * parameter, builds the ad info from its app code, and gives a CaulyCustomAd a
 * CaulyBannerEventForwarder that turns the SDK's callbacks into calls on the mediation banner
 * listener. The banner view itself is built later, by that forwarder, once the SDK reports a load.
 */
package com.google.ads.mediation.cauly;

import android.content.Context;
import android.os.Bundle;

import com.talralin.util.ADXLogUtil;
import com.fsn.cauly.CaulyAdInfo;
import com.fsn.cauly.CaulyCustomAd;
import com.fsn.cauly.CaulyNativeAdInfoBuilder;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;

import org.json.JSONObject;

public class CaulyBanner implements CustomEventBanner {
    private static final String APP_CODE = "app_code";
    private static final String TEST_MODE = "test_mode";

    private CaulyCustomAd mCaulyCustomAd;
    /**
     * Read from the optional test_mode key and false when absent; it is passed to the forwarder,
     * where it lets non-chargeable ads through.
     */
    private Boolean mTestMode;

    @Override
    public void requestBannerAd(Context context, CustomEventBannerListener listener, String serverParameter,
                                AdSize adSize, MediationAdRequest mediationAdRequest, Bundle bundle) {
        ADXLogUtil.logEvent("Cauly", "Banner", "Load");
        String appCode;

        // A parameter that is not valid JSON, or that lacks app_code, reports an invalid request
        // and returns before any SDK object is created; a missing test_mode is not an error.
        try {
            JSONObject jsonObject = new JSONObject(serverParameter);
            appCode = jsonObject.getString(APP_CODE);
            mTestMode = jsonObject.optBoolean(TEST_MODE, false);
        } catch (Exception e) {
            listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            return;
        }

        /**
         * Preparing an AdInfo with default settings.
         */
        CaulyNativeAdInfoBuilder builder = new CaulyNativeAdInfoBuilder(appCode);

        /**
         * Generating the AdInfo.
         */
        CaulyAdInfo info = builder.build();

        /**
         * Preparing a CaulyCustomAd.
         */
        mCaulyCustomAd = new CaulyCustomAd(context);

        /**
         * Adding the listener.
         */
        mCaulyCustomAd.setCustomAdListener(new CaulyBannerEventForwarder(listener, mCaulyCustomAd, appCode, mTestMode));

        /**
         * Adding the ad information.
         */
        mCaulyCustomAd.setAdInfo(info);

        /**
         * Sending the ad request.
         */
        mCaulyCustomAd.requestAdData(4, 1);
    }

    @Override
    public void onDestroy() {
        // Only drops this object's reference to the SDK ad; the forwarder built in requestBannerAd
        // keeps its own reference.
        if (mCaulyCustomAd != null) {
            mCaulyCustomAd = null;
        }

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }
}
