package com.ralbetor.demo.ttplibbillsimple2.lib;

import android.os.Bundle;
import android.widget.TextView;

import com.quavotor.alarmmon.R;
import com.ralbetor.ttp.view.TTPActPayTabGlobal;

public class ActPayTabGlobal extends TTPActPayTabGlobal
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// International methods in tabs; savedInstanceState goes on to the tabs' activity manager.
		setContentView(R.layout.ttp_act_pay_tab);

		cTTPView = new TTPView(this);
		((TextView)findViewById(R.id.ttp_tv_title_center)).setText(R.string.ttp_title_pay_global);
		StartTTPActivity(savedInstanceState);
	}
}
