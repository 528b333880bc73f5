package com.quavotor.alarmmon.api.scheme;

import com.google.gson.JsonObject;

/**
 * An entry of the backend's recommendation list for a country.
 */
public class EtcRecommendation {

    private JsonObject mJsonObject;

    public EtcRecommendation(JsonObject jsonObject) {
        mJsonObject = jsonObject;
    }
}
