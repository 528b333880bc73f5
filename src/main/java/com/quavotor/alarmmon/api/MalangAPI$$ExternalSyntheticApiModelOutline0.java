/*
 * Static one-line wrappers, all named m and told apart only by their parameter types, each
 * forwarding to a single platform constructor or call. They create a NotificationChannel, a
 * NotificationManager.Policy or an AudioFocusRequest builder, read an AlarmTileService's Quick
 * Settings tile, start an intent from that tile while collapsing the panel, and ask whether a
 * QuickAlarmAddActivity is in multi-window mode.
 */
package com.quavotor.alarmmon.api;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.AudioFocusRequest;
import android.service.quicksettings.Tile;

import com.quavotor.alarmmon.AlarmTileService;
import com.quavotor.alarmmon.ui.alarmlist.QuickAlarmAddActivity;

public final /* synthetic */ class MalangAPI$$ExternalSyntheticApiModelOutline0 {
    public static /* synthetic */ NotificationChannel m(String str, CharSequence charSequence, int i) {
        return new NotificationChannel(str, charSequence, i);
    }

    public static /* synthetic */ NotificationManager.Policy m(int i, int i2, int i3) {
        return new NotificationManager.Policy(i, i2, i3);
    }

    /**
     * Differs from the three-argument form only by passing two more int flag sets straight through
     * to the Policy constructor.
     */
    public static /* synthetic */ NotificationManager.Policy m(int i, int i2, int i3, int i4, int i5) {
        return new NotificationManager.Policy(i, i2, i3, i4, i5);
    }

    public static /* synthetic */ AudioFocusRequest.Builder m(int i) {
        return new AudioFocusRequest.Builder(i);
    }

    public static /* synthetic */ Tile m(AlarmTileService alarmTileService) {
        return alarmTileService.getQsTile();
    }

    public static /* synthetic */ void m() {
    }

    public static /* synthetic */ void m(AlarmTileService alarmTileService, Intent intent) {
        alarmTileService.startActivityAndCollapse(intent);
    }

    public static /* synthetic */ boolean m(QuickAlarmAddActivity quickAlarmAddActivity) {
        return quickAlarmAddActivity.isInMultiWindowMode();
    }

    public static /* synthetic */ void m$1() {
    }

    public static /* synthetic */ void m$2() {
    }
}
