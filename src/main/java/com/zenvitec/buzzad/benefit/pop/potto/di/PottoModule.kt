package com.zenvitec.buzzad.benefit.pop.potto.di

import android.content.Context
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.config.BuzzAdBenefitBaseConfig
import com.zenvitec.buzzad.benefit.di.BuzzAdBenefitBaseModule
import com.zenvitec.buzzad.benefit.pop.PopConfig
import com.zenvitec.buzzad.benefit.pop.di.PopUnitId
import com.zenvitec.buzzad.benefit.pop.potto.PottoConfig
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdLoader
import com.zenvitec.lib.endpoint.ServerDomain
import com.zenvitec.lib.endpoint.ServerUrlSettings
import dagger.Module
import dagger.Provides
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

@Module
object PottoModule {
    @Provides
    fun providePottoConfig(@PopUnitId unitId: String, buzzAdBenefitBaseConfig: BuzzAdBenefitBaseConfig): PottoConfig =
        buzzAdBenefitBaseConfig.getUnitConfig(unitId, PopConfig::class.java)?.pottoConfig
            ?: throw IllegalStateException("PottoConfig must be set")

    /**
     * The lottery server's Retrofit: the SDK headers and the session's token on every request.
     */
    @Provides
    fun provideLotteryRetrofit(context: Context): Retrofit {
        val core = BuzzAdBenefitBase.getInstance().core
        val headerBuilder = BuzzAdBenefitBaseModule.provideHeaderBuilder(core.appId)
        val client = OkHttpClient.Builder()
            .addInterceptor { chain ->
                val request = chain.request().newBuilder()
                val headers = core.authManager.authToken?.let { headerBuilder.buildHeadersWithAuthToken(context, it) }
                    ?: headerBuilder.buildDefaultHeaders(context)
                headers.forEach { (key, value) -> request.header(key, value) }
                chain.proceed(request.build())
            }
            .build()
        return Retrofit.Builder()
            .baseUrl(ServerUrlSettings.get(ServerDomain.LOTTERY).url + "/")
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
    }

    @PottoAdLoader
    @Provides
    fun providePottoAdLoader(pottoConfig: PottoConfig): NativeAdLoader = NativeAdLoader(pottoConfig.unitId)
}
