package com.quavotor.alarmmon.manager;

import com.ralbetor.demo.ttplibbillsimple2.lib.ActMain;

/**
 * The payment library's other main screen, under the name PurchaseManager.billAdFreeTicket starts.
 */
public class AdFreeActivity extends ActMain {
}
