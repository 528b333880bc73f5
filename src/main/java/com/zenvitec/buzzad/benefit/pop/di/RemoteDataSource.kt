package com.zenvitec.buzzad.benefit.pop.di

import javax.inject.Qualifier

/** The data source on the server. */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class RemoteDataSource
