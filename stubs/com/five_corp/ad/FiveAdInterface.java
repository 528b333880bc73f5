// Stand-in for the Five ad SDK (an ad service, not served): what every ad reports.
package com.five_corp.ad;

public interface FiveAdInterface {
  FiveAdState getState();
}
