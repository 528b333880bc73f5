package com.quavotor.alarmmon.util;

import java.util.Locale;

/**
 * Helpers for the app's MoPub ad requests.
 */
public class MopubUtils {

    /**
     * The targeting keywords sent with MoPub requests, in MoPub's "key:value,key:value" form: the
     * device's language and country, e.g. "language:ko,country:KR".
     */
    public static String getKeywordString() {
        Locale locale = Locale.getDefault();
        return "language:" + locale.getLanguage() + ",country:" + locale.getCountry();
    }
}
