/* Stand-in for the Kakao AdFit native ads SDK (not served here): only the members the app calls. */
package com.kakao.adfit.ads.na;

public enum AdFitAdInfoIconPosition {
    RIGHT_TOP
}
