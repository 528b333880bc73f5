/*
 * Sets up the TTPActItemDetail screen: it inflates ttp_act_item_detail, binds a new TTPView to
 * this activity, sets the item-detail title, then calls StartTTPActivity.
 */
package com.ralbetor.demo.ttplibbillsimple2.lib;

import android.os.Bundle;
import android.widget.TextView;

import com.quavotor.alarmmon.R;
import com.ralbetor.ttp.view.TTPActItemDetail;

public class ActItemDetail extends TTPActItemDetail
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ttp_act_item_detail);
		
		cTTPView = new TTPView(this);
		
		((TextView)findViewById(R.id.ttp_tv_title_center)).setText(R.string.ttp_title_item_detail);
		StartTTPActivity();
	}
}
