/* Stand-in for the YeahMobi ad SDK (a vendor jar, not served): only the members the app calls. */
package com.pridefen.ads.utils;

public class HttpRequester {
    public interface Listener {
        void onGetDataSucceed(byte[] data);

        void onGetDataFailed(String message);
    }
}
