package com.quavotor.alarmmon.manager;

import com.ralbetor.demo.ttplibbillsimple2.lib.ActBSMain;

/**
 * The payment library's main screen under the name the app's PurchaseManager starts.
 */
public class PurchaseActivity extends ActBSMain {
}
