/*
 * Shows up to five product description fields: manufacturer, origin, brand, model and description.
 * The values come from the launching intent's extras, or from stored preferences when the intent
 * has no extras. Each field's section is made visible only when its value is non-null and
 * non-empty.
 */
package com.ralbetor.ttp.view;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 상품 상세정보 액티비티 구현체
 * 
 */

public class TTPActItemDetail extends TTPActBase {
	/**
	 * 대표 설명 정보
	 */
	private String manufacturer;
	private String origin;
	private String brand;
	private String model;
	private String description;

	@Override
	protected void StartTTPActivity() {
		super.StartTTPActivity();

		Bundle extras = getIntent().getExtras();
		// Without extras, all five values come from preferences; with extras, a missing key gives
		// null, and that section stays as the layout defines it.
		if (extras == null) {
			manufacturer = coreLogic.getPref("ItemDetailManufacturer");
			origin = coreLogic.getPref("ItemDetailOrigin");
			brand = coreLogic.getPref("ItemDetailBrand");
			model = coreLogic.getPref("ItemDetailModel");
			description = coreLogic.getPref("ItemDetailDescription");
		} else {
			manufacturer = extras.getString("DetailManufacturer");
			origin = extras.getString("DetailOrigin");
			brand = extras.getString("DetailBrand");
			model = extras.getString("DetailModel");
			description = extras.getString("DetailDescription");
		}
		// A null or empty value leaves its section at its layout visibility, so the layout decides
		// whether an unset field shows.
		if (this.manufacturer != null && !this.manufacturer.equals("")) {
			LinearLayout box = (LinearLayout) findViewById(cTTPView.getIdResource("ttp_ll_item_manufacturer"));
			box.setVisibility(View.VISIBLE);
			TextView textView = (TextView) findViewById(cTTPView.getIdResource("ttp_tv_item_manufacturer"));
			textView.setText(this.manufacturer);
		}
		if (this.origin != null && !this.origin.equals("")) {
			LinearLayout box = (LinearLayout) findViewById(cTTPView.getIdResource("ttp_ll_item_origin"));
			box.setVisibility(View.VISIBLE);
			TextView textView = (TextView) findViewById(cTTPView.getIdResource("ttp_tv_item_origin"));
			textView.setText(this.origin);
		}
		if (this.brand != null && !this.brand.equals("")) {
			LinearLayout box = (LinearLayout) findViewById(cTTPView.getIdResource("ttp_ll_item_brand"));
			box.setVisibility(View.VISIBLE);
			TextView textView = (TextView) findViewById(cTTPView.getIdResource("ttp_tv_item_brand"));
			textView.setText(this.brand);
		}
		if (this.model != null && !this.model.equals("")) {
			LinearLayout box = (LinearLayout) findViewById(cTTPView.getIdResource("ttp_ll_item_model"));
			box.setVisibility(View.VISIBLE);
			TextView textView = (TextView) findViewById(cTTPView.getIdResource("ttp_tv_item_model"));
			textView.setText(this.model);
		}
		if (this.description != null && !this.description.equals("")) {
			LinearLayout box = (LinearLayout) findViewById(cTTPView.getIdResource("ttp_ll_item_description"));
			box.setVisibility(View.VISIBLE);
			TextView textView = (TextView) findViewById(cTTPView.getIdResource("ttp_tv_item_description"));
			textView.setText(this.description);
		}
	}

}
