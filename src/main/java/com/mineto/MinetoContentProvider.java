/*
 * Uses the provider lifecycle only as a startup hook: onCreate schedules a task that starts the
 * MinetoCore singleton with the provider's context. Every data method is a stub that returns null
 * or zero, so the provider serves no queries or writes.
 */
package com.mineto;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mineto.internal.manager.MinetoCore;
import com.mineto.internal.task.TaskCallback;
import com.mineto.internal.task.TaskRunner;

public class MinetoContentProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        // Start the Mineto core after a 5 second delay
        TaskRunner.execute(new TaskCallback(){
            @Override
            protected void run() {
                // The null check leaves the core unstarted if no context is attached when the task
                // runs.
                Context context = getContext();
                if (context!=null) {
                    MinetoCore.getInstance().start(context);
                }
            }

            @Override
            protected void onError(Throwable e) {
            }

            @Override
            protected void onFinish() {
            }

        }, 5000);
        // Returns true whatever the scheduled start later does.
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] strings, @Nullable String s,
                        @Nullable String[] strings1, @Nullable String s1) {
        return null;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues contentValues) {
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String s, @Nullable String[] strings) {
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues contentValues, @Nullable String s,
                      @Nullable String[] strings) {
        return 0;
    }
}
