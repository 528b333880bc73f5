package com.talralin.ads;

import static com.talralin.ads.AdsTestRig.findText;
import static com.talralin.ads.AdsTestRig.network;
import static com.talralin.ads.AdsTestRig.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talralin.ads.nativeads.AdxAdAdapter;
import com.talralin.ads.nativeads.AdxNativeAdFactory;
import com.talralin.ads.nativeads.AdxRecyclerAdapter;
import com.talralin.ads.nativeads.position.NativeAdPosition;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 4: the recycler and list adapters of AdxNativeAdFactory show native ads at the client
 * positions (a fixed one, then every third), with the original items around them.
 */
@RunWith(RobolectricTestRunner.class)
public class AdxAdaptersPlacementTest {
    private static final List<String> ITEMS = List.of("item0", "item1", "item2", "item3", "item4", "item5");

    private AdsTestRig rig;

    @Before
    public void setUp() throws Exception {
        rig = new AdsTestRig();
        rig.putSlot("list-native", network("adx", "com.talralin.ads.adapter.AdPieNativeAd").put("bid",
                new JSONObject().put("title", "Sleep better").put("link", "https://ads.example/sleep")));
        AdxNativeAdFactory.setAdxViewBinder("list-native", AdsTestRig.viewBinder());
    }

    @After
    public void tearDown() {
        rig.server.stop();
    }

    private static NativeAdPosition.ClientPosition positions() {
        return new NativeAdPosition.ClientPosition().addFixedPosition(1).enableRepeatingPositions(3);
    }

    @Test
    public void adsSitAtTheClientPositions() throws Exception {
        ArrayAdapter<String> items = new ArrayAdapter<>(rig.activity, android.R.layout.simple_list_item_1, new ArrayList<>(ITEMS));
        AdxAdAdapter listAdapter = AdxNativeAdFactory.getAdxAdAdapter(rig.activity, items, "list-native", positions());
        listAdapter.loadAds("list-native");
        waitUntil(() -> listAdapter.getCount() == 9);
        FrameLayout parent = new FrameLayout(rig.activity);
        for (int position = 0, item = 0; position < 9; position++) {
            if (position == 1 || position == 4 || position == 7) {
                assertEquals(items.getViewTypeCount(), listAdapter.getItemViewType(position));
                assertNotNull(findText(listAdapter.getView(position, null, parent), "Sleep better"));
            } else {
                assertEquals(ITEMS.get(item++), ((TextView) listAdapter.getView(position, null, parent)).getText().toString());
            }
        }

        RecyclerView.Adapter<RecyclerView.ViewHolder> original = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(ITEMS.get(position));
            }

            @Override
            public int getItemCount() {
                return ITEMS.size();
            }
        };
        AdxRecyclerAdapter recyclerAdapter = AdxNativeAdFactory.getAdxRecyclerAdapter(rig.activity, original, "list-native", positions());
        recyclerAdapter.loadAds("list-native");
        waitUntil(() -> recyclerAdapter.getItemCount() == 9);
        RecyclerView.ViewHolder adHolder = recyclerAdapter.onCreateViewHolder(parent, recyclerAdapter.getItemViewType(4));
        recyclerAdapter.onBindViewHolder(adHolder, 4);
        assertNotNull(findText(adHolder.itemView, "Sleep better"));
        RecyclerView.ViewHolder itemHolder = recyclerAdapter.onCreateViewHolder(parent, recyclerAdapter.getItemViewType(8));
        recyclerAdapter.onBindViewHolder(itemHolder, 8);
        assertEquals("item5", ((TextView) itemHolder.itemView).getText().toString());
    }
}
