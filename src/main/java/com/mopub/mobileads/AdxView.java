/*
 * Extends MoPub's banner view so that both loadAd variants request a Criteo bid first, attach it
 * to the view when one is returned, and then call MoPub's own load. After each load succeeds or
 * fails, another bid is requested and attached, so the view already holds one for its next
 * request. setCriteoParams must run before any load, since every bid request uses the unit it
 * creates.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.util.AttributeSet;

import com.criteo.publisher.Bid;
import com.criteo.publisher.BidResponseListener;
import com.criteo.publisher.Criteo;
import com.criteo.publisher.model.AdSize;
import com.criteo.publisher.model.BannerAdUnit;

public class AdxView extends MoPubView {
    private BannerAdUnit mBannerAdUnit;
    public AdxView(Context context) {
        super(context);
    }

    public AdxView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCriteoParams(String adUnitId, int width, int height) {
        mBannerAdUnit = new BannerAdUnit(adUnitId, new AdSize(width, height));
    }

    @Override
    public void loadAd() {
        // The MoPub load starts only from the bid callback; a null bid still loads, without Criteo
        // data.
        Criteo.getInstance().loadBid(mBannerAdUnit, new BidResponseListener() {
            @Override
            public void onResponse(Bid bid) {
                if(bid != null) {
                    Criteo.getInstance().enrichAdObjectWithBid(AdxView.this, bid);
                }
                AdxView.super.loadAd();
            }
        });
    }

    @Override
    public void loadAd(MoPubAdSize adSize) {
        // The requested size is captured by the callback and passed through unchanged to MoPub's
        // load.
        Criteo.getInstance().loadBid(mBannerAdUnit, new BidResponseListener() {
            @Override
            public void onResponse(Bid bid) {
                if(bid != null) {
                    Criteo.getInstance().enrichAdObjectWithBid(AdxView.this, bid);
                }
                AdxView.super.loadAd(adSize);
            }
        });
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        // Runs after MoPub's own handling; the bid is fetched in advance, and nothing is loaded
        // here.
        Criteo.getInstance().loadBid(mBannerAdUnit, new BidResponseListener() {
            @Override
            public void onResponse(Bid bid) {
                if(bid != null) {
                    Criteo.getInstance().enrichAdObjectWithBid(AdxView.this, bid);
                }
            }
        });
    }

    @Override
    public void onAdLoadFailed(MoPubErrorCode errorCode) {
        // Failure gets the same advance fetch, so the next attempt is not left without a bid.
        super.onAdLoadFailed(errorCode);
        Criteo.getInstance().loadBid(mBannerAdUnit, new BidResponseListener() {
            @Override
            public void onResponse(Bid bid) {
                if(bid != null) {
                    Criteo.getInstance().enrichAdObjectWithBid(AdxView.this, bid);
                }
            }
        });
    }
}
