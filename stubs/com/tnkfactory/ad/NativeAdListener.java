/* Stand-in for the Tnk publisher SDK (not served here): only the members the app calls. */
package com.tnkfactory.ad;

public interface NativeAdListener {
    void onLoad(NativeAdItem adItem);

    void onShow();

    void onFailure(int errorCode);

    void onClick();
}
