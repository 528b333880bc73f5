package com.ralbetor.demo.ttplibbillsimple2.lib;

import android.os.Bundle;

import com.quavotor.alarmmon.R;
import com.ralbetor.ttp.view.TTPActPayIAPTstore;

public class ActPayIAPTstore extends TTPActPayIAPTstore
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// No form: the loading view shows while the T store answers.
		setContentView(R.layout.ttp_act_bs_main);

		cTTPView = new TTPView(this);
		StartTTPActivity();
	}
}
