// Stand-in for the Five ad SDK (an ad service, not served): the ad formats an app asks for.
package com.five_corp.ad;

public enum FiveAdFormat {
  CUSTOM_LAYOUT
}
