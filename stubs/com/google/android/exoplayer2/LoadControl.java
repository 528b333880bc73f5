// Stand-in for ExoPlayer 2.11 (not on Maven Central; the served 2.14 lacks the API the video player calls):
// the buffering policy a player is built with.
package com.google.android.exoplayer2;

public interface LoadControl {
}
