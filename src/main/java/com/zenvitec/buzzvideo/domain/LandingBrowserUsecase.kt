package com.zenvitec.buzzvideo.domain

import io.reactivex.Completable

interface LandingBrowserUsecase {
    fun landing(landingUrl: String): Completable
}
