/*
 * Builds BuzzAdInAppPopUseCase objects for Dagger from a container name. The name is read from its
 * provider on every get() call, so each use case receives whatever that provider returns at that
 * moment. create() returns a new factory on each call.
 */
package com.zenvitec.buzzad.benefit.pop;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BuzzAdInAppPopUseCase_Factory implements Factory<BuzzAdInAppPopUseCase> {
  private final Provider<String> containerNameProvider;

  public BuzzAdInAppPopUseCase_Factory(Provider<String> containerNameProvider) {
    this.containerNameProvider = containerNameProvider;
  }

  @Override
  public BuzzAdInAppPopUseCase get() {
    return newInstance(containerNameProvider.get());
  }

  public static BuzzAdInAppPopUseCase_Factory create(Provider<String> containerNameProvider) {
    return new BuzzAdInAppPopUseCase_Factory(containerNameProvider);
  }

  public static BuzzAdInAppPopUseCase newInstance(String containerName) {
    return new BuzzAdInAppPopUseCase(containerName);
  }
}
