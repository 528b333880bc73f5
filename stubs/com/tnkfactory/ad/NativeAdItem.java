/* Stand-in for the Tnk publisher SDK (not served here): only the members the app calls. */
package com.tnkfactory.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;

import server.adnetworks.AdInventory;

/**
 * A native ad of a placement: load() fetches the creative the network serves for it, attach()
 * puts it into the app's views, reports it shown and opens it on a click. The older API's
 * prepareAd() fetches it once with its cover image, attachLayout() makes the layout open it.
 */
public class NativeAdItem extends AdItem {
    private final Context mContext;
    private final String mPlacementId;
    private final int mStyle;
    private AdListener mListener = new AdListener() {
    };
    private NativeAdListener mNativeAdListener;
    private boolean mIsPrepared;
    private Bitmap mCoverImage;
    private ViewGroup mLayout;
    private AdInventory.Creative mCreative;
    private boolean mIsShown;

    public NativeAdItem(Context context, String placementId) {
        this(context, placementId, 0, null);
    }

    /**
     * An ad of the app's default placement, of an ad style.
     */
    public NativeAdItem(Context context, int style, NativeAdListener listener) {
        this(context, "default", style, listener);
    }

    NativeAdItem(Context context, String placementId, int style, NativeAdListener listener) {
        mContext = context;
        mPlacementId = placementId;
        mStyle = style;
        mNativeAdListener = listener;
    }

    public void setListener(AdListener listener) {
        mListener = listener;
    }

    @Override
    public boolean isLoaded() {
        return mCreative != null;
    }

    public void load() {
        AdInventory.Creative creative = AdInventory.request("tnk", mPlacementId, "pub_id=" + AdConfiguration.sPublisherId);
        AdInventory.post(() -> {
            mCreative = creative;
            if (creative == null) {
                mListener.onError(this, new AdError("No ad for " + mPlacementId));
            } else {
                mListener.onLoad(this);
            }
        });
    }

    public void attach(ViewGroup container, NativeViewBinder binder) {
        TextView title = container.findViewById(binder.titleId);
        TextView text = container.findViewById(binder.textId);
        TextView callToAction = container.findViewById(binder.callToActionId);
        ViewGroup main = container.findViewById(binder.mainContainerId);
        if (title != null) {
            title.setText(mCreative.title);
        }
        if (text != null) {
            text.setText(mCreative.text);
        }
        if (callToAction != null) {
            callToAction.setText(mCreative.callToAction);
        }
        if (main != null) {
            ImageView image = new ImageView(mContext);
            main.removeAllViews();
            main.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            AdInventory.showImage(image, mCreative.imageUrl);
        }
        AdInventory.showImage((ImageView) container.findViewById(binder.iconId), mCreative.imageUrl);
        for (int id : binder.clickViewIds) {
            View view = container.findViewById(id);
            if (view != null) {
                view.setOnClickListener(v -> {
                    mCreative.open(mContext);
                    mListener.onClick(this);
                });
            }
        }
        if (!mIsShown) {
            mIsShown = true;
            AdInventory.post(() -> mListener.onShow(this));
        }
    }

    public void prepareAd() {
        if (mIsPrepared) {
            return;
        }
        mIsPrepared = true;
        new Thread(() -> {
            AdInventory.Creative creative = AdInventory.request("tnk", mPlacementId, "style=" + mStyle);
            Bitmap cover = null;
            try {
                byte[] image = creative == null ? null : AdInventory.download(creative.imageUrl);
                cover = image == null ? null : BitmapFactory.decodeByteArray(image, 0, image.length);
            } catch (IOException e) {
                // shown without its cover image
            }
            Bitmap coverImage = cover;
            AdInventory.post(() -> {
                mCreative = creative;
                mCoverImage = coverImage;
                if (creative == null) {
                    mNativeAdListener.onFailure(TnkSession.NO_AD);
                } else {
                    mNativeAdListener.onLoad(this);
                }
            });
        }).start();
    }

    public Bitmap getCoverImage() {
        return mCoverImage;
    }

    public String getCoverImageUrl() {
        return mCreative.imageUrl;
    }

    public String getIconUrl() {
        return mCreative.imageUrl;
    }

    public String getTitle() {
        return mCreative.title;
    }

    public String getDescription() {
        return mCreative.text;
    }

    public String getActionText() {
        return mCreative.callToAction;
    }

    public void attachLayout(ViewGroup layout) {
        mLayout = layout;
        layout.setOnClickListener(v -> {
            mCreative.open(mContext);
            mNativeAdListener.onClick();
        });
        if (!mIsShown) {
            mIsShown = true;
            AdInventory.post(() -> mNativeAdListener.onShow());
        }
    }

    public void detachLayout() {
        if (mLayout != null) {
            mLayout.setOnClickListener(null);
            mLayout = null;
        }
    }
}
