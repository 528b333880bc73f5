/*
 * Wraps a gift record held in a Gson JsonObject and reads it lazily: generic key lookups plus
 * typed getters for the id, the image link, and the name object handed to MalangAPI.getString.
 */
package com.quavotor.alarmmon.api.scheme;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quavotor.alarmmon.api.MalangAPI;

/***************************************************************************************************
 * @brief : 앱에서 필요로 하는 데이터를 추가, 변경, 삭제하는 Scheme 결합체
 **************************************************************************************************/
public class Gift
{
    //___________________________________________________ member ______________________________________________
    private JsonObject mJsonObject;


    //___________________________________________________ method ______________________________________________
    //_________________________________________ common method _________________________________________
    /** @brief constructor */
    public Gift(JsonObject jsonObject) {
        // Stored by reference with no validation; a missing "_id" or "image_link" only surfaces as
        // a NullPointerException when that getter runs.
        mJsonObject = jsonObject;
    }

    public String getProperty(final String key)
    {
        JsonElement obj = mJsonObject.get(key);
        if (obj == null) return null;
        return obj.getAsString();
    }

    public JsonElement get(final String key)
    {
        return mJsonObject.get(key);
    }

    public boolean has(final String key)
    {
        return mJsonObject.has(key);
    }


    //_________________________________________ get & set method _________________________________________
    public String getId(){ return mJsonObject.get("_id").getAsString(); }
    /**
     * A keyed getAsJsonObject on an absent "name" returns null instead of throwing, so
     * MalangAPI.getString may receive null; a non-object value throws ClassCastException here.
     */
    public String getName(){ return MalangAPI.getString(mJsonObject.getAsJsonObject("name")); }
    public String getImageLink(){ return mJsonObject.get("image_link").getAsString(); }
}
