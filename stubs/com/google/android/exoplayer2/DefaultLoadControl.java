// Stand-in for ExoPlayer 2.11 (not on Maven Central; the served 2.14 lacks the API the video player calls):
// the default buffering policy (the stand-in player buffers nothing).
package com.google.android.exoplayer2;

public class DefaultLoadControl implements LoadControl {
  public static final class Builder {
    public Builder setBufferDurationsMs(int minBufferMs, int maxBufferMs, int bufferForPlaybackMs,
        int bufferForPlaybackAfterRebufferMs) {
      return this;
    }

    public DefaultLoadControl createDefaultLoadControl() {
      return new DefaultLoadControl();
    }
  }
}
