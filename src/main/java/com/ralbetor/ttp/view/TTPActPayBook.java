/*
 * Collects an account ID and password, checks the account balance, and then submits a payment
 * through TTPPayRequest. StartTTPActivity reads payment preferences and binds the views. The login
 * button runs requestLogin, which posts message 57 when coreLogic has an app key and 70 otherwise;
 * the pay button runs requestPay, which posts 50. PayBookHandler builds the account string from
 * the current inputs and either pays or inquires. A successful inquiry sets inquired, optionally
 * stores the ID and switches to the balance view. requestPay refuses to go on until inquired is
 * true, and the reinquiry button clears it again.
 */
package com.ralbetor.ttp.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.util.Linkify;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbetor.ttp.TTPUtil;
import com.ralbetor.ttp.data.PayInfo;

public class TTPActPayBook extends TTPActBase {
	// 결제 코드
	String cardCode;
	
	// 구매 정보
	String appParam;
	String countryCode;
	String payParam;
	String cpSeq;
	String payFrom;
	
	// 충전금 확인
	boolean inquired;
	String inquiryId;
	String inquiryCode;
	
	// 인터페이스 관련
	
	EditText idInput;
	EditText passwordInput;
	
	CheckBox saveIdCheck;
	CheckBox term1Check;
	CheckBox term2Check;
	
	LinearLayout loginLayout;
	LinearLayout cashLayout;
	
	private TextView priceView;
	TextView cashText;
	
	Button reinquiryButton;
	
	private String price;
	
	PayInfo paymentInfo;
	
	final Handler handler = new PayBookHandler(this);
	
	@Override
	protected void StartTTPActivity() {
		super.StartTTPActivity();
		
		inquiryId="";
		inquiryCode="";
		// inquired starts false, so payment stays blocked until a balance inquiry succeeds in
		// PayBookHandler.
		inquired = false;
		cardCode = "";
		
		try {
			
			payParam = coreLogic.getPref("PayParam");
			cpSeq = coreLogic.getPref("PayCPSeq");

			coreLogic.getPref("PayCPName");
			
			price = coreLogic.getPref("PayPrice");
			
			payFrom = coreLogic.getPref("PayFrom");
			appParam = coreLogic.getPref("AppParam");
			countryCode = coreLogic.getPref("CountryCode");
			
			idInput = (EditText) findViewById(cTTPView.getIdResource("ttp_et_id"));
			passwordInput = (EditText) findViewById(cTTPView.getIdResource("ttp_et_pw"));
			
			loginLayout = (LinearLayout) findViewById(cTTPView.getIdResource("ttp_ll_login"));
			findViewById(cTTPView.getIdResource("ttp_ll_term"));
			cashLayout = (LinearLayout) findViewById(cTTPView.getIdResource("ttp_ll_cash"));
			
			priceView = (TextView) findViewById(cTTPView.getIdResource("ttp_tv_price"));
			cashText = (TextView) findViewById(cTTPView.getIdResource("ttp_tv_cash"));
			
			saveIdCheck = (CheckBox) findViewById(cTTPView.getIdResource("ttp_cb_save_id"));
			term1Check = (CheckBox) findViewById(cTTPView.getIdResource("ttp_cb_term1"));
			term2Check = (CheckBox) findViewById(cTTPView.getIdResource("ttp_cb_term2"));
			
			Button loginButton = (Button) findViewById(cTTPView.getIdResource("ttp_btn_login"));
			reinquiryButton = (Button) findViewById(cTTPView.getIdResource("ttp_btn_reinquiry"));
			Button payButton = (Button) findViewById(cTTPView.getIdResource("ttp_btn_pay"));
			Button button_detail1 = (Button) findViewById(cTTPView.getIdResource("ttp_btn_detail1"));
			Button button_detail2 = (Button) findViewById(cTTPView.getIdResource("ttp_btn_detail2"));
			
			TextView etc_info = (TextView) findViewById(cTTPView.getIdResource("ttp_tv_info"));
			// Web URLs in the info text become tappable links.
			Linkify.addLinks(etc_info, Linkify.WEB_URLS);
			
			// Prefills the ID from "IDBook", the preference PayBookHandler writes after an inquiry
			// when save-ID is ticked.
			idInput.setText(coreLogic.getPref("IDBook"));
			priceView.setText(TTPUtil.formatAmount(price));

			// Add event handler
			loginButton.setOnClickListener(new PayBookLoginClickListener(this));
			reinquiryButton.setOnClickListener(new PayBookReinquiryClickListener(this));
			payButton.setOnClickListener(new PayBookPayClickListener(this));
			button_detail1.setOnClickListener(new PayBookDetail1ClickListener(this));
			button_detail2.setOnClickListener(new PayBookDetail2ClickListener(this));
		}
		catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), cTTPView.getStringResource("ttp_msg_error_set_data"), Toast.LENGTH_SHORT).show();
			finish();
		}		
	}

	@Override
	public void onBackPressed() {
		// Back closes the screen directly without setting a result.
		finish();
	}

	// 아이디와 비밀번호를 확인하고 로그인을 요청한다.
	void requestLogin() {
		int message;
		// The text is not trimmed here, so an ID made only of spaces passes this check.
		if (idInput.getText().toString().equals("")) {
			message = cTTPView.getStringResource("ttp_msg_valid_empty_id");
		}
		else if (passwordInput.getText().toString().equals("")) {
			message = cTTPView.getStringResource("ttp_msg_valid_empty_password");
		}
		else {
			// 0 is the "no error" marker that the branch below tests; any other value is a string
			// resource shown as a toast.
			message = 0;
		}
		
		if (message == 0) {
			// Per the handler's doc, 70 registers the device before inquiring, while 57 inquires
			// directly.
			if (coreLogic.hasAppKey()) {
				handler.sendEmptyMessage(57);
			}
			else {
				handler.sendEmptyMessage(70);
			}
		}
		else {
			Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
		}
	}

	// 입력값과 약관 동의를 확인하고 결제를 요청한다.
	void requestPay() {
		// Checks run in order: empty ID, empty password, no inquiry yet, terms not both ticked.
		// Only the first failure is reported.
		int message;
		if (idInput.getText().toString().equals("")) {
			message = cTTPView.getStringResource("ttp_msg_valid_empty_id");
		}
		else if (passwordInput.getText().toString().equals("")) {
			message = cTTPView.getStringResource("ttp_msg_valid_empty_password");
		}
		else if (!inquired) {
			message = cTTPView.getStringResource("ttp_msg_valid_inquiry");
		}
		else if (term1Check.isChecked() && term2Check.isChecked()) {
			message = 0;
		}
		else {
			message = cTTPView.getStringResource("ttp_msg_term_not_agree");
		}
		
		if (message == 0) {
			handler.sendEmptyMessage(50);
		}
		else {
			Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
		}
	}
	

	/**
	 * 도서문화상품권 결제: 57 잔액 조회, 70 기기 등록 후 잔액 조회, 50 결제
	 */
	static class PayBookHandler extends Handler {
		private final TTPActPayBook book;

		PayBookHandler(TTPActPayBook book) {
			super(Looper.getMainLooper());
			this.book = book;
		}

		@Override
		public void handleMessage(Message msg) {
			// The account string is built when the message is handled, from whatever the ID and
			// password fields hold at that moment.
			String account = TTPPayRequest.account("BOOK", book.idInput.getText().toString(), book.passwordInput.getText().toString(), "");
			if (msg.what == 50) {
				// Payment parameters are "&", then the stored PayParam, then the account string.
				TTPPayRequest.pay(book, "2", "&" + book.payParam + account);
				return;
			}
			// Every what other than 50 inquires, and only 70 sets the flag passed to inquire. The
			// callback runs only for a successful result.
			TTPPayRequest.inquire(book, msg.what == 70, account, res -> {
				book.inquired = true;
				// The ID is saved only after a successful inquiry, never on a failed one.
				if (book.saveIdCheck.isChecked()) book.coreLogic.savePref("IDBook", book.idInput.getText().toString());
				TTPPayRequest.showBalance(book.loginLayout, book.cashLayout, book.cashText, res.value);
			});
		}
	}

	static class PayBookLoginClickListener extends TTPPayRequest.Click {
		PayBookLoginClickListener(TTPActPayBook book) {
			super(book::requestLogin);
		}
	}

	// 다시 조회: 조회 전으로 되돌린다
	static class PayBookReinquiryClickListener extends TTPPayRequest.Click {
		PayBookReinquiryClickListener(TTPActPayBook book) {
			// Resets to the pre-inquiry state: inquired goes false and showBalance gets no
			// balance, so the user must inquire again before paying.
			super(() -> {
				book.inquired = false;
				TTPPayRequest.showBalance(book.loginLayout, book.cashLayout, book.cashText, null);
			});
		}
	}

	static class PayBookPayClickListener extends TTPPayRequest.Click {
		PayBookPayClickListener(TTPActPayBook book) {
			super(book::requestPay);
		}
	}

	static class PayBookDetail1ClickListener extends TTPPayRequest.TermClick {
		PayBookDetail1ClickListener(TTPActPayBook book) {
			// 1 and 2 select which terms text TermClick opens, matching term1Check and term2Check.
			super(book, 1);
		}
	}

	static class PayBookDetail2ClickListener extends TTPPayRequest.TermClick {
		PayBookDetail2ClickListener(TTPActPayBook book) {
			super(book, 2);
		}
	}
}
