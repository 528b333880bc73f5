package com.ralbetor.demo.ttplibbillsimple2.lib;

import android.os.Bundle;
import android.widget.TextView;

import com.quavotor.alarmmon.R;
import com.ralbetor.ttp.view.TTPActPayCherry;

public class ActPayCherry extends TTPActPayCherry
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// CherryCredit uses the PayPal layout: the same phone, terms and pay views.
		setContentView(R.layout.ttp_act_pay_paypal);

		cTTPView = new TTPView(this);
		((TextView)findViewById(R.id.ttp_tv_title_center)).setText(R.string.ttp_title_pay_cherry);
		StartTTPActivity();
	}
}
