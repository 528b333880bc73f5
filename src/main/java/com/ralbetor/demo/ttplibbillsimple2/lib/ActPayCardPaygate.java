package com.ralbetor.demo.ttplibbillsimple2.lib;

import android.os.Bundle;
import android.widget.TextView;

import com.quavotor.alarmmon.R;
import com.ralbetor.ttp.view.TTPActPayCardPaygate;

public class ActPayCardPaygate extends TTPActPayCardPaygate
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Domestic card payment: the card company is chosen from a list.
		setContentView(R.layout.ttp_act_pay_card);

		cTTPView = new TTPView(this);
		((TextView)findViewById(R.id.ttp_tv_title_center)).setText(R.string.ttp_title_pay_card);
		StartTTPActivity();
	}
}
