/* Stand-in for the legacy Google AdMob SDK 6.x (not served): only the members the app calls. */
package com.google.ads;

public class AdRequest {
    public enum ErrorCode {
        INVALID_REQUEST, NO_FILL, NETWORK_ERROR, INTERNAL_ERROR
    }
}
