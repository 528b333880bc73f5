/*
 * Shows one product loaded from a server and turns the user's choices into an order request.
 * StartTTPActivity reads the launch extras, binds views and listeners, then posts message 10. The
 * handler fetches the item on a worker thread, binds it to itemData and hands it back to
 * displayItemData on the main thread. displayItemData picks a purchase mode (typed price, single
 * quantity, or option cart) and builds the option spinners, receiver rows and price display. Every
 * quantity or option change runs updateTotalPrice, which keeps totalPrice and shippingFee current.
 * The pay button runs validateOrder, which builds orderParams and receiverParams; message 60 then
 * sends the order, and the result screen's answer comes back through onActivityResult.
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
import android.widget.RelativeLayout;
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
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;

/**
 * Uses coreLogic, cTTPView, loadingLayout, contentsLayout and startScreen from TTPActBase, and
 * overrides its StartTTPActivity hook as the place where this screen sets itself up.
 */
public class TTPActBSItem extends TTPActBase {

    // ---- Item data, options, bank/pay values ----
    ItemData itemData;
    /**
     * Is 0 for a price the user types into priceInput, 1 for a single item with a quantity
     * counter, and 2 for a cart of option lines. It is reset to 0 in StartTTPActivity and
     * otherwise set by setPurchaseMode. getTotalQty, updateTotalPrice, validateOrder and openCart
     * all branch on it.
     */
    int purchaseMode;
    /**
     * Sent as the Ship parameter of the order. It stays "0" unless displayItemData sees itemType
     * 1, the same case that shows the shipping-fee row.
     */
    String shippingType;
    /**
     * Holds the goods price plus shippingFee as last computed by updateTotalPrice. In mode 0,
     * validateOrder overwrites it with the typed price. Message 60 sends it as Price.
     */
    int totalPrice;
    /**
     * Computed only for itemType 1 items; for any other item it keeps the 0 set in
     * StartTTPActivity.
     */
    int shippingFee;
    /**
     * Holds the summed extra prices of the selected main options in mode 1. validateOrder adds it
     * to unitPrice for the per-unit price of the order record.
     */
    private int optionExtraPrice;
    String optionSeq;
    String optionValue;
    /**
     * Holds the '^'-separated item record built by validateOrder. In mode 2 it holds one record
     * per cart line, joined by '|'.
     */
    String orderParams;
    /**
     * Holds the '|'-joined receiver entries, each as fieldCode^fieldName^value, filled by
     * validateOrder from the receiver rows.
     */
    String receiverParams;
    /**
     * Holds one Spinner per main option group, at the same index as itemData.options.
     * onOptionSelected and updateTotalPrice rely on this index match.
     */
    ArrayList optionSpinners;
    /**
     * Holds the BasketItem lines in mode 2, in insertion order with ascending seqNo. openCart also
     * passes this list to the basket screen.
     */
    ArrayList cartItems;
    /**
     * Maps each bank name shown in the virtual-account spinner to the account text displayed once
     * that bank is chosen.
     */
    HashMap bankCodes;
    /**
     * Holds the account text for the selected bank, or "" while the placeholder is selected. It is
     * mirrored into vbankNumLabel.
     */
    String closeOrderBank;
    PayInfo payInfo;
    String countryCode;
    String payCpSeq;
    private String itemSeq;
    private String itemPriceParam;
    String itemFrom;
    String itemUrl;
    String appParam;
    String paramValue;
    String launchFrom;

    /**
     * Request code whose result carries Zipcode and Addr extras. onActivityResult copies these
     * into the address row flagged "ON".
     */
    private static final int OPENBASKET_ACTIVITY = 4;
    /**
     * Message id posted to handler, with a 50 ms delay, when the screen started with request code
     * 3 returns RESULT_OK.
     */
    private static final int MSGID_CPINFO_SHOW = 50;
    /**
     * Request code passed to startScreen when the pay result screen opens. Its result is relayed
     * to this activity's caller, and then the screen closes.
     */
    static final int OPEN_DETAILINFO_ACTIVITY = 6;

    // ---- UI views ----
    private LinearLayout qtyLayout;
    private LinearLayout priceLayout;
    private LinearLayout cartLayout;
    private LinearLayout recvLayout;
    LinearLayout optionLayout;
    LinearLayout tiasLayout;
    LinearLayout tiasMoreView;
    LinearLayout payLayout;
    LinearLayout payCardLayout;
    LinearLayout payPhoneLayout;
    LinearLayout payPhoneAuthLayout;
    LinearLayout payVirtualLayout;
    LinearLayout shipFeeLayout;
    LinearLayout cpInfoLayout;
    ScrollView itemScroll;
    Bitmap itemBitmap;
    Bitmap cpLogoBitmap;
    ImageView expandIcon;
    TextView priceView;
    TextView priceLabel;
    private TextView shipFeeView;
    TextView qtyView;
    TextView qtyLabel;
    private EditText priceInput;

    Button basketButton;
    private Button basketTitleButton;
    private Button titleTiasButton;
    Button historyButton;
    Button tiasPaymentButton;
    ImageButton cpInfoMoreButton;

    Button payButton;
    Button selectCardButton;
    Button selectPhoneButton;
    private Button virtualAccountButton;
    CheckBox agreeTermsCheck;
    CheckBox agreePrivacyCheck;
    EditText authCodeInput;
    EditText juminInput;
    Spinner cardSpinner;
    Spinner cardProviderSpinner;
    Spinner bankSpinner;
    EditText vbankNameInput;
    TextView vbankNumLabel;

    ProgressDialog progressDialog2;

    /**
     * Bound to the main looper, so messages sent from worker threads are still handled on the UI
     * thread; the message ids are listed on ResultDelayHandler.
     */
    final Handler handler = new ResultDelayHandler(this);

    // ---- Misc ----
    int payMethod = -1;
    boolean isSubmitting = false;
    Map bankAccounts;
    String selectedBank;
    String vbankNumber;
    String vbankDepositor;
    String vbankBankName;

    // ---- Option selection listener ----
    AdapterView.OnItemSelectedListener optionSelectListener = new OptionSelectListener();

    /**
     * Entry point of the screen: it resets the order state, reads the launch extras, binds views
     * to listeners, and schedules the item load. Any exception during setup shows an error toast
     * and closes the screen before the load is scheduled.
     */
    @Override
    protected void StartTTPActivity() {
        // The base setup runs before any field here is reset or any view is looked up.
        super.StartTTPActivity();
        // Resets every piece of order state, so nothing carries over from earlier values held by
        // this instance.
        shippingType = "0";
        totalPrice = 0;
        shippingFee = 0;
        optionExtraPrice = 0;
        purchaseMode = 0;
        optionSeq = "";
        optionValue = "";
        optionSpinners = new ArrayList();
        cartItems = new ArrayList();
        selectedBank = "";
        vbankNumber = "";
        vbankDepositor = "";
        vbankBankName = "";
        bankAccounts = new Hashtable();
        try {
            // If the intent has no extras, bundle is null and the next getString throws. The catch
            // below then shows the error toast and finishes.
            Bundle bundle = getIntent().getExtras();
            itemSeq = bundle.getString("ItemSeq");
            itemUrl = bundle.getString("ItemUrl");
            itemPriceParam = bundle.getString("ItemPrice");
            itemFrom = bundle.getString("ItemFrom");
            appParam = bundle.getString("APP_PARAM");
            bundle.getString("REG_JUMIN");
            paramValue = bundle.getString("PARAM_VALUE");
            launchFrom = bundle.getString("LAUNCH_FROM");
            countryCode = coreLogic.getPref("CountryCode");
            // Missing extras are replaced by defaults, so later code can call equals or
            // concatenate without null checks. itemPriceParam, for example, is compared with "" in
            // setPurchaseMode.
            if(itemSeq == null) {
                itemSeq = "";
            }
            if(itemUrl == null) {
                itemUrl = "";
            }
            if(itemPriceParam == null) {
                itemPriceParam = "";
            }
            if(appParam == null) {
                appParam = "";
            }
            if(launchFrom == null) {
                launchFrom = "5";
            }
            if(itemFrom == null) {
                itemFrom = "9";
            }
            // paramValue is the Item value sent to GetItem.aspx in message 10; when it is absent
            // it falls back to the ItemSeq extra.
            if(TTPUtil.isEmpty(paramValue)) {
                paramValue = itemSeq;
            }
            payCpSeq = coreLogic.getPref("PayCPSeq");
            basketTitleButton = (Button)findViewById(cTTPView.getIdResource("ttp_btn_title_right"));
            itemScroll = (ScrollView)findViewById(cTTPView.getIdResource("ttp_sv_contents"));
            priceLayout = (LinearLayout)findViewById(cTTPView.getIdResource("ttp_ll_item2"));
            priceView = (TextView)findViewById(cTTPView.getIdResource("ttp_tv_price"));
            priceInput = (EditText)findViewById(cTTPView.getIdResource("ttp_et_price"));
            shipFeeLayout = (LinearLayout)findViewById(cTTPView.getIdResource("ttp_ll_item_shipfee"));
            shipFeeView = (TextView)findViewById(cTTPView.getIdResource("ttp_tv_item_shipfee"));
            cartLayout = (LinearLayout)findViewById(cTTPView.getIdResource("ttp_ll_item_cart"));
            qtyLayout = (LinearLayout)findViewById(cTTPView.getIdResource("ttp_ll_item_qty"));
            optionLayout = (LinearLayout)findViewById(cTTPView.getIdResource("ttp_ll_item_option"));
            recvLayout = (LinearLayout)findViewById(cTTPView.getIdResource("ttp_ll_item_recv"));
            tiasLayout = (LinearLayout)findViewById(cTTPView.getIdResource("ttp_ll_register"));
            qtyView = (TextView)findViewById(cTTPView.getIdResource("ttp_tv_qty"));
            Button cautionOrderButton = (Button)findViewById(cTTPView.getIdResource("ttp_btn_caution_order"));
            Button cautionBillButton = (Button)findViewById(cTTPView.getIdResource("ttp_btn_caution_bill"));
            payButton = (Button)findViewById(cTTPView.getIdResource("ttp_btn_pay"));
            selectCardButton = (Button)findViewById(cTTPView.getIdResource("ttp_btn_pay_select_card"));
            selectPhoneButton = (Button)findViewById(cTTPView.getIdResource("ttp_btn_pay_select_phone"));
            virtualAccountButton = (Button)findViewById(cTTPView.getIdResource("ttp_btn_pay_select_virtual"));
            payLayout = (LinearLayout)findViewById(cTTPView.getIdResource("ttp_ll_pay"));
            payCardLayout = (LinearLayout)findViewById(cTTPView.getIdResource("ttp_ll_pay_card"));
            payPhoneLayout = (LinearLayout)findViewById(cTTPView.getIdResource("ttp_ll_pay_phone"));
            payPhoneAuthLayout = (LinearLayout)findViewById(cTTPView.getIdResource("ttp_ll_pay_phone_auth"));
            payVirtualLayout = (LinearLayout)findViewById(cTTPView.getIdResource("ttp_ll_pay_virtual"));
            findViewById(cTTPView.getIdResource("ttp_sp_card_provider"));
            basketTitleButton.setBackgroundResource(cTTPView.getDrawableResource("ttp_icon_basket"));
            basketTitleButton.setOnClickListener(new BasketTitleClickListener(this));
            titleTiasButton = (Button)findViewById(cTTPView.getIdResource("ttp_btn_title_tias"));
            tiasMoreView = (LinearLayout)findViewById(cTTPView.getIdResource("ttp_ll_tias_more_view"));
            titleTiasButton.setOnClickListener(titleTiasListener);
            Button tiasHistoryButton = (Button)findViewById(cTTPView.getIdResource("ttp_btn_tias_history"));
            tiasHistoryButton.setOnClickListener(new TiasHistoryClickListener(this));
            tiasPaymentButton = (Button)findViewById(cTTPView.getIdResource("ttp_btn_tias_payment_list"));
            // Without a registered jumin the payment-list button is hidden. onActivityResult shows
            // it again after request code 1 returns RESULT_OK.
            if(!coreLogic.hasJumin()) {
                tiasPaymentButton.setVisibility(View.GONE);
            }
            tiasPaymentButton.setOnClickListener(new TiasPaymentListClickListener(this));
            cautionOrderButton.setOnClickListener(cautionOrderListener);
            cautionBillButton.setOnClickListener(cautionBillListener);
            selectCardButton.setOnClickListener(selectCardListener);
            selectPhoneButton.setOnClickListener(selectPhoneListener);
            virtualAccountButton.setOnClickListener(selectVirtualListener);
            cpInfoLayout = (LinearLayout)findViewById(cTTPView.getIdResource("ttp_ll_cp_info"));
            cpInfoMoreButton = (ImageButton)findViewById(cTTPView.getIdResource("ttp_btn_cp_info_more"));
            RelativeLayout cpInfoBox = (RelativeLayout)findViewById(cTTPView.getIdResource("ttp_ll_cp_info_box"));
            cpInfoBox.setOnClickListener(cpInfoClickListener);
            cpInfoMoreButton.setOnClickListener(cpInfoClickListener);
            // Key order in a HashMap is unspecified, so the bank spinner built from keySet in
            // SelectCardClickListener may list these names in any order.
            bankCodes = new HashMap();
            bankCodes.put("기업은행", "111-111-111");
            bankCodes.put("국민은행", "222-222-222");
            bankCodes.put("농협", "333-333-333");
            bankCodes.put("우리은행", "444-444-444");
            bankCodes.put("신한은행", "555-555-555");
            bankCodes.put("우체국", "666-666-666");
            bankCodes.put("하나은행", "777-777-777");
            payButton.setOnClickListener(payClickListener);
            // The pay area is shown here, but displayItemData hides it again, together with the
            // pay button, when the user has no jumin.
            payLayout.setVisibility(View.VISIBLE);
            // Adds a hidden focus target so that no input field takes focus, and opens the
            // keyboard, when the screen first appears.
            clearFocusOnTouch(this);
        } catch(Exception exception) {
            exception.printStackTrace();
            Toast.makeText(getApplicationContext(), cTTPView.getStringResource("ttp_msg_error_set_data"), 0).show();
            finish();
            return;
        }
        // The short delay lets the screen finish appearing before message 10 starts the network
        // load on a worker thread.
        handler.sendEmptyMessageDelayed(10, 50L);
    }

    // ---- Click listeners ----
    private android.view.View.OnClickListener titleTiasListener = new TitleTiasClickListener(this);

    android.view.View.OnClickListener detailClickListener = new DetailClickListener(this);

    android.view.View.OnClickListener guideClickListener = new GuideClickListener(this);

    AdapterView.OnItemSelectedListener optionSpinnerSelectListener = new OptionSpinnerSelectListener(this);


    private android.view.View.OnClickListener selectVirtualListener = new SelectVirtualClickListener(this);

    private android.view.View.OnClickListener selectPhoneListener = new SelectPhoneClickListener(this);

    private android.view.View.OnClickListener selectCardListener = new SelectCardClickListener(this);

    /**
     * Attached to the request-auth button only when SelectCardClickListener switches to method 2.
     */
    android.view.View.OnClickListener authRequestListener = new AuthRequestClickListener(this);

    /**
     * Attached to the confirm button under the same condition; it checks the entered code before
     * sending message 56.
     */
    android.view.View.OnClickListener authConfirmListener = new AuthConfirmClickListener(this);

    android.view.View.OnClickListener payClickListener = new PayClickListener(this);

    /**
     * Attached to vbankNumLabel when method 3 is selected, so tapping the account text opens the
     * bank spinner.
     */
    android.view.View.OnClickListener vbankSelectListener = new VbankSelectClickListener(this);

    private android.view.View.OnClickListener cpInfoClickListener = new CpInfoClickListener(this);
    private android.view.View.OnClickListener cautionOrderListener = new CautionOrderClickListener(this);
    private android.view.View.OnClickListener cautionBillListener = new CautionBillClickListener(this);

    // ---- Core logic methods ----
    @Override
    public void onBackPressed() {
        // Closes without calling setResult, so the caller gets the default canceled result unless
        // the pay result flow already set one.
        finish();
    }

    /**
     * Runs on the main thread right after displayItemData. Each bitmap is optional; when one is
     * null its view stays as the layout left it, and the item image's progress bar keeps spinning.
     */
    static void showImages(TTPActBSItem item) {
        if(item.cpLogoBitmap != null) {
            ImageView logoView = (ImageView)item.findViewById(item.cTTPView.getIdResource("ttp_iv_cp_logo"));
            logoView.setImageBitmap(TTPUtil.getRoundedBitmap(item.cpLogoBitmap));
        }
        if(item.itemBitmap != null) {
            ((ProgressBar)item.findViewById(item.cTTPView.getIdResource("ttp_pb_item_image"))).setVisibility(View.GONE);
            ImageView imageView = (ImageView)item.findViewById(item.cTTPView.getIdResource("ttp_iv_item_image"));
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageBitmap(item.itemBitmap);
        }
    }

    /**
     * Fills the screen from itemData. It chooses the purchase mode, shows the optional sections,
     * builds the option spinners and receiver rows, sets the first total, and records the item in
     * history. Any exception sends message 91, which shows an error and closes the screen.
     */
    static void displayItemData(TTPActBSItem item) {
        try {
            // itemType 3 takes a typed price, so it gets mode 0 even when it has options.
            // Otherwise, any main or additional option group selects the cart mode 2, and a plain
            // item gets mode 1.
            if(item.itemData.itemType == 3) {
                item.setPurchaseMode(0);
            } else if((item.itemData.options != null && item.itemData.options.size() > 0)
                    || (item.itemData.additionalOptions != null && item.itemData.additionalOptions.size() > 0)) {
                item.setPurchaseMode(2);
            } else {
                item.setPurchaseMode(1);
            }
            TextView cpNameView = (TextView)item.findViewById(item.cTTPView.getIdResource("ttp_tv_cp_name"));
            TextView cpIntroduceView = (TextView)item.findViewById(item.cTTPView.getIdResource("ttp_tv_cp_introduce"));
            cpNameView.setText(item.itemData.cpName);
            cpIntroduceView.setText(item.itemData.cpIntroduce);
            ((TextView)item.findViewById(item.cTTPView.getIdResource("ttp_tv_item_name"))).setText(item.itemData.itemName);
            if(item.itemData.imageUrl != null && item.itemData.imageUrl != "") {
                ((LinearLayout)item.findViewById(item.cTTPView.getIdResource("ttp_ll_item_image"))).setVisibility(View.VISIBLE);
            }
            // The list price row appears only for a positive listPrice. A positive salePrice adds
            // the sale row and swaps the backgrounds, so the regular price is drawn as struck
            // through.
            if(item.itemData.listPrice > 0) {
                TextView itemPriceView = (TextView)item.findViewById(item.cTTPView.getIdResource("ttp_tv_item_price"));
                LinearLayout itemPriceLayout = (LinearLayout)item.findViewById(item.cTTPView.getIdResource("ttp_ll_item_price"));
                itemPriceLayout.setVisibility(View.VISIBLE);
                itemPriceView.setText(TTPUtil.formatPrice(item.itemData.listPrice, item.itemData.currency));
                if(item.itemData.salePrice > 0) {
                    LinearLayout salePriceLayout = (LinearLayout)item.findViewById(item.cTTPView.getIdResource("ttp_ll_item_price_sale"));
                    salePriceLayout.setVisibility(View.VISIBLE);
                    itemPriceLayout.setBackgroundResource(item.cTTPView.getDrawableResource("ttp_tv_item_sale_price_bg"));
                    salePriceLayout.setBackgroundResource(item.cTTPView.getDrawableResource("ttp_tv_item_price_bg"));
                    ((TextView)item.findViewById(item.cTTPView.getIdResource("ttp_tv_item_price_sale")))
                            .setText(TTPUtil.formatPrice(item.itemData.salePrice, item.itemData.currency));
                    // strike through the regular price
                    itemPriceView.setBackgroundResource(item.cTTPView.getDrawableResource("ttp_line_price_red"));
                }
            }
            // Only itemType 1 shows the shipping-fee row and sends Ship=1; updateTotalPrice
            // computes a fee under the same condition.
            if(item.itemData.itemType == 1) {
                item.shippingType = "1";
                item.shipFeeLayout.setVisibility(View.VISIBLE);
            }
            // The detail button appears if any of summary, detailDesc, detailSpec, detailNotice or
            // detailEtc has text. ItemDetailClickListener joins the four detail fields into the
            // detail screen.
            boolean hasDetail = item.itemData.detailDesc != null && item.itemData.detailDesc != "";
            if(item.itemData.detailSpec != null && item.itemData.detailSpec != "") {
                hasDetail = true;
            }
            if(item.itemData.detailNotice != null && item.itemData.detailNotice != "") {
                hasDetail = true;
            }
            if(item.itemData.detailEtc != null && item.itemData.detailEtc != "") {
                hasDetail = true;
            }
            if(item.itemData.summary != null && item.itemData.summary != "") {
                ((LinearLayout)item.findViewById(item.cTTPView.getIdResource("ttp_ll_item_summary"))).setVisibility(View.VISIBLE);
                ((TextView)item.findViewById(item.cTTPView.getIdResource("ttp_tv_item_summary"))).setText(item.itemData.summary);
                hasDetail = true;
            }
            if(hasDetail) {
                Button detailButton = (Button)item.findViewById(item.cTTPView.getIdResource("ttp_btn_item_detail"));
                detailButton.setVisibility(View.VISIBLE);
                detailButton.setOnClickListener(new ItemDetailClickListener(item));
            }
            // The more-info header toggles moreButtonLayout and rotates expandIcon through
            // MoreInfoToggleListener, so expandIcon must be assigned before the first click.
            ViewGroup moreInfoGroup = (ViewGroup)item.findViewById(item.cTTPView.getIdResource("ttp_btn_image_more_info"));
            item.expandIcon = (ImageView)item.findViewById(item.cTTPView.getIdResource("ttp_icon_control_plus"));
            LinearLayout moreButtonLayout = (LinearLayout)item.findViewById(item.cTTPView.getIdResource("ttp_ll_item_more_button"));
            moreInfoGroup.setVisibility(View.VISIBLE);
            moreInfoGroup.setClickable(true);
            moreInfoGroup.setOnClickListener(new MoreInfoToggleListener(item, moreButtonLayout));
            // The image button appears when the item reports detail images by count or by URL;
            // screen 16 receives only detailImageUrl.
            if(item.itemData.detailImageCount > 0 || (item.itemData.detailImageUrl != null && !item.itemData.detailImageUrl.equals(""))) {
                Button imageButton = (Button)item.findViewById(item.cTTPView.getIdResource("ttp_btn_item_image"));
                imageButton.setVisibility(View.VISIBLE);
                imageButton.setOnClickListener(new ItemImageClickListener(item));
            }
            if((item.itemData.guideShipping != null && item.itemData.guideShipping != "")
                    || (item.itemData.guideExchange != null && item.itemData.guideExchange != "")
                    || (item.itemData.guideRefund != null && item.itemData.guideRefund != "")) {
                Button guideButton = (Button)item.findViewById(item.cTTPView.getIdResource("ttp_btn_item_guide"));
                guideButton.setVisibility(View.VISIBLE);
                guideButton.setOnClickListener(new ItemGuideClickListener(item));
            }
            // Without a jumin, message 70 shows the sign-up area instead of the payment controls.
            // The user can only order after the sign-up screen returns RESULT_OK.
            if(!item.coreLogic.hasJumin()) {
                item.handler.sendEmptyMessage(70);
                item.payButton.setVisibility(View.GONE);
                item.payLayout.setVisibility(View.GONE);
            }
            // Receiver rows are built before the options, and refreshReceiverViews returns at once
            // when the item has no receiver fields.
            item.refreshReceiverViews();
            // Only the first spinner gets real choices. Each later one shows the placeholder until
            // the spinner before it has a selection, which onOptionSelected handles.
            if(item.itemData.options != null && item.itemData.options.size() > 0) {
                item.optionLayout.setVisibility(View.VISIBLE);
                for(int i = 0; i < item.itemData.options.size(); i++) {
                    View optionRow = item.cTTPView.createItemOptionView();
                    Spinner spinner = (Spinner)optionRow.findViewById(item.cTTPView.getIdResource("ttp_sp_item_option_detail"));
                    item.optionSpinners.add(spinner);
                    if(i == 0) {
                        item.loadOptionSpinner(i, false);
                    } else {
                        item.loadOptionSpinner(i, true);
                    }
                    spinner.setOnItemSelectedListener(new MainOptionSelectListener(item, i));
                    item.optionLayout.addView(optionRow);
                }
            }
            // Additional option groups are independent: each spinner gets its full choice list at
            // once, and each pick adds its own cart line.
            if(item.itemData.additionalOptions != null && item.itemData.additionalOptions.size() > 0) {
                LinearLayout additionalLayout = (LinearLayout)item.findViewById(item.cTTPView.getIdResource("ttp_ll_item_additional"));
                additionalLayout.setVisibility(View.VISIBLE);
                for(int i = 0; i < item.itemData.additionalOptions.size(); i++) {
                    View optionRow = item.cTTPView.createItemOptionView();
                    Spinner spinner = (Spinner)optionRow.findViewById(item.cTTPView.getIdResource("ttp_sp_item_option_detail"));
                    OptionGroup optionGroup = (OptionGroup)item.itemData.additionalOptions.get(i);
                    ArrayAdapter adapter = new ArrayAdapter(item, item.cTTPView.getLayoutResource("ttp_control_spinner_text"), optionGroup.getChoiceNames());
                    adapter.setDropDownViewResource(item.cTTPView.getLayoutResource("ttp_control_spinner_item"));
                    spinner.setAdapter(adapter);
                    spinner.setOnItemSelectedListener(new AdditionalOptionSelectListener(item, i));
                    additionalLayout.addView(optionRow);
                }
            }
            ImageView qtyPlus = (ImageView)item.findViewById(item.cTTPView.getIdResource("ttp_iv_qty_plus"));
            ImageView qtyMinus = (ImageView)item.findViewById(item.cTTPView.getIdResource("ttp_iv_qty_minus"));
            qtyPlus.setOnClickListener(new QtyPlusClickListener(item));
            qtyMinus.setOnClickListener(new QtyMinusClickListener(item));
            // Sets the first displayed total from the default quantity or the empty cart,
            // including the shipping fee for itemType 1.
            item.updateTotalPrice();
            // Prices are stored as decimal strings in the history record, together with the
            // currency code and thumbnail URL.
            item.coreLogic.addItemHistory(new HistoryItem(item.itemData.itemSeq, item.itemUrl, item.itemData.itemName,
                    Integer.toString(item.itemData.listPrice), Integer.toString(item.itemData.salePrice),
                    Integer.toString(item.itemData.currency), item.itemData.cpName, item.itemData.thumbUrl));
            // Content becomes visible only after every view above is filled; an exception before
            // this point leaves the loading view up until message 91 closes the screen.
            item.loadingLayout.setVisibility(View.INVISIBLE);
            item.contentsLayout.setVisibility(View.VISIBLE);
            // Stores the seller and unit price under appParam for later pay screens; the final
            // argument is passed as an empty string.
            item.coreLogic.savePayParams(item.appParam, item.itemData.cpSeq, item.itemData.cpName,
                    Integer.toString(item.itemData.unitPrice), Integer.toString(item.itemData.currency),
                    item.itemData.guideShipping, item.itemData.guideExchange, item.itemData.guideRefund, "");
        } catch(Exception exception) {
            exception.printStackTrace();
            item.handler.sendEmptyMessage(91);
        }
    }

    /**
     * Rebuilds the receiver input rows from itemData.recvFields, prefilled from the user's stored
     * list, name and phone. It is called from displayItemData and again after sign-up succeeds, so
     * it picks up values stored since the first build.
     */
    final void refreshReceiverViews() {
        if(itemData.recvFields == null || itemData.recvFields.size() <= 0) {
            return;
        }
        RecvFieldList recvFieldList = coreLogic.getUserList();
        recvLayout.setVisibility(View.VISIBLE);
        // Clears the old rows first, so a second call does not duplicate every field.
        recvLayout.removeAllViews();
        for(int i = 0; i < itemData.recvFields.size(); i++) {
            GoodsItem goodsItem = (GoodsItem)itemData.recvFields.get(i);
            ArrayList recvFieldDef = recvFieldList.getValues(goodsItem.fieldCode);
            View fieldView = null;
            // fieldType 2 builds an address block prefilled with the stored name and phone;
            // fieldType 1 builds a single value row. validateOrder reads both kinds back by the
            // same view ids.
            if(goodsItem.fieldType == 2) {
                fieldView = cTTPView.createRecvAddressView(this, goodsItem, recvFieldDef, coreLogic.getDecryptedPref("Name"), coreLogic.getPhoneNumber());
            } else if(goodsItem.fieldType == 1) {
                fieldView = cTTPView.createRecvSingleView(goodsItem, recvFieldDef);
            }
            recvLayout.addView(fieldView);
            // A spacer goes between rows but not after the last one. validateOrder skips children
            // that carry no tag.
            if(i < itemData.recvFields.size() - 1) {
                recvLayout.addView(cTTPView.createDefaultSpacer());
            }
        }
    }

    // ---- Option / cart management ----
    private void setPurchaseMode(int mode) {
        // Switches which price and quantity controls are visible for the given mode. Mode 1 shows
        // the quantity counter, mode 2 the cart lines, and mode 0 replaces the price text with an
        // input field.
        purchaseMode = mode;
        if(purchaseMode == 1) {
            qtyLayout.setVisibility(View.VISIBLE);
            cartLayout.setVisibility(View.GONE);
            priceView.setVisibility(View.VISIBLE);
            priceInput.setVisibility(View.GONE);
        } else if(purchaseMode == 2) {
            qtyLayout.setVisibility(View.GONE);
            cartLayout.setVisibility(View.VISIBLE);
            priceView.setVisibility(View.VISIBLE);
            priceInput.setVisibility(View.GONE);
        } else if(purchaseMode == 0) {
            priceLayout.setVisibility(View.GONE);
            priceView.setVisibility(View.GONE);
            priceInput.setVisibility(View.VISIBLE);
            // A price passed in through the ItemPrice extra is filled in and locked, so the user
            // cannot change the amount to pay.
            if(!itemPriceParam.equals("")) {
                priceInput.setText(itemPriceParam);
                priceInput.setEnabled(false);
            }
        }
    }

    /**
     * Replaces the adapter of the spinner at optionIndex. It holds either the group's choice names
     * or a single placeholder entry, which keeps a later group closed until the groups before it
     * are chosen.
     */
    final void loadOptionSpinner(int optionIndex, boolean showPlaceholder) {
        Spinner spinner = (Spinner) optionSpinners.get(optionIndex);
        String[] displayChoices;
        if(showPlaceholder) {
            displayChoices = new String[] {"=== 선택하세요 ==="};
        } else {
            OptionGroup optionGroup = (OptionGroup)itemData.options.get(optionIndex);
            displayChoices = optionGroup.getChoiceNames();
        }
        ArrayAdapter adapter = new ArrayAdapter(this, cTTPView.getLayoutResource("ttp_control_spinner_text"), displayChoices);
        adapter.setDropDownViewResource(cTTPView.getLayoutResource("ttp_control_spinner_item"));
        spinner.setAdapter(adapter);
    }

    /**
     * Handles a pick in main option spinner optionIndex. A pick in the last spinner, past its
     * first entry, turns the current choice of every group into one cart line. A pick in any
     * earlier spinner resets the spinners after it.
     */
    static void onOptionSelected(TTPActBSItem item, int optionIndex, int position) {
        // For two groups Color and Size with Red and L chosen, the strings build up as
        // "$Color*Red$Size*L", " / Red / L" and "|c1|c2".
        if(optionIndex == item.optionSpinners.size() - 1) {
            if(position > 0) {
                String optionCodes = "";
                String optionLabels = "";
                String optionKey = "";
                int maxQty = 0;
                int extraPrice = 0;
                for(int i = 0; i < item.itemData.options.size(); i++) {
                    OptionGroup optionGroup = (OptionGroup)item.itemData.options.get(i);
                    // the first spinner entry is not a choice
                    OptionChoice choice = (OptionChoice)optionGroup.choices.get(((Spinner)item.optionSpinners.get(i)).getSelectedItemPosition() - 1);
                    // One sold-out choice in any group rejects the whole combination with a toast,
                    // and no line is added.
                    if(choice.stock == 0) {
                        Toast.makeText(item.getApplicationContext(), item.cTTPView.getStringResource("ttp_msg_valid_no_stock"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    optionKey = optionKey + "$" + optionGroup.name + "*" + choice.name;
                    optionLabels = optionLabels + " / " + choice.name;
                    optionCodes = optionCodes + "|" + choice.code;
                    extraPrice += choice.extraPrice;
                    // The line's maximum quantity is the largest maxQty among the chosen entries;
                    // 0 means none of them set a cap.
                    if(choice.maxQty > maxQty) {
                        maxQty = choice.maxQty;
                    }
                }
                // Stripping the leading separators turns the example into key "Color*Red$Size*L",
                // code "c1|c2" and label "Red / L". The line price is unitPrice plus all the extra
                // prices, e.g. 10000 + 500 + 0 = 10500.
                item.addCartItem(optionKey.substring(1), optionCodes.substring(1), optionLabels.substring(3),
                        item.itemData.unitPrice + extraPrice, item.itemData.currency, maxQty);
            }
        } else {
            // Only the next spinner is reloaded with real choices, and only when a non-first entry
            // was picked. Every spinner after it goes back to the placeholder, so choices made
            // there earlier are lost.
            for(int i = optionIndex + 1; i < item.optionSpinners.size(); i++) {
                if(i == optionIndex + 1 && position > 0) {
                    item.loadOptionSpinner(i, false);
                } else {
                    item.loadOptionSpinner(i, true);
                }
            }
        }
    }

    final int nextCartIndex() {
        if(cartItems.size() == 0) {
            return 0;
        }
        BasketItem lastItem = (BasketItem)cartItems.get(cartItems.size() - 1);
        return lastItem.seqNo + 1;
    }

    /**
     * Adds the chosen additional option as its own cart line. AdditionalOptionSelectListener calls
     * this only for position > 0, so position - 1 is a valid choices index.
     */
    static void onAdditionalOptionSelected(TTPActBSItem item, int groupIndex, int position) {
        OptionGroup optionGroup = (OptionGroup)item.itemData.additionalOptions.get(groupIndex);
        OptionChoice choice = (OptionChoice)optionGroup.choices.get(position - 1);
        if(choice.stock == 0) {
            Toast.makeText(item.getApplicationContext(), item.cTTPView.getStringResource("ttp_msg_valid_no_stock"), Toast.LENGTH_SHORT).show();
            return;
        }
        String optionKey = optionGroup.name + "*" + choice.name;
        // A non-positive maxQty becomes 0, which CartPlusClickListener treats as having no cap.
        int maxQty = choice.maxQty > 0 ? choice.maxQty : 0;
        if(item.hasCartItem(optionKey)) {
            Toast.makeText(item.getApplicationContext(), item.cTTPView.getStringResource("ttp_msg_valid_exist_option"), Toast.LENGTH_SHORT).show();
        } else {
            // An additional option line is priced at the choice's own extraPrice alone, while a
            // main-option line adds unitPrice; it also uses the choice's own currency.
            item.addCartItem(optionKey, choice.code, choice.name, choice.extraPrice, choice.currency, maxQty);
        }
    }

    /**
     * Creates a cart line for the option key, shows its row, and wires the plus, minus and delete
     * buttons to that BasketItem. A key already in the cart is rejected with a toast, so each
     * option combination appears only once.
     */
    final void addCartItem(String optKey, String optCode, String optLabel, int optPrice, int currency, int maxQty) {
        if (hasCartItem(optKey)) {
            Toast.makeText(getApplicationContext(), cTTPView.getStringResource("ttp_msg_valid_exist_option"), Toast.LENGTH_SHORT).show();
            return;
        }
        View cartRow = cTTPView.createCartOptionView(optLabel);
        TextView tvQty = cartRow.findViewById(cTTPView.getIdResource("ttp_tv_cart_qty"));
        TextView tvPrice = cartRow.findViewById(cTTPView.getIdResource("ttp_tv_cart_price"));
        ImageView plusBtn = cartRow.findViewById(cTTPView.getIdResource("ttp_iv_cart_plus"));
        ImageView minusBtn = cartRow.findViewById(cTTPView.getIdResource("ttp_iv_cart_minus"));
        ImageView delBtn = cartRow.findViewById(cTTPView.getIdResource("ttp_iv_cart_delete"));
        BasketItem item = new BasketItem();
        item.seqNo = nextCartIndex();
        item.code = itemData.itemSeq;
        item.itemName = itemData.itemName;
        item.optionValue = optKey;
        item.optionName = optLabel;
        item.optionCode = optCode;
        // A new line starts at quantity 1, so price and unitPrice are equal until the plus button
        // changes the quantity.
        item.quantity = 1;
        item.price = optPrice;
        item.unitPrice = optPrice;
        item.currency = currency;
        // The row's text views are stored in the item, so updateViews and later quantity changes
        // redraw this row.
        item.qtyView = tvQty;
        item.priceView = tvPrice;
        item.maxQty = maxQty;
        item.sellerCode = itemData.cpSeq;
        item.sellerName = itemData.cpName;
        item.imageUrl = itemData.imageUrl;
        item.thumbUrl = itemData.thumbUrl;
        item.updateViews();
        // Each listener captures this BasketItem, and the delete listener also captures the row,
        // so every row acts only on its own line.
        plusBtn.setOnClickListener(new CartPlusClickListener(this, item));
        minusBtn.setOnClickListener(new CartMinusClickListener(this, item));
        delBtn.setOnClickListener(new CartDeleteClickListener(this, cartRow, item));
        cartItems.add(item);
        cartLayout.addView(cartRow);
        // Recomputes the total, which in mode 2 now includes the new line's price.
        updateTotalPrice();
    }

    /**
     * Cart lines count as equal when their optionValue keys match: "name*choice" for additional
     * options, or the '$'-joined group list for main options.
     */
    private boolean hasCartItem(String optKey) {
        Iterator iter = cartItems.iterator();
        while(iter.hasNext()) {
            BasketItem existingItem = (BasketItem)iter.next();
            if(existingItem.optionValue.equals(optKey)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Finds the cart line with the given seqNo and removes it; other lines keep their order. An
     * unknown seqNo changes nothing.
     */
    static void removeCartItem(TTPActBSItem item, int cartIndex) {
        int position = -1;
        for(int i = 0; i < item.cartItems.size(); i++) {
            if(((BasketItem)item.cartItems.get(i)).seqNo == cartIndex) {
                position = i;
            }
        }
        if(position >= 0) {
            item.cartItems.remove(position);
        }
    }

    /**
     * In mode 1 the count is the number shown in qtyView; in mode 2 it is the sum of all line
     * quantities; in mode 0 it is 0.
     */
    final int getTotalQty() {
        int totalQty = 0;
        if(purchaseMode == 1) {
            totalQty = Integer.parseInt(qtyView.getText().toString());
        } else if(purchaseMode == 2) {
            BasketItem cartItem;
            // The loop's update clause adds each line's quantity after the line is fetched, so
            // lines of 2 and 3 give 5.
            for(Iterator iter = cartItems.iterator(); iter.hasNext(); totalQty += cartItem.quantity) {
                cartItem = (BasketItem)iter.next();
            }
        }
        return totalQty;
    }

    /**
     * Recomputes totalPrice and shippingFee from the current mode and shows both. Every quantity,
     * option and cart change calls it, and message 60 sends the values it leaves.
     */
    final void updateTotalPrice() {
        int qty = getTotalQty();
        int price = 0;
        if(purchaseMode == 1) {
            optionExtraPrice = 0;
            // displayItemData picks mode 1 only when there are no main options, so this loop
            // normally leaves optionExtraPrice at 0 and the price is unitPrice × quantity.
            for(int i = 0; itemData.options != null && i < itemData.options.size(); i++) {
                OptionGroup optionGroup = (OptionGroup)itemData.options.get(i);
                OptionChoice selectedChoice = (OptionChoice)optionGroup.choices.get(((Spinner)optionSpinners.get(i)).getSelectedItemPosition());
                optionExtraPrice += selectedChoice.extraPrice;
            }
            price = (itemData.unitPrice + optionExtraPrice) * qty;
        } else if(purchaseMode == 2) {
            BasketItem cartItem;
            // The cart total is the sum of the line prices, each already equal to its unitPrice ×
            // quantity.
            for(Iterator iter = cartItems.iterator(); iter.hasNext(); price += cartItem.price) {
                cartItem = (BasketItem)iter.next();
            }
        }
        // The fee is dropped when either free-shipping threshold is met. With shipFee 2500 and
        // freeShipAmount 30000, a 32000 subtotal ships free, while 20000 is charged 2500 and the
        // label shows the 30000 threshold. A threshold of 0 is ignored.
        if(itemData.itemType == 1) {
            if(itemData.shipFee > 0) {
                if((itemData.freeShipAmount > 0 && itemData.freeShipAmount <= price) || (itemData.freeShipQty > 0 && itemData.freeShipQty <= qty)) {
                    shippingFee = 0;
                } else {
                    shippingFee = itemData.shipFee;
                }
            } else {
                shippingFee = 0;
            }
            String feeText;
            if(shippingFee == 0) {
                feeText = getString(cTTPView.getStringResource("ttp_msg_free_shipping"));
            } else {
                feeText = TTPUtil.formatPrice(shippingFee, itemData.currency);
                if(itemData.freeShipAmount > 0) {
                    feeText = feeText + " (" + TTPUtil.formatPrice(itemData.freeShipAmount, itemData.currency) + " " + getString(cTTPView.getStringResource("ttp_msg_limit_free_shipping")) + ")";
                }
            }
            shipFeeView.setText(feeText);
        }
        // The shipping fee is included here, so the Price sent with the order already holds it; it
        // is also sent separately as ShipFee.
        totalPrice = price + shippingFee;
        priceView.setText(TTPUtil.formatPrice(totalPrice, itemData.currency));
    }

    /**
     * Builds a 100 ms rotation about the view's centre: 0° to 45° when the section was collapsed,
     * 45° back to 0° when it was expanded. fillAfter keeps the icon at the end angle.
     */
    static Animation createRotateAnimation(boolean expanded) {
        Animation animation = new RotateAnimation(expanded ? 45 : 0, !expanded ? 45 : 0,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setStartOffset(0L);
        animation.setDuration(100L);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setFillAfter(true);
        return animation;
    }

    /**
     * Opens the basket screen with the current selection, after merging it into the stored basket.
     * In mode 1 it first adds a line built from the counter quantity; this line reuses the
     * screen's own qtyView and priceView.
     */
    static void openCart(TTPActBSItem item) {
        if(item.purchaseMode == 1) {
            BasketItem cartItem = new BasketItem();
            cartItem.seqNo = item.nextCartIndex();
            cartItem.code = item.itemData.itemSeq;
            cartItem.itemName = item.itemData.itemName;
            cartItem.sellerCode = item.itemData.cpSeq;
            cartItem.sellerName = item.itemData.cpName;
            cartItem.qtyView = item.qtyView;
            cartItem.priceView = item.priceView;
            cartItem.quantity = item.getTotalQty();
            cartItem.price = item.itemData.unitPrice * cartItem.quantity;
            cartItem.unitPrice = item.itemData.unitPrice;
            cartItem.currency = item.itemData.currency;
            cartItem.maxQty = item.itemData.maxQty;
            cartItem.imageUrl = item.itemData.imageUrl;
            cartItem.thumbUrl = item.itemData.thumbUrl;
            cartItem.optionValue = "";
            cartItem.optionName = "";
            cartItem.optionCode = "";
            cartItem.updateViews();
            item.cartItems.add(cartItem);
        }
        // An empty list, as in mode 0 or a cart with no lines, shows the no-option toast instead
        // of opening the basket.
        if(item.cartItems.size() == 0) {
            Toast.makeText(item.getApplicationContext(), item.cTTPView.getStringResource("ttp_msg_error_no_option"), Toast.LENGTH_SHORT).show();
        } else {
            item.coreLogic.mergeBasket(item.cartItems);
            Intent intent = item.cTTPView.GetIntent(19);
            intent.putParcelableArrayListExtra("CartDataParam", item.cartItems);
            item.startActivity(intent);
        }
    }

    /**
     * Checks the jumin input (13 characters, format, validity) and both agreement boxes in that
     * order, and sends message 55 only if all pass. The first failing check picks the toast text.
     */
    static void requestPhoneAuth(TTPActBSItem item) {
        int errorId;
        if(item.juminInput.getText().toString().length() != 13) {
            errorId = item.cTTPView.getStringResource("ttp_msg_valid_wrong_jumin");
        } else if(!TTPUtil.isJuminFormat(item.juminInput.getText().toString())) {
            errorId = item.cTTPView.getStringResource("ttp_msg_valid_wrong_jumin");
        } else if(!TTPUtil.isValidJumin(item.juminInput.getText().toString())) {
            errorId = item.cTTPView.getStringResource("ttp_msg_valid_wrong_jumin");
        } else if(item.agreeTermsCheck.isChecked() && item.agreePrivacyCheck.isChecked()) {
            errorId = 0;
        } else {
            errorId = item.cTTPView.getStringResource("ttp_msg_term_not_agree");
        }
        // 0 means no error; Android resource ids are never 0.
        if(errorId == 0) {
            item.handler.sendEmptyMessage(55);
        } else {
            Toast.makeText(item.getApplicationContext(), errorId, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs the same checks as requestPhoneAuth and also requires a non-empty auth code; it then
     * sends message 56 with that code.
     */
    static void confirmPhoneAuth(TTPActBSItem item) {
        int errorId;
        if(item.juminInput.getText().toString().length() != 13) {
            errorId = item.cTTPView.getStringResource("ttp_msg_valid_wrong_jumin");
        } else if(!TTPUtil.isJuminFormat(item.juminInput.getText().toString())) {
            errorId = item.cTTPView.getStringResource("ttp_msg_valid_wrong_jumin");
        } else if(!TTPUtil.isValidJumin(item.juminInput.getText().toString())) {
            errorId = item.cTTPView.getStringResource("ttp_msg_valid_wrong_jumin");
        } else if(item.agreeTermsCheck.isChecked() && item.agreePrivacyCheck.isChecked()) {
            if(item.authCodeInput.getText().toString().equals("")) {
                errorId = item.cTTPView.getStringResource("ttp_msg_valid_request_auth");
            } else {
                errorId = 0;
            }
        } else {
            errorId = item.cTTPView.getStringResource("ttp_msg_term_not_agree");
        }
        if(errorId == 0) {
            item.handler.sendEmptyMessage(56);
        } else {
            Toast.makeText(item.getApplicationContext(), errorId, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds orderParams and receiverParams from the screen and checks the required inputs and the
     * payment method. Every problem found adds one line to the message. Any non-empty message is
     * shown in a dialog and makes the method return false, which keeps PayClickListener from
     * sending message 60.
     */
    final boolean validateOrder() {
        boolean valid = true;
        String errorMsg = "";
        orderParams = "";
        receiverParams = "";
        try {
        // In mode 0 the record carries the typed price twice, as unit price and as total, with a
        // fixed quantity of 1. Unlike modes 1 and 2, it has no itemUrl field.
        if(purchaseMode == 0) {
            if(priceInput.getText().toString().trim().length() == 0) {
                errorMsg = errorMsg + "\n[" + getString(cTTPView.getStringResource("ttp_field_price")) + "] " + getString(cTTPView.getStringResource("ttp_msg_error_mandatory"));
            }
            orderParams += itemData.itemCode + "^";
            orderParams += itemData.productCode + "^";
            orderParams += itemData.itemName + "^";
            orderParams += itemData.thumbUrl + "^";
            orderParams += priceInput.getText().toString().trim() + "^";
            orderParams += "1^";
            orderParams += priceInput.getText().toString().trim() + "^";
            // An empty or non-numeric price makes parseInt throw. The catch below then replaces
            // all collected messages with the general validation message.
            totalPrice = Integer.parseInt(priceInput.getText().toString().trim());
        } else if(purchaseMode == 1) {
            orderParams += itemData.itemCode + "^";
            orderParams += itemUrl + "^";
            orderParams += itemData.productCode + "^";
            orderParams += itemData.itemName + "^";
            orderParams += itemData.thumbUrl + "^";
            // The two ints are added before the string is appended, so 10000 and 500 give
            // "10500^", not "10000500^".
            orderParams += itemData.unitPrice + optionExtraPrice + "^";
            orderParams += getTotalQty() + "^";
            orderParams += totalPrice + "^";
        } else if(purchaseMode == 2) {
            if(cartItems.size() == 0) {
                errorMsg = errorMsg + "\n" + getString(cTTPView.getStringResource("ttp_msg_error_no_option"));
            }
            BasketItem cartItem;
            // The loop's update clause appends each line's optionValue after its trailing '^'. A
            // line then reads "|CODE^url^P1^Name^thumb^10500^2^21000^Color*Red$Size*L".
            for(Iterator iter = cartItems.iterator(); iter.hasNext(); orderParams += cartItem.optionValue) {
                cartItem = (BasketItem)iter.next();
                orderParams += "|" + itemData.itemCode + "^";
                orderParams += itemUrl + "^";
                orderParams += itemData.productCode + "^";
                orderParams += itemData.itemName + "^";
                orderParams += itemData.thumbUrl + "^";
                orderParams += cartItem.unitPrice + "^";
                orderParams += cartItem.quantity + "^";
                orderParams += cartItem.price + "^";
            }
            // Drops the '|' in front of the first record, so the records are only separated by
            // '|', not preceded by it.
            if(orderParams != "") {
                orderParams = orderParams.substring(1);
            }
        }
        // Receiver/recipient validation
        for(int i = 0; i < recvLayout.getChildCount(); i++) {
            LinearLayout recvRow = (LinearLayout)recvLayout.getChildAt(i);
            // Spacer rows carry no GoodsItem tag and are skipped.
            if(recvRow.getTag() == null) {
                continue;
            }
            GoodsItem goodsItem = (GoodsItem)recvRow.getTag();
            switch(goodsItem.fieldType) {
                case 1:
                    String singleInput = null;
                    // When the add area is visible the value comes from the typed field; otherwise
                    // it is the spinner's selected entry.
                    if(((LinearLayout)recvRow.findViewById(cTTPView.getIdResource("ttp_ll_recv_single_add"))).getVisibility() == View.VISIBLE) {
                        singleInput = ((EditText)recvRow.findViewById(cTTPView.getIdResource("ttp_et_recv_value"))).getText().toString().trim();
                    } else {
                        Spinner singleSpinner = (Spinner)recvRow.findViewById(cTTPView.getIdResource("ttp_sp_recv_value"));
                        singleInput = singleSpinner.getSelectedItem().toString();
                    }
                    if(goodsItem.mandatory && (singleInput == null || singleInput.length() == 0)) {
                        errorMsg = errorMsg + "\n[" + goodsItem.fieldName + "] " + getString(cTTPView.getStringResource("ttp_msg_error_mandatory"));
                    } else if(!TTPUtil.isPlainText(singleInput)) {
                        errorMsg = errorMsg + "\n[" + goodsItem.fieldName + "] " + getString(cTTPView.getStringResource("ttp_msg_valid_special_char"));
                    }
                    // A value is appended even when a problem was reported for it. Any problem,
                    // though, makes the method return false, so such a value is never sent.
                    if(singleInput != null && singleInput != "") {
                        receiverParams += "|" + goodsItem.fieldCode + "^" + goodsItem.fieldName + "^" + singleInput;
                    }
                break;
                case 2:
                    String shipTel;
                    String shipZip;
                    String shipAddr1;
                    String shipAddr2;
                    String shipName;
                    // The address value is the five parts joined by '$', e.g.
                    // "name$tel$zip$addr1$addr2". Whether they are read from the edit fields or
                    // the saved-address labels depends on which area is visible.
                    if(((LinearLayout)recvRow.findViewById(cTTPView.getIdResource("ttp_ll_recv_addr_add"))).getVisibility() == View.VISIBLE) {
                        shipName = ((EditText)recvRow.findViewById(cTTPView.getIdResource("ttp_et_ship_name"))).getText().toString().trim();
                        shipTel = ((EditText)recvRow.findViewById(cTTPView.getIdResource("ttp_et_ship_tel"))).getText().toString().trim();
                        shipZip = ((EditText)recvRow.findViewById(cTTPView.getIdResource("ttp_et_ship_zipcode"))).getText().toString().trim();
                        shipAddr1 = ((EditText)recvRow.findViewById(cTTPView.getIdResource("ttp_et_ship_addr1"))).getText().toString().trim();
                        shipAddr2 = ((EditText)recvRow.findViewById(cTTPView.getIdResource("ttp_et_ship_addr2"))).getText().toString().trim();
                        singleInput = shipName + "$" + shipTel + "$" + shipZip + "$" + shipAddr1 + "$" + shipAddr2;
                    } else {
                        shipName = ((TextView)recvRow.findViewById(cTTPView.getIdResource("ttp_tv_ship_name"))).getText().toString();
                        shipTel = ((TextView)recvRow.findViewById(cTTPView.getIdResource("ttp_tv_ship_tel"))).getText().toString();
                        shipZip = ((TextView)recvRow.findViewById(cTTPView.getIdResource("ttp_tv_ship_zipcode"))).getText().toString();
                        shipAddr1 = ((TextView)recvRow.findViewById(cTTPView.getIdResource("ttp_tv_ship_addr1"))).getText().toString();
                        shipAddr2 = ((TextView)recvRow.findViewById(cTTPView.getIdResource("ttp_tv_ship_addr2"))).getText().toString();
                        singleInput = shipName + "$" + shipTel + "$" + shipZip + "$" + shipAddr1 + "$" + shipAddr2;
                    }
                    // A mandatory address needs all five parts non-empty; otherwise the
                    // special-character check runs on the listed parts.
                    if(goodsItem.mandatory && (shipName.length() == 0 || shipTel.length() == 0 || shipZip.length() == 0 || shipAddr1.length() == 0 || shipAddr2.length() == 0)) {
                        errorMsg = errorMsg + "\n[" + goodsItem.fieldName + "] " + getString(cTTPView.getStringResource("ttp_msg_error_mandatory"));
                    } else if(!TTPUtil.isPlainText(shipName) || !TTPUtil.isPlainText(shipTel) || !TTPUtil.isPlainText(shipZip) || !TTPUtil.isPlainText(shipAddr2)) {
                        errorMsg = errorMsg + "\n[" + goodsItem.fieldName + "] " + getString(cTTPView.getStringResource("ttp_msg_valid_special_char"));
                    }
                    if(singleInput != null && singleInput != "") {
                        receiverParams += "|" + goodsItem.fieldCode + "^" + goodsItem.fieldName + "^" + singleInput;
                    }
                    break;
            }
        }

        // Drops the leading '|' of the first receiver entry.
        if(receiverParams.length() > 0) {
            receiverParams = receiverParams.substring(1);
        }
        // payMethod stays -1 until one of the method buttons sets 1, 2 or 3, so without a choice
        // only the select-method message is added.
        if(payMethod > 0) {
            // Payment method validation
            String vbankNameValue;
            switch(payMethod) {
                // Card payment needs only the two agreement boxes of the card panel, which
                // SelectCardClickListener bound.
                case 1:
                    if(!agreeTermsCheck.isChecked() || !agreePrivacyCheck.isChecked()) {
                        errorMsg = errorMsg + "\n" + getString(cTTPView.getStringResource("ttp_msg_term_not_agree"));
                    }
                    break;

                // Phone payment checks juminInput and the agreements in the same order as
                // requestPhoneAuth, and adds only the first failure.
                case 2:
                    if(juminInput.getText().toString().length() != 13) {
                        errorMsg = errorMsg + "\n" + getString(cTTPView.getStringResource("ttp_msg_valid_wrong_jumin"));
                    } else if(!TTPUtil.isJuminFormat(juminInput.getText().toString())) {
                        errorMsg = errorMsg + "\n" + getString(cTTPView.getStringResource("ttp_msg_valid_wrong_jumin"));
                    } else if(!TTPUtil.isValidJumin(juminInput.getText().toString())) {
                        errorMsg = errorMsg + "\n" + getString(cTTPView.getStringResource("ttp_msg_valid_wrong_jumin"));
                    } else if(!agreeTermsCheck.isChecked() || !agreePrivacyCheck.isChecked()) {
                        errorMsg = errorMsg + "\n" + getString(cTTPView.getStringResource("ttp_msg_term_not_agree"));
                    }
                    break;

                // The depositor, account and bank name are copied into fields here, so message 60
                // can send Bank and Depositor.
                case 3:
                    vbankDepositor = ((EditText)payVirtualLayout.findViewById(cTTPView.getIdResource("ttp_et_vbank_input_name"))).getText().toString();
                    vbankNumber = ((TextView)payVirtualLayout.findViewById(cTTPView.getIdResource("ttp_tv_vbank_num"))).getText().toString();
                    selectedBank = bankSpinner.getSelectedItem().toString();
                    // Position 0 is the placeholder inserted ahead of the bank names, so it counts
                    // as no bank chosen.
                    if(bankSpinner.getSelectedItemPosition() == 0) {
                        errorMsg = errorMsg + "\n" + getString(cTTPView.getStringResource("ttp_msg_vbank_name_not_select"));
                    } else {
                        vbankNameValue = vbankNameInput.getText().toString();
                        if(vbankNameValue.length() == 0) {
                            errorMsg = errorMsg + "\n" + getString(cTTPView.getStringResource("ttp_msg_vbank_input_name_not_input"));
                        }
                        break;
                    }
                    break;
            }
        } else {
            errorMsg = errorMsg + "\n" + getString(cTTPView.getStringResource("ttp_msg_select_paymethod"));
        }
    } catch(Exception exception) {
        exception.printStackTrace();
        errorMsg = "\n" + getString(cTTPView.getStringResource("ttp_msg_error_valid"));
    }
        // errorMsg still holds the starting literal only when nothing was appended. Every appended
        // line starts with "\n", which substring(1) strips from the first line before the dialog
        // shows it.
        if(errorMsg == "") {
            valid = true;
        } else {
            (new android.app.AlertDialog.Builder(this)).setTitle(cTTPView.getStringResource("ttp_title_check_pay")).setMessage(errorMsg.substring(1)).setPositiveButton(cTTPView.getStringResource("ttp_btn_ok"), new AlertOkClickListener()).show();
            valid = false;
        }
        return valid;
    }

    /**
     * Handles the results of the screens this activity opens. It handles the address lookup, the
     * sign-up screen (request code 1), request code 3, and the pay result screen, whose result it
     * relays to this activity's own caller.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The address screen's result goes to the address row whose add area is tagged "ON". The
        // tag is cleared even when the result is not RESULT_OK, so a later result cannot fill that
        // row.
        if(requestCode == OPENBASKET_ACTIVITY) {
            for(int i = 0; i < recvLayout.getChildCount(); i++) {
                LinearLayout recvRow = (LinearLayout)recvLayout.getChildAt(i);
                if(recvRow.getTag() == null) {
                    continue;
                }
                GoodsItem goodsItem = (GoodsItem)recvRow.getTag();
                if(goodsItem.fieldType != 2) {
                    continue;
                }
                LinearLayout formLayout = (LinearLayout)recvRow.findViewById(cTTPView.getIdResource("ttp_ll_recv_addr_add"));
                if(formLayout.getTag() == null || !formLayout.getTag().toString().equals("ON")) {
                    continue;
                }
                formLayout.setTag(null);
                // Only a successful lookup fills the zip code, formatted by TTPUtil, and the first
                // address line; the second line is left for the user.
                if(resultCode == RESULT_OK) {
                    String zipNo = data.getStringExtra("Zipcode");
                    String roadFullAddr = data.getStringExtra("Addr");
                    ((EditText)formLayout.findViewById(cTTPView.getIdResource("ttp_et_ship_zipcode"))).setText(TTPUtil.formatZipcode(zipNo));
                    ((EditText)formLayout.findViewById(cTTPView.getIdResource("ttp_et_ship_addr1"))).setText(roadFullAddr);
                }
            }
        } else if(requestCode == 1) {
            if(resultCode == RESULT_OK) {
                tiasLayout.setVisibility(View.GONE);
                payButton.setVisibility(View.VISIBLE);
                payLayout.setVisibility(View.VISIBLE);
                tiasPaymentButton.setVisibility(View.VISIBLE);
                refreshReceiverViews();
            }
        } else if(requestCode == 3) {
            if(resultCode == RESULT_OK) {
                handler.sendEmptyMessageDelayed(MSGID_CPINFO_SHOW, 50L);
            }
        } else if(requestCode == OPEN_DETAILINFO_ACTIVITY) {
            if(resultCode == RESULT_OK) {
                String resultCode1 = data.getStringExtra("RESULT_CODE");
                String orderNo = data.getStringExtra("ORDER_NO");
                String appParamValue = data.getStringExtra("APP_PARAM");
                Intent returnIntent = new Intent(getIntent().getAction());
                returnIntent.putExtra("RESULT_CODE", resultCode1);
                returnIntent.putExtra("ORDER_NO", orderNo);
                returnIntent.putExtra("APP_PARAM", appParamValue);
                setResult(RESULT_OK, returnIntent);
            }
            // The screen closes after the pay result screen returns, whatever its result code;
            // only RESULT_OK passes the order data on.
            finish();
        }
    }

    // Adds an invisible focusable view so that no input field grabs focus on start
    private static View clearFocusOnTouch(Activity activity)
    {
        // Places a zero-sized focusable view first in the content container, so it takes the
        // initial focus instead of an input field. It returns that view, or null when the content
        // has no root view.
        ViewGroup container = (ViewGroup)activity.findViewById(android.R.id.content);
        View rootView = container.getChildAt(0);
        if(rootView == null)
            return null;
        View focusView = new View(activity);
        android.view.View.OnFocusChangeListener focusListener = new FocusClearListener(container, focusView);
        focusView.setFocusable(true);
        focusView.setFocusableInTouchMode(true);
        container.addView(focusView, 0, new android.widget.LinearLayout.LayoutParams(0, 0));
        if(rootView instanceof ViewGroup)
        {
            ViewGroup group = (ViewGroup)rootView;
            int childCount = group.getChildCount();
            // The search starts at index 1, skipping the first child of the root. Only the first
            // focusable child after it gets the keyboard-hiding listener, because of the break.
            for(int i = 1; i < childCount; i++)
            {
                View childView = group.getChildAt(i);
                if(childView.isFocusable() || childView.isFocusableInTouchMode())
                {
                    childView.setOnFocusChangeListener(focusListener);
                    break;
                }
            }
        } else
        if(rootView.isFocusable() || rootView.isFocusableInTouchMode())
            rootView.setOnFocusChangeListener(focusListener);
        return focusView;
    }

    /**
     * Posting to the scroll view delays the scroll until pending layout has run, so it reaches the
     * bottom of a payment panel that was just made visible.
     */
    static void scrollContents(TTPActBSItem item) {
        item.itemScroll.post(new ScrollContentsRunnable(item));
    }

    // ---- Handler ----

    /**
     * 10 상품 조회, 55 휴대폰 인증 요청, 56 인증 확인, 60 결제, 70 가입 안내, 91 오류 표시 후 종료
     */
    static class ResultDelayHandler extends Handler {
        private final TTPActBSItem item;

        /**
         * Binding to the main looper lets worker threads call sendEmptyMessage or post while the
         * UI work still runs on the main thread.
         */
        ResultDelayHandler(TTPActBSItem item) {
            super(Looper.getMainLooper());
            this.item = item;
        }

        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case 10:
                    // The network call and bitmap decoding run on a new thread; only the final
                    // view updates are posted back.
                    new Thread(() -> {
                        // An app key is obtained first through registerUser(0), because
                        // GetItem.aspx is called with it.
                        if(!item.coreLogic.hasAppKey()) {
                            item.coreLogic.registerUser(0);
                        }
                        Document doc = TTPUtil.call(item.coreLogic, "/Item/GetItem.aspx", "&Item=" + TTPUtil.encodeParam(item.paramValue));
                        // A missing document or any result code other than "100" sends message 91,
                        // which shows an error and closes the screen.
                        if(doc == null || !TTPUtil.parseResponse(doc).resultCode.equals("100")) {
                            sendEmptyMessage(91);
                            return;
                        }
                        // itemData is assigned on the worker thread before displayItemData is
                        // posted, so it is set by the time the main thread reads it.
                        item.itemData = (ItemData)TTPUtil.bind(doc.getDocumentElement(), new ItemData());
                        if(!TTPUtil.isEmpty(item.itemData.imageUrl)) {
                            item.itemBitmap = TTPUtil.decodeBitmap(item.itemData.imageUrl);
                        }
                        // displayItemData runs before showImages, so the image views are already
                        // made visible when the bitmaps are set.
                        post(() -> {
                            displayItemData(item);
                            showImages(item);
                        });
                    }).start();
                    break;
                case 55:
                case 56:
                    // Both messages send the jumin and the stored phone number; only message 56
                    // adds the code the user entered.
                    String params = "&Jumin=" + item.juminInput.getText() + "&Phone=" + item.coreLogic.getPhoneNumber();
                    if(msg.what == 56) {
                        params += "&AuthNo=" + item.authCodeInput.getText().toString().trim();
                    }
                    request(item, "/Pay/PhoneAuth.aspx", params, false);
                    break;
                case 60:
                    // The seller and the total are saved before the order request is sent.
                    item.coreLogic.savePayCpInfo(item.itemData.cpSeq, item.itemData.cpName, Integer.toString(item.totalPrice), Integer.toString(item.itemData.currency));
                    // The order carries the totals and ship fields from updateTotalPrice and the
                    // strings from validateOrder. The jumin is sent only for phone payment, and
                    // Bank and Depositor are empty unless method 3 filled them.
                    request(item, "/Pay/Order.aspx", "&CPSeq=" + item.itemData.cpSeq + "&Price=" + item.totalPrice + "&Ship=" + item.shippingType
                            + "&ShipFee=" + item.shippingFee + "&Item=" + TTPUtil.encodeParam(item.orderParams) + "&Recv=" + TTPUtil.encodeParam(item.receiverParams)
                            + "&PayMethod=" + item.payMethod + "&Jumin=" + (item.payMethod == 2 ? item.juminInput.getText() : "")
                            + "&Bank=" + TTPUtil.encodeParam(item.selectedBank) + "&Depositor=" + TTPUtil.encodeParam(item.vbankDepositor), true);
                    break;
                case 70:
                    // Shows the sign-up area. Its button opens screen 13 with 1 as the second
                    // startScreen argument, which onActivityResult checks to restore the payment
                    // controls.
                    item.tiasLayout.setVisibility(View.VISIBLE);
                    item.findViewById(item.cTTPView.getIdResource("ttp_btn_register")).setOnClickListener(v -> item.startScreen(13, 1));
                    break;
                case 91:
                    // Used for every load or display failure: it shows the data error and closes
                    // the screen.
                    Toast.makeText(item.getApplicationContext(), item.cTTPView.getStringResource("ttp_msg_error_data"), Toast.LENGTH_SHORT).show();
                    item.finish();
                    break;
            }
        }

        // 서버 요청 후 결제면 결과 화면, 아니면 서버 메시지 표시
        private void request(TTPActBSItem item, String path, String params, boolean pay) {
            // Runs the request on a new thread and posts the outcome back to the main thread. A
            // null response is shown as the localized data error.
            new Thread(() -> {
                PayInfo res = TTPUtil.request(item.coreLogic, path, params);
                post(() -> {
                    String message = res != null ? res.message : item.cTTPView.getLocalizedString("ttp_msg_error_data");
                    if(!pay) {
                        Toast.makeText(item.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // For an order, the result screen opens with OPEN_DETAILINFO_ACTIVITY as its
                    // request code. Its result returns to onActivityResult, which passes it on and
                    // then finishes.
                    item.startScreen(1004, OPEN_DETAILINFO_ACTIVITY, "PayGubun", "Pay", "PayType", Integer.toString(item.payMethod),
                            "RESULT_CODE", res != null ? res.resultCode : "", "ORDER_NO", res != null ? res.value : "",
                            "RESULT_MSG", message, "Reason", res != null ? res.reason : "", "APP_PARAM", item.appParam);
                });
            }).start();
        }
    }

    /**
     * Scrolls the item scroll view to its bottom; scrollContents posts it to that view.
     */
    static class ScrollContentsRunnable implements Runnable {
        private final TTPActBSItem item;

        ScrollContentsRunnable(TTPActBSItem item) {
            this.item = item;
        }

        @Override
        public void run() {
            item.itemScroll.fullScroll(View.FOCUS_DOWN);
        }
    }

    // 입력칸에서 포커스가 나가면 키보드를 닫는다
    static class FocusClearListener implements View.OnFocusChangeListener {
        private final ViewGroup container;

        FocusClearListener(ViewGroup container, View focusView) {
            this.container = container;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Only the loss of focus matters; the keyboard is hidden through the window token of
            // the view that lost focus.
            if(!hasFocus) {
                ((InputMethodManager)container.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
    }

    // ---- Option / cart listeners ----

    // 옵션이 바뀌면 금액을 다시 계산
    class OptionSelectListener implements AdapterView.OnItemSelectedListener {
        /**
         * Recomputes the displayed total whenever the selection changes.
         */
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            updateTotalPrice();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    /**
     * Gets its behaviour from OptionSelectListener; as an inner class it calls the enclosing
     * activity's updateTotalPrice directly.
     */
    class OptionSpinnerSelectListener extends OptionSelectListener {
        OptionSpinnerSelectListener(TTPActBSItem item) {
        }
    }

    /**
     * Binds a main option spinner to its group index, so onOptionSelected knows which spinner
     * changed.
     */
    static class MainOptionSelectListener implements AdapterView.OnItemSelectedListener {
        final TTPActBSItem item;
        final int index;

        MainOptionSelectListener(TTPActBSItem item, int index) {
            this.item = item;
            this.index = index;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            onOptionSelected(item, index, position);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    // 0번(그룹 이름)은 선택지가 아니다
    static class AdditionalOptionSelectListener extends MainOptionSelectListener {
        AdditionalOptionSelectListener(TTPActBSItem item, int index) {
            super(item, index);
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Ignores position 0 of the spinner, so onAdditionalOptionSelected can always use
            // position - 1 as a choice index.
            if(position > 0) {
                onAdditionalOptionSelected(item, index, position);
            }
        }
    }

    // 장바구니 줄 수량 증감 (1 이상, 최대 수량 이하)
    static class CartPlusClickListener implements View.OnClickListener {
        final TTPActBSItem item;
        final BasketItem cartItem;
        private final int step;

        CartPlusClickListener(TTPActBSItem item, BasketItem cartItem) {
            this(item, cartItem, 1);
        }

        CartPlusClickListener(TTPActBSItem item, BasketItem cartItem, int step) {
            this.item = item;
            this.cartItem = cartItem;
            this.step = step;
        }

        @Override
        public void onClick(View v) {
            // With quantity 3 and maxQty 3, plus gives 4 and is ignored; minus at quantity 1 gives
            // 0 and is ignored.
            int qty = cartItem.quantity + step;
            if(qty < 1 || (cartItem.maxQty > 0 && qty > cartItem.maxQty)) {
                return;
            }
            cartItem.quantity = qty;
            // The line price is rebuilt from unitPrice, e.g. 10500 × 2 = 21000, before the row and
            // the total are redrawn.
            cartItem.price = cartItem.unitPrice * qty;
            cartItem.updateViews();
            item.updateTotalPrice();
        }
    }

    /**
     * Uses the same bounds as CartPlusClickListener with a step of -1.
     */
    static class CartMinusClickListener extends CartPlusClickListener {
        CartMinusClickListener(TTPActBSItem item, BasketItem cartItem) {
            super(item, cartItem, -1);
        }
    }

    static class CartDeleteClickListener implements View.OnClickListener {
        private final TTPActBSItem item;
        private final View row;
        private final BasketItem cartItem;

        CartDeleteClickListener(TTPActBSItem item, View row, BasketItem cartItem) {
            this.item = item;
            this.row = row;
            this.cartItem = cartItem;
        }

        @Override
        public void onClick(View v) {
            // The row view and the list entry are both removed before the total is recomputed, so
            // the new total leaves out this line.
            item.cartLayout.removeView(row);
            removeCartItem(item, cartItem.seqNo);
            item.updateTotalPrice();
        }
    }

    // 수량 증감 (1 이상, 최대 수량 이하)
    static class QtyPlusClickListener implements View.OnClickListener {
        private final TTPActBSItem item;
        private final int step;

        QtyPlusClickListener(TTPActBSItem item) {
            this(item, 1);
        }

        QtyPlusClickListener(TTPActBSItem item, int step) {
            this.item = item;
            this.step = step;
        }

        @Override
        public void onClick(View v) {
            // The current count comes from qtyView through getTotalQty. A maxQty of 0 on the item
            // means the count has no upper bound.
            int qty = item.getTotalQty() + step;
            if(qty < 1 || (item.itemData.maxQty > 0 && qty > item.itemData.maxQty)) {
                return;
            }
            item.qtyView.setText(Integer.toString(qty));
            item.updateTotalPrice();
        }
    }

    /**
     * Uses the same bounds as QtyPlusClickListener with a step of -1, so the count never drops
     * below 1.
     */
    static class QtyMinusClickListener extends QtyPlusClickListener {
        QtyMinusClickListener(TTPActBSItem item) {
            super(item, -1);
        }
    }

    // ---- Pay listeners ----

    static class PayClickListener implements View.OnClickListener {
        private final TTPActBSItem item;

        PayClickListener(TTPActBSItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // Message 60 is sent only after validateOrder has refreshed orderParams,
            // receiverParams and, for mode 0, totalPrice.
            if(item.validateOrder()) {
                item.handler.sendEmptyMessage(60);
            }
        }
    }

    /**
     * 결제 수단 선택 (1: 카드, 2: 휴대폰, 3: 가상계좌): 해당 입력 영역만 보이고 입력칸을 연결한다
     */
    static class SelectCardClickListener implements View.OnClickListener {
        private final TTPActBSItem item;
        private final int method;

        SelectCardClickListener(TTPActBSItem item) {
            this(item, 1);
        }

        SelectCardClickListener(TTPActBSItem item, int method) {
            this.item = item;
            this.method = method;
        }

        @Override
        public void onClick(View v) {
            // payMethod decides which checks validateOrder runs and is sent as PayMethod with the
            // order.
            item.payMethod = method;
            LinearLayout shown = method == 1 ? item.payCardLayout : (method == 2 ? item.payPhoneLayout : item.payVirtualLayout);
            item.payCardLayout.setVisibility(method == 1 ? View.VISIBLE : View.GONE);
            item.payPhoneLayout.setVisibility(method == 2 ? View.VISIBLE : View.GONE);
            item.payPhoneAuthLayout.setVisibility(method == 2 ? View.VISIBLE : View.GONE);
            item.payVirtualLayout.setVisibility(method == 3 ? View.VISIBLE : View.GONE);
            // The agreement boxes are looked up again inside the panel now shown. Validation and
            // the auth checks then read the boxes of the active method.
            item.agreeTermsCheck = (CheckBox)shown.findViewById(item.cTTPView.getIdResource("ttp_cb_term1"));
            item.agreePrivacyCheck = (CheckBox)shown.findViewById(item.cTTPView.getIdResource("ttp_cb_term2"));
            // juminInput and authCodeInput are bound only here. Phone validation therefore depends
            // on method 2 having been selected, which is the only way validateOrder reaches that
            // case.
            if(method == 2) {
                item.juminInput = (EditText)shown.findViewById(item.cTTPView.getIdResource("ttp_et_jumin"));
                item.authCodeInput = (EditText)item.payPhoneAuthLayout.findViewById(item.cTTPView.getIdResource("ttp_et_authno"));
                item.payPhoneAuthLayout.findViewById(item.cTTPView.getIdResource("ttp_btn_request_auth")).setOnClickListener(item.authRequestListener);
                item.payPhoneAuthLayout.findViewById(item.cTTPView.getIdResource("ttp_btn_auth_confirm")).setOnClickListener(item.authConfirmListener);
            } else if(method == 3) {
                item.bankSpinner = (Spinner)shown.findViewById(item.cTTPView.getIdResource("ttp_sp_bank"));
                item.vbankNameInput = (EditText)shown.findViewById(item.cTTPView.getIdResource("ttp_et_vbank_input_name"));
                item.vbankNumLabel = (TextView)shown.findViewById(item.cTTPView.getIdResource("ttp_tv_vbank_num"));
                // Bank names come from bankCodes in hash order, with the placeholder put first, so
                // position 0 never maps to an account.
                ArrayList banks = new ArrayList(item.bankCodes.keySet());
                banks.add(0, "=== 선택하세요 ===");
                ArrayAdapter adapter = new ArrayAdapter(item, item.cTTPView.getLayoutResource("ttp_control_spinner_text"), banks);
                adapter.setDropDownViewResource(item.cTTPView.getLayoutResource("ttp_control_spinner_item"));
                item.bankSpinner.setAdapter(adapter);
                item.bankSpinner.setOnItemSelectedListener(new VbankSelectClickListener(item));
                item.vbankNumLabel.setOnClickListener(item.vbankSelectListener);
            }
            // Scrolls to the bottom so the panel just revealed is in view.
            scrollContents(item);
        }
    }

    static class SelectPhoneClickListener extends SelectCardClickListener {
        SelectPhoneClickListener(TTPActBSItem item) {
            super(item, 2);
        }
    }

    static class SelectVirtualClickListener extends SelectCardClickListener {
        SelectVirtualClickListener(TTPActBSItem item) {
            super(item, 3);
        }
    }

    static class AuthRequestClickListener implements View.OnClickListener {
        private final TTPActBSItem item;

        AuthRequestClickListener(TTPActBSItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            requestPhoneAuth(item);
        }
    }

    static class AuthConfirmClickListener implements View.OnClickListener {
        private final TTPActBSItem item;

        AuthConfirmClickListener(TTPActBSItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            confirmPhoneAuth(item);
        }
    }

    // 은행 선택: 입금 계좌 표시 (계좌를 누르면 은행 목록을 연다)
    static class VbankSelectClickListener implements View.OnClickListener, AdapterView.OnItemSelectedListener {
        private final TTPActBSItem item;

        VbankSelectClickListener(TTPActBSItem item) {
            this.item = item;
        }

        /**
         * Tapping the account text opens the bank spinner's drop-down.
         */
        @Override
        public void onClick(View v) {
            item.bankSpinner.performClick();
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // A real bank position looks up that name in bankCodes and shows its account text; the
            // placeholder shows an empty string.
            item.closeOrderBank = position > 0 ? (String)item.bankCodes.get(parent.getItemAtPosition(position)) : "";
            item.vbankNumLabel.setText(item.closeOrderBank);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    // ---- Screen listeners ----

    // 고객사 정보 펼치기/접기
    static class CpInfoClickListener implements View.OnClickListener {
        private final TTPActBSItem item;

        CpInfoClickListener(TTPActBSItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // The visibility before the toggle decides both the new state and the rotation
            // direction passed to createRotateAnimation.
            boolean expanded = item.cpInfoLayout.getVisibility() == View.VISIBLE;
            item.cpInfoLayout.setVisibility(expanded ? View.GONE : View.VISIBLE);
            item.cpInfoMoreButton.startAnimation(createRotateAnimation(expanded));
        }
    }

    // 주문/결제 유의사항
    static class CautionOrderClickListener implements View.OnClickListener {
        private final TTPActBSItem item;
        private final String message;

        CautionOrderClickListener(TTPActBSItem item) {
            // The message is a string resource name resolved by getLocalizedString when the dialog
            // opens.
            this(item, "ttp_msg_caution_order");
        }

        CautionOrderClickListener(TTPActBSItem item, String message) {
            this.item = item;
            this.message = message;
        }

        @Override
        public void onClick(View v) {
            new AlertDialog.Builder(item).setMessage(item.cTTPView.getLocalizedString(message))
                    .setPositiveButton(item.cTTPView.getStringResource("ttp_btn_ok"), new AlertOkClickListener()).show();
        }
    }

    static class CautionBillClickListener extends CautionOrderClickListener {
        CautionBillClickListener(TTPActBSItem item) {
            super(item, "ttp_msg_caution_bill");
        }
    }

    static class TitleTiasClickListener implements View.OnClickListener {
        private final TTPActBSItem item;

        TitleTiasClickListener(TTPActBSItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // Toggles the extra TIAS buttons under the title bar.
            item.tiasMoreView.setVisibility(item.tiasMoreView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }

    static class BasketTitleClickListener implements View.OnClickListener {
        private final TTPActBSItem item;

        BasketTitleClickListener(TTPActBSItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // Opens the basket with the current selection; see openCart for the mode 1 and empty
            // cases.
            openCart(item);
        }
    }

    /**
     * 다른 화면 열기: 14 상세정보, 15 이용안내, 16 이미지, 17 최근 본 상품, 18 결제 내역
     */
    static class ItemDetailClickListener implements View.OnClickListener {
        private final TTPActBSItem item;
        private final int screen;

        ItemDetailClickListener(TTPActBSItem item) {
            this(item, 14);
        }

        ItemDetailClickListener(TTPActBSItem item, int screen) {
            this.item = item;
            this.screen = screen;
        }

        @Override
        public void onClick(View v) {
            // Screen 14 gets the four detail texts joined by newlines, and a null field is added
            // as the text "null". Screens 17 and 18 get no extras, and every screen gets -1 as the
            // second startScreen argument.
            ItemData d = item.itemData;
            if(screen == 14) {
                item.startScreen(14, -1, "DetailDescription", d.detailDesc + "\n" + d.detailSpec + "\n" + d.detailNotice + "\n" + d.detailEtc);
            } else if(screen == 15) {
                item.startScreen(15, -1, "GuideShip", d.guideShipping, "GuideReturn", d.guideRefund, "GuideService", d.guideExchange);
            } else if(screen == 16) {
                item.startScreen(16, -1, "ImageUrl", d.detailImageUrl);
            } else {
                item.startScreen(screen, -1);
            }
        }
    }

    static class DetailClickListener extends ItemDetailClickListener {
        DetailClickListener(TTPActBSItem item) {
            super(item, 14);
        }
    }

    /**
     * ItemGuideClickListener and GuideClickListener both open screen 15 with the shipping, refund
     * and exchange guides.
     */
    static class ItemGuideClickListener extends ItemDetailClickListener {
        ItemGuideClickListener(TTPActBSItem item) {
            super(item, 15);
        }
    }

    static class GuideClickListener extends ItemDetailClickListener {
        GuideClickListener(TTPActBSItem item) {
            super(item, 15);
        }
    }

    static class ItemImageClickListener extends ItemDetailClickListener {
        ItemImageClickListener(TTPActBSItem item) {
            super(item, 16);
        }
    }

    static class TiasHistoryClickListener extends ItemDetailClickListener {
        TiasHistoryClickListener(TTPActBSItem item) {
            super(item, 17);
        }
    }

    static class TiasPaymentListClickListener extends ItemDetailClickListener {
        TiasPaymentListClickListener(TTPActBSItem item) {
            super(item, 18);
        }
    }

    // 상세 버튼 영역 펼치기/접기
    static class MoreInfoToggleListener implements View.OnClickListener {
        private final TTPActBSItem item;
        private final LinearLayout layout;

        MoreInfoToggleListener(TTPActBSItem item, LinearLayout layout) {
            this.item = item;
            this.layout = layout;
        }

        @Override
        public void onClick(View v) {
            // The state before the click sets both the new visibility and the direction of the
            // expandIcon rotation.
            boolean expanded = layout.getVisibility() == View.VISIBLE;
            layout.setVisibility(expanded ? View.GONE : View.VISIBLE);
            item.expandIcon.startAnimation(createRotateAnimation(expanded));
        }
    }

    static class AlertOkClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Only closes the dialog, with no other effect.
            dialog.dismiss();
        }
    }
}
