/* Stand-in for the Mintegral SDK (a vendor jar, not served): only the members the app calls. */
package com.mintegral.msdk.out;

import com.mintegral.msdk.MIntegralSDK;

public class MIntegralSDKFactory {
    private static final MIntegralSDK sSdk = new MIntegralSDK();

    public static MIntegralSDK getMIntegralSDK() {
        return sSdk;
    }
}
