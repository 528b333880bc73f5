/* Stand-in for the YeahMobi ad SDK (a vendor jar, not served): only the members the app calls. */
package com.pridefen.ads.vo;

public class AdsNativeVO {
}
