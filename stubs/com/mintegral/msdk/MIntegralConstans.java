/* Stand-in for the Mintegral SDK (a vendor jar, not served): only the members the app calls. */
package com.mintegral.msdk;

public class MIntegralConstans {
    public static boolean INIT_UA_IN = true;
}
