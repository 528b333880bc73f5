/*
 * Sets up the TTPActPayCoupon screen from ttp_act_pay_coupon, binding a new TTPView before
 * StartTTPActivity runs; no title text is set here.
 */
package com.ralbetor.demo.ttplibbillsimple2.lib;

import android.os.Bundle;

import com.quavotor.alarmmon.R;
import com.ralbetor.ttp.view.TTPActPayCoupon;

public class ActPayCoupon extends  TTPActPayCoupon
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ttp_act_pay_coupon);
		
		cTTPView = new TTPView(this);
		
		StartTTPActivity();
	}
}
