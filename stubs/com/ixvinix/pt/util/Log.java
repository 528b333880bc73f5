/* Stand-in for the TAMedia ad SDK (a vendor jar, not served): only the members the app calls. */
package com.ixvinix.pt.util;

public class Log {
    public static void d(String tag, String message) {
        android.util.Log.d(tag, message);
    }
}
