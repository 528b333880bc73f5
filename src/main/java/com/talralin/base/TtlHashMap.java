package com.talralin.base;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * A map whose entries expire the given time after they were put: an expired entry is no longer
 * returned.
 */
public class TtlHashMap<K, V> {
    private final HashMap<K, V> mMap = new HashMap<>();
    private final HashMap<K, Long> mPutTimes = new HashMap<>();
    private final long mTtlMillis;

    public TtlHashMap(TimeUnit timeUnit, long ttl) {
        mTtlMillis = timeUnit.toMillis(ttl);
    }

    public synchronized V get(Object key) {
        removeExpired();
        return mMap.get(key);
    }

    public synchronized V put(K key, V value) {
        mPutTimes.put(key, SystemClock.elapsedRealtime());
        return mMap.put(key, value);
    }

    public synchronized V remove(Object key) {
        mPutTimes.remove(key);
        return mMap.remove(key);
    }

    public synchronized Collection<V> values() {
        removeExpired();
        return new ArrayList<>(mMap.values());
    }

    public synchronized void clear() {
        mPutTimes.clear();
        mMap.clear();
    }

    private void removeExpired() {
        long now = SystemClock.elapsedRealtime();
        for (Iterator<Map.Entry<K, Long>> it = mPutTimes.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<K, Long> entry = it.next();
            if (now - entry.getValue() >= mTtlMillis) {
                mMap.remove(entry.getKey());
                it.remove();
            }
        }
    }
}
