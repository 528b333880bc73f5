package com.ralbetor.ttp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quavotor.alarmmon.R;
import com.ralbetor.demo.ttplibbillsimple2.lib.ActBSItem;
import com.ralbetor.demo.ttplibbillsimple2.lib.ActBSMain;
import com.ralbetor.demo.ttplibbillsimple2.lib.ActBSPaymentResult;
import com.ralbetor.demo.ttplibbillsimple2.lib.ActPaymentResult;
import com.ralbetor.ttp.TTPTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 4: the result screens show paid or failed, and only a paid result reaches the caller. */
@RunWith(RobolectricTestRunner.class)
public class TTPActPaymentResultTest {

    private static Activity show(Class<? extends Activity> screen, String code, String reason) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("PayGubun", "Pay")
                .putExtra("RESULT_CODE", code).putExtra("ORDER_NO", "T100000").putExtra("Reason", reason).putExtra("Price", "5500");
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void onlyPaidResultIsHandedBack() throws Exception {
        Intent detail = new Intent(RuntimeEnvironment.getApplication(), ActBSMain.class).putExtra("PARAM_VALUE", "CAT").putExtra("FOR_DETAIL", "Y");
        Activity main = Robolectric.buildActivity(ActBSMain.class, detail).setup().get();
        TTPTestSupport.waitUntil(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        Intent item = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ActBSItem.class.getName(), item.getComponent().getClassName());

        for (Class<? extends Activity> screen : new Class[] {ActBSPaymentResult.class, ActPaymentResult.class}) {
            Activity failed = show(screen, "900", "unpaid");
            assertEquals(failed.getString(R.string.ttp_msg_pay_failure), text(failed, R.id.ttp_tv_msg));
            assertEquals(View.VISIBLE, failed.findViewById(R.id.ttp_ll_reason).getVisibility());
            assertEquals("unpaid", text(failed, R.id.ttp_tv_reason));
            failed.onBackPressed();
            TTPTestSupport.waitUntil(failed::isFinishing);
            assertEquals(Activity.RESULT_CANCELED, shadowOf(failed).getResultCode());
        }
        shadowOf(main).receiveResult(item, Activity.RESULT_CANCELED, null);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(main).getResultCode());

        Activity paid = show(ActPaymentResult.class, "100", "");
        assertEquals(paid.getString(R.string.ttp_msg_pay_success), text(paid, R.id.ttp_tv_msg));
        paid.findViewById(R.id.ttp_btn_close).performClick();
        TTPTestSupport.waitUntil(paid::isFinishing);
        assertEquals("100", shadowOf(paid).getResultIntent().getStringExtra("RESULT_CODE"));

        Activity second = Robolectric.buildActivity(ActBSMain.class, detail).setup().get();
        Activity bsPaid = show(ActBSPaymentResult.class, "100", "");
        assertEquals(bsPaid.getString(R.string.ttp_msg_pay_success), text(bsPaid, R.id.ttp_tv_msg));
        TTPTestSupport.waitUntil(bsPaid::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(bsPaid).getResultCode());
        shadowOf(second).receiveResult(item, Activity.RESULT_OK, shadowOf(bsPaid).getResultIntent());
        assertTrue(second.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(second).getResultCode());
        assertEquals("100", shadowOf(second).getResultIntent().getStringExtra("RESULT_CODE"));
        assertEquals("T100000", shadowOf(second).getResultIntent().getStringExtra("ORDER_NO"));
    }
}
