/*
 * Extends MoPub's interstitial so that each load first requests a Criteo bid, attaches it to this
 * object when one arrives, and only then runs MoPub's normal load. setCriteoParams must be called
 * before load, because the ad unit is created only there.
 */
package com.mopub.mobileads;

import android.app.Activity;

import com.criteo.publisher.Bid;
import com.criteo.publisher.BidResponseListener;
import com.criteo.publisher.Criteo;
import com.criteo.publisher.model.InterstitialAdUnit;

public class AdxInterstitial extends MoPubInterstitial {
    private InterstitialAdUnit mInterstitialAdUnit;
    public AdxInterstitial(Activity activity, String s) {
        super(activity, s);
    }

    public void setCriteoParams(String adUnitId) {
        mInterstitialAdUnit = new InterstitialAdUnit(adUnitId);
    }

    @Override
    public void load() {

        // MoPub's load runs inside the bid callback, so it waits for Criteo's response; a null bid
        // still goes on to an unenriched load.
        Criteo.getInstance().loadBid(mInterstitialAdUnit, new BidResponseListener() {
            @Override
            public void onResponse(Bid bid) {
                if(bid != null) {
                    Criteo.getInstance().enrichAdObjectWithBid(AdxInterstitial.this, bid);
                }
                AdxInterstitial.super.load();
            }
        });
    }
}
