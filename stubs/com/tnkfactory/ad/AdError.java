/* Stand-in for the Tnk publisher SDK (not served here): only the members the app calls. */
package com.tnkfactory.ad;

public class AdError {
    private final String mMessage;

    public AdError(String message) {
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }
}
