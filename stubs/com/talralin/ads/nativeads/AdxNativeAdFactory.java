/*
 * Partial stand-in for src/main/java/com/talralin/ads/nativeads/AdxNativeAdFactory.java, which stays left out
 * until the ADX library (issue 8) brings it in; then this file goes. The alarm list only declares a field of
 * its listener type.
 */
package com.talralin.ads.nativeads;

public class AdxNativeAdFactory {

    public interface NativeAdListener {
    }
}
