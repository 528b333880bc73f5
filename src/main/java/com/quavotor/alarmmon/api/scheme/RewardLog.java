package com.quavotor.alarmmon.api.scheme;

import com.google.gson.JsonObject;

/**
 * An entry of the user's point log.
 */
public class RewardLog {

    private JsonObject mJsonObject;

    public RewardLog(JsonObject jsonObject) {
        mJsonObject = jsonObject;
    }
}
