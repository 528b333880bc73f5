/* Stand-in for the MoPub SDK (not served in a version that has all the members called): only the members the app calls. */
package com.mopub.nativeads;

/**
 * The app's layout for a native ad.
 */
public class ViewBinder {
    final int layoutId;

    private ViewBinder(int layoutId) {
        this.layoutId = layoutId;
    }

    public static class Builder {
        private final int mLayoutId;

        public Builder(int layoutId) {
            mLayoutId = layoutId;
        }

        public ViewBinder build() {
            return new ViewBinder(mLayoutId);
        }
    }
}
