/* Stand-in for the AdPie SDK (not served here): only the members the app calls. */
package com.tellalin.adpie.sdk;

public class AdPieError {
    public static String getMessage(int errorCode) {
        switch (errorCode) {
            case NativeAd.ERROR_NO_AD:
                return "No ad.";
            case NativeAd.ERROR_NOT_INITIALIZED:
                return "The SDK is not initialized.";
            default:
                return "Error " + errorCode + ".";
        }
    }
}
