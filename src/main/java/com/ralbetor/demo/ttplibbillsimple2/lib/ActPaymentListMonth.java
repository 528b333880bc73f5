/*
 * Sets up a TTPActPaymentList screen on ttp_act_list, binding a new TTPView and then calling
 * StartTTPActivity; no title text is set.
 */
package com.ralbetor.demo.ttplibbillsimple2.lib;

import android.os.Bundle;

import com.quavotor.alarmmon.R;
import com.ralbetor.ttp.view.TTPActPaymentList;

public class ActPaymentListMonth extends TTPActPaymentList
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
