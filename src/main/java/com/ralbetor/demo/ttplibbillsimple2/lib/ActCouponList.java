/*
 * Sets up the TTPActCouponList screen from ttp_act_coupon_list. cTTPView is assigned and the
 * coupon-list title is set before StartTTPActivity, which runs as the final step.
 */
package com.ralbetor.demo.ttplibbillsimple2.lib;

import android.os.Bundle;
import android.widget.TextView;

import com.quavotor.alarmmon.R;
import com.ralbetor.ttp.view.TTPActCouponList;

public class ActCouponList extends TTPActCouponList
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ttp_act_coupon_list);
		
		cTTPView = new TTPView(this);
		((TextView)findViewById(R.id.ttp_tv_title_center)).setText(R.string.ttp_title_coupon_list);
		StartTTPActivity();
	}
}
