package com.quavotor.alarmmon.ui.terms;

import com.google.gson.JsonObject;

/**
 * The terms a user agreed to, as the backend keeps them (TOS, PRIVACY, LOCATION, MARKETING, NIGHT, AGE, OFFERWALL).
 */
public class AppTerms {

    private JsonObject mJsonObject;

    public AppTerms(JsonObject jsonObject) {
        mJsonObject = jsonObject;
    }
}
