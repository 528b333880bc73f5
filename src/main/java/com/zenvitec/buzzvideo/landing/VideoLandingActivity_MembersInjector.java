package com.zenvitec.buzzvideo.landing;

import com.zenvitec.buzzvideo.player.VideoPlayer;
import com.zenvitec.buzzvideo.redux.BuzzVideoAppState;
import com.zenvitec.buzzvideo.redux.Store;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VideoLandingActivity_MembersInjector implements MembersInjector<VideoLandingActivity> {
  private final Provider<VideoPlayer> playerProvider;

  private final Provider<Store<BuzzVideoAppState>> storeProvider;

  private final Provider<VideoLandingCaller<BuzzVideoAppState>> videoLandingCallerProvider;

  public VideoLandingActivity_MembersInjector(Provider<VideoPlayer> playerProvider,
      Provider<Store<BuzzVideoAppState>> storeProvider,
      Provider<VideoLandingCaller<BuzzVideoAppState>> videoLandingCallerProvider) {
    this.playerProvider = playerProvider;
    this.storeProvider = storeProvider;
    this.videoLandingCallerProvider = videoLandingCallerProvider;
  }

  @Override
  public void injectMembers(VideoLandingActivity instance) {
    injectPlayer(instance, playerProvider.get());
    injectStore(instance, storeProvider.get());
    injectVideoLandingCaller(instance, videoLandingCallerProvider.get());
  }

  public static void injectPlayer(VideoLandingActivity instance, VideoPlayer player) {
    instance.player = player;
  }

  public static void injectStore(VideoLandingActivity instance, Store<BuzzVideoAppState> store) {
    instance.store = store;
  }

  public static void injectVideoLandingCaller(VideoLandingActivity instance,
      VideoLandingCaller<BuzzVideoAppState> videoLandingCaller) {
    instance.videoLandingCaller = videoLandingCaller;
  }
}
