package com.zenvitec.buzzad.benefit.core.usercontext.di

import com.zenvitec.buzzad.benefit.core.usercontext.domain.usecase.ClearUserContextUsecase
import com.zenvitec.buzzad.benefit.core.usercontext.domain.usecase.GetUserContextUsecase
import com.zenvitec.buzzad.benefit.core.usercontext.domain.usecase.SetPointInfoUsecase
import javax.inject.Inject

/**
 * Hands out the user-context use cases.
 */
class UserContextModule @Inject constructor() {
    fun provideGetPointInfoUsecase(): GetUserContextUsecase = GetUserContextUsecase()

    fun provideSetPointInfoUsecase(): SetPointInfoUsecase = SetPointInfoUsecase()

    fun provideClearUserContextUsecase(): ClearUserContextUsecase = ClearUserContextUsecase()
}
