// Stand-in for the IGAWorks AdPopcorn SSP SDK (an ad service, not served): the native ad's callbacks.
package com.igaworks.ssp.part.nativead.listener;

import com.igaworks.ssp.SSPErrorCode;

public interface INativeAdEventCallbackListener {
  void onNativeAdLoadSuccess();

  void onNativeAdLoadFailed(SSPErrorCode errorCode);

  void onImpression();

  void onClicked();
}
