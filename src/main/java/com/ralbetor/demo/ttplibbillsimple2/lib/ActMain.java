/*
 * Sets up a TTPActBSMain screen with the same layout and steps as ActBSMain, and sets no title
 * text.
 */
package com.ralbetor.demo.ttplibbillsimple2.lib;

import android.os.Bundle;

import com.quavotor.alarmmon.R;
import com.ralbetor.ttp.view.TTPActBSMain;

public class ActMain extends TTPActBSMain 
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
