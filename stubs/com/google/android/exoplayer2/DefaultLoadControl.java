// Stand-in for ExoPlayer 2.11 (not on Maven Central; the served 2.14 lacks the API the video player calls):
// the default buffering policy (the stand-in player keeps the durations only).
package com.google.android.exoplayer2;

public class DefaultLoadControl implements LoadControl {
  public final int minBufferMs;
  public final int maxBufferMs;

  DefaultLoadControl(int minBufferMs, int maxBufferMs) {
    this.minBufferMs = minBufferMs;
    this.maxBufferMs = maxBufferMs;
  }

  public static final class Builder {
    private int minBufferMs = 15000;
    private int maxBufferMs = 50000;

    public Builder setBufferDurationsMs(int minBufferMs, int maxBufferMs, int bufferForPlaybackMs,
        int bufferForPlaybackAfterRebufferMs) {
      this.minBufferMs = minBufferMs;
      this.maxBufferMs = maxBufferMs;
      return this;
    }

    public DefaultLoadControl createDefaultLoadControl() {
      return new DefaultLoadControl(minBufferMs, maxBufferMs);
    }
  }
}
