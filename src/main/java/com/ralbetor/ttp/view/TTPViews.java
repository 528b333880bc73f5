/*
 * Builds the Android views of a shop, coupon and delivery-input screen. Each create method
 * inflates a layout looked up by a string key, fills it from a data object, and wires click
 * listeners defined as nested classes at the end of the class. Every key goes through one of the
 * protected hash maps, which the constructor creates empty and nothing here fills, so they must
 * hold an Integer for each key used before any create or lookup method runs. Delivery addresses
 * travel as five '$'-separated parts (name, tel, zipcode, address, detail) and are split the same
 * way in each builder and listener.
 */
package com.ralbetor.ttp.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbetor.ttp.TTPUtil;
import com.ralbetor.ttp.core.TTPView;
import com.ralbetor.ttp.data.AddressItem;
import com.ralbetor.ttp.data.BasketItem;
import com.ralbetor.ttp.data.Coupon2;
import com.ralbetor.ttp.data.GoodsItem;
import com.ralbetor.ttp.data.HistoryItem;
import com.ralbetor.ttp.data.Order;
import com.ralbetor.ttp.data.UserRecvAddress;
import com.ralbetor.ttp.data.ZipcodeItem;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements TTPView with mostly final builders. Only the app and package getters and setters,
 * GetIntent and PayProcess can be overridden.
 */
public class TTPViews implements TTPView {

	/**
	 * Used for inflating, string lookup, new views, dialogs, toasts and starting activities. The
	 * nested listeners read it directly through their TTPViews reference.
	 */
	protected Context cContext;
	/**
	 * Fetched once in the constructor and reused by every builder.
	 */
	private LayoutInflater inflater;

	/// Resource ID Table ///
	protected HashMap hmRID;
	/**
	 * Each table maps a key such as "ttp_view_list_order" to a resource ID stored as an Integer.
	 * The getters below cast and unbox the value, so a key that is missing throws
	 * NullPointerException.
	 */
	protected HashMap hmRLayout;
	protected HashMap hmRDrawable;
	protected HashMap hmRMenu;
	protected HashMap hmRString;

	// 고객사 정보 //////////////////////////////
	private String appCp;

	// 패키지 정보 //////////////////////////////
	private String packageSeq;

	/**
	 * Constructor
	 */
	public TTPViews(Context aContext) {
		cContext = aContext;

		inflater = (LayoutInflater) cContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		hmRID = new HashMap();
		hmRLayout = new HashMap();
		hmRDrawable = new HashMap();
		hmRMenu = new HashMap();
		hmRString = new HashMap();
	}

	// App CP Setter & Getter
	public void SetAppCP(String aCp) {
		appCp = aCp;
	}

	@Override
	public String GetAppCP() {
		return appCp;
	}

	// Package Seq Setter & Getter
	public void SetPackageSeq(String aSeq) {
		packageSeq = aSeq;
	}

	@Override
	public String GetPackageSeq() {
		return packageSeq;
	}

	// TTPView
	@Override
	public final int getIdResource(String aString) {
		// Unboxes the stored Integer. A key absent from hmRID yields null, and unboxing it throws.
		// The layout, drawable and string getters behave the same way with their own maps.
		return (Integer) hmRID.get(aString);
	}

	@Override
	public final int getLayoutResource(String aString) {
		return (Integer) hmRLayout.get(aString);
	}

	@Override
	public final int getDrawableResource(String aString) {
		return (Integer) hmRDrawable.get(aString);
	}

	@Override
	public final int getStringResource(String aString) {
		return (Integer) hmRString.get(aString);
	}

	// TTPView
	@Override
	public final String getLocalizedString(String aString) {
		// Resolves the key to a string resource ID through hmRString, then asks the context for
		// the text, so the result follows the current locale.
		return cContext.getString((Integer) hmRString.get(aString));
	}

	// TTPView
	@Override
	public Intent GetIntent(int index) {
		// Has no screens to open here. FindAddressClickListener checks for this null and skips
		// starting the search, so zipcode search buttons do nothing unless this is overridden to
		// return an Intent.
		return null;
	}

	// TTPView
	@Override
	public void PayProcess(String payReqInfo, String payMethod, String iItem) {
		// No payment handling in this class; the call returns at once.
		return;
	}

	@Override
	public final void inflateMenu(Menu menu) {
		MenuInflater mInflater = new MenuInflater(cContext);
		// The menu key is fixed, so hmRMenu needs an entry for "ttp_menu_option".
		mInflater.inflate((Integer) hmRMenu.get("ttp_menu_option"), menu);
	}

	@Override
	public final View createDefaultSpacer() {
		// The default separator uses a 10 px margin above and below.
		return createSpacer(10);
	}

	@Override
	public final View createSpacer(int margin) {
		LinearLayout lineLayout = new LinearLayout(cContext);
		LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 1);
		lineParams.topMargin = margin;
		lineParams.bottomMargin = margin;

		lineLayout.setLayoutParams(lineParams);
		lineLayout.setBackgroundColor(0xff045582);

		return lineLayout;
	}

	@Override
	public final View createItemOptionView() {

		// Inflated with a null parent, so the layout_* attributes of the XML root are not applied
		// until a container gives the view its own params. This holds for every inflate in this
		// class.
		View view = inflater.inflate(getLayoutResource("ttp_view_item_option"),
				null);
		return view;
	}

	@Override
	public final View createCartOptionView(String opt) {
		View view = inflater.inflate(
				getLayoutResource("ttp_view_item_cart_option"), null);
		TextView tOption = (TextView) view
				.findViewById(getIdResource("ttp_tv_cart_option"));
		tOption.setText(opt);
		return view;
	}

	@Override
	public final View createRecvAddressView(Activity aActivity, GoodsItem sItem,
			ArrayList myAddress, String userName, String userTel) {

		View recvView = inflater.inflate(
				getLayoutResource("ttp_view_item_recv_addr"), null);

		LinearLayout recvLayout = (LinearLayout) recvView
				.findViewById(getIdResource("ttp_ll_item_recv_addr"));
		TextView recvField = (TextView) recvView
				.findViewById(getIdResource("ttp_tv_recv_field"));
		LinearLayout addLayout = (LinearLayout) recvView
				.findViewById(getIdResource("ttp_ll_recv_addr_add"));
		LinearLayout selLayout = (LinearLayout) recvView
				.findViewById(getIdResource("ttp_ll_recv_addr_sel"));

		// The entry fields start with the account name and tel, and the tel passes through
		// TTPUtil.formatTel.
		EditText etUserName = (EditText) recvView
				.findViewById(getIdResource("ttp_et_ship_name"));
		EditText etUserTel = (EditText) recvView
				.findViewById(getIdResource("ttp_et_ship_tel"));

		TextView tUserName = (TextView) recvView
				.findViewById(getIdResource("ttp_tv_ship_name"));
		TextView tUserTel = (TextView) recvView
				.findViewById(getIdResource("ttp_tv_ship_tel"));
		TextView tAddress1 = (TextView) recvView
				.findViewById(getIdResource("ttp_tv_ship_zipcode"));
		TextView tAddress2 = (TextView) recvView
				.findViewById(getIdResource("ttp_tv_ship_addr1"));
		TextView tAddress3 = (TextView) recvView
				.findViewById(getIdResource("ttp_tv_ship_addr2"));

		ImageView ivRecvHelp = (ImageView) recvView
				.findViewById(getIdResource("ttp_iv_recv_help"));
		ImageView ivAddAddress = (ImageView) recvView
				.findViewById(getIdResource("ttp_iv_recv_add"));
		ImageView ivRemoveAddress = (ImageView) recvView
				.findViewById(getIdResource("ttp_iv_recv_remove"));
		ImageView ivSelectAddress = (ImageView) recvView
				.findViewById(getIdResource("ttp_iv_recv_select"));

		Button btnFindTalktalk = (Button) recvView
				.findViewById(getIdResource("ttp_btn_find"));

		etUserName.setText(userName);
		etUserTel.setText(TTPUtil.formatTel(userTel));

		// Attaches the GoodsItem to the outer layout so that code holding the view can read it
		// back with getTag.
		recvLayout.setTag(sItem);

		// A mandatory field shows the localized mandatory marker, a space, then the field name.
		if (sItem.mandatory) {
			recvField.setText(cContext.getString(getStringResource("ttp_field_mandatory"))
					+ " " + sItem.fieldName);
		} else {
			recvField.setText(sItem.fieldName);
		}

		// With saved addresses, the saved-address panel and its select icon are shown and the
		// first entry fills the labels. With none, the add icon is GONE and the remove icon is
		// INVISIBLE, which keeps its space in the row.
		if (myAddress != null && myAddress.size() > 0) {
			addLayout.setVisibility(View.GONE);
			selLayout.setVisibility(View.VISIBLE);
			ivSelectAddress.setVisibility(View.VISIBLE);

			// Splits on a literal '$', escaped because '$' is a regex anchor. String.split drops
			// trailing empty parts, so an entry with a blank detail such as "a$b$c$d$" yields four
			// parts and leaves the labels unset.
			String[] sAddress = ((AddressItem) myAddress.get(0)).value.split("\\$");

			if (sAddress.length == 5) {
				tUserName.setText(sAddress[0]);
				tUserTel.setText(TTPUtil.formatTel(sAddress[1]));
				tAddress1.setText(TTPUtil.formatZipcode(sAddress[2]));
				tAddress2.setText(sAddress[3]);
				tAddress3.setText(sAddress[4]);
			}

			// Copies the raw strings in myAddress order, so a dialog position indexes both lists
			// alike.
			ArrayList nData = new ArrayList();

			for (int i = 0; i < myAddress.size(); i++) {
				nData.add(((AddressItem) myAddress.get(i)).value);
			}

			AddressAdapter myAddAdapter = new AddressAdapter(this, cContext,
					getLayoutResource("ttp_view_list_addr"), nData);

			// Add and remove swap the same two panels in opposite directions and also swap icons.
			// Add shows remove and hides select; remove shows select and hides remove.
			ivAddAddress.setOnClickListener(new AddAddressClickListener(
					addLayout, selLayout, ivRemoveAddress, ivSelectAddress));
			ivRemoveAddress.setOnClickListener(new RemoveAddressClickListener(
					addLayout, selLayout, ivSelectAddress, ivRemoveAddress));
			ivSelectAddress.setOnClickListener(new SelectAddressClickListener(
					this, myAddAdapter, myAddress, tUserName, tUserTel, tAddress1,
					tAddress2, tAddress3));
		} else {
			ivAddAddress.setVisibility(View.GONE);
			ivRemoveAddress.setVisibility(View.INVISIBLE);
		}

		// The help icon is made visible only for non-empty help text; otherwise it keeps the
		// layout's own visibility.
		if (sItem.helpText != null && sItem.helpText.length() > 0) {
			ivRecvHelp.setVisibility(View.VISIBLE);
			ivRecvHelp.setOnClickListener(new RecvHelpClickListener(this,
					sItem));
		}

		// The search targets addLayout, which FindAddressClickListener tags "ON" before starting
		// the search screen.
		btnFindTalktalk.setOnClickListener(new FindAddressClickListener(this,
				addLayout, aActivity));

		return recvView;
	}

	@Override
	public final View createRecvSingleView(GoodsItem sItem, ArrayList myAddress) {
		View recvView = inflater.inflate(
				getLayoutResource("ttp_view_item_recv_single"), null);

		LinearLayout recvLayout = (LinearLayout) recvView
				.findViewById(getIdResource("ttp_ll_item_recv_single"));
		TextView recvField = (TextView) recvView
				.findViewById(getIdResource("ttp_tv_recv_field"));
		LinearLayout addLayout = (LinearLayout) recvView
				.findViewById(getIdResource("ttp_ll_recv_single_add"));
		LinearLayout selLayout = (LinearLayout) recvView
				.findViewById(getIdResource("ttp_ll_recv_single_sel"));

		ImageView ivRecvHelp = (ImageView) recvView
				.findViewById(getIdResource("ttp_iv_recv_help"));
		ImageView ivAddAddress = (ImageView) recvView
				.findViewById(getIdResource("ttp_iv_recv_add"));
		ImageView ivRemoveAddress = (ImageView) recvView
				.findViewById(getIdResource("ttp_iv_recv_remove"));

		Spinner spValue = (Spinner) recvView
				.findViewById(getIdResource("ttp_sp_recv_value"));

		recvLayout.setTag(sItem);

		if (sItem.mandatory) {
			recvField.setText(cContext.getString(getStringResource("ttp_field_mandatory"))
					+ " " + sItem.fieldName);
		} else {
			recvField.setText(sItem.fieldName);
		}

		// Saved values feed a spinner. The closed spinner uses ttp_control_spinner_text and the
		// drop-down rows use ttp_control_spinner_item.
		if (myAddress != null && myAddress.size() > 0) {
			addLayout.setVisibility(View.GONE);
			selLayout.setVisibility(View.VISIBLE);

			ArrayList nData = new ArrayList();

			for (int i = 0; i < myAddress.size(); i++) {
				nData.add(((AddressItem) myAddress.get(i)).value);
			}

			ArrayAdapter myAddAdapter = new ArrayAdapter(cContext,
					getLayoutResource("ttp_control_spinner_text"), nData);
			myAddAdapter
					.setDropDownViewResource(getLayoutResource("ttp_control_spinner_item"));

			spValue.setAdapter(myAddAdapter);

			// Add shows the free-entry panel and hides the spinner panel; remove does the reverse.
			ivAddAddress.setOnClickListener(new ShowSpinnerFieldListener(
					addLayout, selLayout));
			ivRemoveAddress.setOnClickListener(new HideSpinnerFieldListener(
					addLayout, selLayout));

		} else {
			// Without saved values both toggle icons are GONE, unlike the address view, which
			// keeps the remove icon's space.
			ivAddAddress.setVisibility(View.GONE);
			ivRemoveAddress.setVisibility(View.GONE);
		}

		if (sItem.helpText != null && sItem.helpText.length() > 0) {
			ivRecvHelp.setVisibility(View.VISIBLE);
			ivRecvHelp.setOnClickListener(new SingleHelpClickListener(this,
					sItem));
		}

		return recvView;
	}

	// 배송벙보 입력 추가
	@Override
	public final View createUserRecvAddressView(Activity aActivity,
			UserRecvAddress recvAddInfo, ArrayList addressInfo,
			String userName, String userTel) {
		View recvView = inflater.inflate(
				getLayoutResource("ttp_view_user_recv_addr"), null);

		LinearLayout recvLayout = (LinearLayout) recvView
				.findViewById(getIdResource("ttp_ll_user_recv_addr"));
		TextView recvField = (TextView) recvView
				.findViewById(getIdResource("ttp_tv_recv_field"));

		ImageView ivRecvHelp = (ImageView) recvView
				.findViewById(getIdResource("ttp_iv_recv_help"));
		ImageView ivAddAddress = (ImageView) recvView
				.findViewById(getIdResource("ttp_iv_recv_add"));

		LinearLayout addAddressLayout = (LinearLayout) recvView
				.findViewById(getIdResource("ttp_ll_recv_addr_list"));


		// Attaches the UserRecvAddress so it can be read back from the layout with getTag.
		recvLayout.setTag(recvAddInfo);
		recvField.setText(recvAddInfo.fieldName);

		// Builds one editable block per saved address, each filled from its '$' string. With none,
		// it builds a single block filled with the account name and tel.
		if(addressInfo != null && addressInfo.size() > 0){
			for(int i = 0; i < addressInfo.size(); i++){
				addAddressLayout.addView(createRecvAddressAddView(aActivity, (String)((AddressItem)addressInfo.get(i)).value, userName, userTel));
			}
		}else{
			addAddressLayout.addView(createRecvAddressAddView(aActivity, null, userName, userTel));
		}

		if (recvAddInfo.helpText != null && recvAddInfo.helpText.length() > 0) {
			ivRecvHelp.setVisibility(View.VISIBLE);
			ivRecvHelp.setOnClickListener(new UserHelpClickListener(this,
					recvAddInfo));
		}

		// Blocks added through this button start with an empty name and tel, not the account
		// values. The shared listener builds address blocks only while aActivity is non-null.
		ivAddAddress.setOnClickListener(new UserAddAddressClickListener(this, aActivity, addAddressLayout));

		return recvView;
	}

	@Override
	public final View createUserRecvSingleView(UserRecvAddress recvAddInfo,
			ArrayList addressInfo) {
		View recvView = inflater.inflate(
				getLayoutResource("ttp_view_user_recv_single"), null);

		LinearLayout recvLayout = (LinearLayout) recvView
				.findViewById(getIdResource("ttp_ll_user_recv_single"));
		TextView recvField = (TextView) recvView
				.findViewById(getIdResource("ttp_tv_recv_field"));

		ImageView ivRecvHelp = (ImageView) recvView
				.findViewById(getIdResource("ttp_iv_recv_help"));
		ImageView ivAddSingleField = (ImageView) recvView
				.findViewById(getIdResource("ttp_iv_recv_add"));

		LinearLayout addSingleFieldLayout = (LinearLayout) recvView
				.findViewById(getIdResource("ttp_ll_recv_single_list"));


		recvLayout.setTag(recvAddInfo);
		recvField.setText(recvAddInfo.fieldName);

		// Builds one free-text block per saved value, or a single empty block when there are none.
		if(addressInfo != null && addressInfo.size() > 0){
			for(int i = 0; i < addressInfo.size(); i++){
				addSingleFieldLayout.addView(createRecvSingleAddView((String)((AddressItem)addressInfo.get(i)).value));
			}
		}else{
			addSingleFieldLayout.addView(createRecvSingleAddView(null));
		}

		if (recvAddInfo.helpText != null && recvAddInfo.helpText.length() > 0) {
			ivRecvHelp.setVisibility(View.VISIBLE);
			ivRecvHelp.setOnClickListener(new UserSingleHelpClickListener(this,
					recvAddInfo));
		}

		// Passes no activity, and that null is what makes the shared listener build single-value
		// blocks.
		ivAddSingleField.setOnClickListener(new UserAddSingleClickListener(this, addSingleFieldLayout));

		return recvView;
	}

	/**
	 * @param addressinfo - 배송벙보 세팅 "$"로 구분 된 String (실명,연락처,우편번호,주소,상세주소)
	 * @param userName   - 기본으로 보여줄 실명
	 * @param userTel  - 기본으로 보여줄 연락처
	 */
	public final View createRecvAddressAddView(Activity aActivity, String addressinfo, String userName, String userTel){
		View recvView = inflater.inflate(
				getLayoutResource("ttp_view_recv_addr_add"), null);

		EditText etUserName = (EditText) recvView
				.findViewById(getIdResource("ttp_et_ship_name"));
		EditText etUserTel = (EditText) recvView
				.findViewById(getIdResource("ttp_et_ship_tel"));

		// A saved string fills all five fields raw, without formatTel or formatZipcode. A string
		// that does not split into exactly five parts leaves every field, including name and tel,
		// as the layout defines it.
		if (addressinfo != null) {
			EditText etZipcode = (EditText) recvView
					.findViewById(getIdResource("ttp_et_ship_zipcode"));
			EditText etAddress1 = (EditText) recvView
					.findViewById(getIdResource("ttp_et_ship_addr1"));
			EditText etAddress2 = (EditText) recvView
					.findViewById(getIdResource("ttp_et_ship_addr2"));

			String[] sAddress = addressinfo.split("\\$");

			if (sAddress.length == 5) {
				etUserName.setText(sAddress[0]);
				etUserTel.setText(sAddress[1]);
				etZipcode.setText(sAddress[2]);
				etAddress1.setText(sAddress[3]);
				etAddress2.setText(sAddress[4]);
			}
		} else {
			etUserName.setText(userName);
			etUserTel.setText(userTel);
		}

		Button btnFindZipcode = (Button) recvView
				.findViewById(getIdResource("ttp_btn_find"));
		// The search target is the whole block, so the "ON" tag marks which of several stacked
		// blocks receives the result.
		btnFindZipcode.setOnClickListener(new FindZipcodeClickListener(this, recvView, aActivity));

		// Casts the inflated root to LinearLayout, which throws ClassCastException for any other
		// root. It then appends a 20 px high empty child as spacing below the block.
		LinearLayout addZipcodeLayout = (LinearLayout) recvView;
		LinearLayout divLayout = new LinearLayout(cContext);
		LinearLayout.LayoutParams  l = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 20);
		divLayout.setLayoutParams(l);
		addZipcodeLayout.addView(divLayout);

		return recvView;

	}


	/**
	 * Builds one removable free-text block. With null the field stays as inflated, and the remove
	 * icon detaches this block from whatever parent holds it.
	 */
	public final View createRecvSingleAddView(String addinfo){
		View recvView = inflater.inflate(
				getLayoutResource("ttp_view_recv_single_add"), null);
		if(addinfo!=null){
			EditText etValue = (EditText) recvView.findViewById(getIdResource("ttp_et_recv_value"));
			etValue.setText(addinfo);
		}

		ImageView ivRemoveSigleAdd = (ImageView)recvView.findViewById(getIdResource("ttp_iv_recv_remove"));
		ivRemoveSigleAdd.setOnClickListener(new RemoveSingleAddClickListener(recvView));
		return recvView;
	}


	@Override
	public final View createOrderView(final Order oData) {

		View view = inflater.inflate(getLayoutResource("ttp_view_list_order"),
				null);

		TextView tOrderNum = (TextView) view
				.findViewById(getIdResource("ttp_tv_cp_name"));
		TextView tStatus = (TextView) view
				.findViewById(getIdResource("ttp_tv_ship_status"));
		TextView tRegdt = (TextView) view
				.findViewById(getIdResource("ttp_tv_regdt"));
		TextView tPrice = (TextView) view
				.findViewById(getIdResource("ttp_tv_price"));

		tOrderNum.setText(oData.cpName);
		// Keeps the first 10 characters of regDate; a shorter string throws
		// StringIndexOutOfBoundsException.
		tRegdt.setText(oData.regDate.substring(0, 10));
		tPrice.setText(TTPUtil.formatPrice(oData.totalPrice, oData.currencyType));

		// A null or empty ship status removes the status label from the layout entirely.
		if (oData.shipStatus != null && !oData.shipStatus.equals("")) {
			tStatus.setText(oData.shipStatus);
		} else {
			tStatus.setVisibility(View.GONE);
		}

		return view;
	}

	@Override
	public final View createOrderItemView(final Order oData) {

		View view = inflater.inflate(
				getLayoutResource("ttp_view_list_order_item"), null);

		TextView tPname = (TextView) view
				.findViewById(getIdResource("ttp_tv_item_name"));
		TextView tOption = (TextView) view
				.findViewById(getIdResource("ttp_tv_item_option"));
		TextView tPrice = (TextView) view
				.findViewById(getIdResource("ttp_tv_price"));
		TextView tQty = (TextView) view.findViewById(getIdResource("ttp_tv_qty"));

		tPname.setText(oData.itemName);
		tOption.setText(oData.itemOption);
		tPrice.setText(TTPUtil.formatPrice(oData.itemPrice, oData.currencyType));
		// %d needs qty to be an integer type; for example, 3 shows as "(3개)".
		tQty.setText(String.format("(%d개)", oData.qty));

		if (oData.itemOption == null || oData.itemOption.equals("")) {
			tOption.setVisibility(View.GONE);
		}

		// Tapping the row shows a long toast of the item name and option.
		view.setOnClickListener(new OrderItemClickListener(this, oData));

		return view;
	}

	// Stamp Card
	@Override
	public final View createStampCardView(int maxCnt, int myCnt) {

		// Uses 6 columns when maxCnt divides by 6, else 5 if it divides by 5, else 4 if it divides
		// by 4, else 6 again. For example, maxCnt 10 gives 5, 8 gives 4 and 7 gives 6.
		int stampCol = 6;
		int stampRow = 1;

		if (maxCnt % 6 != 0) {
			if (maxCnt % 5 == 0) {
				stampCol = 5;
			} else if (maxCnt % 4 == 0) {
				stampCol = 4;
			}
		}

		// Rows depend on the stamps earned, not on maxCnt. myCnt 7 with 5 columns gives 7/5+1 = 2
		// rows, and any myCnt up to stampCol, including 0, gives one row.
		if (myCnt <= stampCol) {
			stampRow = 1;
		} else {
			stampRow = (myCnt / stampCol) + 1;
		}

		// One drawable is looked up once and reused for every cell.
		int stampImg = getDrawableResource("ttp_icon_coupon_coffee");

		LinearLayout cardLayout = new LinearLayout(cContext);
		LinearLayout.LayoutParams cardLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		cardLP.topMargin = 5;
		cardLP.bottomMargin = 5;

		cardLayout.setOrientation(LinearLayout.VERTICAL);
		cardLayout.setLayoutParams(cardLP);

		for (int i = 0; i < stampRow; i++) {
			// Stamps still to draw from this row on. In the 7-of-5 example, row 0 has 7 and row 1
			// has 2.
			int currCnt = myCnt - (i * stampCol);

			LinearLayout rowLayout = new LinearLayout(cContext);
			LinearLayout.LayoutParams hLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			rowLayout.setOrientation(LinearLayout.HORIZONTAL);
			rowLayout.setLayoutParams(hLP);

			for (int j = 0; j < stampCol; j++) {
				View stampView = inflater.inflate(
						getLayoutResource("ttp_view_coupon_stamp"),
						null);

				ImageView ivCoffee = (ImageView) stampView
						.findViewById(getIdResource("ttp_iv_stamp"));
				ivCoffee.setImageResource(stampImg);

				// Cell j is shown only when currCnt exceeds j, so row 1 above shows cells 0 and 1.
				// Unreached cells keep the visibility set in ttp_view_coupon_stamp.
				if (currCnt > j) {
					ivCoffee.setVisibility(View.VISIBLE);
				}

				rowLayout.addView(stampView);
			}

			cardLayout.addView(rowLayout);
		}

		return cardLayout;

	}

	@Override
	public final View createCouponView(Coupon2 cData) {
		View view = inflater.inflate(
				getLayoutResource("ttp_view_list_coupon"), null);

		TextView tCouponName = (TextView) view
				.findViewById(getIdResource("ttp_tv_coupon_name"));
		TextView tLastDate = (TextView) view
				.findViewById(getIdResource("ttp_tv_last_date"));
		TextView tQty = (TextView) view.findViewById(getIdResource("ttp_tv_qty"));
		TextView tUseStatus = (TextView) view
				.findViewById(getIdResource("ttp_tv_use_status"));
		LinearLayout llCoupon = (LinearLayout) view
				.findViewById(getIdResource("ttp_ll_coupon"));

		TextView tCpName = (TextView) view.findViewById(getIdResource("ttp_tv_cp_name"));
		TextView tCpTEl = (TextView) view.findViewById(getIdResource("ttp_tv_cp_tel"));
		TextView tCpAddr = (TextView) view
				.findViewById(getIdResource("ttp_tv_cp_addr"));

		tCouponName.setText(cData.couponName);
		// Shows the first 10 characters of lastDate; a shorter string throws
		// StringIndexOutOfBoundsException.
		tLastDate.setText(String.format("최근이용일 : %s", cData.lastDate.substring(0,
				10)));
		// Shows the use count over the maximum, e.g. "3 / 10".
		tQty.setText(String.format("%d / %d", cData.useCount, cData.maxCount));
		tUseStatus.setText(cData.useStatus);
		tCpName.setText(cData.cpName);
		tCpTEl.setText(cData.cpTel);
		tCpAddr.setText(cData.cpAddr);

		int nMaxCnt = cData.maxCount;
		int nUseCnt = cData.useCount;
		int nCurCnt = cData.curCount;

		// The stamp card gets its columns from maxCount and is filled up to useCount.
		llCoupon.addView(createStampCardView(nMaxCnt, nUseCnt));

		return view;
	}

	// 사용 내역 1row
	@Override
	public final View createHistoryItemView(HistoryItem nData) {
		View view = inflater.inflate(
				getLayoutResource("ttp_view_list_item_history"), null);

		TextView tGift_regdate = (TextView) view.findViewById(getIdResource("ttp_tv_cp_name"));
		TextView tCpName = (TextView) view.findViewById(getIdResource("ttp_tv_item_name"));
		TextView price = (TextView) view.findViewById(getIdResource("ttp_tv_price"));
		TextView price_sale = (TextView) view.findViewById(getIdResource("ttp_tv_price_sale"));

		tGift_regdate.setText(nData.cpName);
		tCpName.setText(nData.itemName);

		// The price is hidden when it is null, empty or not above zero. A non-numeric price throws
		// NumberFormatException from parseInt, as does a non-numeric currencyType when a price is
		// shown.
		if (nData.price == null || "".equals(nData.price) || Integer.parseInt(nData.price) <= 0) {
			price.setVisibility(View.GONE);
		} else{
			price.setText(TTPUtil.formatPrice(nData.price, Integer.parseInt(nData.currencyType)));
		}
		// When a sale price is shown, the regular price label gets the ttp_line_price_white
		// drawable as its background.
		if(nData.salePrice == null || "".equals(nData.salePrice) || Integer.parseInt(nData.salePrice) <= 0){
			price_sale.setVisibility(View.GONE);
		}else{
			price_sale.setText(TTPUtil.formatPrice(nData.salePrice, Integer.parseInt(nData.currencyType)));
			price.setBackgroundResource(getDrawableResource("ttp_line_price_white"));
		}

		// Tapping the row opens screen 1003 with this item's sequence and link.
		view.setOnClickListener(new HistoryItemClickListener(this, nData));

		return view;
	}

	@Override
	public final View createZipcodeView(ZipcodeItem nData) {

		View view = inflater.inflate(
				getLayoutResource("ttp_view_list_zipcode"), null);

		TextView tZipcode = (TextView) view.findViewById(getIdResource("ttp_tv_zipcode"));
		TextView tAddress = (TextView) view.findViewById(getIdResource("ttp_tv_addr"));

		tZipcode.setText(nData.zipcode);
		tAddress.setText(nData.address);

		return view;
	}

	@Override
	public final View createBasketItemOptionView(BasketItem aItem) {
		View view = inflater.inflate(
				getLayoutResource("ttp_view_basket_item_option"), null);

		TextView tBasketItemName = (TextView) view
				.findViewById(getIdResource("ttp_tv_basket_item_name"));
		TextView tBasketItemOp = (TextView) view
				.findViewById(getIdResource("ttp_tv_basket_item_option_name"));
		TextView tBasketItemQty = (TextView) view
				.findViewById(getIdResource("ttp_tv_basket_item_qty"));
		TextView tBasketItemPrice = (TextView) view
				.findViewById(getIdResource("ttp_tv_basket_item_price"));
		ImageView ivBasketMainImg = (ImageView) view
				.findViewById(getIdResource("ttp_iv_basket_item_image"));


		// Decodes an image only for a non-empty URL; otherwise the layout's own image stays.
		if(!TTPUtil.isEmpty(aItem.imageUrl))
			ivBasketMainImg.setImageBitmap(TTPUtil.decodeBitmap(aItem.imageUrl));

		tBasketItemName.setText(aItem.itemName);
		tBasketItemOp.setText(aItem.optionName);
		// Concatenating "" makes the argument a String, so setText shows it as text and does not
		// resolve an int as a resource ID.
		tBasketItemQty.setText(aItem.quantity + "");
		tBasketItemPrice.setText(TTPUtil.formatPrice(aItem.price, aItem.currency));

		return view;
	}

	@Override
	public final View createAuthDialog() {
		View view = inflater.inflate(getLayoutResource("ttp_dialog_auth"), null);
		return view;
	}

	@Override
	public final View createKidsDialog() {
		View view = inflater
				.inflate(getLayoutResource("ttp_dialog_kids"), null);
		return view;
	}

	@Override
	public final View createPayConfirmDialog(String method) {
		View aView = inflater.inflate(
				getLayoutResource("ttp_dialog_pay_confirm"), null);

		TextView message = (TextView) aView.findViewById(getIdResource("ttp_tv_msg"));
		// The localized message is a format pattern whose placeholder receives the payment method
		// name.
		message.setText(String.format(getLocalizedString("ttp_msg_pay_confirm"), method));

		return aView;
	}

	@Override
	public final View createPayDualDialog() {
		View aView = inflater.inflate(
				getLayoutResource("ttp_dialog_pay_dual"), null);

		return aView;
	}

	@Override
	public final View createCouponDialog() {
		View aView = inflater.inflate(getLayoutResource("ttp_dialog_coupon"), null);
		return aView;
	}

	@Override
	public final View createCouponCompleteDialog() {
		View aView = inflater.inflate(
				getLayoutResource("ttp_dialog_coupon_complete"), null);
		return aView;
	}

	// ---- 입력 항목 보조 ----

	// 저장된 주소 목록 ("$"로 구분된 값을 공백으로 보여 준다)
	static class AddressAdapter extends ArrayAdapter {
		/**
		 * Uses the ArrayAdapter constructor without a text view ID, so the layout root must be a
		 * TextView, which getView also casts to.
		 */
		AddressAdapter(TTPViews views, Context context, int layout, ArrayList addresses) {
			super(context, layout, addresses);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView view = (TextView) super.getView(position, convertView, parent);
			// The change is for display only: '$' becomes a space, e.g. "a$b$c" shows as "a b c",
			// while the stored item keeps its separators.
			view.setText(((String) getItem(position)).replace('$', ' '));
			return view;
		}
	}

	// 새 주소 입력으로 전환
	static class AddAddressClickListener implements View.OnClickListener {
		private final LinearLayout addLayout, selLayout;
		private final ImageView shown, hidden;
		/**
		 * true shows the entry panel and false the saved-address panel. shown and hidden are the
		 * icons made VISIBLE and GONE on each click.
		 */
		private final boolean adding;

		AddAddressClickListener(LinearLayout addLayout, LinearLayout selLayout, ImageView shown, ImageView hidden) {
			this(addLayout, selLayout, shown, hidden, true);
		}

		AddAddressClickListener(LinearLayout addLayout, LinearLayout selLayout, ImageView shown, ImageView hidden, boolean adding) {
			this.addLayout = addLayout;
			this.selLayout = selLayout;
			this.shown = shown;
			this.hidden = hidden;
			this.adding = adding;
		}

		@Override
		public void onClick(View v) {
			addLayout.setVisibility(adding ? View.VISIBLE : View.GONE);
			selLayout.setVisibility(adding ? View.GONE : View.VISIBLE);
			shown.setVisibility(View.VISIBLE);
			hidden.setVisibility(View.GONE);
		}
	}

	// 저장된 주소로 돌아가기
	static class RemoveAddressClickListener extends AddAddressClickListener {
		/**
		 * Same toggle with adding false, so it returns to the saved-address panel.
		 */
		RemoveAddressClickListener(LinearLayout addLayout, LinearLayout selLayout, ImageView shown, ImageView hidden) {
			super(addLayout, selLayout, shown, hidden, false);
		}
	}

	// 저장된 주소 고르기
	static class SelectAddressClickListener implements View.OnClickListener, DialogInterface.OnClickListener {
		private final TTPViews views;
		private final AddressAdapter adapter;
		private final ArrayList addresses;
		private final TextView[] fields;

		SelectAddressClickListener(TTPViews views, AddressAdapter adapter, ArrayList addresses, TextView name, TextView tel,
				TextView zipcode, TextView addr1, TextView addr2) {
			this.views = views;
			this.adapter = adapter;
			this.addresses = addresses;
			this.fields = new TextView[] {name, tel, zipcode, addr1, addr2};
		}

		@Override
		public void onClick(View v) {
			// Opens a list dialog of the adapter's entries, with this object as the item listener.
			new AlertDialog.Builder(views.cContext).setAdapter(adapter, this).show();
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// which is the tapped position. It is valid for addresses because the adapter holds
			// the same entries in the same order. An entry that does not split into five parts
			// leaves the labels unchanged.
			String[] parts = ((AddressItem) addresses.get(which)).value.split("\\$");
			if (parts.length != 5) return;
			fields[0].setText(parts[0]);
			fields[1].setText(TTPUtil.formatTel(parts[1]));
			fields[2].setText(TTPUtil.formatZipcode(parts[2]));
			fields[3].setText(parts[3]);
			fields[4].setText(parts[4]);
		}
	}

	// 입력 항목 도움말
	static class RecvHelpClickListener implements View.OnClickListener {
		private final TTPViews views;
		private final String helpText;

		RecvHelpClickListener(TTPViews views, GoodsItem item) {
			this(views, item.helpText);
		}

		RecvHelpClickListener(TTPViews views, String helpText) {
			this.views = views;
			this.helpText = helpText;
		}

		@Override
		public void onClick(View v) {
			// Shows the stored text as a long toast.
			Toast.makeText(views.cContext, helpText, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * The help subclasses differ only in which item type supplies the text.
	 */
	static class SingleHelpClickListener extends RecvHelpClickListener {
		SingleHelpClickListener(TTPViews views, GoodsItem item) {
			super(views, item.helpText);
		}
	}

	static class UserHelpClickListener extends RecvHelpClickListener {
		UserHelpClickListener(TTPViews views, UserRecvAddress item) {
			super(views, item.helpText);
		}
	}

	static class UserSingleHelpClickListener extends RecvHelpClickListener {
		UserSingleHelpClickListener(TTPViews views, UserRecvAddress item) {
			super(views, item.helpText);
		}
	}

	// 우편번호 검색 (화면 21, 요청 4): 결과를 받을 입력 영역에 "ON" 표시
	static class FindAddressClickListener implements View.OnClickListener {
		private final TTPViews views;
		private final View target;
		private final Activity activity;

		FindAddressClickListener(TTPViews views, View target, Activity activity) {
			this.views = views;
			this.target = target;
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// The tag is set only once an Intent exists, so no block is marked when the search
			// cannot start.
			Intent intent = views.GetIntent(21);
			if (intent == null) return;
			target.setTag("ON");
			// The result comes back to the activity's onActivityResult with request code 4.
			activity.startActivityForResult(intent, 4);
		}
	}

	static class FindZipcodeClickListener extends FindAddressClickListener {
		FindZipcodeClickListener(TTPViews views, View target, Activity activity) {
			super(views, target, activity);
		}
	}

	// 저장된 값 목록과 직접 입력 전환
	static class ShowSpinnerFieldListener implements View.OnClickListener {
		private final LinearLayout addLayout, selLayout;
		/**
		 * true shows the free-entry panel and hides the list panel; false does the reverse.
		 */
		private final boolean add;

		ShowSpinnerFieldListener(LinearLayout addLayout, LinearLayout selLayout) {
			this(addLayout, selLayout, true);
		}

		ShowSpinnerFieldListener(LinearLayout addLayout, LinearLayout selLayout, boolean add) {
			this.addLayout = addLayout;
			this.selLayout = selLayout;
			this.add = add;
		}

		@Override
		public void onClick(View v) {
			addLayout.setVisibility(add ? View.VISIBLE : View.GONE);
			selLayout.setVisibility(add ? View.GONE : View.VISIBLE);
		}
	}

	static class HideSpinnerFieldListener extends ShowSpinnerFieldListener {
		HideSpinnerFieldListener(LinearLayout addLayout, LinearLayout selLayout) {
			super(addLayout, selLayout, false);
		}
	}

	// 입력 블록 추가
	static class UserAddAddressClickListener implements View.OnClickListener {
		private final TTPViews views;
		private final Activity activity;
		private final LinearLayout list;

		UserAddAddressClickListener(TTPViews views, Activity activity, LinearLayout list) {
			this.views = views;
			this.activity = activity;
			this.list = list;
		}

		@Override
		public void onClick(View v) {
			// A non-null activity gives a five-field address block with an empty name and tel; a
			// null one gives an empty single-value block.
			list.addView(activity != null ? views.createRecvAddressAddView(activity, null, "", "") : views.createRecvSingleAddView(null));
		}
	}

	static class UserAddSingleClickListener extends UserAddAddressClickListener {
		UserAddSingleClickListener(TTPViews views, LinearLayout list) {
			super(views, null, list);
		}
	}

	// 입력 블록 삭제
	static class RemoveSingleAddClickListener implements View.OnClickListener {
		private final View block;

		RemoveSingleAddClickListener(View block) {
			this.block = block;
		}

		/**
		 * Detaches the block from its current parent. The block must still be attached, because
		 * getParent returns null for a detached view.
		 */
		@Override
		public void onClick(View v) {
			((ViewGroup) block.getParent()).removeView(block);
		}
	}

	// 주문 상품 이름과 옵션
	static class OrderItemClickListener extends RecvHelpClickListener {
		OrderItemClickListener(TTPViews views, Order order) {
			// The toast text is the item name, a space, then the option.
			super(views, order.itemName + " " + order.itemOption);
		}
	}

	// 본 상품 다시 열기 (상품 화면 1003)
	static class HistoryItemClickListener implements View.OnClickListener {
		private final TTPViews views;
		private final HistoryItem item;

		HistoryItemClickListener(TTPViews views, HistoryItem item) {
			this.views = views;
			this.item = item;
		}

		@Override
		public void onClick(View v) {
			// Asks for screen 1003 and passes the item's sequence and link as extras, starting it
			// from the shared context.
			Intent intent = views.GetIntent(1003);
			intent.putExtra("ItemSeq", item.itemSeq);
			intent.putExtra("ItemUrl", item.linkUrl);
			views.cContext.startActivity(intent);
		}
	}
}
