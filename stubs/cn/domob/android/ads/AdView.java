/* Stand-in for the Domob ad SDK (a vendor jar, not served): only the members the app calls. */
package cn.domob.android.ads;

import android.app.Activity;
import android.widget.FrameLayout;

import server.adnetworks.AdInventory;

/**
 * A banner of a publisher's placement: the request shows the creative the network ("domob") serves
 * for the placement, at the size set.
 */
public class AdView extends FrameLayout {
    private final String mPublisherId;
    private final String mPlacementId;
    private String mAdSize;
    private AdEventListener mListener;

    public AdView(Activity activity, String publisherId, String placementId) {
        super(activity);
        mPublisherId = publisherId;
        mPlacementId = placementId;
    }

    public void setAdEventListener(AdEventListener listener) {
        mListener = listener;
    }

    public void setAdSize(String adSize) {
        mAdSize = adSize;
    }

    public void setRefreshable(boolean refreshable) {
    }

    public void requestAdForAggregationPlatform() {
        AdInventory.Creative creative = AdInventory.request("domob", mPlacementId, "publisher=" + mPublisherId + " size=" + mAdSize);
        AdInventory.post(() -> {
            if (creative == null) {
                mListener.onAdFailed(this, AdManager.ErrorCode.NO_FILL);
                return;
            }
            removeAllViews();
            addView(creative.newView(getContext(), () -> mListener.onAdClicked(this)));
            mListener.onEventAdReturned(this);
        });
    }
}
