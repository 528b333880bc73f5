/*
 * Sets up a TTPActPayGame screen using the ttp_act_pay_point layout and the pay-point title,
 * binding a new TTPView before calling StartTTPActivity.
 */
package com.ralbetor.demo.ttplibbillsimple2.lib;

import android.os.Bundle;
import android.widget.TextView;

import com.quavotor.alarmmon.R;
import com.ralbetor.ttp.view.TTPActPayGame;

public class ActPayPoint extends TTPActPayGame
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ttp_act_pay_point);
		
		cTTPView = new TTPView(this);
		((TextView)findViewById(R.id.ttp_tv_title_center)).setText(R.string.ttp_title_pay_point);
		StartTTPActivity();
	}
}
