/*
 * Sets up the TTPActPassword screen by inflating ttp_act_password, binding a new TTPView, setting
 * the password title, and then calling StartTTPActivity.
 */
package com.ralbetor.demo.ttplibbillsimple2.lib;

import android.os.Bundle;
import android.widget.TextView;

import com.quavotor.alarmmon.R;
import com.ralbetor.ttp.view.TTPActPassword;

public class ActPassword extends TTPActPassword
{

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ttp_act_password);

		cTTPView = new TTPView(this);
		((TextView)findViewById(R.id.ttp_tv_title_center)).setText(R.string.ttp_title_password);
		StartTTPActivity();
	}
}
