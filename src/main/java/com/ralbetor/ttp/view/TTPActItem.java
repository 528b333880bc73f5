/*
 * Shows one item fetched from the server and takes the user through choosing options or a
 * quantity, entering receiver fields, picking a pay method and submitting an order.
 * StartTTPActivity binds the views and posts message 10. ItemHandler then loads and binds ItemData
 * on a worker thread and posts showItemInfo and showImages back to the main thread. The orderType
 * chosen there (0 free price, 1 single quantity, 2 option cart) decides which controls appear, how
 * updateTotalPrice computes the total and how validateOrder formats requestParams. The pay button
 * runs validateOrder, then message 60 sends the order in the background and opens a result screen
 * whose outcome onActivityResult passes back to the caller.
 */
package com.ralbetor.ttp.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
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

import org.w3c.dom.Document;

/**
 * Uses coreLogic, cTTPView, loadingLayout, contentsLayout and startScreen, none of which are
 * declared here, so TTPActBase must provide them before StartTTPActivity runs.
 */
public class TTPActItem extends TTPActBase
{
	ScrollView contentScroll;
	LinearLayout tiasMoreLayout, shipFeeLayout, optionLayout, passwordLayout,
		registerLayout, cpInfoLayout,
		payLayout, cardPayLayout, phonePayLayout, phoneAuthLayout, virtualPayLayout;
	private LinearLayout itemLayout, cartLayout, qtyLayout, recvLayout;
	
	/**
	 * Filled from the launching intent's extras; any extra that is absent becomes "" (or "5" and
	 * "9" for launchFrom and itemFrom), so later code can compare without null checks.
	 */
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
	
	/**
	 * 0 means a free-price order typed into priceInput, 1 a single item with a quantity counter,
	 * and 2 an item whose options are collected into cartItems; setOrderType assigns it once per
	 * load.
	 */
	int orderType;
	
	/**
	 * Recomputed by updateTotalPrice after every quantity, option or cart change; for orderType 0
	 * validateOrder overwrites totalPrice with the typed price instead.
	 */
	int totalPrice, shipFee;
	private int optionPrice;
	String optionSummary, optionKey, optionText;
	
	Map optionMap;
	ArrayList optionSpinners;
	/**
	 * Holds BasketItem rows for the current screen, each with a seqNo that nextCartIndex keeps
	 * increasing so rows can be found again after earlier ones are deleted.
	 */
	ArrayList cartItems;
	
	/**
	 * requestParams, recvParams and orderPassword are reset and rebuilt by each validateOrder call
	 * and read by message 60, so they are only meaningful right after a successful validation.
	 */
	String requestParams;
	String recvParams;
	String orderPassword;
	
	/**
	 * Sent as the Ship parameter of the order; it stays "0" unless showItemInfo sees itemType 1
	 * and switches it to "1".
	 */
	String shipType;
	
	PayInfo itemInfo;
	
	ItemData itemData;
	Bitmap itemImage, cpLogo;
	
	/**
	 * Bound to the main looper, so handleMessage and everything it posts run on the UI thread even
	 * when a message is sent from a worker.
	 */
	final Handler handler = new ItemHandler(this);
	AdapterView.OnItemSelectedListener bankSpinnerListener = new BankSelectListener(this);
	AdapterView.OnItemSelectedListener quotaSpinnerListener = new QuotaSelectListener(this);
	private View.OnClickListener virtualPayListener = new VirtualPaySelectListener(this);
	private View.OnClickListener phonePayListener = new PhonePaySelectListener(this);
	private View.OnClickListener cardPayListener = new CardPaySelectListener(this);
	/**
	 * The auth listeners are attached only when the phone pay method is chosen, because the auth
	 * buttons are looked up at that moment.
	 */
	View.OnClickListener authRequestListener = new AuthRequestListener(this);
	View.OnClickListener authConfirmListener = new AuthConfirmListener(this);
	View.OnClickListener payClickListener = new PayClickListener(this);
	View.OnClickListener basketClickListener = new BasketClickListener(this);
	private View.OnClickListener tiasClickListener = new TiasClickListener(this);
	View.OnClickListener termClickListener = new TermClickListener(this);
	View.OnClickListener termDetailListener = new TermDetailListener(this);
	private View.OnClickListener orderCautionListener;
	private View.OnClickListener billCautionListener;
	
	/**
	 * The two caution listeners built here are the ones StartTTPActivity attaches to the order and
	 * bill caution buttons.
	 */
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
		// The superclass runs first; the defaults below then reset every piece of order state so a
		// restart never carries old options or cart rows.
		super.StartTTPActivity();
		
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
		// Any failure in this block, such as missing extras making getExtras return null or a
		// missing view, shows an error toast and closes the screen before loading starts.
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
				
			countryCode = coreLogic.getPref("CountryCode");
			if (itemSeq == null) itemSeq = "";
			if (itemUrl == null) itemUrl = "";
			if (itemPrice == null) itemPrice = "";
			if (appParam == null) appParam = "";
			// Defaults are applied only after every extra has been read, so a missing LAUNCH_FROM
			// or ItemFrom never reaches later code as null.
			if (launchFrom == null) launchFrom = "5";
			if (itemFrom == null) itemFrom = "9";
			
			payCpSeq = coreLogic.getPref("PayCPSeq");
			
			/* 상품정보 뷰 컴포넌트 바인딩 */
			contentScroll = (ScrollView) findViewById(cTTPView.getIdResource("ttp_sv_contents"));
		
			itemLayout = (LinearLayout) findViewById(cTTPView.getIdResource("ttp_ll_item2"));
			priceText = (TextView) findViewById(cTTPView.getIdResource("ttp_tv_price"));
			priceInput = (EditText) findViewById(cTTPView.getIdResource("ttp_et_price"));

			shipFeeLayout = (LinearLayout) findViewById(cTTPView.getIdResource("ttp_ll_item_shipfee"));
			shipFeeText = (TextView) findViewById(cTTPView.getIdResource("ttp_tv_item_shipfee"));
			cartLayout = (LinearLayout) findViewById(cTTPView.getIdResource("ttp_ll_item_cart"));
			qtyLayout = (LinearLayout) findViewById(cTTPView.getIdResource("ttp_ll_item_qty"));			
			optionLayout = (LinearLayout) findViewById(cTTPView.getIdResource("ttp_ll_item_option"));			

			recvLayout = (LinearLayout) findViewById(cTTPView.getIdResource("ttp_ll_item_recv"));			
			passwordLayout = (LinearLayout) findViewById(cTTPView.getIdResource("ttp_ll_item_password"));
			registerLayout = (LinearLayout) findViewById(cTTPView.getIdResource("ttp_ll_register"));

			qtyText = (TextView) findViewById(cTTPView.getIdResource("ttp_tv_qty"));
			
			Button orderCautionButton = (Button) findViewById(cTTPView.getIdResource("ttp_btn_caution_order"));
			Button billCautionButton = (Button) findViewById(cTTPView.getIdResource("ttp_btn_caution_bill"));
			
			payButton = (Button) findViewById(cTTPView.getIdResource("ttp_btn_pay"));
			
			cardPayButton = (Button) findViewById(cTTPView.getIdResource("ttp_btn_pay_select_card"));
			phonePayButton = (Button) findViewById(cTTPView.getIdResource("ttp_btn_pay_select_phone"));
			virtualPayButton = (Button) findViewById(cTTPView.getIdResource("ttp_btn_pay_select_virtual"));
			
			payLayout = (LinearLayout) findViewById(cTTPView.getIdResource("ttp_ll_pay"));
			cardPayLayout = (LinearLayout) findViewById(cTTPView.getIdResource("ttp_ll_pay_card"));
			phonePayLayout = (LinearLayout) findViewById(cTTPView.getIdResource("ttp_ll_pay_phone"));
			phoneAuthLayout = (LinearLayout) findViewById(cTTPView.getIdResource("ttp_ll_pay_phone_auth"));
			virtualPayLayout = (LinearLayout) findViewById(cTTPView.getIdResource("ttp_ll_pay_virtual"));
			
			// Payment controls start visible; showItemInfo hides them again and shows the register
			// area when the user has no jumin stored.
			payLayout.setVisibility(View.VISIBLE);
			payButton.setVisibility(View.VISIBLE);
			
			tiasTitleButton = (Button) findViewById(cTTPView.getIdResource("ttp_btn_title_tias"));
			tiasMoreLayout = (LinearLayout) findViewById(cTTPView.getIdResource("ttp_ll_tias_more_view"));			

			tiasTitleButton.setOnClickListener(tiasClickListener);
			((Button)findViewById(cTTPView.getIdResource("ttp_btn_tias_history"))).setOnClickListener(new TiasHistoryListener(this));

			tiasPaymentListButton = (Button) findViewById(cTTPView.getIdResource("ttp_btn_tias_payment_list"));
			// The payment list button is hidden without a jumin; a successful registration result
			// (reqCode 1) makes it visible again.
			if (coreLogic.hasJumin() == false)  tiasPaymentListButton.setVisibility(View.GONE);
			tiasPaymentListButton.setOnClickListener(new TiasPaymentListListener(this));
			
			orderCautionButton.setOnClickListener(orderCautionListener);
			billCautionButton.setOnClickListener(billCautionListener);
			
			cardPayButton.setOnClickListener(cardPayListener);
			phonePayButton.setOnClickListener(phonePayListener);
			virtualPayButton.setOnClickListener(virtualPayListener);
			/* CP 정보 컴포넌트 */
			cpInfoLayout = (LinearLayout) findViewById(cTTPView.getIdResource("ttp_ll_cp_info"));
			
			ImageButton btn_cpInfoMore = (ImageButton) findViewById(cTTPView.getIdResource("ttp_btn_cp_info_more"));
			btn_cpInfoMore.setOnClickListener(new CpInfoMoreListener(this, btn_cpInfoMore));

			payButton.setOnClickListener(payClickListener);
			
			// Runs after the layout lookups because it needs the content view's first child to
			// already exist.
			addFocusGuard(this);
			
		} catch(Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), cTTPView.getStringResource("ttp_msg_error_set_data"), Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		
		// Reached only when setup succeeded; the 50 ms delay lets the activity finish starting
		// before message 10 begins the server load.
		handler.sendEmptyMessageDelayed(10, 50L);
	}

	@Override
	public void onBackPressed() {
		// Finishes straight away instead of calling the superclass, so no result is set here and
		// the caller keeps whatever result was set earlier.
		finish();
	}

	// CP 로고와 상품 이미지 표시
	void showImages()
	{
		// Called right after showItemInfo on the main thread; each image is applied only when it
		// was decoded, so a failed download leaves the progress bar in place.
		if (cpLogo != null) {
			((ImageView) findViewById(cTTPView.getIdResource("ttp_iv_cp_logo"))).setImageBitmap(TTPUtil.getRoundedBitmap(cpLogo));
		}
		if (itemImage != null) {
			((ProgressBar) findViewById(cTTPView.getIdResource("ttp_pb_item_image"))).setVisibility(View.GONE);
			ImageView imageView = (ImageView) findViewById(cTTPView.getIdResource("ttp_iv_item_image"));
			imageView.setVisibility(View.VISIBLE);
			imageView.setImageBitmap(itemImage);
			// The click handler gets a one-element list holding the item's main image URL, which
			// ItemImageClickListener opens in screen 16.
			ArrayList imageUrls = new ArrayList();
			imageUrls.add(itemData.imageUrl);
			imageView.setOnClickListener(new ItemImageClickListener(this, imageUrls));
		}
	}

	// 상품정보 화면 구성
	void showItemInfo()
	{
		try {
			// Item type 3 gives a free-price order (0); otherwise any main or additional option
			// group gives the cart order (2), and an item with neither gives the plain quantity
			// order (1).
			if (itemData.itemType == 3) {
				setOrderType(0);
			} else if (itemData.options != null && itemData.options.size() > 0
					|| itemData.additionalOptions != null && itemData.additionalOptions.size() > 0) {
				setOrderType(2);
			} else {
				setOrderType(1);
			}
			TextView cpNameText = (TextView) findViewById(cTTPView.getIdResource("ttp_tv_cp_name"));
			TextView cpIntroduceText = (TextView) findViewById(cTTPView.getIdResource("ttp_tv_cp_introduce"));
			cpNameText.setText(itemData.cpName);
			cpIntroduceText.setText(itemData.cpIntroduce);
			((TextView) findViewById(cTTPView.getIdResource("ttp_tv_item_name"))).setText(itemData.itemName);
			if (itemData.imageUrl != null && itemData.imageUrl != "") {
				((LinearLayout) findViewById(cTTPView.getIdResource("ttp_ll_item_image"))).setVisibility(View.VISIBLE);
			}
			// The list price row appears only for a positive price; a positive sale price adds the
			// sale row and switches backgrounds so the list price is shown struck by a red line.
			if (itemData.listPrice > 0) {
				TextView itemPriceText = (TextView) findViewById(cTTPView.getIdResource("ttp_tv_item_price"));
				LinearLayout itemPriceLayout = (LinearLayout) findViewById(cTTPView.getIdResource("ttp_ll_item_price"));
				itemPriceLayout.setVisibility(View.VISIBLE);
				itemPriceText.setText(TTPUtil.formatPrice(itemData.listPrice, itemData.currency));
				if (itemData.salePrice > 0) {
					LinearLayout salePriceLayout = (LinearLayout) findViewById(cTTPView.getIdResource("ttp_ll_item_price_sale"));
					salePriceLayout.setVisibility(View.VISIBLE);
					itemPriceLayout.setBackgroundResource(cTTPView.getDrawableResource("ttp_tv_item_sale_price_bg"));
					salePriceLayout.setBackgroundResource(cTTPView.getDrawableResource("ttp_tv_item_price_bg"));
					((TextView) findViewById(cTTPView.getIdResource("ttp_tv_item_price_sale")))
							.setText(TTPUtil.formatPrice(itemData.salePrice, itemData.currency));
					itemPriceText.setBackgroundResource(cTTPView.getDrawableResource("ttp_line_price_red"));
				}
			}
			// Only item type 1 shows the shipping fee row, and updateTotalPrice computes a fee
			// only for this type.
			if (itemData.itemType == 1) {
				shipType = "1";
				shipFeeLayout.setVisibility(View.VISIBLE);
			}
			// The detail button appears if any of the detail URL, detail HTML, detail text, detail
			// image URL or summary is present; the summary is also shown inline.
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
				((LinearLayout) findViewById(cTTPView.getIdResource("ttp_ll_item_summary"))).setVisibility(View.VISIBLE);
				((TextView) findViewById(cTTPView.getIdResource("ttp_tv_item_summary"))).setText(itemData.summary);
				hasDetail = true;
			}
			if (hasDetail) {
				Button detailButton = (Button) findViewById(cTTPView.getIdResource("ttp_btn_item_detail"));
				detailButton.setVisibility(View.VISIBLE);
				detailButton.setOnClickListener(new ItemDetailListener(this));
			}
			ViewGroup moreInfoButton = (ViewGroup) findViewById(cTTPView.getIdResource("ttp_btn_image_more_info"));
			plusIcon = (ImageView) findViewById(cTTPView.getIdResource("ttp_icon_control_plus"));
			LinearLayout moreButtonLayout = (LinearLayout) findViewById(cTTPView.getIdResource("ttp_ll_item_more_button"));
			moreInfoButton.setVisibility(View.VISIBLE);
			moreInfoButton.setClickable(true);
			// plusIcon must be assigned first, because MoreInfoClickListener reads it from the
			// activity when it is constructed.
			moreInfoButton.setOnClickListener(new MoreInfoClickListener(this, moreButtonLayout));
			if (itemData.detailImageCount > 0 || itemData.imageListUrl != null && !itemData.imageListUrl.equals("")) {
				Button imageButton = (Button) findViewById(cTTPView.getIdResource("ttp_btn_item_image"));
				imageButton.setVisibility(View.VISIBLE);
				imageButton.setOnClickListener(new ItemImagesListener(this));
			}
			if (itemData.usageGuide != null && itemData.usageGuide != ""
					|| itemData.guideShipping != null && itemData.guideShipping != ""
					|| itemData.guideRefund != null && itemData.guideRefund != "") {
				Button guideButton = (Button) findViewById(cTTPView.getIdResource("ttp_btn_item_guide"));
				guideButton.setVisibility(View.VISIBLE);
				guideButton.setOnClickListener(new ItemGuideListener(this));
			}
			// Without a stored jumin the user cannot pay here; RegisterClickListener opens screen
			// 13, and a successful result under reqCode 1 restores the payment area.
			if (!coreLogic.hasJumin()) {
				payButton.setVisibility(View.GONE);
				payLayout.setVisibility(View.GONE);
				registerLayout.setVisibility(View.VISIBLE);
				((Button) findViewById(cTTPView.getIdResource("ttp_btn_register"))).setOnClickListener(new RegisterClickListener(this));
			}
			// Receiver fields are built before the password area is shown; the same method
			// rebuilds them after registration.
			loadRecvFields();
			passwordLayout.setVisibility(View.VISIBLE);
			// One spinner per option group is created, and it is added to optionSpinners before
			// loadOptionSpinner runs, because that method finds the spinner by index.
			if (itemData.options != null && itemData.options.size() > 0) {
				optionLayout.setVisibility(View.VISIBLE);
				for (int i = 0; i < itemData.options.size(); i++) {
					itemData.options.get(i);
					View optionView = cTTPView.createItemOptionView();
					Spinner spinner = (Spinner) optionView.findViewById(cTTPView.getIdResource("ttp_sp_item_option_detail"));
					optionSpinners.add(spinner);
					// Only the first group starts with its real choices; later groups show a
					// single placeholder until the group before them has a choice.
					if (i == 0) {
						loadOptionSpinner(i, false);
					} else {
						loadOptionSpinner(i, true);
					}
					// A Spinner reports its initial selection (position 0) to this listener, which
					// on a non-last group resets the groups after it to placeholders.
					spinner.setOnItemSelectedListener(new OptionSelectListener(this, i));
					optionLayout.addView(optionView);
				}
			}
			if (itemData.additionalOptions != null && itemData.additionalOptions.size() > 0) {
				LinearLayout additionalLayout = (LinearLayout) findViewById(cTTPView.getIdResource("ttp_ll_item_additional"));
				additionalLayout.setVisibility(View.VISIBLE);
				for (int i = 0; i < itemData.additionalOptions.size(); i++) {
					itemData.additionalOptions.get(i);
					View optionView = cTTPView.createItemOptionView();
					Spinner spinner = (Spinner) optionView.findViewById(cTTPView.getIdResource("ttp_sp_item_option_detail"));
					// Additional options are independent groups; each selection becomes its own
					// cart row, and position 0 is skipped by AdditionalOptionSelectListener.
					ArrayAdapter adapter = new ArrayAdapter(this, cTTPView.getLayoutResource("ttp_control_spinner_text"),
							((OptionGroup) itemData.additionalOptions.get(i)).getChoiceNames());
					adapter.setDropDownViewResource(cTTPView.getLayoutResource("ttp_control_spinner_item"));
					spinner.setAdapter(adapter);
					spinner.setOnItemSelectedListener(new AdditionalOptionSelectListener(this, i));
					additionalLayout.addView(optionView);
				}
			}
			ImageView qtyPlus = (ImageView) findViewById(cTTPView.getIdResource("ttp_iv_qty_plus"));
			ImageView qtyMinus = (ImageView) findViewById(cTTPView.getIdResource("ttp_iv_qty_minus"));
			qtyPlus.setOnClickListener(new QtyPlusListener(this));
			qtyMinus.setOnClickListener(new QtyMinusListener(this));
			// For orderType 1 this parses qtyText, so the layout's initial quantity text must be
			// numeric or the catch below ends the screen through message 91.
			updateTotalPrice();
			// Records the viewed item in history using its prices and currency as strings.
			coreLogic.addItemHistory(new HistoryItem(itemData.itemSeq, itemUrl, itemData.itemName, Integer.toString(itemData.listPrice),
					Integer.toString(itemData.salePrice), Integer.toString(itemData.currency), itemData.cpName, itemData.itemCode));
			loadingLayout.setVisibility(View.INVISIBLE);
			contentsLayout.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(91);
		}
	}

	/**
	 * Rebuilds the receiver area from itemData.recvFields, prefilling each field with saved values
	 * that coreLogic returns for its fieldCode.
	 */
	final void loadRecvFields()
	{
		if (itemData.recvFields != null && itemData.recvFields.size() > 0) {
			//수신인정보 뷰 컴포넌트 바인딩
			RecvFieldList fl = coreLogic.getUserList();
					
			recvLayout.setVisibility(View.VISIBLE);
			// Clearing first lets this run again after registration without duplicating fields.
			recvLayout.removeAllViews();

			for (int i = 0; i < itemData.recvFields.size(); i++) 
			{
				GoodsItem fi = (GoodsItem) itemData.recvFields.get(i);

				ArrayList recvFields = fl.getValues(fi.fieldCode);
				
				View field = null;	
				// Type 2 builds an address block prefilled with the stored name and phone number;
				// type 1 builds a single value field.
				if (fi.fieldType == 2) {
					field = cTTPView.createRecvAddressView(this, fi, recvFields, coreLogic.getDecryptedPref("Name"), coreLogic.getPhoneNumber());
				}
				else if (fi.fieldType == 1) {
					field = cTTPView.createRecvSingleView(fi, recvFields);
				}
				
				recvLayout.addView(field);
				// Spacers go only between fields, so for three fields the area holds field,
				// spacer, field, spacer, field; untagged children are skipped by validateOrder and
				// onActivityResult.
				if (i < itemData.recvFields.size() - 1) recvLayout.addView(cTTPView.createDefaultSpacer());
			}
		}			
	}
	
	/**
	 * Switches controls for the order type: type 1 shows the quantity counter, type 2 the cart
	 * rows, and type 0 hides the item block and shows an editable price.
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
			
			// A price passed in the ItemPrice extra is written into the input and locked, so the
			// user can only pay that amount.
			if (itemPrice.equals("") == false) {
				priceInput.setText(itemPrice);
				priceInput.setEnabled(false);
			}
		}
	}

	/**
	 * With clear set the spinner gets one placeholder entry; otherwise it gets the names of option
	 * group index from itemData.options.
	 */
	final void loadOptionSpinner(int index, boolean clear)
	{
		Spinner spinner = (Spinner) optionSpinners.get(index);

		String[] optionList;
		if (clear) optionList = new String[] {"=== 선택하세요 ==="};
		else {
			OptionGroup og = (OptionGroup) itemData.options.get(index); 
			optionList = og.getChoiceNames();
		}

		final ArrayAdapter adapter = new ArrayAdapter(this, cTTPView.getLayoutResource("ttp_control_spinner_text"), optionList);
		adapter.setDropDownViewResource(cTTPView.getLayoutResource("ttp_control_spinner_item"));
		spinner.setAdapter(adapter);
	}

	// 마지막 옵션까지 선택되면 장바구니에 추가, 아니면 하위 옵션 목록 갱신
	void onOptionSelected(int index, int position)
	{
		// Only the last group adds to the cart, and only for a real choice; for example, with
		// groups Color=Red and Size=L it builds key "Color*Red$Size*L", name "Red / L" and codes
		// "c1|c2" after the leading separators are cut.
		if (index == optionSpinners.size() - 1) {
			if (position > 0) {
				String codes = "";
				String names = "";
				String keys = "";
				int maxCount = 0;
				int extraPrice = 0;
				for (int i = 0; i < itemData.options.size(); i++) {
					OptionGroup og = (OptionGroup) itemData.options.get(i);
					OptionChoice oc = (OptionChoice) og.choices.get(((Spinner) optionSpinners.get(i))
							.getSelectedItemPosition() - 1);
					// An out-of-stock choice in any group stops the whole combination with a toast
					// and nothing is added.
					if (oc.stock == 0) {
						Toast.makeText(getApplicationContext(), cTTPView.getStringResource("ttp_msg_valid_no_stock"), Toast.LENGTH_SHORT).show();
						return;
					}
					keys += "$" + og.name + "*" + oc.name;
					names += " / " + oc.name;
					codes += "|" + oc.code;
					extraPrice += oc.extraPrice;
					// The combination's limit is the largest maxQty among its choices, and its
					// price is unitPrice plus every chosen extraPrice.
					if (oc.maxQty > maxCount) {
						maxCount = oc.maxQty;
					}
				}
				String key = keys.substring(1);
				String name = names.substring(3);
				addCartItem(key, codes.substring(1), name, itemData.unitPrice + extraPrice, itemData.currency, maxCount);
				return;
			}
		} else {
			// Choosing group 0 at position 2 of three groups loads real choices into group 1 and
			// resets group 2; choosing the placeholder resets all later groups.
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
	 * Uses the last row's seqNo plus one rather than the list size, so after rows 0,1,2 lose row 1
	 * the next row gets 3 and seqNos stay unique.
	 */
	final int nextCartIndex()
	{
		if (cartItems.size() == 0) return 0;
		else return ((BasketItem) cartItems.get(cartItems.size() - 1)).seqNo + 1;
	}

	// 추가옵션 선택 시 장바구니에 추가
	void onAdditionalOptionSelected(int index, int position)
	{
		OptionGroup og = (OptionGroup) itemData.additionalOptions.get(index);
		OptionChoice oc = (OptionChoice) og.choices.get(position - 1);
		if (oc.stock == 0) {
			Toast.makeText(getApplicationContext(), cTTPView.getStringResource("ttp_msg_valid_no_stock"), Toast.LENGTH_SHORT).show();
		} else {
			// The key has no "$" separator, so it cannot collide with a main-option combination
			// key, and choosing the same extra twice shows the duplicate toast.
			String key = og.name + "*" + oc.name;
			String name = oc.name;
			String code = oc.code;
			int extraPrice = oc.extraPrice;
			int currency = oc.currency;
			// A maxQty of zero or below is stored as 0, which the cart plus button treats as no
			// upper limit.
			int maxCount = oc.maxQty > 0 ? oc.maxQty : 0;
			if (hasCartOption(key)) {
				Toast.makeText(getApplicationContext(), cTTPView.getStringResource("ttp_msg_valid_exist_option"), Toast.LENGTH_SHORT).show();
			} else {
				addCartItem(key, code, name, extraPrice, currency, maxCount);
			}
		}
	}
	
	/**
	 * Refuses duplicates by option key, then creates a cart row starting at quantity 1 whose price
	 * equals optionPrice.
	 */
	final void addCartItem(String optionKey, String optionCode, String optionName, int optionPrice, int currency, int maxCount)
	{
		if (hasCartOption(optionKey)) {
			Toast.makeText(getApplicationContext(), cTTPView.getStringResource("ttp_msg_valid_exist_option"), Toast.LENGTH_SHORT).show();
			return;
		}

		final View cartView = cTTPView.createCartOptionView(optionName);
		
		TextView qtyText = (TextView) cartView.findViewById(cTTPView.getIdResource("ttp_tv_cart_qty"));
		TextView priceText = (TextView) cartView.findViewById(cTTPView.getIdResource("ttp_tv_cart_price"));
		ImageView btnPlus = (ImageView) cartView.findViewById(cTTPView.getIdResource("ttp_iv_cart_plus"));
		ImageView btnMinus = (ImageView) cartView.findViewById(cTTPView.getIdResource("ttp_iv_cart_minus"));
		ImageView btnDelete = (ImageView) cartView.findViewById(cTTPView.getIdResource("ttp_iv_cart_delete"));

		BasketItem bi = new BasketItem();
		bi.seqNo = nextCartIndex();
		bi.code = itemData.itemSeq;
		bi.itemName = itemData.itemName;
		bi.optionValue = optionKey;
		bi.optionName = optionName;
		bi.optionCode = optionCode;
		bi.quantity = 1;
		bi.price = optionPrice;
		bi.unitPrice = optionPrice;
		bi.currency = currency;
		// The row keeps its own quantity and price views, so updateViews can refresh them after
		// the plus and minus listeners change the quantity.
		bi.qtyView = qtyText;
		bi.priceView = priceText;
		bi.maxQty = maxCount;
		bi.cpInfoUrl = itemData.cpInfoUrl;
		bi.sellerName = itemData.cpName;
		bi.imageUrl = itemData.imageUrl;
		bi.itemCode = itemData.itemCode;
		bi.updateViews();
		
		btnPlus.setOnClickListener(new CartPlusListener(this, bi));
		btnMinus.setOnClickListener(new CartMinusListener(this, bi));
		btnDelete.setOnClickListener(new CartDeleteListener(this, cartView, bi));

		// The model is added before the total is recomputed, because updateTotalPrice sums
		// cartItems.
		cartItems.add(bi);		
		cartLayout.addView(cartView);
		updateTotalPrice();
	}

	/**
	 * Compares optionValue, the key built by the option handlers, so two rows with equal names but
	 * different groups stay distinct.
	 */
	private boolean hasCartOption(String key)
	{
		boolean vaild = false;
		for (BasketItem citem : (ArrayList<BasketItem>) cartItems) {
			if (citem.optionValue.equals(key)) {
				vaild = true;
				break;
			}
		}
		return vaild;
	}

	/**
	 * Removes the entry whose seqNo matches; when none match the list is left unchanged.
	 */
	void removeCartItem(int cartIndex)
	{
		int position = -1;
		for (int i = 0; i < cartItems.size(); i++) {
			if (((BasketItem) cartItems.get(i)).seqNo == cartIndex) {
				position = i;
			}
		}
		if (position >= 0) {
			cartItems.remove(position);
		}
	}
	
	/**
	 * Returns the counter value for orderType 1, the sum of row quantities for orderType 2, and 0
	 * for free-price orders.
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
	 * Computes the item total for the order type, adds shipping for item type 1 and shows the
	 * result in priceText.
	 */
	final void updateTotalPrice()
	{
		int qty = getQuantity();
		int itemTotal = 0;
		if (orderType == 1) {
			optionPrice = 0;
			for (int i = 0; itemData.options != null && i < itemData.options.size(); i++) {
				Spinner spinner = (Spinner) optionSpinners.get(i);
				OptionGroup og = (OptionGroup) itemData.options.get(i);
				OptionChoice oc = (OptionChoice) og.choices.get(spinner.getSelectedItemPosition()); 
				optionPrice += oc.extraPrice;
			}
			// Type 1 multiplies unit price plus option extras by the quantity; for example, 10000
			// plus 0 at quantity 3 gives 30000.
			itemTotal = (itemData.unitPrice + optionPrice) * qty;
		}
		else if (orderType == 2)
		{
			// Type 2 sums each row's price, which the row listeners keep at unitPrice times
			// quantity.
			for (BasketItem ci : (ArrayList<BasketItem>) cartItems) {
				itemTotal += ci.price;
			}
		}

		if (itemData.itemType == 1) {
			if (itemData.shipFee > 0) {
				// Either threshold waives the fee; for example, a fee of 3000 with freeShipAmount
				// 30000 is dropped when the items total 32000, as it is when quantity reaches a
				// positive freeShipQty.
				if ((itemData.freeShipAmount > 0 && itemData.freeShipAmount <= itemTotal) ||
						(itemData.freeShipQty > 0 && itemData.freeShipQty <= qty)) {
					shipFee = 0;
				} else {
					shipFee = itemData.shipFee;
				}
			} else {
				shipFee = 0;
			}
			String feeText;
			if (shipFee == 0) {
				feeText = getString(cTTPView.getStringResource("ttp_msg_free_shipping"));
			} else {
				// A charged fee is followed by its free-shipping thresholds in parentheses, amount
				// and count joined by " / " when both are set.
				feeText = TTPUtil.formatPrice(shipFee, itemData.currency);
				if (itemData.freeShipAmount > 0 || itemData.freeShipQty > 0) {
					feeText += " (";
					if (itemData.freeShipAmount > 0) feeText += TTPUtil.formatPrice(itemData.freeShipAmount, itemData.currency);
					if (itemData.freeShipAmount > 0 && itemData.freeShipQty > 0) feeText += " / ";
					if (itemData.freeShipQty > 0) feeText += itemData.freeShipQty + "개";
					feeText += " " + getString(cTTPView.getStringResource("ttp_msg_limit_free_shipping")) + ")";
				}
			}
			shipFeeText.setText(feeText);
		}

		// For item types other than 1 shipFee keeps its earlier value, which StartTTPActivity set
		// to 0.
		totalPrice = shipFee + itemTotal;

		priceText.setText(TTPUtil.formatPrice(totalPrice, itemData.currency));
	}

	/**
	 * Rotates between 0 and 45 degrees about the view's centre: rotated true turns 45 back to 0,
	 * false turns 0 to 45, and fill-after keeps the final angle.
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
		// A single-quantity order has no cart rows yet, so one row without options is appended for
		// the current quantity before handing over.
		if (orderType == 1) {
			BasketItem bi = new BasketItem();
			bi.seqNo = nextCartIndex();
			bi.code = itemData.itemSeq;
			bi.itemName = itemData.itemName;
			bi.cpInfoUrl = itemData.cpInfoUrl;
			bi.sellerName = itemData.cpName;
			bi.qtyView = qtyText;
			bi.priceView = priceText;
			bi.quantity = getQuantity();
			bi.price = itemData.unitPrice * bi.quantity;
			bi.unitPrice = itemData.unitPrice;
			bi.currency = itemData.currency;
			bi.maxQty = itemData.maxQty;
			bi.imageUrl = itemData.imageUrl;
			bi.itemCode = itemData.itemCode;
			bi.optionValue = "";
			bi.optionName = "";
			bi.optionCode = "";
			bi.updateViews();
			cartItems.add(bi);
		}
		// Free-price orders never add rows, so they always get the no-option toast here.
		if (cartItems.size() == 0) {
			Toast.makeText(getApplicationContext(), cTTPView.getStringResource("ttp_msg_error_no_option"), Toast.LENGTH_SHORT).show();
		} else {
			// The rows are merged into the stored basket and also passed to screen 19 as the
			// CartDataParam parcelable list.
			coreLogic.mergeBasket(cartItems);
			Intent intent = cTTPView.GetIntent(19);
			intent.putParcelableArrayListExtra("CartDataParam", cartItems);
			startActivity(intent);
		}
	}

	// 휴대폰 인증 요청 전 입력값 확인
	void requestPhoneAuth()
	{
		int msgId;
		// juminInput and the checkboxes exist only after the phone pay method was chosen, which is
		// also the only time the auth buttons get this listener.
		if (juminInput.getText().toString().length() != 13) {
			msgId = cTTPView.getStringResource("ttp_msg_valid_wrong_jumin");
		} else if (!TTPUtil.isJuminFormat(juminInput.getText().toString())) {
			msgId = cTTPView.getStringResource("ttp_msg_valid_wrong_jumin");
		} else if (!TTPUtil.isValidJumin(juminInput.getText().toString())) {
			msgId = cTTPView.getStringResource("ttp_msg_valid_wrong_jumin");
		} else if (termCheckBox.isChecked() && agreeCheckBox.isChecked()) {
			msgId = 0;
		} else {
			msgId = cTTPView.getStringResource("ttp_msg_term_not_agree");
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
			msgId = cTTPView.getStringResource("ttp_msg_valid_wrong_jumin");
		} else if (!TTPUtil.isJuminFormat(juminInput.getText().toString())) {
			msgId = cTTPView.getStringResource("ttp_msg_valid_wrong_jumin");
		} else if (!TTPUtil.isValidJumin(juminInput.getText().toString())) {
			msgId = cTTPView.getStringResource("ttp_msg_valid_wrong_jumin");
		} else if (termCheckBox.isChecked() && agreeCheckBox.isChecked()) {
			// Confirmation adds one rule to the request checks: the auth number must not be empty
			// before message 56 is sent.
			if (authInput.getText().toString().equals("")) {
				msgId = cTTPView.getStringResource("ttp_msg_valid_request_auth");
			} else {
				msgId = 0;
			}
		} else {
			msgId = cTTPView.getStringResource("ttp_msg_term_not_agree");
		}
		if (msgId == 0) {
			handler.sendEmptyMessage(56);
		} else {
			Toast.makeText(getApplicationContext(), msgId, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Collects every problem into one newline-separated message and shows it in a dialog; returns
	 * true only when nothing was added.
	 */
	final boolean validateOrder()
	{
		String invaildMsg = "";

		orderPassword = requestParams = recvParams = "";
		try {
			// Type 0 sends ttpKey^infoUrl^name^code^price^1^price^; an empty or non-numeric price
			// makes parseInt throw, and the catch replaces all messages with the generic error.
			if (orderType == 0) {
				if (priceInput.getText().toString().trim().length() == 0) {
					invaildMsg += "\n[" + getString(cTTPView.getStringResource("ttp_field_price")) + "] " + getString(cTTPView.getStringResource("ttp_msg_error_mandatory"));
				}

				requestParams += itemData.ttpKey + "^";
				requestParams += itemData.infoUrl + "^";
				requestParams += itemData.itemName + "^";
				requestParams += itemData.itemCode + "^";
				requestParams += priceInput.getText().toString().trim() + "^";
				requestParams += "1^";
				requestParams += priceInput.getText().toString().trim() + "^";
				totalPrice = Integer.parseInt(priceInput.getText().toString().trim());
			}
			else if (orderType == 1) {
				requestParams += itemData.ttpKey + "^";
				requestParams += itemUrl + "^";
				requestParams += itemData.infoUrl + "^";
				requestParams += itemData.itemName + "^";
				requestParams += itemData.itemCode + "^";
				requestParams += (itemData.unitPrice + optionPrice) + "^";
				requestParams += getQuantity() + "^";
				requestParams += totalPrice + "^";
			}
			else if (orderType == 2) {
				if (cartItems.size() == 0) invaildMsg += "\n" + getString(cTTPView.getStringResource("ttp_msg_error_no_option"));
				for (BasketItem ci : (ArrayList<BasketItem>) cartItems) {
					requestParams += "|" + itemData.ttpKey + "^";
					requestParams += itemUrl + "^";
					requestParams += itemData.infoUrl + "^";
					requestParams += itemData.itemName + "^";
					requestParams += itemData.itemCode + "^";
					requestParams += ci.unitPrice + "^";
					requestParams += ci.quantity + "^";
					requestParams += ci.price + "^";
					requestParams += ci.optionValue;								
				}
				if (requestParams != "") requestParams = requestParams.substring(1);
			}

			// Only tagged children are receiver fields; each contributes code^name^value, and
			// fields left empty are left out of recvParams.
			for (int i = 0; i < recvLayout.getChildCount(); i++) {
				LinearLayout field = (LinearLayout) recvLayout.getChildAt(i);
				
				if (field.getTag() == null) continue;
				GoodsItem fi = (GoodsItem) field.getTag();
				
				String value = null;
			
				// The address value is name$tel$zipcode$addr1$addr2, read from the edit boxes when
				// the add layout is shown and from the saved text views otherwise.
				if (fi.fieldType == 2) {
					LinearLayout addLayout = (LinearLayout) field.findViewById(cTTPView.getIdResource("ttp_ll_recv_addr_add"));
					
					String cname, ctelno, czipcode, caddress1, caddress2;
					if (addLayout.getVisibility() == View.VISIBLE) {
						cname = ((EditText) field.findViewById(cTTPView.getIdResource("ttp_et_ship_name"))).getText().toString().trim();
						ctelno = ((EditText) field.findViewById(cTTPView.getIdResource("ttp_et_ship_tel"))).getText().toString().trim();
						czipcode = ((EditText) field.findViewById(cTTPView.getIdResource("ttp_et_ship_zipcode"))).getText().toString().trim();
						caddress1 = ((EditText) field.findViewById(cTTPView.getIdResource("ttp_et_ship_addr1"))).getText().toString().trim();
						caddress2 = ((EditText) field.findViewById(cTTPView.getIdResource("ttp_et_ship_addr2"))).getText().toString().trim();
					}
					else {
						cname = ((TextView) field.findViewById(cTTPView.getIdResource("ttp_tv_ship_name"))).getText().toString();
						ctelno = ((TextView) field.findViewById(cTTPView.getIdResource("ttp_tv_ship_tel"))).getText().toString();
						czipcode = ((TextView) field.findViewById(cTTPView.getIdResource("ttp_tv_ship_zipcode"))).getText().toString();
						caddress1 = ((TextView) field.findViewById(cTTPView.getIdResource("ttp_tv_ship_addr1"))).getText().toString();
						caddress2 = ((TextView) field.findViewById(cTTPView.getIdResource("ttp_tv_ship_addr2"))).getText().toString();
					}

					value = cname + "$" + ctelno + "$" + czipcode + "$" + caddress1 + "$" + caddress2;
					
					// A mandatory address needs all five parts; the plain-text check covers name,
					// phone, zipcode and the second address line.
					if (fi.mandatory == true && (cname.length() == 0 || ctelno.length() == 0 || czipcode.length() == 0 || caddress1.length() == 0 || caddress2.length() == 0))
						invaildMsg += "\n[" + fi.fieldName + "] " + getString(cTTPView.getStringResource("ttp_msg_error_mandatory"));
					else if (TTPUtil.isPlainText(cname) == false || TTPUtil.isPlainText(ctelno) == false || TTPUtil.isPlainText(czipcode) == false || TTPUtil.isPlainText(caddress2) == false)
						invaildMsg += "\n[" + fi.fieldName + "] " + getString(cTTPView.getStringResource("ttp_msg_valid_special_char"));

				} else if (fi.fieldType == 1) {
					LinearLayout singleLayout = (LinearLayout) field.findViewById(cTTPView.getIdResource("ttp_ll_recv_single_add"));
					if (singleLayout.getVisibility() == View.VISIBLE) {
						value = ((EditText) field.findViewById(cTTPView.getIdResource("ttp_et_recv_value"))).getText().toString().trim();
					} else {
						value = ((Spinner) field.findViewById(cTTPView.getIdResource("ttp_sp_recv_value"))).getSelectedItem().toString();
					}

					if (fi.mandatory == true && (value == null || value.length() == 0)) {
						invaildMsg += "\n[" + fi.fieldName + "] " + getString(cTTPView.getStringResource("ttp_msg_error_mandatory"));						
					}
					else if (TTPUtil.isPlainText(value) == false) {
						invaildMsg += "\n[" + fi.fieldName + "] " + getString(cTTPView.getStringResource("ttp_msg_valid_special_char"));						
					}
				}

				if (value == null || value.length() == 0) continue;
				recvParams += "|" + fi.fieldCode + "^" + fi.fieldName + "^" + value;
			}
			if (recvParams.length() > 0) recvParams = recvParams.substring(1);

			// The password is first tested by isInvalidPassword and then must be exactly 4
			// characters.
			orderPassword = ((TextView) passwordLayout.findViewById(cTTPView.getIdResource("ttp_et_user_order_password"))).getText().toString();
			if (TTPUtil.isInvalidPassword(orderPassword)) {
				invaildMsg += "\n" + getString(cTTPView.getStringResource("ttp_msg_user_order_password_not"));
			} 
			else if (orderPassword.length() != 4) {
				invaildMsg += "\n" + getString(cTTPView.getStringResource("ttp_msg_user_order_password_length"));
			}		

			// Each method adds its own checks: card needs both terms, phone repeats the jumin and
			// term checks, and virtual account needs a bank and a depositor name.
			if (payMethod > 0) {
				switch (payMethod) {
				case 1:
					if (termCheckBox.isChecked() == false || agreeCheckBox.isChecked() == false) {
						invaildMsg += "\n" + getString(cTTPView.getStringResource("ttp_msg_term_not_agree"));
					}
					break;
				case 2:
					if (juminInput.getText().toString().length() != 13) {
						invaildMsg += "\n" + getString(cTTPView.getStringResource("ttp_msg_valid_wrong_jumin"));
					}
					else if (TTPUtil.isJuminFormat(juminInput.getText().toString()) == false) {
						invaildMsg += "\n" + getString(cTTPView.getStringResource("ttp_msg_valid_wrong_jumin"));
					}
					else if (TTPUtil.isValidJumin(juminInput.getText().toString()) == false) {
						invaildMsg += "\n" + getString(cTTPView.getStringResource("ttp_msg_valid_wrong_jumin"));
					}
					else if (termCheckBox.isChecked() == false || agreeCheckBox.isChecked() == false) {
						invaildMsg += "\n" + getString(cTTPView.getStringResource("ttp_msg_term_not_agree"));
					}
					break;
				case 3:
					// 가상계좌
					depositorName = ((EditText) virtualPayLayout.findViewById(cTTPView.getIdResource("ttp_et_vbank_input_name"))).getText().toString();
					vbankNumber = ((TextView) virtualPayLayout.findViewById(cTTPView.getIdResource("ttp_tv_vbank_num"))).getText().toString();
					// Reads the spinner's text directly, so bankName holds the placeholder text
					// while position 0 is selected, a case reported just below.
					bankName = bankSpinner.getSelectedItem().toString();
					
					if (bankSpinner.getSelectedItemPosition() == 0) {
						invaildMsg += "\n" + getString(cTTPView.getStringResource("ttp_msg_vbank_name_not_select"));
					}
					else if (vbankNameInput.getText().toString().length() == 0) {
						invaildMsg += "\n" + getString(cTTPView.getStringResource("ttp_msg_vbank_input_name_not_input"));
					}
					break;
				default:
					break;
				}
			}
			else {
				invaildMsg += "\n" + getString(cTTPView.getStringResource("ttp_msg_select_paymethod"));
			}

		} catch(Exception e) {
			e.printStackTrace();
			invaildMsg = "\n" + getString(cTTPView.getStringResource("ttp_msg_error_valid"));
		}

		// The leading newline of the first message is cut before it is shown.
		if (invaildMsg == "") return true;
		else {
			new AlertDialog.Builder(this)
			.setTitle(cTTPView.getStringResource("ttp_title_check_pay"))
			.setMessage(invaildMsg.substring(1))
			.setPositiveButton(cTTPView.getStringResource("ttp_btn_ok"), new CheckPayDialogListener()).show();
			
			return false;
		}
	}	

	/**
	 * Request codes: 4 is an address search, 1 a registration, 3 sends message 50 after 50 ms, and
	 * 6 is the payment result screen.
	 */
	@Override
	public void onActivityResult(int reqCode, int result, Intent data) 
	{
		if (reqCode == 4) {
			for (int i = 0; i < recvLayout.getChildCount(); i++) {
				LinearLayout field = (LinearLayout) recvLayout.getChildAt(i);
				if (field.getTag() == null) continue;
				
				GoodsItem fi = (GoodsItem) field.getTag();
				if (fi.fieldType != 2) continue;

				LinearLayout layout = (LinearLayout) field.findViewById(cTTPView.getIdResource("ttp_ll_recv_addr_add"));
				// Only the address block whose add layout is tagged "ON" receives the zipcode and
				// address; the tag is cleared so a later result cannot fill it again.
				if (layout.getTag() == null || layout.getTag().toString().equals("ON") == false) continue;
				
				layout.setTag(null);
				if (result == RESULT_OK) {
					String zipcode = data.getStringExtra("Zipcode");
					String addr1 = data.getStringExtra("Addr");
					
					((EditText) layout.findViewById(cTTPView.getIdResource("ttp_et_ship_zipcode"))).setText(TTPUtil.formatZipcode(zipcode));
					((EditText) layout.findViewById(cTTPView.getIdResource("ttp_et_ship_addr1"))).setText(addr1);
				}
			}
			return;
		}
		// After registration the payment controls come back and the receiver fields are rebuilt,
		// picking up any values saved during registration.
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
	 * Inserts a zero-sized focusable view at index 0 of the content view and gives the first
	 * focusable child of the original root, searched from index 1, a listener that hides the
	 * keyboard on focus loss.
	 */
	private static View addFocusGuard(Activity activity) {
		ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
		View view = contentView.getChildAt(0);
		
		// Returns null without changes when no content view has been set yet.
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

	/**
	 * 10 상품 조회, 55 휴대폰 인증 요청, 56 인증 확인, 60 결제, 91 오류 표시 후 종료
	 */
	static class ItemHandler extends Handler {
		private final TTPActItem item;

		ItemHandler(TTPActItem item) {
			super(Looper.getMainLooper());
			this.item = item;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:
				// Registers the user when there is no app key, fetches the item and treats a null
				// document or any result code other than "100" as failure.
				new Thread(() -> {
					if (!item.coreLogic.hasAppKey()) item.coreLogic.registerUser(0);
					Document doc = TTPUtil.call(item.coreLogic, "/Item/GetItem.aspx", "&Item=" + TTPUtil.encodeParam(item.itemSeq));
					if (doc == null || !TTPUtil.parseResponse(doc).resultCode.equals("100")) {
						sendEmptyMessage(91);
						return;
					}
					item.itemData = (ItemData) TTPUtil.bind(doc.getDocumentElement(), new ItemData());
					// The image is decoded on the worker thread, and both screen-building calls
					// are posted so they run on the main thread after binding.
					if (!TTPUtil.isEmpty(item.itemData.imageUrl)) item.itemImage = TTPUtil.decodeBitmap(item.itemData.imageUrl);
					post(() -> {
						item.showItemInfo();
						item.showImages();
					});
				}).start();
				break;
			case 55:
			case 56:
				// Message 56 differs from 55 only by adding the trimmed auth number.
				String params = "&Jumin=" + item.juminInput.getText() + "&Phone=" + item.coreLogic.getPhoneNumber();
				if (msg.what == 56) params += "&AuthNo=" + item.authInput.getText().toString().trim();
				request(item, "/Pay/PhoneAuth.aspx", params, false);
				break;
			case 60:
				// Uses the values validateOrder just built; the jumin is sent only for pay method
				// 2.
				request(item, "/Pay/Order.aspx", "&Price=" + item.totalPrice + "&Ship=" + item.shipType + "&ShipFee=" + item.shipFee
						+ "&Item=" + TTPUtil.encodeParam(item.requestParams) + "&Recv=" + TTPUtil.encodeParam(item.recvParams)
						+ "&PayMethod=" + item.payMethod + "&Pwd=" + item.orderPassword + "&Jumin=" + (item.payMethod == 2 ? item.juminInput.getText() : "")
						+ "&Bank=" + TTPUtil.encodeParam(item.bankName) + "&Depositor=" + TTPUtil.encodeParam(item.depositorName), true);
				break;
			case 91:
				Toast.makeText(item.getApplicationContext(), item.cTTPView.getStringResource("ttp_msg_error_data"), Toast.LENGTH_SHORT).show();
				item.finish();
				break;
			}
		}

		// 서버 요청 후 결제면 결과 화면, 아니면 서버 메시지 표시
		private void request(TTPActItem item, String path, String params, boolean pay) {
			new Thread(() -> {
				PayInfo res = TTPUtil.request(item.coreLogic, path, params);
				post(() -> {
					String message = res != null ? res.message : item.cTTPView.getLocalizedString("ttp_msg_error_data");
					if (!pay) {
						Toast.makeText(item.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
						return;
					}
					// Opens result screen 1005 with 6, the request code that onActivityResult
					// answers by returning the order result to the caller.
					item.startScreen(1005, 6, "PayGubun", "Pay", "CPName", item.itemData.cpName, "Price", Integer.toString(item.totalPrice),
							"RESULT_CODE", res != null ? res.resultCode : "", "ORDER_NO", res != null ? res.value : "",
							"RESULT_MSG", message, "Reason", res != null ? res.reason : "", "APP_PARAM", item.appParam);
				});
			}).start();
		}
	}

	// 입력칸에서 포커스가 나가면 키보드를 닫는다
	static class FocusGuardListener implements View.OnFocusChangeListener {
		private final ViewGroup container;

		FocusGuardListener(ViewGroup container, View guardView) {
			this.container = container;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (!hasFocus) ((InputMethodManager) container.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	/**
	 * 결제 수단 선택 (1: 카드, 2: 휴대폰, 3: 가상계좌): 해당 입력 영역만 보이고 입력칸을 연결한다
	 */
	static class CardPaySelectListener implements View.OnClickListener {
		private static final String[] BANKS = {"=== 선택하세요 ===", "기업은행", "국민은행", "농협", "우리은행", "신한은행", "우체국", "하나은행"};
		private final TTPActItem item;
		private final int method;

		CardPaySelectListener(TTPActItem item) {
			this(item, 1);
		}

		CardPaySelectListener(TTPActItem item, int method) {
			this.item = item;
			this.method = method;
		}

		/**
		 * Shows only the chosen method's layout, plus the auth layout for phone, and rebinds the
		 * term checkboxes from that layout, so later checks read the last chosen method's boxes.
		 */
		@Override
		public void onClick(View v) {
			item.payMethod = method;
			LinearLayout shown = method == 1 ? item.cardPayLayout : (method == 2 ? item.phonePayLayout : item.virtualPayLayout);
			item.cardPayLayout.setVisibility(method == 1 ? View.VISIBLE : View.GONE);
			item.phonePayLayout.setVisibility(method == 2 ? View.VISIBLE : View.GONE);
			item.phoneAuthLayout.setVisibility(method == 2 ? View.VISIBLE : View.GONE);
			item.virtualPayLayout.setVisibility(method == 3 ? View.VISIBLE : View.GONE);
			item.termCheckBox = (CheckBox) shown.findViewById(item.cTTPView.getIdResource("ttp_cb_term1"));
			item.agreeCheckBox = (CheckBox) shown.findViewById(item.cTTPView.getIdResource("ttp_cb_term2"));
			if (method == 2) {
				item.juminInput = (EditText) shown.findViewById(item.cTTPView.getIdResource("ttp_et_jumin"));
				item.authInput = (EditText) item.phoneAuthLayout.findViewById(item.cTTPView.getIdResource("ttp_et_authno"));
				item.authRequestButton = (Button) item.phoneAuthLayout.findViewById(item.cTTPView.getIdResource("ttp_btn_request_auth"));
				item.authConfirmButton = (Button) item.phoneAuthLayout.findViewById(item.cTTPView.getIdResource("ttp_btn_auth_confirm"));
				item.authRequestButton.setOnClickListener(item.authRequestListener);
				item.authConfirmButton.setOnClickListener(item.authConfirmListener);
			} else if (method == 3) {
				item.bankSpinner = (Spinner) shown.findViewById(item.cTTPView.getIdResource("ttp_sp_bank"));
				item.vbankNameInput = (EditText) shown.findViewById(item.cTTPView.getIdResource("ttp_et_vbank_input_name"));
				item.vbankInfoText = (TextView) shown.findViewById(item.cTTPView.getIdResource("ttp_tv_vbank_num"));
				ArrayAdapter adapter = new ArrayAdapter(item, item.cTTPView.getLayoutResource("ttp_control_spinner_text"), BANKS);
				adapter.setDropDownViewResource(item.cTTPView.getLayoutResource("ttp_control_spinner_item"));
				item.bankSpinner.setAdapter(adapter);
				item.bankSpinner.setOnItemSelectedListener(item.bankSpinnerListener);
			}
		}
	}

	static class PhonePaySelectListener extends CardPaySelectListener {
		PhonePaySelectListener(TTPActItem item) {
			super(item, 2);
		}
	}

	static class VirtualPaySelectListener extends CardPaySelectListener {
		VirtualPaySelectListener(TTPActItem item) {
			super(item, 3);
		}
	}

	// 은행 선택
	static class BankSelectListener implements AdapterView.OnItemSelectedListener {
		private final TTPActItem item;

		BankSelectListener(TTPActItem item) {
			this.item = item;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Position 0 is the placeholder and stores an empty bank name.
			item.bankName = position > 0 ? parent.getItemAtPosition(position).toString() : "";
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	// 할부 개월 선택: 주문에 보내는 값이 없어 아무것도 하지 않는다
	static class QuotaSelectListener extends BankSelectListener {
		QuotaSelectListener(TTPActItem item) {
			super(item);
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		}
	}

	static class AuthRequestListener implements View.OnClickListener {
		private final TTPActItem item;

		AuthRequestListener(TTPActItem item) {
			this.item = item;
		}

		@Override
		public void onClick(View v) {
			item.requestPhoneAuth();
		}
	}

	static class AuthConfirmListener implements View.OnClickListener {
		private final TTPActItem item;

		AuthConfirmListener(TTPActItem item) {
			this.item = item;
		}

		@Override
		public void onClick(View v) {
			item.confirmPhoneAuth();
		}
	}

	static class PayClickListener implements View.OnClickListener {
		private final TTPActItem item;

		PayClickListener(TTPActItem item) {
			this.item = item;
		}

		@Override
		public void onClick(View v) {
			// Message 60 is sent only after a successful validation, so the order always uses
			// freshly built parameters.
			if (item.validateOrder()) item.handler.sendEmptyMessage(60);
		}
	}

	static class BasketClickListener implements View.OnClickListener {
		private final TTPActItem item;

		BasketClickListener(TTPActItem item) {
			this.item = item;
		}

		@Override
		public void onClick(View v) {
			item.goBasket();
		}
	}

	// 펼치기/접기: 메뉴, 장바구니
	static class TiasClickListener implements View.OnClickListener {
		private final TTPActItem item;
		private final boolean cart;

		TiasClickListener(TTPActItem item) {
			this(item, false);
		}

		TiasClickListener(TTPActItem item, boolean cart) {
			this.item = item;
			this.cart = cart;
		}

		@Override
		public void onClick(View v) {
			// The cart variant toggles the cart rows; the default toggles the extra menu area.
			LinearLayout layout = cart ? item.cartLayout : item.tiasMoreLayout;
			layout.setVisibility(layout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
		}
	}

	static class CartToggleListener extends TiasClickListener {
		CartToggleListener(TTPActItem item) {
			super(item, true);
		}
	}

	// 약관 모두 동의
	static class TermClickListener implements View.OnClickListener {
		private final TTPActItem item;

		TermClickListener(TTPActItem item) {
			this.item = item;
		}

		@Override
		public void onClick(View v) {
			// Needs termCheckBox and agreeCheckBox to be bound, which happens when a pay method is
			// chosen.
			item.termCheckBox.setChecked(true);
			item.agreeCheckBox.setChecked(true);
		}
	}

	// 약관, 주문/결제 유의사항
	static class TermDetailListener implements View.OnClickListener {
		private final TTPActItem item;
		private final String message;

		TermDetailListener(TTPActItem item) {
			this(item, "ttp_msg_term_detail");
		}

		TermDetailListener(TTPActItem item, String message) {
			this.item = item;
			this.message = message;
		}

		@Override
		public void onClick(View v) {
			// message is a string resource name resolved through getLocalizedString when the
			// dialog opens.
			new AlertDialog.Builder(item).setMessage(item.cTTPView.getLocalizedString(message))
					.setPositiveButton(item.cTTPView.getStringResource("ttp_btn_ok"), new CheckPayDialogListener()).show();
		}
	}

	static class OrderCautionListener extends TermDetailListener {
		OrderCautionListener(TTPActItem item) {
			super(item, "ttp_msg_caution_order");
		}
	}

	static class BillCautionListener extends TermDetailListener {
		BillCautionListener(TTPActItem item) {
			super(item, "ttp_msg_caution_bill");
		}
	}

	// 수량 증감 (1 이상, 최대 수량 이하)
	static class QtyPlusListener implements View.OnClickListener {
		private final TTPActItem item;
		private final int step;

		QtyPlusListener(TTPActItem item) {
			this(item, 1);
		}

		QtyPlusListener(TTPActItem item, int step) {
			this.item = item;
			this.step = step;
		}

		@Override
		public void onClick(View v) {
			// step is 1, -1 or 0; for example, with maxQty 5 a count of 5 plus 1 is ignored, a
			// count of 1 minus 1 is ignored, and maxQty 0 means no upper limit.
			int qty = item.getQuantity() + step;
			if (qty < 1 || (item.itemData.maxQty > 0 && qty > item.itemData.maxQty)) return;
			item.qtyText.setText(Integer.toString(qty));
			item.updateTotalPrice();
		}
	}

	static class QtyMinusListener extends QtyPlusListener {
		QtyMinusListener(TTPActItem item) {
			super(item, -1);
		}
	}

	static class QtyClickListener extends QtyPlusListener {
		QtyClickListener(TTPActItem item) {
			super(item, 0);
		}
	}

	// 장바구니 줄 수량 증감 (1 이상, 최대 수량 이하)
	static class CartPlusListener implements View.OnClickListener {
		private final TTPActItem item;
		private final BasketItem cartItem;
		private final int step;

		CartPlusListener(TTPActItem item, BasketItem cartItem) {
			this(item, cartItem, 1);
		}

		CartPlusListener(TTPActItem item, BasketItem cartItem, int step) {
			this.item = item;
			this.cartItem = cartItem;
			this.step = step;
		}

		@Override
		public void onClick(View v) {
			// The same bounds apply per row, and the row price is recomputed as unitPrice times
			// the new quantity before the total is refreshed.
			int qty = cartItem.quantity + step;
			if (qty < 1 || (cartItem.maxQty > 0 && qty > cartItem.maxQty)) return;
			cartItem.quantity = qty;
			cartItem.price = cartItem.unitPrice * qty;
			cartItem.updateViews();
			item.updateTotalPrice();
		}
	}

	static class CartMinusListener extends CartPlusListener {
		CartMinusListener(TTPActItem item, BasketItem cartItem) {
			super(item, cartItem, -1);
		}
	}

	static class CartDeleteListener implements View.OnClickListener {
		private final TTPActItem item;
		private final View row;
		private final BasketItem cartItem;

		CartDeleteListener(TTPActItem item, View row, BasketItem cartItem) {
			this.item = item;
			this.row = row;
			this.cartItem = cartItem;
		}

		@Override
		public void onClick(View v) {
			// The view, the cart entry and the total are updated together so the screen and
			// cartItems stay in step.
			item.cartLayout.removeView(row);
			item.removeCartItem(cartItem.seqNo);
			item.updateTotalPrice();
		}
	}

	static class OptionSelectListener implements AdapterView.OnItemSelectedListener {
		final TTPActItem item;
		final int index;

		OptionSelectListener(TTPActItem item, int index) {
			this.item = item;
			this.index = index;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// index is fixed when the listener is built, so each spinner reports its own option
			// group.
			item.onOptionSelected(index, position);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	// 0번(그룹 이름)은 선택지가 아니다
	static class AdditionalOptionSelectListener extends OptionSelectListener {
		AdditionalOptionSelectListener(TTPActItem item, int index) {
			super(item, index);
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			if (position > 0) item.onAdditionalOptionSelected(index, position);
		}
	}

	// 고객사 정보 펼치기/접기
	static class CpInfoMoreListener implements View.OnClickListener {
		private final LinearLayout layout;
		private final View icon;

		CpInfoMoreListener(TTPActItem item, View icon) {
			this(item.cpInfoLayout, icon);
		}

		CpInfoMoreListener(LinearLayout layout, View icon) {
			this.layout = layout;
			this.icon = icon;
		}

		@Override
		public void onClick(View v) {
			// Collapsing rotates the icon from 45 back to 0 and expanding rotates it from 0 to 45,
			// matching createRotateAnimation.
			boolean expanded = layout.getVisibility() == View.VISIBLE;
			layout.setVisibility(expanded ? View.GONE : View.VISIBLE);
			icon.startAnimation(createRotateAnimation(expanded));
		}
	}

	// 상세 버튼 영역 펼치기/접기
	static class MoreInfoClickListener extends CpInfoMoreListener {
		MoreInfoClickListener(TTPActItem item, LinearLayout layout) {
			super(layout, item.plusIcon);
		}
	}

	/**
	 * 다른 화면 열기: 13 가입, 14 상세정보, 15 이용안내, 16 이미지, 17 최근 본 상품, 18 결제 내역
	 */
	static class ItemDetailListener implements View.OnClickListener {
		final TTPActItem item;
		private final int screen;

		ItemDetailListener(TTPActItem item) {
			this(item, 14);
		}

		ItemDetailListener(TTPActItem item, int screen) {
			this.item = item;
			this.screen = screen;
		}

		@Override
		public void onClick(View v) {
			// Screen 13 opens with 1, the request code that onActivityResult treats as
			// registration; the others open with -1 plus the extras each screen reads.
			ItemData d = item.itemData;
			if (screen == 13) item.startScreen(13, 1);
			else if (screen == 14) item.startScreen(14, -1, "DetailDescription", d.detailText, "DetailUrl", d.detailUrl);
			else if (screen == 15) item.startScreen(15, -1, "GuideShip", d.guideShipping, "GuideReturn", d.guideRefund, "GuideService", d.usageGuide);
			else if (screen == 16) item.startScreen(16, -1, "ImageUrl", d.imageListUrl);
			else item.startScreen(screen, -1);
		}
	}

	static class ItemGuideListener extends ItemDetailListener {
		ItemGuideListener(TTPActItem item) {
			super(item, 15);
		}
	}

	static class ItemImagesListener extends ItemDetailListener {
		ItemImagesListener(TTPActItem item) {
			super(item, 16);
		}
	}

	static class TiasHistoryListener extends ItemDetailListener {
		TiasHistoryListener(TTPActItem item) {
			super(item, 17);
		}
	}

	static class TiasPaymentListListener extends ItemDetailListener {
		TiasPaymentListListener(TTPActItem item) {
			super(item, 18);
		}
	}

	static class RegisterClickListener extends ItemDetailListener {
		RegisterClickListener(TTPActItem item) {
			super(item, 13);
		}
	}

	// 상품 이미지 크게 보기
	static class ItemImageClickListener implements View.OnClickListener {
		private final TTPActItem item;
		private final ArrayList imageUrls;

		ItemImageClickListener(TTPActItem item, ArrayList imageUrls) {
			this.item = item;
			this.imageUrls = imageUrls;
		}

		@Override
		public void onClick(View v) {
			// Opens screen 16 with the first URL in the list it was given.
			item.startScreen(16, -1, "ImageUrl", (String) imageUrls.get(0));
		}
	}

	static class CheckPayDialogListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}
}
