/*
 * Stand-in for Firebase Remote Config (not served by the registry). It keeps the key-values that the
 * app (or a test) sets on it, and answers the Firebase defaults (false, "") for keys it doesn't hold.
 * There is no Firebase backend here to fetch from.
 */
package com.google.firebase.remoteconfig;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig sInstance;

    private final Map<String, Object> mValues = new HashMap<>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseRemoteConfig();
        }
        return sInstance;
    }

    public synchronized void setDefaults(Map<String, Object> defaults) {
        mValues.putAll(defaults);
    }

    public synchronized boolean getBoolean(String key) {
        Object value = mValues.get(key);
        return value != null && Boolean.parseBoolean(value.toString());
    }

    public synchronized String getString(String key) {
        Object value = mValues.get(key);
        return value == null ? "" : value.toString();
    }
}
