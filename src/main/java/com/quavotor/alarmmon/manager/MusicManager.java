package com.quavotor.alarmmon.manager;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import com.quavotor.alarmmon.data.MusicData;

/**
 * 알람 음악을 재생합니다. 사용자가 고른 음악(DIY)이 있으면 그것을, 없으면 캐릭터의 배경 음악
 * (앱에 든 캐릭터는 assets, 받은 캐릭터는 내려받은 폴더의 파일)을 재생합니다.
 */
public class MusicManager {

    private final Context mContext;
    private MediaPlayer mBackgroundMediaPlayer;
    private MusicData mDiyMusicData;
    private int mPlayType = AudioManager.STREAM_ALARM;

    public MusicManager(Context context) {
        mContext = context;
    }

    public void setDiyMusicData(MusicData musicData) {
        mDiyMusicData = musicData;
    }

    /**
     * 재생할 오디오 스트림(AudioManager.STREAM_*)입니다.
     */
    public void setPlayType(int streamType) {
        mPlayType = streamType;
    }

    public void playBackgroundMusic(int monsterEnum, boolean isLoop) {
        stopBackgroundMusic();

        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setAudioStreamType(mPlayType);
            if (mDiyMusicData != null) {
                mediaPlayer.setDataSource(mContext, Uri.parse(mDiyMusicData.getPath()));
            } else {
                String path = AccountManager.CharacterList.getMonsterBGM(mContext, monsterEnum, null);
                if (path.startsWith("/")) {
                    mediaPlayer.setDataSource(path);
                } else {
                    AssetFileDescriptor descriptor = mContext.getAssets().openFd(path);
                    mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
                    descriptor.close();
                }
            }
            mediaPlayer.setLooping(isLoop);
            mediaPlayer.prepare();
            mediaPlayer.start();
            mBackgroundMediaPlayer = mediaPlayer;
        } catch (Exception e) {
            mediaPlayer.release();
            ExceptionTrackingManager.logException(e);
        }
    }

    public boolean isBackgroundMusicPlaying() {
        return mBackgroundMediaPlayer != null && mBackgroundMediaPlayer.isPlaying();
    }

    public void stopBackgroundMusic() {
        if (mBackgroundMediaPlayer != null) {
            mBackgroundMediaPlayer.stop();
            mBackgroundMediaPlayer.release();
            mBackgroundMediaPlayer = null;
        }
    }

    public void end() {
        stopBackgroundMusic();
    }
}
