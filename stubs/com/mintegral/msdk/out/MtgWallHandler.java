/* Stand-in for the Mintegral SDK (a vendor jar, not served): only the members the app calls. */
package com.mintegral.msdk.out;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

import server.adnetworks.AdWallActivity;

/**
 * Opens the app wall of the unit in the properties.
 */
public class MtgWallHandler {
    private final Map<String, Object> mProperties;
    private final Context mContext;

    public MtgWallHandler(Map<String, Object> properties, Context context) {
        mProperties = properties;
        mContext = context;
    }

    public static Map<String, Object> getWallProperties(String unitId) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("unit_id", unitId);
        return properties;
    }

    public void startWall() {
        Intent intent = new Intent(mContext, AdWallActivity.class)
                .putExtra(AdWallActivity.EXTRA_NETWORK, "mintegral")
                .putExtra(AdWallActivity.EXTRA_UNIT, String.valueOf(mProperties.get("unit_id")));
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }
}
