/*
 * A two-step phone payment screen where the user picks a carrier, confirms a prefilled jumin
 * number and agrees to the terms. The phone number is shown from coreLogic. The auth button
 * validates and sends message 55, which posts the shared parameters to "/Pay/PhoneAuth.aspx"
 * through TTPPayRequest.send and toasts the reply. The pay button runs the same checks plus a
 * non-empty auth number and sends message 56, which calls TTPPayRequest.pay with method code "1"
 * and the auth number. Both handler branches build the same jumin, phone and provider string from
 * the current views.
 */
package com.ralbetor.ttp.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbetor.ttp.TTPUtil;
import com.ralbetor.ttp.data.PayInfo;

public class TTPActPayPhoneAuth extends TTPActBase {

	Spinner providerSpinner;
	TextView phoneText;
	EditText juminInput;
	EditText authNoInput;
	CheckBox term1Check;
	CheckBox term2Check;

	String payParam;
	String cpSeq;
	String price;
	String payFrom;
	String appParam;

	String sessionKey;
	String orderKey;
	
	PayInfo payData;
	String pendingState;
	
	private String regJumin;
	String countryCode;
	
	
	@Override
	protected void StartTTPActivity() {
		super.StartTTPActivity();

		pendingState = "";
	
		sessionKey = "";
		orderKey = "";
		
		// Defaults to "", and a null extra is also turned into "", so the jumin field is always
		// given a string.
		regJumin = "";
		
		try {
			Bundle bundle = getIntent().getExtras();
			if( bundle != null ) {
				regJumin = bundle.getString("REG_JUMIN");
				if( regJumin == null ) regJumin = "";
			}
			
			payParam = coreLogic.getPref("PayParam");
			cpSeq = coreLogic.getPref("PayCPSeq");
			coreLogic.getPref("PayCPName");
			price = coreLogic.getPref("PayPrice");
			payFrom = coreLogic.getPref("PayFrom");
			appParam = coreLogic.getPref("AppParam");
			countryCode = coreLogic.getPref("CountryCode");
			
			
			providerSpinner = (Spinner) findViewById(cTTPView.getIdResource("ttp_sp_provider"));
			phoneText = (TextView) findViewById(cTTPView.getIdResource("ttp_tv_phone"));
			juminInput = (EditText) findViewById(cTTPView.getIdResource("ttp_et_jumin"));
			authNoInput = (EditText) findViewById(cTTPView.getIdResource("ttp_et_authno"));
			findViewById(cTTPView.getIdResource("ttp_ll_term"));
			term1Check = (CheckBox) findViewById(cTTPView.getIdResource("ttp_cb_term1"));
			term2Check = (CheckBox) findViewById(cTTPView.getIdResource("ttp_cb_term2"));
			Button authButton = (Button) findViewById(cTTPView.getIdResource("ttp_btn_request_auth"));
			Button payButton = (Button) findViewById(cTTPView.getIdResource("ttp_btn_pay"));
			Button termButton1 = (Button) findViewById(cTTPView.getIdResource("ttp_btn_detail1"));
			Button termButton2 = (Button) findViewById(cTTPView.getIdResource("ttp_btn_detail2"));

			// The order of the entries matters: the default selection below picks index 2, "LG
			// U+", and the selected text is sent as Provider.
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, cTTPView.getLayoutResource("ttp_control_spinner_text"), new String[] {
				"SKT",
				"KT",
				"LG U+"
			});
			adapter.setDropDownViewResource(cTTPView.getLayoutResource("ttp_control_spinner_item"));
			providerSpinner.setAdapter(adapter);
			providerSpinner.setSelection(2);

			// The number is only shown; the handler reads coreLogic.getPhoneNumber() again rather
			// than this view.
			this.phoneText.setText(coreLogic.getPhoneNumber());
			this.juminInput.setText(regJumin);

			authButton.setOnClickListener(new PhoneAuthRequestClickListener(this));
			payButton.setOnClickListener(new PhoneAuthPayClickListener(this));
			termButton1.setOnClickListener(new PhoneAuthTermDetail1ClickListener(this));
			termButton2.setOnClickListener(new PhoneAuthTermDetail2ClickListener(this));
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
		finish();
	}

	// Checks the jumin number and the terms before requesting the auth number
	static void requestAuth(TTPActPayPhoneAuth auth) {
		int msgId;
		// The same three jumin checks as the phone screen, but the terms are always required here
		// because no app key check is made.
		if (auth.juminInput.getText().toString().length() != 13) {
			msgId = auth.cTTPView.getStringResource("ttp_msg_valid_wrong_jumin");
		} else if (!TTPUtil.isJuminFormat(auth.juminInput.getText().toString())) {
			msgId = auth.cTTPView.getStringResource("ttp_msg_valid_wrong_jumin");
		} else if (!TTPUtil.isValidJumin(auth.juminInput.getText().toString())) {
			msgId = auth.cTTPView.getStringResource("ttp_msg_valid_wrong_jumin");
		} else if (auth.term1Check.isChecked() && auth.term2Check.isChecked()) {
			msgId = 0;
		} else {
			msgId = auth.cTTPView.getStringResource("ttp_msg_term_not_agree");
		}
		if (msgId == 0) {
			auth.handler.sendEmptyMessage(55);
		} else {
			Toast.makeText(auth.getApplicationContext(), msgId, Toast.LENGTH_SHORT).show();
		}
	}

	// Same checks as requestAuth plus an entered auth number before paying
	static void requestPay(TTPActPayPhoneAuth auth) {
		int msgId;
		if (auth.juminInput.getText().toString().length() != 13) {
			msgId = auth.cTTPView.getStringResource("ttp_msg_valid_wrong_jumin");
		} else if (!TTPUtil.isJuminFormat(auth.juminInput.getText().toString())) {
			msgId = auth.cTTPView.getStringResource("ttp_msg_valid_wrong_jumin");
		} else if (!TTPUtil.isValidJumin(auth.juminInput.getText().toString())) {
			msgId = auth.cTTPView.getStringResource("ttp_msg_valid_wrong_jumin");
		} else if (auth.term1Check.isChecked() && auth.term2Check.isChecked()) {
			// The auth number is only checked for being non-empty, and only after the terms, so an
			// empty number shows the request-auth message.
			if (auth.authNoInput.getText().toString().equals("")) {
				msgId = auth.cTTPView.getStringResource("ttp_msg_valid_request_auth");
			} else {
				msgId = 0;
			}
		} else {
			msgId = auth.cTTPView.getStringResource("ttp_msg_term_not_agree");
		}
		if (msgId == 0) {
			auth.handler.sendEmptyMessage(56);
		} else {
			Toast.makeText(auth.getApplicationContext(), msgId, Toast.LENGTH_SHORT).show();
		}
	}

	final Handler handler = new PhoneAuthHandler(this);

	/**
	 * 휴대폰 인증 결제: 55 인증번호 요청, 56 인증번호로 결제
	 */
	static class PhoneAuthHandler extends Handler {
		private final TTPActPayPhoneAuth auth;

		PhoneAuthHandler(TTPActPayPhoneAuth auth) {
			super(Looper.getMainLooper());
			this.auth = auth;
		}

		@Override
		public void handleMessage(Message msg) {
			// The provider text goes through TTPUtil.encodeParam, because the "LG U+" entry holds
			// a space and a plus sign.
			String params = "&Jumin=" + auth.juminInput.getText() + "&Phone=" + auth.coreLogic.getPhoneNumber()
					+ "&Provider=" + TTPUtil.encodeParam(auth.providerSpinner.getSelectedItem().toString());
			if (msg.what == 56) {
				// The auth number is trimmed, so " 123456 " is sent as "123456".
				TTPPayRequest.pay(auth, "1", "&" + auth.payParam + "&PayMethod=PHONE" + params + "&AuthNo=" + auth.authNoInput.getText().toString().trim());
			} else {
				// The screen stays open after this request; a null response shows the generic data
				// error, and otherwise the server's message is shown.
				TTPPayRequest.send(auth, true, "/Pay/PhoneAuth.aspx", params, res -> Toast.makeText(auth,
						res != null ? res.message : auth.cTTPView.getLocalizedString("ttp_msg_error_data"), Toast.LENGTH_SHORT).show());
			}
		}
	}

	static class PhoneAuthRequestClickListener extends TTPPayRequest.Click {
		PhoneAuthRequestClickListener(TTPActPayPhoneAuth auth) {
			super(() -> requestAuth(auth));
		}
	}

	static class PhoneAuthPayClickListener extends TTPPayRequest.Click {
		PhoneAuthPayClickListener(TTPActPayPhoneAuth auth) {
			super(() -> requestPay(auth));
		}
	}

	static class PhoneAuthTermDetail1ClickListener extends TTPPayRequest.TermClick {
		PhoneAuthTermDetail1ClickListener(TTPActPayPhoneAuth auth) {
			super(auth, 1);
		}
	}

	static class PhoneAuthTermDetail2ClickListener extends TTPPayRequest.TermClick {
		PhoneAuthTermDetail2ClickListener(TTPActPayPhoneAuth auth) {
			super(auth, 2);
		}
	}
}
