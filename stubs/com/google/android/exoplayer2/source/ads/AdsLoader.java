// Stand-in for ExoPlayer 2.11 (not on Maven Central; the served 2.14 lacks the API the video player calls):
// the loader of the ads that an AdsMediaSource inserts.
package com.google.android.exoplayer2.source.ads;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.exoplayer2.Player;

public interface AdsLoader {
  void setPlayer(Player player);

  void release();

  interface AdViewProvider {
    ViewGroup getAdViewGroup();

    View[] getAdOverlayViews();
  }
}
