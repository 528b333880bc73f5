// Stand-in for ExoPlayer 2.11 (not on Maven Central; the served 2.14 lacks the API the video player calls):
// a player whose position advances with the clock (SystemClock.uptimeMillis) while it plays. An
// AdsMediaSource plays its VAST ad: the duration is the ad's, and the player ends when the position
// reaches it; a response without a linear ad fails as a source error.
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.TextureView;

import com.google.android.exoplayer2.ext.ima.ImaAdsLoader;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.ads.AdsMediaSource;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.video.VideoListener;

import java.util.ArrayList;
import java.util.List;

public class SimpleExoPlayer implements Player {
  public static final long TIME_UNSET = Long.MIN_VALUE + 1;

  private final Handler handler = new Handler(Looper.getMainLooper());
  private final List<Player.EventListener> listeners = new ArrayList<>();
  private final List<VideoListener> videoListeners = new ArrayList<>();
  private final Runnable endOfMedia = this::onEnded;
  private int playbackState = STATE_IDLE;
  private boolean playWhenReady;
  private boolean playing;
  private long durationMs = TIME_UNSET;
  private long positionMs;
  private long playingSinceMs;
  private float volume = 1f;
  private TextureView textureView;
  private boolean firstFrameRendered;

  SimpleExoPlayer() {
  }

  public void addListener(Player.EventListener listener) {
    listeners.add(listener);
  }

  public void addVideoListener(VideoListener listener) {
    videoListeners.add(listener);
  }

  public void prepare(MediaSource mediaSource) {
    handler.removeCallbacksAndMessages(null);
    positionMs = 0;
    firstFrameRendered = false;
    for (Player.EventListener listener : new ArrayList<>(listeners)) {
      listener.onLoadingChanged(true);
    }
    setState(STATE_BUFFERING);
    handler.post(() -> {
      ImaAdsLoader ads = mediaSource instanceof AdsMediaSource
          && ((AdsMediaSource) mediaSource).adsLoader instanceof ImaAdsLoader
          ? (ImaAdsLoader) ((AdsMediaSource) mediaSource).adsLoader : null;
      for (Player.EventListener listener : new ArrayList<>(listeners)) {
        listener.onLoadingChanged(false);
      }
      if (ads == null || !ads.hasLinearAd()) {
        setState(STATE_IDLE);
        ExoPlaybackException error = new ExoPlaybackException(ExoPlaybackException.TYPE_SOURCE,
            "The ads response has no linear ad with a media file");
        for (Player.EventListener listener : new ArrayList<>(listeners)) {
          listener.onPlayerError(error);
        }
        return;
      }
      durationMs = ads.adDurationMs;
      for (Player.EventListener listener : new ArrayList<>(listeners)) {
        listener.onTracksChanged(TrackGroupArray.EMPTY, TrackSelectionArray.EMPTY);
      }
      setState(STATE_READY);
      renderFirstFrameIfReady();
    });
  }

  public long getDuration() {
    return durationMs;
  }

  public long getCurrentPosition() {
    long position = positionMs + (playing ? SystemClock.uptimeMillis() - playingSinceMs : 0);
    return durationMs > 0 ? Math.min(position, durationMs) : position;
  }

  public int getPlaybackState() {
    return playbackState;
  }

  public boolean getPlayWhenReady() {
    return playWhenReady;
  }

  public void setPlayWhenReady(boolean playWhenReady) {
    if (this.playWhenReady == playWhenReady) {
      return;
    }
    this.playWhenReady = playWhenReady;
    for (Player.EventListener listener : new ArrayList<>(listeners)) {
      listener.onPlayerStateChanged(playWhenReady, playbackState);
    }
    updatePlaying();
  }

  public float getVolume() {
    return volume;
  }

  public void setVolume(float volume) {
    this.volume = volume;
  }

  public void setVideoTextureView(TextureView textureView) {
    this.textureView = textureView;
    renderFirstFrameIfReady();
  }

  public void stop(boolean reset) {
    handler.removeCallbacksAndMessages(null);
    positionMs = reset ? 0 : getCurrentPosition();
    if (reset) {
      durationMs = TIME_UNSET;
    }
    setState(STATE_IDLE);
  }

  public void release() {
    handler.removeCallbacksAndMessages(null);
    listeners.clear();
    videoListeners.clear();
    playing = false;
    playbackState = STATE_IDLE;
  }

  private void setState(int state) {
    if (playbackState == state) {
      return;
    }
    playbackState = state;
    for (Player.EventListener listener : new ArrayList<>(listeners)) {
      listener.onPlayerStateChanged(playWhenReady, state);
    }
    updatePlaying();
  }

  private void updatePlaying() {
    boolean nowPlaying = playWhenReady && playbackState == STATE_READY;
    if (nowPlaying == playing) {
      return;
    }
    if (nowPlaying) {
      playingSinceMs = SystemClock.uptimeMillis();
      handler.postDelayed(endOfMedia, Math.max(0, durationMs - positionMs));
    } else {
      positionMs = getCurrentPosition();
      handler.removeCallbacks(endOfMedia);
    }
    playing = nowPlaying;
    for (Player.EventListener listener : new ArrayList<>(listeners)) {
      listener.onIsPlayingChanged(nowPlaying);
    }
  }

  private void onEnded() {
    positionMs = getCurrentPosition();
    setState(STATE_ENDED);
  }

  private void renderFirstFrameIfReady() {
    if (!firstFrameRendered && textureView != null && playbackState == STATE_READY) {
      firstFrameRendered = true;
      for (VideoListener listener : new ArrayList<>(videoListeners)) {
        listener.onRenderedFirstFrame();
      }
    }
  }

  public static final class Builder {
    public Builder(Context context) {
    }

    public Builder setLoadControl(LoadControl loadControl) {
      return this;
    }

    public SimpleExoPlayer build() {
      return new SimpleExoPlayer();
    }
  }
}
