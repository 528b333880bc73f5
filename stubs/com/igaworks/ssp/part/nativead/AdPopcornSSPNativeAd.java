// Stand-in for the IGAWorks AdPopcorn SSP SDK (an ad service, not served): the native ad's container, which "loads" on the main
// thread: it fails before AdPopcornSSP.init and for an empty placement id, and otherwise fills the
// bound title, description and call-to-action views with a plain placeholder; a click on the
// bound ad view is reported to the listener.
package com.igaworks.ssp.part.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.igaworks.ssp.AdPopcornSSP;
import com.igaworks.ssp.SSPErrorCode;
import com.igaworks.ssp.part.nativead.binder.AdPopcornSSPViewBinder;
import com.igaworks.ssp.part.nativead.listener.INativeAdEventCallbackListener;

public class AdPopcornSSPNativeAd extends FrameLayout {
  private final Handler handler = new Handler(Looper.getMainLooper());
  private String placementId;
  private AdPopcornSSPViewBinder viewBinder;
  private INativeAdEventCallbackListener listener;

  public AdPopcornSSPNativeAd(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setPlacementId(String placementId) {
    this.placementId = placementId;
  }

  public void setAdPopcornSSPViewBinder(AdPopcornSSPViewBinder viewBinder) {
    this.viewBinder = viewBinder;
  }

  public void setNativeAdEventCallbackListener(INativeAdEventCallbackListener listener) {
    this.listener = listener;
  }

  public void loadAd() {
    handler.post(() -> {
      int error = !AdPopcornSSP.isInitialized() ? SSPErrorCode.NOT_INITIALIZED
          : placementId == null || placementId.isEmpty() ? SSPErrorCode.NO_AD : 0;
      if (error == 0 && viewBinder != null) {
        setText(viewBinder.titleViewId, "AdPopcorn " + placementId);
        setText(viewBinder.descViewId, "AdPopcorn native ad");
        setText(viewBinder.callToActionId, "Open");
        View adView = findViewById(viewBinder.nativeAdViewId);
        (adView == null ? this : adView).setOnClickListener(view -> {
          if (listener != null) {
            listener.onClicked();
          }
        });
      }
      if (listener != null) {
        if (error == 0) {
          listener.onNativeAdLoadSuccess();
          listener.onImpression();
        } else {
          listener.onNativeAdLoadFailed(new SSPErrorCode(error));
        }
      }
    });
  }

  private void setText(int id, String text) {
    View view = findViewById(id);
    if (view instanceof TextView) {
      ((TextView) view).setText(text);
    }
  }

  public void destroy() {
    handler.removeCallbacksAndMessages(null);
    listener = null;
  }
}
