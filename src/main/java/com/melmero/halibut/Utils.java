package com.melmero.halibut;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;

public class Utils {

    // The readings file: HalibutAlarmReceiver adds a line each hour, HalibutSendAlarmReceiver sends it each week
    static final String FILE_NAME = "halibut.csv";

    public static long getHalibutAlarmTime(Context ctx) {
        // the next full hour
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.HOUR_OF_DAY, 1);
        return calendar.getTimeInMillis();
    }

    public static long getSendHalibutAlarmTime(Context ctx) {
        // a week from now
        return System.currentTimeMillis() + AlarmManager.INTERVAL_DAY * 7;
    }

    public static String getAdId(Context ctx) {
        return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static long getReadDifference(Context ctx, String type, String read) {
        return getDifference(ctx, String.format("%s_READ", type), Long.parseLong(read));
    }

    public static long getWriteDifference(Context ctx, String type, String write) {
        return getDifference(ctx, String.format("%s_WRITE", type), Long.parseLong(write));
    }

    // Sectors since the last reading that saveData stored; the counters start again from 0 when the device restarts
    private static long getDifference(Context ctx, String key, long now) {
        long last = new MyPreference(ctx).get(key, now);
        return now >= last ? now - last : now;
    }

    public static String getNetworkType(Context ctx) {
        NetworkInfo info = ((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info == null || !info.isConnected() ? "NONE" : info.getTypeName();
    }

    // {total, available} system memory in bytes
    public static String[] getMemoryInfo(Context ctx) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
        return new String[]{String.valueOf(memoryInfo.totalMem), String.valueOf(memoryInfo.availMem)};
    }

    public static String getCarrier(Context ctx) {
        return ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
    }

    public static String getTotalExternalMemorySize() {
        return getSize(Environment.getExternalStorageDirectory(), false);
    }

    public static String getAvailableMemorySize() {
        return getSize(Environment.getDataDirectory(), true);
    }

    public static String getTotalExternalSDMemorySize() {
        return getSize(getSDCard(), false);
    }

    public static String getAvailableExternalSDMemorySize() {
        return getSize(getSDCard(), true);
    }

    // The external storage when it is a removable card, else none
    private static File getSDCard() {
        return Environment.isExternalStorageRemovable() ? Environment.getExternalStorageDirectory() : null;
    }

    private static String getSize(File dir, boolean available) {
        if (dir == null) {
            return "0";
        }
        StatFs stat = new StatFs(dir.getPath());
        return String.valueOf(available ? stat.getAvailableBytes() : stat.getTotalBytes());
    }

    public static void makeFile(String line, Context ctx) throws IOException {
        FileWriter writer = new FileWriter(new File(ctx.getFilesDir(), FILE_NAME), true);
        try {
            writer.write(line + "\n");
        } finally {
            writer.close();
        }
    }
}
