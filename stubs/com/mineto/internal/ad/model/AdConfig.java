/* Stand-in for the Mineto ad SDK (outside vendor code; only its parts the app and the bundled SDK files call). */
package com.mineto.internal.ad.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * How an interstitial shows: its orientation (0 portrait, 1 landscape) and whether it has an
 * AdChoices mark.
 */
public class AdConfig implements Parcelable {
    private final int mOrientation;
    private final boolean mAdChoiceEnabled;

    public AdConfig(int orientation, boolean adChoiceEnabled) {
        mOrientation = orientation;
        mAdChoiceEnabled = adChoiceEnabled;
    }

    public int getOrientation() {
        return mOrientation;
    }

    public boolean isAdChoiceEnabled() {
        return mAdChoiceEnabled;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mOrientation);
        dest.writeInt(mAdChoiceEnabled ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AdConfig> CREATOR = new Creator<AdConfig>() {
        @Override
        public AdConfig createFromParcel(Parcel in) {
            return new AdConfig(in.readInt(), in.readInt() == 1);
        }

        @Override
        public AdConfig[] newArray(int size) {
            return new AdConfig[size];
        }
    };
}
