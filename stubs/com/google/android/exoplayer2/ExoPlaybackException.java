// Stand-in for ExoPlayer 2.11 (not on Maven Central; the served 2.14 lacks the API the video player calls):
// a playback failure and its kind.
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {
  public static final int TYPE_SOURCE = 0;
  public static final int TYPE_RENDERER = 1;
  public static final int TYPE_UNEXPECTED = 2;
  public static final int TYPE_REMOTE = 3;
  public static final int TYPE_OUT_OF_MEMORY = 4;

  public final int type;

  public ExoPlaybackException(int type, String message) {
    super(message);
    this.type = type;
  }
}
