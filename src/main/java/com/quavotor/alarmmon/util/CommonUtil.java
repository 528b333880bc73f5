package com.quavotor.alarmmon.util;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.media.AudioManager;
import android.os.Build;
import android.os.UserManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Patterns;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.quavotor.alarmmon.AlarmOverlayService;
import com.quavotor.alarmmon.R;
import com.quavotor.alarmmon.data.EnumClass.EnumITEM_EACH_ALARM_WEEK;
import com.quavotor.alarmmon.data.Item_Alarm;
import com.quavotor.alarmmon.data.Item_Stamp;
import com.quavotor.alarmmon.receiver.AlarmmonBroadcastReceiver;
import com.quavotor.alarmmon.ui.AlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 앱 전체에서 쓰는 도구 모음입니다: 설정 저장소(프로세스 사이에서 함께 쓰는 것 포함), 계정 id, 알람 목록의 저장과
 * AlarmManager 예약(다음 알람 하나와 스누즈 하나), 알람 기록(도장) 테이블, 안내창과 토스트.
 */
public class CommonUtil {

    /**
     * 알람의 예약과 취소가 섞이지 않도록 잡는 잠금입니다.
     */
    public static final Object mObject = new Object();

    public interface OnChangeAlarmListListener {
        void onChanged(boolean isOnOffChanged);
    }

    private static final String PREFERENCES = "Alarmmon";
    private static final String PREFERENCES_THRU_PROCESS = "AlarmmonThruProcess";
    private static final String KEY_ALARM_LIST = "KeyAlarmList";

    // 다음 알람과 스누즈 알람은 요청 코드로 구분합니다. 리시버의 스누즈 취소도 3838 을 씁니다.
    private static final int REQUEST_CODE_ALARM = 3737;
    private static final int REQUEST_CODE_SNOOZE = 3838;
    private static final int PENDING_INTENT_FLAGS = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE;

    private static final int NOTIFICATION_ID_ALERT = 1;
    private static final int NOTIFICATION_ID_SNOOZE = 2;
    private static final String NOTIFICATION_CHANNEL_SNOOZE = "com.quavotor.alarmmon:alarm snooze";

    private static final String SNS_ID_SEPARATOR = ":";

    private static final Gson sGson = new Gson();
    private static final List<OnChangeAlarmListListener> sOnChangeAlarmListListeners = new CopyOnWriteArrayList<>();

    // ---------------------------------------------------------------------------------------------
    // 설정

    /**
     * 이 프로세스의 화면들이 쓰는 저장소입니다(사용자, 캐시, 설정).
     */
    public static String getProperty(Context context, String key, String defValue) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(key, defValue);
    }

    /**
     * null 값은 키를 지웁니다.
     */
    public static void setProperty(Context context, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit();
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value);
        }
        editor.apply();
    }

    public static String getPropertyThruProcess(Context context, String key, String defValue) {
        return getThruProcessPreferences(context).getString(key, defValue);
    }

    /**
     * null 값은 키를 지웁니다.
     */
    public static void setPropertyThruProcess(Context context, String key, String value) {
        SharedPreferences.Editor editor = getThruProcessPreferences(context).edit();
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value);
        }
        editor.commit();
    }

    /**
     * 리시버, 서비스, 화면이 함께 쓰는 저장소입니다. 잠금 해제 전에도 읽히도록 기기 보호 저장소에 두고,
     * 다른 프로세스가 쓴 값을 다시 읽습니다.
     */
    private static SharedPreferences getThruProcessPreferences(Context context) {
        return getDeviceProtectedContext(context).getSharedPreferences(PREFERENCES_THRU_PROCESS, Context.MODE_MULTI_PROCESS);
    }

    private static Context getDeviceProtectedContext(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? context.createDeviceProtectedStorageContext() : context;
    }

    public static Gson getGson() {
        return sGson;
    }

    // ---------------------------------------------------------------------------------------------
    // 문자열, 안내창

    public static String getStringResource(Context context, int resId) {
        return context.getString(resId);
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 확인과 취소 버튼이 있는 안내창을 띄웁니다.
     */
    public static AlertDialog showAlertDialog(Context context, String title, String message, DialogInterface.OnClickListener okListener) {
        return showAlertDialog(context, title, message, R.string.button_ok, okListener);
    }

    public static AlertDialog showAlertDialog(Context context, String title, String message, int okTextResId, DialogInterface.OnClickListener okListener) {
        return showAlertDialog(context, title, message, context.getString(okTextResId), okListener, null, null);
    }

    public static AlertDialog showAlertDialog(Context context, String title, String message, DialogInterface.OnClickListener okListener,
                                              DialogInterface.OnClickListener cancelListener, DialogInterface.OnCancelListener onCancelListener) {
        return showAlertDialog(context, title, message, context.getString(R.string.button_ok), okListener, cancelListener, onCancelListener);
    }

    private static AlertDialog showAlertDialog(Context context, String title, String message, String okText, DialogInterface.OnClickListener okListener,
                                               DialogInterface.OnClickListener cancelListener, DialogInterface.OnCancelListener onCancelListener) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(okText, okListener)
                .setNegativeButton(context.getString(R.string.button_cancel), cancelListener)
                .create();
        dialog.setOnCancelListener(onCancelListener);
        dialog.show();
        return dialog;
    }

    /**
     * 18시부터 다음 날 6시 전까지가 밤입니다.
     */
    public static boolean isNight(Context context) {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        return hour < 6 || hour >= 18;
    }

    /**
     * 알람이 울릴 때까지 남은 시간을 토스트로 알립니다.
     */
    public static void showNextAlarmToast(Context context, Item_Alarm item) {
        long time = getNextAlarmTime(item, Calendar.getInstance());
        if (time < 0) {
            return;
        }
        long minutes = (time - System.currentTimeMillis() + 59999) / 60000;
        Toast.makeText(context, context.getString(R.string.alarmlist_next_alarm_toast, minutes / 60, minutes % 60), Toast.LENGTH_SHORT).show();
    }

    // ---------------------------------------------------------------------------------------------
    // 기기 상태

    public static boolean isUserUnlocked(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return ((UserManager) context.getSystemService(Context.USER_SERVICE)).isUserUnlocked();
        }
        return true;
    }

    public static boolean isHeadsetOn(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.isWiredHeadsetOn() || audioManager.isBluetoothA2dpOn();
    }

    /**
     * 기기 언어 설정의 국가 코드입니다(예: "KR"). 소문자로 바꾸면 서버의 country 값입니다.
     */
    public static String getLocale(Context context) {
        return context.getResources().getConfiguration().locale.getCountry();
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    // ---------------------------------------------------------------------------------------------
    // 계정: 이메일 계정의 id 는 이메일이고, SNS 계정의 id 는 "SNS 종류:SNS id" 입니다.

    public static boolean isEmail(String text) {
        return !TextUtils.isEmpty(text) && Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }

    /**
     * 계정 id 의 SNS 종류입니다. 이메일 계정이면 "" 입니다.
     */
    public static String getTypeSNSId(String id) {
        int index = id == null ? -1 : id.indexOf(SNS_ID_SEPARATOR);
        return index > 0 ? id.substring(0, index) : "";
    }

    public static String getSNSId(String type, String id) {
        return type + SNS_ID_SEPARATOR + id;
    }

    /**
     * SNS 계정은 비밀번호를 입력하지 않으므로 SNS id 에서 만든 값을 씁니다.
     */
    public static String getSNSPassword(String id) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(id.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                builder.append(String.format("%02x", b));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * SNS 계정 id 에서 SNS 가 준 원래 id 를 꺼냅니다. 이메일 계정이면 그대로입니다.
     */
    public static String getSNSOriginalId(String id) {
        return TextUtils.isEmpty(getTypeSNSId(id)) ? id : id.substring(id.indexOf(SNS_ID_SEPARATOR) + 1);
    }

    // ---------------------------------------------------------------------------------------------
    // 알람 목록

    /**
     * 저장된 알람 목록입니다. 정렬하지 않으면 저장된 순서 그대로입니다.
     *
     * @param isSortByTime  시각 순으로 정렬
     * @param isSortByOnOff 켜진 알람을 앞으로 (시각 순서는 유지)
     */
    public static List<Item_Alarm> getAlarmList(Context context, boolean isSortByTime, boolean isSortByOnOff) {
        List<Item_Alarm> list = new ArrayList<>();
        String json = getPropertyThruProcess(context, KEY_ALARM_LIST, null);
        if (!TextUtils.isEmpty(json)) {
            list.addAll(Arrays.asList(sGson.fromJson(json, Item_Alarm[].class)));
        }
        if (isSortByTime) {
            Collections.sort(list, (lhs, rhs) -> lhs.getTime().compareTo(rhs.getTime()));
        }
        if (isSortByOnOff) {
            Collections.sort(list, (lhs, rhs) -> Boolean.compare(rhs.isOn(), lhs.isOn()));
        }
        return list;
    }

    /**
     * 목록을 저장하고, 다음 알람을 다시 예약하고, 목록을 보는 화면들에 알립니다.
     */
    public static void saveAlarmList(Context context, List<Item_Alarm> list, boolean isOnOffChange) {
        setPropertyThruProcess(context, KEY_ALARM_LIST, sGson.toJson(list));
        updateAlarm(context);
        for (OnChangeAlarmListListener listener : sOnChangeAlarmListListeners) {
            listener.onChanged(isOnOffChange);
        }
    }

    /**
     * 목록에 그 id 의 알람이 없으면 null 입니다.
     */
    public static Item_Alarm getAlarmItemByID(int id, List<Item_Alarm> list) {
        for (Item_Alarm item : list) {
            if (item.getId() == id) {
                return item;
            }
        }
        return null;
    }

    /**
     * 새 알람의 id 입니다: 저장된 가장 큰 id 의 다음 값이며 1 부터 시작합니다.
     */
    public static int getNextAlarmID(Context context) {
        int id = 0;
        for (Item_Alarm item : getAlarmList(context, false, false)) {
            id = Math.max(id, item.getId());
        }
        return id + 1;
    }

    public static void addOnChangeAlarmListListener(OnChangeAlarmListListener listener) {
        sOnChangeAlarmListListeners.add(listener);
    }

    public static void removeOnChangeAlarmListListener(OnChangeAlarmListListener listener) {
        sOnChangeAlarmListListeners.remove(listener);
    }

    // ---------------------------------------------------------------------------------------------
    // 알람 예약

    /**
     * 켜진 알람 중 가장 먼저 울릴 알람 하나를 AlarmManager 에 예약합니다. 울리면 리시버가 알람 id 와
     * 예약 시각을 받아 확인한 뒤 그다음 알람을 다시 예약합니다.
     */
    public static void registerAlarm(Context context, String tag) {
        synchronized (mObject) {
            Calendar now = Calendar.getInstance();
            Item_Alarm nextItem = null;
            long nextTime = Long.MAX_VALUE;
            for (Item_Alarm item : getAlarmList(context, false, false)) {
                long time = item.isOn() ? getNextAlarmTime(item, now) : -1;
                if (time >= 0 && time < nextTime) {
                    nextItem = item;
                    nextTime = time;
                }
            }
            if (nextItem == null) {
                Log.d("[" + tag + "] registerAlarm: no alarm is on");
                return;
            }

            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HH:mm:ss", Locale.ENGLISH);
            Intent intent = getAlarmIntent(context)
                    .putExtra("ExtraAlarmId", nextItem.getId())
                    .putExtra("ExtraAlarmTimeLong", nextTime)
                    .putExtra("ExtraDebugAlarmRegTime", sdf.format(now.getTime()))
                    .putExtra("ExtraDebugAlarmTime", sdf.format(new Date(nextTime)))
                    .putExtra("ExtraDebugAlarmManagerType", "AlarmManager");
            setAlarm(context, nextTime, PendingIntent.getBroadcast(context, REQUEST_CODE_ALARM, intent, PENDING_INTENT_FLAGS));
            Log.d("[" + tag + "] registerAlarm id:" + nextItem.getId() + " at " + sdf.format(new Date(nextTime)));
        }
    }

    /**
     * 예약된 다음 알람을 취소합니다. 스누즈 알람은 그대로 둡니다.
     */
    public static void clearAlarm(Context context, String tag) {
        synchronized (mObject) {
            getAlarmManager(context).cancel(PendingIntent.getBroadcast(context, REQUEST_CODE_ALARM, getAlarmIntent(context), PENDING_INTENT_FLAGS));
            Log.d("[" + tag + "] clearAlarm");
        }
    }

    /**
     * 지금부터 minutes 분 뒤에 그 알람을 스누즈로 다시 울리고, 누르면 스누즈를 취소하는 알림을 띄웁니다.
     */
    public static void registerSnoozeAlarm(Context context, Item_Alarm item, int minutes) {
        long time = System.currentTimeMillis() + minutes * 60000L;
        synchronized (mObject) {
            Intent intent = getAlarmIntent(context)
                    .putExtra("ExtraAlarmId", item.getId())
                    .putExtra("ExtraAlarmTimeLong", time)
                    .putExtra("ExtraIsSnooze", true);
            setAlarm(context, time, PendingIntent.getBroadcast(context, REQUEST_CODE_SNOOZE, intent, PENDING_INTENT_FLAGS));
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL_SNOOZE,
                    context.getString(R.string.notification_alarm_title), NotificationManager.IMPORTANCE_LOW));
        }
        Intent cancelIntent = new Intent(context, AlarmmonBroadcastReceiver.class).setAction(AlarmmonBroadcastReceiver.ACTION_SNOOZE_CANCEL);
        Notification notification = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_SNOOZE)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(context.getString(R.string.notification_alarm_title))
                .setContentText(context.getString(R.string.notification_snooze_content, DateFormat.getTimeFormat(context).format(new Date(time))))
                .setContentIntent(PendingIntent.getBroadcast(context, REQUEST_CODE_SNOOZE, cancelIntent, PENDING_INTENT_FLAGS))
                .setAutoCancel(true)
                .build();
        notificationManager.notify(NOTIFICATION_ID_SNOOZE, notification);
    }

    /**
     * 알람 목록이 바뀐 뒤 다음 알람을 다시 예약합니다.
     */
    public static void updateAlarm(Context context) {
        clearAlarm(context, "CommonUtil.updateAlarm");
        registerAlarm(context, "CommonUtil.updateAlarm");
    }

    /**
     * 울리고 있는 알람(서비스와 그 알림)을 멈춥니다.
     */
    public static void stopAlarmAlert(Context context) {
        context.stopService(new Intent(context, AlarmOverlayService.class));
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID_ALERT);
    }

    private static Intent getAlarmIntent(Context context) {
        return new Intent(context, AlarmmonBroadcastReceiver.class).setAction(AlarmmonBroadcastReceiver.ACTION_ALARM);
    }

    private static AlarmManager getAlarmManager(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    private static void setAlarm(Context context, long time, PendingIntent operation) {
        getAlarmManager(context).setAlarmClock(new AlarmManager.AlarmClockInfo(time, null), operation);
    }

    /**
     * 알람이 now 다음에 울릴 시각(ms)입니다. 날짜가 지난 알람과 요일이 없는 반복 알람은 -1 입니다.
     */
    private static long getNextAlarmTime(Item_Alarm item, Calendar now) {
        Calendar alarm = (Calendar) now.clone();
        alarm.set(Calendar.HOUR_OF_DAY, Integer.parseInt(item.getTime().substring(0, 2)));
        alarm.set(Calendar.MINUTE, item.getMinute());
        alarm.set(Calendar.SECOND, 0);
        alarm.set(Calendar.MILLISECOND, 0);

        if (!TextUtils.isEmpty(item.getDate())) {
            try {
                Date date = new SimpleDateFormat("yyyy/MM/ddHHmm", Locale.ENGLISH).parse(item.getDate() + item.getTime());
                return date.after(now.getTime()) ? date.getTime() : -1;
            } catch (Exception e) {
                return -1;
            }
        }

        if (!item.isRepeat()) {
            if (!alarm.after(now)) {
                alarm.add(Calendar.DATE, 1);
            }
            return alarm.getTimeInMillis();
        }

        // 요일 값의 순서는 Calendar.DAY_OF_WEEK 와 같은 일요일부터입니다.
        boolean[] days = {item.isSunday(), item.isMonday(), item.isTuesday(), item.isWednesday(),
                item.isThursday(), item.isFriday(), item.isSaturday()};
        long next = -1;
        for (int i = 0; i < days.length; i++) {
            if (days[i]) {
                Calendar day = (Calendar) alarm.clone();
                TimeControl.findNextWeek(day, now, EnumITEM_EACH_ALARM_WEEK.values()[i + 1]);
                if (next < 0 || day.getTimeInMillis() < next) {
                    next = day.getTimeInMillis();
                }
            }
        }
        return next;
    }

    // ---------------------------------------------------------------------------------------------
    // 알람 기록(도장)

    /**
     * 알람 기록을 저장하고 그 행의 id 를 돌려줍니다. 실패하면 -1 입니다.
     */
    public static long addStampItem(Context context, Item_Stamp item) {
        ContentValues values = new ContentValues();
        values.put("mon", item.getMonsterEnum());
        values.put("second", item.getSecond());
        values.put("alarmtime", item.getAlarmTime());
        values.put("_memo", item.getMemo());
        values.put("_point", item.getPoint());
        values.put("_resultnumber", item.getResultNumber());
        values.put("reserved1", item.getReserved1());
        values.put("reserved2", item.getReserved2());

        StampDatabase database = new StampDatabase(context);
        try {
            return database.getWritableDatabase().insert(StampDatabase.TABLE_STAMP, null, values);
        } finally {
            database.close();
        }
    }

    /**
     * 알람 기록 전체를 알람 시각의 최근 순으로 돌려줍니다.
     */
    public static Cursor getStampCursor(Context context) {
        return new StampDatabase(context).getReadableDatabase().query(StampDatabase.TABLE_STAMP, null, null, null, null, null, "alarmtime DESC");
    }

    /**
     * 알람 기록에 그 알람으로 받은 포인트를 적습니다.
     */
    public static void addPointStampItem(Context context, Item_Stamp item, int point) {
        ContentValues values = new ContentValues();
        values.put("_point", point);
        StampDatabase database = new StampDatabase(context);
        try {
            database.getWritableDatabase().update(StampDatabase.TABLE_STAMP, values, "_id = ?", new String[]{String.valueOf(item.getId())});
        } finally {
            database.close();
        }
    }

    /**
     * 앱을 처음 설치한 뒤 remote config 의 starter_ad_free_days 일 동안은 광고를 보이지 않습니다. 값이 없으면 0 일입니다.
     */
    public static boolean isStarterAdFree(Context context, FirebaseRemoteConfig remoteConfig) {
        try {
            long days = Long.parseLong(remoteConfig.getString("starter_ad_free_days"));
            long installTime = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            return System.currentTimeMillis() < installTime + days * 24 * 60 * 60 * 1000;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 알람 기록 테이블입니다. 잠금 해제 전에 끈 알람도 기록되도록 기기 보호 저장소에 둡니다.
     */
    private static class StampDatabase extends SQLiteOpenHelper {

        static final String TABLE_STAMP = "stamp";

        StampDatabase(Context context) {
            super(getDeviceProtectedContext(context), "stamp.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_STAMP + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, mon INTEGER, second TEXT, alarmtime INTEGER,"
                    + " _memo TEXT, _point INTEGER, _resultnumber INTEGER, reserved1 TEXT, reserved2 TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    // ---------------------------------------------------------------------------------------------
    // 앱에 든 파일(assets)

    /**
     * asset 파일을 dest 에 복사합니다. 없는 폴더는 만듭니다.
     */
    public static void copyAssetFile(Context context, String asset, String dest) throws IOException {
        File file = new File(dest);
        file.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(asset); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, read);
            }
        }
    }

    /**
     * dest 로 복사할 asset 파일이 앱에 있는지 알려 줍니다. 없으면 IOException 입니다.
     */
    public static boolean isValidAssetFile(Context context, String asset, String dest) throws IOException {
        context.getAssets().open(asset).close();
        return true;
    }
}
