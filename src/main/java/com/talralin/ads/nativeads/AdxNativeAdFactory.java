/*
 * Keeps one ready native ad per ad unit in a process-wide TtlHashMap created with TimeUnit.MINUTES
 * and 60, alongside per-unit view binders, loading and preloading flags, and a set of listeners.
 * init stores the Context and recreates any collections that clear set to null. preloadAd starts
 * an AdxNativeAd request that has one renderer for each supported network, all built from that
 * unit's view binder, and caches the ad it delivers. loadAd does the same but also marks the unit
 * as awaited, so listeners hear of success or failure on the main thread. getNativeAdView renders
 * the cached ad, removes it from the cache and starts preloading the next one.
 */
package com.talralin.ads.nativeads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.talralin.ads.adapter.AdFitNativeAdRenderer;
import com.talralin.ads.adapter.AdManagerAdRenderer;
import com.talralin.ads.adapter.AdMobAdRenderer;
import com.talralin.ads.adapter.AdxMediaAdRenderer;
import com.talralin.ads.adapter.AppLovinAdRenderer;
import com.talralin.ads.adapter.CoupangAdRenderer;
import com.talralin.ads.adapter.TnkNativeAdRenderer;
import com.talralin.ads.nativeads.position.NativeAdPosition;
import com.talralin.ads.nativeads.renderer.AdxNativeAdRenderer;
import com.talralin.base.TtlHashMap;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class AdxNativeAdFactory {
    /**
     * Static, so all callers share one factory; init keeps the first Context it receives until
     * clear, and preloadAd passes it to each AdxNativeAd.
     */
    private static Context mContext;
    /**
     * Main-looper handler; listener callbacks and listener removal are posted through it so they
     * run on the UI thread.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());
    private static boolean mInitialized = false;
    private static final String TAG = AdxNativeAdFactory.class.getSimpleName();

    /**
     * Ready ads keyed by ad unit id; getNativeAdView removes the entry when it hands the ad out,
     * while getNativeAdViewReuse leaves it in place.
     */
    private static TtlHashMap<String, NativeAd> mNativeAdMap = new TtlHashMap<>(
            TimeUnit.MINUTES,
            60
    );
    private static HashMap<String, AdxViewBinder> mAdxViewBinderMap = new HashMap<>();
    /**
     * True while a loadAd caller awaits a result for that unit; the preload callbacks read it to
     * decide whether to notify listeners, then reset it.
     */
    private static HashMap<String, Boolean> mLoadingMap = new HashMap<>();
    /**
     * True while an AdxNativeAd request is in flight for that unit, so repeated preloadAd calls do
     * not start parallel requests.
     */
    private static HashMap<String, Boolean> mPreloadingMap = new HashMap<>();

    private static Set<NativeAdListener> mSetListener = new HashSet<>();

    public interface NativeAdListener {

        void onSuccess(String adUnitId, NativeAd nativeAd);

        void onFailure(String adUnitId);
    }

    /**
     * Because the null-checked collections are recreated here, calling init after clear gives back
     * a usable factory.
     */
    public static void init(Context context) {
        if (isInitialized()) {
            Log.d(TAG, "ADX NativeAdFactory: Already initialized");
            return;
        }
        mContext = context;

        mInitialized = true;
        if (mNativeAdMap == null) {
            mNativeAdMap = new TtlHashMap<>(
                    TimeUnit.MINUTES,
                    60
            );
        }
        if (mAdxViewBinderMap == null) {
            mAdxViewBinderMap = new HashMap<>();
        }

        if (mLoadingMap == null) {
            mLoadingMap = new HashMap<>();
        }
        if (mPreloadingMap == null) {
            mPreloadingMap = new HashMap<>();
        }

        if (mSetListener == null) {
            mSetListener = new HashSet<>();
        }
    }

    /**
     * Destroys every cached ad and sets all state to null; after this,
     * preloadAd/loadAd hit a null map and catch the exception, and getNativeAd returns null.
     */
    public static void clear() {
        try {
            mInitialized = false;

            if (mContext != null) {
                mContext = null;
            }

            if (mNativeAdMap != null) {
                try {
                    for (NativeAd nativeAd : mNativeAdMap.values()) {
                        nativeAd.destroy();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                mNativeAdMap.clear();
                mNativeAdMap = null;
            }

            if (mAdxViewBinderMap != null) {
                mAdxViewBinderMap.clear();
                mAdxViewBinderMap = null;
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

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isInitialized() {
        return mInitialized;
    }

    public static void addListener(NativeAdListener listener) {
        if (mSetListener != null) {
            mSetListener.add(listener);
        }
    }

    /**
     * Removal is posted instead of done at once, so it runs after any fireOnSuccess or
     * fireOnFailure already queued, and a listener that removes itself inside a callback does not
     * change the set while those runnables iterate over it.
     */
    public static void removeListener(NativeAdListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mSetListener != null) {
                    mSetListener.remove(listener);
                }
            }
        });
    }

    /**
     * Wraps a RecyclerView adapter and registers the same eight network renderers that preloadAd
     * uses, each built from the unit's current view binder.
     */
    public static AdxRecyclerAdapter getAdxRecyclerAdapter(
            Activity activity,
            RecyclerView.Adapter originalAdapter,
            String adUnitId,
            NativeAdPosition.ClientPosition clientPosition) {
        AdxRecyclerAdapter adxRecyclerAdapter = new AdxRecyclerAdapter(
                activity,
                originalAdapter,
                clientPosition
        );
        adxRecyclerAdapter.registerAdRenderer(new AdxNativeAdRenderer(getAdxViewBinder(adUnitId)));
        adxRecyclerAdapter.registerAdRenderer(new AdManagerAdRenderer(getAdxViewBinder(adUnitId)));
        adxRecyclerAdapter.registerAdRenderer(new AdMobAdRenderer(getAdxViewBinder(adUnitId)));
        adxRecyclerAdapter.registerAdRenderer(new AdxMediaAdRenderer(getAdxViewBinder(adUnitId)));
        adxRecyclerAdapter.registerAdRenderer(new AppLovinAdRenderer(getAdxViewBinder(adUnitId)));
        adxRecyclerAdapter.registerAdRenderer(new TnkNativeAdRenderer(getAdxViewBinder(adUnitId)));
        adxRecyclerAdapter.registerAdRenderer(new AdFitNativeAdRenderer(getAdxViewBinder(adUnitId)));
        adxRecyclerAdapter.registerAdRenderer(new CoupangAdRenderer(getAdxViewBinder(adUnitId)));
        return adxRecyclerAdapter;
    }

    /**
     * Same as getAdxRecyclerAdapter, but for a plain android.widget.Adapter.
     */
    public static AdxAdAdapter getAdxAdAdapter(
            Activity activity,
            Adapter originalAdapter,
            String adUnitId,
            NativeAdPosition.ClientPosition clientPosition) {
        AdxAdAdapter adxAdAdapter = new AdxAdAdapter(
                activity,
                originalAdapter,
                clientPosition
        );
        adxAdAdapter.registerAdRenderer(new AdxNativeAdRenderer(getAdxViewBinder(adUnitId)));
        adxAdAdapter.registerAdRenderer(new AdManagerAdRenderer(getAdxViewBinder(adUnitId)));
        adxAdAdapter.registerAdRenderer(new AdMobAdRenderer(getAdxViewBinder(adUnitId)));
        adxAdAdapter.registerAdRenderer(new AdxMediaAdRenderer(getAdxViewBinder(adUnitId)));
        adxAdAdapter.registerAdRenderer(new AppLovinAdRenderer(getAdxViewBinder(adUnitId)));
        adxAdAdapter.registerAdRenderer(new TnkNativeAdRenderer(getAdxViewBinder(adUnitId)));
        adxAdAdapter.registerAdRenderer(new AdFitNativeAdRenderer(getAdxViewBinder(adUnitId)));
        adxAdAdapter.registerAdRenderer(new CoupangAdRenderer(getAdxViewBinder(adUnitId)));
        return adxAdAdapter;
    }

    /**
     * Does nothing if an ad is already cached or a request for the unit is in flight. Example: two
     * calls in a row for "unitA" start one request, because the first sets the preloading flag
     * before loading.
     */
    public static void preloadAd(final String adUnitId) {
        try {
            if (mNativeAdMap.get(adUnitId) != null) {
                return;
            }

            if (isPreloading(adUnitId)) {
                return;
            }

            setIsPreloading(adUnitId, true);

            AdxNativeAd adxNativeAd = new AdxNativeAd(
                    mContext,
                    adUnitId,
                    new AdxNativeAd.NativeNetworkListener() {
                        @Override
                        public void onNativeLoad(NativeAd nativeAd) {
                            // After clear the initialized flag is false, so a late result is
                            // dropped instead of being written to a cache that is now null.
                            if (!isInitialized()) {
                                return;
                            }

                            setIsPreloading(adUnitId, false);
                            mNativeAdMap.put(adUnitId, nativeAd);

                            // A pending loadAd call is what turns the arrival into a listener
                            // notification; a plain preload only fills the cache.
                            if (isLoading(adUnitId)) {
                                setIsLoading(adUnitId, false);
                                fireOnSuccess(adUnitId, nativeAd);
                            }
                        }

                        @Override
                        public void onNativeFail() {
                            if (!isInitialized()) {
                                return;
                            }

                            setIsPreloading(adUnitId, false);

                            if (isLoading(adUnitId)) {
                                setIsLoading(adUnitId, false);
                                fireOnFailure(adUnitId);
                            }
                        }
                    }
            );

            // Without a view binder no renderer can be built, so the request is abandoned before
            // loading, and any waiting loadAd caller is told of failure.
            if (getAdxViewBinder(adUnitId) == null) {
                if (isInitialized()) {
                    setIsPreloading(adUnitId, false);

                    if (isLoading(adUnitId)) {
                        setIsLoading(adUnitId, false);
                        fireOnFailure(adUnitId);
                    }
                }
                Log.e(TAG, "AdxViewBinder cannot be null.");
                return;
            }

            // One renderer per supported network; AdxNativeAd asks its registry for whichever one
            // matches the loaded ad.
            adxNativeAd.registerAdRenderer(new AdxNativeAdRenderer(getAdxViewBinder(adUnitId)));
            adxNativeAd.registerAdRenderer(new AdManagerAdRenderer(getAdxViewBinder(adUnitId)));
            adxNativeAd.registerAdRenderer(new AdMobAdRenderer(getAdxViewBinder(adUnitId)));
            adxNativeAd.registerAdRenderer(new AdxMediaAdRenderer(getAdxViewBinder(adUnitId)));
            adxNativeAd.registerAdRenderer(new AppLovinAdRenderer(getAdxViewBinder(adUnitId)));
            adxNativeAd.registerAdRenderer(new TnkNativeAdRenderer(getAdxViewBinder(adUnitId)));
            adxNativeAd.registerAdRenderer(new AdFitNativeAdRenderer(getAdxViewBinder(adUnitId)));
            adxNativeAd.registerAdRenderer(new CoupangAdRenderer(getAdxViewBinder(adUnitId)));
            adxNativeAd.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false after clear, when the map is null, instead of throwing.
     */
    public static boolean isLoaded(final String adUnitId) {
        return mNativeAdMap != null && mNativeAdMap.get(adUnitId) != null;
    }

    /**
     * A cached ad is reported to listeners through the main thread and stays cached. Otherwise the
     * unit is marked as awaited and preloadAd is called. Example: preloadAd("u") followed by
     * loadAd("u") before it finishes: the second call only sets the loading flag, because
     * preloadAd returns early, and onNativeLoad later fires onSuccess.
     */
    public static void loadAd(final String adUnitId) {
        try {
            if (mNativeAdMap.get(adUnitId) != null) {
                fireOnSuccess(adUnitId, mNativeAdMap.get(adUnitId));
                return;
            }

            if (isLoading(adUnitId)) {
                return;
            }

            setIsLoading(adUnitId, true);
            preloadAd(adUnitId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static NativeAd getNativeAd(String adUnitId) {
        if (mNativeAdMap == null) {
            return null;
        }
        return mNativeAdMap.get(adUnitId);
    }

    public static void setAdxViewBinder(String adUnitId, AdxViewBinder adxViewBinder) {
        if (mAdxViewBinderMap != null) {
            mAdxViewBinderMap.put(adUnitId, adxViewBinder);
        }
    }

    public static AdxViewBinder getAdxViewBinder(String adUnitId) {
        if (mAdxViewBinderMap != null) {
            return mAdxViewBinderMap.get(adUnitId);
        }

        return null;
    }

    public static View getNativeAdView(
            final Context context,
            String adUnitId,
            ViewGroup parent,
            final NativeAd.NativeEventListener listener) {
        return getNativeAdView(context, adUnitId, null, parent, listener);
    }

    /**
     * Needs both a cached ad and a view binder. It returns null if either is missing, or if
     * building the view throws anything other than ClassCastException, which is rethrown.
     */
    public static View getNativeAdView(
            final Context context,
            String adUnitId,
            final View convertView,
            final ViewGroup parent,
            final NativeAd.NativeEventListener listener) {
        final NativeAd nativeAd = getNativeAd(adUnitId);
        if (nativeAd == null) {
            return null;
        }

        if (getAdxViewBinder(adUnitId) == null) {
            return null;
        }

        View nativeAdView;
        try {
            final int VIEW_TYPE_COUNT = 2;
            final int VIEW_TYPE_CONSTANT = 0;
            NativeAdAdapterClient nativeAdAdapterClient = new NativeAdAdapterClient(context, VIEW_TYPE_CONSTANT, VIEW_TYPE_COUNT);

            nativeAdView = nativeAdAdapterClient.getAdView(
                    convertView,
                    parent,
                    nativeAd
            );
        } catch (ClassCastException e) {
            throw e;
        } catch (Exception e) {
            return null;
        }

        // Impression and click events are posted to the main thread before reaching the caller's
        // listener, which may be null.
        nativeAd.setNativeEventListener(new NativeAd.NativeEventListener() {
            @Override
            public void onImpression(final View view) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onImpression(view);
                        }
                    }
                });
            }

            @Override
            public void onClick(final View view) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onClick(view);
                        }
                    }
                });
            }
        });

        // Each ad is handed out once. Removing it before preloading lets preloadAd start a new
        // request instead of returning early on the cached entry.
        mNativeAdMap.remove(adUnitId);
        preloadAd(adUnitId);

        return nativeAdView;
    }

    /**
     * Renders the ad passed in, not the cached one. The cached ad only has to exist, and it stays
     * cached, so the preloadAd call at the end returns without loading while it is present.
     */
    public static View getNativeAdViewReuse(
            final Context context,
            String adUnitId,
            NativeAd nativeAd,
            final View convertView,
            final ViewGroup parent,
            final NativeAd.NativeEventListener listener) {
        final NativeAd bindNativeAd = getNativeAd(adUnitId);
        if (bindNativeAd == null) {
            return null;
        }

        if (getAdxViewBinder(adUnitId) == null) {
            return null;
        }

        // Unlike getNativeAdView, a null context is rejected, and every exception, including
        // ClassCastException, becomes a null return.
        if (context == null) {
            return null;
        }

        View nativeAdView;
        try {
            final int VIEW_TYPE_COUNT = 2;
            final int VIEW_TYPE_CONSTANT = 0;
            NativeAdAdapterClient nativeAdAdapterClient = new NativeAdAdapterClient(context, VIEW_TYPE_CONSTANT, VIEW_TYPE_COUNT);

            nativeAdView = nativeAdAdapterClient.getAdView(
                    convertView,
                    parent,
                    nativeAd
            );

        } catch (Exception e) {
            return null;
        }

        nativeAd.setNativeEventListener(new NativeAd.NativeEventListener() {
            @Override
            public void onImpression(final View view) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onImpression(view);
                        }
                    }
                });
            }

            @Override
            public void onClick(final View view) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onClick(view);
                        }
                    }
                });
            }
        });

        preloadAd(adUnitId);

        return nativeAdView;
    }

    /**
     * Listeners run on the main thread. A ClassCastException from a listener is rethrown there;
     * any other exception is printed and stops notification of the remaining listeners.
     */
    private static void fireOnSuccess(final String adUnitId, final NativeAd nativeAd) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    for (NativeAdListener listener : mSetListener) {
                        listener.onSuccess(adUnitId, nativeAd);
                    }
                } catch (ClassCastException e) {
                    throw e;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same as fireOnSuccess, except that every exception, including ClassCastException, is printed
     * and not rethrown.
     */
    private static void fireOnFailure(final String adUnitId) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    for (NativeAdListener listener : mSetListener) {
                        listener.onFailure(adUnitId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * A unit with no entry, or a map set to null by clear (the exception is caught), reads as not
     * loading.
     */
    private static boolean isLoading(String adUnitId) {
        try {
            Boolean isLoading = mLoadingMap.get(adUnitId);

            if (isLoading != null) {
                return isLoading;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static void setIsLoading(String adUnitId, boolean isLoading) {
        if (mLoadingMap != null) {
            mLoadingMap.put(adUnitId, isLoading);
        }
    }

    /**
     * Same fallback as isLoading: an unknown unit or a cleared map reads as false.
     */
    private static boolean isPreloading(String adUnitId) {
        try {
            Boolean preloading = mPreloadingMap.get(adUnitId);
            if (preloading == null) {
                return false;
            } else {
                return preloading;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Skipped without error once clear has set the map to null.
     */
    private static void setIsPreloading(String adUnitId, boolean isPreloading) {
        if (mPreloadingMap != null) {
            mPreloadingMap.put(adUnitId, isPreloading);
        }
    }
}
