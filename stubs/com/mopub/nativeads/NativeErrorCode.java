/* Stand-in for the MoPub SDK (not served in a version that has all the members called): only the members the app calls. */
package com.mopub.nativeads;

public enum NativeErrorCode {
    NETWORK_NO_FILL, EMPTY_AD_RESPONSE, NATIVE_ADAPTER_CONFIGURATION_ERROR, NATIVE_RENDERER_CONFIGURATION_ERROR,
    SERVER_ERROR_RESPONSE_CODE, UNEXPECTED_RESPONSE_CODE, IMAGE_DOWNLOAD_FAILURE
}
