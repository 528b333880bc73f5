package com.talralin.ads.mediation.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.talralin.ads.common.AdConstants;
import com.talralin.ads.common.BCustomEventListener;
import com.talralin.ads.common.BannerCustomEvent;
import com.talralin.ads.common.CustomEvent;
import com.talralin.ads.common.CustomEventListener;
import com.talralin.ads.common.MediationData;
import com.talralin.ads.common.NewsFeed;
import com.talralin.ads.mediation.MediationSDK;
import com.talralin.ads.mediation.event.AdEventListener;
import com.talralin.ads.mediation.util.ReportUtil;
import com.talralin.ads.nativeads.adapter.NativeCustomEvent;
import com.talralin.ads.nativeads.adapter.NativeCustomEventAdapter;
import com.talralin.util.ADXLogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads one ad for a slot: asks the mediation server for the slot's networks in order, makes each
 * network's custom event from its class name and loads it with that network's server extras. The
 * first network that fills wins; one that fails passes to the next. Results reach the
 * AdEventListener on the main thread.
 */
public class AdController {
    private static final String TAG = AdController.class.getSimpleName();

    public static final int ERROR_NO_FILL = 1;
    public static final int ERROR_SERVER = 2;

    private final Context mContext;
    private final String mInventoryType;
    private final AdEventListener mAdEventListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private String mSlotId;
    private AdConstants.BANNER_AD_SIZE mBannerAdSize;
    private ArrayList<MediationData> mMediationList = new ArrayList<>();
    private int mNextNetwork;
    private int mRequest;
    private boolean mIsDestroyed;
    private NativeCustomEventAdapter mNativeAdapter;

    public AdController(Context context, String inventoryType, AdEventListener adEventListener) {
        mContext = context;
        mInventoryType = inventoryType;
        mAdEventListener = adEventListener;
    }

    public void setSlotID(String slotId) {
        mSlotId = slotId;
    }

    /**
     * Starts a new load; an earlier one still running is dropped. The banner size is handed to
     * banner custom events (null for other inventory).
     */
    public void loadAd(AdConstants.BANNER_AD_SIZE bannerAdSize) {
        mBannerAdSize = bannerAdSize;
        final int request = ++mRequest;

        String mediationUrl = MediationSDK.getInstance().getConfiguration().getMediationUrl();
        HttpUrl url = TextUtils.isEmpty(mediationUrl) || TextUtils.isEmpty(mSlotId) ? null : HttpUrl.parse(mediationUrl + "/mediation");
        if (url == null) {
            ADXLogUtil.d(TAG, "No mediation server or slot: " + mediationUrl + ", " + mSlotId);
            mHandler.post(() -> onMediationAnswer(request, null));
            return;
        }

        url = url.newBuilder()
                .addQueryParameter("slot", mSlotId)
                .addQueryParameter("inventory", mInventoryType)
                .build();
        MediationSDK.getInstance().getHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ADXLogUtil.e(TAG, e);
                mHandler.post(() -> onMediationAnswer(request, null));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = null;
                try {
                    body = response.isSuccessful() ? response.body().string() : null;
                } catch (IOException e) {
                    ADXLogUtil.e(TAG, e);
                }
                response.close();
                final String answer = body;
                mHandler.post(() -> onMediationAnswer(request, answer));
            }
        });
    }

    public void destroy() {
        mIsDestroyed = true;
        if (mNativeAdapter != null) {
            mNativeAdapter.stopLoading();
        }
    }

    private void onMediationAnswer(int request, String answer) {
        if (mIsDestroyed || request != mRequest) {
            return;
        }

        mMediationList = new ArrayList<>();
        mNextNetwork = 0;
        try {
            JSONObject json = new JSONObject(answer);
            JSONObject news = json.optJSONObject("news");
            NewsFeed newsFeed = news == null ? null : new NewsFeed(news.optString("title"), news.optString("link"));
            JSONArray networks = json.getJSONArray("networks");
            for (int i = 0; i < networks.length(); i++) {
                mMediationList.add(new MediationData(mSlotId, networks.getJSONObject(i), newsFeed));
            }
        } catch (Exception e) {
            ADXLogUtil.d(TAG, "No mediation answer for " + mSlotId + ": " + e);
            mAdEventListener.onAdFailedToLoad(ERROR_SERVER);
            return;
        }
        loadNextNetwork(request);
    }

    private void loadNextNetwork(int request) {
        if (mIsDestroyed || request != mRequest) {
            return;
        }
        if (mNextNetwork >= mMediationList.size()) {
            mAdEventListener.onAdFailedToLoad(ERROR_NO_FILL);
            return;
        }

        MediationData mediationData = mMediationList.get(mNextNetwork++);
        NetworkListener listener = null;
        try {
            CustomEvent customEvent = (CustomEvent) Class.forName(mediationData.getClassName()).newInstance();
            customEvent.setMediationData(mSlotId, mediationData);
            listener = new NetworkListener(request, customEvent);

            if (customEvent instanceof NativeCustomEvent) {
                mNativeAdapter = new NativeCustomEventAdapter(listener);
                ((NativeCustomEvent) customEvent).loadAd(mContext, mediationData.getExtras(), mNativeAdapter);
            } else {
                BannerCustomEvent bannerCustomEvent = (BannerCustomEvent) customEvent;
                bannerCustomEvent.setBannerAdSize(mBannerAdSize);
                bannerCustomEvent.loadAd(mContext, mediationData.getExtras(), listener);
            }
        } catch (Exception e) {
            ADXLogUtil.e(TAG, e);
            if (listener != null) {
                listener.onAdError();
            } else {
                loadNextNetwork(request);
            }
        }
    }

    /**
     * One network's callbacks. Only its first load result counts; a loaded event reaches the
     * listener a turn later, once the adapter has stored its ad.
     */
    private class NetworkListener implements CustomEventListener, BCustomEventListener {
        private final int mRequestOfLoad;
        private final CustomEvent mCustomEvent;
        private boolean mIsFinished;

        NetworkListener(int request, CustomEvent customEvent) {
            mRequestOfLoad = request;
            mCustomEvent = customEvent;
        }

        @Override
        public void onAdLoaded() {
            if (mIsFinished) {
                return;
            }
            mIsFinished = true;
            mHandler.post(() -> {
                if (!mIsDestroyed && mRequestOfLoad == mRequest) {
                    mAdEventListener.onMediationLoaded(mCustomEvent);
                }
            });
        }

        @Override
        public void onAdError() {
            if (mIsFinished) {
                return;
            }
            mIsFinished = true;
            mHandler.post(() -> loadNextNetwork(mRequestOfLoad));
        }

        /**
         * A native ad's click goes through its NativeAd, which reports it once; other clicks are
         * reported here.
         */
        @Override
        public void onAdClicked() {
            if (mCustomEvent instanceof NativeCustomEvent) {
                if (((NativeCustomEvent) mCustomEvent).getBaseNativeAd() != null) {
                    ((NativeCustomEvent) mCustomEvent).getBaseNativeAd().notifyAdClicked();
                }
            } else {
                ReportUtil.sendMetric(mCustomEvent.getMediationData(), mInventoryType, "click");
            }
        }
    }
}
