/* Stand-in for the Criteo publisher SDK (not served here): only the members the app calls. */
package com.criteo.publisher;

import android.app.Application;

import com.criteo.publisher.model.AdUnit;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;

import java.util.ArrayList;
import java.util.List;

import server.adnetworks.AdInventory;

/**
 * Bids on the ad units it was initialized with: a bid is the creative the network ("criteo")
 * serves for the unit; an unregistered unit gets none. A bid reaches a MoPub request as its
 * keyword "crt_displayurl", in place of an earlier bid's.
 */
public class Criteo {
    private static Criteo sInstance;
    private final List<AdUnit> mAdUnits;

    private Criteo(List<AdUnit> adUnits) {
        mAdUnits = adUnits;
    }

    public static Criteo getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("Criteo is not initialized");
        }
        return sInstance;
    }

    public void loadBid(AdUnit adUnit, BidResponseListener listener) {
        AdInventory.Creative creative = mAdUnits.contains(adUnit) ? AdInventory.request("criteo", adUnit.getAdUnitId(), "bid") : null;
        AdInventory.post(() -> listener.onResponse(creative == null ? null : new Bid(creative.imageUrl)));
    }

    public void enrichAdObjectWithBid(Object adObject, Bid bid) {
        if (adObject instanceof MoPubView) {
            MoPubView view = (MoPubView) adObject;
            view.setKeywords(withBid(view.getKeywords(), bid));
        } else if (adObject instanceof MoPubInterstitial) {
            MoPubInterstitial interstitial = (MoPubInterstitial) adObject;
            interstitial.setKeywords(withBid(interstitial.getKeywords(), bid));
        }
    }

    private static String withBid(String keywords, Bid bid) {
        StringBuilder result = new StringBuilder("crt_displayurl:" + bid.displayUrl);
        for (String keyword : keywords == null ? new String[0] : keywords.split(",")) {
            if (!keyword.startsWith("crt_")) {
                result.append(',').append(keyword);
            }
        }
        return result.toString();
    }

    public static class Builder {
        private List<AdUnit> mAdUnits = new ArrayList<>();

        public Builder(Application application, String publisherId) {
        }

        public Builder adUnits(List<AdUnit> adUnits) {
            mAdUnits = adUnits;
            return this;
        }

        public Builder debugLogsEnabled(boolean enabled) {
            return this;
        }

        public Criteo init() {
            sInstance = new Criteo(new ArrayList<>(mAdUnits));
            return sInstance;
        }
    }
}
