package com.quavotor.alarmmon.manager;

import android.content.Context;

import com.quavotor.alarmmon.data.Item_Stamp;
import com.quavotor.alarmmon.util.Log;

/**
 * 사용 통계 이벤트를 기록합니다.
 */
public class StatisticsManager {

    public static void trackSignUpEvent(boolean isSns, String type) {
        Log.d("[StatisticsManager] SignUp " + (isSns ? type : "Email"));
    }

    public static void trackSNSLoginEvent(String type) {
        Log.d("[StatisticsManager] SNSLogin " + type);
    }

    public static void trackStoreInboxClickEvent() {
        Log.d("[StatisticsManager] Store Inbox");
    }

    public static void trackStorePointHistoryClickEvent() {
        Log.d("[StatisticsManager] Store PointHistory");
    }

    public static void trackStoreSlotMachineClickEvent() {
        Log.d("[StatisticsManager] Store SlotMachine");
    }

    public static void trackStoreCategoryAndBannerClickEvent() {
        Log.d("[StatisticsManager] Store CategoryAndBanner");
    }

    public static void trackStoreCategoryClickEvent(String category) {
        Log.d("[StatisticsManager] Store Category " + category);
    }

    public static void trackStoreBannerClickEvent(String param, boolean isFeatured) {
        Log.d("[StatisticsManager] Store Banner " + param + (isFeatured ? " featured" : ""));
    }

    public static void trackGachaEvent(boolean isReward) {
        Log.d("[StatisticsManager] Gacha " + (isReward ? "reward" : "point"));
    }

    public static void trackAlarmOffEvent(Context context, Item_Stamp stamp, int turnaroundTime) {
        Log.d("[StatisticsManager] AlarmOff " + AccountManager.CharacterList.getMonsterEnumName(stamp.getMonsterEnum())
                + (stamp.isSuccess() ? " success " : " fail ") + stamp.getSecond() + " turnaround " + turnaroundTime);
    }

    public static void trackAlarmOffPopupEvent(boolean isCalledFromAlarm) {
        Log.d("[StatisticsManager] AlarmOffPopup " + (isCalledFromAlarm ? "alarm" : "history"));
    }

    public static void trackWeatherClickEvent(boolean isWeatherApp) {
        Log.d("[StatisticsManager] Weather " + (isWeatherApp ? "app" : "link"));
    }

    public static void trackHistoryPopupClickEvent(String name) {
        Log.d("[StatisticsManager] HistoryPopup " + name);
    }

    public static void trackEtcBannerClickEvent(String param, boolean isNotice) {
        Log.d("[StatisticsManager] EtcBanner " + param + (isNotice ? " notice" : ""));
    }
}
