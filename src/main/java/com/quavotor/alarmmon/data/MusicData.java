package com.quavotor.alarmmon.data;

/**
 * 사용자가 고른 알람 음악(DIY)의 경로입니다. content:// Uri 이거나 파일 경로입니다.
 */
public class MusicData {

    private final String mPath;

    public MusicData(String path) {
        mPath = path;
    }

    public String getPath() {
        return mPath;
    }
}
