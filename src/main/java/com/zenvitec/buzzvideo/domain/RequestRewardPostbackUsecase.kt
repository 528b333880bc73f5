package com.zenvitec.buzzvideo.domain

import io.reactivex.Completable

interface RequestRewardPostbackUsecase {
    fun requestRewardPostback(postbackUrl: String, sessionId: String): Completable
}
