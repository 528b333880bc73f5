/*
 * Sets up the TTPActBSPaymentResult screen from ttp_act_bs_payment_result. The title lookup comes
 * after setContentView because findViewById returns null until the layout is inflated, and setText
 * would then throw.
 */
package com.ralbetor.demo.ttplibbillsimple2.lib;

import android.os.Bundle;
import android.widget.TextView;

import com.quavotor.alarmmon.R;
import com.ralbetor.ttp.view.TTPActBSPaymentResult;

public class ActBSPaymentResult extends TTPActBSPaymentResult
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ttp_act_bs_payment_result);
		
		cTTPView = new TTPView(this);
		
		((TextView)findViewById(R.id.ttp_tv_title_center)).setText(R.string.ttp_title_payment);
		StartTTPActivity();
	}
}
