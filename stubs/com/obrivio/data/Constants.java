/* Stand-in for the Obrivio ad SDK (a vendor jar, not served): only the members the app calls. */
package com.obrivio.data;

public class Constants {
    public static final String LOG_TAG = "Obrivio";
    public static final String HASH_ALGORITHM = "SHA-256";
    public static final String CHARSET_NAME = "UTF-8";
    public static final String TEST_DEVICE_LOG_PREFIX = "To get test ads on this device, add its id as a test device: ";
}
