/*
 * Builds three parts from one JsonObject of today's point status, all in the constructor: a
 * PointLimitHistory over "history", a list of PointRule entries without reward rules, and a list
 * of PointBoostRule entries. The getters return those same objects. The nested classes keep
 * reading the underlying JSON, and addPoint writes to it, so point changes land in the tree this
 * instance was built from.
 */
package com.quavotor.alarmmon.api.scheme;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quavotor.alarmmon.api.MalangAPI;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/***************************************************************************************************
 * @brief : 앱에서 필요로 하는 데이터를 추가, 변경, 삭제하는 Scheme 결합체
 **************************************************************************************************/
public class TodayPointStatus
{
    //___________________________________________________ member ______________________________________________
    private JsonObject mJsonObject;
    private PointLimitHistory mPointLimitHistory;
    /**
     * Holds only the rules whose isRewardRule is false or absent, in their array order.
     */
    private List<PointRule> mPointRuleList = new ArrayList<>();
    private List<PointBoostRule> mPointBoostRuleList = new ArrayList<>();


    //___________________________________________________ method ______________________________________________
    //_________________________________________ common method _________________________________________
    /** @brief constructor */
    public TodayPointStatus(JsonObject jsonObject)
    {
        mJsonObject = jsonObject;
        try {
            // An absent "history" returns null without throwing, and a non-object value throws
            // ClassCastException, which is caught below. Either way the history is backed by null,
            // so getPoint returns 0 and addPoint has no effect.
            mPointLimitHistory = new PointLimitHistory(mJsonObject.getAsJsonObject("history"));
        } catch(Exception e) {
            mPointLimitHistory = new PointLimitHistory(null);
        }
        // The constructor requires "pointRules" and "pointBoostRules" to be present arrays of
        // objects; an absent key gives null and the for-each throws NullPointerException.
        JsonArray pointRules = mJsonObject.getAsJsonArray("pointRules");
        for(JsonElement item : pointRules) {
            PointRule rule = new PointRule(item.getAsJsonObject());
            // Reward rules are dropped here, so three incoming rules with one flagged isRewardRule
            // leave two in getPointRuleList.
            if(!rule.isRewardRule()) {
                mPointRuleList.add(rule);
            }
        }

        JsonArray pointBoostRules = mJsonObject.getAsJsonArray("pointBoostRules");
        for(JsonElement item : pointBoostRules) {
            mPointBoostRuleList.add(new PointBoostRule(item.getAsJsonObject()));
        }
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

    public PointLimitHistory getPointLimitHistory() { return mPointLimitHistory; }
    public List<PointRule> getPointRuleList() { return mPointRuleList; }
    public List<PointBoostRule> getPointBoostRuleList() { return mPointBoostRuleList; }

    //________________________________________________________________________________________________

    public static class PointLimitHistory
    {
        private JsonObject mJsonObject;
        public PointLimitHistory(JsonObject object) {
            mJsonObject = object;
        }

        /**
         * Looks up history[dateKey][placement] and returns 0 when the history is null-backed, the
         * date key is missing, or the placement has no entry.
         */
        public int getPoint(final int year, final int month, final int day, final String placement)
        {
            int point = 0;
            if (mJsonObject != null) {
                // Year, month and day are zero-padded to fixed widths and joined without
                // separators. Locale.US keeps the digits ASCII. The month is used as passed, so it
                // must match the numbering in the history keys.
                String dateKey = String.format(Locale.US, "%04d%02d%02d",
                        year, month, day);
                if (mJsonObject.has(dateKey)) {
                    JsonObject dailyHistory = mJsonObject.getAsJsonObject(dateKey);
                    if (dailyHistory.has(placement)) {
                        point = dailyHistory.get(placement).getAsInt();
                    }
                }
            }
            return point;
        }

        public void addPoint(final int year, final int month, final int day, final String placement,
                             final int point)
        {
            if (mJsonObject != null) {
                String dateKey = String.format(Locale.US, "%04d%02d%02d",
                        year, month, day);
                // Only an existing placement count is raised. Adding 20 to a stored 30 gives 50,
                // but if the date or the placement is absent, nothing is created and the call has
                // no effect.
                if (mJsonObject.has(dateKey)) {
                    JsonObject dailyHistory = mJsonObject.getAsJsonObject(dateKey);
                    if (dailyHistory.has(placement)) {
                        int curPoint = dailyHistory.get(placement).getAsInt();
                        // addProperty replaces the value inside the shared JSON tree, so later
                        // getPoint calls and the parent's get("history") both see the new total.
                        dailyHistory.addProperty(placement, curPoint + point);
                    }
                }
            }
        }
    }
    //________________________________________________________________________________________________
    //
    public static class PointRule
    {
        private JsonObject mJsonObject;

        public PointRule(JsonObject object) {
            mJsonObject = object;
        }


        /**
         * These getters throw when their key is absent; only isRewardRule has a default.
         */
        public int getPoint() { return mJsonObject.get("point").getAsInt(); }
        public int getPointLimit() { return mJsonObject.get("pointLimit").getAsInt(); }
        public int getPlusMissionPoint() { return mJsonObject.get("plusMissionPoint").getAsInt(); }
        public String getPlacement() { return mJsonObject.get("placement").getAsString(); }

        public boolean isRewardRule() {
            // A missing flag counts as a regular rule, so rules without this key stay in the
            // constructor's list.
            if (mJsonObject.has("isRewardRule")) {
                return mJsonObject.get("isRewardRule").getAsBoolean();
            }
            return false;
        }
        public String getPlusMissionText() { return MalangAPI.getString( mJsonObject.getAsJsonObject("plusMissionText") ); }
        public String getMissionText() { return MalangAPI.getString( mJsonObject.getAsJsonObject("missionText") ); }
        public String getTitleText() { return MalangAPI.getString( mJsonObject.getAsJsonObject("titleText") ); }
        public String getDescriptionText() { return MalangAPI.getString( mJsonObject.getAsJsonObject("descriptionText") ); }

    }
    //________________________________________________________________________________________________
    //
    public static class PointBoostRule
    {
        private JsonObject mJsonObject;

        public PointBoostRule(JsonObject object) {
            mJsonObject = object;
        }

        public String getTitleText() { return MalangAPI.getString( mJsonObject.getAsJsonObject("titleText") ); }
        public String getDescriptionText() { return MalangAPI.getString( mJsonObject.getAsJsonObject("descriptionText") ); }
        public String getImageLink() { return mJsonObject.get("image_link").getAsString(); }
    }

}
