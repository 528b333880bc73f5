package com.zenvitec.buzzvideo;

import com.zenvitec.buzzvideo.player.VideoPlayer;
import com.zenvitec.buzzvideo.redux.BuzzVideoAppState;
import com.zenvitec.buzzvideo.redux.Store;
import com.zenvitec.buzzvideo.util.AutoPlayChecker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BuzzVideoView_MembersInjector implements MembersInjector<BuzzVideoView> {
  private final Provider<Store<BuzzVideoAppState>> storeProvider;

  private final Provider<VideoPlayer> playerProvider;

  private final Provider<AutoPlayChecker> autoPlayCheckerProvider;

  public BuzzVideoView_MembersInjector(Provider<Store<BuzzVideoAppState>> storeProvider,
      Provider<VideoPlayer> playerProvider, Provider<AutoPlayChecker> autoPlayCheckerProvider) {
    this.storeProvider = storeProvider;
    this.playerProvider = playerProvider;
    this.autoPlayCheckerProvider = autoPlayCheckerProvider;
  }

  @Override
  public void injectMembers(BuzzVideoView instance) {
    injectStore(instance, storeProvider.get());
    injectPlayer(instance, playerProvider.get());
    injectAutoPlayChecker(instance, autoPlayCheckerProvider.get());
  }

  public static void injectStore(BuzzVideoView instance, Store<BuzzVideoAppState> store) {
    instance.store = store;
  }

  public static void injectPlayer(BuzzVideoView instance, VideoPlayer player) {
    instance.player = player;
  }

  public static void injectAutoPlayChecker(BuzzVideoView instance, AutoPlayChecker autoPlayChecker) {
    instance.autoPlayChecker = autoPlayChecker;
  }
}
