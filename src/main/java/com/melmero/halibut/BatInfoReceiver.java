/*
 * Keeps the battery temperature extra from the last broadcast it received, and reports it scaled
 * down by ten.
 */
package com.melmero.halibut;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BatInfoReceiver extends BroadcastReceiver {

    private int temp;

    public float getTemp() {
        // The division runs on ints before widening to float, so a stored 375 returns 37.0.
        return temp / 10;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        temp = (int) intent.getIntExtra("temperature", 0);
    }
}
