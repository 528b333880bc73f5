/*
 * Sets up the TTPActPayPhoneAuth screen: it inflates ttp_act_pay_phone_auth, binds a new TTPView,
 * sets the phone-auth title, then calls StartTTPActivity.
 */
package com.ralbetor.demo.ttplibbillsimple2.lib;

import android.os.Bundle;
import android.widget.TextView;

import com.quavotor.alarmmon.R;
import com.ralbetor.ttp.view.TTPActPayPhoneAuth;

public class ActPayPhoneAuth extends TTPActPayPhoneAuth
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ttp_act_pay_phone_auth);
		
		cTTPView = new TTPView(this);
		
		((TextView)findViewById(R.id.ttp_tv_title_center)).setText(R.string.ttp_title_pay_phone_auth);
		StartTTPActivity();
	}
}
