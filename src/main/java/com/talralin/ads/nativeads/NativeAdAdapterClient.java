package com.talralin.ads.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.talralin.ads.nativeads.position.NativeAdPosition;
import com.talralin.ads.nativeads.renderer.AdRendererRegistry;
import com.talralin.ads.nativeads.renderer.AdxAdRenderer;

import java.util.TreeMap;
import java.util.WeakHashMap;

/**
 * Gives a NativeAd's view, reusing a convertView that showed an ad of the same kind of renderer;
 * its ad view type is viewType of viewTypeCount types. For the list adapters it also places ads at
 * the client positions: it loads one ad at a time, for the next position the list reaches.
 */
public class NativeAdAdapterClient {
    private static final WeakHashMap<View, NativeAd> sBoundAds = new WeakHashMap<>();

    private final Context mContext;
    private final int mViewType;
    private final int mViewTypeCount;

    private final AdRendererRegistry mAdRendererRegistry = new AdRendererRegistry();
    private final TreeMap<Integer, NativeAd> mAds = new TreeMap<>();
    private Object mOriginalAdapter;
    private NativeAdPosition.ClientPosition mClientPosition;
    private Runnable mOnAdsChanged;
    private AdxNativeAd mAdxNativeAd;
    private boolean mIsLoading;

    public NativeAdAdapterClient(Context context, int viewType, int viewTypeCount) {
        mContext = context;
        mViewType = viewType;
        mViewTypeCount = viewTypeCount;
    }

    NativeAdAdapterClient(Context context, int viewType, int viewTypeCount, Object originalAdapter,
                          NativeAdPosition.ClientPosition clientPosition, Runnable onAdsChanged) {
        this(context, viewType, viewTypeCount);
        mOriginalAdapter = originalAdapter;
        mClientPosition = clientPosition;
        mOnAdsChanged = onAdsChanged;
    }

    public int getViewType() {
        return mViewType;
    }

    public int getViewTypeCount() {
        return mViewTypeCount;
    }

    public View getAdView(View convertView, ViewGroup parent, NativeAd nativeAd) {
        NativeAd boundAd = convertView == null ? null : sBoundAds.get(convertView);
        if (boundAd != null) {
            boundAd.clear(convertView);
        }
        View view = convertView;
        if (boundAd == null || boundAd.getAdRenderer().getClass() != nativeAd.getAdRenderer().getClass()) {
            view = nativeAd.createAdView(mContext, parent);
        }
        nativeAd.renderAdView(view);
        nativeAd.prepare(view);
        sBoundAds.put(view, nativeAd);
        return view;
    }

    void registerAdRenderer(AdxAdRenderer adRenderer) {
        mAdRendererRegistry.registerAdRenderer(adRenderer);
    }

    void loadAds(String adUnitId) {
        destroy();
        mAdxNativeAd = new AdxNativeAd(mContext, adUnitId, mAdRendererRegistry, new AdxNativeAd.NativeNetworkListener() {
            @Override
            public void onNativeLoad(NativeAd nativeAd) {
                mIsLoading = false;
                int position = getNextAdPosition();
                if (position < 0) {
                    nativeAd.destroy();
                    return;
                }
                mAds.put(position, nativeAd);
                mOnAdsChanged.run();
                loadNextAd();
            }

            @Override
            public void onNativeFail() {
                mIsLoading = false;
            }
        });
        loadNextAd();
    }

    /**
     * Loads an ad if the list reaches the next ad position; called again when the list grows.
     */
    void loadNextAd() {
        if (mAdxNativeAd != null && !mIsLoading && getNextAdPosition() >= 0) {
            mIsLoading = true;
            mAdxNativeAd.loadAd();
        }
    }

    /**
     * The next ad position that has an item after it, or -1.
     */
    private int getNextAdPosition() {
        int position = mClientPosition.getNextPosition(mAds.isEmpty() ? -1 : mAds.lastKey());
        return position >= 0 && position < getOriginalCount() + mAds.size() ? position : -1;
    }

    private int getOriginalCount() {
        return mOriginalAdapter instanceof RecyclerView.Adapter
                ? ((RecyclerView.Adapter) mOriginalAdapter).getItemCount()
                : ((Adapter) mOriginalAdapter).getCount();
    }

    /**
     * The count of the list with its ads; an ad counts only while an item follows it.
     */
    int getItemCount() {
        int count = getOriginalCount();
        for (int position : mAds.keySet()) {
            if (position >= count) {
                break;
            }
            count++;
        }
        return count;
    }

    NativeAd getAd(int position) {
        return position < getItemCount() ? mAds.get(position) : null;
    }

    int getOriginalPosition(int position) {
        return position - mAds.headMap(position).size();
    }

    void destroy() {
        if (mAdxNativeAd != null) {
            mAdxNativeAd.destroy();
            mAdxNativeAd = null;
        }
        for (NativeAd nativeAd : mAds.values()) {
            nativeAd.destroy();
        }
        mAds.clear();
        mIsLoading = false;
    }
}
