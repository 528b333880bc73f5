/*
 * Receives the app's custom alarm actions and several system broadcasts, and decides whether a
 * firing alarm starts the alarm service, is rejected, or only causes every alarm to be
 * re-registered through CommonUtil.clearAlarm followed by CommonUtil.registerAlarm. For an
 * accepted ACTION_ALARM it saves the alarm id and time as properties, and the boot-completed
 * branch reads them back to restart the service after a reboot. If the service is still not
 * running 150 ms after the start request, the receiver rings the alarm itself. playAlertSound,
 * processAlertSound and stopAlertSound share static player, vibrator, handler and alarm-item
 * fields, so a later broadcast on any receiver instance can stop what an earlier one started.
 */
package com.quavotor.alarmmon.receiver;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.legacy.content.WakefulBroadcastReceiver;

import com.quavotor.alarmmon.AlarmOverlayService;
import com.quavotor.alarmmon.R;
import com.quavotor.alarmmon.SplashActivity;
import com.quavotor.alarmmon.data.EnumClass.EnumMonster;
import com.quavotor.alarmmon.data.Item_Alarm;
import com.quavotor.alarmmon.manager.ExceptionTrackingManager;
import com.quavotor.alarmmon.manager.MusicManager;
import com.quavotor.alarmmon.manager.VolumeManager;
import com.quavotor.alarmmon.util.CommonUtil;
import com.quavotor.alarmmon.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class AlarmmonBroadcastReceiver extends WakefulBroadcastReceiver {

	/**
	 * Custom actions matched in onReceive. Any action that no branch there names, including a null
	 * action, falls to the last branch, which clears and re-registers every alarm.
	 */
	public static final String ACTION_ALARM = "alarmmon.intent.action.ALARM";
	public static final String ACTION_ALERT_START = "alarmmon.intent.action.ACTION_ALERT_START";
	public static final String ACTION_REGISTER = "alarmmon.intent.action.REGISTER";
	public static final String ACTION_REGISTER_SNOOZE = "alarmmon.intent.action.REGISTER_SNOOZE";
	public static final String ACTION_SNOOZE_CANCEL = "alarmmon.intent.action.SNOOZE_CANCEL";

	@Override
	public void onReceive(Context context, Intent intent) 
    {
		// Kept in the static field so that playAlertSound, showAlertNotification and the repeating
		// task can reach a Context after this call has returned.
		mContext = context;
		
		if (CommonUtil.isUserUnlocked(context))
		{
			Log.d("AlarmmonBroadcastReceiver.isUserUnlocked : " + intent.getAction());
		}
		else
		{
			Log.d("AlarmmonBroadcastReceiver : " + intent.getAction());
		}

		if(Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
			try {
				// Until the user has unlocked the device, a boot only logs the action above and
				// nothing else happens.
				if (CommonUtil.isUserUnlocked(context))
				{
					if (AlarmOverlayService.isServiceRunning(context) == false)
					{
				    	// 알람 실행 처리하는 서비스 구동
				        final int alarmId = Integer.valueOf(CommonUtil.getPropertyThruProcess(context, "KeyLastAlarmId", "-1")).intValue();
				        // -1 is the default when the property has never been written, and in that
				        // case no service is started. A stored value that is not a number makes
				        // Integer.valueOf throw, and the catch below absorbs it.
				        if (alarmId != -1)
				        {
				        	// 저장된 알람 시간 그대로 전달할것
							final long alarmTimeLong = Long.valueOf(CommonUtil.getPropertyThruProcess(context, "ExtraAlarmTimeLong", "-1")).longValue();
				        	
							final Intent startService = new Intent(context, AlarmOverlayService.class);
							startService.setAction("AlarmOverlayService.ACTION_ALARM_START");
							startService.putExtra("ExtraAlarmId", alarmId);
							startService.putExtra("ExtraAlarmTimeLong", alarmTimeLong);
							ComponentName componentName = null;
							// From Android O on, the service has to be started through
							// startForegroundService and is expected to call startForeground soon
							// after. Before O, startWakefulService holds a wake lock until the
							// service completes the wakeful intent.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
							{
								componentName = context.startForegroundService(startService);
							}
							else
							{
								componentName = startWakefulService(context, startService);
							}
							Log.d("AlarmmonBroadcastReceiver.componentName " + componentName);
				        }
					}
					else
			        {
						// 서비스가 실행 중이면 스플래시부터 다시 띄울것
						Intent restartIntent = Intent.makeRestartActivityTask( new ComponentName(context, SplashActivity.class) );
						context.startActivity( restartIntent );
			        }
					
					// Runs in both cases, so any player, vibrator or task held in the static
					// fields is released after a boot.
					stopAlertSound();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
        } else if(Intent.ACTION_PACKAGE_INSTALL.equals(intent.getAction()) ||
        		  Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) || 
        		  Intent.ACTION_PACKAGE_CHANGED.equals(intent.getAction()) || 
        		  Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())) {
        	try
        	{
	        	// 패키지 업데이트 처리
	        	String pkgName = intent.getData().getSchemeSpecificPart();
	        	// getData() can be null for some of these actions, and the resulting exception
	        	// lands in the catch, where it is reported. The check is a substring match, so any
	        	// package name that contains this app's package name also passes.
	        	if (!TextUtils.isEmpty(pkgName) && pkgName.contains(context.getPackageName()))
	        	{
	        		// 자기 업데이트시 기존에 추가된 알람 모두 지우고 다시 추가할것
	            	CommonUtil.clearAlarm(context, "AlarmmonBroadcastReceiver:288");
	            	CommonUtil.registerAlarm(context, "AlarmmonBroadcastReceiver:289");
	            	
	            	Log.d("AlarmmonBroadcastReceiver " + intent.getAction() + " : " + pkgName);
	        	}
        	}
        	catch(Exception e)
        	{
        		Log.d("AlarmmonBroadcastReceiver " + "PACKAGE CHANGED occur exception");
        		ExceptionTrackingManager.logException(e);
        	}
        	
	    } else if(Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
	    	
        } else if(WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
        	
        } else if (ACTION_REGISTER.equals(intent.getAction())) {
        	// 기존 알람 모두 해제하고 다시 재등록하기
        	CommonUtil.clearAlarm(context, "AlarmmonBroadcastReceiver:281");
        	CommonUtil.registerAlarm(context, "AlarmmonBroadcastReceiver:282");
        } else if (ACTION_REGISTER_SNOOZE.equals(intent.getAction())) {
        	// 기존 전체 알람 제거
        	CommonUtil.clearAlarm(context, "AlarmmonBroadcastReceiver:251");

        	// 스누즈 추가
			List<Item_Alarm> listAlarm = CommonUtil.getAlarmList(context, true, false);
    		// If the ExtraAlarmSnooze extra is missing, the snooze value defaults to 5. If the id
    		// is not in the list, the snooze is skipped, but the general registration below still
    		// runs because clearAlarm has already removed everything.
    		int snoozeAlarmId = intent.getIntExtra("ExtraAlarmId", -1);
    		int snoozeAlarmSnooze = intent.getIntExtra("ExtraAlarmSnooze", 5);
    		Item_Alarm snoozeAlarmItem = CommonUtil.getAlarmItemByID(snoozeAlarmId, listAlarm);
    		if (snoozeAlarmItem != null)
    		{
        		// 스누즈 다시 추가할것(무조건 추가)
        		CommonUtil.registerSnoozeAlarm(context, snoozeAlarmItem, snoozeAlarmSnooze);
    		}
    		else
    		{
    			Log.d("AlarmmonBroadcastReceiver ACTION_REGISTER_SNOOZE alarmItem is null");
    		}

    		// 스누즈때문에 제거된 목록 등록할것(무조건 추가)
        	CommonUtil.registerAlarm(context, "AlarmmonBroadcastReceiver:261");

        } else if (ACTION_SNOOZE_CANCEL.equals(intent.getAction())) {
        	// 스누즈 취소
        	synchronized(CommonUtil.mObject) {
	        	// The block runs while holding the lock on CommonUtil.mObject, so it never
	        	// overlaps other blocks synchronized on that object. cancel removes only an alarm
	        	// whose PendingIntent matches this one on request code 3838, action and target
	        	// component. Extras take no part in the match, so none are added.
	        	Intent goDeliveredIntent = new Intent(context, AlarmmonBroadcastReceiver.class);
	    		goDeliveredIntent.setAction(ACTION_ALARM);
				int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE;
	    		PendingIntent goDeliveredPendingIntent = PendingIntent.getBroadcast(context, 3838, goDeliveredIntent, flags);
	    		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	    		am.cancel(goDeliveredPendingIntent);
	    		
	            // 기존 노티 취소할것
	            NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
	            // Only notification id 2 is cancelled here. The notification that
	            // showAlertNotification posts uses id 1.
	            notificationManager.cancel(2);
        	}

        	// 기존 전체 알람 그냥 제거 및 재추가 한다.
        	CommonUtil.clearAlarm(context, "AlarmmonBroadcastReceiver:278");
        	CommonUtil.registerAlarm(context, "AlarmmonBroadcastReceiver:279");
        } else if (ACTION_ALARM.equals(intent.getAction())) {
        	ExceptionTrackingManager.log("onReceive action: " + intent.getAction());

        	// isSanooze chooses the path below. A snooze firing skips the time-window check and
        	// the clear and re-register, and only cancels notification 2.
        	boolean isSanooze = intent.getBooleanExtra("ExtraIsSnooze", false);
        	final long alarmTimeLong = intent.getLongExtra("ExtraAlarmTimeLong", -1);
        	String debugAlarmRegTime = intent.getStringExtra("ExtraDebugAlarmRegTime");
        	String debugAlarmTime = intent.getStringExtra("ExtraDebugAlarmTime");
        	String debugManagerType = intent.getStringExtra("ExtraDebugAlarmManagerType");

        	// This check only logs. The alarm is processed whether or not the service is already
        	// running.
        	if (AlarmOverlayService.isServiceRunning(context))
        	{
        		Log.d("AlarmOverlayService isServiceRunning is true, isSnooze: " + isSanooze);
        		if (alarmTimeLong > 0)
        		{
        			Log.d("AlarmmonBroadcastReceiver AlarmOverlayService isServiceRunning is true, alarmTimeLong: " + alarmTimeLong);
        		}
        	}

        	// 등록된 알람 목록을 검색하여 해당 등록된 알람 ID 정보가 맞지 않다면 전체 제거하고 다시 등록할것
			List<Item_Alarm> listAlarm = CommonUtil.getAlarmList(context, true, false);
			// mAlarmItem is static and is read later by playAlertSound and by the repeating task,
			// so it has to be set here before either of them can run.
			mAlarmItem = CommonUtil.getAlarmItemByID(intent.getIntExtra("ExtraAlarmId", -1), listAlarm);
        	if (mAlarmItem == null)
        	{
        		Log.d("AlarmmonBroadcastReceiver CommonUtil getAlarmItemByID is null");

        		try
        		{
        			ExceptionTrackingManager.logException((new RuntimeException("[AlarmmonBroadcastReceiver] CommonUtil getAlarmItemByID is null")));
        		}
        		catch(Exception e)
        		{
        			e.printStackTrace();
        		}

        		// 기존 전체 제거하고 다시 등록할것
        		CommonUtil.clearAlarm(context, "AlarmmonBroadcastReceiver:89");
        		CommonUtil.registerAlarm(context, "AlarmmonBroadcastReceiver:90");
				return;
        	}
        	
        	if (isSanooze == false)
        	{
                String alarmLog = "[DEBUG] t:" + debugManagerType;
                alarmLog += " rt:" + debugAlarmRegTime;
                alarmLog += " at:" + debugAlarmTime;
                Log.d(alarmLog);

                // 기존 전체 알람 제거할것
                CommonUtil.clearAlarm(context, "AlarmmonBroadcastReceiver:103");

                // -1 is the extra's default and means no time was supplied. The firing is treated
                // as a plain re-registration, and no service is started.
                if (alarmTimeLong == -1)
        		{
                	// 알람 시간 정보 없는 자동 재추가 과정이에 이 과정 그냥 완료해야 한다.
                	CommonUtil.registerAlarm(context, "AlarmmonBroadcastReceiver:107");
                	return;
        		}
                
                
        		// 기준시간 설정
                Calendar curCal = new GregorianCalendar();
    	        Calendar timeCal = new GregorianCalendar();
    	        timeCal.setTimeInMillis(alarmTimeLong);
        		
    	        // Together with the +60 below, this accepts only a current time within 30 minutes
    	        // on either side of the scheduled time. For an alarm at 07:00, timeCal becomes
    	        // 06:30. At 06:20 the first check rejects the alarm, at 07:40 the second check
    	        // (07:30) rejects it, and at 07:05 both checks pass.
    	        timeCal.add(Calendar.MINUTE, -30);
    	        SimpleDateFormat timeGuardSdf = new SimpleDateFormat("yyyyMMdd HH:mm:ss", Locale.ENGLISH);
    	        if (curCal.before(timeCal))
    	        {
    	        	try
    	        	{
    	        		String timeGuardLog = "[DEBUG] Time guard before curCal:" + timeGuardSdf.format(curCal.getTime());
    	        		timeGuardLog += " timeCal:" + timeGuardSdf.format(timeCal.getTime());
    	        		timeGuardLog += " t:" + debugManagerType;
    	        		timeGuardLog += " rt:" + debugAlarmRegTime;
    	        		timeGuardLog += " at:" + debugAlarmTime;
    	        		Log.d(timeGuardLog);
    	        		
    	    			// Wrapping the log in a RuntimeException sends it to the exception tracker
    	    			// without throwing it. The try keeps a tracker failure from skipping the
    	    			// re-registration below.
    	    			ExceptionTrackingManager.logException((new RuntimeException(timeGuardLog)));
    	        	}
    	        	catch(Exception e)
    	        	{
    	        		e.printStackTrace();
    	        	}
    	        	// A rejected firing still re-registers, because clearAlarm above has already
    	        	// removed every alarm.
    	        	CommonUtil.registerAlarm(context, "AlarmmonBroadcastReceiver:133");
    	        	return;
    	        }
    	        
    	        // timeCal holds the alarm time minus 30 minutes at this point, so adding 60 gives
    	        // the alarm time plus 30 minutes.
    	        timeCal.add(Calendar.MINUTE, 60);
    	        if (curCal.after(timeCal))
    	        {
    	        	try
    	        	{
    	        		String timeGuardLog = "[DEBUG] Time guard after curCal:" + timeGuardSdf.format(curCal.getTime());
    	        		timeGuardLog += " timeCal:" + timeGuardSdf.format(timeCal.getTime());
    	        		timeGuardLog += " t:" + debugManagerType;
    	        		timeGuardLog += " rt:" + debugAlarmRegTime;
    	        		timeGuardLog += " at:" + debugAlarmTime;
    	        		Log.d(timeGuardLog);
    	        		
    	    			ExceptionTrackingManager.logException((new RuntimeException(timeGuardLog)));
    	        	}
    	        	catch(Exception e)
    	        	{
    	        		e.printStackTrace();
    	        	}
    	        	CommonUtil.registerAlarm(context, "AlarmmonBroadcastReceiver:154");
    	        	return;
    	        }
    	        
    	        // The firing passed the window, so alarms are re-registered and processing goes on
    	        // to start this alarm.
    	        CommonUtil.registerAlarm(context, "AlarmmonBroadcastReceiver:159");
    		}
    		else
    		{
                // 기존 노티 취소할것
                NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(2);
    		}

        	// 알람이 꺼져 있는데 등록된 알람이 발생한 경우 로그 처리후 기존 전체 제거 및 재추가 처리할것
        	if (!mAlarmItem.isOn())
        	{
                // An alarm that is switched off is reported and all alarms are re-registered
                // instead of ringing. This check applies to snooze firings as well.
                String alarmLog = " t:" + debugManagerType;
                alarmLog += " rt:" + debugAlarmRegTime;
                alarmLog += " at:" + debugAlarmTime;
                Log.d(alarmLog);
                
            	try
            	{
	    			ExceptionTrackingManager.logException((new RuntimeException(alarmLog)));
            	}
            	catch(Exception e)
            	{
            		e.printStackTrace();
            	}
            	
        		// 기존 전체 제거하고 재등록할것
            	CommonUtil.clearAlarm(context, "AlarmmonBroadcastReceiver:182");
        		CommonUtil.registerAlarm(context, "AlarmmonBroadcastReceiver:183");
            	return;
        	}
        	
            // The id is read from the extra again rather than from mAlarmItem. The two properties
            // written next are the ones the boot-completed branch reads to restart this alarm
            // after a reboot.
            int alarmId = intent.getIntExtra("ExtraAlarmId", -1);
	        //다른 곳에서 사용할 수 있도록 처리
    		CommonUtil.setPropertyThruProcess(context, "KeyLastAlarmId", String.valueOf(alarmId));
    		CommonUtil.setPropertyThruProcess(context, "ExtraAlarmTimeLong", String.valueOf(alarmTimeLong));
            Intent startService = null;
            ComponentName componentName = null;
	        try {
	    		// 알람 실행 처리하는 서비스 구동
	    		startService = new Intent(context, AlarmOverlayService.class);
	    		startService.setAction("AlarmOverlayService.ACTION_ALARM_START");
				startService.putExtra("ExtraAlarmId", alarmId);
				startService.putExtra("ExtraAlarmTimeLong", alarmTimeLong);
				
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
				{
					componentName = context.startForegroundService(startService);
				}
				else
				{
					componentName = startWakefulService(context, startService);
				}
				Log.d("AlarmmonBroadcastReceiver.componentName " + componentName);
				
				// 150ms 뒤에도 서비스가 실행되지 않았으면 직접 알람을 울린다
				final Handler handler = new Handler();
				// Shadows the static mContext with the same value for use inside the delayed task.
				// The no-argument Handler binds to the calling thread's looper, which for
				// onReceive is the main thread.
				final Context mContext = context;
				handler.postDelayed(new Runnable() {
					public void run() {
						// If the service is still not running 150 ms later, the receiver rings and
						// posts the notification itself. If the service is running, nothing more
						// happens here.
						if (AlarmOverlayService.isServiceRunning(mContext) == false)
						{
		    				// 알람 울림 실제 처리
		    		        playAlertSound();
		    		        showAlertNotification();
						}
					}
				}, 150);
		        
	        } catch(Exception e) {
	        	e.printStackTrace();
	        }
	        
        } else if (ACTION_ALERT_START.equals(intent.getAction())) {
        	// 울리고 있는 알람 소리와 진동 중지
        	stopAlertSound();
        } else if ("AlarmOverlayService.ACTION_VOLUME_ON".equals(intent.getAction()) ||
        		  "AlarmOverlayService.ACTION_MUSIC_ON".equals(intent.getAction()) ||
        		  "AlarmOverlayService.ACTION_MUSIC_OFF".equals(intent.getAction()) ||
        		  "AlarmOverlayService.ACTION_VIBRATOR_OFF".equals(intent.getAction())) {
        	// 서비스가 실행중인 경우에만 해당 처리 서비스에 하도록 할것
        	if (AlarmOverlayService.isServiceRunning(context))
        	{
				// 서비스가 알람 실행 상태인 경우에만 실행할것
				Intent startService = new Intent(context, AlarmOverlayService.class);
				// The same action string is passed on, so the service receives VOLUME_ON, MUSIC_ON
				// and the others unchanged. When the service is not running, the broadcast is
				// dropped.
				startService.setAction(intent.getAction());
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
				{
					context.startForegroundService(startService);
				}
				else
				{
					startWakefulService(context, startService);
				}
        	}
        } else {
        	// 등록된 알람 제거하고 재추가 처리
        	CommonUtil.clearAlarm(context, "AlarmmonBroadcastReceiver:302");
        	CommonUtil.registerAlarm(context, "AlarmmonBroadcastReceiver:303");
        }
    }
	
	/**
	 * The volume a smart alarm starts from, and the level used when the alarm has no volume set.
	 */
	private static final int FIRST_VOLUME_LEVEL = 0;
	
	/**
	 * Example with smart alarm on and loudness 5: the volume is set to 0 at once. The first tick
	 * comes 10 s later and raises it to 1. Further ticks every 3 s reach 5 at 22 s, and the volume
	 * stays there. If vibration is enabled, it runs for 2 s now and again at each tick.
	 */
	private void playAlertSound()
	{
		// Music, vibrator and handler are static; later calls while ringing reuse them, and
		// stopAlertSound resets all three to null so the next ring starts them again.
		if (mMusicManager == null)
		{
			mMusicManager = new MusicManager(mContext);
			// When the alarm has no volume, a MusicManager is still created, but nothing plays and
			// the volume is left unchanged. The field being non-null still keeps later calls out
			// of this block.
			if (mAlarmItem.isVolume())
			{
				mMusicManager.setPlayType(3);
				// Smart alarm starts at FIRST_VOLUME_LEVEL (0) and the repeating task raises it by
				// one every 3 seconds up to the alarm's loudness; otherwise the loudness is used
				// at once.
				mIsUseSmartAlarm = CommonUtil.getPropertyThruProcess(mContext, "KeyUsingSmartAlarm", "0").equals("1");
				if (mIsUseSmartAlarm)
				{
					// 스마트알람이 활성 되어 있는 경우 처음알람 수준으로 하고 증가시키면서 사운드가 나도록 한다.
					mCurrentVolume = FIRST_VOLUME_LEVEL;
				}
				else
				{
					mCurrentVolume = (mAlarmItem.isVolume() ? mAlarmItem.getLoudness() : FIRST_VOLUME_LEVEL);
				}
				// Starts at the current level, which is 0 with smart alarm. The repeating task's
				// ticks then raise it.
				VolumeManager.setVolumeLevel(mContext, mCurrentVolume);
				if (CommonUtil.isUserUnlocked(mContext))
				{
					mMusicManager.playBackgroundMusic(mAlarmItem.getMonsterEnum(), true);
				}
				else
				{
					// 잠금 해제 전에는 기본 몬스터로 처리
					mMusicManager.playBackgroundMusic(EnumMonster.math_p1.ordinal(), true);
				}
			}
		}

		if (mVibrator == null)
		{
            // Fetched even when vibration is off, so the field is non-null and stopAlertSound can
            // still cancel it.
            mVibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
			if (mAlarmItem.isVibration())
			{
		        mVibrator.vibrate(2000);
			}
		}
		
		// Must run before the handler is created, because the postDelayed below posts mRunnable,
		// and processAlertSound creates mRunnable on its first call.
		processAlertSound();
		
		if (mHandler == null)
		{
			mHandler = new Handler();
			// A non-null mHandler marks the repeating task as running, so repeated calls do not
			// start a second chain of ticks.
			mHandler.postDelayed(mRunnable, 10000);
		}
	}
	
	/**
	 * mHandler is cleared first on purpose. The task reposts itself only while mHandler is
	 * non-null, so a tick that is already running ends the chain. mRunnable is kept and reused on
	 * the next ring.
	 */
	private void stopAlertSound()
	{
		try
		{
			// 기존 작업 모두 중지처리
			if (mHandler != null)
			{
				mHandler.removeCallbacks(mRunnable);
				mHandler = null;
			}
			
			if (mMusicManager != null)
			{
				if (mMusicManager.isBackgroundMusicPlaying())
				{
					mMusicManager.stopBackgroundMusic();
				}
				mMusicManager = null;
			}
			
			// Vibrator 정지
			if (mVibrator != null)
			{
		        mVibrator.cancel();
		        mVibrator = null;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	private static MusicManager mMusicManager = null;
	private static int mCurrentVolume = FIRST_VOLUME_LEVEL;
	private static Vibrator mVibrator = null;
	/**
	 * Set by the ACTION_ALARM branch. playAlertSound and the repeating task dereference it
	 * directly, so it must be set before ringing starts.
	 */
	private static Item_Alarm mAlarmItem = null;
	private static boolean mIsUseSmartAlarm = false;
	
	private static Runnable mRunnable = null;
	private static Handler mHandler = null;
	private static Context mContext = null;
	
	/**
	 * Builds the task only once. playAlertSound schedules the first run, and each run reschedules
	 * itself 3 s later while mHandler is non-null. Each run sets the system volume again even
	 * without smart alarm, so a level changed in the meantime is restored.
	 */
	private void processAlertSound()
	{
		if (mRunnable == null)
		{
			mRunnable = new Runnable() {
				@Override
				public void run() {
					try
					{
						if (mContext != null)
						{
							if (mMusicManager != null)
							{
								if (mAlarmItem.isVolume())
								{
									if (mIsUseSmartAlarm)
									{
										if (mCurrentVolume < mAlarmItem.getLoudness())
										{
											mCurrentVolume++;
										}
									}
									
									VolumeManager.setVolumeLevel(mContext, (mAlarmItem.isVolume() ? mCurrentVolume : FIRST_VOLUME_LEVEL));
								}
							}
							
							if (mVibrator != null)
							{
								if (mAlarmItem.isVibration())
								{
							        mVibrator.vibrate(2000);
								}
							}
						}
					}
					catch(Exception e)
					{
						ExceptionTrackingManager.logException(e);
					}

					// Kept in its own try so that a failure in the tick above does not end the
					// chain of reschedules.
					try
					{
						if (mHandler != null)
						{
							mHandler.postDelayed(mRunnable, 3000);
						}
					}
					catch(Exception e)
					{
						ExceptionTrackingManager.logException(e);
					}
				}
			};
		}
	}

	private void showAlertNotification() {
		try
		{
            String channelId = "com.quavotor.alarmmon:alarm alert time";
            String NOTIFICATION_CHANNEL_NAME = "[" + "IMPORTANCE_HIGH" + "] " + mContext.getString(R.string.notification_alarm_title);
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
	        	// Creating a channel with an id that already exists does not reset the importance
	        	// the user chose; at most the name is updated.
	        	NotificationChannel notificationChannel = new NotificationChannel(channelId, NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
	        	notificationChannel.enableLights(false);
	        	notificationChannel.setLightColor(Color.RED);
	        	notificationChannel.setShowBadge(false);
	        	notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
	        	NotificationManager notificationManager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
	        	notificationManager.createNotificationChannel(notificationChannel);
	        }
	        
			Intent intent = Intent.makeRestartActivityTask( new ComponentName(mContext, SplashActivity.class) );
			int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE;
			// Request code 0 with FLAG_UPDATE_CURRENT means every call reuses the same
			// PendingIntent and replaces its extras.
			PendingIntent pIntent = PendingIntent.getActivity(mContext, 0, intent, flags);

	        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, channelId);

	        // 다른 앱 위에 그리기 권한이 없으면 전체화면 인텐트로 띄울것
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Settings.canDrawOverlays(mContext))
	        {
	        	// Only on Android Q and later without the overlay permission. The TURNOFF action
	        	// opens the same splash restart intent as tapping the notification.
	        	builder.setFullScreenIntent(pIntent, true);
		        builder.addAction(R.drawable.icon_end_clock, mContext.getString(R.string.TURNOFF), pIntent);
	        }
	        
	        Notification notification = builder
	        		.setOngoing( true )
	        		.setOnlyAlertOnce( true )
	        		.setSmallIcon( R.drawable.ic_notification )
	        		.setTicker(CommonUtil.getStringResource(mContext, R.string.notification_alarm_title))
	        		.setContentTitle(CommonUtil.getStringResource(mContext, R.string.notification_alarm_title))
	        		.setContentText(CommonUtil.getStringResource(mContext, R.string.notification_alarm_content))
					.setCategory(Notification.CATEGORY_ALARM)
					.setPriority(NotificationCompat.PRIORITY_MAX)
	        		.setContentIntent(pIntent)
	        		.build();
	        
	        NotificationManager notificationManager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
	        // Posted under id 1, which the snooze paths above leave alone because they cancel id
	        // 2.
	        notificationManager.notify( 1, notification );

		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
    }
	
}
