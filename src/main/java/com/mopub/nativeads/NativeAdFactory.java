/*
 * Keeps at most one ready native ad per ad unit id in static state, requests ads through
 * MoPubNative, and hands them out either as rendered views or through registered listeners. init
 * must run before the other calls because preloadAd passes the stored context to MoPubNative, and
 * clear sets every map and the handler to null, so init has to run again before further use.
 * loadAd records that a caller is waiting and hands the network request to preloadAd; the request
 * callbacks cache the ad and notify listeners only when a load is pending. getNativeAdView
 * consumes the cached ad and at once starts a preload to refill the slot.
 */
package com.mopub.nativeads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

import com.talralin.base.TtlHashMap;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class NativeAdFactory {
    /**
     * Created without a looper argument, so it posts to the looper of the thread that first loads
     * this class.
     */
    private static Handler mHandler = new Handler();
    private static Context mContext;
    private static boolean mInitialized = false;
    /**
     * Ready ads keyed by ad unit id, in a TtlHashMap built with a 60-minute setting; an entry
     * leaves the map when getNativeAdView consumes it.
     */
    private static TtlHashMap<String, NativeAd> mNativeAdMap = new TtlHashMap<String, NativeAd>(TimeUnit.MINUTES, 60L);
    private static HashMap<String, ViewBinder> mViewBinderMap = new HashMap<String, ViewBinder>();
    /**
     * True while a loadAd caller waits for a listener callback; a missing key reads as false.
     */
    private static HashMap<String, Boolean> mLoadingMap = new HashMap<String, Boolean>();
    /**
     * True while a MoPubNative request for the unit is in flight; this flag is what keeps requests
     * to one at a time per unit.
     */
    private static HashMap<String, Boolean> mPreloadingMap = new HashMap<String, Boolean>();
    private static Set<NativeAdListener> mSetListener = new HashSet<NativeAdListener>();

    /**
     * Each structure is rebuilt only if clear nulled it, so calling init twice keeps cached ads
     * and listeners and only replaces the context.
     */
    public static void init(Context context) {
        mContext = context;
        mInitialized = true;

        if (mHandler == null) {
            mHandler = new Handler();
        }

        if (mNativeAdMap == null) {
            mNativeAdMap = new TtlHashMap<String, NativeAd>(TimeUnit.MINUTES, 60L);
        }

        if (mViewBinderMap == null) {
            mViewBinderMap = new HashMap<String, ViewBinder>();
        }

        if (mLoadingMap == null) {
            mLoadingMap = new HashMap<String, Boolean>();
        }

        if (mPreloadingMap == null) {
            mPreloadingMap = new HashMap<String, Boolean>();
        }

        if (mSetListener == null) {
            mSetListener = new HashSet<NativeAdListener>();
        }
    }

    /**
     * Each cached ad is destroyed before the map is dropped; request callbacks that arrive
     * afterwards see isInitialized false and return without touching the nulled maps.
     */
    public static void clear() {
        mInitialized = false;

        if (mHandler != null) {
            mHandler = null;
        }

        if (mContext != null) {
            mContext = null;
        }

        if (mNativeAdMap != null) {
            for (NativeAd nativeAd : mNativeAdMap.values()) {
                nativeAd.destroy();
            }
            mNativeAdMap.clear();
            mNativeAdMap = null;
        }

        if (mViewBinderMap != null) {
            mViewBinderMap.clear();
            mViewBinderMap = null;
        }

        if (mLoadingMap != null) {
            mLoadingMap.clear();
            mLoadingMap = null;
        }

        if (mPreloadingMap != null) {
            mPreloadingMap.clear();
            mPreloadingMap = null;
        }

        if (mSetListener != null) {
            mSetListener.clear();
            mSetListener = null;
        }
    }

    public static boolean isInitialized() {
        return mInitialized;
    }

    /**
     * Adds at once, while removal is deferred through the handler, so a listener that removes
     * itself during dispatch on the handler's thread does not change the set mid-iteration.
     */
    public static void addListener(NativeAdListener listener) {
        mSetListener.add(listener);
    }

    public static void removeListener(final NativeAdListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // clear may have run between posting and running this task, leaving the set null.
                if (mSetListener != null) {
                    mSetListener.remove(listener);
                }
            }
        });
    }

    /**
     * Both renderers get the binder stored for this unit, so setViewBinder must be called first.
     */
    public static MoPubRecyclerAdapter getMoPubRecyclerAdapter(Activity activity, RecyclerView.Adapter adapter, String adUnitId, MoPubNativeAdPositioning.MoPubClientPositioning positioning) {
        MoPubRecyclerAdapter moPubAdAdapter = new MoPubRecyclerAdapter(activity, adapter, positioning);
        moPubAdAdapter.registerAdRenderer(new MoPubStaticNativeAdRenderer(getViewBinder(adUnitId)));
        moPubAdAdapter.registerAdRenderer(new GooglePlayServicesAdRenderer(getViewBinder(adUnitId)));
        return moPubAdAdapter;
    }

    /**
     * Same as above, but positions come from MoPubServerPositioning instead of client positioning.
     */
    public static MoPubRecyclerAdapter getMoPubRecyclerAdapter(Activity activity, RecyclerView.Adapter adapter, String adUnitId) {
        MoPubRecyclerAdapter moPubAdAdapter = new MoPubRecyclerAdapter(activity, adapter, new MoPubNativeAdPositioning.MoPubServerPositioning());
        moPubAdAdapter.registerAdRenderer(new MoPubStaticNativeAdRenderer(getViewBinder(adUnitId)));
        moPubAdAdapter.registerAdRenderer(new GooglePlayServicesAdRenderer(getViewBinder(adUnitId)));
        return moPubAdAdapter;
    }

    /**
     * Counterpart for the android.widget.Adapter list adapter, with client-supplied positioning.
     */
    public static MoPubAdAdapter getMoPubAdAdapter(Activity activity, Adapter adapter, String adUnitId, MoPubNativeAdPositioning.MoPubClientPositioning positioning) {
        MoPubAdAdapter moPubAdAdapter = new MoPubAdAdapter(activity, adapter, positioning);
        moPubAdAdapter.registerAdRenderer(new MoPubStaticNativeAdRenderer(getViewBinder(adUnitId)));
        moPubAdAdapter.registerAdRenderer(new GooglePlayServicesAdRenderer(getViewBinder(adUnitId)));
        return moPubAdAdapter;
    }

    /**
     * Adapter variant with server positioning.
     */
    public static MoPubAdAdapter getMoPubAdAdapter(Activity activity, Adapter adapter, String adUnitId) {
        MoPubAdAdapter moPubAdAdapter = new MoPubAdAdapter(activity, adapter, new MoPubNativeAdPositioning.MoPubServerPositioning());
        moPubAdAdapter.registerAdRenderer(new MoPubStaticNativeAdRenderer(getViewBinder(adUnitId)));
        moPubAdAdapter.registerAdRenderer(new GooglePlayServicesAdRenderer(getViewBinder(adUnitId)));
        return moPubAdAdapter;
    }

    /**
     * Returns early when an ad is already cached or a request is in flight.
     */
    public static void preloadAd(final String adUnitId) {
        if (mNativeAdMap.get(adUnitId) != null) {
            return;
        }

        if (isPreloading(adUnitId)) {
            return;
        }
        setIsPreloading(adUnitId, true);

        // Uses the context stored by init.
        MoPubNative moPubNative = new MoPubNative(mContext, adUnitId, new MoPubNative.MoPubNativeNetworkListener() {
            @Override
            public void onNativeLoad(final NativeAd nativeAd) {
                // After clear the result is dropped and never cached.
                if (!isInitialized()) {
                    return;
                }

                // If set data while loading, call success.
                setIsPreloading(adUnitId, false);
                // Cached even when nobody is waiting, so a later loadAd or getNativeAdView is
                // served from the map.
                mNativeAdMap.put(adUnitId, nativeAd);

                // Example: loadAd("u") while a preload for "u" is in flight sets loading to true,
                // then preloadAd returns early; this callback then clears the flag and fires
                // onSuccess once.
                if (isLoading(adUnitId)) {
                    setIsLoading(adUnitId, false);
                    fireOnSuccess(adUnitId, nativeAd);
                }
            }

            @Override
            public void onNativeFail(NativeErrorCode errorCode) {
                if (!isInitialized()) {
                    return;
                }

                // If try loading while failing, call failure.
                setIsPreloading(adUnitId, false);

                // A failure with no pending load is silent; the preloading flag is already false,
                // so the next loadAd or preloadAd starts a new request.
                if (isLoading(adUnitId)) {
                    setIsLoading(adUnitId, false);
                    fireOnFailure(adUnitId);
                }
            }
        });

        // The same unit binder is used for both renderers, matching the adapters above.
        moPubNative.registerAdRenderer(new MoPubStaticNativeAdRenderer(getViewBinder(adUnitId)));
        moPubNative.registerAdRenderer(new GooglePlayServicesAdRenderer(getViewBinder(adUnitId)));

        moPubNative.makeRequest(new RequestParameters.Builder().build());
    }

    /**
     * A cache hit notifies listeners synchronously, before loadAd returns, and leaves the ad in
     * the map.
     */
    public static void loadAd(final String adUnitId) {
        // If data is exists, call success immediately.
        if (mNativeAdMap.get(adUnitId) != null) {
            fireOnSuccess(adUnitId, mNativeAdMap.get(adUnitId));
            return;
        }

        // Example: two loadAd calls before a response; the second returns here, so listeners get
        // one onSuccess.
        if (isLoading(adUnitId)) {
            return;
        }

        // The flag must be set before preloadAd so that its callbacks know to notify listeners.
        setIsLoading(adUnitId, true);
        preloadAd(adUnitId);
    }

    public static NativeAd getNativeAd(String adUnitId) {
        return mNativeAdMap.get(adUnitId);
    }

    public static ViewBinder setViewBinder(String adUnitId, ViewBinder viewBinder) {
        return mViewBinderMap.put(adUnitId, viewBinder);
    }

    public static ViewBinder getViewBinder(String adUnitId) {
        return mViewBinderMap.get(adUnitId);
    }

    /**
     * Returns null when no ad is cached, no binder is set, or rendering throws; in each of these
     * cases the cached ad stays in the map.
     */
    public static View getNativeAdView(Context context, String adUnitId, View convertView, ViewGroup parentViewGroup, final NativeAd.MoPubNativeEventListener listener) {
        if (getNativeAd(adUnitId) == null) {
            return null;
        }

        if (getViewBinder(adUnitId) == null) {
            return null;
        }

        final NativeAd nativeAd = getNativeAd(adUnitId);
        ViewBinder viewBinder =  getViewBinder(adUnitId);
        View nativeView = null;
        try {
            nativeView = new AdapterHelper(context, 0, 2).getAdView(convertView, parentViewGroup, nativeAd, viewBinder);
        }
        catch (Exception e) {
            return null;
        }

        // Replaces any earlier listener on the ad; the wrapper lets a null listener be passed
        // without the callbacks failing.
        nativeAd.setMoPubNativeEventListener(new NativeAd.MoPubNativeEventListener() {
            @Override
            public void onImpression(View view) {
                if (listener != null) {
                    listener.onImpression(view);
                }
            }

            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick(view);
                }
            }
        });

        // Remove the nativead and preload.
        mNativeAdMap.remove(adUnitId);
        // The removal above makes preloadAd's cache check pass, so a new request starts unless one
        // is already in flight.
        preloadAd(adUnitId);
        return nativeView;
    }

    public static View getNativeAdView(Context context, String adUnitId, ViewGroup parentViewGroup, final NativeAd.MoPubNativeEventListener listener) {
        // Passes a null convertView, so no existing view is offered for reuse.
        return getNativeAdView(context, adUnitId, null, parentViewGroup, listener);
    }

    /**
     * An exception from one listener stops delivery to the rest; it is printed, not propagated.
     */
    private static void fireOnSuccess(String adUnitId, NativeAd nativeAd) {
        try {
            for (NativeAdListener listener : mSetListener) {
                listener.onSuccess(adUnitId, nativeAd);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void fireOnFailure(String adUnitId) {
        try {
            for (NativeAdListener listener : mSetListener) {
                listener.onFailure(adUnitId);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks for null before unboxing, so an unknown unit reads as not loading.
     */
    private static boolean isLoading(String adUnitId) {
        if (mLoadingMap.get(adUnitId) != null) {
            return mLoadingMap.get(adUnitId);
        }
        return false;
    }

    private static void setIsLoading(String adUnitId, boolean isLoading) {
        mLoadingMap.put(adUnitId, isLoading);
    }

    /**
     * Same null-safe read as isLoading, over the preloading flags.
     */
    private static boolean isPreloading(String adUnitId) {
        if (mPreloadingMap.get(adUnitId) != null) {
            return mPreloadingMap.get(adUnitId);
        }
        return false;
    }

    private static void setIsPreloading(String adUnitId, boolean isLoading) {
        mPreloadingMap.put(adUnitId, isLoading);
    }

    /**
     * Receives results only for loads started by loadAd; a preload with no pending load notifies
     * no one.
     */
    public interface NativeAdListener {
        void onSuccess(String adUnitId, NativeAd nativeAd);
        void onFailure(String adUnitId);
    }
}
