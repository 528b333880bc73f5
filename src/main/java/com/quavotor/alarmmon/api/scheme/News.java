package com.quavotor.alarmmon.api.scheme;

import com.google.gson.JsonObject;

/**
 * A news article: its title and link.
 */
public class News {

    private JsonObject mJsonObject;

    public News(JsonObject jsonObject) {
        mJsonObject = jsonObject;
    }

    public String getTitle() { return mJsonObject.get("title").getAsString(); }
    public String getLink() { return mJsonObject.get("link").getAsString(); }
}
