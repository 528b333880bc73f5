/* Stand-in for Google Mobile Ads (not served here): only the members the app calls. */
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.ads.MediaContent;

import server.adnetworks.AdInventory;

public class MediaView extends FrameLayout {
    private final ImageView mImageView;

    public MediaView(Context context) {
        super(context);
        mImageView = new ImageView(context);
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImageScaleType(ImageView.ScaleType scaleType) {
        mImageView.setScaleType(scaleType);
    }

    public void setMediaContent(MediaContent mediaContent) {
        if (mediaContent != null) {
            AdInventory.showImage(mImageView, mediaContent.getImageUrl());
        }
    }
}
