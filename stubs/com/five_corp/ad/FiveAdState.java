// Stand-in for the Five ad SDK (an ad service, not served): an ad's state.
package com.five_corp.ad;

public enum FiveAdState {
  NOT_LOADED,
  LOADING,
  LOADED,
  ERROR
}
