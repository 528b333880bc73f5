/* Stand-in for the Mineto ad SDK (outside vendor code; only its parts the app and the bundled SDK files call). */
package com.mineto.internal.ad.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An interstitial's creative: its id and the URL of its ad page.
 */
public class AdCreative implements Parcelable {
    private final String mCreativeId;
    private final String mUrl;

    public AdCreative(String creativeId, String url) {
        mCreativeId = creativeId;
        mUrl = url;
    }

    public String getCreativeId() {
        return mCreativeId;
    }

    public String getUrl() {
        return mUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mCreativeId);
        dest.writeString(mUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AdCreative> CREATOR = new Creator<AdCreative>() {
        @Override
        public AdCreative createFromParcel(Parcel in) {
            return new AdCreative(in.readString(), in.readString());
        }

        @Override
        public AdCreative[] newArray(int size) {
            return new AdCreative[size];
        }
    };
}
