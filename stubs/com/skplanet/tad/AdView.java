/* Stand-in for the SK planet T ad SDK (a vendor jar, not served): only the members the app calls. */
package com.skplanet.tad;

import android.app.Activity;
import android.widget.FrameLayout;

import server.adnetworks.AdInventory;

/**
 * A banner of a client id's slot: loadAd shows the creative the network ("tad") serves for the
 * client id.
 */
public class AdView extends FrameLayout {
    private String mClientId;
    private int mSlotNo;
    private AdListener mListener;

    public enum AnimationType {
        NONE
    }

    public AdView(Activity activity) {
        super(activity);
    }

    public void setClientId(String clientId) {
        mClientId = clientId;
    }

    public void setSlotNo(int slotNo) {
        mSlotNo = slotNo;
    }

    public void setAnimationType(AnimationType animationType) {
    }

    public void setRefreshInterval(long seconds) {
    }

    public void setListener(AdListener listener) {
        mListener = listener;
    }

    public void loadAd(AdRequest request) {
        AdInventory.Creative creative = AdInventory.request("tad", mClientId, "slot=" + mSlotNo);
        AdInventory.post(() -> {
            if (mListener == null) {
                return;
            }
            if (creative == null) {
                mListener.onAdFailed(AdRequest.ErrorCode.NO_AD);
                return;
            }
            removeAllViews();
            addView(creative.newView(getContext(), () -> mListener.onAdClicked()));
            mListener.onAdLoaded();
        });
    }

    public void destroyAd() {
        mListener = null;
        removeAllViews();
    }
}
