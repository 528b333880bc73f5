/*
 * Runs the Teencash payment screen, where the user checks a balance either by ID and password or
 * by a 12-character coupon, agrees to two terms, then pays. StartTTPActivity reads the payment
 * preferences and wires the views. The click listeners call inquireAccount, inquireCoupon or
 * requestPay, which validate input, store it in the activity's input fields and post a message to
 * PayTeencashHandler. The handler builds the account string from those fields when each message
 * arrives, so an inquiry must set them before its message is sent. A successful inquiry sets
 * termsRequired, which requestPay needs before it sends message 50, and the re-inquiry button
 * clears it again.
 */
package com.ralbetor.ttp.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputFilter;
import android.text.util.Linkify;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbetor.ttp.TTPUtil;
import com.ralbetor.ttp.data.PayInfo;

public class TTPActPayTeencash extends TTPActBase
{

    EditText idInput;
    EditText pwInput;
    EditText couponInput;
    LinearLayout inquiryLayout;
    LinearLayout cashLayout;
    private TextView priceText;
    TextView cashText;
    CheckBox saveIdCheck;
    CheckBox term1Check;
    CheckBox term2Check;
    Button reinquiryButton;
    String payParam;
    String payCpSeq;
    String cpName;
    String payPrice;
    private String payPriceType;
    String payFrom;
    String appParam;
    String countryCode;
    String lastResult;
    String resultMessage;
    /**
     * Set true only by a successful inquiry callback and cleared by the re-inquiry button.
     * requestPay refuses to pay while it is false, so it works as the "balance checked" gate.
     */
    boolean termsRequired;
    String inputId;
    String inputPassword;
    String inputCoupon;
    /**
     * 0 before any inquiry, 1 after an account inquiry and 2 after a coupon inquiry. requestPay
     * needs it above 0, and the handler saves the ID only in mode 1.
     */
    int inquiryMode;
    PayInfo paymentData;
    /**
     * Bound to the main looper in PayTeencashHandler, so its messages are handled on the UI thread
     * whichever thread sends them.
     */
    final Handler handler = new PayTeencashHandler(this);

    public TTPActPayTeencash()
    {
    }

    @Override
	protected void StartTTPActivity()
    {
        super.StartTTPActivity();
        // Resets the inquiry state on each start, so payment stays blocked until a new inquiry
        // succeeds.
        cpName = "";
        resultMessage = "";
        termsRequired = false;
        lastResult = "";
        inquiryMode = 0;
        try
        {
            // Preference values written before this screen opened. Any exception from here to the
            // end of the try shows an error toast and closes the screen.
            payParam = coreLogic.getPref("PayParam");
            payCpSeq = coreLogic.getPref("PayCPSeq");
            coreLogic.getPref("PayCPName");
            payPrice = coreLogic.getPref("PayPrice");
            payPriceType = coreLogic.getPref("PayPriceType");
            payFrom = coreLogic.getPref("PayFrom");
            appParam = coreLogic.getPref("AppParam");
            countryCode = coreLogic.getPref("CountryCode");
            idInput = (EditText)findViewById(cTTPView.getIdResource("ttp_et_id"));
            pwInput = (EditText)findViewById(cTTPView.getIdResource("ttp_et_pw"));
            couponInput = (EditText)findViewById(cTTPView.getIdResource("ttp_et_coupon_no"));
            inquiryLayout = (LinearLayout)findViewById(cTTPView.getIdResource("ttp_ll_inquiry"));
            findViewById(cTTPView.getIdResource("ttp_ll_term"));
            cashLayout = (LinearLayout)findViewById(cTTPView.getIdResource("ttp_ll_cash"));
            priceText = (TextView)findViewById(cTTPView.getIdResource("ttp_tv_price"));
            cashText = (TextView)findViewById(cTTPView.getIdResource("ttp_tv_cash"));
            saveIdCheck = (CheckBox)findViewById(cTTPView.getIdResource("ttp_cb_save_id"));
            term1Check = (CheckBox)findViewById(cTTPView.getIdResource("ttp_cb_term1"));
            term2Check = (CheckBox)findViewById(cTTPView.getIdResource("ttp_cb_term2"));
            reinquiryButton = (Button)findViewById(cTTPView.getIdResource("ttp_btn_reinquiry"));
            Button button = (Button)findViewById(cTTPView.getIdResource("ttp_btn_inquiry_account"));
            Button button1 = (Button)findViewById(cTTPView.getIdResource("ttp_btn_inquiry_coupon"));
            Button button2 = (Button)findViewById(cTTPView.getIdResource("ttp_btn_pay"));
            Button button3 = (Button)findViewById(cTTPView.getIdResource("ttp_btn_detail1"));
            Button button4 = (Button)findViewById(cTTPView.getIdResource("ttp_btn_detail2"));
            TextView textView = (TextView)findViewById(cTTPView.getIdResource("ttp_tv_info"));
            // Mask 1 is Linkify.WEB_URLS, so only web addresses in the info text become links.
            Linkify.addLinks(textView, 1);
            // Prefills the ID that an earlier account inquiry saved when the save-ID box was
            // checked.
            idInput.setText(coreLogic.getPref("IDTeencash"));
            priceText.setText(TTPUtil.formatPrice(payPrice, payPriceType));
            // The coupon field gets the shared inputFilter, and inquireCoupon still checks for
            // exactly 12 characters.
            InputFilter[] filters = new InputFilter[]{
                inputFilter
            };
            couponInput.setFilters(filters);
            // Each listener holds this activity and forwards to one of the static methods below or
            // to a term detail view.
            reinquiryButton.setOnClickListener(new ReinquiryClickListener(this));
            button.setOnClickListener(new AccountInquiryClickListener(this));
            button1.setOnClickListener(new CouponInquiryClickListener(this));
            button2.setOnClickListener(new PayClickListener(this));
            button3.setOnClickListener(new Detail1ClickListener(this));
            button4.setOnClickListener(new Detail2ClickListener(this));
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            Toast.makeText(getApplicationContext(), cTTPView.getStringResource("ttp_msg_error_set_data"), 0).show();
            finish();
        }
    }

    /**
     * Back closes the screen at once, with no confirmation and no setResult call here.
     */
    public void onBackPressed()
    {
        finish();
    }

    // Validates the ID/password fields and starts an account inquiry
    static void inquireAccount(TTPActPayTeencash teencash)
    {
        // A non-zero value is a string resource to toast, and zero means the input passed. The
        // checks run in order, so an empty ID is reported even when the password is also empty.
        int messageId;
        if (teencash.idInput.getText().toString().equals(""))
            messageId = teencash.cTTPView.getStringResource("ttp_msg_valid_empty_id");
        else
        if (teencash.pwInput.getText().toString().equals(""))
            messageId = teencash.cTTPView.getStringResource("ttp_msg_valid_empty_password");
        else
            messageId = 0;
        if (messageId == 0)
        {
            // Copies the fields for the handler and clears the coupon, both stored and on screen,
            // so the account string carries credentials only.
            teencash.inputId = teencash.idInput.getText().toString();
            teencash.inputPassword = teencash.pwInput.getText().toString();
            teencash.inputCoupon = "";
            teencash.couponInput.setText("");
            // Mode 1 lets a successful inquiry save the ID later.
            teencash.inquiryMode = 1;
            // Chooses 70 when no app key exists yet, so the inquiry call is asked to register the
            // device first.
            if (teencash.coreLogic.hasAppKey())
                teencash.handler.sendEmptyMessage(59);
            else
                teencash.handler.sendEmptyMessage(70);
        } else
        {
            Toast.makeText(teencash.getApplicationContext(), messageId, 0).show();
        }
    }

    // Validates the coupon number and starts a coupon inquiry
    static void inquireCoupon(TTPActPayTeencash teencash)
    {
        int messageId;
        // Exactly 12 characters are required. For example, an 11-character number produces the
        // ttp_msg_valid_coupon toast.
        if (teencash.couponInput.getText().toString().length() != 12)
            messageId = teencash.cTTPView.getStringResource("ttp_msg_valid_coupon");
        else
            messageId = 0;
        if (messageId == 0)
        {
            // Clears the ID and password, stored and on screen, so the account string carries only
            // the coupon.
            teencash.inputId = "";
            teencash.inputPassword = "";
            teencash.idInput.setText("");
            teencash.pwInput.setText("");
            teencash.inputCoupon = teencash.couponInput.getText().toString();
            teencash.inquiryMode = 2;
            if (teencash.coreLogic.hasAppKey())
                teencash.handler.sendEmptyMessage(59);
            else
                teencash.handler.sendEmptyMessage(70);
        } else
        {
            Toast.makeText(teencash.getApplicationContext(), messageId, 0).show();
        }
    }

    // Requires a finished inquiry and both terms agreed before paying
    static void requestPay(TTPActPayTeencash teencash)
    {
        int messageId;
        // Two gates must hold: an inquiry was made (mode 1 or 2) and it succeeded (termsRequired).
        // For example, mode 1 with termsRequired true but term2 unchecked gives
        // ttp_msg_term_not_agree, while mode 0 gives ttp_msg_valid_inquiry whatever the boxes
        // show.
        if (teencash.inquiryMode > 0 && teencash.termsRequired)
        {
            if (teencash.term1Check.isChecked() && teencash.term2Check.isChecked())
                messageId = 0;
            else
                messageId = teencash.cTTPView.getStringResource("ttp_msg_term_not_agree");
        } else
        {
            messageId = teencash.cTTPView.getStringResource("ttp_msg_valid_inquiry");
        }
        if (messageId == 0)
            teencash.handler.sendEmptyMessage(50);
        else
            Toast.makeText(teencash.getApplicationContext(), messageId, 0).show();
    }

    /**
     * 틴캐시 결제: 59 잔액 조회, 70 기기 등록 후 잔액 조회, 50 결제
     */
    static class PayTeencashHandler extends Handler {
        private final TTPActPayTeencash teencash;

        PayTeencashHandler(TTPActPayTeencash teencash) {
            // With the main looper, messages sent from any thread are handled where the views may
            // be touched.
            super(Looper.getMainLooper());
            this.teencash = teencash;
        }

        @Override
        public void handleMessage(Message msg) {
            // Built from the current input fields, so it follows the last inquiry's mode: ID and
            // password after an account inquiry, coupon only after a coupon inquiry.
            String account = TTPPayRequest.account("TEENCASH", teencash.inputId, teencash.inputPassword, teencash.inputCoupon);
            if (msg.what == 50) {
                // For payment, the PayParam preference and the account string are appended as
                // query text, and the method returns before any inquiry code runs.
                TTPPayRequest.pay(teencash, "2", "&" + teencash.payParam + account);
                return;
            }
            // Messages 59 and 70 both inquire. The boolean is true only for 70, which asks for
            // device registration first.
            TTPPayRequest.inquire(teencash, msg.what == 70, account, res -> {
                // The success callback opens the gate that requestPay checks. It saves the ID only
                // after an account inquiry with the save box checked, and it passes the returned
                // value to showBalance.
                teencash.termsRequired = true;
                if (teencash.inquiryMode == 1 && teencash.saveIdCheck.isChecked()) teencash.coreLogic.savePref("IDTeencash", teencash.inputId);
                TTPPayRequest.showBalance(teencash.inquiryLayout, teencash.cashLayout, teencash.cashText, res.value);
            });
        }
    }

    static class AccountInquiryClickListener extends TTPPayRequest.Click {
        AccountInquiryClickListener(TTPActPayTeencash teencash) {
            super(() -> inquireAccount(teencash));
        }
    }

    static class CouponInquiryClickListener extends TTPPayRequest.Click {
        CouponInquiryClickListener(TTPActPayTeencash teencash) {
            super(() -> inquireCoupon(teencash));
        }
    }

    /**
     * Closes the gate, so requestPay rejects payment until another inquiry succeeds, and calls
     * showBalance with null in place of a balance.
     */
    static class ReinquiryClickListener extends TTPPayRequest.Click {
        ReinquiryClickListener(TTPActPayTeencash teencash) {
            super(() -> {
                teencash.termsRequired = false;
                TTPPayRequest.showBalance(teencash.inquiryLayout, teencash.cashLayout, teencash.cashText, null);
            });
        }
    }

    static class PayClickListener extends TTPPayRequest.Click {
        PayClickListener(TTPActPayTeencash teencash) {
            super(() -> requestPay(teencash));
        }
    }

    /**
     * The two detail buttons pass index 1 and 2 to TTPPayRequest.TermClick, one for each term
     * checkbox.
     */
    static class Detail1ClickListener extends TTPPayRequest.TermClick {
        Detail1ClickListener(TTPActPayTeencash teencash) {
            super(teencash, 1);
        }
    }

    static class Detail2ClickListener extends TTPPayRequest.TermClick {
        Detail2ClickListener(TTPActPayTeencash teencash) {
            super(teencash, 2);
        }
    }
}
