/*
 * Bridges an alarm screen to the rest of the Android app through static state: it holds the
 * current Activity, the music and sound players, the vibrator, and the state of the alarm and
 * monster being shown. initialize must run before the other methods, because it stores the
 * Activity, creates or resets the players, resets per-alarm fields and saves the volume; release
 * clears the context and vibrator again. callbackMenu turns integer message codes into actions:
 * snoozing through a broadcast, turning an alarm off by saving a stamp and reopening the main
 * activity, volume changes, mic sampling and login. getBoolParam and getStringParam answer queries
 * keyed by integer codes. setAlarmItem, setMonsterType and the turnaround and parameter messages
 * store values that the turn-off path reads later.
 */
package org.cocos2dx.lib;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.UserManager;
import android.os.Vibrator;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.quavotor.alarmmon.AlarmMonActivity;
import com.quavotor.alarmmon.R;
import com.quavotor.alarmmon.api.MalangAPI;
import com.quavotor.alarmmon.api.callback.MalangCallback;
import com.quavotor.alarmmon.api.scheme.User;
import com.quavotor.alarmmon.data.Item_Alarm;
import com.quavotor.alarmmon.data.Item_Stamp;
import com.quavotor.alarmmon.manager.AccountManager;
import com.quavotor.alarmmon.manager.VolumeManager;
import com.quavotor.alarmmon.receiver.AlarmmonBroadcastReceiver;
import com.quavotor.alarmmon.ui.settings.AuthActivity;
import com.quavotor.alarmmon.util.CommonUtil;
import com.quavotor.alarmmon.util.Log;
import com.quavotor.alarmmon.util.SoundMeter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class PlatformEngine {
    //type
    public static final int ALARMTYPE_ALARM = 2;
    public static final int ALARMTYPE_PREVIEW = 3;

    // callback msg type
    public static final int CALLBACK_MSG_TERMINATED              = 0;
    public static final int CALLBACK_MSG_PREVIEW_CANCLE          = 2;

    public static final int CALLBACK_MSG_ALARM_SNOOZE            = 3;
    public static final int CALLBACK_MSG_ALARM_TURNOFF           = 4;
    public static final int CALLBACK_MSG_WEMAKEPRICE_PARAM       = 100;
    public static final int CALLBACK_MSG_SELECTMON               = 99;
    public static final int CALLBACK_MSG_MIC_ON                  = 102;
    public static final int CALLBACK_MSG_MIC_OFF                 = 103;
    public static final int CALLBACK_MSG_TURNAROUND_TIME_PARAM   = 101;
    public static final int CALLBACK_MSG_VOLUME_ON               = 5;
    public static final int CALLBACK_MSG_VOLUME_OFF              = 6;
    public static final int CALLBACK_MSG_VOLUME_RESTORE          = 7;
    public static final int CALLBACK_MSG_PURCHASE                = 8;
    public static final int CALLBACK_MSG_RUN_COCOS               = 12;

    public static final int CALLBACK_MSG_LOGIN                   = 9;
    public static final int CALLBACK_MSG_POPUP_EVENT             = 10;
    public static final int CALLBACK_MSG_REMOVE_MON              = 11;
    public static final int CALLBACK_MSG_PRELOAD_COCOS           = 201;

    // bool param
    public static final int PARAM_BOOL_SNOOZE                    = 1;
    public static final int PARAM_BOOL_LOGGEDIN                  = 2;
    public static final int PARAM_BOOL_CLOCK24                   = 3;
    public static final int PARAM_BOOL_ISDOWNLOAD                = 4;
    public static final int PARAM_BOOL_ISBLOW                    = 5;
    public static final int PARAM_BOOL_VOLUMESHOW                = 6;
    public static final int PARAM_BOOL_ALARMOFF                  = 7;

    // string param
    public static final int PARAM_STRING_LANGUAGE                = 3;
    public static final int PARAM_STRING_CHARACTER_LIST          = 1;
    public static final int PARAM_STRING_NOWTIME                 = 6;

    public static final int PARAM_STRING_MEMO                    = 2;



    /**
     * Activity used for every system service, broadcast, dialog and launch below; it is set by
     * initialize or setContext and nulled by release, so those methods need one of the setters to
     * have run first.
     */
    private static Activity sContext;
    /**
     * Created once and kept across initialize calls; later initialize calls only call end() on
     * them.
     */
    private static Cocos2dxMusic sCocos2dMusic;
    private static Cocos2dxSound sCocos2dSound;
    private static boolean sIsVibrate;
    private static Vibrator sVibManager;

    private static int sAlarmType;
    private static int sMonsterType;
    private static int sMonsterLevel;

    private static boolean sVisibleSnooze;
    private static boolean sAlarmOff;
    private static int mStreamType;

    /**
     * Alarm currently ringing; while null, snooze sends no broadcast and turn-off saves no stamp
     * and launches nothing.
     */
    private static Item_Alarm mAlarmItem;


    /**
     * sInitTime is the value getInitTime checks and returns; mInitTime is only written by
     * setInitTime(null).
     */
    private static String sInitTime;
    public static String mInitTime;
    private static int mTurnaroundTime;
    /**
     * Extra values from the WEMAKEPRICE_PARAM message, copied into each stamp saved on turn-off;
     * they start empty and keep the last values set.
     */
    private static String mParam1 = "";
    private static String mParam2 = "";
    private static long mAlarmTime;

    /**
     * Request code for the microphone permission request, so its result can be told apart from
     * other requests.
     */
    public static final int REQUEST_CODE_REQUEST_PERMISSION = 3100;
    public static final int REQUEST_CODE_APP_SETTING = 3101;

    /**
     * Must run before any method that uses sContext; resets monster, vibrate, snooze, turnaround
     * and init-time state, but leaves mAlarmItem, sAlarmOff and the WEMAKEPRICE parameters as they
     * were.
     */
    public static void initialize(Activity context) {
        sContext     = context;
        sVibManager  = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
        // Reusing the players keeps one instance of each; end() stops what the previous screen
        // played.
        if(sCocos2dMusic == null) {
            sCocos2dMusic = new Cocos2dxMusic(sContext);
        } else {
            sCocos2dMusic.end();
        }
        if(sCocos2dSound == null) {
            sCocos2dSound = new Cocos2dxSound(sContext);
        } else {
            sCocos2dSound.end();
        }


        sInitTime        = null;
        sAlarmType       = ALARMTYPE_ALARM;
        sMonsterType     = 0;
        sMonsterLevel    = 0;
        sIsVibrate       = false;
        sVisibleSnooze   = false;
        mTurnaroundTime  = 0;
        // getStreamType reads sContext, so it has to come after the assignment above.
        mStreamType      = getStreamType();
        // Stores the current volume so that VOLUME_RESTORE can put it back later.
        VolumeManager.saveVolume(sContext);
    }

    /**
     * Clears the context and vibrator but keeps the players, sMonsterLevel, mAlarmItem and
     * sAlarmOff, which stay in place until the next initialize.
     */
    public static void release() {
        sContext         = null ;
        sInitTime        = null;
        sAlarmType       = 0;
        sMonsterType     = 0;
        sIsVibrate       = false;
        sVisibleSnooze   = false;
        sVibManager      = null;
    }

    public static Cocos2dxMusic getCocos2dMusic() {
        return sCocos2dMusic;
    }
    public static Cocos2dxSound getCocos2dSound() {
        return sCocos2dSound;
    }

    /**
     * Returns the lowercase language code, with Chinese split by country: zh_CN gives "zh-rCN",
     * zh_TW or zh_HK gives "zh-rTW", ko_KR gives "ko", and an empty language or an exception keeps
     * "en".
     */
    private static String getLanguage() {
        String lang = "en";
        Locale local = Locale.getDefault();
        try {
            if(!TextUtils.isEmpty(local.getLanguage())) {
                lang = local.getLanguage().toLowerCase();
                if("zh".equalsIgnoreCase(lang)) {
                    if("cn".equalsIgnoreCase(Locale.getDefault().getCountry())) {
                        lang = "zh-rCN";
                    } else {
                        lang = "zh-rTW";
                    }
                }
            }
        } catch (Exception e) {}
        return lang;
    }

    /**
     * Declared to throw because some cases, such as REMOVE_MON with a non-numeric data string, let
     * their parse errors propagate to the caller.
     */
    public static void callbackMenu(int type, String data) throws Exception {
        Log.d("callback msg : " + type + ", data : " + data);

        switch (type) {
            case CALLBACK_MSG_PREVIEW_CANCLE:

                break;
            // Stops the alert only for a real alarm; overridePendingTransition(0, 0) removes the
            // closing animation, and a failure here is printed rather than thrown.
            case CALLBACK_MSG_TERMINATED:
                try {
                    if(getAlarmType() == PlatformEngine.ALARMTYPE_ALARM) {
                        CommonUtil.stopAlarmAlert(sContext);
                    }
                    sContext.finish();
                    sContext.overridePendingTransition(0, 0);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                break;
            // Setting both markers to -1 makes a later TURNOFF skip saving a stamp. data holds the
            // snooze minutes: "10" gives 10, and a non-numeric value keeps the default of 5.
            case CALLBACK_MSG_ALARM_SNOOZE:
                CommonUtil.setPropertyThruProcess(sContext, "KeyLastAlarmId", String.valueOf(-1));
                CommonUtil.setPropertyThruProcess(sContext, "ExtraAlarmTimeLong", String.valueOf(-1));
                int min = 5;
                try {
                    min = Integer.parseInt(data);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (mAlarmItem != null) {
                    Intent intent = new Intent(sContext, AlarmmonBroadcastReceiver.class);
                    intent.setAction("alarmmon.intent.action.REGISTER_SNOOZE");
                    intent.putExtra("ExtraAlarmId", mAlarmItem.getId());
                    intent.putExtra("ExtraAlarmSnooze", min);
                    sContext.sendBroadcast(intent);
                }
                break;
            case CALLBACK_MSG_ALARM_TURNOFF:
                // The stamp path runs only when the last alarm id holds no "-1"; after a snooze it
                // holds "-1", so turn-off then only updates alarms and stops the alert.
                if (!CommonUtil.getPropertyThruProcess(sContext, "KeyLastAlarmId", String.valueOf(-1)).contains("-1")) {

                    // Resetting the markers first means a repeated TURNOFF message finds "-1" and
                    // records no second stamp.
                    CommonUtil.setPropertyThruProcess(sContext, "KeyLastAlarmId"      , String.valueOf(-1));
                    CommonUtil.setPropertyThruProcess(sContext, "ExtraAlarmTimeLong"  , String.valueOf(-1));

                    long stampid = -1;
                    try {
                        if(mAlarmItem != null) {
                            // Turns the alarm's "HHmm" time into a timestamp for today: "0730"
                            // gives 07:30:00, and if that is still ahead of now, the alarm rang
                            // yesterday, so one day is taken off.
                            Calendar cal = new GregorianCalendar();
                            cal.set(Calendar.HOUR_OF_DAY , Integer.parseInt(mAlarmItem.getTime().substring(0, 2)));
                            cal.set(Calendar.MINUTE      , Integer.parseInt(mAlarmItem.getTime().substring(2, 4)));
                            cal.set(Calendar.SECOND      , 0);
                            if(cal.after(new GregorianCalendar())) {
                                cal.add(Calendar.DATE, -1);
                            }

                            // The stamp carries the current monster type, the data string from the
                            // caller, the alarm moment, the memo and the two WEMAKEPRICE
                            // parameters; the returned id is used for the launch below.
                            Item_Stamp stampItem = new Item_Stamp(0, getMonsterType(), data, cal.getTime().getTime(), mAlarmItem.getMemo(),  0, 0, mParam1,  mParam2);
                            stampid = CommonUtil.addStampItem(sContext, stampItem);

                            // Reloads the saved list and finds the alarm by id: a non-repeating
                            // alarm is switched off and a quick alarm is removed. The list is
                            // saved even when no match is found.
                            List<Item_Alarm> mList = CommonUtil.getAlarmList(sContext, true, false);

                            Item_Alarm item = CommonUtil.getAlarmItemByID(mAlarmItem.getId(), mList);
                            if(item != null) {
                                if(!item.isRepeat()) {
                                    item.setOn(false);
                                }
                                if(item.getType() == Item_Alarm.AlarmType.ALARM_TYPE_QUICK) {
                                    mList.remove(item);
                                }
                            }
                            CommonUtil.saveAlarmList(sContext, mList, false);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // 만약 UserManager#isUserUnlocked()가 false를 리턴할 때는 AlarmMonActivity를 실행시키지 않음
                    if(stampid != -1) {
                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                UserManager um = (UserManager) sContext.getSystemService(Context.USER_SERVICE);
                                if (um.isUserUnlocked()) {
                                    Intent intent = new Intent(sContext, AlarmMonActivity.class);
                                    intent.putExtra("ExtraStampId", stampid);
                                    intent.putExtra("ExtraTurnaroundTime", mTurnaroundTime);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    sContext.startActivity(intent);
                                }
                            } else {
                                Intent intent = new Intent(sContext, AlarmMonActivity.class);
                                intent.putExtra("ExtraStampId", stampid);
                                intent.putExtra("ExtraTurnaroundTime", mTurnaroundTime);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                sContext.startActivity(intent);
                            }
                        } catch (Exception e) {
                            try {
                                e.printStackTrace();
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }
                    }
                }
                // These run on every TURNOFF, including when the guard skipped the stamp, so the
                // schedule is refreshed and the alert silenced each time.
                CommonUtil.updateAlarm(sContext);
                CommonUtil.stopAlarmAlert(sContext);
                break;
            case CALLBACK_MSG_LOGIN:
                Intent loginintent = new Intent(sContext, AuthActivity.class);
                sContext.startActivity(loginintent);
                break;
            // data must be the numeric character id; after the local list is updated, the new list
            // is sent to the server only when a user is logged in, and the response is ignored
            // either way.
            case CALLBACK_MSG_REMOVE_MON: {
                int charId = Integer.parseInt(data);
                AccountManager.CharacterList.removeCharacter(sContext, charId);

                User user = AccountManager.getUser();
                if (user != null) {
                    user.setProperty("KeyDownloadList", AccountManager.CharacterList.toCocosString());
                    MalangAPI.updateUserInfo(sContext, user, new MalangCallback<User>() {
                        @Override
                        public void onResponse(User user) {
                        }

                        @Override
                        public void onException(int code, Exception exception) {

                        }
                    });
                }

                break;
            }
            case CALLBACK_MSG_SELECTMON:
                break;
            case CALLBACK_MSG_PURCHASE:
                break;
            case CALLBACK_MSG_WEMAKEPRICE_PARAM:
                // Expects "first@second": exactly two parts replace both parameters, and any other
                // count keeps the previous values.
                String[] params = data.split("@");
                if(params != null && params.length == 2) {
                    mParam1 = params[0];
                    mParam2 = params[1];
                }

                break;
            case CALLBACK_MSG_POPUP_EVENT:
                break;
            case CALLBACK_MSG_VOLUME_RESTORE:
                VolumeManager.restoreVolume(sContext);
                break;
            // Saves the current volume before muting so that RESTORE returns to it, and switches
            // the stored stream type to music.
            case CALLBACK_MSG_VOLUME_OFF:
                mStreamType = AudioManager.STREAM_MUSIC;
                setStreamType(mStreamType);
                VolumeManager.saveVolume(sContext);
                VolumeManager.volumeOff(sContext);
                break;
            case CALLBACK_MSG_VOLUME_ON:
                VolumeManager.volumeOn(sContext);
                break;

            // Starts the sound meter when recording is allowed. Otherwise a dialog asks for it:
            // confirming stores "Y" or "N" under the permission name, depending on whether a
            // rationale should be shown, and then requests it. Declining or cancelling shows a
            // toast and sets the alarm-off flag, which PARAM_BOOL_ALARMOFF then reports.
            case CALLBACK_MSG_MIC_ON:
                if (ContextCompat.checkSelfPermission(sContext, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                    SoundMeter.start(sContext);
                } else {
                    CommonUtil.showAlertDialog(sContext, sContext.getString(R.string.permission_title), sContext.getString(R.string.permission_mic_des), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(sContext, Manifest.permission.RECORD_AUDIO)) {
                                CommonUtil.setPropertyThruProcess(sContext, Manifest.permission.RECORD_AUDIO, "Y");
                            } else {
                                CommonUtil.setPropertyThruProcess(sContext, Manifest.permission.RECORD_AUDIO, "N");
                            }

                            ActivityCompat.requestPermissions(sContext, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_CODE_REQUEST_PERMISSION);
                        }
                    }, (dialog, which) -> {
                        Toast.makeText(sContext, R.string.permission_mic_request_msg, Toast.LENGTH_LONG).show();
                        setAlarmOff(true);

                    }, dialog -> {
                        Toast.makeText(sContext, R.string.permission_mic_request_msg, Toast.LENGTH_LONG).show();
                        setAlarmOff(true);
                    });
                }

                break;
            // Failures while stopping the meter are swallowed.
            case CALLBACK_MSG_MIC_OFF:
                try {
                    SoundMeter.stop();
                } catch (Exception se) {}

                break;

            // Stored and later sent as ExtraTurnaroundTime when turn-off opens AlarmMonActivity; a
            // non-numeric value keeps the previous time.
            case CALLBACK_MSG_TURNAROUND_TIME_PARAM:
                try {
                    mTurnaroundTime = Integer.parseInt(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case CALLBACK_MSG_RUN_COCOS:
                PlatformEngine.getAlarmType();
                break;
            default :
                return;
        }
    }

    /**
     * Only a null argument writes mInitTime, using the current time with seconds cleared, so
     * 08:15:42 gives "...08:15:00". A non-null time leaves mInitTime unchanged.
     */
    public static void setInitTime(String time) {
        sInitTime = time;
        if(sInitTime == null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = new Date();
            date.setSeconds(0);
            mInitTime = sdf.format(date);
        }
    }

    /**
     * A null value (SimpleDateFormat.parse throws NullPointerException) or an unparsable one is
     * replaced by the current time and stored, so later calls return that same value.
     */
    public static String getInitTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            sdf.parse(sInitTime);
        } catch (NullPointerException nullp) {
            sInitTime = sdf.format(new Date());
        } catch (ParseException e) {
            sInitTime = sdf.format(new Date());
        }
        return sInitTime;
    }

    public static void setAlarmType(int type) {
        sAlarmType = type;
    }

    public static int getAlarmType() {
        return sAlarmType;
    }

    /**
     * CLOCK24 is true only when the stored setting is "1"; ISDOWNLOAD checks the current monster
     * type; VOLUMESHOW is true when the volume level is zero or below.
     */
    public static boolean getBoolParam(int type) {
        switch (type) {
            case PARAM_BOOL_SNOOZE:
                return isVisibleSnooze();
            case PARAM_BOOL_LOGGEDIN:
                return isLoggedIn();
            case PARAM_BOOL_CLOCK24:
                return CommonUtil.getPropertyThruProcess(sContext, "KeyUsing24Hour", "0").equals("1") ? true : false;
            case PARAM_BOOL_ISDOWNLOAD:
                return AccountManager.CharacterList.isDownloaded(sContext, getMonsterType());
            case PARAM_BOOL_ISBLOW:
                return SoundMeter.isBlow();
            case PARAM_BOOL_VOLUMESHOW:
                return VolumeManager.getVolumeLevel() <= 0 ? true : false;
            case PARAM_BOOL_ALARMOFF:
                return isAlarmOff();
            default:
                return false;
        }
    }

    public static String getStringParam(int type) {
        switch (type) {
            case PARAM_STRING_LANGUAGE:
                return getLanguage();
            case PARAM_STRING_CHARACTER_LIST:
                // Fixed ids are put before the downloaded list: if the list renders as "20@21",
                // the result is "1@2@3@8@12@20@21".
                return "1@2@3@8@12@" + AccountManager.CharacterList.toCocosString();
            case PARAM_STRING_MEMO:
                // Returns the memo only for ALARMTYPE_ALARM with an alarm item and a non-empty
                // memo, and "" in every other case, never null.
                if(PlatformEngine.getAlarmType() == ALARMTYPE_ALARM && mAlarmItem != null && !TextUtils.isEmpty(mAlarmItem.getMemo())) {
                    return mAlarmItem.getMemo();
                }
                else {
                    return "";
                }
            case PARAM_STRING_NOWTIME:
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                return sdf.format(new Date());
            default:
                return null;
        }
    }

    public static void setVisibleSnooze(boolean visible) {
        sVisibleSnooze = visible;
    }

    public static boolean isVisibleSnooze() {
        return sVisibleSnooze;
    }

    /**
     * A logged-in user means only that AccountManager holds a non-null user.
     */
    public static boolean isLoggedIn() {
        return AccountManager.getUser() == null ? false : true;
    }

    public static void setAlarmOff(boolean alarmoff) {
        sAlarmOff = alarmoff;
    }

    public static boolean isAlarmOff() {
        return sAlarmOff;
    }

    public static void setMonsterType(int type) {
        sMonsterType = type;
    }

    public static int getMonsterType() {
        return sMonsterType;
    }

    public static void setMonsterLevel(int level) {
        sMonsterLevel = level;
    }

    public static int getMonsterLevel() {
        return sMonsterLevel;
    }

    public static void setVibrateAlarm(boolean isVibrate) {
        sIsVibrate = isVibrate;
    }

    /**
     * Cancelling first lets a new call replace any running vibration, and cancelling happens even
     * when vibration is turned off; vibrating needs both a vibrator and setVibrateAlarm(true).
     */
    public static void vibrate(long milliseconds) {
        vibrateCancel();
        if(sVibManager != null && sIsVibrate) {
            sVibManager.vibrate(milliseconds);
        }
    }

    /**
     * The Vibrator repeat argument is -1 for a single run, or the index in pattern to loop back
     * to.
     */
    public static void vibrateWithPattern(long[] pattern, int repeat) {
        vibrateCancel();
        if(sVibManager != null && sIsVibrate) {
            sVibManager.vibrate(pattern, repeat);
        }
    }

    public static void vibrateCancel() {
        if(sVibManager == null) return;
        sVibManager.cancel();
    }

    /**
     * True when the ringer is silent or set to vibrate, or the music stream volume is zero.
     */
    public static boolean isMannerType() {
        AudioManager am = (AudioManager)sContext.getSystemService(Context.AUDIO_SERVICE);
        return (am.getRingerMode() == AudioManager.RINGER_MODE_SILENT || am.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE || am.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) ;
    }

    public static void setAlarmTime(long time) {
        mAlarmTime = time;
    }

    public static void setAlarmItem(Item_Alarm item) {
        mAlarmItem = item;
    }

    public static void setStreamType(int type) {
        mStreamType = type;
    }

    /**
     * Music stream when a headset is on and earphone mode is set to "1", and also on LGE devices
     * in silent mode; the alarm stream in other cases, including when any step throws.
     */
    public static int getStreamType() {
        try {
            AudioManager am = (AudioManager) sContext.getSystemService(Context.AUDIO_SERVICE);
            boolean withearjack = (CommonUtil.isHeadsetOn(sContext) && CommonUtil.getPropertyThruProcess(sContext, "KeyUsingEarphoneMode", "0").equals("1"));
            if (withearjack) {
                return AudioManager.STREAM_MUSIC;
            } else {
                try {
                    if ("LGE".equals(android.os.Build.MANUFACTURER) && am.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
                        return AudioManager.STREAM_MUSIC;
                    } else {
                        return AudioManager.STREAM_ALARM;
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                    return AudioManager.STREAM_ALARM;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return AudioManager.STREAM_ALARM;
        }
    }

    /**
     * Replaces only the Activity, without the player and state resets that initialize performs.
     */
    public static void setContext(Activity context) {
        sContext = context;
    }
}
