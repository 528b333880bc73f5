/* Stand-in for the Tnk publisher SDK (not served here): only the members the app calls. */
package com.tnkfactory.ad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import server.adnetworks.AdInventory;

/**
 * A native ad of a placement: load() fetches the creative the network serves for it, attach()
 * puts it into the app's views, reports it shown and opens it on a click.
 */
public class NativeAdItem extends AdItem {
    private final Context mContext;
    private final String mPlacementId;
    private AdListener mListener = new AdListener() {
    };
    private AdInventory.Creative mCreative;
    private boolean mIsShown;

    public NativeAdItem(Context context, String placementId) {
        mContext = context;
        mPlacementId = placementId;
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
}
