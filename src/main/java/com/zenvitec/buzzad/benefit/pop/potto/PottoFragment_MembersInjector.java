package com.zenvitec.buzzad.benefit.pop.potto;

import androidx.lifecycle.ViewModelProvider;
import com.zenvitec.buzzad.benefit.pop.bi.PopEventTracker;

public final class PottoFragment_MembersInjector {
  private PottoFragment_MembersInjector() {
  }

  public static void injectPopEventTracker(PottoFragment instance, PopEventTracker value) {
    instance.popEventTracker = value;
  }

  public static void injectViewModelFactory(PottoFragment instance, ViewModelProvider.Factory value) {
    instance.viewModelFactory = value;
  }
}
