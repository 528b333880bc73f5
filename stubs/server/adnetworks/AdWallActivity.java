/* Stand-in for the ad networks' app-wall pages (outside services): see the class comment. */
package server.adnetworks;

import android.app.Activity;
import android.os.Bundle;

/**
 * A network's app wall, as its SDK opens it: the offer the network ({@link #EXTRA_NETWORK}) serves
 * for the wall's unit ({@link #EXTRA_UNIT}); with none it closes.
 */
public class AdWallActivity extends Activity {
    public static final String EXTRA_NETWORK = "network";
    public static final String EXTRA_UNIT = "unit";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdInventory.Creative creative = AdInventory.request(network(), unit(), "wall");
        if (creative == null) {
            finish();
            return;
        }
        setContentView(creative.newView(this, () -> {
        }));
    }

    protected String network() {
        return getIntent().getStringExtra(EXTRA_NETWORK);
    }

    protected String unit() {
        return getIntent().getStringExtra(EXTRA_UNIT);
    }
}
