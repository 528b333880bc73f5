// Stand-in for the Kakao AdFit SDK (an ad service, not served): a banner that "loads" a plain placeholder on the main
// thread: it fills when it has a client id and fails with 302 (no fill) when it has none; a click
// on it is reported to the listener.
package com.kakao.adfit.ads.ba;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.kakao.adfit.ads.AdListener;

public class BannerAdView extends TextView {
  private final Handler handler = new Handler(Looper.getMainLooper());
  private AdListener adListener;
  private String clientId;

  public BannerAdView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setGravity(Gravity.CENTER);
    setOnClickListener(view -> {
      if (adListener != null) {
        adListener.onAdClicked();
      }
    });
  }

  public void setAdListener(AdListener adListener) {
    this.adListener = adListener;
  }

  public void setClientId(String clientId) {
    this.clientId = clientId;
  }

  public void setTestMode(boolean testMode) {
  }

  public void loadAd() {
    handler.post(() -> {
      if (adListener == null) {
        return;
      }
      if (clientId == null || clientId.isEmpty()) {
        adListener.onAdFailed(302);
      } else {
        setBackgroundColor(Color.rgb(255, 205, 0));
        setTextColor(Color.BLACK);
        setText("AdFit " + clientId);
        adListener.onAdLoaded();
      }
    });
  }

  public void pause() {
  }

  public void resume() {
  }

  public void destroy() {
    handler.removeCallbacksAndMessages(null);
  }
}
