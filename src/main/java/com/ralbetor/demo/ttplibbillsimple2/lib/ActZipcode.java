/*
 * Sets up the TTPActZipcode screen: it inflates ttp_act_zipcode, binds a new TTPView to this
 * activity, sets the zipcode title, then calls StartTTPActivity.
 */
package com.ralbetor.demo.ttplibbillsimple2.lib;

import android.os.Bundle;
import android.widget.TextView;

import com.quavotor.alarmmon.R;
import com.ralbetor.ttp.view.TTPActZipcode;

public class ActZipcode extends TTPActZipcode
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ttp_act_zipcode);
		
		cTTPView = new TTPView(this);
		((TextView)findViewById(R.id.ttp_tv_title_center)).setText(R.string.ttp_title_zipcode);
		StartTTPActivity();
	}
}
