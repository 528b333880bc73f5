/*
 * Shows the shopping basket grouped by seller and sends the chosen seller's items for payment.
 * StartTTPActivity binds the views and posts message 10 to BasketHandler. That message reloads the
 * basket from CoreLogic and calls initProviders to fill the seller spinner, and picking a seller
 * runs renderItems and then updateTotal. Row buttons change a quantity or delete an item, and a
 * deletion posts message 10 again so the whole screen is rebuilt. The pay button posts message 60,
 * which sends the order on a worker thread and then opens the result screen with request code 6;
 * onActivityResult passes that screen's answer back to whoever started the basket.
 */
package com.ralbetor.ttp.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbetor.ttp.TTPUtil;
import com.ralbetor.ttp.data.BasketItem;
import com.ralbetor.ttp.data.GoodsItem;
import com.ralbetor.ttp.data.PayInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 장바구니 액티비티 구현체
 * 
 */

public class TTPActBasket extends TTPActBase {
	
	Spinner providerSpinner;
	private LinearLayout itemContainer;
	private LinearLayout recvBox;
	private TextView priceView;
	private Button payButton;
	LinearLayout registerLayout;
	ScrollView scrollView;
	ProgressDialog progressDialog3;
	String selectedProvider;
	/**
	 * Full basket as returned by coreLogic.getBasket(), across every seller; a quantity change
	 * saves this whole list back.
	 */
	ArrayList cartItems;
	/**
	 * BasketItem entries passed in the CartDataParam extra; only their seller names are read, to
	 * pick the seller shown first.
	 */
	ArrayList cartParams;
	/**
	 * Items of the seller currently chosen in the spinner; renderItems rebuilds this list and
	 * updateTotal sums it.
	 */
	ArrayList selectedItems;
	/**
	 * Last total shown on screen, sent as the Price parameter when paying.
	 */
	int totalPrice;
	/**
	 * Seller name to seller code; its keys fill the spinner, and lookups turn the chosen name back
	 * into a code.
	 */
	HashMap providerMap;
	private LinearLayout itemBox;

	@Override
	protected void StartTTPActivity() {
		super.StartTTPActivity();

		totalPrice = 0;
		selectedProvider = "";
		cartParams = new ArrayList();
		selectedItems = new ArrayList();
		new HashMap();
		try {
			Intent intent = getIntent();
			// If the intent has no extras bundle, the next line throws and the catch shows an
			// error and closes the screen.
			Bundle extras = intent.getExtras();
			cartParams = extras.getParcelableArrayList("CartDataParam");
			// An intent without the extra leaves cartParams empty rather than null, so the
			// matching loop in initProviders runs zero times.
			if (cartParams == null) {
				cartParams = new ArrayList();
			}

			findViewById(cTTPView.getIdResource("ttp_btn_title_right"));

			scrollView = (ScrollView) findViewById(cTTPView.getIdResource("ttp_sv_contents"));

			providerSpinner = (Spinner) findViewById(cTTPView.getIdResource("ttp_sp_cp_provider"));

			itemBox = (LinearLayout) findViewById(cTTPView.getIdResource("ttp_ll_basket_item_box"));

			itemContainer = (LinearLayout) findViewById(cTTPView.getIdResource("ttp_ll_basket_item"));

			findViewById(cTTPView.getIdResource("ttp_ll_basket_price"));

			findViewById(cTTPView.getIdResource("ttp_tv_shipfee"));
			priceView = (TextView) findViewById(cTTPView.getIdResource("ttp_tv_price"));

			recvBox = (LinearLayout) findViewById(cTTPView.getIdResource("ttp_ll_basket_recv"));

			registerLayout = (LinearLayout) findViewById(cTTPView.getIdResource("ttp_ll_register"));

			payButton = (Button) findViewById(cTTPView.getIdResource("ttp_btn_pay"));
			// A pay click goes through checkPay before message 60 is posted.
			payButton.setOnClickListener(new PayClickListener(this));
		} catch (Exception exception) {
			exception.printStackTrace();
			Toast.makeText(getApplicationContext(), cTTPView.getLocalizedString("ttp_msg_error_set_data"), Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		/*
		 * 처리 메시지 지연 전송
		 */
		handler.sendEmptyMessageDelayed(10, 50L);
	}

	@Override
	public void onBackPressed() {
		// Closes without calling setResult, so a caller that started this screen for a result gets
		// the default canceled result.
		finish();
	}
	
	/**
	 * 화면 처리 핸들러
	 */
	Handler handler = new BasketHandler(this);
	
	
	static void doNothing() {
	}
	
	
	/**
	 * 제공자 목록 설정 및 화면 표시
	 */
	static void initProviders(TTPActBasket basket) {
		try {
			// The map is rebuilt on every message 10, so a seller disappears from the spinner once
			// its last item is gone.
			basket.providerMap = new HashMap();
			Iterator iterator = basket.cartItems.iterator();
			int found = -1;
			String paramProvider = "";
			while (iterator.hasNext()) {
				BasketItem item = (BasketItem) iterator.next();
				// A seller name seen twice keeps the code of its last item, because put overwrites
				// the earlier entry.
				basket.providerMap.put(item.sellerName, item.sellerCode);
				// found becomes 1 when any basket item's seller matches any passed seller; after
				// the loops, paramProvider holds the last passed entry's name, and that name is
				// the one looked up below.
				for (BasketItem param : (ArrayList<BasketItem>) basket.cartParams) {
					paramProvider = param.sellerName;
					if (item.sellerName.equals(paramProvider)) {
						found = 1;
					}
				}
			}
			String[] names = new String[basket.providerMap.size()];
			Object[] keys = basket.providerMap.keySet().toArray();
			// Seller names are listed in String.compareTo order; for example "B", "A" become "A",
			// "B".
			Arrays.sort(keys, comparator);
			for (int k = 0; k < keys.length; k++) {
				names[k] = (String) keys[k];
			}
			ArrayAdapter adapter = new ArrayAdapter(basket, basket.cTTPView.getLayoutResource("ttp_control_spinner_text"), names);
			adapter.setDropDownViewResource(basket.cTTPView.getLayoutResource("ttp_control_spinner_item"));
			basket.providerSpinner.setAdapter(adapter);
			basket.providerSpinner.setOnItemSelectedListener(new ProviderSelectListener(basket));
			// The spinner is moved to the passed provider's position before items are rendered.
			if (found > 0) {
				int position = indexOf(adapter, paramProvider);
				if (position >= 0) {
					basket.providerSpinner.setSelection(position);
				}
				// When no passed seller matches, rows are drawn only once the spinner reports a
				// selection to ProviderSelectListener.
				basket.renderItems();
			}
			// When hasJumin reports false, the register strip is shown and its button opens screen
			// 13 with request code 1.
			if (!basket.coreLogic.hasJumin()) {
				basket.registerLayout.setVisibility(View.VISIBLE);
				((Button) basket.findViewById(basket.cTTPView.getIdResource("ttp_btn_register"))).setOnClickListener(new RegisterClickListener(basket));
			}
			basket.updateTotal();
			basket.loadingLayout.setVisibility(View.INVISIBLE);
			basket.contentsLayout.setVisibility(View.VISIBLE);
		} catch (Exception exception) {
			exception.printStackTrace();
			// Any exception while building the screen becomes message 91, which shows an error and
			// closes the screen.
			basket.handler.sendEmptyMessage(91);
		}
	}
	
	
	/**
	 * 아이템 노출
	 */
	final void renderItems() {
		itemBox.setVisibility(View.VISIBLE);
		itemContainer.setVisibility(View.VISIBLE);
		itemContainer.removeAllViews();
		
		selectedItems = new ArrayList();
		String spinnerStr = (String)providerSpinner.getSelectedItem();
		// The chosen spinner name is mapped back to a seller code, and each basket item with that
		// code gets a row.
		String itemProvider = (String)providerMap.get(spinnerStr);
		
		for (int i = 0; i < cartItems.size(); i++) {
			BasketItem item = (BasketItem)cartItems.get(i);
			if (item.sellerCode.equals(itemProvider)) {
				selectedItems.add(item);
				View itemView = cTTPView.createBasketItemOptionView(item);
				TextView qtyText = (TextView)itemView.findViewById(cTTPView.getIdResource("ttp_tv_basket_item_qty"));
				TextView itemPrice = (TextView)itemView.findViewById(cTTPView.getIdResource("ttp_tv_basket_item_price"));
				ImageView plusButton = (ImageView)itemView.findViewById(cTTPView.getIdResource("ttp_iv_basket_item_plus"));
				ImageView minusButton = (ImageView)itemView.findViewById(cTTPView.getIdResource("ttp_iv_basket_item_minus"));
				ImageView deleteButton = (ImageView)itemView.findViewById(cTTPView.getIdResource("ttp_iv_basket_item_delete"));
				// Keeping the row's quantity and price views on the item lets the plus and minus
				// listeners refresh that one row through updateViews without redrawing the list.
				item.qtyView = qtyText;
				item.priceView = itemPrice;
				plusButton.setOnClickListener(new ItemPlusClickListener(this, item));
				minusButton.setOnClickListener(new ItemMinusClickListener(this, item));
				deleteButton.setOnClickListener(new ItemDeleteClickListener(this, itemView, item));
				itemContainer.addView(itemView);
			}
		}
		
	}
	
	
	/**
	 * 선택 아이템 삭제
	 */
	static void removeItem(TTPActBasket basket, int seq) {
		int index = -1;
		// The loop does not stop early, so if seq numbers repeat, the last match is the one
		// removed.
		for (int k = 0; k < basket.selectedItems.size(); k++) {
			if (((BasketItem) basket.selectedItems.get(k)).seqNo == seq) {
				index = k;
			}
		}
		if (index >= 0) {
			basket.selectedItems.remove(index);
			basket.coreLogic.removeBasketItem(seq);
			// After the stored item is removed, message 10 reloads the basket and rebuilds the
			// spinner, rows and total from what was stored.
			basket.handler.sendEmptyMessageDelayed(10, 50L);
		}
	}
	
	
	/**
	 * 금액 노출
	 */
	final void updateTotal() {

		int price = 0;
		// price is the sum of the row prices across the selected items.
		for(BasketItem cartItem : (ArrayList<BasketItem>)selectedItems) {
			price += cartItem.price;
		}
		int total = 0;
		for(BasketItem cartItem : (ArrayList<BasketItem>)selectedItems) {
			// Each row's price already counts its quantity, so the total is the sum of the rows.
			// Example: rows of 2000 and 6000 give 8000; an empty selection gives 0.
			total += cartItem.price;
		}
		
		// totalPrice is also the Price that message 60 sends, so it is refreshed after every
		// quantity or seller change.
		totalPrice = total;
		priceView.setText(TTPUtil.formatPrice(totalPrice, 0));
	}
	
	
	/**
	 * 결제 가능 여부 확인
	 */
	static boolean checkPay(TTPActBasket basket) {
		// PayClickListener posts message 60 only when this method returns true.
		boolean valid = true;
		if ("" != "") {
			new AlertDialog.Builder(basket).setTitle(basket.cTTPView.getLocalizedString("ttp_title_check_pay"))
					.setMessage("".substring(1)).setPositiveButton(basket.cTTPView.getLocalizedString("ttp_btn_ok"), new PayCheckOkListener()).show();
			valid = false;
		}
		return valid;
	}
		
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Request code 1 comes from RegisterClickListener and 6 from the payment step in message
		// 60; resultCode -1 is Activity.RESULT_OK.
		if (requestCode == 4) {
			for (int i = 0; i < recvBox.getChildCount(); i++) {
				LinearLayout itemBox = (LinearLayout) recvBox.getChildAt(i);
				if (itemBox.getTag() == null)
					continue;
				GoodsItem item = (GoodsItem) itemBox.getTag();
				if (item.fieldType == 2) {
					LinearLayout settingBox = (LinearLayout) itemBox.findViewById(cTTPView.getIdResource("ttp_ll_recv_addr_add"));
					// Only the address area tagged "ON" takes the result, and its tag is cleared
					// so a later result does not fill it again.
					if (settingBox.getTag() == null || !settingBox.getTag().toString().equals("ON"))
						continue;
					settingBox.setTag(null);
					if (resultCode == -1) {
						String zipcode = intent.getStringExtra("Zipcode");
						String addr = intent.getStringExtra("Addr");
						EditText zipcodeEdit = (EditText) settingBox.findViewById(cTTPView.getIdResource("ttp_et_ship_zipcode"));
						EditText addr1Edit = (EditText) settingBox.findViewById(cTTPView.getIdResource("ttp_et_ship_addr1"));
						zipcodeEdit.setText(zipcode);
						addr1Edit.setText(addr);
					}
				}
			}
		} else if (requestCode == 1) {
			if (resultCode == -1) {
				registerLayout.setVisibility(View.GONE);
			}
		} else if (requestCode == 3) {
			if (resultCode == -1) {
				handler.sendEmptyMessageDelayed(50, 50L);
			}
		} else if (requestCode == 6) {
			if (resultCode == -1) {
				// The result intent reuses this screen's launching action and forwards the three
				// values from the payment screen to the caller.
				Intent payResult = new Intent(getIntent().getAction());
				String resultCode2 = intent.getStringExtra("RESULT_CODE");
				String orderNo = intent.getStringExtra("ORDER_NO");
				String appParam = intent.getStringExtra("APP_PARAM");
				payResult.putExtra("RESULT_CODE", resultCode2);
				payResult.putExtra("ORDER_NO", orderNo);
				payResult.putExtra("APP_PARAM", appParam);
				setResult(-1, payResult);
			}
			// The basket closes after the payment screen returns, whether or not that screen
			// reported success.
			finish();
		}
	}

    static Comparator comparator = new ProviderComparator();
	/**
	 * Linear scan using equals that returns -1 when no item matches, which initProviders treats as
	 * leaving the selection unchanged.
	 */
	static int indexOf(Adapter adapter, Object object) {
		int l = adapter.getCount();
		for (int k = 0; k < l; k++)
			if (adapter.getItem(k).equals(object))
				return k;

		return -1;
	}

	/**
	 * 10 장바구니 조회 후 화면 표시, 60 선택한 제공자의 아이템 결제, 91 오류 표시 후 종료
	 */
	static class BasketHandler extends Handler {
		private final TTPActBasket basket;

		BasketHandler(TTPActBasket basket) {
			// The main looper makes handleMessage, and the payment callback posted to this
			// handler, run on the UI thread, where views may be touched.
			super(Looper.getMainLooper());
			this.basket = basket;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:
				// The basket is read from storage each time, so saved quantity edits and removals
				// are picked up.
				basket.cartItems = basket.coreLogic.getBasket();
				initProviders(basket);
				break;
			case 60:
				String items = "";
				for (BasketItem item : (ArrayList<BasketItem>) basket.selectedItems) {
					// Each item becomes "|" plus six "^"-separated fields, so two items give
					// "|A^...|B^..."; substring(1) below drops the leading bar.
					items += "|" + item.code + "^" + item.itemName + "^" + item.optionName + "^" + item.quantity + "^" + item.price + "^" + item.optionValue;
				}
				// With no selected items, nothing is saved or sent.
				if (items.isEmpty()) {
					break;
				}
				String cpSeq = (String) basket.providerMap.get(basket.providerSpinner.getSelectedItem());
				// Seller code, seller name, total and a zero ship fee are stored before the
				// request goes out.
				basket.coreLogic.savePayCpInfo(cpSeq, (String) basket.providerSpinner.getSelectedItem(), Integer.toString(basket.totalPrice), "0");
				String params = "&CPSeq=" + cpSeq + "&Price=" + basket.totalPrice + "&Ship=0&ShipFee=0&Item=" + TTPUtil.encodeParam(items.substring(1)) + "&Recv=&PayMethod=1";
				// The request runs off the UI thread, and its result is posted back to this
				// handler.
				new Thread(() -> {
					PayInfo res = TTPUtil.request(basket.coreLogic, "/Pay/Order.aspx", params);
					post(() -> {
						// 결제된 아이템은 장바구니에서 뺀다 (번호가 다시 매겨지므로 뒤에서부터)
						if (res != null && res.resultCode.equals("100")) {
							for (int k = basket.selectedItems.size() - 1; k >= 0; k--) {
								basket.coreLogic.removeBasketItem(((BasketItem) basket.selectedItems.get(k)).seqNo);
							}
						}
						// The result screen opens even when the request failed; a null response
						// gives empty codes and the localized error message.
						basket.startScreen(1004, 6, "PayGubun", "Pay", "PayType", "1", "RESULT_CODE", res != null ? res.resultCode : "",
								"ORDER_NO", res != null ? res.value : "", "RESULT_MSG", res != null ? res.message : basket.cTTPView.getLocalizedString("ttp_msg_error_data"),
								"Reason", res != null ? res.reason : "");
					});
				}).start();
				break;
			case 91:
				Toast.makeText(basket.getApplicationContext(), basket.cTTPView.getLocalizedString("ttp_msg_error_data"), Toast.LENGTH_SHORT).show();
				basket.finish();
				break;
			}
		}
	}

	static class PayClickListener implements View.OnClickListener {
		private final TTPActBasket basket;

		PayClickListener(TTPActBasket basket) {
			this.basket = basket;
		}

		@Override
		public void onClick(View v) {
			if (checkPay(basket)) basket.handler.sendEmptyMessage(60);
		}
	}

	// 제공자를 고르면 그 제공자의 아이템과 금액 표시
	static class ProviderSelectListener implements AdapterView.OnItemSelectedListener {
		private final TTPActBasket basket;

		ProviderSelectListener(TTPActBasket basket) {
			this.basket = basket;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Rows are redrawn first so that updateTotal sums the newly chosen seller's items.
			basket.renderItems();
			basket.updateTotal();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	// 가입 화면 (13)
	static class RegisterClickListener implements View.OnClickListener {
		private final TTPActBasket basket;

		RegisterClickListener(TTPActBasket basket) {
			this.basket = basket;
		}

		@Override
		public void onClick(View v) {
			// onActivityResult uses request code 1 to hide the register strip when registration
			// succeeds.
			basket.startScreen(13, 1);
		}
	}

	// 수량 증감 (1 이상): 금액은 단가 × 수량, 장바구니에 저장
	static class ItemPlusClickListener implements View.OnClickListener {
		private final TTPActBasket basket;
		private final BasketItem item;
		private final int step;

		ItemPlusClickListener(TTPActBasket basket, BasketItem item) {
			this(basket, item, 1);
		}

		ItemPlusClickListener(TTPActBasket basket, BasketItem item, int step) {
			this.basket = basket;
			this.item = item;
			this.step = step;
		}

		@Override
		public void onClick(View v) {
			// Rejects any step that would take the quantity below 1, so minus at a quantity of 1
			// does nothing.
			if (item.quantity + step < 1) return;
			// The unit price is recovered from the row total: price 6000 at quantity 3 gives 2000,
			// and one plus makes quantity 4 and price 8000.
			int unitPrice = item.price / item.quantity;
			item.quantity += step;
			item.price = unitPrice * item.quantity;
			item.updateViews();
			// The whole basket is saved, not just this item, before the total is redrawn.
			basket.coreLogic.saveBasket(basket.cartItems);
			basket.updateTotal();
		}
	}

	static class ItemMinusClickListener extends ItemPlusClickListener {
		ItemMinusClickListener(TTPActBasket basket, BasketItem item) {
			// Same logic as plus, with a step of -1.
			super(basket, item, -1);
		}
	}

	static class ItemDeleteClickListener implements View.OnClickListener {
		private final TTPActBasket basket;
		private final View row;
		private final BasketItem item;

		ItemDeleteClickListener(TTPActBasket basket, View row, BasketItem item) {
			this.basket = basket;
			this.row = row;
			this.item = item;
		}

		@Override
		public void onClick(View v) {
			// The row leaves the list at once; removeItem then deletes the item from storage and
			// triggers a full reload.
			basket.itemContainer.removeView(row);
			removeItem(basket, item.seqNo);
		}
	}

	static class ProviderComparator implements Comparator {
		@Override
		public int compare(Object a, Object b) {
			// Plain String.compareTo, so the order is case-sensitive and follows UTF-16 code
			// units.
			return ((String) a).compareTo((String) b);
		}
	}

	static class PayCheckOkListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}
}
