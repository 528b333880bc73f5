package com.zenvitec.lottery.di

import com.zenvitec.lottery.api.LotteryServiceApi
import dagger.Module
import dagger.Provides
import retrofit2.Retrofit

@Module
object LotteryModule {
    @Provides
    fun provideLotteryServiceApi(retrofit: Retrofit): LotteryServiceApi = retrofit.create(LotteryServiceApi::class.java)
}
