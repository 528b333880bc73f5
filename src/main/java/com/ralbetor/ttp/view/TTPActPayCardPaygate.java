/*
 * Shows a card-company picker with two term checkboxes and, once both terms are ticked, submits a
 * card payment through TTPPayRequest. StartTTPActivity reads payment preferences, formats the
 * price and fills the spinner from a name array whose entries are also the keys of cardCodes.
 * Selecting a spinner item stores the name and looks up its code in cardCodes. requestPay checks
 * the terms and posts message 70, and PaygateHandler appends the selected code to the payment
 * parameters. cardCode must therefore be set by a spinner selection before the pay request is
 * built.
 */
package com.ralbetor.ttp.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbetor.ttp.TTPUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

public class TTPActPayCardPaygate extends TTPActBase {
	// 결제 코드
	String cardName;
	String cardCode;
	String cardNumber;
	
	/**
	 * Raw map from the spinner's display names to payment card codes; values are read back with a
	 * cast to String.
	 */
	Map cardCodes;
	
	// 구매 정보
	String appParam;
	String countryCode;
	
	// 카드 번호 형식 패턴을 컴파일한다.
	static {
		Pattern.compile("([0-9]{0,4})|" +
		                "([0-9]{4}-)+|" +
		                "([0-9]{4}-[0-9]{0,4})+");
	}
	
	// 컨트롤
	CheckBox term1Check;
	CheckBox term2Check;
	
	private TextView priceView;
	
	Spinner cardTypeSpinner;
	
	String payParam;
	String cpSeq;
	
	private String price;
	private String priceType;
	
	private AdapterView.OnItemSelectedListener itemListener = new PaygateCardTypeSelectedListener(this);
	
	final Handler handler = new PaygateHandler(this);

	@Override
	protected void StartTTPActivity() {
		super.StartTTPActivity();
		
		// Empty until the spinner reports a selection through PaygateCardTypeSelectedListener.
		cardCode = "";
		cardName = "";
		cardNumber = "";
		
		cardCodes = new TreeMap();
		
		try {
			
			payParam = coreLogic.getPref("PayParam");
			coreLogic.getPref("PayCPSeq");

			coreLogic.getPref("PayCPName");
			
			price = coreLogic.getPref("PayPrice");
			
			// In this screen cpSeq holds the "PayFrom" preference.
			cpSeq = coreLogic.getPref("PayFrom");
			appParam = coreLogic.getPref("AppParam");
			priceType=coreLogic.getPref("PayPriceType");
			countryCode = coreLogic.getPref("CountryCode");

			cardTypeSpinner = (Spinner) findViewById(cTTPView.getIdResource("ttp_sp_card_type"));

			findViewById(cTTPView.getIdResource("ttp_ll_term"));
			term1Check = (CheckBox) findViewById(cTTPView.getIdResource("ttp_cb_term1"));
			term2Check = (CheckBox) findViewById(cTTPView.getIdResource("ttp_cb_term2"));
			
			priceView = (TextView) findViewById(cTTPView.getIdResource("ttp_tv_price"));
			Button button_detail1 = (Button) findViewById(cTTPView.getIdResource("ttp_btn_detail1"));
			Button button_detail2 = (Button) findViewById(cTTPView.getIdResource("ttp_btn_detail2"));

			Button payButton = (Button) findViewById(cTTPView.getIdResource("ttp_btn_pay"));
			
			// The price is shown using the "PayPriceType" preference read above.
			priceView.setText(TTPUtil.formatPrice(price, priceType));

			cardCodes.put("International VISA", "2Z0");
			cardCodes.put("International MASTER", "2YO");
			cardCodes.put("International JCB", "2JO");
			cardCodes.put("International AMEX", "2AO");
			new ArrayAdapter(this, cTTPView.getLayoutResource("ttp_control_spinner_text"), new String[] { "International VISA", "International MASTER", "International JCB", "International AMEX" });
			
			cardCodes = new HashMap<String, String>();
			// Each name in cardNames below has a key here; a spinner name missing from this map
			// would leave cardCode null.
			cardCodes.put("\uBE44\uC528(BC)\uCE74\uB4DC", "310");
			cardCodes.put("\uAD6D\uBBFC(KB)\uCE74\uB4DC", "110");
			cardCodes.put("\uC6B0\uB9AC\uCE74\uB4DC", "913");
			cardCodes.put("\uC0BC\uC131\uCE74\uB4DC", "510");
			cardCodes.put("\uD604\uB300\uCE74\uB4DC", "610");
			cardCodes.put("\uD558\uB098SK\uCE74\uB4DC", "916");
			cardCodes.put("\uC528\uD2F0\uCE74\uB4DC", "923");
			cardCodes.put("\uC678\uD658\uCE74\uB4DC", "210");
			cardCodes.put("\uC2E0\uD55C(LG)\uCE74\uB4DC", "410");
			cardCodes.put("\uB86F\uB370\uCE74\uB4DC", "710");
			cardCodes.put("\uB18D\uD611(NH)\uCE74\uB4DC", "912");
			cardCodes.put("\uAD11\uC8FC\uCE74\uB4DC", "918");
			cardCodes.put("\uC804\uBD81\uCE74\uB4DC", "920");
			cardCodes.put("\uC218\uD611\uCE74\uB4DC", "925");
			cardCodes.put("\uC2E0\uD611(\uD604\uB300)\uCE74\uB4DC", "610");
			cardCodes.put("\uC81C\uC8FC\uCE74\uB4DC", "921");
			cardCodes.put("\uC0BC\uC131\uC62C\uC573\uCE74\uB4DC", "511");
			
			// The array order sets the spinner order, and the first entry is the selection the
			// spinner starts with.
			String cardNames[] = { "\uBE44\uC528(BC)\uCE74\uB4DC", "\uAD6D\uBBFC(KB)\uCE74\uB4DC", "\uC6B0\uB9AC\uCE74\uB4DC", "\uC0BC\uC131\uCE74\uB4DC", "\uD604\uB300\uCE74\uB4DC",
					"\uD558\uB098SK\uCE74\uB4DC", "\uC528\uD2F0\uCE74\uB4DC", "\uC678\uD658\uCE74\uB4DC", "\uC2E0\uD55C(LG)\uCE74\uB4DC", "\uB86F\uB370\uCE74\uB4DC",
					"\uB18D\uD611(NH)\uCE74\uB4DC", "\uAD11\uC8FC\uCE74\uB4DC", "\uC804\uBD81\uCE74\uB4DC", "\uC218\uD611\uCE74\uB4DC", "\uC2E0\uD611(\uD604\uB300)\uCE74\uB4DC",
					"\uC81C\uC8FC\uCE74\uB4DC", "\uC0BC\uC131\uC62C\uC573\uCE74\uB4DC" };
			
			ArrayAdapter adapter = new ArrayAdapter(this, cTTPView.getLayoutResource("ttp_control_spinner_text"), cardNames);
			// The closed spinner and its drop-down rows use different layouts.
			adapter.setDropDownViewResource(cTTPView.getLayoutResource("ttp_control_spinner_item"));
			cardTypeSpinner.setAdapter(adapter);
			
			// Add event handler
			cardTypeSpinner.setOnItemSelectedListener(itemListener);

			payButton.setOnClickListener(new PaygatePayClickListener(this));
			button_detail1.setOnClickListener(new PaygateDetail1ClickListener(this));
			button_detail2.setOnClickListener(new PaygateDetail2ClickListener(this));
			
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

	// 약관 동의를 확인하고 결제를 요청한다.
	void requestPay() {
		int message;
		// Only the terms are checked here; the card choice comes entirely from the spinner.
		if (term1Check.isChecked() && term2Check.isChecked()) {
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
	 * 국내 카드 결제: 70 고른 카드사로 결제
	 */
	static class PaygateHandler extends Handler {
		private final TTPActPayCardPaygate card;

		PaygateHandler(TTPActPayCardPaygate card) {
			super(Looper.getMainLooper());
			this.card = card;
		}

		@Override
		public void handleMessage(Message msg) {
			// With the first name selected, the parameters end in "&PayMethod=CARD&CardCode=310".
			TTPPayRequest.pay(card, "3", "&" + card.payParam + "&PayMethod=CARD&CardCode=" + card.cardCode);
		}
	}

	// 카드사 선택: 이름과 코드
	static class PaygateCardTypeSelectedListener implements AdapterView.OnItemSelectedListener {
		private final TTPActPayCardPaygate card;

		PaygateCardTypeSelectedListener(TTPActPayCardPaygate card) {
			this.card = card;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// The adapter item is the display string, so its toString is the same key used in
			// cardCodes.
			card.cardName = parent.getItemAtPosition(position).toString();
			card.cardCode = (String) card.cardCodes.get(card.cardName);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	static class PaygatePayClickListener extends TTPPayRequest.Click {
		PaygatePayClickListener(TTPActPayCardPaygate card) {
			super(card::requestPay);
		}
	}

	static class PaygateDetail1ClickListener extends TTPPayRequest.TermClick {
		PaygateDetail1ClickListener(TTPActPayCardPaygate card) {
			super(card, 1);
		}
	}

	static class PaygateDetail2ClickListener extends TTPPayRequest.TermClick {
		PaygateDetail2ClickListener(TTPActPayCardPaygate card) {
			super(card, 2);
		}
	}
}
