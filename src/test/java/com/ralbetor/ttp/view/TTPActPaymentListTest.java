package com.ralbetor.ttp.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.quavotor.alarmmon.R;
import com.ralbetor.demo.ttplibbillsimple2.lib.ActPaymentListTab;
import com.ralbetor.demo.ttplibbillsimple2.lib.ActPaymentListWeek;
import com.ralbetor.demo.ttplibbillsimple2.lib.ActPaymentResult;
import com.ralbetor.ttp.TTPTestSupport;
import com.ralbetor.ttp.TTPUtil;
import com.ralbetor.ttp.core.CoreLogic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import server.ttp.PayServer;

/** Job 1: the week, month and three-month tabs list the paid orders; a cancellable order is cancelled and the list reloads. */
@RunWith(RobolectricTestRunner.class)
public class TTPActPaymentListTest {

    private static LinearLayout rows(Activity screen) throws Exception {
        LinearLayout rows = (LinearLayout) screen.findViewById(R.id.ttp_ll_contents_list);
        TTPTestSupport.waitUntil(() -> rows.getChildCount() > 0);
        return rows;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void tabsListOrdersOfTheirPeriodAndCancelReloads() throws Exception {
        PayServer server = TTPTestSupport.startServer();
        try {
            CoreLogic core = TTPTestSupport.registerUser();
            server.setPaying(true);
            for (int days : new int[] {0, 20, 60}) {
                TTPUtil.request(core, "/Pay/Order.aspx", "&CPSeq=7&Price=5000&Item=" + TTPUtil.encodeParam("CAT^^^Cat doll^^5000^1^5000^"));
                server.orders().get(server.orders().size() - 1).put("Date", Long.toString(System.currentTimeMillis() - days * 86400000L));
            }

            TTPActPaymentListTab tab = Robolectric.buildActivity(ActPaymentListTab.class).setup().get();
            TabHost host = (TabHost) tab.findViewById(android.R.id.tabhost);
            String[] tags = {"Week", "Month", "3Month"};
            int[] rowCounts = {2, 5, 8};
            TTPActPaymentList list = null;
            for (int i = 2; i >= 0; i--) {
                TabHost.TabSpec spec = shadowOf(host).getSpecByTag(tags[i]);
                shadowOf(spec).getIndicatorAsView().performClick();
                assertEquals(i, host.getCurrentTab());
                Intent content = shadowOf(spec).getContentAsIntent();
                list = (TTPActPaymentList) Robolectric.buildActivity((Class<Activity>) Class.forName(content.getComponent().getClassName()), content).setup().get();
                assertEquals(rowCounts[i], rows(list).getChildCount());
            }
            assertEquals(ActPaymentListWeek.class, list.getClass());

            View order = rows(list).getChildAt(0);
            assertEquals("Toy shop", ((TextView) order.findViewById(R.id.ttp_tv_cp_name)).getText().toString());
            order.findViewById(R.id.ttp_btn_cancel_order).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            TTPActPaymentList week = list;
            TTPTestSupport.waitUntil(() -> shadowOf(week).peekNextStartedActivityForResult() != null);
            Intent cancelled = shadowOf(week).getNextStartedActivityForResult().intent;
            assertEquals("100", cancelled.getStringExtra("RESULT_CODE"));
            Activity result = Robolectric.buildActivity(ActPaymentResult.class, cancelled).setup().get();
            assertEquals(result.getString(R.string.ttp_msg_pay_cancel_success), ((TextView) result.findViewById(R.id.ttp_tv_msg)).getText().toString());
            result.onBackPressed();
            shadowOf(week).receiveResult(cancelled, shadowOf(result).getResultCode(), shadowOf(result).getResultIntent());
            TTPTestSupport.waitUntil(() -> ((TextView) week.findViewById(R.id.ttp_tv_ship_status)).getText().toString().equals("Cancelled"));
            assertEquals(View.GONE, week.findViewById(R.id.ttp_btn_cancel_order).getVisibility());
        } finally {
            server.stop();
        }
    }
}
