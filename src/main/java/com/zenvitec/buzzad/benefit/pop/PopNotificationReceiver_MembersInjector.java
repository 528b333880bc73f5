package com.zenvitec.buzzad.benefit.pop;

import com.zenvitec.buzzad.benefit.pop.bi.PopEventTracker;

public final class PopNotificationReceiver_MembersInjector {
  private PopNotificationReceiver_MembersInjector() {
  }

  public static void injectPopEventTracker(PopNotificationReceiver instance, PopEventTracker value) {
    instance.popEventTracker = value;
  }
}
