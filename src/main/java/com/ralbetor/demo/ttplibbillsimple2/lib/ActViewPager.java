/*
 * Sets up the TTPActViewPager screen without setting a content view here. It requests a window
 * with no title bar, binds a new TTPView, then calls StartTTPActivity.
 */
package com.ralbetor.demo.ttplibbillsimple2.lib;

import android.os.Bundle;
import android.view.Window;

import com.ralbetor.ttp.view.TTPActViewPager;

public class ActViewPager extends TTPActViewPager 
{
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		cTTPView = new TTPView(this);
		
		StartTTPActivity();
	}
}
