package com.quavotor.alarmmon.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.IabHelper;
import com.quavotor.alarmmon.R;
import com.ralbetor.ttp.TTPTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Locale;

import server.ttp.PayServer;

/** Job 1: the app's purchase screen is the payment library's main screen. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseActivityTest {

    @After
    public void unpay() {
        IabHelper.setPaying(false);
    }

    private static Activity purchase(String item) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PurchaseActivity.class)
                .putExtra("GOOGLE_PSKU", "monster_cat").putExtra("GOOGLE_BASE64KEY", "KEY").putExtra("PARAM_VALUE", item);
        Activity activity = Robolectric.buildActivity(PurchaseActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void resultComesBackOnlyWhenPaid() {
        Activity noItem = purchase(null);
        assertTrue(noItem.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(noItem).getResultCode());

        Activity unpaid = purchase("monster_cat");
        assertTrue(unpaid.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(unpaid).getResultCode());

        IabHelper.setPaying(true);
        Activity paid = purchase("monster_cat");
        assertTrue(paid.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(paid).getResultCode());
        assertEquals("100", shadowOf(paid).getResultIntent().getStringExtra("RESULT_CODE"));
        assertTrue(shadowOf(paid).getResultIntent().getStringExtra("ORDER_NO").startsWith("GPA."));
    }

    @Test
    public void localeIsRestoredWhenTheItemScreenReturns() {
        Locale.setDefault(Locale.US);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PurchaseActivity.class)
                .putExtra("PARAM_VALUE", "monster_cat").putExtra("FOR_DETAIL", "Y");
        Activity activity = Robolectric.buildActivity(PurchaseActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent item = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(item, Activity.RESULT_CANCELED, null);
        assertEquals(Locale.US, Locale.getDefault());
    }

    @Test
    public void changedPhoneNumberIsShown() throws Exception {
        PayServer server = TTPTestSupport.startServer();
        try {
            TTPTestSupport.registerUser();
            TTPTestSupport.setPhone("01033334444");
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
            Activity activity = purchase("monster_cat");
            assertFalse(activity.isFinishing());
            assertEquals(activity.getString(R.string.ttp_msg_error_phone),
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        } finally {
            server.stop();
        }
    }
}
