package com.ralbetor.demo.ttplibbillsimple2.lib;

import android.os.Bundle;
import android.widget.TextView;

import com.quavotor.alarmmon.R;
import com.ralbetor.ttp.view.TTPActPayPhone;

public class ActPayPhone extends TTPActPayPhone
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Phone payment, and the pay entry (screen 99) that hands the other methods on.
		setContentView(R.layout.ttp_act_pay_phone);

		cTTPView = new TTPView(this);
		((TextView)findViewById(R.id.ttp_tv_title_center)).setText(R.string.ttp_title_pay_phone);
		StartTTPActivity();
	}
}
