package com.quavotor.alarmmon.api.scheme;

import com.google.gson.JsonObject;

/**
 * An entry of the user's point log: the point history, under the name the reward log list uses.
 */
public class RewardLog extends PointHistory {

    public RewardLog(JsonObject jsonObject) {
        super(jsonObject);
    }
}
