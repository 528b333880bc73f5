/* Stand-in for Google Mobile Ads (not served here): only the members the app calls. */
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.OnPaidEventListener;

import java.util.ArrayList;
import java.util.List;

import server.adnetworks.AdInventory;

/**
 * A loaded native ad: the creative's assets. Its NativeAdView records the impression and the
 * clicks on its asset views.
 */
public class NativeAd {
    private final Context mContext;
    private final AdInventory.Creative mCreative;
    private final AdListener mAdListener;
    private boolean mIsImpressed;
    private boolean mIsDestroyed;

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    public static class Image {
        private final Uri mUri;

        Image(String url) {
            mUri = Uri.parse(url);
        }

        public Uri getUri() {
            return mUri;
        }

        /**
         * Null: the image is not fetched ahead; load it from getUri().
         */
        public Drawable getDrawable() {
            return null;
        }
    }

    public NativeAd(Context context, AdInventory.Creative creative, AdListener adListener) {
        mContext = context;
        mCreative = creative;
        mAdListener = adListener;
    }

    public String getHeadline() {
        return mCreative.title;
    }

    public String getBody() {
        return mCreative.text;
    }

    public String getCallToAction() {
        return mCreative.callToAction;
    }

    public List<Image> getImages() {
        List<Image> images = new ArrayList<>();
        if (mCreative.imageUrl != null) {
            images.add(new Image(mCreative.imageUrl));
        }
        return images;
    }

    public Image getIcon() {
        return null;
    }

    public Double getStarRating() {
        return null;
    }

    public String getStore() {
        return null;
    }

    public String getPrice() {
        return null;
    }

    public MediaContent getMediaContent() {
        return new MediaContent(mCreative.imageUrl);
    }

    public void setOnPaidEventListener(OnPaidEventListener onPaidEventListener) {
    }

    public void cancelUnconfirmedClick() {
    }

    public void destroy() {
        mIsDestroyed = true;
    }

    void recordImpression() {
        if (!mIsImpressed && !mIsDestroyed) {
            mIsImpressed = true;
            AdInventory.post(mAdListener::onAdImpression);
        }
    }

    void click() {
        if (!mIsDestroyed) {
            mCreative.open(mContext);
            mAdListener.onAdClicked();
        }
    }
}
