package com.zenvitec.buzzad.benefit.pop.bi;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class PopEventTracker_Factory implements Factory<PopEventTracker> {
  private final Provider<String> unitIdProvider;

  private final Provider<AttributeMapBuilder> attributeMapBuilderProvider;

  public PopEventTracker_Factory(Provider<String> unitIdProvider, Provider<AttributeMapBuilder> attributeMapBuilderProvider) {
    this.unitIdProvider = unitIdProvider;
    this.attributeMapBuilderProvider = attributeMapBuilderProvider;
  }

  @Override
  public PopEventTracker get() {
    return newInstance(unitIdProvider.get(), attributeMapBuilderProvider.get());
  }

  public static PopEventTracker_Factory create(Provider<String> unitIdProvider, Provider<AttributeMapBuilder> attributeMapBuilderProvider) {
    return new PopEventTracker_Factory(unitIdProvider, attributeMapBuilderProvider);
  }

  public static PopEventTracker newInstance(String unitId, AttributeMapBuilder attributeMapBuilder) {
    return new PopEventTracker(unitId, attributeMapBuilder);
  }
}
