package com.ralbetor.ttp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.quavotor.alarmmon.R;
import com.ralbetor.demo.ttplibbillsimple2.lib.ActBSItem;
import com.ralbetor.demo.ttplibbillsimple2.lib.ActBSPaymentResult;
import com.ralbetor.demo.ttplibbillsimple2.lib.ActBasket;
import com.ralbetor.ttp.TTPTestSupport;
import com.ralbetor.ttp.core.CoreLogic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ttp.PayServer;

/** Job 3: the item screen's cart goes to the basket, which changes, deletes, totals and pays. */
@RunWith(RobolectricTestRunner.class)
public class TTPActBasketTest {

    @Test
    public void basketChangesDeletesTotalsAndPays() throws Exception {
        PayServer server = TTPTestSupport.startServer();
        try {
            server.putItem("PUP", "<itemType>2</itemType><itemSeq>PUP</itemSeq><itemName>Puppy</itemName><cpSeq>7</cpSeq><cpName>Toy shop</cpName>"
                    + "<unitPrice>4000</unitPrice><options><g><name>Size</name><choices><c><code>S</code><name>Small</name><stock>5</stock></c>"
                    + "<c><code>L</code><name>Large</name><stock>5</stock><extraPrice>1000</extraPrice></c></choices></g></options>");
            TTPActBSItem item = item("PUP");
            Spinner size = (Spinner) item.optionSpinners.get(0);
            for (int position = 1; position <= 2; position++) {
                size.setSelection(position);
                size.getOnItemSelectedListener().onItemSelected(size, null, position, position);
            }
            TTPActBasket basket = basket(item, 2);
            LinearLayout rows = (LinearLayout) basket.findViewById(R.id.ttp_ll_basket_item);
            TextView total = (TextView) basket.findViewById(R.id.ttp_tv_price);
            assertEquals("9,000원", total.getText().toString());
            rows.getChildAt(0).findViewById(R.id.ttp_iv_basket_item_plus).performClick();
            assertEquals("13,000원", total.getText().toString());
            rows.getChildAt(1).findViewById(R.id.ttp_iv_basket_item_delete).performClick();
            TTPTestSupport.waitUntil(() -> total.getText().toString().equals("8,000원"));
            assertEquals(1, rows.getChildCount());

            pay(server, basket, "8000");
        } finally {
            server.stop();
        }
    }

    @Test
    public void itemBoughtByQuantityGoesIntoTheBasketAtItsQuantitysPrice() throws Exception {
        PayServer server = TTPTestSupport.startServer();
        try {
            server.putItem("CUP", "<itemType>2</itemType><itemSeq>CUP</itemSeq><itemName>Cup</itemName><cpSeq>7</cpSeq><cpName>Toy shop</cpName>"
                    + "<listPrice>1500</listPrice><salePrice>1200</salePrice><unitPrice>1200</unitPrice>");
            TTPActBSItem item = item("CUP");
            item.findViewById(R.id.ttp_iv_qty_plus).performClick();
            TTPActBasket basket = basket(item, 1);
            TextView total = (TextView) basket.findViewById(R.id.ttp_tv_price);
            assertEquals("2,400원", total.getText().toString());
            ((LinearLayout) basket.findViewById(R.id.ttp_ll_basket_item)).getChildAt(0).findViewById(R.id.ttp_iv_basket_item_plus).performClick();
            assertEquals("3,600원", total.getText().toString());

            pay(server, basket, "3600");
        } finally {
            server.stop();
        }
    }

    @Test
    public void payingABasketWhoseLastRowWasDeletedOrdersNothing() throws Exception {
        PayServer server = TTPTestSupport.startServer();
        try {
            server.putItem("CUP", "<itemType>2</itemType><itemSeq>CUP</itemSeq><itemName>Cup</itemName><cpSeq>7</cpSeq><cpName>Toy shop</cpName>"
                    + "<listPrice>1200</listPrice><unitPrice>1200</unitPrice>");
            TTPActBasket basket = basket(item("CUP"), 1);
            TextView total = (TextView) basket.findViewById(R.id.ttp_tv_price);
            ((LinearLayout) basket.findViewById(R.id.ttp_ll_basket_item)).getChildAt(0).findViewById(R.id.ttp_iv_basket_item_delete).performClick();
            TTPTestSupport.waitUntil(() -> total.getText().toString().equals("0원"));
            server.setPaying(true);
            basket.findViewById(R.id.ttp_btn_pay).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(shadowOf(basket).peekNextStartedActivityForResult());
            assertTrue(server.orders().isEmpty());
        } finally {
            server.stop();
        }
    }

    /** The item screen of a registered user, once the item is shown. */
    private static TTPActBSItem item(String code) throws Exception {
        TTPTestSupport.registerUser();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ActBSItem.class).putExtra("PARAM_VALUE", code);
        TTPActBSItem item = Robolectric.buildActivity(ActBSItem.class, open).setup().get();
        TTPTestSupport.waitUntil(() -> item.contentsLayout.getVisibility() == View.VISIBLE);
        return item;
    }

    /** The basket that the item screen's cart opens, once it shows its rows. */
    private static TTPActBasket basket(TTPActBSItem item, int rowCount) throws Exception {
        item.findViewById(R.id.ttp_btn_title_right).performClick();
        TTPActBasket basket = Robolectric.buildActivity(ActBasket.class, shadowOf(item).getNextStartedActivityForResult().intent).setup().get();
        TTPTestSupport.waitUntil(() -> ((LinearLayout) basket.findViewById(R.id.ttp_ll_basket_item)).getChildCount() == rowCount);
        return basket;
    }

    /** Pays the basket: the result screen opens, the server's order carries the price and the basket empties. */
    private static void pay(PayServer server, TTPActBasket basket, String price) throws Exception {
        server.setPaying(true);
        basket.findViewById(R.id.ttp_btn_pay).performClick();
        TTPTestSupport.waitUntil(() -> shadowOf(basket).peekNextStartedActivityForResult() != null);
        Intent result = shadowOf(basket).getNextStartedActivityForResult().intent;
        assertEquals(ActBSPaymentResult.class.getName(), result.getComponent().getClassName());
        assertEquals("100", result.getStringExtra("RESULT_CODE"));
        assertEquals(price, server.orders().get(0).get("Price"));
        assertTrue(new CoreLogic(basket).getBasket().isEmpty());
    }
}
