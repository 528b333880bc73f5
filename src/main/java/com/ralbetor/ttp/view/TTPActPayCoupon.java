package com.ralbetor.ttp.view;

import android.widget.ImageButton;
import android.widget.Toast;

/**
 * Coupon type picker; each button opens its own coupon flow through its own listener.
 */
public class TTPActPayCoupon extends TTPActBase {
	
	@Override
	protected void StartTTPActivity() {
		super.StartTTPActivity();
	
		try {
			// 버튼 셋팅
			ImageButton cultureButton = (ImageButton) findViewById(cTTPView.getViewId("ttp_coupon_button_culture"));
			ImageButton happyButton = (ImageButton) findViewById(cTTPView.getViewId("ttp_coupon_button_happy"));
			ImageButton bookButton = (ImageButton) findViewById(cTTPView.getViewId("ttp_coupon_button_book"));
			ImageButton teencashButton = (ImageButton) findViewById(cTTPView.getViewId("ttp_coupon_button_teencash"));
			ImageButton oncashButton = (ImageButton) findViewById(cTTPView.getViewId("ttp_coupon_button_oncash"));
			ImageButton gameButton = (ImageButton) findViewById(cTTPView.getViewId("ttp_coupon_button_game"));
			ImageButton eggmoneyButton = (ImageButton) findViewById(cTTPView.getViewId("ttp_coupon_button_eggmoney"));
			
			// 버튼에 이벤트핸들러 등록
			cultureButton.setOnClickListener(new CultureCouponClickListener(this));
			happyButton.setOnClickListener(new HappyCouponClickListener(this));
			bookButton.setOnClickListener(new BookCouponClickListener(this));
			teencashButton.setOnClickListener(new TeencashCouponClickListener(this));
			oncashButton.setOnClickListener(new OncashCouponClickListener(this));
			gameButton.setOnClickListener(new GameCouponClickListener(this));
			eggmoneyButton.setOnClickListener(new EggmoneyCouponClickListener(this));
		}
		catch (Exception e) {
			
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), cTTPView.getStringId("ttp_msg_error_set_data"), Toast.LENGTH_SHORT).show();
			finish();
		}
	}
}
