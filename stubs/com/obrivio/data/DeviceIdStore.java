/* Stand-in for the Obrivio ad SDK (a vendor jar, not served): only the members the app calls. */
package com.obrivio.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The device id the SDK keeps in the app's preferences.
 */
public class DeviceIdStore {
    private final SharedPreferences mPreferences;

    private DeviceIdStore(Context context) {
        mPreferences = context.getSharedPreferences("obrivio", Context.MODE_PRIVATE);
    }

    public static DeviceIdStore getInstance(Context context) {
        return new DeviceIdStore(context);
    }

    public String getDeviceId() {
        return mPreferences.getString("device_id", null);
    }

    public void saveDeviceId(String deviceId) {
        mPreferences.edit().putString("device_id", deviceId).apply();
    }
}
