// Stand-in for the IGAWorks AdPopcorn SSP SDK (an ad service, not served): the banner's callbacks.
package com.igaworks.ssp.part.banner.listener;

import com.igaworks.ssp.SSPErrorCode;

public interface IBannerEventCallbackListener {
  void OnBannerAdReceiveSuccess();

  void OnBannerAdReceiveFailed(SSPErrorCode errorCode);

  void OnBannerAdClicked();
}
