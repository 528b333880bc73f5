package com.melmero.halibut;

import android.content.Context;
import android.content.SharedPreferences;

public class MyPreference {

    private final SharedPreferences preferences;

    public MyPreference(Context ctx) {
        preferences = ctx.getSharedPreferences("halibut", Context.MODE_PRIVATE);
    }

    public void put(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public long get(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }
}
