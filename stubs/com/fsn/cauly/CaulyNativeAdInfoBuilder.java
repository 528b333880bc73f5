/* Stand-in for the Cauly ad SDK (a vendor jar, not served): only the members the app calls. */
package com.fsn.cauly;

public class CaulyNativeAdInfoBuilder {
    private final String mAppCode;

    public CaulyNativeAdInfoBuilder(String appCode) {
        mAppCode = appCode;
    }

    public CaulyAdInfo build() {
        return new CaulyAdInfo(mAppCode);
    }
}
