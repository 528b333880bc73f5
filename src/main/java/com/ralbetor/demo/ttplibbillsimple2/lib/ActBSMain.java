/*
 * Sets up the TTPActBSMain screen by inflating ttp_act_bs_main and binding a new TTPView before
 * StartTTPActivity runs; no title text is set here.
 */
package com.ralbetor.demo.ttplibbillsimple2.lib;

import android.os.Bundle;

import com.quavotor.alarmmon.R;
import com.ralbetor.ttp.view.TTPActBSMain;

public class ActBSMain extends TTPActBSMain 
{
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ttp_act_bs_main);
		
		cTTPView = new TTPView(this);
		
		StartTTPActivity();
	}
}
