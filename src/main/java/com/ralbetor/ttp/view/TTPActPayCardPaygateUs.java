/*
 * Gathers a card's type, number, expiry month and year, CVC and holder name, and submits a card
 * payment through TTPPayRequest. StartTTPActivity reads payment preferences and fills three
 * spinners: card types keyed into cardCodes, months 01 to 12, and twelve years from the current
 * one. Spinner listeners copy each selection into a field, and a TextWatcher keeps the number in
 * dash-separated groups of four. requestPay reads the text inputs, validates every field and both
 * terms, then posts 70. PaygateUsHandler joins the stored fields into the request, so requestPay
 * must refresh cardNumber, cvc and cardHolderName before posting.
 */
package com.ralbetor.ttp.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbetor.ttp.TTPUtil;

import java.util.Calendar;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

public class TTPActPayCardPaygateUs extends TTPActBase {
	// 결제 코드
	String cardHolderName;
	String cardCode;
	String cardNumber;
	/**
	 * Matches up to four digits, or one or more "dddd-" groups, or repeated groups of four digits,
	 * a dash and up to four digits; "1234-56" matches, "12345" does not.
	 */
	static final Pattern cardNumberPattern =
		Pattern.compile("([0-9]{0,4})|" +
		                "([0-9]{4}-)+|" +
		                "([0-9]{4}-[0-9]{0,4})+");
	Map cardCodes;
	String expiryYear;
	String expiryMonth;
	String expiryDate;
	String cvc;
	
	// 구매 정보
	String appParam;
	String countryCode;
	
	// 컨트롤
	CheckBox term1Check;
	CheckBox term2Check;
	
	EditText cardNumberInput;
	EditText cardNameInput;
	EditText cvcInput;
	
	private TextView priceView;
	
	Spinner cardTypeSpinner;
	Spinner expiryYearSpinner;
	Spinner expiryMonthSpinner;
	
	String payParam;
	String payFrom;
	String cpSeq;
	
	private String price;
	String priceType;
	
	private AdapterView.OnItemSelectedListener cardTypeListener = new PaygateUsCardTypeSelectedListener(this);
	private AdapterView.OnItemSelectedListener expiryMonthListener = new PaygateUsExpiryMonthSelectedListener(this);
	private AdapterView.OnItemSelectedListener expiryYearListener = new PaygateUsExpiryYearSelectedListener(this);
	
	final Handler handler = new PaygateUsHandler(this);

	@Override
	protected void StartTTPActivity() {
		super.StartTTPActivity();
		
		cpSeq = "";
		cardCode = "";
		expiryMonth = "";

		// Keys are the card-type names shown in cardTypeSpinner.
		cardCodes = new TreeMap();
		
		cardNumber = "";
		cardHolderName = "";
		// expiryYear and expiryDate start empty, so requestPay reports an expiry error until both
		// spinners have reported a selection.
		expiryYear = "";
		expiryDate = "";
		cvc = "";
		
		try {
			payParam = coreLogic.getPref("PayParam");
			coreLogic.getPref("PayCPSeq");

			coreLogic.getPref("PayCPName");
			
			price = coreLogic.getPref("PayPrice");
			
			payFrom = coreLogic.getPref("PayFrom");
			appParam = coreLogic.getPref("AppParam");
			priceType=coreLogic.getPref("PayPriceType");
			countryCode = coreLogic.getPref("CountryCode");

			cardTypeSpinner = (Spinner) findViewById(cTTPView.getIdResource("ttp_sp_card_type"));
			cardNumberInput = (EditText) findViewById(cTTPView.getIdResource("ttp_et_card_number1"));
			cardNameInput = (EditText) findViewById(cTTPView.getIdResource("ttp_et_name"));
			cvcInput = (EditText) findViewById(cTTPView.getIdResource("ttp_et_card_cvc"));
			expiryMonthSpinner = (Spinner) findViewById(cTTPView.getIdResource("ttp_sp_card_expiry_month"));
			expiryYearSpinner = (Spinner) findViewById(cTTPView.getIdResource("ttp_sp_card_expiry_year"));

			findViewById(cTTPView.getIdResource("ttp_ll_term"));
			term1Check = (CheckBox) findViewById(cTTPView.getIdResource("ttp_cb_term1"));
			term2Check = (CheckBox) findViewById(cTTPView.getIdResource("ttp_cb_term2"));
			
			priceView = (TextView) findViewById(cTTPView.getIdResource("ttp_tv_price"));
			Button button_detail1 = (Button) findViewById(cTTPView.getIdResource("ttp_btn_detail1"));
			Button button_detail2 = (Button) findViewById(cTTPView.getIdResource("ttp_btn_detail2"));

			Button payButton = (Button) findViewById(cTTPView.getIdResource("ttp_btn_pay"));
			
			priceView.setText(TTPUtil.formatPrice(price, priceType));

			cardCodes.put("VISA", "2Z0");
			cardCodes.put("MASTER", "2YO");
			cardCodes.put("JCB", "2JO");
			cardCodes.put("AMEX", "2AO");
			
			// The spinner items match the cardCodes keys exactly, so every selection resolves to a
			// code.
			ArrayAdapter adapter = new ArrayAdapter(this, cTTPView.getLayoutResource("ttp_control_spinner_text"), new String[] { "VISA", "MASTER", "JCB", "AMEX" });
			adapter.setDropDownViewResource(cTTPView.getLayoutResource("ttp_control_spinner_item"));
			cardTypeSpinner.setAdapter(adapter);
			
			cardTypeSpinner.setOnItemSelectedListener(cardTypeListener);
			
			ArrayAdapter expiryMonthAdapter = new ArrayAdapter(this, cTTPView.getLayoutResource("ttp_control_spinner_text"), new String[] { "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12" });
			expiryMonthAdapter.setDropDownViewResource(cTTPView.getLayoutResource("ttp_control_spinner_item"));
			expiryMonthSpinner.setAdapter(expiryMonthAdapter);
			expiryMonthSpinner.setOnItemSelectedListener(expiryMonthListener);
			
			Calendar now = Calendar.getInstance();
			int baseYear = now.get(Calendar.YEAR);
			// Twelve entries, from the current year Y through Y+11, each stored as its decimal
			// string.
			String expiryYears[] = new String[12];
			for (int y = baseYear, i = 0; y < baseYear + 12; y++, i++) {
				expiryYears[i] = y + "";
			}
			ArrayAdapter expiryYearAdapter = new ArrayAdapter(this, cTTPView.getLayoutResource("ttp_control_spinner_text"), expiryYears);
			expiryYearAdapter.setDropDownViewResource(cTTPView.getLayoutResource("ttp_control_spinner_item"));
			expiryYearSpinner.setAdapter(expiryYearAdapter);
			expiryYearSpinner.setOnItemSelectedListener(expiryYearListener);

			payButton.setOnClickListener(new PaygateUsPayClickListener(this));
			
			button_detail1.setOnClickListener(new PaygateUsDetail1ClickListener(this));
			button_detail2.setOnClickListener(new PaygateUsDetail2ClickListener(this));
			
			// Reformats the number as the user types; see PaygateUsCardNumberWatcher.
			cardNumberInput.addTextChangedListener(new PaygateUsCardNumberWatcher(this));

			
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

	// 카드 정보와 약관 동의를 확인하고 결제를 요청한다.
	void requestPay() {
		cardNumber = cardNumberInput.getText().toString();
		// Dashes from the watcher are removed, so "1234-5678-9012" becomes 12 digits, the shortest
		// number accepted.
		cardNumber = cardNumber.replaceAll("-", "");
		cardHolderName = cardNameInput.getText().toString();
		cvc = cvcInput.getText().toString();
		
		int message;
		// Checks run in order: number length, expiry chosen, CVC length, holder name, terms; only
		// the first failure is shown.
		if (cardNumber.length() < 12) {
			message = cTTPView.getStringResource("ttp_msg_valid_wrong_card_number");
		}
		else if (!TTPUtil.isEmpty(expiryYear) && !TTPUtil.isEmpty(expiryDate)) {
			// CVC is checked by length only: any text of three or more characters passes.
			if (cvc.length() < 3) {
				message = cTTPView.getStringResource("ttp_msg_valid_wrong_card_cvs");
			}
			else if (TTPUtil.isEmpty(cardHolderName)) {
				message = cTTPView.getStringResource("ttp_msg_valid_empty_name");
			}
			else if (term1Check.isChecked() && term2Check.isChecked()) {
				message = 0;
			}
			else {
				message = cTTPView.getStringResource("ttp_msg_term_not_agree");
			}
		}
		else {
			message = cTTPView.getStringResource("ttp_msg_valid_wrong_card_expiry");
		}
		
		if (message == 0) {
			handler.sendEmptyMessage(70);
		}
		else {
			Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
		}
	}
	

	/**
	 * 해외 카드 결제: 70 카드 정보로 결제
	 */
	static class PaygateUsHandler extends Handler {
		private final TTPActPayCardPaygateUs card;

		PaygateUsHandler(TTPActPayCardPaygateUs card) {
			super(Looper.getMainLooper());
			this.card = card;
		}

		@Override
		public void handleMessage(Message msg) {
			// Expiry is year then month, so year Y with month "07" sends Y followed by "07". CVC
			// and holder go through encodeParam, while the card number and code are inserted as
			// they are.
			TTPPayRequest.pay(card, "3", "&" + card.payParam + "&PayMethod=CARDUS&CardCode=" + card.cardCode + "&CardNo=" + card.cardNumber
					+ "&Expiry=" + card.expiryYear + card.expiryMonth + "&Cvc=" + TTPUtil.encodeParam(card.cvc)
					+ "&Holder=" + TTPUtil.encodeParam(card.cardHolderName));
		}
	}

	// 카드 종류, 유효기간 월과 년 선택 (월은 expiryDate로도 검사한다)
	static class PaygateUsCardTypeSelectedListener implements AdapterView.OnItemSelectedListener {
		final TTPActPayCardPaygateUs card;

		PaygateUsCardTypeSelectedListener(TTPActPayCardPaygateUs card) {
			this.card = card;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// All three spinner listeners share this method, and each subclass overrides select to
			// store its own field.
			select(parent.getItemAtPosition(position).toString());
		}

		void select(String value) {
			// A name not in cardCodes gives a null code.
			card.cardCode = (String) card.cardCodes.get(value);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	static class PaygateUsExpiryMonthSelectedListener extends PaygateUsCardTypeSelectedListener {
		PaygateUsExpiryMonthSelectedListener(TTPActPayCardPaygateUs card) {
			super(card);
		}

		@Override
		void select(String value) {
			// Both fields get the month: requestPay tests expiryDate, while the handler sends
			// expiryMonth.
			card.expiryMonth = value;
			card.expiryDate = value;
		}
	}

	static class PaygateUsExpiryYearSelectedListener extends PaygateUsCardTypeSelectedListener {
		PaygateUsExpiryYearSelectedListener(TTPActPayCardPaygateUs card) {
			super(card);
		}

		@Override
		void select(String value) {
			card.expiryYear = value;
		}
	}

	// 카드 번호를 4자리씩 '-'로 나눈다
	static class PaygateUsCardNumberWatcher implements TextWatcher {
		PaygateUsCardNumberWatcher(TTPActPayCardPaygateUs card) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The replace below fires afterTextChanged again; the reformatted text matches the
			// pattern, so this return ends that second pass.
			if (cardNumberPattern.matcher(s).matches()) return;
			// Non-digits are dropped, then a dash follows every four digits that have a digit
			// after them, so "12345" becomes "1234-5" and "1234-56a" becomes "1234-56".
			s.replace(0, s.length(), s.toString().replaceAll("[^0-9]", "").replaceAll("([0-9]{4})(?=[0-9])", "$1-"));
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	}

	static class PaygateUsPayClickListener extends TTPPayRequest.Click {
		PaygateUsPayClickListener(TTPActPayCardPaygateUs card) {
			// The pay button only runs validation; the request is sent from the handler.
			super(card::requestPay);
		}
	}

	static class PaygateUsDetail1ClickListener extends TTPPayRequest.TermClick {
		PaygateUsDetail1ClickListener(TTPActPayCardPaygateUs card) {
			super(card, 1);
		}
	}

	static class PaygateUsDetail2ClickListener extends TTPPayRequest.TermClick {
		PaygateUsDetail2ClickListener(TTPActPayCardPaygateUs card) {
			super(card, 2);
		}
	}
}
