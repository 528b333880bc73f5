package com.ralbetor.demo.ttplibbillsimple2.lib;

import android.os.Bundle;
import android.widget.TextView;

import com.quavotor.alarmmon.R;
import com.ralbetor.ttp.view.TTPActPayHappy;

public class ActPayHappy extends TTPActPayHappy
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Happy Money uses the culture gift card layout: the same login, balance and terms views.
		setContentView(R.layout.ttp_act_pay_culture);

		cTTPView = new TTPView(this);
		((TextView)findViewById(R.id.ttp_tv_title_center)).setText(R.string.ttp_title_pay_happy);
		StartTTPActivity();
	}
}
