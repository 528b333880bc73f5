/*
 * Sets up a TTPActPayCardPaygateUs screen using the ttp_act_pay_card_global layout and the
 * pay-card title. cTTPView is bound to this activity before StartTTPActivity is called.
 */
package com.ralbetor.demo.ttplibbillsimple2.lib;

import android.os.Bundle;
import android.widget.TextView;

import com.quavotor.alarmmon.R;
import com.ralbetor.ttp.view.TTPActPayCardPaygateUs;

public class ActPayCardGlobal extends TTPActPayCardPaygateUs {

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ttp_act_pay_card_global);

		cTTPView = new TTPView(this);
		((TextView)findViewById(R.id.ttp_tv_title_center)).setText(R.string.ttp_title_pay_card);
		
		StartTTPActivity();
	}
}
