/*
 * Plays media through MediaPlayer while keeping downloaded files in a named file cache keyed by
 * the source path. setDataSource only records the path, and prepareAsync chooses the real source.
 * On a cache hit it hands the cached file's descriptor to the player. On a miss it downloads the
 * file, stores it and then does the same. If the download fails, the player falls back to the path
 * itself. setDataSource must therefore be called before prepareAsync.
 */
package com.quavotor.alarmmon.ui;

import android.content.Context;
import android.media.MediaPlayer;

import com.quavotor.alarmmon.api.callback.MalangCallback;
import com.quavotor.alarmmon.api.util.OkHttpRequest;
import com.quavotor.alarmmon.util.cache.FileCache;
import com.quavotor.alarmmon.util.cache.FileCacheFactory;
import com.quavotor.alarmmon.util.cache.FileEntry;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class CacheableMediaPlayer extends MediaPlayer {

    private FileCache mFileCache;
    private Context mContext;
    private String mDataSourcePath;
    private String mFileName;

    private static final String CACHE_NAME = "MediaCache";

    public CacheableMediaPlayer(Context context) {
        mContext = context;

        // The cache comes from the factory under CACHE_NAME, so every player built this way reuses
        // the same stored files.
        mFileCache = FileCacheFactory.getInstance().createOrGet(CACHE_NAME, 5 * 1024);
    }

    @Override
    public void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        // super is not called here; the player's data source is set only in prepareAsync.
        mDataSourcePath = path;
        // Keeps the last segment including its slash, for example "a/b/tone.mp3" gives
        // "/tone.mp3", which names the downloaded file.
        mFileName = path.substring(path.lastIndexOf("/"));
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        FileEntry entry = mFileCache.get(mDataSourcePath);

        if(entry != null) {
            try {
                FileInputStream fis = new FileInputStream(entry.getFile());
                super.setDataSource(fis.getFD());
                // The platform lets the caller close the descriptor once setDataSource returns, so
                // the stream is closed before preparing.
                fis.close();

                super.prepareAsync();
            } catch (Exception e) {}
        } else {
            OkHttpRequest.get(mDataSourcePath, mContext.getCacheDir() + "/" + mFileName, new MalangCallback<File>() {
                @Override
                public void onResponse(File file) {
                    try {
                        // The file is put into the cache and then read back, so playback uses the
                        // file as the cache holds it rather than the raw download.
                        mFileCache.put(mDataSourcePath, file, true);

                        FileEntry entry = mFileCache.get(mDataSourcePath);

                        FileInputStream fis = new FileInputStream(entry.getFile());
                        CacheableMediaPlayer.super.setDataSource(fis.getFD());
                        fis.close();

                        CacheableMediaPlayer.super.prepareAsync();
                    } catch (Exception e) {
                        // FileNotFoundException, IOException
                    }
                }

                @Override
                public void onException(int code, Exception exception) {
                    // Without a cached copy, the player reads the source itself and reports any
                    // failure through its own error listener.
                    try {
                        CacheableMediaPlayer.super.setDataSource(mDataSourcePath);
                        CacheableMediaPlayer.super.prepareAsync();
                    } catch (Exception e) {
                        // IOException, IllegalStateException
                    }
                }
            });
        }
    }
}
