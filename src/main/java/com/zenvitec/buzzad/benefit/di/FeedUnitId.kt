package com.zenvitec.buzzad.benefit.di

import javax.inject.Qualifier

/**
 * The unit id of the host's feed, or null without one.
 */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class FeedUnitId
