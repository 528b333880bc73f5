// Stand-in for ExoPlayer 2.11 (not on Maven Central; the served 2.14 lacks the API the video player calls):
// the tracks of the prepared media (the stand-in reports none).
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
  public static final TrackGroupArray EMPTY = new TrackGroupArray();

  @Override
  public String toString() {
    return "TrackGroupArray[]";
  }
}
