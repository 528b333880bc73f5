/* Stand-in for the Coupang ads SDK (not served here): only the members the app calls. */
package com.coupang.ads.config;

public enum AdsMode {
    AUTO
}
