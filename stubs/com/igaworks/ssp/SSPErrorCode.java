// Stand-in for the IGAWorks AdPopcorn SSP SDK (an ad service, not served): a load failure.
package com.igaworks.ssp;

public final class SSPErrorCode {
  public static final int NO_AD = 5002;
  public static final int NOT_INITIALIZED = 5001;

  private final int errorCode;

  public SSPErrorCode(int errorCode) {
    this.errorCode = errorCode;
  }

  public String getErrorMessage() {
    return errorCode == NO_AD ? "No ad for this placement (" + errorCode + ")"
        : "AdPopcornSSP is not initialized (" + errorCode + ")";
  }
}
