/*
 * Wraps one Gson JsonObject describing a gacha draw outcome and offers two kinds of access:
 * generic lookups by key (getProperty, get, has) and typed getters for fixed keys. Each method
 * reads the stored object when it is called. Nothing is checked up front, so a missing or mistyped
 * key fails only when its getter runs. Among the typed getters, only getGiftId absorbs such a
 * failure.
 */
package com.quavotor.alarmmon.api.scheme;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quavotor.alarmmon.api.MalangAPI;

/***************************************************************************************************
 * @brief : 앱에서 필요로 하는 데이터를 추가, 변경, 삭제하는 Scheme 결합체
 **************************************************************************************************/
public class GachaResult
{
    //___________________________________________________ member ______________________________________________
    private JsonObject mJsonObject;


    //___________________________________________________ method ______________________________________________
    //_________________________________________ common method _________________________________________
    /** @brief constructor */
    public GachaResult(JsonObject jsonObject)
    {
        // Holds the reference rather than a copy, so later edits to the caller's object show
        // through every getter; a null argument makes each later call throw NullPointerException.
        mJsonObject = jsonObject;
    }

    public String getProperty(final String key)
    {
        JsonElement obj = mJsonObject.get(key);
        // An absent key yields null here, but a key holding JSON null is a JsonNull element, so it
        // passes this check and makes getAsString throw.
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
    public boolean getGiftResult(){ return mJsonObject.get("giftResult").getAsBoolean(); }
    public String getGiftName(){ return MalangAPI.getString(mJsonObject.getAsJsonObject("name")); }
    public String getGiftImageLink(){ return mJsonObject.get("giftImage").getAsString(); }
    public String getGiftId(){
        String giftId = "";
        // Any failure, including the NullPointerException from an absent "giftId", is swallowed
        // and leaves the empty string as the result.
        try {
            giftId = mJsonObject.get("giftId").getAsString();
        } catch (Exception e) {
        }
        return giftId;
    }
    public int getPointAmount(){ return mJsonObject.get("pointAmount").getAsInt(); }
}
