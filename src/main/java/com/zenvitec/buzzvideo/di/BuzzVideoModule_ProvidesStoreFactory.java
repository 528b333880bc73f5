package com.zenvitec.buzzvideo.di;

import com.zenvitec.buzzvideo.CustomOverlayProvider;
import com.zenvitec.buzzvideo.player.VideoPlayer;
import com.zenvitec.buzzvideo.redux.BuzzVideoAppState;
import com.zenvitec.buzzvideo.redux.Middleware;
import com.zenvitec.buzzvideo.redux.Store;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.Set;

import javax.inject.Provider;

public final class BuzzVideoModule_ProvidesStoreFactory implements Factory<Store<BuzzVideoAppState>> {
  private final Provider<VideoPlayer> playerProvider;

  private final Provider<Set<Middleware<BuzzVideoAppState>>> middlewaresProvider;

  private final Provider<BuzzVideoAppState> stateProvider;

  private final Provider<CustomOverlayProvider<BuzzVideoAppState>> customOverlayProvider;

  public BuzzVideoModule_ProvidesStoreFactory(Provider<VideoPlayer> playerProvider,
      Provider<Set<Middleware<BuzzVideoAppState>>> middlewaresProvider,
      Provider<BuzzVideoAppState> stateProvider,
      Provider<CustomOverlayProvider<BuzzVideoAppState>> customOverlayProvider) {
    this.playerProvider = playerProvider;
    this.middlewaresProvider = middlewaresProvider;
    this.stateProvider = stateProvider;
    this.customOverlayProvider = customOverlayProvider;
  }

  @Override
  public Store<BuzzVideoAppState> get() {
    return providesStore(playerProvider.get(), middlewaresProvider.get(), stateProvider.get(), customOverlayProvider.get());
  }

  public static BuzzVideoModule_ProvidesStoreFactory create(Provider<VideoPlayer> playerProvider,
      Provider<Set<Middleware<BuzzVideoAppState>>> middlewaresProvider,
      Provider<BuzzVideoAppState> stateProvider,
      Provider<CustomOverlayProvider<BuzzVideoAppState>> customOverlayProvider) {
    return new BuzzVideoModule_ProvidesStoreFactory(playerProvider, middlewaresProvider, stateProvider, customOverlayProvider);
  }

  public static Store<BuzzVideoAppState> providesStore(VideoPlayer player,
      Set<Middleware<BuzzVideoAppState>> middlewares, BuzzVideoAppState state,
      CustomOverlayProvider<BuzzVideoAppState> customOverlayProvider) {
    return Preconditions.checkNotNullFromProvides(BuzzVideoModule.INSTANCE.providesStore(player, middlewares, state, customOverlayProvider));
  }
}
