/*
 * Wraps a user JsonObject and edits it in place: each setProperty writes into the same object that
 * getJsonObject returns. Ad-free status is worked out from two stored properties, an item id and a
 * purchase time held as a millisecond string.
 */
package com.quavotor.alarmmon.api.scheme;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Calendar;
import java.util.Date;

public class User {

    private JsonObject mJsonObject;

    public User(JsonObject jsonObject) {
        mJsonObject = jsonObject;
    }

    public JsonObject getJsonObject() { return mJsonObject; }

    /**
     * Returns null for an absent key; the value must be readable as a string.
     */
    public String getProperty(String name) {
        JsonElement element = mJsonObject.get(name);

        if (element == null) {
            return null;
        }

        return element.getAsString();
    }

    public void setProperty(String name, JsonElement element) {
        mJsonObject.add(name, element);
    }

    public void setProperty(String name, String value) {
        mJsonObject.addProperty(name, value);
    }

    public void setProperty(String name, int value) {
        mJsonObject.addProperty(name, value);
    }

    /**
     * The + "" concatenation turns an absent value into the text "null" rather than a null
     * reference; the email and username getters do the same.
     */
    public String getId() {
        return getProperty("_id") + "";
    }

    public String getEmail() {
        return getProperty("email") + "";
    }

    public String getUsername() {
        return getProperty("username") + "";
    }

    /**
     * Defaults to 0 when "rewardAdPoint" is absent.
     */
    public int getRewardPoint() {
        if (has("rewardAdPoint")) {
            return get("rewardAdPoint").getAsInt();
        }
        return 0;
    }

    /**
     * Null when the id is absent or cannot be read as a string.
     */
    public String getAdFreeItemId() {
        try {

            if (has("adFreeItemId")) {
                return getProperty("adFreeItemId");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public void setAdFreeItemId(String itemId) {
        setProperty("adFreeItemId", itemId);
    }

    /**
     * The time is stored as a decimal millisecond string. An absent, empty or unparsable value
     * gives null.
     */
    public Date getAdFreeItemDate() {
        try {
            if (has("adFreeItemTimeMillis")) {
                String adFreeItemTimeMillis = getProperty("adFreeItemTimeMillis");
                if (!TextUtils.isEmpty(adFreeItemTimeMillis)) {
                    return new Date(Long.valueOf(adFreeItemTimeMillis));
                }
            }
        } catch (Exception e) { }

        return null;
    }

    public void setAdFreeItemDate(String timeMillis) {
        setProperty("adFreeItemTimeMillis", timeMillis);
    }

    /**
     * Month ids add 30 days to the purchase time and the year id adds one year. For example, a
     * month item bought on 1 March stays ad-free until 31 March. Because purchaseTime is created
     * before today, any other id leaves purchaseTime at or before today, so the result is false.
     */
    public boolean isAdFreeUser() {
        try {
            if (!TextUtils.isEmpty(getAdFreeItemId())) {
                Calendar purchaseTime = Calendar.getInstance();
                Calendar today = Calendar.getInstance();

                if (getAdFreeItemDate() != null) {
                    if (getAdFreeItemId().equals("alarmmon.adfree.month") || getAdFreeItemId().equals("alarmmon.promotion.adfree.month")) {
                        purchaseTime.setTime(getAdFreeItemDate());
                        purchaseTime.add(Calendar.DATE, 30);
                    } else if (getAdFreeItemId().equals("alarmmon.adfree.year")) {
                        purchaseTime.setTime(getAdFreeItemDate());
                        purchaseTime.add(Calendar.YEAR, 1);
                    }

                    if (today.before(purchaseTime)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public JsonElement get(String name) {
        return mJsonObject.get(name);
    }
    public boolean has(String name) { return mJsonObject.has(name); }
}
