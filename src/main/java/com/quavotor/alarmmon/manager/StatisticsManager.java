package com.quavotor.alarmmon.manager;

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
}
