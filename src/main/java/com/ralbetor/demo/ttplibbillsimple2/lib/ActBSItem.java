/*
 * Sets up the TTPActBSItem screen: it inflates ttp_act_item, binds a new TTPView to this activity,
 * fills the centre title TextView, and only then calls StartTTPActivity.
 */
package com.ralbetor.demo.ttplibbillsimple2.lib;

import android.os.Bundle;
import android.widget.TextView;

import com.quavotor.alarmmon.R;
import com.ralbetor.ttp.view.TTPActBSItem;

public class ActBSItem extends TTPActBSItem
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ttp_act_item);
		
		cTTPView = new TTPView(this);
		
		((TextView)findViewById(R.id.ttp_tv_title_center)).setText(R.string.ttp_title_item);
		StartTTPActivity();
	}
}
