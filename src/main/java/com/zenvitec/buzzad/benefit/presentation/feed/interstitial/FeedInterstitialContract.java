package com.zenvitec.buzzad.benefit.presentation.feed.interstitial;

import android.content.Context;

import com.zenvitec.adnadloader.SdkRenderer;
import com.zenvitec.buzzad.benefit.core.models.Ad;
import com.zenvitec.buzzad.benefit.presentation.Launcher;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd;

/**
 * The feed's interstitial dialog and what drives it.
 */
public interface FeedInterstitialContract {
  interface View {
    void showAd(NativeAd nativeAd);

    void showAd(SdkRenderer sdkRenderer, Ad ad);

    void showLoading();

    void hideLoading();

    void showError();

    android.view.View getInterstitialView();

    Context getInterstitialContext();
  }

  interface Presenter {
    void init(String unitId, Launcher launcher);

    void load();

    void onClicked(Ad ad);

    void onDestroy();

    boolean canCloseDialog();

    boolean isInitialized();
  }
}
