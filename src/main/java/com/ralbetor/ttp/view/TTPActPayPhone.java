/*
 * A mobile phone payment screen. It first reads the intent extras and may hand off at once to
 * another method's screen that TTPPayRequest.methodScreen picks. For an item payment it sends
 * message 82 straight away, without binding any views. Otherwise it binds the input form, hides
 * the terms when an app key exists and prefills the jumin field. The pay button checks the
 * 13-character jumin and, only when there is no app key, the terms, then sends message 70. Both
 * messages end in TTPPayRequest.pay with method code "1", and only 70 adds the jumin.
 */
package com.ralbetor.ttp.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbetor.ttp.TTPUtil;
import com.ralbetor.ttp.data.PayInfo;

public class TTPActPayPhone extends TTPActBase {

	
	private TextView priceView;
	EditText juminInput;

	CheckBox term1Check;
	CheckBox term2Check;

	String payParam;
	String payFrom;
	String appParam;
	
	private String price;
	private String priceType;
	
	String sessionKey;
	String orderKey;
	
	/**
	 * Set true by onBackPressed just before the screen finishes.
	 */
	boolean backPressed;
	String regJumin;
	/**
	 * When true, payment starts without any input and no views are bound.
	 */
	private boolean itemPay;
	
	PayInfo payData;
	
	String pendingState;
	
	String countryCode;
	
	private LinearLayout termLayout;

	@Override
	protected void StartTTPActivity() {
		super.StartTTPActivity();

		sessionKey = "";
		orderKey = "";
		
		backPressed = false;
		itemPay = false;

		pendingState = "";
		
		try {
			Bundle bundle = getIntent().getExtras();
			// Extras are required: with none, bundle is null, and the catch below shows the error
			// toast and closes the screen.
			regJumin = bundle.getString("REG_JUMIN");
			itemPay = bundle.getBoolean("ItemPay");

			// 결제 수단 "2" 상품권, "3" 카드, "4" 페이팔은 그 결제 화면이 받는다
			int methodScreen = TTPPayRequest.methodScreen(bundle.getString("ParamPayMethod"), bundle.getString("CouponPayItem"));
			// A positive screen number means another payment screen handles the request, and the
			// return skips reading preferences and binding views.
			if (methodScreen > 0) {
				TTPPayRequest.forward(this, methodScreen);
				return;
			}
			
			payParam = coreLogic.getPref("PayParam");
			coreLogic.getPref("PayCPSeq");
			coreLogic.getPref("PayCPName");
			price = coreLogic.getPref("PayPrice");
			priceType = coreLogic.getPref("PayPriceType");
			payFrom = coreLogic.getPref("PayFrom");
			appParam = coreLogic.getPref("AppParam");	
			countryCode = coreLogic.getPref("CountryCode");

			if( itemPay ) {
				// On this path juminInput stays unbound, so the handler reads it only for message
				// 70.
				handler.sendEmptyMessage(82);
			} else {
				
				juminInput = (EditText) findViewById(cTTPView.getIdResource("ttp_et_jumin"));
				
				termLayout = (LinearLayout) findViewById(cTTPView.getIdResource("ttp_ll_term"));
				
				term1Check = (CheckBox) findViewById(cTTPView.getIdResource("ttp_cb_term1"));
				term2Check = (CheckBox) findViewById(cTTPView.getIdResource("ttp_cb_term2"));
				
				priceView = (TextView) findViewById(cTTPView.getIdResource("ttp_tv_price"));
				
				TextView cusText = (TextView) findViewById(cTTPView.getIdResource("ttp_tv_lg_customer"));

				Button payButton = (Button) findViewById(cTTPView.getIdResource("ttp_btn_pay"));
				Button termButton1 = (Button) findViewById(cTTPView.getIdResource("ttp_btn_detail1"));
				Button termButton2 = (Button) findViewById(cTTPView.getIdResource("ttp_btn_detail2"));
				
				
				priceView.setText(TTPUtil.formatPrice(price, priceType));
				
				
				// With an app key the terms are hidden, and requestPay skips the terms check as
				// well.
				if (coreLogic.hasAppKey()) {
					termLayout.setVisibility(View.GONE);
				}
				
				if (regJumin != null && !regJumin.equals(""))
					juminInput.setText(regJumin);
				
				cusText.setOnClickListener(new PhoneCustomerClickListener(this));
				payButton.setOnClickListener(new PhonePayClickListener(this));
				termButton1.setOnClickListener(new PhoneTermDetail1ClickListener(this));
				termButton2.setOnClickListener(new PhoneTermDetail2ClickListener(this));
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), cTTPView.getStringResource("ttp_msg_error_set_data"), Toast.LENGTH_SHORT)
					.show();
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		backPressed = true;
		finish();
	}

	// Checks the jumin number and, without an app key, the terms before paying
	static void requestPay(TTPActPayPhone phone) {
		int msgId;
		// The three jumin checks share one message; the length check runs first, so the format and
		// validity helpers only see 13-character strings.
		if (phone.juminInput.getText().toString().length() != 13) {
			msgId = phone.cTTPView.getStringResource("ttp_msg_valid_wrong_jumin");
		} else if (!TTPUtil.isJuminFormat(phone.juminInput.getText().toString())) {
			msgId = phone.cTTPView.getStringResource("ttp_msg_valid_wrong_jumin");
		} else if (!TTPUtil.isValidJumin(phone.juminInput.getText().toString())) {
			msgId = phone.cTTPView.getStringResource("ttp_msg_valid_wrong_jumin");
		} else if (!phone.coreLogic.hasAppKey() && (!phone.term1Check.isChecked() || !phone.term2Check.isChecked())) {
			msgId = phone.cTTPView.getStringResource("ttp_msg_term_not_agree");
		} else {
			msgId = 0;
		}
		if (msgId == 0) {
			phone.handler.sendEmptyMessage(70);
		} else {
			Toast.makeText(phone.getApplicationContext(), msgId, Toast.LENGTH_SHORT).show();
		}
	}

	final Handler handler = new PhoneHandler(this);

	/**
	 * 휴대폰 결제: 70 주민번호로 결제, 82 가입한 사용자의 결제 (입력 없이)
	 */
	static class PhoneHandler extends Handler {
		private final TTPActPayPhone phone;

		PhoneHandler(TTPActPayPhone phone) {
			super(Looper.getMainLooper());
			this.phone = phone;
		}

		@Override
		public void handleMessage(Message msg) {
			// For example, message 70 sends "&" + payParam + "&PayMethod=PHONE&Phone=" + number +
			// "&Jumin=" + the input, while 82 omits the Jumin part.
			String jumin = msg.what == 70 ? "&Jumin=" + phone.juminInput.getText() : "";
			TTPPayRequest.pay(phone, "1", "&" + phone.payParam + "&PayMethod=PHONE&Phone=" + phone.coreLogic.getPhoneNumber() + jumin);
		}
	}

	static class PhonePayClickListener extends TTPPayRequest.Click {
		PhonePayClickListener(TTPActPayPhone phone) {
			super(() -> requestPay(phone));
		}
	}

	// LG U+ 가입자 안내
	static class PhoneCustomerClickListener extends TTPPayRequest.Click {
		PhoneCustomerClickListener(TTPActPayPhone phone) {
			super(() -> TTPPayRequest.showMessage(phone, "ttp_title_pay_phone", "ttp_msg_lg_customer"));
		}
	}

	static class PhoneTermDetail1ClickListener extends TTPPayRequest.TermClick {
		PhoneTermDetail1ClickListener(TTPActPayPhone phone) {
			super(phone, 1);
		}
	}

	static class PhoneTermDetail2ClickListener extends TTPPayRequest.TermClick {
		PhoneTermDetail2ClickListener(TTPActPayPhone phone) {
			super(phone, 2);
		}
	}
}
