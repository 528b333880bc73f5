/*
 * Sets up the TTPActPayCulture screen: it inflates ttp_act_pay_culture, binds a new TTPView to
 * this activity, sets the pay-culture title, then calls StartTTPActivity.
 */
package com.ralbetor.demo.ttplibbillsimple2.lib;

import android.os.Bundle;
import android.widget.TextView;

import com.quavotor.alarmmon.R;
import com.ralbetor.ttp.view.TTPActPayCulture;

public class ActPayCulture extends TTPActPayCulture 
{
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ttp_act_pay_culture);
		
		cTTPView = new TTPView(this);

		((TextView)findViewById(R.id.ttp_tv_title_center)).setText(R.string.ttp_title_pay_culture);
		StartTTPActivity();
	}
}
