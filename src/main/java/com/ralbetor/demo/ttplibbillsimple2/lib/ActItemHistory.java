/*
 * Sets up the TTPActItemHistory screen: it inflates ttp_act_item_history, binds a new TTPView,
 * writes the history title into the TextView it looks up, then calls StartTTPActivity.
 */
package com.ralbetor.demo.ttplibbillsimple2.lib;

import android.os.Bundle;
import android.widget.TextView;

import com.quavotor.alarmmon.R;
import com.ralbetor.ttp.view.TTPActItemHistory;

public class ActItemHistory extends TTPActItemHistory
{
	TextView tvTitleCenter;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ttp_act_item_history);
		
		cTTPView = new TTPView(this);

		((TextView)findViewById(R.id.ttp_tv_title_center)).setText(R.string.ttp_title_item_history);
		StartTTPActivity();
	}
}
