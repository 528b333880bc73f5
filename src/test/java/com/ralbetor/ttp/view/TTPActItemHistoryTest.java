package com.ralbetor.ttp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavotor.alarmmon.R;
import com.ralbetor.demo.ttplibbillsimple2.lib.ActBSItem;
import com.ralbetor.demo.ttplibbillsimple2.lib.ActItemDetail;
import com.ralbetor.demo.ttplibbillsimple2.lib.ActItemGuide;
import com.ralbetor.demo.ttplibbillsimple2.lib.ActItemHistory;
import com.ralbetor.ttp.TTPTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

import server.ttp.PayServer;

/** Jobs 3 and 6: recent items list what the item screen recorded, detail and guide show their fields; the list has the options menu. */
@RunWith(RobolectricTestRunner.class)
public class TTPActItemHistoryTest {

    private static TTPActBSItem open(String item) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActBSItem.class).putExtra("PARAM_VALUE", item);
        TTPActBSItem screen = Robolectric.buildActivity(ActBSItem.class, intent).setup().get();
        TTPTestSupport.waitUntil(() -> screen.contentsLayout.getVisibility() == View.VISIBLE);
        return screen;
    }

    private static Activity next(Activity from, Class<? extends Activity> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void recentItemsDetailAndGuide() throws Exception {
        PayServer server = TTPTestSupport.startServer();
        try {
            server.putItem("SALE", "<itemType>1</itemType><itemSeq>SALE</itemSeq><itemName>Sale bone</itemName><cpName>Toy shop</cpName>"
                    + "<listPrice>5000</listPrice><salePrice>4000</salePrice><unitPrice>4000</unitPrice><detailDesc>Soft</detailDesc><guideShipping>Two days</guideShipping>");
            TTPTestSupport.registerUser();
            open("CAT");
            TTPActBSItem sale = open("SALE");

            sale.findViewById(R.id.ttp_btn_item_detail).performClick();
            Activity detail = next(sale, ActItemDetail.class);
            assertTrue(text(detail.getWindow().getDecorView(), R.id.ttp_tv_item_description).startsWith("Soft"));
            assertEquals(View.GONE, detail.findViewById(R.id.ttp_ll_item_model).getVisibility());
            sale.findViewById(R.id.ttp_btn_item_guide).performClick();
            Activity guide = next(sale, ActItemGuide.class);
            assertEquals("Two days", text(guide.getWindow().getDecorView(), R.id.ttp_tv_ship));
            assertEquals(View.GONE, guide.findViewById(R.id.ttp_ll_return).getVisibility());

            sale.findViewById(R.id.ttp_btn_tias_history).performClick();
            Activity history = next(sale, ActItemHistory.class);
            LinearLayout rows = (LinearLayout) history.findViewById(R.id.ttp_ll_contents_list);
            TTPTestSupport.waitUntil(() -> rows.getChildCount() == 3);
            assertEquals("Sale bone", text(rows.getChildAt(0), R.id.ttp_tv_item_name));
            assertEquals("Toy shop", text(rows.getChildAt(0), R.id.ttp_tv_cp_name));
            assertEquals("5,000원", text(rows.getChildAt(0), R.id.ttp_tv_price));
            assertEquals("4,000원", text(rows.getChildAt(0), R.id.ttp_tv_price_sale));
            assertEquals("Cat doll", text(rows.getChildAt(2), R.id.ttp_tv_item_name));
            assertEquals(View.GONE, rows.getChildAt(2).findViewById(R.id.ttp_tv_price_sale).getVisibility());
            rows.getChildAt(2).performClick();
            assertEquals("CAT", shadowOf(history).getNextStartedActivity().getStringExtra("ItemSeq"));

            RoboMenu menu = new RoboMenu(history);
            assertTrue(history.onCreateOptionsMenu(menu));
            assertEquals(1, menu.size());
            assertFalse(detail.onCreateOptionsMenu(new RoboMenu(detail)));
        } finally {
            server.stop();
        }
    }
}
