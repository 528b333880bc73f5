package com.zenvitec.lib.apiclient

import android.content.Context
import com.zenvitec.lib.endpoint.ServerDomain
import com.zenvitec.lib.endpoint.ServerUrlSettings
import com.zenvitec.lib.header.HeaderBuilder
import dagger.Module
import dagger.Provides
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The Retrofit of the library's base server: JSON bodies, Rx calls and the SDK headers on every
 * request.
 */
@Module
object ApiClientModule {
    @Provides
    fun provideRetrofit(context: Context, headerBuilder: HeaderBuilder): Retrofit {
        val headers = headerBuilder.buildDefaultHeaders(context)
        val client = OkHttpClient.Builder()
            .addInterceptor { chain ->
                val request = chain.request().newBuilder()
                headers.forEach { (key, value) -> request.header(key, value) }
                chain.proceed(request.build())
            }
            .build()
        return Retrofit.Builder()
            .baseUrl(ServerUrlSettings.get(ServerDomain.BASE).url + "/")
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
    }
}
