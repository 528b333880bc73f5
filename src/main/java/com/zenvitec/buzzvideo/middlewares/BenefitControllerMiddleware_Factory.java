package com.zenvitec.buzzvideo.middlewares;

import com.zenvitec.buzzvideo.redux.BuzzVideoAppStateContainer;

import dagger.internal.Factory;

public final class BenefitControllerMiddleware_Factory<T extends BuzzVideoAppStateContainer> implements Factory<BenefitControllerMiddleware<T>> {
  public BenefitControllerMiddleware_Factory() {
  }

  @Override
  public BenefitControllerMiddleware<T> get() {
    return newInstance();
  }

  public static <T extends BuzzVideoAppStateContainer> BenefitControllerMiddleware_Factory<T> create() {
    return new BenefitControllerMiddleware_Factory<>();
  }

  public static <T extends BuzzVideoAppStateContainer> BenefitControllerMiddleware<T> newInstance() {
    return new BenefitControllerMiddleware<>();
  }
}
