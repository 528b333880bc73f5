package com.quavotor.alarmmon.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static server.adnetworks.AdNetworksRig.findText;
import static server.adnetworks.AdNetworksRig.waitUntil;

import android.view.ViewGroup;

import com.quavotor.alarmmon.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.adnetworks.AdInventory;
import server.adnetworks.AdNetworksRig;

/**
 * Job 6: the screen shown while an alarm rings shows a MoPub native ad (requested with the app's
 * keywords) and closes on a click on it, or when there is no ad.
 */
@RunWith(RobolectricTestRunner.class)
public class TriggerAdActivityTest {
    @Before
    public void setUp() {
        AdInventory.clear();
    }

    @Test
    public void showsTheAdAndClosesOnItsClick() throws Exception {
        AdInventory.put("mopub", "YOUR_MOPUB_AD_UNIT_ID", AdNetworksRig.creative("Wake up offer"));
        TriggerAdActivity activity = Robolectric.buildActivity(TriggerAdActivity.class).setup().visible().get();
        ViewGroup content = activity.findViewById(R.id.contentLayout);
        waitUntil(() -> content.getChildCount() == 1);
        assertTrue(findText(content, "Wake up offer") != null);
        assertTrue(AdInventory.requests().get(0).contains("keywords=language:"));

        content.getChildAt(0).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closesWithoutAnAd() throws Exception {
        TriggerAdActivity activity = Robolectric.buildActivity(TriggerAdActivity.class).setup().visible().get();
        waitUntil(activity::isFinishing);
        assertEquals(activity.getString(R.string.no_advertisement_shown), ShadowToast.getTextOfLatestToast());
    }
}
