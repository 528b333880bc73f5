package com.zenvitec.buzzad.benefit.pop.potto.di

import javax.inject.Qualifier

/** The native ad loader of the lottery's ad unit. */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class PottoAdLoader
