// Stand-in for ExoPlayer 2.11 (not on Maven Central; the served 2.14 lacks the API the video player calls):
// the bandwidth meter (the stand-in measures nothing).
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultBandwidthMeter implements TransferListener {
  public static final class Builder {
    public Builder(Context context) {
    }

    public DefaultBandwidthMeter build() {
      return new DefaultBandwidthMeter();
    }
  }
}
