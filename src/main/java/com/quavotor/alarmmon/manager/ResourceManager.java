/*
 * Manages per-character resource files under the app's files directory. It downloads a zip over
 * HTTP, extracts it into filesDir/assets/, checks or copies the HTML game files, and loads
 * character and result images as drawables. Every path comes from getDownloadedPath, which yields
 * filesDir/assets/<monster enum name>/, so the loaders, validators and cleanup all use one
 * directory per character. Three static LRU caches hold decoded bitmaps keyed by monster enum and
 * are shared by all callers. Downloads run in AsyncTasks that report progress on a 0 to 10000
 * scale, the first half for downloading and the second for extraction; unzipAll chains one such
 * task per monster and averages their progress.
 */
package com.quavotor.alarmmon.manager;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.collection.LruCache;

import bolts.Task;
import bolts.TaskCompletionSource;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.quavotor.alarmmon.api.scheme.Shop;
import com.quavotor.alarmmon.api.util.OkHttpRequest;
import com.quavotor.alarmmon.util.CommonUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.Request;
import okhttp3.Response;

public class ResourceManager {

    /**
     * Holds at most three character images. sizeOf counts each entry as 1 against the max size of
     * 3, so a fourth put evicts the least recently used monster.
     */
    static LruCache<Integer, BitmapDrawable> mCharacterDrawableCache = new LruCache<Integer, BitmapDrawable>(3) {
        @Override
        protected int sizeOf(Integer key, BitmapDrawable value) {
            return 1;
        }
    };

    /**
     * Success images for the result list, with the same three-entry limit. They are cached apart
     * from mCharacterDrawableCache even though both decode season3/character.png.
     */
    static LruCache<Integer, BitmapDrawable> mResultListSuccessDrawableCache = new LruCache<Integer, BitmapDrawable>(3) {
        @Override
        protected int sizeOf(Integer key, BitmapDrawable value) {
            return 1;
        }
    };

    /**
     * Fail images for the result list (season3/fail.png), three entries at most.
     */
    static LruCache<Integer, BitmapDrawable> mResultListFailDrawableCache = new LruCache<Integer, BitmapDrawable>(3) {
        @Override
        protected int sizeOf(Integer key, BitmapDrawable value) {
            return 1;
        }
    };

    /**
     * Deletes the download directory of every character in the monster map that isOpened reports
     * as not opened. Opened characters keep their files, and characters with no directory on disk
     * are skipped.
     */
    public static void clearTempResources(Context context) {

        /**
         * 각각의 캐릭터에 대하여 Shop이 클리어되지 않았을 경우(주인이 아닌데 임시로 다운로드 받은 경우) 지워줌
         */
        for(int monsterEnum : AccountManager.CharacterList.getMonsterMap().keySet()) {
            if(!AccountManager.CharacterList.isOpened(monsterEnum)) {
                File file = new File(getDownloadedPath(context, monsterEnum));
                if(file.exists())
                    DeleteRecursive(file);
            }
        }
    }

    /**
     * Deletes depth first: children go before their parent because File.delete removes a directory
     * only once it is empty. The return values of delete are ignored.
     */
    private static void DeleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                DeleteRecursive(child);
            }
        }
        fileOrDirectory.delete();
    }

    /**
     * Resolves an archive entry name against baseDir and throws unless its canonical path lies
     * strictly inside the canonical base. With base /data/files/assets, the entry "a/b.png"
     * resolves to /data/files/assets/a/b.png and passes, while "../x" resolves to /data/files/x
     * and throws IOException. The unzip callers treat that exception as a failed download.
     */
    private static File resolveZipEntry(String baseDir, String entryName) throws IOException {
        File base = new File(baseDir).getCanonicalFile();
        File target = new File(base, entryName).getCanonicalFile();
        // Appending the separator stops a sibling such as assets2 from matching the assets prefix.
        // It also rejects an entry that resolves to the base itself.
        if (!target.getPath().startsWith(base.getPath() + File.separator)) {
            throw new IOException("Zip entry outside target directory: " + entryName);
        }
        return target;
    }

    /**
     * Returns filesDir/assets/<enum name>/ with a trailing slash so callers can append file names
     * directly. It returns an empty string when context or its files directory is null, and
     * callers then build relative paths such as "season3/character.png".
     */
    public static String getDownloadedPath(Context context, int monsterEnum) {
        String resourcePath = "";
        if (context != null && context.getFilesDir() != null) {
            String path = context.getFilesDir().getAbsolutePath() + "/assets/" + AccountManager.CharacterList.getMonsterEnumName(monsterEnum);
            if (!TextUtils.isEmpty(path))
                resourcePath = path + "/";
        }
        return resourcePath;
    }

    /**
     * Points at <enum name>_aos.html inside the same directory getDownloadedPath returns; empty
     * when no files directory is available.
     */
    public static String getDownloadedHtmlPath(Context context, int monsterEnum) {
        String resourcePath = "";
        if (context != null && context.getFilesDir() != null) {
            String path = context.getFilesDir().getAbsolutePath() + "/assets/" + AccountManager.CharacterList.getMonsterEnumName(monsterEnum) + "/" + AccountManager.CharacterList.getMonsterEnumName(monsterEnum) + "_aos.html";
            if (!TextUtils.isEmpty(path))
                resourcePath = path;
        }
        return resourcePath;
    }

    /**
     * True only when all four HTML game files exist in the character directory: <name>_aos.html,
     * game.js, project.json and resource_aos.js. The checks run in that order and stop at the
     * first missing file; a null context or files directory gives false.
     */
    public static boolean getDownloadedHtmlValidate(Context context, int monsterEnum) {
        if (context != null && context.getFilesDir() != null) {
            String fileName  = context.getFilesDir().getAbsolutePath() + "/assets/" + AccountManager.CharacterList.getMonsterEnumName(monsterEnum)
                    + "/" + AccountManager.CharacterList.getMonsterEnumName(monsterEnum) + "_aos.html";
            File file = new File(fileName);
            if ( file.exists() ) {

                fileName = context.getFilesDir().getAbsolutePath() + "/assets/" + AccountManager.CharacterList.getMonsterEnumName(monsterEnum) + "/game.js";
                file = new File(fileName);

                if ( file.exists() )
                {
                    fileName = context.getFilesDir().getAbsolutePath() + "/assets/" + AccountManager.CharacterList.getMonsterEnumName(monsterEnum) + "/project.json";
                    file = new File(fileName);

                    if ( file.exists() )
                    {
                        fileName = context.getFilesDir().getAbsolutePath() + "/assets/" + AccountManager.CharacterList.getMonsterEnumName(monsterEnum) + "/resource_aos.js";
                        file = new File(fileName);

                        if ( file.exists() )
                        {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Copies the four HTML game files from the bundled assets folder character/<name>/ into the
     * character's download directory. A failing copy is only printed, and the copies after it are
     * skipped because all four share one try block. The return value comes from re-checking
     * existence with getDownloadedHtmlValidate, so files left by an earlier copy can still make it
     * true.
     */
    public static boolean setDownloadedHtmlData(Context context, int monsterEnum) {
        String assetName;
        assetName = "character/" + AccountManager.CharacterList.getMonsterEnumName(monsterEnum) + "/";

        try {
            CommonUtil.copyAssetFile(context,  assetName + AccountManager.CharacterList.getMonsterEnumName(monsterEnum) + "_aos.html"
                    , getDownloadedPath(context, monsterEnum) + AccountManager.CharacterList.getMonsterEnumName(monsterEnum) + "_aos.html");

            CommonUtil.copyAssetFile(context,  assetName + "game.js"
                    , getDownloadedPath(context, monsterEnum) + "game.js");

            CommonUtil.copyAssetFile(context,  assetName + "project.json"
                    , getDownloadedPath(context, monsterEnum) + "project.json");

            CommonUtil.copyAssetFile(context,  assetName + "resource_aos.js"
                    , getDownloadedPath(context, monsterEnum) + "resource_aos.js");

        } catch (Exception e) {
            e.printStackTrace();
        }

        if ( getDownloadedHtmlValidate(context, monsterEnum) ) {
            return true;
        }

        return false;
    }

    /**
     * Returns CommonUtil.isValidAssetFile for the bundled <name>_aos.html and its copy in the
     * download directory; any exception yields false.
     */
    public static boolean isExistAssetHtmlData(Context context, int monsterEnum) {
        String assetName;

        assetName = "character/" + AccountManager.CharacterList.getMonsterEnumName(monsterEnum) + "/";

        try {
            return CommonUtil.isValidAssetFile(context, assetName + AccountManager.CharacterList.getMonsterEnumName(monsterEnum) + "_aos.html"
                    , getDownloadedPath(context, monsterEnum) + AccountManager.CharacterList.getMonsterEnumName(monsterEnum) + "_aos.html");
        } catch (Exception e) {
            e.printStackTrace();
            return false ;
        }
    }

    /**
     * Returns the cached character image for monsterEnum, or decodes season3/character.png from
     * the download directory on a miss. A bitmap that fails to decode raises FileNotFoundException
     * and is not cached, so the next call reads the file again.
     */
    public static Drawable getCharacterDrawable(Context context, int monsterEnum) throws Exception {
        String path = getDownloadedPath(context, monsterEnum);

        BitmapDrawable bitmapDrawable = mCharacterDrawableCache.get(monsterEnum);
        if(bitmapDrawable == null) {

            bitmapDrawable = new BitmapDrawable(context.getResources(), path + "season3/character.png");
            if (bitmapDrawable.getBitmap() == null) {
                throw new FileNotFoundException();
            }
            mCharacterDrawableCache.put(monsterEnum, bitmapDrawable);
        }
        return bitmapDrawable;
    }

    public static Drawable getResultListDrawable(Context context, int monsterEnum, boolean success) throws Exception {
        String path = getDownloadedPath(context, monsterEnum);
        // Success and fail images share the monster enum key, so they need separate caches to keep
        // one from replacing the other.
        BitmapDrawable bitmapDrawable = success ? mResultListSuccessDrawableCache.get(monsterEnum) : mResultListFailDrawableCache.get(monsterEnum);
        if(bitmapDrawable == null) {
            bitmapDrawable = new BitmapDrawable(context.getResources(), path + (success ? "season3/character.png" : "season3/fail.png"));
            if (bitmapDrawable.getBitmap() == null) {
                throw new FileNotFoundException();
            }

            if(success)
                mResultListSuccessDrawableCache.put(monsterEnum, bitmapDrawable);
            else
                mResultListFailDrawableCache.put(monsterEnum, bitmapDrawable);
        }
        return bitmapDrawable;
    }

    /**
     * Finds how many numbered images exist by probing result/01.png, result/02.png and so on, then
     * returns one of them at random. If 01 to 03 exist, the loop stops at number 4 and returns
     * nextInt(3) + 1, a value from 1 to 3. If 01 is missing, it returns 0 because there are none.
     */
    public static int getDetailResultRandomNumber(Context context, int monsterEnum) {
        String path = getDownloadedPath(context, monsterEnum);
        int index = 0;

        while(true) {
            int number = ++index;
            String filePath = path + String.format(Locale.US, "result/%02d.png", number);
            File file = new File(filePath);

            // The first missing file ends the numbered result images 01..(number - 1)
            if(!file.exists()) {
                return number <= 1 ? 0 : (new Random().nextInt(number - 1) + 1);
            }
        }
    }

    /**
     * Decodes result/<two-digit number>.png on every call, without caching. For number 7 the path
     * ends in result/07.png, and a failed decode raises FileNotFoundException.
     */
    public static Drawable getDetailResultDrawableAt(Context context, int monsterEnum, int number) throws Exception {
        String path = getDownloadedPath(context, monsterEnum);
        BitmapDrawable bitmapDrawable = null;

        Resources resources = context.getResources();
        String filePath = path + String.format(Locale.US, "result/%02d.png", number);
        bitmapDrawable = new BitmapDrawable(resources, filePath);

        if (bitmapDrawable.getBitmap() == null) {
            throw new FileNotFoundException();
        }

        return bitmapDrawable;
    }

    /**
     * Downloads the zip at path into the cache directory and extracts it under filesDir/assets/.
     * Each entry lands wherever its own path points below assets/, but on failure or cancellation
     * the directory removed is the one for monsterEnum. listener may be null, and every call
     * checks for it. onPreExecute and onProgressUpdate run on the main thread, while onFailure is
     * called from doInBackground on the background thread.
     */
    public static void unzip(Context context, int monsterEnum, String path, OnUnzipListener listener) {
        String _path = context.getFilesDir().getAbsolutePath() + "/assets/";

        new AsyncTask<Void, Integer, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if(listener != null) 
                    listener.onProgress(0, false, isCancelled());
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                // success is true only for 10000. That value is sent once, after extraction
                // finishes, because download progress tops out at 5000 and extraction progress is
                // capped at 9999.
                if(listener != null)
                    listener.onProgress(values[0], values[0] == 10000, isCancelled());
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
            }

            @Override
            protected Void doInBackground(Void... voids) {
                try
                {
                    // The name keeps its leading slash, so the cache file is cacheDir, a double
                    // slash and the name. A path with no slash makes substring(-1) throw, which
                    // the catch turns into a failure. Any leftover file with that name is deleted
                    // first.
                    String fileName = path.substring(path.lastIndexOf("/"));
                    File file = new File(context.getCacheDir() + "/" + fileName);
                    if(file.exists())
                    {
                        file.delete();
                    }

                    //  다운로드 : 전체의 50%
                    Request request = new Request.Builder().get().url(path).build();
                    Response response = FirebasePerfOkHttpClient.execute(OkHttpRequest.getOkHttpClient().newCall(request));
                    // A non-2xx reply closes the response and becomes an IOException, which is
                    // reported through the catch below.
                    if(!response.isSuccessful()) {
                        response.close();
                        throw new IOException("HTTP " + response.code());
                    }

                    InputStream is = response.body().byteStream();
                    OutputStream output = new FileOutputStream(file);

                    byte data[] = new byte[1024];
                    long total = 0;
                    int count;

                    long fileSize = response.body().contentLength();

                    while ((count = is.read(data)) > 0)
                    {
                        output.write(data, 0, count);
                        total += count;

                        // The download fills 0 to 5000. With 512 KB of a 1024 KB body read,
                        // progress is 0.5 * 5000 = 2500.
                        float progress = ((float)total  / fileSize) * 5000.0f;
                        publishProgress((int) progress);
                    }

                    output.close();
                    is.close();


                    //  압축 해제 : 나머지 50%
                    long _total = 0;
                    long compressedSize = file.length();

                    ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(file));
                    ZipEntry zipEntry = null;
                    byte normalBuffer[] = new byte[4096];

                    File targetDir = new File(_path);
                    if(!targetDir.exists()) {
                        targetDir.mkdirs();
                    }

                    while((zipEntry = zipInputStream.getNextEntry()) != null)
                    {
                        // Cancellation is checked only between entries, so the current entry
                        // finishes writing before the loop stops.
                        if(isCancelled())
                            break;

                        String zipName = zipEntry.getName();

                        // For an entry such as "season3/character.png", the parent "season3" is
                        // created first. A name with no slash, or whose only slash is at position
                        // 0, needs no directory.
                        if(zipEntry.getName().lastIndexOf('/') > 0) {
                            String createPath = zipName.substring(0, zipName.lastIndexOf('/'));
                            File createPathDir = resolveZipEntry(_path, createPath);
                            createPathDir.mkdirs();
                        }

                        long fragment = 0;

                        // Zero-size entries, which include directory entries such as "season3/",
                        // and .DS_Store files are not written. An entry whose size is unknown
                        // reports -1 and is still extracted.
                        if(zipEntry.getSize() == 0 || zipEntry.getName().contains(".DS_Store"))
                        {
                            continue;
                        }


                        // resolveZipEntry checks the target before the file is opened, so a
                        // rejected name aborts the whole extraction.
                        FileOutputStream oStream = new FileOutputStream(resolveZipEntry(_path, zipEntry.getName()));
                        while ((fragment = zipInputStream.read(normalBuffer)) != -1)
                        {
                            _total += fragment;
                            oStream.write(normalBuffer, 0, (int) fragment);

                            // This divides uncompressed bytes written by the compressed file size.
                            // 3000 bytes written from a 1000-byte zip give 5000 + 15000 = 20000,
                            // which is reported as 9999.
                            float progress = ((float)_total  / compressedSize) * 5000.0f + 5000.0f;
                            publishProgress((int) progress > 9999 ? 9999 : (int) progress);
                        }

                        oStream.close();
                    }

                    zipInputStream.close();

                    // A cancelled run reports failure and removes the character directory instead
                    // of sending the final 10000.
                    if(isCancelled()) {
                        if(listener != null)
                            listener.onFailure();
                        DeleteRecursive(new File(getDownloadedPath(context, monsterEnum)));
                        return null;
                    } else {
                        publishProgress(10000);
                    }
                } catch (Exception e) {
                    // Any exception, including HTTP errors and rejected entry names, reports
                    // failure and removes the character directory.
                    if(listener != null)
                        listener.onFailure();
                    DeleteRecursive(new File(getDownloadedPath(context, monsterEnum)));
                }
                return null;
            }
        }.execute(null, null, null);
    }

    /**
     * Receives progress from unzip and unzipAll. percent is on a 0 to 10000 scale, and success is
     * true only on the final 10000 report. onFailure is called instead when downloading or
     * extraction fails or is cancelled.
     */
    public interface OnUnzipListener {
        public void onProgress(int percent, boolean success, boolean cancelled);
        public void onFailure();
    }


    /**
     * Per-item progress callback used by unzipAll
     */
    private interface ProgressListener {
        void onPrgress(int index, int percent);
    }
    /**
     * Does the same download and extraction as unzip, but reports through ProgressListener with
     * the item's index and completes a bolts Task instead of calling onFailure.
     * AsyncTask.SERIAL_EXECUTOR runs these tasks one at a time in submission order. listener must
     * be non-null, because it is called without a check.
     */
    private static Task<Void> unzipCharacterResourceAsyncTask(Context context, final int index, int monsterEnum, String path, final ProgressListener listener) {
        TaskCompletionSource<Void> tcs = new TaskCompletionSource<>();
        String _path = context.getFilesDir().getAbsolutePath() + "/assets/";

        new AsyncTask<Void, Integer, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                // Runs on the main thread and forwards this item's 0 to 10000 progress to the
                // averaging listener.
                listener.onPrgress(index, values[0]);
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                /**
                 * Mark this item as finished
                 */
                listener.onPrgress(index, 10000);
                // setResult throws when doInBackground has already set an error. The empty catch
                // swallows that exception, so the error stays the task's outcome even though the
                // item was reported as 10000 just above.
                try {
                    tcs.setResult(null);
                }catch(Exception e) {}

            }

            @Override
            protected Void doInBackground(Void... voids) {
                try
                {
                    String fileName = path.substring(path.lastIndexOf("/"));
                    File file = new File(context.getCacheDir() + "/" + fileName);
                    if(file.exists())
                    {
                        file.delete();
                    }

                    //  다운로드 : 전체의 50%
                    Request request = new Request.Builder().get().url(path).build();
                    Response response = FirebasePerfOkHttpClient.execute(OkHttpRequest.getOkHttpClient().newCall(request));
                    if(!response.isSuccessful()) {
                        response.close();
                        throw new IOException("HTTP " + response.code());
                    }

                    InputStream is = response.body().byteStream();
                    OutputStream output = new FileOutputStream(file);

                    byte data[] = new byte[1024];
                    long total = 0;
                    int count;

                    long fileSize = response.body().contentLength();

                    while ((count = is.read(data)) > 0)
                    {
                        output.write(data, 0, count);
                        total += count;

                        float progress = ((float)total  / fileSize) * 5000.0f;
                        publishProgress((int) progress);
                    }

                    output.close();
                    is.close();


                    //  압축 해제 : 나머지 50%
                    long _total = 0;
                    long compressedSize = file.length();

                    ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(file));
                    ZipEntry zipEntry = null;
                    byte normalBuffer[] = new byte[4096];

                    File targetDir = new File(_path);
                    if(!targetDir.exists()) {
                        targetDir.mkdirs();
                    }

                    while((zipEntry = zipInputStream.getNextEntry()) != null)
                    {
                        if(isCancelled())
                            break;

                        String zipName = zipEntry.getName();

                        if(zipEntry.getName().lastIndexOf('/') > 0) {
                            String createPath = zipName.substring(0, zipName.lastIndexOf('/'));
                            File createPathDir = resolveZipEntry(_path, createPath);
                            createPathDir.mkdirs();
                        }

                        long fragment = 0;

                        if(zipEntry.getSize() == 0 || zipEntry.getName().contains(".DS_Store"))
                        {
                            continue;
                        }


                        FileOutputStream oStream = new FileOutputStream(resolveZipEntry(_path, zipEntry.getName()));
                        while ((fragment = zipInputStream.read(normalBuffer)) != -1)
                        {
                            _total += fragment;
                            oStream.write(normalBuffer, 0, (int) fragment);

                            float progress = ((float)_total  / compressedSize) * 5000.0f + 5000.0f;
                            publishProgress((int) progress > 9999 ? 9999 : (int) progress);
                        }

                        oStream.close();
                    }

                    zipInputStream.close();

                    // A cancelled AsyncTask never reaches onPostExecute, so the task is failed
                    // here with a bare Exception after the directory is deleted.
                    if(isCancelled()) {
                        DeleteRecursive(new File(getDownloadedPath(context, monsterEnum)));
                        tcs.setError(new Exception());
                    } else {
                        publishProgress(10000);
                    }
                } catch (Exception e) {
                    // The exception becomes the task's error, and unzipAll carries it to its final
                    // check.
                    DeleteRecursive(new File(getDownloadedPath(context, monsterEnum)));
                    tcs.setError(e);
                }
                return null;
            }
        }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, null, null, null);

        return tcs.getTask();
    }

    /**
     * Downloads and extracts each monster's zip in list order and combines their progress into one
     * 0 to 10000 value for listener. With two monsters at 10000 and 5000, the listener gets (10000
     * + 5000) / 2 = 7500. An empty list never calls the progress lambda, so it never divides by
     * zero, and the final step reports success straight away.
     */
    public static void unzipAll(Context context, List<Shop.Monster> monsters, OnUnzipListener listener) {

        // A completed seed task lets the first continuation start at once.
        Task<Void> task = Task.forResult(null);
        int numberOfMonsters = monsters.size();
        int[] progresses = new int[numberOfMonsters];
        // Called on the main thread from each item's AsyncTask callbacks. progresses keeps the
        // latest value per index, so items not yet started count as 0 in the average.
        ProgressListener progressListener = (index, percent) -> {
            progresses[index] = percent;

            /**
             * Sum the total percent
             */
            int totalPercent = 0;
            for(int progress : progresses) {
                totalPercent += progress;
            }

            listener.onProgress(totalPercent / numberOfMonsters, false, false);
        };


        for(int i=0;i<numberOfMonsters;i++) {
            Shop.Monster monster = monsters.get(i);
            int index = i;

            // continueWithTask runs whether or not the previous step failed, so every monster is
            // still attempted. The inner step returns t when t is faulted, so an earlier failure
            // survives to the end; otherwise it returns this item's own result n. If item 1 fails
            // and item 2 succeeds, the chain stays faulted. index is copied on each iteration
            // because the lambda needs an effectively final value.
            task = task.continueWithTask(t ->
                    unzipCharacterResourceAsyncTask(context, index, monster.getMonsterEnum(), monster.getDownloadLink(), progressListener)
                            .continueWithTask(n -> t.isFaulted() ? t : n));
        }

        // On success the listener gets one final 10000 with success true. After any failure, every
        // listed monster's directory is deleted, including ones that extracted fine, and onFailure
        // is called once.
        task.continueWith(t -> {
            if(t.isCompleted() && !t.isFaulted()) {
                listener.onProgress(10000, true, false);
            } else  {
                for(Shop.Monster monster : monsters)
                    DeleteRecursive(new File(getDownloadedPath(context, monster.getMonsterEnum())));
                listener.onFailure();
            }
            return null;
        });

    }
}
