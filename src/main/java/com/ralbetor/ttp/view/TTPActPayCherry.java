/*
 * Takes a phone number, prefilled from coreLogic, and, once it is non-empty and both terms are
 * ticked, submits a payment through TTPPayRequest. StartTTPActivity reads payment preferences,
 * shows the formatted price and wires the pay button and the two term-detail buttons. requestPay
 * copies the phone text into phoneNumber and posts message 70. PayCherryHandler then builds the
 * request from payParamNew and that stored number, so the number sent is the one requestPay
 * validated.
 */
package com.ralbetor.ttp.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbetor.ttp.TTPUtil;

public class TTPActPayCherry extends TTPActBase {
	// 결제 코드
	String cardName;
	String cardCode;
	String phoneNumber;
	
	String payFrom;
	
	// 구매 정보
	String appParam;
	String countryCode;
	
	// 컨트롤
	CheckBox term1Check;
	CheckBox term2Check;
	
	EditText phoneInput;
	
	private TextView priceView;
	
	String payParamNew;
	
	private String price;
	String priceType;
	
	private Button payButton;
	
	final Handler handler = new PayCherryHandler(this);
	
	private View.OnClickListener payClickListener = new PayCherryPayClickListener(this);

	@Override
	protected void StartTTPActivity() {
		super.StartTTPActivity();
		
		cardCode = "";
		cardName = "";
		phoneNumber = "";
		
		try {
			coreLogic.getPref("PayParam");
			// This screen builds its request from "PayParamNew", not from "PayParam".
			payParamNew = coreLogic.getPref("PayParamNew");
			coreLogic.getPref("PayCPSeq");

			coreLogic.getPref("PayCPName");
			
			price = coreLogic.getPref("PayPrice");
			
			payFrom = coreLogic.getPref("PayFrom");
			appParam = coreLogic.getPref("AppParam");
			priceType=coreLogic.getPref("PayPriceType");
			countryCode = coreLogic.getPref("CountryCode");

			priceView = (TextView) findViewById(cTTPView.getIdResource("ttp_tv_price"));
			// The price is formatted using the "PayPriceType" preference read above.
			priceView.setText(TTPUtil.formatPrice(price, priceType));
			
			phoneInput = (EditText) findViewById(cTTPView.getIdResource("ttp_et_phone"));
			
			findViewById(cTTPView.getIdResource("ttp_ll_term"));
			term1Check = (CheckBox) findViewById(cTTPView.getIdResource("ttp_cb_term1"));
			term2Check = (CheckBox) findViewById(cTTPView.getIdResource("ttp_cb_term2"));
			
			Button button_detail1 = (Button) findViewById(cTTPView.getIdResource("ttp_btn_detail1"));
			Button button_detail2 = (Button) findViewById(cTTPView.getIdResource("ttp_btn_detail2"));
			payButton = (Button) findViewById(cTTPView.getIdResource("ttp_btn_pay"));

			// The prefilled number stays editable, and requestPay reads whatever the field holds
			// when the pay button is tapped.
			phoneInput.setText(coreLogic.getPhoneNumber());
			
			payButton.setOnClickListener(payClickListener);
			button_detail1.setOnClickListener(new PayCherryDetail1ClickListener(this));
			button_detail2.setOnClickListener(new PayCherryDetail2ClickListener(this));
		}
		catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), cTTPView.getStringResource("ttp_msg_error_set_data"), Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	// 전화번호와 약관 동의를 확인하고 결제를 요청한다.
	void requestPay() {
		// Captured at tap time; the handler later reads this field, not the EditText.
		phoneNumber = phoneInput.getText().toString();
		
		int message;
		if (TTPUtil.isEmpty(phoneNumber)) {
			message = cTTPView.getStringResource("ttp_msg_valid_empty_phone");
		}
		else if (term1Check.isChecked() && term2Check.isChecked()) {
			message = 0;
		}
		else {
			message = cTTPView.getStringResource("ttp_msg_term_not_agree");
		}
		
		if (message == 0) {
			handler.sendEmptyMessage(70);
		}
		else {
			Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
		}
	}
	

	/**
	 * 체리크레딧 결제: 70 전화번호로 결제
	 */
	static class PayCherryHandler extends Handler {
		private final TTPActPayCherry cherry;

		PayCherryHandler(TTPActPayCherry cherry) {
			super(Looper.getMainLooper());
			this.cherry = cherry;
		}

		@Override
		public void handleMessage(Message msg) {
			// The phone number passes through encodeParam, while payParamNew is appended exactly
			// as stored.
			TTPPayRequest.pay(cherry, "4", "&" + cherry.payParamNew + "&PayMethod=CHERRY&Phone=" + TTPUtil.encodeParam(cherry.phoneNumber));
		}
	}

	static class PayCherryPayClickListener extends TTPPayRequest.Click {
		PayCherryPayClickListener(TTPActPayCherry cherry) {
			super(cherry::requestPay);
		}
	}

	static class PayCherryDetail1ClickListener extends TTPPayRequest.TermClick {
		PayCherryDetail1ClickListener(TTPActPayCherry cherry) {
			super(cherry, 1);
		}
	}

	static class PayCherryDetail2ClickListener extends TTPPayRequest.TermClick {
		PayCherryDetail2ClickListener(TTPActPayCherry cherry) {
			super(cherry, 2);
		}
	}
}
