package com.talralin.ads.nativeads;

import android.app.Activity;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import com.talralin.ads.nativeads.position.NativeAdPosition;
import com.talralin.ads.nativeads.renderer.AdxAdRenderer;

/**
 * Wraps a ListView adapter and shows native ads of an ad unit at the client positions, with a view
 * type of their own after the original's.
 */
public class AdxAdAdapter extends BaseAdapter {
    private final Adapter mOriginalAdapter;
    private final NativeAdAdapterClient mNativeAdAdapterClient;

    public AdxAdAdapter(Activity activity, Adapter originalAdapter, NativeAdPosition.ClientPosition clientPosition) {
        mOriginalAdapter = originalAdapter;
        mNativeAdAdapterClient = new NativeAdAdapterClient(activity, originalAdapter.getViewTypeCount(),
                originalAdapter.getViewTypeCount() + 1, originalAdapter, clientPosition, this::notifyDataSetChanged);
        originalAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
                mNativeAdAdapterClient.loadNextAd();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    public void registerAdRenderer(AdxAdRenderer adRenderer) {
        mNativeAdAdapterClient.registerAdRenderer(adRenderer);
    }

    public void loadAds(String adUnitId) {
        mNativeAdAdapterClient.loadAds(adUnitId);
    }

    public void destroy() {
        mNativeAdAdapterClient.destroy();
    }

    @Override
    public int getCount() {
        return mNativeAdAdapterClient.getItemCount();
    }

    @Override
    public Object getItem(int position) {
        NativeAd nativeAd = mNativeAdAdapterClient.getAd(position);
        return nativeAd != null ? nativeAd : mOriginalAdapter.getItem(mNativeAdAdapterClient.getOriginalPosition(position));
    }

    @Override
    public long getItemId(int position) {
        return mNativeAdAdapterClient.getAd(position) != null ? -1 : mOriginalAdapter.getItemId(mNativeAdAdapterClient.getOriginalPosition(position));
    }

    @Override
    public int getViewTypeCount() {
        return mNativeAdAdapterClient.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return mNativeAdAdapterClient.getAd(position) != null
                ? mNativeAdAdapterClient.getViewType()
                : mOriginalAdapter.getItemViewType(mNativeAdAdapterClient.getOriginalPosition(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NativeAd nativeAd = mNativeAdAdapterClient.getAd(position);
        return nativeAd != null
                ? mNativeAdAdapterClient.getAdView(convertView, parent, nativeAd)
                : mOriginalAdapter.getView(mNativeAdAdapterClient.getOriginalPosition(position), convertView, parent);
    }
}
