/* Stand-in for the Mintegral SDK (a vendor jar, not served): only the members the app calls. */
package com.mintegral.msdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import server.adnetworks.AdInventory;

/**
 * The SDK's set-up: the app's id and key, the user's consent to share their info, and the units
 * it preloads.
 */
public class MIntegralSDK {
    private Map<String, String> mConfiguration;
    private int mPrivateInfoLevel;

    public void setUserPrivateInfoType(Context context, String key, int level) {
        mPrivateInfoLevel = level;
    }

    public Map<String, String> getMTGConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("appKey", appKey);
        return map;
    }

    public void init(Map<String, String> configuration, Context context) {
        mConfiguration = configuration;
    }

    public void preload(Map<String, Object> properties) {
        AdInventory.request("mintegral", String.valueOf(properties.get("unit_id")), "preload " + properties + " " + mConfiguration + " info=" + mPrivateInfoLevel);
    }
}
