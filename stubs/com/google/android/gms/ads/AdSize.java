/* Stand-in for Google Mobile Ads (not served here): only the members the app calls. */
package com.google.android.gms.ads;

/**
 * A banner size (the adapters here only pass it on).
 */
public class AdSize {
}
