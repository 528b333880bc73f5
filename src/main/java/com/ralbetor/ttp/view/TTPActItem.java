package com.ralbetor.ttp.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbetor.ttp.TTPUtil;
import com.ralbetor.ttp.data.BasketItem;
import com.ralbetor.ttp.data.GoodsItem;
import com.ralbetor.ttp.data.HistoryItem;
import com.ralbetor.ttp.data.ItemData;
import com.ralbetor.ttp.data.OptionChoice;
import com.ralbetor.ttp.data.OptionGroup;
import com.ralbetor.ttp.data.PayInfo;
import com.ralbetor.ttp.data.RecvFieldList;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

/**
 * Product screen that supports three order modes: 0 for a buyer-entered amount, 1 for a single
 * item with a quantity, and 2 for a cart of option combinations. It also handles payment-method
 * input checks.
 */
public class TTPActItem extends TTPActBase
{
	ScrollView contentScroll;
	LinearLayout tiasMoreLayout, shipFeeLayout, optionLayout, passwordLayout,
		registerLayout, cpInfoLayout,
		payLayout, cardPayLayout, phonePayLayout, phoneAuthLayout, virtualPayLayout;
	private LinearLayout itemLayout, cartLayout, qtyLayout, recvLayout;
	
	String itemSeq, itemUrl, itemFrom, appParam;
	private String itemPrice;
	private String launchFrom;
	String countryCode;
	String payCpSeq;
	boolean initialized = false;
	
	Spinner selectSpinner, bankSpinner;
	TextView titleText, subtitleText, vbankInfoText;
	ImageView plusIcon;
	TextView priceText, qtyText;
	private TextView shipFeeText;
	EditText authInput, juminInput, vbankNameInput;
	private EditText priceInput;
	Button payButton;
	Button cardPayButton, phonePayButton;
	private Button virtualPayButton;
	Button authRequestButton, authConfirmButton;
	private Button tiasTitleButton, tiasPaymentListButton;
	Spinner pickSpinner;
	
	CheckBox termCheckBox, agreeCheckBox;
	
	ProgressDialog progressDialog;
	
	// 결제수단 (-1: 미선택)
	int payMethod = -1;
	
	String orderNumber;
	
	//가상계좌정보 변수 - 유효성검증 용도
	String vbankNumber, depositorName, bankName;
	
	int orderType;
	
	int totalPrice, shipFee;
	private int optionPrice;
	String optionSummary, optionKey, optionText;
	
	Map optionMap;
	ArrayList optionSpinners;
	ArrayList cartItems;
	
	String requestParams;
	String recvParams;
	String orderPassword;
	
	String shipType;
	
	PayInfo itemInfo;
	
	ItemData itemData;
	Bitmap itemImage, cpLogo;
	
	final Handler handler = new ItemHandler(this);
	AdapterView.OnItemSelectedListener bankSpinnerListener = new BankSelectListener(this);
	AdapterView.OnItemSelectedListener quotaSpinnerListener = new QuotaSelectListener(this);
	private View.OnClickListener virtualPayListener = new VirtualPaySelectListener(this);
	private View.OnClickListener phonePayListener = new PhonePaySelectListener(this);
	private View.OnClickListener cardPayListener = new CardPaySelectListener(this);
	View.OnClickListener authRequestListener = new AuthRequestListener(this);
	View.OnClickListener authConfirmListener = new AuthConfirmListener(this);
	View.OnClickListener payClickListener = new PayClickListener(this);
	View.OnClickListener basketClickListener = new BasketClickListener(this);
	private View.OnClickListener tiasClickListener = new TiasClickListener(this);
	View.OnClickListener termClickListener = new TermClickListener(this);
	View.OnClickListener termDetailListener = new TermDetailListener(this);
	private View.OnClickListener orderCautionListener;
	private View.OnClickListener billCautionListener;
	
	public TTPActItem()
	{
		new CartToggleListener(this);
		new QtyClickListener(this);
		orderCautionListener = new OrderCautionListener(this);
		billCautionListener = new BillCautionListener(this);
	}
	
	@Override
	protected void StartTTPActivity() 
	{
		super.StartTTPActivity();
		
		// Resets all per-order state before reading the extras, so values from an earlier order
		// are never reused.
		shipType = "0";
		orderType = 0;
		totalPrice = 0;
		shipFee = 0;
		optionPrice = 0;
		optionSummary = optionText = "";
		optionSpinners = new ArrayList();
		cartItems = new ArrayList();
		bankName = "";
		vbankNumber = "";
		depositorName = "";
		optionKey = "";
		optionMap = new Hashtable();
		try {
			Bundle bundle = getIntent().getExtras();
			itemSeq = bundle.getString("ItemSeq");
			itemUrl = bundle.getString("ItemUrl");
			itemPrice = bundle.getString("ItemPrice");
			itemFrom = bundle.getString("ItemFrom");
			
			appParam = bundle.getString("APP_PARAM");
			bundle.getString("REG_JUMIN");
			bundle.getString("PARAM_VALUE");
			
			launchFrom = bundle.getString("LAUNCH_FROM");
				
			countryCode = coreLogic.getSetting("CountryCode");
			// Missing extras become empty strings or fixed defaults, so later code can call
			// equals() on them without null checks.
			if (itemSeq == null) itemSeq = "";
			if (itemUrl == null) itemUrl = "";
			if (itemPrice == null) itemPrice = "";
			if (appParam == null) appParam = "";
			if (launchFrom == null) launchFrom = "5";
			if (itemFrom == null) itemFrom = "9";
			
			payCpSeq = coreLogic.getSetting("PayCPSeq");
			
			/* 상품정보 뷰 컴포넌트 바인딩 */
			contentScroll = (ScrollView) findViewById(cTTPView.getId("ttp_sv_contents"));
		
			itemLayout = (LinearLayout) findViewById(cTTPView.getId("ttp_ll_item2"));
			priceText = (TextView) findViewById(cTTPView.getId("ttp_tv_price"));
			priceInput = (EditText) findViewById(cTTPView.getId("ttp_et_price"));

			shipFeeLayout = (LinearLayout) findViewById(cTTPView.getId("ttp_ll_item_shipfee"));
			shipFeeText = (TextView) findViewById(cTTPView.getId("ttp_tv_item_shipfee"));
			cartLayout = (LinearLayout) findViewById(cTTPView.getId("ttp_ll_item_cart"));
			qtyLayout = (LinearLayout) findViewById(cTTPView.getId("ttp_ll_item_qty"));			
			optionLayout = (LinearLayout) findViewById(cTTPView.getId("ttp_ll_item_option"));			

			recvLayout = (LinearLayout) findViewById(cTTPView.getId("ttp_ll_item_recv"));			
			passwordLayout = (LinearLayout) findViewById(cTTPView.getId("ttp_ll_item_password"));
			registerLayout = (LinearLayout) findViewById(cTTPView.getId("ttp_ll_register"));

			qtyText = (TextView) findViewById(cTTPView.getId("ttp_tv_qty"));
			
			Button orderCautionButton = (Button) findViewById(cTTPView.getId("ttp_btn_caution_order"));
			Button billCautionButton = (Button) findViewById(cTTPView.getId("ttp_btn_caution_bill"));
			
			payButton = (Button) findViewById(cTTPView.getId("ttp_btn_pay"));
			
			cardPayButton = (Button) findViewById(cTTPView.getId("ttp_btn_pay_select_card"));
			phonePayButton = (Button) findViewById(cTTPView.getId("ttp_btn_pay_select_phone"));
			virtualPayButton = (Button) findViewById(cTTPView.getId("ttp_btn_pay_select_virtual"));
			
			payLayout = (LinearLayout) findViewById(cTTPView.getId("ttp_ll_pay"));
			cardPayLayout = (LinearLayout) findViewById(cTTPView.getId("ttp_ll_pay_card"));
			phonePayLayout = (LinearLayout) findViewById(cTTPView.getId("ttp_ll_pay_phone"));
			phoneAuthLayout = (LinearLayout) findViewById(cTTPView.getId("ttp_ll_pay_phone_auth"));
			virtualPayLayout = (LinearLayout) findViewById(cTTPView.getId("ttp_ll_pay_virtual"));
			
			payLayout.setVisibility(View.VISIBLE);
			payButton.setVisibility(View.VISIBLE);
			
			tiasTitleButton = (Button) findViewById(cTTPView.getId("ttp_btn_title_tias"));
			tiasMoreLayout = (LinearLayout) findViewById(cTTPView.getId("ttp_ll_tias_more_view"));			

			tiasTitleButton.setOnClickListener(tiasClickListener);
			((Button)findViewById(cTTPView.getId("ttp_btn_tias_history"))).setOnClickListener(new TiasHistoryListener(this));

			tiasPaymentListButton = (Button) findViewById(cTTPView.getId("ttp_btn_tias_payment_list"));
			if (coreLogic.isLogin() == false)  tiasPaymentListButton.setVisibility(View.GONE);
			tiasPaymentListButton.setOnClickListener(new TiasPaymentListListener(this));
			
			orderCautionButton.setOnClickListener(orderCautionListener);
			billCautionButton.setOnClickListener(billCautionListener);
			
			cardPayButton.setOnClickListener(cardPayListener);
			phonePayButton.setOnClickListener(phonePayListener);
			virtualPayButton.setOnClickListener(virtualPayListener);
			/* CP 정보 컴포넌트 */
			cpInfoLayout = (LinearLayout) findViewById(cTTPView.getId("ttp_ll_cp_info"));
			
			ImageButton btn_cpInfoMore = (ImageButton) findViewById(cTTPView.getId("ttp_btn_cp_info_more"));
			btn_cpInfoMore.setOnClickListener(new CpInfoMoreListener(this, btn_cpInfoMore));

			payButton.setOnClickListener(payClickListener);
			
			addFocusGuard(this);
			
		} catch(Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), cTTPView.getStringId("ttp_msg_error_set_data"), Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		
		handler.sendEmptyMessageDelayed(10, 50L);
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	// CP 로고와 상품 이미지 표시
	void showImages()
	{
		if (cpLogo != null) {
			((ImageView) findViewById(cTTPView.getId("ttp_iv_cp_logo"))).setImageBitmap(TTPUtil.getRoundedBitmap(cpLogo));
		}
		if (itemImage != null) {
			((ProgressBar) findViewById(cTTPView.getId("ttp_pb_item_image"))).setVisibility(View.GONE);
			ImageView imageView = (ImageView) findViewById(cTTPView.getId("ttp_iv_item_image"));
			imageView.setVisibility(View.VISIBLE);
			imageView.setImageBitmap(itemImage);
			ArrayList imageUrls = new ArrayList();
			imageUrls.add(itemData.imageUrl);
			imageView.setOnClickListener(new ItemImageClickListener(this, imageUrls));
		}
	}

	// 상품정보 화면 구성
	void showItemInfo()
	{
		try {
			// saleType 3 means free amount entry (mode 0). Any main or additional option group
			// means cart mode (2). Otherwise the item is sold by plain quantity (mode 1).
			if (itemData.saleType == 3) {
				setOrderType(0);
			} else if (itemData.options != null && itemData.options.size() > 0
					|| itemData.additionalOptions != null && itemData.additionalOptions.size() > 0) {
				setOrderType(2);
			} else {
				setOrderType(1);
			}
			TextView cpNameText = (TextView) findViewById(cTTPView.getId("ttp_tv_cp_name"));
			TextView cpIntroduceText = (TextView) findViewById(cTTPView.getId("ttp_tv_cp_introduce"));
			cpNameText.setText(itemData.cpName);
			cpIntroduceText.setText(itemData.cpIntroduce);
			((TextView) findViewById(cTTPView.getId("ttp_tv_item_name"))).setText(itemData.itemName);
			if (itemData.imageUrl != null && itemData.imageUrl != "") {
				((LinearLayout) findViewById(cTTPView.getId("ttp_ll_item_image"))).setVisibility(View.VISIBLE);
			}
			if (itemData.price > 0) {
				TextView itemPriceText = (TextView) findViewById(cTTPView.getId("ttp_tv_item_price"));
				LinearLayout itemPriceLayout = (LinearLayout) findViewById(cTTPView.getId("ttp_ll_item_price"));
				itemPriceLayout.setVisibility(View.VISIBLE);
				itemPriceText.setText(TTPUtil.formatPrice(itemData.price, itemData.currency));
				if (itemData.salePrice > 0) {
					LinearLayout salePriceLayout = (LinearLayout) findViewById(cTTPView.getId("ttp_ll_item_price_sale"));
					salePriceLayout.setVisibility(View.VISIBLE);
					itemPriceLayout.setBackgroundResource(cTTPView.getDrawableId("ttp_tv_item_sale_price_bg"));
					salePriceLayout.setBackgroundResource(cTTPView.getDrawableId("ttp_tv_item_price_bg"));
					((TextView) findViewById(cTTPView.getId("ttp_tv_item_price_sale")))
							.setText(TTPUtil.formatPrice(itemData.salePrice, itemData.currency));
					itemPriceText.setBackgroundResource(cTTPView.getDrawableId("ttp_line_price_red"));
				}
			}
			// Only saleType 1 shows the shipping fee, and updateTotalPrice computes shipFee only
			// for that type.
			if (itemData.saleType == 1) {
				shipType = "1";
				shipFeeLayout.setVisibility(View.VISIBLE);
			}
			boolean hasDetail = itemData.detailUrl != null && itemData.detailUrl != "";
			if (itemData.detailHtml != null && itemData.detailHtml != "") {
				hasDetail = true;
			}
			if (itemData.detailText != null && itemData.detailText != "") {
				hasDetail = true;
			}
			if (itemData.detailImageUrl != null && itemData.detailImageUrl != "") {
				hasDetail = true;
			}
			if (itemData.summary != null && itemData.summary != "") {
				((LinearLayout) findViewById(cTTPView.getId("ttp_ll_item_summary"))).setVisibility(View.VISIBLE);
				((TextView) findViewById(cTTPView.getId("ttp_tv_item_summary"))).setText(itemData.summary);
				hasDetail = true;
			}
			if (hasDetail) {
				Button detailButton = (Button) findViewById(cTTPView.getId("ttp_btn_item_detail"));
				detailButton.setVisibility(View.VISIBLE);
				detailButton.setOnClickListener(new ItemDetailListener(this));
			}
			ViewGroup moreInfoButton = (ViewGroup) findViewById(cTTPView.getId("ttp_btn_image_more_info"));
			plusIcon = (ImageView) findViewById(cTTPView.getId("ttp_icon_control_plus"));
			LinearLayout moreButtonLayout = (LinearLayout) findViewById(cTTPView.getId("ttp_ll_item_more_button"));
			moreInfoButton.setVisibility(View.VISIBLE);
			moreInfoButton.setClickable(true);
			moreInfoButton.setOnClickListener(new MoreInfoClickListener(this, moreButtonLayout));
			if (itemData.imageCount > 0 || itemData.imageListUrl != null && !itemData.imageListUrl.equals("")) {
				Button imageButton = (Button) findViewById(cTTPView.getId("ttp_btn_item_image"));
				imageButton.setVisibility(View.VISIBLE);
				imageButton.setOnClickListener(new ItemImagesListener(this));
			}
			if (itemData.usageGuide != null && itemData.usageGuide != ""
					|| itemData.shippingGuide != null && itemData.shippingGuide != ""
					|| itemData.refundGuide != null && itemData.refundGuide != "") {
				Button guideButton = (Button) findViewById(cTTPView.getId("ttp_btn_item_guide"));
				guideButton.setVisibility(View.VISIBLE);
				guideButton.setOnClickListener(new ItemGuideListener(this));
			}
			// When the user is logged out, the pay controls are swapped for a register button.
			// onActivityResult with request 1 swaps them back.
			if (!coreLogic.isLogin()) {
				payButton.setVisibility(View.GONE);
				payLayout.setVisibility(View.GONE);
				registerLayout.setVisibility(View.VISIBLE);
				((Button) findViewById(cTTPView.getId("ttp_btn_register"))).setOnClickListener(new RegisterClickListener(this));
			}
			loadRecvFields();
			passwordLayout.setVisibility(View.VISIBLE);
			if (itemData.options != null && itemData.options.size() > 0) {
				optionLayout.setVisibility(View.VISIBLE);
				for (int i = 0; i < itemData.options.size(); i++) {
					itemData.options.get(i);
					View optionView = cTTPView.inflateOptionView();
					Spinner spinner = (Spinner) optionView.findViewById(cTTPView.getId("ttp_sp_item_option_detail"));
					optionSpinners.add(spinner);
					// Only the first option spinner gets real choices at first. Each later one
					// shows just the placeholder until the spinner above it is chosen, so options
					// must be picked in order.
					if (i == 0) {
						loadOptionSpinner(i, false);
					} else {
						loadOptionSpinner(i, true);
					}
					spinner.setOnItemSelectedListener(new OptionSelectListener(this, i));
					optionLayout.addView(optionView);
				}
			}
			if (itemData.additionalOptions != null && itemData.additionalOptions.size() > 0) {
				LinearLayout additionalLayout = (LinearLayout) findViewById(cTTPView.getId("ttp_ll_item_additional"));
				additionalLayout.setVisibility(View.VISIBLE);
				for (int i = 0; i < itemData.additionalOptions.size(); i++) {
					itemData.additionalOptions.get(i);
					View optionView = cTTPView.inflateOptionView();
					Spinner spinner = (Spinner) optionView.findViewById(cTTPView.getId("ttp_sp_item_option_detail"));
					ArrayAdapter adapter = new ArrayAdapter(this, cTTPView.getLayoutId("ttp_control_spinner_text"),
							((OptionGroup) itemData.additionalOptions.get(i)).getLabels());
					adapter.setDropDownViewResource(cTTPView.getLayoutId("ttp_control_spinner_item"));
					spinner.setAdapter(adapter);
					spinner.setOnItemSelectedListener(new AdditionalOptionSelectListener(this, i));
					additionalLayout.addView(optionView);
				}
			}
			ImageView qtyPlus = (ImageView) findViewById(cTTPView.getId("ttp_iv_qty_plus"));
			ImageView qtyMinus = (ImageView) findViewById(cTTPView.getId("ttp_iv_qty_minus"));
			qtyPlus.setOnClickListener(new QtyPlusListener(this));
			qtyMinus.setOnClickListener(new QtyMinusListener(this));
			updateTotalPrice();
			coreLogic.addHistory(new HistoryItem(itemData.goodsSeq, itemUrl, itemData.itemName, Integer.toString(itemData.price),
					Integer.toString(itemData.salePrice), Integer.toString(itemData.currency), itemData.cpName, itemData.itemCode));
			loadingLayout.setVisibility(View.INVISIBLE);
			contentLayout.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(91);
		}
	}

	/**
	 * Builds one view per receiver field, with a divider between fields but not after the last
	 * one. removeAllViews lets this run again after login without duplicating fields.
	 */
	final void loadRecvFields()
	{
		if (itemData.recvFields != null && itemData.recvFields.size() > 0) {
			//수신인정보 뷰 컴포넌트 바인딩
			RecvFieldList fl = coreLogic.getRecvFields();
					
			recvLayout.setVisibility(View.VISIBLE);
			recvLayout.removeAllViews();

			for (int i = 0; i < itemData.recvFields.size(); i++) 
			{
				// Type 2 fields become address views and type 1 fields become single-value views.
				GoodsItem fi = (GoodsItem) itemData.recvFields.get(i);

				ArrayList recvFields = fl.getFields(fi.code);
				
				View field = null;	
				if (fi.type == 2) {
					field = cTTPView.createAddressView(this, fi, recvFields, coreLogic.getProfile("Name"), coreLogic.getUserInfo());
				}
				else if (fi.type == 1) {
					field = cTTPView.createFieldView(fi, recvFields);
				}
				
				recvLayout.addView(field);
				if (i < itemData.recvFields.size() - 1) recvLayout.addView(cTTPView.createDivider());
			}
		}			
	}
	
	/**
	 * Mode 0 hides the item block and shows an editable price. If an ItemPrice extra was given,
	 * the price is filled in and locked.
	 */
	private void setOrderType(int type)
	{
		orderType = type;
		if (type == 1) {
			qtyLayout.setVisibility(View.VISIBLE);		
			cartLayout.setVisibility(View.GONE);			
			
			priceText.setVisibility(View.VISIBLE);
			priceInput.setVisibility(View.GONE);	
		}
		else if (type == 2) {
			qtyLayout.setVisibility(View.GONE);			
			cartLayout.setVisibility(View.VISIBLE);
			
			priceText.setVisibility(View.VISIBLE);
			priceInput.setVisibility(View.GONE);	
		}
		else if (type == 0) {
			itemLayout.setVisibility(View.GONE);
			
			priceText.setVisibility(View.GONE);			
			priceInput.setVisibility(View.VISIBLE);
			
			if (itemPrice.equals("") == false) {
				priceInput.setText(itemPrice);
				priceInput.setEnabled(false);
			}
		}
	}

	/**
	 * With clear set, the spinner shows only the placeholder entry. Otherwise it gets the group's
	 * labels, whose position 0 is taken as the placeholder (see onOptionSelected).
	 */
	final void loadOptionSpinner(int index, boolean clear)
	{
		Spinner spinner = (Spinner) optionSpinners.get(index);

		String[] optionList;
		if (clear) optionList = new String[] {"=== 선택하세요 ==="};
		else {
			OptionGroup og = (OptionGroup) itemData.options.get(index); 
			optionList = og.getLabels();
		}

		final ArrayAdapter adapter = new ArrayAdapter(this, cTTPView.getLayoutId("ttp_control_spinner_text"), optionList);
		adapter.setDropDownViewResource(cTTPView.getLayoutId("ttp_control_spinner_item"));
		spinner.setAdapter(adapter);
	}

	// 마지막 옵션까지 선택되면 장바구니에 추가, 아니면 하위 옵션 목록 갱신
	void onOptionSelected(int index, int position)
	{
		// Spinner position 0 is the placeholder, so choice i sits at position i+1. That is why
		// positions are reduced by one when indexing choices.
		if (index == optionSpinners.size() - 1) {
			if (position > 0) {
				String codes = "";
				String names = "";
				String keys = "";
				int maxCount = 0;
				int extraPrice = 0;
				// Every group's current choice is checked. A single out-of-stock choice rejects
				// the whole combination.
				for (int i = 0; i < itemData.options.size(); i++) {
					OptionGroup og = (OptionGroup) itemData.options.get(i);
					OptionChoice oc = (OptionChoice) og.choices.get(((Spinner) optionSpinners.get(i))
							.getSelectedItemPosition() - 1);
					if (oc.stock == 0) {
						Toast.makeText(getApplicationContext(), cTTPView.getStringId("ttp_msg_valid_no_stock"), Toast.LENGTH_SHORT).show();
						return;
					}
					keys += "$" + og.name + "*" + oc.name;
					names += " / " + oc.name;
					codes += "|" + oc.code;
					extraPrice += oc.extraPrice;
					// The cart line's limit is the largest maxCount among the chosen options.
					if (oc.maxCount > maxCount) {
						maxCount = oc.maxCount;
					}
				}
				// Each part was built with a leading separator, which is cut off here. For
				// example, Color/Red plus Size/L gives the key "Color*Red$Size*L" and the name
				// "Red / L".
				String key = keys.substring(1);
				String name = names.substring(3);
				// The unit price is the item base price plus every chosen option's extra price.
				// For example, 10000 + 500 + 1000 = 11500.
				addCartItem(key, codes.substring(3), name, itemData.basePrice + extraPrice, itemData.currency, maxCount);
				return;
			}
		} else {
			// Picking a real value reloads only the next spinner. Every deeper spinner goes back
			// to the placeholder so that no stale combination stays selected.
			for (int i = index + 1; i < optionSpinners.size(); i++) {
				if (i == index + 1 && position > 0) {
					loadOptionSpinner(i, false);
				} else {
					loadOptionSpinner(i, true);
				}
			}
		}
	}

	/**
	 * The new index is one past the last entry's index, not the list size. Indexes therefore stay
	 * distinct from the other entries after middle entries are removed.
	 */
	final int nextCartIndex()
	{
		if (cartItems.size() == 0) return 0;
		else return ((BasketItem) cartItems.get(cartItems.size() - 1)).cartIndex + 1;
	}

	// 추가옵션 선택 시 장바구니에 추가
	void onAdditionalOptionSelected(int index, int position)
	{
		OptionGroup og = (OptionGroup) itemData.additionalOptions.get(index);
		// position is assumed to be at least 1, because position 0 is the placeholder.
		OptionChoice oc = (OptionChoice) og.choices.get(position - 1);
		if (oc.stock == 0) {
			Toast.makeText(getApplicationContext(), cTTPView.getStringId("ttp_msg_valid_no_stock"), Toast.LENGTH_SHORT).show();
		} else {
			String key = og.name + "*" + oc.name;
			String name = oc.name;
			String code = oc.code;
			int extraPrice = oc.extraPrice;
			int currency = oc.currency;
			// A negative maxCount is stored as 0.
			int maxCount = oc.maxCount > 0 ? oc.maxCount : 0;
			if (hasCartOption(key)) {
				Toast.makeText(getApplicationContext(), cTTPView.getStringId("ttp_msg_valid_exist_option"), Toast.LENGTH_SHORT).show();
			} else {
				addCartItem(key, code, name, extraPrice, currency, maxCount);
			}
		}
	}
	
	/**
	 * Adds one cart line with quantity 1 and a unique option key, then refreshes the total. An
	 * option key that is already in the cart is rejected with a message.
	 */
	final void addCartItem(String optionKey, String optionCode, String optionName, int optionPrice, int currency, int maxCount)
	{
		if (hasCartOption(optionKey)) {
			Toast.makeText(getApplicationContext(), cTTPView.getStringId("ttp_msg_valid_exist_option"), Toast.LENGTH_SHORT).show();
			return;
		}

		final View cartView = cTTPView.inflateCartView(optionName);
		
		TextView qtyText = (TextView) cartView.findViewById(cTTPView.getId("ttp_tv_cart_qty"));
		TextView priceText = (TextView) cartView.findViewById(cTTPView.getId("ttp_tv_cart_price"));
		ImageView btnPlus = (ImageView) cartView.findViewById(cTTPView.getId("ttp_iv_cart_plus"));
		ImageView btnMinus = (ImageView) cartView.findViewById(cTTPView.getId("ttp_iv_cart_minus"));
		ImageView btnDelete = (ImageView) cartView.findViewById(cTTPView.getId("ttp_iv_cart_delete"));

		BasketItem bi = new BasketItem();
		bi.cartIndex = nextCartIndex();
		bi.goodsSeq = itemData.goodsSeq;
		bi.itemName = itemData.itemName;
		bi.optionKey = optionKey;
		bi.optionName = optionName;
		bi.optionCode = optionCode;
		bi.quantity = 1;
		// price holds the line total and basePrice holds the unit price. Both start equal because
		// quantity starts at 1.
		bi.price = optionPrice;
		bi.basePrice = optionPrice;
		bi.currency = currency;
		bi.qtyView = qtyText;
		bi.priceView = priceText;
		bi.maxCount = maxCount;
		bi.cpInfoUrl = itemData.cpInfoUrl;
		bi.cpName = itemData.cpName;
		bi.imageUrl = itemData.imageUrl;
		bi.itemCode = itemData.itemCode;
		bi.init();
		
		btnPlus.setOnClickListener(new CartPlusListener(this, bi));
		btnMinus.setOnClickListener(new CartMinusListener(this, bi));
		btnDelete.setOnClickListener(new CartDeleteListener(this, cartView, bi));

		cartItems.add(bi);		
		cartLayout.addView(cartView);
		updateTotalPrice();
	}

	private boolean hasCartOption(String key)
	{
		boolean vaild = false;
		// Linear scan. Option keys are unique in the cart because addCartItem checks here first.
		for (BasketItem citem : (ArrayList<BasketItem>) cartItems) {
			if (citem.optionKey.equals(key)) {
				vaild = true;
				break;
			}
		}
		return vaild;
	}

	/**
	 * Removes the entry by its cartIndex, not by list position. An unknown index is ignored.
	 */
	void removeCartItem(int cartIndex)
	{
		int position = -1;
		for (int i = 0; i < cartItems.size(); i++) {
			if (((BasketItem) cartItems.get(i)).cartIndex == cartIndex) {
				position = i;
			}
		}
		if (position >= 0) {
			cartItems.remove(position);
		}
	}
	
	/**
	 * Mode 1 reads the quantity from the on-screen counter. Mode 2 sums the cart lines. Mode 0
	 * always gives 0.
	 */
	final int getQuantity()
	{
		int qty = 0;
		if (orderType == 1) {
			qty = Integer.parseInt(qtyText.getText().toString());
		}
		else if (orderType == 2) {
			for (BasketItem ci : (ArrayList<BasketItem>) cartItems) {
				qty += ci.quantity;
			}
		}
		return qty;
	}
	
	/**
	 * Recomputes totalPrice and the price label. Mode 2 adds up line totals (ci.price), not unit
	 * prices.
	 */
	final void updateTotalPrice()
	{
		int qty = getQuantity();
		int itemTotal = 0;
		if (orderType == 1) {
			optionPrice = 0;
			for (int i = 0; i < itemData.options.size(); i++) {
				Spinner spinner = (Spinner) optionSpinners.get(i);
				OptionGroup og = (OptionGroup) itemData.options.get(i);
				OptionChoice oc = (OptionChoice) og.choices.get(spinner.getSelectedItemPosition()); 
				optionPrice += oc.extraPrice;
			}
			itemTotal = (itemData.basePrice + optionPrice) * qty;
		}
		else if (orderType == 2)
		{
			for (BasketItem ci : (ArrayList<BasketItem>) cartItems) {
				itemTotal += ci.price;
			}
		}

		// Shipping is free when either threshold is met. For example, with shipBase 2500 and
		// freeShipAmount 30000, an item total of 32000 gives a fee of 0 and 28000 gives 2500.
		if (itemData.saleType == 1) {
			if (itemData.shipBase > 0) {
				if ((itemData.freeShipAmount > 0 && itemData.freeShipAmount <= itemTotal) ||
						(itemData.freeShipCount > 0 && itemData.freeShipCount <= qty)) {
					shipFee = 0;
				} else {
					shipFee = itemData.shipBase;
				}
			} else {
				shipFee = 0;
			}
			String feeText;
			if (shipFee == 0) {
				feeText = getString(cTTPView.getStringId("ttp_msg_free_shipping"));
			} else {
				feeText = TTPUtil.formatPrice(shipFee, itemData.currency);
				// The fee label also lists whichever free-shipping thresholds are set, separated
				// by " / " when both are set.
				if (itemData.freeShipAmount > 0 || itemData.freeShipCount > 0) {
					feeText += " (";
					if (itemData.freeShipAmount > 0) feeText += TTPUtil.formatPrice(itemData.freeShipAmount, itemData.currency);
					if (itemData.freeShipAmount > 0 && itemData.freeShipCount > 0) feeText += " / ";
					if (itemData.freeShipCount > 0) feeText += itemData.freeShipCount + "개";
					feeText += " " + getString(cTTPView.getStringId("ttp_msg_limit_free_shipping")) + ")";
				}
			}
			shipFeeText.setText(feeText);
		}

		// For sale types other than 1, shipFee keeps its value from StartTTPActivity, which is 0.
		totalPrice = shipFee + itemTotal;

		priceText.setText(TTPUtil.formatPrice(totalPrice, itemData.currency));
	}

	/**
	 * Rotates a view about its centre between 0 and 45 degrees. rotated selects the direction.
	 * setFillAfter keeps the final angle after the animation ends.
	 */
	static Animation createRotateAnimation(boolean rotated)
	{
		Animation animation = new RotateAnimation(rotated ? 45 : 0, !rotated ? 45 : 0,
				Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
		animation.setStartOffset(0L);
		animation.setDuration(100L);
		animation.setInterpolator(new DecelerateInterpolator());
		animation.setFillAfter(true);
		return animation;
	}

	// 장바구니 화면으로 이동
	void goBasket()
	{
		// In mode 1 the single item is turned into a basket entry first, so the basket screen
		// always receives a list.
		if (orderType == 1) {
			BasketItem bi = new BasketItem();
			bi.cartIndex = nextCartIndex();
			bi.goodsSeq = itemData.goodsSeq;
			bi.itemName = itemData.itemName;
			bi.cpInfoUrl = itemData.cpInfoUrl;
			bi.cpName = itemData.cpName;
			bi.qtyView = qtyText;
			bi.priceView = priceText;
			bi.quantity = getQuantity();
			bi.price = itemData.price;
			bi.basePrice = itemData.basePrice;
			bi.currency = itemData.currency;
			bi.maxCount = itemData.maxCount;
			bi.imageUrl = itemData.imageUrl;
			bi.itemCode = itemData.itemCode;
			bi.optionKey = "";
			bi.optionName = "";
			bi.optionCode = "";
			bi.init();
			cartItems.add(bi);
		}
		// An empty list in mode 2 means no option was chosen, so nothing is saved.
		if (cartItems.size() == 0) {
			Toast.makeText(getApplicationContext(), cTTPView.getStringId("ttp_msg_error_no_option"), Toast.LENGTH_SHORT).show();
		} else {
			coreLogic.saveBasket(cartItems);
			Intent intent = cTTPView.GetIntent(19);
			intent.putParcelableArrayListExtra("CartDataParam", cartItems);
			startActivity(intent);
		}
	}

	// 휴대폰 인증 요청 전 입력값 확인
	void requestPhoneAuth()
	{
		int msgId;
		// A 13-character input is required, then the format check, then the validity check, and
		// both terms boxes must be ticked before the request is sent.
		if (juminInput.getText().toString().length() != 13) {
			msgId = cTTPView.getStringId("ttp_msg_valid_wrong_jumin");
		} else if (!TTPUtil.isJuminFormat(juminInput.getText().toString())) {
			msgId = cTTPView.getStringId("ttp_msg_valid_wrong_jumin");
		} else if (!TTPUtil.isValidJumin(juminInput.getText().toString())) {
			msgId = cTTPView.getStringId("ttp_msg_valid_wrong_jumin");
		} else if (termCheckBox.isChecked() && agreeCheckBox.isChecked()) {
			msgId = 0;
		} else {
			msgId = cTTPView.getStringId("ttp_msg_term_not_agree");
		}
		if (msgId == 0) {
			handler.sendEmptyMessage(55);
		} else {
			Toast.makeText(getApplicationContext(), msgId, Toast.LENGTH_SHORT).show();
		}
	}

	// 휴대폰 인증번호 확인 전 입력값 확인
	void confirmPhoneAuth()
	{
		int msgId;
		if (juminInput.getText().toString().length() != 13) {
			msgId = cTTPView.getStringId("ttp_msg_valid_wrong_jumin");
		} else if (!TTPUtil.isJuminFormat(juminInput.getText().toString())) {
			msgId = cTTPView.getStringId("ttp_msg_valid_wrong_jumin");
		} else if (!TTPUtil.isValidJumin(juminInput.getText().toString())) {
			msgId = cTTPView.getStringId("ttp_msg_valid_wrong_jumin");
		} else if (termCheckBox.isChecked() && agreeCheckBox.isChecked()) {
			// Same checks as requestPhoneAuth, plus a non-empty auth code.
			if (authInput.getText().toString().equals("")) {
				msgId = cTTPView.getStringId("ttp_msg_valid_request_auth");
			} else {
				msgId = 0;
			}
		} else {
			msgId = cTTPView.getStringId("ttp_msg_term_not_agree");
		}
		if (msgId == 0) {
			handler.sendEmptyMessage(56);
		} else {
			Toast.makeText(getApplicationContext(), msgId, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Collects every problem into one newline-prefixed message and shows it in a dialog. It also
	 * fills requestParams, recvParams and orderPassword for the caller. Returns true only when
	 * there are no messages.
	 */
	final boolean validateOrder()
	{
		String invaildMsg = "";

		// Cleared first so a failed earlier attempt leaves nothing behind.
		orderPassword = requestParams = recvParams = "";
		try {
			if (orderType == 0) {
				if (priceInput.getText().toString().trim().length() == 0) {
					invaildMsg += "\n[" + getString(cTTPView.getStringId("ttp_field_price")) + "] " + getString(cTTPView.getStringId("ttp_msg_error_mandatory"));
				}

				// Fields are joined with '^'. In mode 0 both the unit price and the total are the
				// entered amount, and the quantity is 1.
				requestParams += itemData.ttpKey + "^";
				requestParams += itemData.infoUrl + "^";
				requestParams += itemData.itemName + "^";
				requestParams += itemData.itemCode + "^";
				requestParams += priceInput.getText().toString().trim() + "^";
				requestParams += "1^";
				requestParams += priceInput.getText().toString().trim() + "^";
				// An empty or non-numeric amount throws here. The catch then replaces every
				// collected message with the generic validation error.
				totalPrice = Integer.parseInt(priceInput.getText().toString().trim());
			}
			else if (orderType == 1) {
				requestParams += itemData.ttpKey + "^";
				requestParams += itemUrl + "^";
				requestParams += itemData.infoUrl + "^";
				requestParams += itemData.itemName + "^";
				requestParams += itemData.itemCode + "^";
				requestParams += (itemData.basePrice + optionPrice) + "^";
				requestParams += getQuantity() + "^";
				requestParams += totalPrice + "^";
			}
			else if (orderType == 2) {
				if (cartItems.size() == 0) invaildMsg += "\n" + getString(cTTPView.getStringId("ttp_msg_error_no_option"));
				for (BasketItem ci : (ArrayList<BasketItem>) cartItems) {
					// In mode 2 each cart line starts with '|', and the first '|' is cut off after
					// the loop.
					requestParams += "|" + itemData.ttpKey + "^";
					requestParams += itemUrl + "^";
					requestParams += itemData.infoUrl + "^";
					requestParams += itemData.itemName + "^";
					requestParams += itemData.itemCode + "^";
					requestParams += ci.basePrice + "^";
					requestParams += ci.quantity + "^";
					requestParams += ci.price + "^";
					requestParams += ci.optionKey;								
				}
				if (requestParams != "") requestParams = requestParams.substring(1);
			}

			for (int i = 0; i < recvLayout.getChildCount(); i++) {
				LinearLayout field = (LinearLayout) recvLayout.getChildAt(i);
				
				// Dividers carry no tag and are skipped. Only field views are tagged with their
				// GoodsItem.
				if (field.getTag() == null) continue;
				GoodsItem fi = (GoodsItem) field.getTag();
				
				String value = null;
			
				if (fi.type == 2) {
					LinearLayout addLayout = (LinearLayout) field.findViewById(cTTPView.getId("ttp_ll_recv_addr_add"));
					
					String cname, ctelno, czipcode, caddress1, caddress2;
					// The editable address block is read when it is visible. Otherwise the
					// read-only text views are read.
					if (addLayout.getVisibility() == View.VISIBLE) {
						cname = ((EditText) field.findViewById(cTTPView.getId("ttp_et_ship_name"))).getText().toString().trim();
						ctelno = ((EditText) field.findViewById(cTTPView.getId("ttp_et_ship_tel"))).getText().toString().trim();
						czipcode = ((EditText) field.findViewById(cTTPView.getId("ttp_et_ship_zipcode"))).getText().toString().trim();
						caddress1 = ((EditText) field.findViewById(cTTPView.getId("ttp_et_ship_addr1"))).getText().toString().trim();
						caddress2 = ((EditText) field.findViewById(cTTPView.getId("ttp_et_ship_addr2"))).getText().toString().trim();
					}
					else {
						cname = ((TextView) field.findViewById(cTTPView.getId("ttp_tv_ship_name"))).getText().toString();
						ctelno = ((TextView) field.findViewById(cTTPView.getId("ttp_tv_ship_tel"))).getText().toString();
						czipcode = ((TextView) field.findViewById(cTTPView.getId("ttp_tv_ship_zipcode"))).getText().toString();
						caddress1 = ((TextView) field.findViewById(cTTPView.getId("ttp_tv_ship_addr1"))).getText().toString();
						caddress2 = ((TextView) field.findViewById(cTTPView.getId("ttp_tv_ship_addr2"))).getText().toString();
					}

					// The address parts are joined with '$' as name, phone, zipcode, address 1 and
					// address 2.
					value = cname + "$" + ctelno + "$" + czipcode + "$" + caddress1 + "$" + caddress2;
					
					if (fi.required == true && (cname.length() == 0 || ctelno.length() == 0 || czipcode.length() == 0 || caddress1.length() == 0 || caddress2.length() == 0))
						invaildMsg += "\n[" + fi.name + "] " + getString(cTTPView.getStringId("ttp_msg_error_mandatory"));
					else if (TTPUtil.isPlainText(cname) == false || TTPUtil.isPlainText(ctelno) == false || TTPUtil.isPlainText(czipcode) == false || TTPUtil.isPlainText(caddress2) == false)
						invaildMsg += "\n[" + fi.name + "] " + getString(cTTPView.getStringId("ttp_msg_valid_special_char"));

				} else if (fi.type == 1) {
					LinearLayout singleLayout = (LinearLayout) field.findViewById(cTTPView.getId("ttp_ll_recv_single_add"));
					if (singleLayout.getVisibility() == View.VISIBLE) {
						value = ((EditText) field.findViewById(cTTPView.getId("ttp_et_recv_value"))).getText().toString().trim();
					} else {
						value = ((Spinner) field.findViewById(cTTPView.getId("ttp_sp_recv_value"))).getSelectedItem().toString();
					}

					if (fi.required == true && (value == null || value.length() == 0)) {
						invaildMsg += "\n[" + fi.name + "] " + getString(cTTPView.getStringId("ttp_msg_error_mandatory"));						
					}
					else if (TTPUtil.isPlainText(value) == false) {
						invaildMsg += "\n[" + fi.name + "] " + getString(cTTPView.getStringId("ttp_msg_valid_special_char"));						
					}
				}

				// Empty values are left out of recvParams entirely. Entries are '|'-separated
				// triples of code, name and value.
				if (value == null || value.length() == 0) continue;
				recvParams += "|" + fi.code + "^" + fi.name + "^" + value;
			}
			if (recvParams.length() > 0) recvParams = recvParams.substring(1);

			orderPassword = ((TextView) passwordLayout.findViewById(cTTPView.getId("ttp_et_user_order_password"))).getText().toString();
			// The order password must pass the isInvalidPassword check and be exactly 4
			// characters.
			if (TTPUtil.isInvalidPassword(orderPassword)) {
				invaildMsg += "\n" + getString(cTTPView.getStringId("ttp_msg_user_order_password_not"));
			} 
			else if (orderPassword.length() != 4) {
				invaildMsg += "\n" + getString(cTTPView.getStringId("ttp_msg_user_order_password_length"));
			}		

			if (payMethod > 0) {
				switch (payMethod) {
				case 1:
					if (termCheckBox.isChecked() == false || agreeCheckBox.isChecked() == false) {
						invaildMsg += "\n" + getString(cTTPView.getStringId("ttp_msg_term_not_agree"));
					}
					break;
				case 2:
					if (juminInput.getText().toString().length() != 13) {
						invaildMsg += "\n" + getString(cTTPView.getStringId("ttp_msg_valid_wrong_jumin"));
					}
					else if (TTPUtil.isJuminFormat(juminInput.getText().toString()) == false) {
						invaildMsg += "\n" + getString(cTTPView.getStringId("ttp_msg_valid_wrong_jumin"));
					}
					else if (TTPUtil.isValidJumin(juminInput.getText().toString()) == false) {
						invaildMsg += "\n" + getString(cTTPView.getStringId("ttp_msg_valid_wrong_jumin"));
					}
					else if (termCheckBox.isChecked() == false || agreeCheckBox.isChecked() == false) {
						invaildMsg += "\n" + getString(cTTPView.getStringId("ttp_msg_term_not_agree"));
					}
					break;
				case 3:
					// 가상계좌
					depositorName = ((EditText) virtualPayLayout.findViewById(cTTPView.getId("ttp_et_vbank_input_name"))).getText().toString();
					vbankNumber = ((TextView) virtualPayLayout.findViewById(cTTPView.getId("ttp_tv_vbank_num"))).getText().toString();
					bankName = bankSpinner.getSelectedItem().toString();
					
					// Spinner position 0 counts as "no bank chosen".
					if (bankSpinner.getSelectedItemPosition() == 0) {
						invaildMsg += "\n" + getString(cTTPView.getStringId("ttp_msg_vbank_name_not_select"));
					}
					else if (vbankNameInput.getText().toString().length() == 0) {
						invaildMsg += "\n" + getString(cTTPView.getStringId("ttp_msg_vbank_input_name_not_input"));
					}
					break;
				default:
					break;
				}
			}
			else {
				invaildMsg += "\n" + getString(cTTPView.getStringId("ttp_msg_select_paymethod"));
			}

		} catch(Exception e) {
			e.printStackTrace();
			invaildMsg = "\n" + getString(cTTPView.getStringId("ttp_msg_error_valid"));
		}

		// Every message starts with "\n", so substring(1) drops the first newline.
		if (invaildMsg == "") return true;
		else {
			new AlertDialog.Builder(this)
			.setTitle(cTTPView.getStringId("ttp_title_check_pay"))
			.setMessage(invaildMsg.substring(1))
			.setPositiveButton(cTTPView.getStringId("ttp_btn_ok"), new CheckPayDialogListener()).show();
			
			return false;
		}
	}	

	@Override
	public void onActivityResult(int reqCode, int result, Intent data) 
	{
		// Address search result. Only the address block tagged "ON" receives it, and the tag is
		// cleared even on cancel so the next result cannot land in the wrong field.
		if (reqCode == 4) {
			for (int i = 0; i < recvLayout.getChildCount(); i++) {
				LinearLayout field = (LinearLayout) recvLayout.getChildAt(i);
				if (field.getTag() == null) continue;
				
				GoodsItem fi = (GoodsItem) field.getTag();
				if (fi.type != 2) continue;

				LinearLayout layout = (LinearLayout) field.findViewById(cTTPView.getId("ttp_ll_recv_addr_add"));
				if (layout.getTag() == null || layout.getTag().toString().equals("ON") == false) continue;
				
				layout.setTag(null);
				if (result == RESULT_OK) {
					String zipcode = data.getStringExtra("Zipcode");
					String addr1 = data.getStringExtra("Addr");
					
					((EditText) layout.findViewById(cTTPView.getId("ttp_et_ship_zipcode"))).setText(TTPUtil.formatZipcode(zipcode));
					((EditText) layout.findViewById(cTTPView.getId("ttp_et_ship_addr1"))).setText(addr1);
				}
			}
			return;
		}
		// After registering or logging in, the pay controls are shown again and the receiver
		// fields are rebuilt.
		if (reqCode == 1) {
			if (result == RESULT_OK) {
				registerLayout.setVisibility(View.GONE);
				payButton.setVisibility(View.VISIBLE);
				payLayout.setVisibility(View.VISIBLE);
				tiasPaymentListButton.setVisibility(View.VISIBLE);
				loadRecvFields();
			}
		} 
		else if (reqCode == 3) {
			if (result == RESULT_OK) {
				handler.sendEmptyMessageDelayed(50, 50L);
			}
		} 
		else if (reqCode == 6) {
			if (result == RESULT_OK) {
				String code = data.getStringExtra("RESULT_CODE"); 
				String orderNo = data.getStringExtra("ORDER_NO");
				String appParam = data.getStringExtra("APP_PARAM");
				
				Intent intent = new Intent(getIntent().getAction());
				intent.putExtra("RESULT_CODE", code);
				intent.putExtra("ORDER_NO", orderNo);
				intent.putExtra("APP_PARAM", appParam);
				setResult(RESULT_OK, intent);
			}
			finish();
		}
	}	

	/**
	 * Inserts a zero-size focusable view at index 0 of the content view and attaches a focus
	 * listener to the first focusable view it finds. Returns null when the content view has no
	 * child.
	 */
	private static View addFocusGuard(Activity activity) {
		ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
		View view = contentView.getChildAt(0);
		
		if (view == null) return null;
		View guardView = new View(activity);
		View.OnFocusChangeListener focusListener = new FocusGuardListener(contentView, guardView);

		guardView.setFocusable(true);
		guardView.setFocusableInTouchMode(true);
		contentView.addView(guardView, 0, new LinearLayout.LayoutParams(0, 0));

		if (view instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) view;
			for (int i = 1, childCount = vg.getChildCount(); i < childCount; i++) {
				View v = vg.getChildAt(i);
				if (v.isFocusable() == false && v.isFocusableInTouchMode() == false) continue;
				v.setOnFocusChangeListener(focusListener);
				break; 
			}
		} 
		else {
			if (view.isFocusable() == true || view.isFocusableInTouchMode() == true) {
				view.setOnFocusChangeListener(focusListener);
			}
		}

		return guardView;
	}
}
