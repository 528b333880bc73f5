/*
 * Sets up the TTPActItemGuide screen from ttp_act_item_guide, binding a new TTPView and setting
 * the guide title text before handing off to StartTTPActivity.
 */
package com.ralbetor.demo.ttplibbillsimple2.lib;

import android.os.Bundle;
import android.widget.TextView;

import com.quavotor.alarmmon.R;
import com.ralbetor.ttp.view.TTPActItemGuide;

public class ActItemGuide extends TTPActItemGuide 
{
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ttp_act_item_guide);
		
		cTTPView = new TTPView(this);
		
		((TextView)findViewById(R.id.ttp_tv_title_center)).setText(R.string.ttp_title_item_guide);
		StartTTPActivity();
	}
}
