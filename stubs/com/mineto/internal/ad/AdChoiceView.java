/* Stand-in for the Mineto ad SDK (outside vendor code; only its parts the app and the bundled SDK files call). */
package com.mineto.internal.ad;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The "i" mark of an ad; a tap opens its privacy page and tells the callback.
 */
public class AdChoiceView extends TextView {
    private AdChoiceListener mCallBack;

    public AdChoiceView(Context context) {
        super(context);
        setText("i");
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.DKGRAY);
        setOnClickListener(v -> {
            if (mCallBack != null) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mCallBack.getPrivacyUrl())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                mCallBack.onAdChoiceClick();
            }
        });
    }

    public void setAdChoiceCallBack(AdChoiceListener callBack) {
        mCallBack = callBack;
    }
}
