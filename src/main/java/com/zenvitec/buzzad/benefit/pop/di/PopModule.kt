package com.zenvitec.buzzad.benefit.pop.di

import android.content.Context
import com.zenvitec.buzzad.benefit.core.io.DataStore
import com.zenvitec.buzzad.benefit.core.io.PreferenceStore
import com.zenvitec.buzzad.benefit.pop.preview.data.source.remote.CustomPreviewMessageHttpClient
import com.zenvitec.buzzad.benefit.pop.util.PopRemoteConfig
import dagger.Module
import dagger.Provides
import retrofit2.Retrofit

@Module
class PopModule {
    @Provides
    fun provideDataStore(context: Context, storeName: String): DataStore = PreferenceStore(context, storeName)

    @Provides
    fun providePopRemoteConfig(): PopRemoteConfig = PopRemoteConfig.getInstance()

    @Provides
    fun provideCustomPreviewMessageHttpClient(retrofit: Retrofit): CustomPreviewMessageHttpClient =
        retrofit.create(CustomPreviewMessageHttpClient::class.java)
}
