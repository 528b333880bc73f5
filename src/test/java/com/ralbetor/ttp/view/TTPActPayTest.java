package com.ralbetor.ttp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.quavotor.alarmmon.R;
import com.ralbetor.demo.ttplibbillsimple2.lib.ActBSMain;
import com.ralbetor.demo.ttplibbillsimple2.lib.ActBSPaymentResult;
import com.ralbetor.demo.ttplibbillsimple2.lib.ActPayCherry;
import com.ralbetor.demo.ttplibbillsimple2.lib.ActPayCoupon;
import com.ralbetor.demo.ttplibbillsimple2.lib.ActPayIAPTstore;
import com.ralbetor.demo.ttplibbillsimple2.lib.TTPView;
import com.ralbetor.ttp.TTPTestSupport;
import com.ralbetor.ttp.core.CoreLogic;
import com.skplanet.dodo.IapPlugin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import server.ttp.PayServer;

/** The pay-method screens: each, reached by its screen code or a picker, pays through the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TTPActPayTest {
    private PayServer server;
    private CoreLogic core;

    @Before
    public void setUp() throws Exception {
        server = TTPTestSupport.startServer();
        core = TTPTestSupport.registerUser();
        // the pay parameters the main screen saves for a 5,000 won item
        core.savePayParams("AppCP=1&CPSeq=7&Price=5000&Ship=0&ShipFee=0&Item=CAT&Recv=", "7", "Toy shop", "5000", "0", null, null, null,
                "AppCP=1&CPSeq=7&Price=5000&Ship=0&ShipFee=0&Item=CAT&Recv=&PriceType=0&ItemName=Cat");
    }

    @After
    public void tearDown() {
        server.stop();
        IapPlugin.setPaying(false);
    }

    /** Opens the screen that the app's TTPView maps to the code, as the library opens it. */
    private static Activity open(int code, String... extras) {
        Intent intent = new TTPView(Robolectric.buildActivity(Activity.class).create().get()).GetIntent(code);
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return open(intent);
    }

    private static Activity open(Intent intent) {
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static Intent next(Activity screen) throws InterruptedException {
        TTPTestSupport.waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }

    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    private static void agree(Activity screen) {
        ((CheckBox) screen.findViewById(R.id.ttp_cb_term1)).setChecked(true);
        ((CheckBox) screen.findViewById(R.id.ttp_cb_term2)).setChecked(true);
    }

    private static void refused(Activity screen, int message) {
        assertEquals(screen.getString(message), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).peekNextStartedActivity());
    }

    /** Presses Pay and returns the result screen it ends on, after checking the code it shows. */
    private static Intent pays(Activity screen, String code) throws InterruptedException {
        click(screen, R.id.ttp_btn_pay);
        Intent result = next(screen);
        assertEquals(ActBSPaymentResult.class.getName(), result.getComponent().getClassName());
        assertEquals(code, result.getStringExtra("RESULT_CODE"));
        assertTrue(screen.isFinishing());
        return result;
    }

    @Test
    public void phonePaymentDirectAndWithCode() throws Exception {
        // a registered user agrees to pay in the main screen's dialog: the phone pays at once
        server.putItem("CAT", TTPTestSupport.CAT + "<price>5000</price>");
        Activity main = Robolectric.buildActivity(ActBSMain.class, new Intent(RuntimeEnvironment.getApplication(), ActBSMain.class)
                .putExtra("PARAM_VALUE", "CAT")).setup().get();
        TTPTestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity itemPay = open(next(main));
        Intent unpaid = next(itemPay);
        assertEquals("900", unpaid.getStringExtra("RESULT_CODE"));
        assertEquals("unpaid", unpaid.getStringExtra("Reason"));
        assertTrue((unpaid.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        Activity result = open(unpaid);
        assertEquals(result.getString(R.string.ttp_msg_pay_failure), ((TextView) result.findViewById(R.id.ttp_tv_msg)).getText().toString());

        server.setPaying(true);
        Activity phone = open(99, "ParamPayMethod", "1");
        type(phone, R.id.ttp_et_jumin, "9001011234567");
        click(phone, R.id.ttp_btn_pay);
        refused(phone, R.string.ttp_msg_valid_wrong_jumin);
        type(phone, R.id.ttp_et_jumin, "9001011234568");
        pays(phone, "100");

        Activity auth = open(201);
        type(auth, R.id.ttp_et_jumin, "9001011234568");
        click(auth, R.id.ttp_btn_request_auth);
        refused(auth, R.string.ttp_msg_term_not_agree);
        agree(auth);
        click(auth, R.id.ttp_btn_request_auth);
        TTPTestSupport.waitUntil(() -> server.sentAuthNo("01011112222") != null);
        type(auth, R.id.ttp_et_authno, "x" + server.sentAuthNo("01011112222"));
        assertEquals("The code does not match.", pays(auth, "403").getStringExtra("Reason"));
        auth = open(201);
        type(auth, R.id.ttp_et_jumin, "9001011234568");
        type(auth, R.id.ttp_et_authno, server.sentAuthNo("01011112222"));
        agree(auth);
        String orderNo = pays(auth, "100").getStringExtra("ORDER_NO");
        assertEquals(server.orders().get(2).get("OrderNo"), orderNo);
    }

    @Test
    public void domesticAndInternationalCards() throws Exception {
        server.setPaying(true);
        Activity card = open(99, "ParamPayMethod", "3");
        Activity domestic = open(next(card));
        Spinner companies = domestic.findViewById(R.id.ttp_sp_card_type);
        companies.getOnItemSelectedListener().onItemSelected(companies, null, 3, 3);
        click(domestic, R.id.ttp_btn_pay);
        refused(domestic, R.string.ttp_msg_term_not_agree);
        agree(domestic);
        pays(domestic, "100");
        assertEquals("510", server.orders().get(0).get("CardCode"));

        Activity global = open(113);
        for (int id : new int[] {R.id.ttp_sp_card_type, R.id.ttp_sp_card_expiry_month, R.id.ttp_sp_card_expiry_year}) {
            Spinner spinner = global.findViewById(id);
            spinner.getOnItemSelectedListener().onItemSelected(spinner, null, 1, 1);
        }
        type(global, R.id.ttp_et_card_number1, "12345678901");
        assertEquals("1234-5678-901", ((TextView) global.findViewById(R.id.ttp_et_card_number1)).getText().toString());
        type(global, R.id.ttp_et_card_cvc, "123");
        type(global, R.id.ttp_et_name, "Kim");
        agree(global);
        click(global, R.id.ttp_btn_pay);
        refused(global, R.string.ttp_msg_valid_wrong_card_number);
        type(global, R.id.ttp_et_card_number1, "123456789012");
        type(global, R.id.ttp_et_card_cvc, "12");
        click(global, R.id.ttp_btn_pay);
        refused(global, R.string.ttp_msg_valid_wrong_card_cvs);
        type(global, R.id.ttp_et_card_cvc, "123");
        pays(global, "100");
        Map<String, String> order = server.orders().get(1);
        assertEquals("123456789012", order.get("CardNo"));
        assertEquals("2YO", order.get("CardCode"));
        assertTrue(order.get("Expiry").endsWith("02"));
    }

    @Test
    public void paypalCherryAndTheGlobalPickers() throws Exception {
        core.savePref("AppUsePayCard", "N");
        core.savePref("AppUsePayPaypal", "N");
        core.savePref("AppUsePayMol", "N");
        core.savePref("AppUsePayCherry", "N");
        Activity none = open(121);
        assertEquals(none.getString(R.string.ttp_msg_select_paymethod), ShadowToast.getTextOfLatestToast());
        assertTrue(none.isFinishing());

        core.savePref("AppUsePayCard", "Y");
        core.savePref("AppUsePayCherry", "Y");
        Activity picker = open(121);
        LinearLayout row = picker.findViewById(R.id.ttp_global_layout_one);
        assertEquals(3, row.getChildCount());
        assertEquals(R.id.ttp_global_button_cherrycredit, row.getChildAt(2).getId());
        assertNull(picker.findViewById(R.id.ttp_global_button_paypal));
        click(picker, R.id.ttp_global_button_cherrycredit);
        Activity cherry = open(next(picker));
        assertTrue(cherry instanceof ActPayCherry);
        assertEquals("01011112222", ((TextView) cherry.findViewById(R.id.ttp_et_phone)).getText().toString());
        click(cherry, R.id.ttp_btn_pay);
        refused(cherry, R.string.ttp_msg_term_not_agree);
        agree(cherry);
        pays(cherry, "900");

        core.savePref("AppUsePayPaypal", "Y");
        core.savePref("AppUsePayCherry", "N");
        Activity tabs = open(120);
        TabHost host = tabs.findViewById(android.R.id.tabhost);
        assertEquals("Card", host.getCurrentTabTag());
        host.setCurrentTab(1);
        assertEquals("PayPal", host.getCurrentTabTag());
        server.setPaying(true);
        Activity paypal = open(111);
        type(paypal, R.id.ttp_et_phone, "");
        agree(paypal);
        click(paypal, R.id.ttp_btn_pay);
        refused(paypal, R.string.ttp_msg_valid_empty_phone);
        type(paypal, R.id.ttp_et_phone, "01099998888");
        pays(paypal, "100");
        assertEquals("PAYPAL", server.orders().get(1).get("PayMethod"));
    }

    @Test
    public void giftCardsInquireThenPay() throws Exception {
        // picker button, account (id/password) or gift card number, a number of the wrong length where one is typed,
        // and the refusal of an empty form
        Object[][] cards = {
            {R.id.ttp_coupon_button_culture, "CULTURE", "kim/pw", null, R.string.ttp_msg_valid_empty_id},
            {R.id.ttp_coupon_button_happy, "HAPPY", "kim/pw", null, R.string.ttp_msg_valid_empty_id},
            {R.id.ttp_coupon_button_book, "BOOK", "kim/pw", null, R.string.ttp_msg_valid_empty_id},
            {R.id.ttp_coupon_button_teencash, "TEENCASH", "123456789012", "12345678901", R.string.ttp_msg_valid_inquiry},
            {R.id.ttp_coupon_button_oncash, "ONCASH", "12345678901234567890", "1234567890123456789", R.string.ttp_msg_valid_inquiry},
            {R.id.ttp_coupon_button_game, "GAME", "123456789012345678", "12345678901234567", R.string.ttp_msg_valid_coupon},
            {R.id.ttp_coupon_button_eggmoney, "EGGMONEY", "12345678901234567890", "123456789012345678901", R.string.ttp_msg_valid_inquiry},
        };
        server.setPaying(true);
        for (Object[] card : cards) {
            server.putGiftCard((String) card[1], (String) card[2], 8000);
            Activity picker = open(99, "ParamPayMethod", "2");
            Intent pickerIntent = next(picker);
            assertEquals(ActPayCoupon.class.getName(), pickerIntent.getComponent().getClassName());
            Activity coupons = open(pickerIntent);
            click(coupons, (Integer) card[0]);
            Activity screen = open(next(coupons));
            agree(screen);
            click(screen, R.id.ttp_btn_pay);
            refused(screen, (Integer) card[4]);
            if (card[3] == null) {
                type(screen, R.id.ttp_et_id, "kim");
                type(screen, R.id.ttp_et_pw, "pw");
                click(screen, R.id.ttp_btn_pay);
                refused(screen, R.string.ttp_msg_valid_inquiry);
                click(screen, R.id.ttp_btn_login);
            } else {
                type(screen, R.id.ttp_et_coupon_no, (String) card[3]);
                click(screen, R.id.ttp_btn_inquiry_coupon);
                refused(screen, R.string.ttp_msg_valid_coupon);
                type(screen, R.id.ttp_et_coupon_no, (String) card[2]);
                click(screen, R.id.ttp_btn_inquiry_coupon);
            }
            TextView cash = screen.findViewById(R.id.ttp_tv_cash);
            TTPTestSupport.waitUntil(() -> cash.isShown());
            assertEquals("8,000원", cash.getText().toString());
            pays(screen, "100");
        }
        assertEquals(7, server.orders().size());
        Activity again = open(211);
        type(again, R.id.ttp_et_id, "kim");
        type(again, R.id.ttp_et_pw, "pw");
        click(again, R.id.ttp_btn_login);
        TextView cash = again.findViewById(R.id.ttp_tv_cash);
        TTPTestSupport.waitUntil(() -> cash.isShown());
        agree(again);
        assertEquals("The balance is too low.", pays(again, "403").getStringExtra("Reason"));
    }

    @Test
    public void tstoreInAppPurchase() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ActBSMain.class).putExtra("PARAM_VALUE", "CAT")
                .putExtra("IAP_TSTORE_AID", "oa00001").putExtra("IAP_TSTORE_PID", " p1 ");
        Activity main = Robolectric.buildActivity(ActBSMain.class, start).setup().get();
        Intent request = next(main);
        assertEquals(ActPayIAPTstore.class.getName(), request.getComponent().getClassName());

        Activity unpaid = open(request);
        TTPTestSupport.waitUntil(unpaid::isFinishing);
        assertEquals("1", shadowOf(unpaid).getResultIntent().getStringExtra("RESULT_CODE"));

        IapPlugin.setPaying(true);
        Activity paid = open(request);
        TTPTestSupport.waitUntil(paid::isFinishing);
        assertEquals("100", shadowOf(paid).getResultIntent().getStringExtra("RESULT_CODE"));
        assertTrue(shadowOf(paid).getResultIntent().getStringExtra("IAP_RESULT").contains("\"product\":\"p1\""));
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(paid).getResultIntent());
        assertEquals("100", shadowOf(main).getResultIntent().getStringExtra("RESULT_CODE"));

        Activity bad = open(115, "IAP_TSTORE_AID", "oa00001");
        assertTrue(bad.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(bad).getResultCode());
        assertEquals("99", shadowOf(bad).getResultIntent().getStringExtra("RESULT_CODE"));
        assertEquals("파라미터가 올바르지 않습니다.", shadowOf(bad).getResultIntent().getStringExtra("RESULT_MSG"));
    }
}
