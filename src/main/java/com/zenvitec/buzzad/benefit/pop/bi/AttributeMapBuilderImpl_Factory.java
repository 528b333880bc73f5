package com.zenvitec.buzzad.benefit.pop.bi;

import dagger.internal.Factory;

public final class AttributeMapBuilderImpl_Factory implements Factory<AttributeMapBuilderImpl> {
  public AttributeMapBuilderImpl_Factory() {
  }

  @Override
  public AttributeMapBuilderImpl get() {
    return newInstance();
  }

  public static AttributeMapBuilderImpl_Factory create() {
    return new AttributeMapBuilderImpl_Factory();
  }

  public static AttributeMapBuilderImpl newInstance() {
    return new AttributeMapBuilderImpl();
  }
}
