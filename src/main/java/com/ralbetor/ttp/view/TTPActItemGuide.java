/*
 * Shows the shipping, return and service notes for a product, taking them from the intent's extras
 * or, when there are none, from stored preferences; each section is made visible only for a
 * non-null, non-empty value.
 */
package com.ralbetor.ttp.view;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 상품 안내 액티비티 구현체
 * 
 */

public class TTPActItemGuide extends TTPActBase {
	/**
	 * 대표 설명 정보
	 */
	private String shipInfo;
	private String returnInfo;
	private String serviceInfo;

	@Override
	protected void StartTTPActivity() {
		super.StartTTPActivity();

		Bundle extras = getIntent().getExtras();
		// When an extras bundle is present, preferences are not read, even for keys the bundle
		// lacks.
		if (extras == null) {
			shipInfo = coreLogic.getPref("ItemGuideShip");
			returnInfo = coreLogic.getPref("ItemGuideReturn");
			serviceInfo = coreLogic.getPref("ItemGuideService");
		} else {
			shipInfo = extras.getString("GuideShip");
			returnInfo = extras.getString("GuideReturn");
			serviceInfo = extras.getString("GuideService");
		}

		// A null or empty note leaves its section at its layout visibility.
		if (shipInfo != null && !shipInfo.equals("")) {
			LinearLayout box = (LinearLayout) findViewById(cTTPView.getIdResource("ttp_ll_ship"));
			box.setVisibility(View.VISIBLE);
			TextView shipText = (TextView) findViewById(cTTPView.getIdResource("ttp_tv_ship"));
			shipText.setText(shipInfo);
		}
		
		if (returnInfo != null && !returnInfo.equals("")) {
			LinearLayout box = (LinearLayout) findViewById(cTTPView.getIdResource("ttp_ll_return"));
			box.setVisibility(View.VISIBLE);
			TextView returnText = (TextView) findViewById(cTTPView.getIdResource("ttp_tv_return"));
			returnText.setText(returnInfo);
		}
		
		if (serviceInfo != null && !serviceInfo.equals("")) {
			LinearLayout box = (LinearLayout) findViewById(cTTPView.getIdResource("ttp_ll_service"));
			box.setVisibility(View.VISIBLE);
			TextView serviceText = (TextView) findViewById(cTTPView.getIdResource("ttp_tv_service"));
			serviceText.setText(serviceInfo);
		}
	}

}
