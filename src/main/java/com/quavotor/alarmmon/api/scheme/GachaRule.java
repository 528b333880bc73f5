/*
 * Reads a gacha rule out of a Gson JsonObject. It offers generic lookups by key and two typed
 * getters, one for the required points and one for the description text, each reading the stored
 * object on every call.
 */
package com.quavotor.alarmmon.api.scheme;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quavotor.alarmmon.api.MalangAPI;

//------------------------------------------------------------------------------------------------
/**
* @brief Gacha rule data
*/
public class GachaRule
{
    //___________________________________________________ member ______________________________________________
    private JsonObject mJsonObject;


    //___________________________________________________ method ______________________________________________
    //_________________________________________ common method _________________________________________
    /** @brief constructor */
    public GachaRule(JsonObject jsonObject)
    {
        mJsonObject = jsonObject;
    }


    public String getProperty(final String key)
    {
        // Returns null only when the key is absent; a value that is a nested object makes
        // getAsString throw instead.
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

    public int getRequirePoint(){ return get("point").getAsInt(); }
    /**
     * This chain throws NullPointerException when "descriptionText" is absent and
     * IllegalStateException when it is not an object, so MalangAPI.getString is never handed null
     * from here.
     */
    public String getDescriptionText(){ return MalangAPI.getString(get("descriptionText").getAsJsonObject()); }

}
