// Stand-in for the image loader that the rewarded-ad library bundles under its own package (not
// served): why a load failed, a type and its cause.
package com.zenvitec.universalimageloader.universalimageloader.core.assist;

public class FailReason {
  public enum FailType {
    IO_ERROR, DECODING_ERROR, NETWORK_DENIED, OUT_OF_MEMORY, UNKNOWN
  }

  private final FailType type;

  private final Throwable cause;

  public FailReason(FailType type, Throwable cause) {
    this.type = type;
    this.cause = cause;
  }

  public FailType getType() {
    return type;
  }

  public Throwable getCause() {
    return cause;
  }
}
