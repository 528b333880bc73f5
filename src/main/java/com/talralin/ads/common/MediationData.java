package com.talralin.ads.common;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * One network of a slot's mediation answer: the adapter class to load, its server extras (the
 * eCPM among them), the in-house bid response if the network is ADX's own, and the slot's news
 * line.
 */
public class MediationData {
    private final String mSlotId;
    private final String mNetwork;
    private final String mClassName;
    private final Map<String, String> mExtras = new HashMap<>();
    private final JSONObject mBidResponse;
    private final NewsFeed mNewsFeed;

    public MediationData(String slotId, JSONObject network, NewsFeed newsFeed) {
        mSlotId = slotId;
        mNetwork = network.optString("network");
        mClassName = network.optString("class");
        mBidResponse = network.optJSONObject("bid");
        mNewsFeed = newsFeed;

        JSONObject extras = network.optJSONObject("extras");
        if (extras != null) {
            for (Iterator<String> keys = extras.keys(); keys.hasNext(); ) {
                String key = keys.next();
                mExtras.put(key, extras.optString(key));
            }
        }
    }

    public String getSlotId() {
        return mSlotId;
    }

    public String getNetwork() {
        return mNetwork;
    }

    public String getClassName() {
        return mClassName;
    }

    public Map<String, String> getExtras() {
        return mExtras;
    }

    public JSONObject getBidResponse() {
        return mBidResponse;
    }

    public NewsFeed getNewsFeed() {
        return mNewsFeed;
    }

    /**
     * The "ecpm" server extra; 0 when it is missing or not a number.
     */
    public double getEcpm() {
        try {
            return Double.parseDouble(mExtras.get("ecpm"));
        } catch (Exception e) {
            return 0;
        }
    }
}
