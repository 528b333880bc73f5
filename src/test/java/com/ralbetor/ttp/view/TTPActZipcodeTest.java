package com.ralbetor.ttp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quavotor.alarmmon.R;
import com.ralbetor.demo.ttplibbillsimple2.lib.ActBSItem;
import com.ralbetor.demo.ttplibbillsimple2.lib.ActViewPager;
import com.ralbetor.demo.ttplibbillsimple2.lib.ActZipcode;
import com.ralbetor.ttp.TTPTestSupport;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ttp.PayServer;

/** Job 5: the zip code search returns the chosen address to the item screen; the image pager shows the item's images. */
@RunWith(RobolectricTestRunner.class)
public class TTPActZipcodeTest {

    private static String image() throws Exception {
        File file = File.createTempFile("ttp", ".png");
        file.deleteOnExit();
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", file);
        return file.toURI().toString();
    }

    @Test
    public void zipcodeReturnsAddressAndPagerShowsImages() throws Exception {
        PayServer server = TTPTestSupport.startServer();
        try {
            server.putAddress("06236", "152 Teheran-ro, Seoul");
            server.putAddress("48058", "264 Haeundae-ro, Busan");
            server.putItem("RUG", "<itemType>1</itemType><itemSeq>RUG</itemSeq><itemName>Rug</itemName><cpName>Toy shop</cpName><listPrice>1000</listPrice>"
                    + "<unitPrice>1000</unitPrice><detailImageUrl>" + image() + "|" + image() + "</detailImageUrl>"
                    + "<recvFields><f><fieldType>2</fieldType><fieldCode>ADDR</fieldCode><fieldName>Address</fieldName><mandatory>Y</mandatory></f></recvFields>");
            TTPTestSupport.registerUser();
            Intent open = new Intent(RuntimeEnvironment.getApplication(), ActBSItem.class).putExtra("PARAM_VALUE", "RUG");
            TTPActBSItem item = Robolectric.buildActivity(ActBSItem.class, open).setup().get();
            TTPTestSupport.waitUntil(() -> item.findViewById(R.id.ttp_btn_find) != null);

            item.findViewById(R.id.ttp_btn_find).performClick();
            Intent find = shadowOf(item).getNextStartedActivityForResult().intent;
            assertEquals(ActZipcode.class.getName(), find.getComponent().getClassName());
            Activity zipcode = Robolectric.buildActivity(ActZipcode.class, find).setup().get();
            ((EditText) zipcode.findViewById(R.id.ttp_et_zipcode_query)).setText("seoul");
            zipcode.findViewById(R.id.ttp_btn_find).performClick();
            LinearLayout rows = (LinearLayout) zipcode.findViewById(R.id.ttp_ll_contents_list);
            TTPTestSupport.waitUntil(() -> rows.getChildCount() == 1);
            rows.getChildAt(0).performClick();
            shadowOf(item).receiveResult(find, shadowOf(zipcode).getResultCode(), shadowOf(zipcode).getResultIntent());
            assertEquals("06236", ((EditText) item.findViewById(R.id.ttp_et_ship_zipcode)).getText().toString());
            assertEquals("152 Teheran-ro, Seoul", ((EditText) item.findViewById(R.id.ttp_et_ship_addr1)).getText().toString());

            item.findViewById(R.id.ttp_btn_item_image).performClick();
            Intent images = shadowOf(item).getNextStartedActivity();
            TTPActViewPager pager = Robolectric.buildActivity(ActViewPager.class, images).setup().get();
            assertEquals(2, pager.pager.getAdapter().getCount());
            TTPTestSupport.waitUntil(() -> pager.pager.getChildCount() > 0 && ((ImageView) pager.pager.getChildAt(0)).getDrawable() != null);
            assertNotNull(((ImageView) pager.pager.getChildAt(0)).getDrawable());
        } finally {
            server.stop();
        }
    }
}
