/*
 * Supplies BuzzRouletteInteractor objects for Dagger: create() hands out one shared factory, held
 * lazily by InstanceHolder, and each get() builds a new interactor that needs no dependencies.
 */
package com.zenvitec.buzzad.benefit.interactor;

import dagger.internal.Factory;

public final class BuzzRouletteInteractor_Factory implements Factory<BuzzRouletteInteractor> {
  @Override
  public BuzzRouletteInteractor get() {
    return newInstance();
  }

  public static BuzzRouletteInteractor_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static BuzzRouletteInteractor newInstance() {
    return new BuzzRouletteInteractor();
  }

  private static final class InstanceHolder {
    private static final BuzzRouletteInteractor_Factory INSTANCE = new BuzzRouletteInteractor_Factory();
  }
}
