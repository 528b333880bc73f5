/* Stand-in for the AppLovin MAX SDK (not run here): only the members the app calls. */
package com.applovin.mediation;

public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
