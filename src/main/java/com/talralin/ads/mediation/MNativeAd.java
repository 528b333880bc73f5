package com.talralin.ads.mediation;

import android.content.Context;

import com.talralin.ads.common.MediationData;
import com.talralin.ads.common.MediationSettings;
import com.talralin.ads.common.NewsFeed;
import com.talralin.ads.mediation.controller.AdController;
import com.talralin.ads.mediation.nativeads.NativeAdData;
import com.talralin.ads.mediation.nativeads.NativeAdView;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * ADX's in-house native ad: its creative comes inline, as the bid response of its network entry
 * in the mediation answer.
 */
public class MNativeAd {
    private final Context mContext;
    private final String mSlotId;
    private AdListener mAdListener;

    public interface AdListener {
        void onMediationLoaded(ArrayList<MediationData> mediationList, MediationSettings mediationSettings, NewsFeed newsFeed);

        void onAdLoaded(NativeAdView adView);

        void onAdFailedToLoad(int errorCode);

        void onAdShown();

        void onAdClicked();
    }

    public MNativeAd(Context context, String slotId) {
        mContext = context;
        mSlotId = slotId;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    /**
     * Builds the ad from the bid response; one without a title or link is no fill.
     */
    public void parsingBidResponse(MediationData mediationData) {
        JSONObject bidResponse = mediationData == null ? null : mediationData.getBidResponse();
        NativeAdData nativeAdData = bidResponse == null ? null : new NativeAdData(bidResponse);
        if (mAdListener == null) {
            return;
        }
        if (nativeAdData == null || nativeAdData.getTitle() == null || nativeAdData.getLink() == null) {
            mAdListener.onAdFailedToLoad(AdController.ERROR_NO_FILL);
        } else {
            mAdListener.onAdLoaded(new NativeAdView(mContext, nativeAdData));
        }
    }
}
