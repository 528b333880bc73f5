package com.ralbetor.ttp.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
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
	ArrayList cartItems;
	ArrayList cartParams;
	ArrayList selectedItems;
	int totalPrice;
	HashMap providerMap;
	private LinearLayout itemBox;

	@Override
	protected void StartTTPActivity() {
		super.StartTTPActivity();

		// These fields are reset here, so a restart of setup begins from an empty selection and a
		// zero total.
		totalPrice = 0;
		selectedProvider = "";
		cartParams = new ArrayList();
		selectedItems = new ArrayList();
		new HashMap();
		try {
			Intent intent = getIntent();
			Bundle extras = intent.getExtras();
			// The parameter list may be absent from the extras; it falls back to an empty list so
			// later loops never see null.
			cartParams = extras.getParcelableArrayList("CartDataParam");
			// If the extras bundle itself is null, the call above throws, and the catch below
			// closes the screen.
			if (cartParams == null) {
				cartParams = new ArrayList();
			}

			findViewById(cTTPView.getResId("ttp_btn_title_right"));

			scrollView = (ScrollView) findViewById(cTTPView.getResId("ttp_sv_contents"));

			providerSpinner = (Spinner) findViewById(cTTPView.getResId("ttp_sp_cp_provider"));

			itemBox = (LinearLayout) findViewById(cTTPView.getResId("ttp_ll_basket_item_box"));

			itemContainer = (LinearLayout) findViewById(cTTPView.getResId("ttp_ll_basket_item"));

			findViewById(cTTPView.getResId("ttp_ll_basket_price"));

			findViewById(cTTPView.getResId("ttp_tv_shipfee"));
			priceView = (TextView) findViewById(cTTPView.getResId("ttp_tv_price"));

			recvBox = (LinearLayout) findViewById(cTTPView.getResId("ttp_ll_basket_recv"));

			registerLayout = (LinearLayout) findViewById(cTTPView.getResId("ttp_ll_register"));

			payButton = (Button) findViewById(cTTPView.getResId("ttp_btn_pay"));
			// Every lookup above assumes the layout contains these ids; a missing pay button
			// throws and ends the activity through the catch.
			payButton.setOnClickListener(new PayClickListener(this));
		} catch (Exception exception) {
			// On any setup failure the user gets a short error toast and the activity finishes
			// before the delayed message is queued.
			exception.printStackTrace();
			Toast.makeText(getApplicationContext(), cTTPView.getString("ttp_msg_error_set_data"), Toast.LENGTH_SHORT).show();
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
			basket.providerMap = new HashMap();
			// Requires cartItems to be filled before this runs. Provider names are map keys, so
			// duplicate names collapse into one spinner entry, and the last id seen for a name
			// wins.
			Iterator iterator = basket.cartItems.iterator();
			int found = -1;
			String paramProvider = "";
			while (iterator.hasNext()) {
				BasketItem item = (BasketItem) iterator.next();
				basket.providerMap.put(item.getProviderName(), item.getProviderId());
				// found becomes 1 if any cart item's provider matches any passed parameter's
				// provider; paramProvider keeps the name from the last parameter checked, not
				// necessarily the match.
				for (BasketItem param : (ArrayList<BasketItem>) basket.cartParams) {
					paramProvider = param.getProviderName();
					if (item.getProviderName().equals(paramProvider)) {
						found = 1;
					}
				}
			}
			String[] names = new String[basket.providerMap.size()];
			Object[] keys = basket.providerMap.keySet().toArray();
			// Keys are sorted with the shared comparator, so spinner order does not depend on hash
			// order.
			Arrays.sort(keys, comparator);
			for (int k = 0; k < keys.length; k++) {
				names[k] = (String) keys[k];
			}
			ArrayAdapter adapter = new ArrayAdapter(basket, basket.cTTPView.getLayoutId("ttp_control_spinner_text"), names);
			adapter.setDropDownViewResource(basket.cTTPView.getLayoutId("ttp_control_spinner_item"));
			basket.providerSpinner.setAdapter(adapter);
			basket.providerSpinner.setOnItemSelectedListener(new ProviderSelectListener(basket));
			// The index result is discarded, so the spinner keeps its default first selection when
			// items are rendered.
			if (found > 0) {
				indexOf(adapter, paramProvider);
				basket.renderItems();
			}
			// The register panel appears only when the core logic reports no stored identity
			// number.
			if (!basket.coreLogic.hasJumin()) {
				basket.registerLayout.setVisibility(View.VISIBLE);
				((Button) basket.findViewById(basket.cTTPView.getResId("ttp_btn_register"))).setOnClickListener(new RegisterClickListener(basket));
			}
			basket.updateTotal();
			basket.loadingLayout.setVisibility(View.INVISIBLE);
			basket.contentsLayout.setVisibility(View.VISIBLE);
		} catch (Exception exception) {
			exception.printStackTrace();
			// Any failure while building the screen is reported through message 91 rather than
			// shown here.
			basket.handler.sendEmptyMessage(91);
		}
	}
	
	
	/**
	 * 아이템 노출
	 */
	final void renderItems() {
		itemBox.setVisibility(View.VISIBLE);
		itemContainer.setVisibility(View.VISIBLE);
		// The container and the selection list are rebuilt from scratch each call, so earlier rows
		// and listeners are dropped.
		itemContainer.removeAllViews();
		
		selectedItems = new ArrayList();
		String spinnerStr = (String)providerSpinner.getSelectedItem();
		// The spinner shows names, but items are matched by the provider id looked up from that
		// name.
		String itemProvider = (String)providerMap.get(spinnerStr);
		
		for (int i = 0; i < cartItems.size(); i++) {
			BasketItem item = (BasketItem)cartItems.get(i);
			if (item.providerId.equals(itemProvider)) {
				selectedItems.add(item);
				View itemView = cTTPView.createBasketView(item);
				TextView qtyText = (TextView)itemView.findViewById(cTTPView.getResId("ttp_tv_basket_item_qty"));
				TextView itemPrice = (TextView)itemView.findViewById(cTTPView.getResId("ttp_tv_basket_item_price"));
				ImageView plusButton = (ImageView)itemView.findViewById(cTTPView.getResId("ttp_iv_basket_item_plus"));
				ImageView minusButton = (ImageView)itemView.findViewById(cTTPView.getResId("ttp_iv_basket_item_minus"));
				ImageView deleteButton = (ImageView)itemView.findViewById(cTTPView.getResId("ttp_iv_basket_item_delete"));
				// Each row's quantity and price views are kept on the item so the click listeners
				// can update them in place.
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
		// If several items share a seq, the last match is the one removed.
		for (int k = 0; k < basket.selectedItems.size(); k++) {
			if (((BasketItem) basket.selectedItems.get(k)).seq == seq) {
				index = k;
			}
		}
		if (index >= 0) {
			basket.selectedItems.remove(index);
			basket.coreLogic.removeBasketItem(seq);
			// After a removal, message 10 is queued again after 50 ms, which reruns the screen
			// processing.
			basket.handler.sendEmptyMessageDelayed(10, 50L);
		}
	}
	
	
	/**
	 * 금액 노출
	 */
	final void updateTotal() {

		int price = 0;
		// price is the sum of unit prices across the selected items.
		for(BasketItem cartItem : (ArrayList<BasketItem>)selectedItems) {
			price += cartItem.price;
		}
		int total = 0;
		for(BasketItem cartItem : (ArrayList<BasketItem>)selectedItems) {
			// total is overwritten on each pass, so only the last item's quantity counts. Example:
			// prices 1000 and 2000 with quantities 2 and 3 give 3 × 3000 = 9000; an empty
			// selection gives 0.
			total = cartItem.quantity * price;
		}
		
		totalPrice = total;
		priceView.setText(TTPUtil.formatPrice(totalPrice, 0));
	}
	
	
	/**
	 * 결제 가능 여부 확인
	 */
	static boolean checkPay(TTPActBasket basket) {
		boolean valid = true;
		if ("" != "") {
			new AlertDialog.Builder(basket).setTitle(basket.cTTPView.getString("ttp_title_check_pay"))
					.setMessage("".substring(1)).setPositiveButton(basket.cTTPView.getString("ttp_btn_ok"), new PayCheckOkListener()).show();
			valid = false;
		}
		return valid;
	}
		
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Request 4 returns a postcode search. Only the address box tagged "ON" is filled in, and
		// its tag is cleared whether or not the result was accepted.
		if (requestCode == 4) {
			for (int i = 0; i < recvBox.getChildCount(); i++) {
				LinearLayout itemBox = (LinearLayout) recvBox.getChildAt(i);
				if (itemBox.getTag() == null)
					continue;
				GoodsItem item = (GoodsItem) itemBox.getTag();
				if (item.type == 2) {
					LinearLayout settingBox = (LinearLayout) itemBox.findViewById(cTTPView.getResId("ttp_ll_recv_addr_add"));
					if (settingBox.getTag() == null || !settingBox.getTag().toString().equals("ON"))
						continue;
					settingBox.setTag(null);
					// -1 is Activity.RESULT_OK.
					if (resultCode == -1) {
						String zipcode = intent.getStringExtra("Zipcode");
						String addr = intent.getStringExtra("Addr");
						EditText zipcodeEdit = (EditText) settingBox.findViewById(cTTPView.getResId("ttp_et_ship_zipcode"));
						EditText addr1Edit = (EditText) settingBox.findViewById(cTTPView.getResId("ttp_et_ship_addr1"));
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
				// Request 3 succeeded; message 50 goes to the handler after 50 ms.
				handler.sendEmptyMessageDelayed(50, 50L);
			}
		} else if (requestCode == 6) {
			if (resultCode == -1) {
				// The payment outcome is passed back to the caller under the same extra keys, and
				// the basket closes even if payment is cancelled.
				Intent payResult = new Intent(getIntent().getAction());
				String resultCode2 = intent.getStringExtra("RESULT_CODE");
				String orderNo = intent.getStringExtra("ORDER_NO");
				String appParam = intent.getStringExtra("APP_PARAM");
				payResult.putExtra("RESULT_CODE", resultCode2);
				payResult.putExtra("ORDER_NO", orderNo);
				payResult.putExtra("APP_PARAM", appParam);
				setResult(-1, payResult);
			}
			finish();
		}
	}

    static Comparator comparator = new ProviderComparator();
	static int indexOf(Adapter adapter, Object object) {
		// Returns the first position whose item equals the object, or -1 when none does.
		int l = adapter.getCount();
		for (int k = 0; k < l; k++)
			if (adapter.getItem(k).equals(object))
				return k;

		return -1;
	}
	

}
