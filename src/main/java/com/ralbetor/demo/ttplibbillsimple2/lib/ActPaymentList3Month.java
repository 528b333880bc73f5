/*
 * Sets up a TTPActPaymentList screen on the shared ttp_act_list layout; its code matches
 * ActPaymentListMonth and ActPaymentListWeek line for line.
 */
package com.ralbetor.demo.ttplibbillsimple2.lib;

import android.os.Bundle;

import com.quavotor.alarmmon.R;
import com.ralbetor.ttp.view.TTPActPaymentList;

public class ActPaymentList3Month extends TTPActPaymentList
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ttp_act_list);
		
		cTTPView = new TTPView(this);
		
		StartTTPActivity();
	}
}
