/*
 * Runs a ringing alarm as a foreground overlay service. An ACTION_ALARM_START intent takes a
 * partial wake lock, resolves the alarm item, records the alarm id and time in cross-process
 * properties, and opens the splash screen when that is allowed. It then starts music, vibration
 * and a repeating handler tick. The static helpers broadcast the other actions to
 * AlarmmonBroadcastReceiver, and onStartCommand handles those same actions to reapply volume,
 * start or stop music, or stop vibration. The music manager, vibrator and context are static and
 * persist across start commands; onDestroy releases them, restores the volume and drops the wake
 * lock.
 */
package com.quavotor.alarmmon;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.os.UserManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.jawsware.core.share.OverlayService;
import com.quavotor.alarmmon.data.EnumClass.EnumMonster;
import com.quavotor.alarmmon.data.Item_Alarm;
import com.quavotor.alarmmon.data.MusicData;
import com.quavotor.alarmmon.manager.AccountManager;
import com.quavotor.alarmmon.manager.ExceptionTrackingManager;
import com.quavotor.alarmmon.manager.MusicManager;
import com.quavotor.alarmmon.manager.VolumeManager;
import com.quavotor.alarmmon.receiver.AlarmmonBroadcastReceiver;
import com.quavotor.alarmmon.util.CommonUtil;

import java.io.InputStream;
import java.util.Calendar;
import java.util.List;

public class AlarmOverlayService extends OverlayService {

    private final static String TAG                    = "AlarmOverlayService";

    public  final static String ACTION_ALARM_START     = "AlarmOverlayService.ACTION_ALARM_START";
    public  final static String ACTION_VOLUME_ON       = "AlarmOverlayService.ACTION_VOLUME_ON";
    public  final static String ACTION_MUSIC_ON        = "AlarmOverlayService.ACTION_MUSIC_ON";
    public  final static String ACTION_MUSIC_OFF       = "AlarmOverlayService.ACTION_MUSIC_OFF";
    public  final static String ACTION_VIBRATOR_OFF    = "AlarmOverlayService.ACTION_VIBRATOR_OFF";

    /**
     * Static and shared across start commands. Null means not created yet or already released.
     * onStartCommand creates each only when null, so a repeated ALARM_START does not restart
     * playback or the first vibration.
     */
    public static MusicManager mMusicManager;
    public static Vibrator mVibrator;

    /**
     * Set in onCreate and cleared in onDestroy. The runnable checks it for null so a tick that
     * runs after teardown does nothing.
     */
    private static Context mContext;
    /**
     * At most one wake lock is held at a time, because startWakeLock releases the previous one
     * before storing the new one.
     */
    private static PowerManager.WakeLock sActiveWakeLock;


    /**
     * Level last applied through VolumeManager. ACTION_VOLUME_ON reapplies it. With smart alarm it
     * starts at 0 and rises one step per tick until it reaches the alarm's loudness.
     */
    private static int mCurrentVolume;
    private boolean mIsUseSmartAlarm;

    private Item_Alarm mAlarmItem;

    // makes sure the sound volume is increase gradually
    private Handler mHandler;
    /**
     * First posted 10 s after the alarm starts, then reposts itself every 3 s until onDestroy
     * removes it. Example with smart alarm and loudness 5: the level is 0 at start, 1 at 10 s, 2
     * at 13 s, 3 at 16 s, 4 at 19 s and 5 at 22 s, then it stays at 5.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            try {

                // A tick already queued can still run after onDestroy; the null context makes it
                // skip all work.
                if(mContext != null) {

                    // 3초마다 실행된다
                    if (mMusicManager != null && mAlarmItem.isVolume()) {
                        // 볼륨 증가
                        if (mIsUseSmartAlarm && mCurrentVolume < mAlarmItem.getLoudness()) {
                            // Only smart alarm raises the level; otherwise the level was already
                            // set to the loudness at start.
                            mCurrentVolume++;
                        }

                        VolumeManager.setVolumeLevel(
                                mContext, mAlarmItem.isVolume() ? mCurrentVolume : 0);

                        // restart the music if the task was killed while the alarm was ringing
                        String lastAlarmTaskKilled = CommonUtil.getPropertyThruProcess(mContext, "KeyLastAlarmTaskKilled", "N");
                        // The shown code sets this flag only to "N", at alarm start and when music
                        // is stopped on purpose. When it reads "Y" and nothing is playing, the
                        // tick restarts the music. Before the user unlocks the device, the fixed
                        // math_p1 monster is played instead of the alarm's own.
                        if(lastAlarmTaskKilled.equals("Y"))
                        {
                            if(mMusicManager != null && !mMusicManager.isBackgroundMusicPlaying()) {
                                if (CommonUtil.isUserUnlocked(mContext))
                                    mMusicManager.playBackgroundMusic(mAlarmItem.getMonsterEnum(), true);
                                else
                                    mMusicManager.playBackgroundMusic(EnumMonster.math_p1.ordinal(), true);
                            }
                        }
                    }

                    // A 2 s vibration every 3 s tick gives pulses separated by about 1 s.
                    if (mVibrator != null && mAlarmItem.isVibration()) {
                        mVibrator.vibrate(2000);
                    }
                }
            }catch (Exception e) {
                ExceptionTrackingManager.logException(e);
            }

            // The repost is in its own try, so an exception in the tick body does not end the
            // loop.
            try {
                if (mHandler != null) {
                    mHandler.postDelayed(mRunnable, 3000);
                }
            }catch (Exception e) {
                ExceptionTrackingManager.logException(e);
            }

        }
    };

    /**
     * Scans the running services for this class name. Any exception, such as a missing
     * ActivityManager, makes the method return false.
     */
    public static boolean isServiceRunning(Context context) {

        try
        {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE))
            {
                if (AlarmOverlayService.class.getName().equals(service.service.getClassName()))
                {
                    Log.d(TAG, "[!!!!] AlarmOverlayService.isServiceRunning true");
                    return true;
                }
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }

        Log.d(TAG, "[!!!!] AlarmOverlayService.isServiceRunning false");
        return false;
    }

    /**
     * These four helpers only send an explicit broadcast to AlarmmonBroadcastReceiver with the
     * matching action. They lock on the class and swallow send failures.
     */
    public static synchronized void onServiceVolume(Context context) {

        try
        {
            Log.d(TAG, "onServiceVolume");
            Intent intent = new Intent(context, AlarmmonBroadcastReceiver.class);
            intent.setAction(ACTION_VOLUME_ON);
            context.sendBroadcast(intent);
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * When handled in onStartCommand, music off stops playback only if it is playing. It then
     * resets the task-killed flag so the tick does not restart the music.
     */
    public static synchronized void stopServiceMusic(Context context) {

        try
        {
            Log.d(TAG, "stopServiceMusic");
            Intent intent = new Intent(context, AlarmmonBroadcastReceiver.class);
            intent.setAction(ACTION_MUSIC_OFF);
            context.sendBroadcast(intent);
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Music on plays only when nothing is playing, so a repeated broadcast does not restart the
     * track.
     */
    public static synchronized void startServiceMusic(Context context) {

        try
        {
            Log.d(TAG, "startServiceMusic");
            Intent intent = new Intent(context, AlarmmonBroadcastReceiver.class);
            intent.setAction(ACTION_MUSIC_ON);
            context.sendBroadcast(intent);
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Handling this nulls mVibrator, so later ticks stop vibrating.
     */
    public static synchronized void stopServiceVibrator(Context context) {

        try
        {
            Log.d(TAG, "stopServiceVibrator");
            Intent intent = new Intent(context, AlarmmonBroadcastReceiver.class);
            intent.setAction(ACTION_VIBRATOR_OFF);
            context.sendBroadcast(intent);
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The lock is not reference counted, so one release frees it however often it was acquired. It
     * has no timeout and stays held until stopWakeLock runs in onDestroy or onTaskRemoved.
     */
    private static synchronized void startWakeLock(Context context) {

        Log.d(TAG, "startWakeLock");

        if(sActiveWakeLock != null)
            sActiveWakeLock.release();

        PowerManager powerMgr = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakelock = powerMgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Alarmmon:AlarmOverlayServiceWake");
        wakelock.setReferenceCounted(false);
        wakelock.acquire();

        sActiveWakeLock = wakelock;
    }


    /**
     * Safe to call more than once, since the field is nulled after release.
     */
    private static synchronized void stopWakeLock() {

        Log.d(TAG, "stopWakeLock");

        if(sActiveWakeLock != null) {
            sActiveWakeLock.release();
            sActiveWakeLock = null;
        }
    }



    /**
     * saveVolume here is paired with restoreVolume in onDestroy, which brackets every volume
     * change the alarm makes.
     */
    @Override
    public void onCreate() {

        super.onCreate();
        Log.d(TAG, "onCreate");

        mContext = this;

        moveToForeground(1, false);

        ExceptionTrackingManager.init(this);
        VolumeManager.saveVolume(this);
        VolumeManager.setNotificationPolicy(this);
    }

    /**
     * Dispatches on the intent action. START_NOT_STICKY keeps the system from recreating the
     * service after it is killed; the null-intent branch only logs.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Log.d(TAG, "onStartCommand");

        if(intent != null) {

            String action = intent.getAction();
            Log.d(TAG, "onStartCommand action : " + action);

            if (ACTION_ALARM_START.equals(action)) {

                // The wake lock is taken first, so the CPU stays awake through the setup below.
                startWakeLock(this);

                // A missing or unparsable stored time leaves -1.
                long lastAlarmTimeLong = -1;
                try {
                    lastAlarmTimeLong = Long.valueOf(CommonUtil.getPropertyThruProcess(this, "ExtraAlarmTimeLongLast", "-1"));
                } catch (NumberFormatException e) {
                }
                long alarmTimeLong = intent.getLongExtra("ExtraAlarmTimeLong", -1);

                // 새로운 알람이면 알람 시간을 저장하고 현재 시각을 사용한다
                if(lastAlarmTimeLong != alarmTimeLong) {

                    // When the incoming time differs from the stored one, the incoming value is
                    // stored and alarmTimeLong is replaced by the current clock time. A repeated
                    // start with the same time keeps the scheduled value. Example: stored 1000 and
                    // intent 2000 stores 2000 and uses now.
                    CommonUtil.setPropertyThruProcess(this, "ExtraAlarmTimeLongLast", String.valueOf(alarmTimeLong));

                    alarmTimeLong = Calendar.getInstance().getTimeInMillis();
                }

                // The item is resolved once per service instance. Later ALARM_START intents reuse
                // it, skip the properties below and do not reopen the splash screen.
                if (mAlarmItem == null) {

                    int alarmId = intent.getIntExtra("ExtraAlarmId", -1);

                    List<Item_Alarm> itemList = CommonUtil.getAlarmList(this, true, false);
                    Item_Alarm item = CommonUtil.getAlarmItemByID(alarmId, itemList);

                    if (item == null) {

                        // 예외 트래킹
                        try {
                            // With no id in the intent, the first alarm's id is used for the
                            // fallback item. On an empty list get(0) throws, the log call is
                            // skipped and the id stays -1.
                            if (alarmId == -1)
                                alarmId = itemList.get(0).getId();

                            ExceptionTrackingManager.logException(new RuntimeException("mAlarmItem == null"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The fallback item uses the default monster, so music and vibration still
                        // have settings to read.
                        item = new Item_Alarm(alarmId, AccountManager.CharacterList.getDefaultMonster());
                    }

                    mAlarmItem = item;

                    // These properties are stored before anything plays. Resetting the task-killed
                    // flag to "N" keeps the tick from restarting music until the flag is set to
                    // "Y" again.
                    CommonUtil.setPropertyThruProcess(this, "KeyLastAlarmId", String.valueOf(alarmId));
                    CommonUtil.setPropertyThruProcess(this, "ExtraAlarmTimeLong", String.valueOf(alarmTimeLong));
                    CommonUtil.setPropertyThruProcess(this, "KeyLastAlarmTaskKilled", "N");

                    // from Android 10 the splash screen is opened only with the overlay permission
                    boolean canDrawOverlays = true;
                    // Below Android Q the launch is always attempted.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        canDrawOverlays = Settings.canDrawOverlays(this);
                    }
                    if (canDrawOverlays) {
                        // On Android N and later the splash screen is started only once the user
                        // is unlocked. Below N there is no unlocked-state check.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                            UserManager myUM = (UserManager) getSystemService(Context.USER_SERVICE);

                            if (myUM.isUserUnlocked()) {

                                Intent launchIntent = new Intent(this, SplashActivity.class);
                                // makeRestartActivityTask clears any existing task and starts the
                                // splash activity as its root.
                                launchIntent = Intent.makeRestartActivityTask(launchIntent.getComponent());
                                startActivity(launchIntent);
                            }
                        } else {
                            Intent launchIntent = new Intent(this, SplashActivity.class);
                            launchIntent = Intent.makeRestartActivityTask(launchIntent.getComponent());
                            startActivity(launchIntent);
                        }
                    }
                }

                // play client Choice music
                if (mMusicManager == null) {

                    // The manager is created even for a silent alarm. The tick then skips volume
                    // and music because it also checks isVolume.
                    mMusicManager = new MusicManager(this);

                    if (mAlarmItem.isVolume()) {

                        // DIY 음악은 파일을 열 수 있을 때만 설정한다
                        try{

                            // A DIY sound is considered only when the user is unlocked and media
                            // read permission is granted: READ_MEDIA_AUDIO on Android 13 and
                            // later, READ_EXTERNAL_STORAGE before.
                            if (CommonUtil.isUserUnlocked(this)) {

                                boolean isPermission;

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                    isPermission = (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_AUDIO) == PackageManager.PERMISSION_GRANTED);
                                }else {
                                    isPermission = (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
                                }

                                if (isPermission) {

                                    if (!TextUtils.isEmpty(mAlarmItem.getDIYsound())) {

                                        MusicData musicData = new MusicData(mAlarmItem.getDIYsound());

                                        if(musicData.getPath().startsWith("content://"))
                                        {
                                            InputStream badInput = null;
                                            try {
                                                ContentResolver cr = getContentResolver();
                                                badInput = cr.openInputStream(Uri.parse(musicData.getPath()));
                                                mMusicManager.setDiyMusicData(new MusicData(mAlarmItem.getDIYsound()));
                                            }catch (Exception  ex)
                                            {
                                                ex.printStackTrace();
                                            } finally{

                                                try {
                                                    if (badInput != null)
                                                        badInput.close();
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }

                                            }
                                        }
                                    }
                                }
                            }
                        }catch(Exception e)
                        {
                            e.printStackTrace();
                        }

                        // Plays on the music stream, the same stream VolumeManager levels are
                        // applied to during this alarm.
                        mMusicManager.setPlayType(AudioManager.STREAM_MUSIC);

                        // 스마트 알람이면 볼륨을 0에서부터 점점 올린다
                        mIsUseSmartAlarm = CommonUtil.getPropertyThruProcess(this, "KeyUsingSmartAlarm", "0").equals("1") ? true : false;

                        // With smart alarm the volume starts at 0 and the tick raises it;
                        // otherwise it starts at the alarm's loudness.
                        if (mIsUseSmartAlarm) {
                            mCurrentVolume = 0;

                        } else {
                            mCurrentVolume = mAlarmItem.isVolume() ? mAlarmItem.getLoudness() : 0;
                        }

                        // Starts at the current level, which is 0 with smart alarm. The runnable's
                        // ticks then raise it.
                        VolumeManager.setVolumeLevel(this, mCurrentVolume);

                        // Before unlock the alarm's own monster is replaced by math_p1, the same
                        // fallback used by the tick and by ACTION_MUSIC_ON.
                        if (CommonUtil.isUserUnlocked(this)) {
                            mMusicManager.playBackgroundMusic(mAlarmItem.getMonsterEnum(), true);
                        } else {
                            mMusicManager.playBackgroundMusic(EnumMonster.math_p1.ordinal(), true);
                        }
                    }
                }

                // The vibrator is fetched once. This first 2 s pulse comes immediately; the tick
                // repeats it from 10 s on.
                if (mVibrator == null) {

                    mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    // Vibrate for 2000 milliseconds
                    if (mAlarmItem.isVibration()) {
                        mVibrator.vibrate(2000);
                    }
                }

                // Created once, on the thread running onStartCommand. The 10 s first delay is when
                // the smart-alarm ramp begins.
                if (mHandler == null) {
                    mHandler = new Handler();

                    mHandler.postDelayed(mRunnable, 10000);
                }

                // Below Android O the receiver's wakeful start is completed here, after this
                // service holds its own wake lock.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    AlarmmonBroadcastReceiver.completeWakefulIntent(intent);
                }

            } else if (ACTION_VOLUME_ON.equals(action)) {

                // Reapplies the last level, for example after something else has changed the
                // volume.
                VolumeManager.setVolumeLevel(mContext, mCurrentVolume);

            } else if (ACTION_VIBRATOR_OFF.equals(action)) {

                if (mVibrator != null) {
                    mVibrator.cancel();
                    mVibrator = null;
                }

            } else if (ACTION_MUSIC_ON.equals(action) || ACTION_MUSIC_OFF.equals(action)) {

                // mAlarmItem is read here, so this branch relies on an earlier ALARM_START having
                // set it.
                if (ACTION_MUSIC_ON.equals(action)) {
                    if (mMusicManager != null && !mMusicManager.isBackgroundMusicPlaying()) {

                        if (CommonUtil.isUserUnlocked(this))
                            mMusicManager.playBackgroundMusic(mAlarmItem.getMonsterEnum(), true);

                        else
                            mMusicManager.playBackgroundMusic(EnumMonster.math_p1.ordinal(), true);

                    }

                } else {
                    if (mMusicManager != null && mMusicManager.isBackgroundMusicPlaying()) {

                        mMusicManager.stopBackgroundMusic();

                        // Resetting the flag keeps the tick from restarting music that was stopped
                        // on purpose.
                        CommonUtil.setPropertyThruProcess(this, "KeyLastAlarmTaskKilled", "N");
                    }
                }
            }
        }else
        {
            Log.d(TAG, "AlarmOverlayService onStartCommand intent is null");
        }

        return START_NOT_STICKY;
    }

    /**
     * The handler is stopped first so a tick cannot reapply volume after restoreVolume. The volume
     * is restored outside the try so it still runs if cleanup throws. The wake lock is released
     * last.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.d(TAG, "onDestroy");



        try {

            moveToBackground(1);

            if (mHandler != null) {
                mHandler.removeCallbacks(mRunnable);
                mHandler = null;
            }

            if (mMusicManager != null) {
                mMusicManager.end();
                mMusicManager = null;
            }

            if (mVibrator != null) {
                mVibrator.cancel();
                mVibrator = null;
            }


        } catch (Exception e) {

            ExceptionTrackingManager.logException(e);
        }

        VolumeManager.restoreVolume(this);

        mAlarmItem = null;
        mContext = null;

        stopWakeLock();
    }

    /**
     * Only the wake lock is released here. Music, vibration and the tick keep running until
     * onDestroy.
     */
    @Override
    public void onTaskRemoved(Intent intent) {
        super.onTaskRemoved(intent);

        Log.d(TAG, "onTaskRemoved");

        stopWakeLock();
    }

    /**
     * Creates the high-importance channel on Android O and later, then builds an ongoing alarm
     * notification whose tap opens the splash activity as a fresh task.
     */
    @Override
    protected Notification foregroundNotification(int requestCode) {

        String importanceHighTitle = "[IMPORTANCE_HIGH] " + getString(R.string.notification_alarm_title);

        String CHANNEL_ID = "com.quavotor.alarmmon:alarm alert time";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, importanceHighTitle, NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(false);
            channel.setLightColor(Color.RED);
            channel.setShowBadge(false);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            }

            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);
        }

        PendingIntent pendingIntent;

        Intent alarmIntent = new Intent(this, SplashActivity.class);

        alarmIntent = Intent.makeRestartActivityTask(alarmIntent.getComponent());

        // This one PendingIntent serves as the content intent, and on Q and later without overlay
        // permission also as the full-screen intent and the turn-off action.
        pendingIntent = PendingIntent
                .getActivity(this, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);

        // This covers the case where onStartCommand skips launching the splash screen because
        // overlay permission is missing. The full-screen intent shows the alarm screen instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        {
            // without the overlay permission the alarm screen is shown through a full screen notification
            if (!Settings.canDrawOverlays(this)) {
                mBuilder.setFullScreenIntent(pendingIntent, true);
                mBuilder.addAction(R.drawable.icon_end_clock, getString(R.string.TURNOFF), pendingIntent);
            }
        }

        return mBuilder.setOngoing(true)
                .setOnlyAlertOnce(true)
                .setSmallIcon(R.drawable.ic_notification)
                .setTicker(CommonUtil.getStringResource(this, R.string.notification_alarm_title))
                .setContentTitle(CommonUtil.getStringResource(this, R.string.notification_alarm_title))
                .setContentText(CommonUtil.getStringResource(this, R.string.notification_alarm_content))
                .setCategory(android.app.Notification.CATEGORY_ALARM)
                .setPriority(android.app.Notification.PRIORITY_MAX)
                .setContentIntent(pendingIntent)
                .build();
    }
}
