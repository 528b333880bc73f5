/*
 * Sets up a TTPActPaymentList screen on the shared ttp_act_list layout, assigning a new TTPView
 * before StartTTPActivity and setting no title.
 */
package com.ralbetor.demo.ttplibbillsimple2.lib;

import android.os.Bundle;

import com.quavotor.alarmmon.R;
import com.ralbetor.ttp.view.TTPActPaymentList;

public class ActPaymentListWeek extends TTPActPaymentList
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
