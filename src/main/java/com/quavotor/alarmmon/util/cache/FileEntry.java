package com.quavotor.alarmmon.util.cache;

import java.io.File;

/**
 * 파일 캐시에 든 파일 하나입니다.
 */
public class FileEntry {

    private final File mFile;

    FileEntry(File file) {
        mFile = file;
    }

    public File getFile() {
        return mFile;
    }
}
