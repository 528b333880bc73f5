/*
 * Sets up the TTPActCoupon screen by inflating ttp_act_coupon, binding a new TTPView, setting the
 * coupon title, and finally calling StartTTPActivity.
 */
package com.ralbetor.demo.ttplibbillsimple2.lib;

import android.os.Bundle;
import android.widget.TextView;

import com.quavotor.alarmmon.R;
import com.ralbetor.ttp.view.TTPActCoupon;

public class ActCoupon extends TTPActCoupon
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ttp_act_coupon);
		
		cTTPView = new TTPView(this);
		((TextView)findViewById(R.id.ttp_tv_title_center)).setText(R.string.ttp_title_coupon);
		StartTTPActivity();
	}
}
