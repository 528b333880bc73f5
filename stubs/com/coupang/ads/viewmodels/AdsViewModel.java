/* Stand-in for the Coupang ads SDK (not served here): only the members the app calls. */
package com.coupang.ads.viewmodels;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.coupang.ads.CoupangAds;

import server.adnetworks.AdInventory;

/**
 * Loads the creative the network serves for the request's widget; observers get the result while
 * their lifecycle is started.
 */
public class AdsViewModel {
    private final AdsRequest mRequest;
    private final MutableLiveData<Result> mResult = new MutableLiveData<>();

    public static final class Result {
        private final AdInventory.Creative mCreative;
        private final Exception mException;

        Result(AdInventory.Creative creative, Exception exception) {
            mCreative = creative;
            mException = exception;
        }

        public boolean isSuccess() {
            return mCreative != null;
        }

        public Exception exceptionOrNull() {
            return mException;
        }

        public AdInventory.Creative getOrNull() {
            return mCreative;
        }
    }

    public AdsViewModel(AdsRequest request) {
        mRequest = request;
    }

    public void observeJava(LifecycleOwner owner, Observer<Result> observer) {
        mResult.observe(owner, observer);
    }

    public void loadAdData() {
        String ids = CoupangAds.getIds();
        AdInventory.Creative creative = ids == null ? null : AdInventory.request("coupang", mRequest.widgetId, ids + " " + mRequest);
        AdInventory.post(() -> mResult.setValue(new Result(creative, creative != null ? null
                : new IllegalStateException(ids == null ? "CoupangAds.init was not called" : "no ad"))));
    }
}
