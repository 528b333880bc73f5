package com.zenvitec.buzzad.benefit.presentation.notification.domain

import android.os.Handler
import android.os.Looper
import com.zenvitec.lib.endpoint.ServerDomain
import com.zenvitec.lib.endpoint.ServerUrlSettings
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The push's Retrofit: the base server, JSON bodies, answers on the main thread (they show dialogs).
 */
object Injection {
    fun getRetrofit(): Retrofit = Retrofit.Builder()
        .baseUrl(ServerUrlSettings.get(ServerDomain.BASE).url + "/")
        .addConverterFactory(GsonConverterFactory.create())
        .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
        .build()
}
