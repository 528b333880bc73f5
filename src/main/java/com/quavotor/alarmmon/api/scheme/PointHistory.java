package com.quavotor.alarmmon.api.scheme;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quavotor.alarmmon.api.MalangAPI;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/***************************************************************************************************
 * @brief : 앱에서 필요로 하는 데이터를 추가, 변경, 삭제하는 Scheme 결합체
 **************************************************************************************************/
public class PointHistory
{
    //___________________________________________________ member ______________________________________________
    private JsonObject mJsonObject;


    //___________________________________________________ method ______________________________________________
    //_________________________________________ common method _________________________________________

    /** @brief constructor */
    public PointHistory(JsonObject jsonObject) {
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
    public int getAmount() { return mJsonObject.get("amount").getAsInt(); }
    /**
     * The "text" field is expected to be a JSON object resolved through MalangAPI.getString.
     */
    public String getText() { return MalangAPI.getString(mJsonObject.getAsJsonObject("text")); }
    public boolean isConsume() { return mJsonObject.get("isConsume").getAsBoolean(); }
    /**
     * This static formatter is shared across instances and is not thread-safe. The quoted 'Z'
     * is matched literally, so the formatter's zone is set to UTC.
     */
    private static SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    static {
        mFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
    }
    public Date getCreated() {
        // If "created" is absent, parse receives null and the catch block takes over.
        String releaseDate = getProperty("created");
        Date date = null;
        try {
            date = mFormatter.parse(releaseDate);
        } catch (Exception e) {
            e.printStackTrace();
            date = new Date();
        }
        return date;
    }
}
