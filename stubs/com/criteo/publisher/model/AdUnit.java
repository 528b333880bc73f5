/* Stand-in for the Criteo publisher SDK (not served here): only the members the app calls. */
package com.criteo.publisher.model;

/**
 * An ad unit Criteo bids on: its id and format; two are the same when both match.
 */
public abstract class AdUnit {
    private final String mAdUnitId;
    private final String mFormat;

    AdUnit(String adUnitId, String format) {
        mAdUnitId = adUnitId;
        mFormat = format;
    }

    public String getAdUnitId() {
        return mAdUnitId;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof AdUnit && mAdUnitId.equals(((AdUnit) other).mAdUnitId) && mFormat.equals(((AdUnit) other).mFormat);
    }

    @Override
    public int hashCode() {
        return mAdUnitId.hashCode();
    }
}
