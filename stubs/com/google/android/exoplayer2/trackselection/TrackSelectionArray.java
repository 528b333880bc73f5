// Stand-in for ExoPlayer 2.11 (not on Maven Central; the served 2.14 lacks the API the video player calls):
// the selected tracks (the stand-in reports none).
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
  public static final TrackSelectionArray EMPTY = new TrackSelectionArray();

  @Override
  public String toString() {
    return "TrackSelectionArray[]";
  }
}
