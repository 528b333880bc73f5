// Stand-in for ExoPlayer 2.11 (not on Maven Central; the served 2.14 lacks the API the video player calls):
// the player's states and the listener of its events.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

public interface Player {
  int STATE_IDLE = 1;
  int STATE_BUFFERING = 2;
  int STATE_READY = 3;
  int STATE_ENDED = 4;

  interface EventListener {
    default void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {}

    default void onLoadingChanged(boolean isLoading) {}

    default void onPlayerStateChanged(boolean playWhenReady, int playbackState) {}

    default void onIsPlayingChanged(boolean isPlaying) {}

    default void onPlayerError(ExoPlaybackException error) {}
  }
}
