package com.quavotor.alarmmon.util;

import android.content.Context;
import android.media.MediaRecorder;

import com.quavotor.alarmmon.manager.ExceptionTrackingManager;

import java.io.File;

/**
 * 마이크에 부는 소리를 잽니다. 알람 게임이 "불어서 끄기"에 씁니다(RECORD_AUDIO 권한 필요).
 */
public class SoundMeter {

    // MediaRecorder.getMaxAmplitude 의 최대값은 32767 입니다.
    private static final int BLOW_AMPLITUDE = 20000;

    private static MediaRecorder sRecorder;

    public static synchronized void start(Context context) {
        if (sRecorder != null) {
            return;
        }
        MediaRecorder recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(new File(context.getCacheDir(), "sound_meter.3gp").getPath());
            recorder.prepare();
            recorder.start();
            sRecorder = recorder;
        } catch (Exception e) {
            recorder.release();
            ExceptionTrackingManager.logException(e);
        }
    }

    public static synchronized void stop() {
        if (sRecorder != null) {
            try {
                sRecorder.stop();
            } finally {
                sRecorder.release();
                sRecorder = null;
            }
        }
    }

    /**
     * 지난 호출 뒤로 가장 큰 소리가 부는 소리만큼 컸으면 true 입니다.
     */
    public static synchronized boolean isBlow() {
        return sRecorder != null && sRecorder.getMaxAmplitude() > BLOW_AMPLITUDE;
    }
}
