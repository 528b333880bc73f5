/* Stand-in for the MoPub SDK (not served in a version that has all the members called): only the members the app calls. */
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NETWORK_NO_FILL, NO_FILL, ADAPTER_CONFIGURATION_ERROR, INTERNAL_ERROR, NETWORK_INVALID_STATE, SERVER_ERROR, VIDEO_PLAYBACK_ERROR;

    public int getIntCode() {
        return ordinal();
    }
}
