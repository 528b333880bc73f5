package com.talralin.ads.nativeads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.talralin.ads.nativeads.position.NativeAdPosition;
import com.talralin.ads.nativeads.renderer.AdxAdRenderer;

/**
 * Wraps a RecyclerView adapter and shows native ads of an ad unit at the client positions; the
 * original items move down around them.
 */
public class AdxRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int VIEW_TYPE_AD = Integer.MIN_VALUE;

    private final RecyclerView.Adapter mOriginalAdapter;
    private final NativeAdAdapterClient mNativeAdAdapterClient;

    public AdxRecyclerAdapter(Activity activity, RecyclerView.Adapter originalAdapter, NativeAdPosition.ClientPosition clientPosition) {
        mOriginalAdapter = originalAdapter;
        mNativeAdAdapterClient = new NativeAdAdapterClient(activity, VIEW_TYPE_AD, 0, originalAdapter, clientPosition, this::notifyDataSetChanged);
        originalAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
                mNativeAdAdapterClient.loadNextAd();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                onChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                onChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                onChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                onChanged();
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
    public int getItemCount() {
        return mNativeAdAdapterClient.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return mNativeAdAdapterClient.getAd(position) != null
                ? mNativeAdAdapterClient.getViewType()
                : mOriginalAdapter.getItemViewType(mNativeAdAdapterClient.getOriginalPosition(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_AD) {
            FrameLayout adContainer = new FrameLayout(parent.getContext());
            adContainer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(adContainer) {
            };
        }
        return mOriginalAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NativeAd nativeAd = mNativeAdAdapterClient.getAd(position);
        if (nativeAd == null) {
            mOriginalAdapter.onBindViewHolder(holder, mNativeAdAdapterClient.getOriginalPosition(position));
            return;
        }
        FrameLayout adContainer = (FrameLayout) holder.itemView;
        View shownView = adContainer.getChildCount() > 0 ? adContainer.getChildAt(0) : null;
        View adView = mNativeAdAdapterClient.getAdView(shownView, adContainer, nativeAd);
        if (adView != shownView) {
            adContainer.removeAllViews();
            adContainer.addView(adView);
        }
    }
}
