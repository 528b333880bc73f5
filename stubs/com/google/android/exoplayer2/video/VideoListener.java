// Stand-in for ExoPlayer 2.11 (not on Maven Central; the served 2.14 lacks the API the video player calls):
// the listener of video output events.
package com.google.android.exoplayer2.video;

public interface VideoListener {
  default void onRenderedFirstFrame() {}
}
