/* Stand-in for the Obrivio ad SDK (a vendor jar, not served): only the members the app calls. */
package com.obrivio;

import android.content.Context;

/**
 * One ad request: the placement, the ad type (a BatAdType's getType()) and its listener.
 */
public class BatAdBuild {
    final Context context;
    final String placementId;
    final int type;
    final IAdListener listener;

    private BatAdBuild(Builder builder) {
        context = builder.mContext;
        placementId = builder.mPlacementId;
        type = builder.mType;
        listener = builder.mListener;
    }

    public static class Builder {
        private final Context mContext;
        private final String mPlacementId;
        private final int mType;
        private final IAdListener mListener;

        public Builder(Context context, String placementId, int type, IAdListener listener) {
            mContext = context;
            mPlacementId = placementId;
            mType = type;
            mListener = listener;
        }

        public BatAdBuild build() {
            return new BatAdBuild(this);
        }
    }
}
