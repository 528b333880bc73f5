package com.ralbetor.ttp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.quavotor.alarmmon.R;
import com.ralbetor.demo.ttplibbillsimple2.lib.ActItem;
import com.ralbetor.demo.ttplibbillsimple2.lib.ActPaymentResult;
import com.ralbetor.ttp.TTPTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import server.ttp.PayServer;

/** Job 2: the item screen's order modes, receiver fields, pay method and order checks. */
@RunWith(RobolectricTestRunner.class)
public class TTPActItemTest {

    private static TTPActItem open(String itemSeq) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActItem.class).putExtra("ItemSeq", itemSeq);
        TTPActItem item = Robolectric.buildActivity(ActItem.class, intent).setup().get();
        TTPTestSupport.waitUntil(() -> item.contentsLayout.getVisibility() == View.VISIBLE);
        return item;
    }

    private static String text(TTPActItem item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    private static void pick(Spinner spinner, int position) {
        spinner.setSelection(position);
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, position, position);
    }

    @Test
    public void ordersInEachModeAndRefusesBadInput() throws Exception {
        PayServer server = TTPTestSupport.startServer();
        try {
            TTPTestSupport.registerUser();

            assertEquals(View.VISIBLE, open("GIFT").findViewById(R.id.ttp_et_price).getVisibility());

            TTPActItem bone = open("BONE");
            assertEquals("3,500원", text(bone, R.id.ttp_tv_price));
            bone.findViewById(R.id.ttp_iv_qty_plus).performClick();
            assertEquals("4,500원", text(bone, R.id.ttp_tv_price));
            bone.findViewById(R.id.ttp_iv_qty_plus).performClick();
            assertEquals("3,000원", text(bone, R.id.ttp_tv_price));

            TTPActItem cat = open("CAT");
            Spinner color = (Spinner) cat.optionSpinners.get(0);
            pick(color, 2);
            assertEquals(0, cat.cartItems.size());
            pick(color, 1);
            View row = cat.findViewById(R.id.ttp_iv_cart_plus);
            row.performClick();
            assertEquals("11,000원", text(cat, R.id.ttp_tv_price));
            cat.findViewById(R.id.ttp_iv_cart_minus).performClick();
            assertEquals("5,500원", text(cat, R.id.ttp_tv_price));
            cat.findViewById(R.id.ttp_iv_cart_delete).performClick();
            assertEquals("0원", text(cat, R.id.ttp_tv_price));
            pick(color, 1);

            cat.findViewById(R.id.ttp_btn_pay_select_phone).performClick();
            assertEquals(View.VISIBLE, cat.phonePayLayout.getVisibility());
            cat.juminInput.setText("9001011234568");
            cat.termCheckBox.setChecked(true);
            cat.agreeCheckBox.setChecked(true);
            ((EditText) cat.findViewById(R.id.ttp_et_user_order_password)).setText("12");
            cat.findViewById(R.id.ttp_btn_pay).performClick();
            String refused = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
            assertTrue(refused, refused.contains("[Memo]"));
            assertTrue(refused, refused.contains(cat.getString(R.string.ttp_msg_user_order_password_length)));

            ((EditText) cat.findViewById(R.id.ttp_et_recv_value)).setText("Leave at the door");
            ((EditText) cat.findViewById(R.id.ttp_et_user_order_password)).setText("1234");
            cat.findViewById(R.id.ttp_btn_pay).performClick();
            TTPTestSupport.waitUntil(() -> shadowOf(cat).peekNextStartedActivityForResult() != null);
            Intent result = shadowOf(cat).getNextStartedActivityForResult().intent;
            assertEquals(ActPaymentResult.class.getName(), result.getComponent().getClassName());
            assertEquals("900", result.getStringExtra("RESULT_CODE"));
            assertEquals(1, server.orders().size());
            assertTrue(server.orders().get(0).get("Recv").contains("MEMO^Memo^Leave at the door"));
            assertFalse(cat.isFinishing());
        } finally {
            server.stop();
        }
    }
}
