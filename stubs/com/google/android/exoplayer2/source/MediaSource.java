// Stand-in for ExoPlayer 2.11 (not on Maven Central; the served 2.14 lacks the API the video player calls):
// a source of media to prepare a player with.
package com.google.android.exoplayer2.source;

public interface MediaSource {
}
