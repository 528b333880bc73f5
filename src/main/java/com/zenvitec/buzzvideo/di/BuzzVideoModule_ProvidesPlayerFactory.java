package com.zenvitec.buzzvideo.di;

import android.content.Context;

import com.zenvitec.buzzvideo.player.VideoPlayer;
import com.zenvitec.buzzvideo.player.exo.ExoVideoPlayer;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BuzzVideoModule_ProvidesPlayerFactory implements Factory<VideoPlayer> {
  private final Provider<Context> contextProvider;

  private final Provider<ExoVideoPlayer.AdViewProvider> adViewProvider;

  public BuzzVideoModule_ProvidesPlayerFactory(Provider<Context> contextProvider,
      Provider<ExoVideoPlayer.AdViewProvider> adViewProvider) {
    this.contextProvider = contextProvider;
    this.adViewProvider = adViewProvider;
  }

  @Override
  public VideoPlayer get() {
    return providesPlayer(contextProvider.get(), adViewProvider.get());
  }

  public static BuzzVideoModule_ProvidesPlayerFactory create(Provider<Context> contextProvider,
      Provider<ExoVideoPlayer.AdViewProvider> adViewProvider) {
    return new BuzzVideoModule_ProvidesPlayerFactory(contextProvider, adViewProvider);
  }

  public static VideoPlayer providesPlayer(Context context, ExoVideoPlayer.AdViewProvider adViewProvider) {
    return Preconditions.checkNotNullFromProvides(BuzzVideoModule.INSTANCE.providesPlayer(context, adViewProvider));
  }
}
