package com.zenvitec.buzzad.benefit.core.usercontext.domain.usecase

import com.zenvitec.buzzad.benefit.core.usercontext.domain.model.UserContext
import io.reactivex.Single

/**
 * The user's context; its points are called by the library's default name ("P").
 */
class GetUserContextUsecase {
    fun execute(): Single<UserContext> = Single.just(UserContext(UserContext.PointInfo(DEFAULT_POINT_UNIT)))

    private companion object {
        const val DEFAULT_POINT_UNIT = "P"
    }
}
