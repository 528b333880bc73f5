/* Stand-in for Google Mobile Ads (not served here): only the members the app calls. */
package com.google.android.gms.ads.mediation;

public class VersionInfo {
    private final int mMajor;
    private final int mMinor;
    private final int mMicro;

    public VersionInfo(int major, int minor, int micro) {
        mMajor = major;
        mMinor = minor;
        mMicro = micro;
    }
}
