package com.quavotor.alarmmon.util.cache;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 이름마다 하나인 파일 캐시를 만들어 나눠 줍니다. 캐시 폴더는 임시 폴더(안드로이드에서는 앱의 캐시 폴더) 아래 이름의 폴더입니다.
 */
public class FileCacheFactory {

    private static final FileCacheFactory sInstance = new FileCacheFactory();

    private final Map<String, FileCache> mCaches = new HashMap<>();

    public static FileCacheFactory getInstance() {
        return sInstance;
    }

    /**
     * 그 이름의 캐시를 돌려줍니다. 없으면 sizeKB 크기로 만듭니다.
     */
    public synchronized FileCache createOrGet(String name, int sizeKB) {
        FileCache cache = mCaches.get(name);
        if (cache == null) {
            cache = new FileCache(new File(System.getProperty("java.io.tmpdir"), name), sizeKB * 1024L);
            mCaches.put(name, cache);
        }
        return cache;
    }
}
