/*
 * Drives the music and alarm stream volumes through AudioManager, with all state held in static
 * fields. saveVolume snapshots both raw stream volumes into process-wide properties, and
 * restoreVolume writes them back and clears them, so a save/restore pair brackets a period of
 * forced volume. In between, volumeOn, volumeOff, volumeUp, volumeDown and setVolumeLevel work on
 * a 0 to 7 level held in mCurrentVolume. That level is scaled to each stream's own maximum before
 * it is applied. setNotificationPolicy lets alarm and media sound through Do Not Disturb where
 * policy access has been granted.
 */
package com.quavotor.alarmmon.manager;

import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.text.TextUtils;

import com.quavotor.alarmmon.util.CommonUtil;

public class VolumeManager {
    private static final String TAG = "VolumeManager";

    /**
     * Raw stream volumes in each stream's own units, not the 0 to 7 level. They are captured by
     * saveVolume or read back from the stored properties.
     */
    private static int mSaveMusicVolume, mSaveAlarmVolume;
    /**
     * Current level on the 0 to 7 scale; it starts at 0 and is changed only by setVolumeLevel,
     * volumeUp and volumeDown, never by restoreVolume.
     */
    private static int mCurrentVolume;

    /**
     * Keeps the first snapshot: a stored value is reused rather than overwritten, so repeated
     * calls before restoreVolume keep the volume from before the first call. A non-numeric stored
     * value makes Integer.valueOf throw, and the catch only logs it.
     */
    public static void saveVolume(Context context) {
        try {
            ExceptionTrackingManager.log("[VolumeManager] saveVolume");

            String music = CommonUtil.getPropertyThruProcess(context, "key_current_music_volume", null);
            if (TextUtils.isEmpty(music)) {
                mSaveMusicVolume = getStreamMusicVolume(context);
                CommonUtil.setPropertyThruProcess(context, "key_current_music_volume", String.valueOf(mSaveMusicVolume));
            } else {
                mSaveMusicVolume = Integer.valueOf(music);
            }

            String alarm = CommonUtil.getPropertyThruProcess(context, "key_current_alarm_volume", null);
            if (TextUtils.isEmpty(alarm)) {
                mSaveAlarmVolume = getStreamAlarmVolume(context);
                CommonUtil.setPropertyThruProcess(context, "key_current_alarm_volume", String.valueOf(mSaveAlarmVolume));
            } else {
                mSaveAlarmVolume = Integer.valueOf(alarm);
            }

            ExceptionTrackingManager.log("[VolumeManager] SaveMusicVolume : " + mSaveMusicVolume);
            ExceptionTrackingManager.log("[VolumeManager] SaveAlarmVolume : " + mSaveAlarmVolume);
        } catch (Exception e) {
            ExceptionTrackingManager.logException(e);
        }
    }

    /**
     * Does nothing unless a music value is stored. Both raw volumes are applied unscaled and with
     * no UI flags (0), then both keys are set to null so the next saveVolume takes a fresh
     * snapshot. If parsing throws, the keys stay set.
     */
    public static void restoreVolume(Context context) {
        try {
            ExceptionTrackingManager.log("[VolumeManager] restoreVolume");

            String music = CommonUtil.getPropertyThruProcess(context, "key_current_music_volume", null);
            if (music != null) {
                AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                // The stored strings are written back when present, else the static fields.
                String alarm = CommonUtil.getPropertyThruProcess(context, "key_current_alarm_volume", null);
                if (!TextUtils.isEmpty(music)) mSaveMusicVolume = Integer.valueOf(music);
                if (!TextUtils.isEmpty(alarm)) mSaveAlarmVolume = Integer.valueOf(alarm);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mSaveMusicVolume, 0);
                audioManager.setStreamVolume(AudioManager.STREAM_ALARM, mSaveAlarmVolume, 0);
                CommonUtil.setPropertyThruProcess(context, "key_current_music_volume", null);
                CommonUtil.setPropertyThruProcess(context, "key_current_alarm_volume", null);

                ExceptionTrackingManager.log("[VolumeManager] RestoreMusicVolume : " + mSaveMusicVolume);
                ExceptionTrackingManager.log("[VolumeManager] RestoreAlarmVolume : " + mSaveAlarmVolume);
            }
        } catch (Exception e) {
            ExceptionTrackingManager.logException(e);
        }
    }

    public static void volumeOn(Context context) {
        ExceptionTrackingManager.log("[VolumeManager] volumeOn");
        // Level 3 of 7; on a stream whose maximum is 15 this becomes ceil(15 × 3/7) = ceil(6.43) =
        // 7.
        int onVolume = 3;
        setVolumeLevel(context, onVolume);
    }

    public static void volumeOff(Context context) {
        ExceptionTrackingManager.log("[VolumeManager] volumeOff");
        setVolumeLevel(context, 0);
    }

    /**
     * Raises the level by one, stopping at 7, and applies it to both streams; at 7 it just
     * re-applies 7.
     */
    public static void volumeUp(Context context) {

        int nv = mCurrentVolume;
        if (nv < 7) {
            nv++;
        } else {
            nv = 7;
        }
        mCurrentVolume = nv;
        setStreamMusicVolume(context, mCurrentVolume);
        setStreamAlarmVolume(context, mCurrentVolume);
    }

    /**
     * Lowers the level by one, stopping at 0, and re-applies it to both streams.
     */
    public static void volumeDown(Context context) {
        int nv = mCurrentVolume;
        if (nv > 0) {
            nv--;
        } else {
            nv = 0;
        }
        mCurrentVolume = nv;
        setStreamMusicVolume(context, mCurrentVolume);
        setStreamAlarmVolume(context, mCurrentVolume);
    }

    public static void setVolumeLevel(Context context, int vl) {
        ExceptionTrackingManager.log("[VolumeManager] setVolumeLevel : " + vl);
        // Levels outside 0 to 7 are ignored entirely: no stream changes and mCurrentVolume keeps
        // its old value.
        if (vl >= 0 && vl <= 7) {
            mCurrentVolume = vl;
            setStreamMusicVolume(context, mCurrentVolume);
            setStreamAlarmVolume(context, mCurrentVolume);
        }
    }

    /**
     * Returns the last level set here, not a value read from AudioManager.
     */
    public static int getVolumeLevel() {
        return mCurrentVolume;
    }

    /**
     * Needs API 23 and granted notification policy access; otherwise it does nothing. Any
     * exception from the system services is logged and swallowed.
     */
    public static void setNotificationPolicy(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                if (nm.isNotificationPolicyAccessGranted()) {

                    if (Build.VERSION.SDK_INT >= 28) {
                        // On API 28 and up the current policy is read and rebuilt with alarms and
                        // media OR-ed into the priority categories, so the existing categories and
                        // senders are kept.
                        NotificationManager.Policy notificationPolicy = nm.getNotificationPolicy();
                        if (Build.VERSION.SDK_INT >= 30) {
                            // From API 30 the five-argument constructor also carries over the
                            // suppressed visual effects and the conversation senders.
                            nm.setNotificationPolicy(
                                    new NotificationManager.Policy(
                                            notificationPolicy.priorityCategories | NotificationManager.Policy.PRIORITY_CATEGORY_ALARMS | NotificationManager.Policy.PRIORITY_CATEGORY_MEDIA,
                                            notificationPolicy.priorityCallSenders,
                                            notificationPolicy.priorityMessageSenders,
                                            notificationPolicy.suppressedVisualEffects,
                                            notificationPolicy.priorityConversationSenders)
                            );
                        } else {
                            nm.setNotificationPolicy(
                                    new NotificationManager.Policy(
                                            notificationPolicy.priorityCategories | NotificationManager.Policy.PRIORITY_CATEGORY_ALARMS | NotificationManager.Policy.PRIORITY_CATEGORY_MEDIA,
                                            notificationPolicy.priorityCallSenders,
                                            notificationPolicy.priorityMessageSenders)
                            );
                        }
                    } else {
                        // Below API 28 no policy is edited; instead any filter other than
                        // INTERRUPTION_FILTER_ALL is replaced by it, which turns Do Not Disturb
                        // off.
                        int currentInterruptionFilter = nm.getCurrentInterruptionFilter();
                        if (currentInterruptionFilter != NotificationManager.INTERRUPTION_FILTER_ALL) {
                            nm.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_ALL);
                        }
                    }
                }
            }
        } catch (Exception e) {
            ExceptionTrackingManager.logException(e);
        }
    }

    /**
     * Returns the raw music volume, or 4 if the AudioManager call throws.
     */
    private static int getStreamMusicVolume(Context context) {
        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        } catch (Exception e) {
            e.printStackTrace();
            return 4;
        }
    }

    /**
     * Returns the raw alarm volume, or 4 if the AudioManager call throws.
     */
    private static int getStreamAlarmVolume(Context context) {
        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            return audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
        } catch (Exception e) {
            e.printStackTrace();
            return 4;
        }
    }

    /**
     * Maps the 0 to 7 level linearly onto the stream maximum and rounds up, so any non-zero level
     * gives a non-zero volume. With maximum 15, level 1 gives ceil(2.14) = 3 and level 7 gives 15;
     * with maximum 7 the level is used as is.
     */
    private static void setStreamMusicVolume(Context context, int volumeLevel) {
        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int calculated = (int) (Math.ceil(max * (volumeLevel / 7.0F)));
            ExceptionTrackingManager.log("[VolumeManager] setStreamMusicVolume max : " + max);
            ExceptionTrackingManager.log("[VolumeManager] setStreamMusicVolume calc : " + calculated);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, calculated, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same scaling as setStreamMusicVolume but against the alarm stream's own maximum, so one
     * level can give different raw values on the two streams.
     */
    private static void setStreamAlarmVolume(Context context, int volumeLevel) {
        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
            int calculated = (int) (Math.ceil(max * (volumeLevel / 7.0F)));
            ExceptionTrackingManager.log("[VolumeManager] setStreamAlarmVolume max : " + max);
            ExceptionTrackingManager.log("[VolumeManager] setStreamAlarmVolume calc : " + calculated);
            audioManager.setStreamVolume(AudioManager.STREAM_ALARM, calculated, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
