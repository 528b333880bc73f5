/* Stand-in for the Tnk publisher SDK (not served here): only the members the app calls. */
package com.tnkfactory.ad;

public abstract class AdListener {
    public void onLoad(AdItem adItem) {
    }

    public void onError(AdItem adItem, AdError adError) {
    }

    public void onShow(AdItem adItem) {
    }

    public void onClick(AdItem adItem) {
    }
}
