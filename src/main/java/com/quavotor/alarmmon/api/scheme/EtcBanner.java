package com.quavotor.alarmmon.api.scheme;

import com.google.gson.JsonObject;

/**
 * A banner of the alarm result screen: an image, and a param that is a notice id (type "notice") or a link.
 */
public class EtcBanner {

    private JsonObject mJsonObject;

    public EtcBanner(JsonObject jsonObject) {
        mJsonObject = jsonObject;
    }

    public String getImageLink() { return mJsonObject.get("imageLink").getAsString(); }
    public String getParam() { return mJsonObject.get("param").getAsString(); }
    public boolean isNotice() { return "notice".equals(mJsonObject.get("type").getAsString()); }
}
