/* Stand-in for the AppLovin MAX SDK (not run here): only the members the app calls. */
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import server.adnetworks.AdInventory;

/**
 * The app's native ad layout, filled by the loader with a loaded ad; a click on its assets opens
 * the ad.
 */
public class MaxNativeAdView extends FrameLayout {
    private final MaxNativeAdViewBinder mBinder;

    public MaxNativeAdView(MaxNativeAdViewBinder binder, Context context) {
        super(context);
        mBinder = binder;
        LayoutInflater.from(context).inflate(binder.layoutId, this, true);
    }

    public ViewGroup getOptionsContentViewGroup() {
        return findViewById(mBinder.optionsContentViewGroupId);
    }

    void render(AdInventory.Creative creative, View.OnClickListener onClick) {
        TextView title = findViewById(mBinder.titleTextViewId);
        TextView body = findViewById(mBinder.bodyTextViewId);
        TextView callToAction = findViewById(mBinder.callToActionButtonId);
        ViewGroup media = findViewById(mBinder.mediaContentViewGroupId);
        ImageView icon = findViewById(mBinder.iconImageViewId);
        for (View view : new View[]{title, body, callToAction, media, icon}) {
            if (view != null) {
                view.setOnClickListener(onClick);
            }
        }
        if (title != null) {
            title.setText(creative.title);
        }
        if (body != null) {
            body.setText(creative.text);
        }
        if (callToAction != null) {
            callToAction.setText(creative.callToAction);
        }
        if (media != null) {
            ImageView image = new ImageView(getContext());
            media.removeAllViews();
            media.addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            AdInventory.showImage(image, creative.imageUrl);
        }
        AdInventory.showImage(icon, creative.imageUrl);
    }
}
