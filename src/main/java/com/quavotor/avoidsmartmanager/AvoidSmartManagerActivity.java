package com.quavotor.avoidsmartmanager;

import android.app.Activity;
import android.os.Bundle;

/**
 * Closes itself as soon as it is created and shows nothing.
 */
public class AvoidSmartManagerActivity extends Activity {

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); 
        
        finish();
    }
}
