package com.zenvitec.buzzad.benefit.pop.di

import javax.inject.Qualifier

/** The data source kept on the device. */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class LocalDataSource
