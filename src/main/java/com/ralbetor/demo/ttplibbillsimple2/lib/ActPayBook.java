package com.ralbetor.demo.ttplibbillsimple2.lib;

import android.os.Bundle;
import android.widget.TextView;

import com.quavotor.alarmmon.R;
import com.ralbetor.ttp.view.TTPActPayBook;

public class ActPayBook extends TTPActPayBook
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The book gift card uses the culture gift card layout.
		setContentView(R.layout.ttp_act_pay_culture);

		cTTPView = new TTPView(this);
		((TextView)findViewById(R.id.ttp_tv_title_center)).setText(R.string.ttp_title_pay_book);
		StartTTPActivity();
	}
}
