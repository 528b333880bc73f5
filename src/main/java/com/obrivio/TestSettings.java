package com.obrivio;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.obrivio.data.Constants;
import com.obrivio.data.DeviceIdStore;

import java.security.MessageDigest;
import java.util.HashSet;
import java.util.UUID;

public class TestSettings {

    private static final String logTag = Constants.LOG_TAG;

    private static HashSet<String> testDeviceIds = new HashSet<>();
    private static String deviceId = null;
    private static boolean testModeLogged = false;

    /**
     * Returns null if hashing fails. The caller then finds the id empty and tries again on its
     * next call.
     */
    private static String generateDeviceId() {
        String deviceId = UUID.randomUUID().toString();
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(Constants.HASH_ALGORITHM);
            byte[] byteData = messageDigest.digest(deviceId.getBytes(Constants.CHARSET_NAME));
            String hash = toHexString(byteData);
            return hash;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static final String toHexString(byte[] bytes) {
        StringBuilder hexString = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Adding 0x100 forces three hex digits, and dropping the first keeps two per byte. For
            // example, 0x0A becomes "10a", which becomes "0a".
            String hex = Integer.toString((bytes[i] & 0xFF) + 0x100, 16)
                    .substring(1);
            hexString.append(hex);
        }
        return hexString.toString();
    }

    private static void logDeviceId(String deviceId) {
        // The id is logged only once per process, so the log is not repeated on every check.
        if (!testModeLogged) {
            testModeLogged = true;
            Log.i(logTag, Constants.TEST_DEVICE_LOG_PREFIX + deviceId);
        }
    }

    public static void addTestDeviceId(String deviceId) {
        testDeviceIds.add(deviceId);
    }

    public static void clearTestDeviceIds() {
        testDeviceIds.clear();
    }

    public static boolean isTestMode(Context context) {
        // The id is cached in a static field. On first use it is read from the store, or generated
        // and saved, so it stays the same across launches.
        if (TextUtils.isEmpty(TestSettings.deviceId)) {
            TestSettings.deviceId = DeviceIdStore.getInstance(context).getDeviceId();
            if (TextUtils.isEmpty(TestSettings.deviceId)) {
                TestSettings.deviceId = generateDeviceId();
                DeviceIdStore.getInstance(context).saveDeviceId(TestSettings.deviceId);
            }
        }
        if (testDeviceIds.contains(TestSettings.deviceId)) {
            return true;
        }
        // Only devices that are not in test mode log their id.
        logDeviceId(TestSettings.deviceId);
        return false;
    }

    public static void removeTestDeviceId(String id) {
        if (testDeviceIds.contains(id)) {
            testDeviceIds.remove(id);
        }
    }
}
