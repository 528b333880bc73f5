package com.ralbetor.ttp.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavotor.alarmmon.R;
import com.ralbetor.demo.ttplibbillsimple2.lib.ActCoupon;
import com.ralbetor.demo.ttplibbillsimple2.lib.ActCouponList;
import com.ralbetor.demo.ttplibbillsimple2.lib.ActRegister;
import com.ralbetor.ttp.TTPTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.ttp.PayServer;

/** Job 2: a stamp card asks for registration first, adds and uses stamps; the card list shows the count. */
@RunWith(RobolectricTestRunner.class)
public class TTPActCouponTest {

    @Test
    public void cardAsksRegistrationThenAddsAndUsesStamps() throws Exception {
        PayServer server = TTPTestSupport.startServer();
        try {
            server.putCoupon("C1", "Coffee", 5, "Bean cafe", "02-123-4567", "Seoul");
            Intent open = new Intent(RuntimeEnvironment.getApplication(), ActCoupon.class).putExtra("CouponSeq", "C1");
            TTPActCoupon coupon = Robolectric.buildActivity(ActCoupon.class, open).setup().get();
            Intent register = shadowOf(coupon).getNextStartedActivityForResult().intent;
            assertEquals(ActRegister.class.getName(), register.getComponent().getClassName());
            TTPTestSupport.registerUser();
            shadowOf(coupon).receiveResult(register, Activity.RESULT_OK, null);

            TextView count = (TextView) coupon.findViewById(R.id.ttp_tv_coupon_qty);
            TTPTestSupport.waitUntil(() -> count.getText().toString().equals("0 / 5"));
            assertEquals("Bean cafe", ((TextView) coupon.findViewById(R.id.ttp_tv_cp_name)).getText().toString());
            coupon.findViewById(R.id.ttp_iv_qty_plus).performClick();
            coupon.findViewById(R.id.ttp_iv_qty_plus).performClick();
            coupon.findViewById(R.id.ttp_btn_coupon_add).performClick();
            TTPTestSupport.waitUntil(() -> count.getText().toString().equals("3 / 5"));
            coupon.findViewById(R.id.ttp_btn_coupon_use).performClick();
            TTPTestSupport.waitUntil(() -> "The card is not full yet.".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("3 / 5", count.getText().toString());
            coupon.findViewById(R.id.ttp_iv_qty_plus).performClick();
            coupon.findViewById(R.id.ttp_btn_coupon_add).performClick();
            TTPTestSupport.waitUntil(() -> count.getText().toString().equals("5 / 5"));
            coupon.findViewById(R.id.ttp_btn_coupon_use).performClick();
            TTPTestSupport.waitUntil(() -> count.getText().toString().equals("0 / 5"));

            server.putCoupon("C2", "Bagel", 6, "Bean cafe", "02-123-4567", "Seoul");
            TTPActCouponList list = Robolectric.buildActivity(ActCouponList.class).setup().get();
            LinearLayout rows = (LinearLayout) list.findViewById(R.id.ttp_ll_contents_list);
            TTPTestSupport.waitUntil(() -> rows.getChildCount() == 3);
            assertEquals("0 / 5", ((TextView) rows.getChildAt(0).findViewById(R.id.ttp_tv_qty)).getText().toString());
            assertEquals("Bagel", ((TextView) rows.getChildAt(2).findViewById(R.id.ttp_tv_coupon_name)).getText().toString());
            assertEquals(View.VISIBLE, list.contentsLayout.getVisibility());
        } finally {
            server.stop();
        }
    }
}
