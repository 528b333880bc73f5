/* Stand-in for Google Mobile Ads (not served here): only the members the app calls. */
package com.google.ads.mediation.admob;

/**
 * The AdMob network's adapter class: the key of its extras bundle in an ad request.
 */
public class AdMobAdapter {
}
