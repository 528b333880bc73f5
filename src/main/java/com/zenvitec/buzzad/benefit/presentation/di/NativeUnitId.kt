package com.zenvitec.buzzad.benefit.presentation.di

import javax.inject.Qualifier

/**
 * The unit id a NativeComponent was made for.
 */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class NativeUnitId
