// Stand-in for ExoPlayer 2.11 (not on Maven Central; the served 2.14 lacks the API the video player calls):
// content with the ads of an AdsLoader played before it.
package com.google.android.exoplayer2.source.ads;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

public final class AdsMediaSource implements MediaSource {
  public final AdsLoader adsLoader;

  public AdsMediaSource(MediaSource contentMediaSource, DataSource.Factory adMediaSourceFactory,
      AdsLoader adsLoader, AdsLoader.AdViewProvider adViewProvider) {
    this.adsLoader = adsLoader;
  }
}
