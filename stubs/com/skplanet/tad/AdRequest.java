/* Stand-in for the SK planet T ad SDK (a vendor jar, not served): only the members the app calls. */
package com.skplanet.tad;

public class AdRequest {
    public enum ErrorCode {
        NO_AD
    }
}
