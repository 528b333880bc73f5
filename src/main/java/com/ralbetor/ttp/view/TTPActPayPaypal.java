/*
 * A PayPal payment screen that reads the payment settings from preferences, shows the formatted
 * price and prefills the phone field from coreLogic. The pay button runs requestPay, which checks
 * for a non-empty phone number and both agreed terms and then sends message 70 to the main-looper
 * handler. The handler calls TTPPayRequest.pay with method code "4" and a parameter string made of
 * payParamNew, PayMethod=PAYPAL and the encoded phone number. The phoneNumber field is shared:
 * requestPay writes it and the handler reads it.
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
import com.ralbetor.ttp.data.PayInfo;

//Paypal Activity

public class TTPActPayPaypal extends TTPActBase {

	private Button payButton;
	EditText phoneInput;
	CheckBox term1Check;
	CheckBox term2Check;

	/**
	 * Read from the "PayParamNew" preference; it is the only payment parameter the handler sends.
	 */
	String payParamNew;
	String appParam;
	String priceType;
	private TextView priceView;
	
	/**
	 * Set from the input field on every pay click, before validation, and read later by the
	 * handler, so message 70 must follow requestPay.
	 */
	String phoneNumber;
	String countryCode;

	String payFrom;
	
	String sessionKey;
	String orderKey;
	
	
	PayInfo payData;
	private String price;

	@Override
	protected void StartTTPActivity() {
		super.StartTTPActivity();

		sessionKey = "";
		orderKey = "";
		
		phoneNumber = "";

		try {
			coreLogic.getPref("PayParam");
			payParamNew = coreLogic.getPref("PayParamNew");
			coreLogic.getPref("PayCPSeq");
			coreLogic.getPref("PayCPName");
			price = coreLogic.getPref("PayPrice");
			payFrom = coreLogic.getPref("PayFrom");
			appParam = coreLogic.getPref("AppParam");
			priceType = coreLogic.getPref("PayPriceType");
			countryCode = coreLogic.getPref("CountryCode");
		
			priceView = (TextView) findViewById(cTTPView.getIdResource("ttp_tv_price"));
			priceView.setText(TTPUtil.formatPrice(price, priceType));

			phoneInput = (EditText) findViewById(cTTPView.getIdResource("ttp_et_phone"));

			findViewById(cTTPView.getIdResource("ttp_ll_term"));
			term1Check = (CheckBox) findViewById(cTTPView.getIdResource("ttp_cb_term1"));
			term2Check = (CheckBox) findViewById(cTTPView.getIdResource("ttp_cb_term2"));
			Button termButton1 = (Button) findViewById(cTTPView.getIdResource("ttp_btn_detail1"));
			Button termButton2 = (Button) findViewById(cTTPView.getIdResource("ttp_btn_detail2"));
			payButton = (Button) findViewById(cTTPView.getIdResource("ttp_btn_pay"));

			// The field is only a default: requestPay reads whatever the user typed.
			phoneInput.setText(coreLogic.getPhoneNumber());

			payButton.setOnClickListener(clickListener);
			termButton1.setOnClickListener(new PaypalTermDetail1ClickListener(this));
			termButton2.setOnClickListener(new PaypalTermDetail2ClickListener(this));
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

	// Checks the phone number and the terms before paying
	static void requestPay(TTPActPayPaypal paypal) {
		paypal.phoneNumber = paypal.phoneInput.getText().toString();
		int msgId;
		// The phone number is checked before the terms, so an empty number shows the phone message
		// even when the terms are unchecked.
		if (TTPUtil.isEmpty(paypal.phoneNumber)) {
			msgId = paypal.cTTPView.getStringResource("ttp_msg_valid_empty_phone");
		} else if (paypal.term1Check.isChecked() && paypal.term2Check.isChecked()) {
			msgId = 0;
		} else {
			msgId = paypal.cTTPView.getStringResource("ttp_msg_term_not_agree");
		}
		if (msgId == 0) {
			paypal.handler.sendEmptyMessage(70);
		} else {
			Toast.makeText(paypal.getApplicationContext(), msgId, Toast.LENGTH_SHORT).show();
		}
	}

	private View.OnClickListener clickListener = new PaypalPayClickListener(this);
	final Handler handler = new PaypalHandler(this);

	/**
	 * 페이팔 결제: 70 전화번호로 결제
	 */
	static class PaypalHandler extends Handler {
		private final TTPActPayPaypal paypal;

		PaypalHandler(TTPActPayPaypal paypal) {
			super(Looper.getMainLooper());
			this.paypal = paypal;
		}

		@Override
		public void handleMessage(Message msg) {
			// The message code is not inspected, so every message pays; the phone number goes
			// through TTPUtil.encodeParam before it is put in the parameter string.
			TTPPayRequest.pay(paypal, "4", "&" + paypal.payParamNew + "&PayMethod=PAYPAL&Phone=" + TTPUtil.encodeParam(paypal.phoneNumber));
		}
	}

	static class PaypalPayClickListener extends TTPPayRequest.Click {
		PaypalPayClickListener(TTPActPayPaypal paypal) {
			super(() -> requestPay(paypal));
		}
	}

	static class PaypalTermDetail1ClickListener extends TTPPayRequest.TermClick {
		PaypalTermDetail1ClickListener(TTPActPayPaypal paypal) {
			super(paypal, 1);
		}
	}

	static class PaypalTermDetail2ClickListener extends TTPPayRequest.TermClick {
		PaypalTermDetail2ClickListener(TTPActPayPaypal paypal) {
			super(paypal, 2);
		}
	}
}
