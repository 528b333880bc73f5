/* Stand-in for the Tnk publisher SDK (not served here): only the members the app calls. */
package com.tnkfactory.ad;

import android.content.Context;

public class AdConfiguration {
    static String sPublisherId;

    public static void setPublisherId(Context context, String publisherId) {
        sPublisherId = publisherId;
    }

    public static void enableLogging(boolean enable) {
    }
}
