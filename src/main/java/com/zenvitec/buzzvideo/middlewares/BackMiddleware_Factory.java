package com.zenvitec.buzzvideo.middlewares;

import com.zenvitec.buzzvideo.redux.BuzzVideoAppStateContainer;

import dagger.internal.Factory;

public final class BackMiddleware_Factory<T extends BuzzVideoAppStateContainer> implements Factory<BackMiddleware<T>> {
  public BackMiddleware_Factory() {
  }

  @Override
  public BackMiddleware<T> get() {
    return newInstance();
  }

  public static <T extends BuzzVideoAppStateContainer> BackMiddleware_Factory<T> create() {
    return new BackMiddleware_Factory<>();
  }

  public static <T extends BuzzVideoAppStateContainer> BackMiddleware<T> newInstance() {
    return new BackMiddleware<>();
  }
}
