/* Stand-in for the MoPub SDK (not served in a version that has all the members called): only the members the app calls. */
package com.mopub.nativeads;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Hands a click on an ad's view to the ad, and opens its click destination.
 */
public class NativeClickHandler {
    public NativeClickHandler(Context context) {
    }

    public void setOnClickListener(View view, StaticNativeAd ad) {
        view.setOnClickListener(ad::handleClick);
    }

    public void clearOnClickListener(View view) {
        view.setOnClickListener(null);
    }

    public void openClickDestinationUrl(String url, View view) {
        view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
