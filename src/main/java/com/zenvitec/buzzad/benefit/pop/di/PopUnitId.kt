package com.zenvitec.buzzad.benefit.pop.di

import javax.inject.Qualifier

/** The pop unit's id. */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class PopUnitId
