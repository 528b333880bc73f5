// Stand-in for the Five ad SDK (an ad service, not served): a custom-layout ad that "loads" a plain placeholder on the
// main thread: it fails with INVALID_STATE before FiveAd.initialize and with NO_AD for an empty
// slot id; a click on it is reported to the listener.
package com.five_corp.ad;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public class FiveAdCustomLayout extends TextView implements FiveAdInterface {
  private final Handler handler = new Handler(Looper.getMainLooper());
  private final String slotId;
  private FiveAdListener listener;
  private FiveAdState state = FiveAdState.NOT_LOADED;

  public FiveAdCustomLayout(Context context, String slotId) {
    super(context);
    this.slotId = slotId;
    setGravity(Gravity.CENTER);
    setOnClickListener(view -> {
      if (listener != null && state == FiveAdState.LOADED) {
        listener.onFiveAdClick(this);
      }
    });
  }

  public FiveAdListener getListener() {
    return listener;
  }

  public void setListener(FiveAdListener listener) {
    this.listener = listener;
  }

  @Override
  public FiveAdState getState() {
    return state;
  }

  public void loadAdAsync() {
    state = FiveAdState.LOADING;
    handler.post(() -> {
      FiveAdListener.ErrorCode error = !FiveAd.isInitialized() ? FiveAdListener.ErrorCode.INVALID_STATE
          : slotId == null || slotId.isEmpty() ? FiveAdListener.ErrorCode.NO_AD : null;
      state = error == null ? FiveAdState.LOADED : FiveAdState.ERROR;
      if (error == null) {
        setBackgroundColor(Color.rgb(0, 120, 215));
        setTextColor(Color.WHITE);
        setText("Five " + slotId);
      }
      if (listener != null) {
        if (error == null) {
          listener.onFiveAdLoad(this);
        } else {
          listener.onFiveAdError(this, error);
        }
      }
    });
  }
}
