/* Stand-in for the AppLovin MAX SDK (not run here): only the members the app calls. */
package com.applovin.mediation;

public class MaxError {
    private final int mCode;
    private final String mMessage;

    public MaxError(int code, String message) {
        mCode = code;
        mMessage = message;
    }

    public int getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }

    /**
     * The networks tried; the stand-in has one.
     */
    public String getWaterfall() {
        return "[AppLovin]";
    }
}
