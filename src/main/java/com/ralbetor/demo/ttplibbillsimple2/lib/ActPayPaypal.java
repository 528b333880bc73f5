/*
 * Sets up the TTPActPayPaypal screen from ttp_act_pay_paypal, binding a new TTPView and setting
 * the title text before StartTTPActivity runs as the last step.
 */
package com.ralbetor.demo.ttplibbillsimple2.lib;

import android.os.Bundle;
import android.widget.TextView;

import com.quavotor.alarmmon.R;
import com.ralbetor.ttp.view.TTPActPayPaypal;

public class ActPayPaypal extends TTPActPayPaypal
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ttp_act_pay_paypal);
		
		cTTPView = new TTPView(this);
		
		((TextView)findViewById(R.id.ttp_tv_title_center)).setText(R.string.ttp_title_pay_paypal);
		StartTTPActivity();
	}
}
