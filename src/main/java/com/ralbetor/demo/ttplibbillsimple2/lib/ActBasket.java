/*
 * Sets up the TTPActBasket screen: it inflates ttp_act_basket, binds a new TTPView to this
 * activity, sets the basket title, and calls StartTTPActivity last.
 */
package com.ralbetor.demo.ttplibbillsimple2.lib;

import android.os.Bundle;
import android.widget.TextView;

import com.quavotor.alarmmon.R;
import com.ralbetor.ttp.view.TTPActBasket;

public class ActBasket extends TTPActBasket
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ttp_act_basket);
		
		cTTPView = new TTPView(this);

		((TextView)findViewById(R.id.ttp_tv_title_center)).setText(R.string.ttp_title_basket);
		StartTTPActivity();
	}
}
