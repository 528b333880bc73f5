package com.quavotor.alarmmon.api.scheme;

import com.google.gson.JsonObject;

/**
 * A coupon in the user's coupon box; its fields are read by name (e.g. "_id").
 */
public class Coupon {

    private JsonObject mJsonObject;

    public Coupon(JsonObject jsonObject) {
        mJsonObject = jsonObject;
    }

    /**
     * Returns null when the key is absent.
     */
    public String getProperty(String key) {
        return mJsonObject.has(key) ? mJsonObject.get(key).getAsString() : null;
    }
}
