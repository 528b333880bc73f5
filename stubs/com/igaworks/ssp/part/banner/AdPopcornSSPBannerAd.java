// Stand-in for the IGAWorks AdPopcorn SSP SDK (an ad service, not served): a banner that "loads" a plain placeholder on the main
// thread: it fails before AdPopcornSSP.init and for an empty placement id; a click on it is
// reported to the listener.
package com.igaworks.ssp.part.banner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import com.igaworks.ssp.AdPopcornSSP;
import com.igaworks.ssp.AdSize;
import com.igaworks.ssp.SSPErrorCode;
import com.igaworks.ssp.part.banner.listener.IBannerEventCallbackListener;

public class AdPopcornSSPBannerAd extends TextView {
  private final Handler handler = new Handler(Looper.getMainLooper());
  private IBannerEventCallbackListener listener;
  private String placementId;
  private boolean displayed;

  public AdPopcornSSPBannerAd(Context context) {
    super(context);
    setGravity(Gravity.CENTER);
    setOnClickListener(view -> {
      if (listener != null && displayed) {
        listener.OnBannerAdClicked();
      }
    });
  }

  public void setPlacementId(String placementId) {
    this.placementId = placementId;
  }

  public void setAdSize(AdSize adSize) {
  }

  public void setRefreshTime(int seconds) {
  }

  public void setBannerEventCallbackListener(IBannerEventCallbackListener listener) {
    this.listener = listener;
  }

  public boolean isDisplayed() {
    return displayed;
  }

  public void loadAd() {
    handler.post(() -> {
      int error = !AdPopcornSSP.isInitialized() ? SSPErrorCode.NOT_INITIALIZED
          : placementId == null || placementId.isEmpty() ? SSPErrorCode.NO_AD : 0;
      displayed = error == 0;
      if (displayed) {
        setBackgroundColor(Color.rgb(230, 60, 60));
        setTextColor(Color.WHITE);
        setText("AdPopcorn " + placementId);
      }
      if (listener != null) {
        if (displayed) {
          listener.OnBannerAdReceiveSuccess();
        } else {
          listener.OnBannerAdReceiveFailed(new SSPErrorCode(error));
        }
      }
    });
  }

  public void stopAd() {
    handler.removeCallbacksAndMessages(null);
    displayed = false;
  }

  public void onPause() {
  }

  public void onResume() {
  }
}
