/* Stand-in for the Mineto ad SDK (outside vendor code; only its parts the app and the bundled SDK files call). */
package com.mineto.internal.ad.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An ad's privacy choices: the id reported when they are opened, their code, level and page.
 */
public class AdPrivacy implements Parcelable {
    private final String mId;
    private final int mCode;
    private final int mLevel;
    private final String mUrl;

    public AdPrivacy(String id, int code, int level, String url) {
        mId = id;
        mCode = code;
        mLevel = level;
        mUrl = url;
    }

    public String getId() {
        return mId;
    }

    public int getCode() {
        return mCode;
    }

    public int getLevel() {
        return mLevel;
    }

    public String getUrl() {
        return mUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeInt(mCode);
        dest.writeInt(mLevel);
        dest.writeString(mUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AdPrivacy> CREATOR = new Creator<AdPrivacy>() {
        @Override
        public AdPrivacy createFromParcel(Parcel in) {
            return new AdPrivacy(in.readString(), in.readInt(), in.readInt(), in.readString());
        }

        @Override
        public AdPrivacy[] newArray(int size) {
            return new AdPrivacy[size];
        }
    };
}
