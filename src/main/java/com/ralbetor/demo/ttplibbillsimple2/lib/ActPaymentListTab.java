/*
 * Sets up the TTPActPaymentListTab screen from ttp_act_pay_tab. Unlike the other screens here, it
 * passes savedInstanceState on to StartTTPActivity.
 */
package com.ralbetor.demo.ttplibbillsimple2.lib;

import android.os.Bundle;

import com.quavotor.alarmmon.R;
import com.ralbetor.ttp.view.TTPActPaymentListTab;

public class ActPaymentListTab extends TTPActPaymentListTab 
{
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ttp_act_pay_tab);

        cTTPView = new TTPView(this);
		
        StartTTPActivity(savedInstanceState);
	}
}
