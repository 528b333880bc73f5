package com.quavotor.alarmmon.api.scheme;

import com.google.gson.JsonObject;

/**
 * A user's place in a weekly ranking.
 */
public class Rank {

    private JsonObject mJsonObject;

    public Rank(JsonObject jsonObject) {
        mJsonObject = jsonObject;
    }
}
