package com.quavotor.alarmmon.util.cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * 키(보통 URL)마다 파일 하나를 폴더에 두는 캐시입니다. 크기를 넘으면 오래 쓰지 않은 파일을 지웁니다.
 */
public class FileCache {

    private final File mDirectory;
    private final long mMaxSize;

    FileCache(File directory, long maxSize) {
        mDirectory = directory;
        mMaxSize = maxSize;
        mDirectory.mkdirs();
    }

    /**
     * 키의 파일입니다. 없으면 null 입니다.
     */
    public synchronized FileEntry get(String key) {
        File file = fileOf(key);
        if (!file.isFile()) {
            return null;
        }
        file.setLastModified(System.currentTimeMillis());
        return new FileEntry(file);
    }

    /**
     * 파일을 키로 넣습니다. move 이면 파일을 옮기고, 아니면 복사합니다.
     */
    public synchronized void put(String key, File file, boolean move) throws IOException {
        File target = fileOf(key);
        if (!move || !file.renameTo(target)) {
            try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                for (int read; (read = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, read);
                }
            }
            if (move) {
                file.delete();
            }
        }
        target.setLastModified(System.currentTimeMillis());
        trim();
    }

    private File fileOf(String key) {
        return new File(mDirectory, Integer.toHexString(key.hashCode()) + "_" + key.length());
    }

    private void trim() {
        File[] files = mDirectory.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        // 방금 넣은 파일(가장 최근)은 남깁니다.
        long size = 0;
        for (int i = 0; i < files.length; i++) {
            size += files[i].length();
            if (i > 0 && size > mMaxSize) {
                files[i].delete();
            }
        }
    }
}
