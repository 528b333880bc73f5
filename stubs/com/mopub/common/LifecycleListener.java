/* Stand-in for the MoPub SDK (not served in a version that has all the members called): only the members the app calls. */
package com.mopub.common;

public interface LifecycleListener {
}
