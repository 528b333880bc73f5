/*
 * Sets up the TTPActPaymentResult screen from ttp_act_payment; it shares the payment title string
 * with ActBSPaymentResult but inflates a different layout.
 */
package com.ralbetor.demo.ttplibbillsimple2.lib;

import android.os.Bundle;
import android.widget.TextView;

import com.quavotor.alarmmon.R;
import com.ralbetor.ttp.view.TTPActPaymentResult;

public class ActPaymentResult extends TTPActPaymentResult
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ttp_act_payment);
		
		cTTPView = new TTPView(this);
		
		((TextView)findViewById(R.id.ttp_tv_title_center)).setText(R.string.ttp_title_payment);
		StartTTPActivity();
	}
}
