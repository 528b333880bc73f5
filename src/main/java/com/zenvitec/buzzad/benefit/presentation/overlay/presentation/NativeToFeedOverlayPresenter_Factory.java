/*
 * Builds NativeToFeedOverlayPresenter objects for Dagger from five providers. The constructor and
 * create() only store the providers, and no dependency is resolved until get(). get() asks each
 * provider in turn and passes the results to newInstance in constructor order. newInstance can
 * also be called directly with ready-made dependencies, bypassing the providers.
 */
package com.zenvitec.buzzad.benefit.presentation.overlay.presentation;

import com.zenvitec.buzzad.benefit.core.BuzzAdBenefitCore;
import com.zenvitec.buzzad.benefit.core.reward.domain.BaseRewardUseCase;
import com.zenvitec.buzzad.benefit.presentation.bi.NativeEventTracker;
import com.zenvitec.buzzad.benefit.presentation.overlay.domain.NativeToFeedOverlayUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NativeToFeedOverlayPresenter_Factory implements Factory<NativeToFeedOverlayPresenter> {
  private final Provider<NativeToFeedOverlayUseCase> useCaseProvider;

  private final Provider<BaseRewardUseCase> rewardUseCaseProvider;

  private final Provider<NativeEventTracker> eventTrackerProvider;

  private final Provider<String> unitIdProvider;

  private final Provider<BuzzAdBenefitCore> coreProvider;

  public NativeToFeedOverlayPresenter_Factory(
      Provider<NativeToFeedOverlayUseCase> useCaseProvider,
      Provider<BaseRewardUseCase> rewardUseCaseProvider,
      Provider<NativeEventTracker> eventTrackerProvider, Provider<String> unitIdProvider,
      Provider<BuzzAdBenefitCore> coreProvider) {
    this.useCaseProvider = useCaseProvider;
    this.rewardUseCaseProvider = rewardUseCaseProvider;
    this.eventTrackerProvider = eventTrackerProvider;
    this.unitIdProvider = unitIdProvider;
    this.coreProvider = coreProvider;
  }

  public static NativeToFeedOverlayPresenter_Factory create(
      Provider<NativeToFeedOverlayUseCase> useCaseProvider,
      Provider<BaseRewardUseCase> rewardUseCaseProvider,
      Provider<NativeEventTracker> eventTrackerProvider, Provider<String> unitIdProvider,
      Provider<BuzzAdBenefitCore> coreProvider) {
    // Unlike a factory with no dependencies, this one holds providers, so each call builds a new
    // factory instead of sharing one instance.
    return new NativeToFeedOverlayPresenter_Factory(useCaseProvider, rewardUseCaseProvider, eventTrackerProvider, unitIdProvider, coreProvider);
  }

  public static NativeToFeedOverlayPresenter newInstance(NativeToFeedOverlayUseCase useCase,
      BaseRewardUseCase rewardUseCase, NativeEventTracker eventTracker, String unitId,
      BuzzAdBenefitCore core) {
    return new NativeToFeedOverlayPresenter(useCase, rewardUseCase, eventTracker, unitId, core);
  }

  @Override
  public NativeToFeedOverlayPresenter get() {
    // Every call queries all five providers again and builds a new presenter. Whether the
    // presenters share a use case, tracker or core object depends on how each provider is scoped.
    return newInstance(useCaseProvider.get(), rewardUseCaseProvider.get(), eventTrackerProvider.get(), unitIdProvider.get(), coreProvider.get());
  }
}
