/*
 * Wraps a gift message record from a Gson JsonObject. Typed getters read the gift name and message
 * objects, the received flag and the point amount. getCreated turns the "created" string into a
 * Date through one formatter shared by every instance. Nothing is parsed in the constructor, so
 * each key is checked only when its getter runs.
 */
package com.quavotor.alarmmon.api.scheme;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quavotor.alarmmon.api.MalangAPI;

import java.text.SimpleDateFormat;
import java.util.Date;

/***************************************************************************************************
 * @brief : 앱에서 필요로 하는 데이터를 추가, 변경, 삭제하는 Scheme 결합체
 **************************************************************************************************/
public class Message
{
    //___________________________________________________ member ______________________________________________
    private JsonObject mJsonObject;


    //___________________________________________________ method ______________________________________________
    //_________________________________________ common method _________________________________________
    /** @brief constructor */
    public Message(JsonObject jsonObject)
    {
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
    public String getGiftName(){ return MalangAPI.getString(mJsonObject.getAsJsonObject("giftName")); }
    /**
     * As with getGiftName, an absent key passes null to MalangAPI.getString, and a non-object
     * value throws ClassCastException.
     */
    public String getGiftMessage(){ return MalangAPI.getString(mJsonObject.getAsJsonObject("giftMessage")); }
    public boolean isReceived(){ return mJsonObject.get("isReceived").getAsBoolean(); }
    public int getPointAmount(){ return mJsonObject.get("pointAmount").getAsInt(); }

    //_________________________________________ method _________________________________________
    private static SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    public Date getCreated() {
        // getProperty returns null for an absent key; parse(null) then throws inside the try, so a
        // missing "created" ends in the fallback below.
        String releaseDate = getProperty("created");
        Date date = null;
        try {
            date = mFormatter.parse(releaseDate);
        } catch (Exception e) {
            e.printStackTrace();
            // Text that does not match yyyy-MM-dd'T'HH:mm:ss.SSS followed by a literal Z also
            // lands here, and the caller gets the current time instead of an error.
            date = new Date();
        }
        return date;
    }
}
