package com.zenvitec.buzzvideo.di

import android.content.Context
import com.zenvitec.buzzvideo.CustomOverlayProvider
import com.zenvitec.buzzvideo.player.VideoPlayer
import com.zenvitec.buzzvideo.player.exo.ExoVideoPlayer
import com.zenvitec.buzzvideo.redux.BuzzVideoAppState
import com.zenvitec.buzzvideo.redux.Middleware
import com.zenvitec.buzzvideo.redux.Store
import dagger.Module
import dagger.Provides

@Module
object BuzzVideoModule {
    @Provides
    fun providesPlayer(context: Context, adViewProvider: ExoVideoPlayer.AdViewProvider): VideoPlayer =
        ExoVideoPlayer(context, adViewProvider = adViewProvider)

    /**
     * The middlewares run in the set's order, the custom overlay's last.
     */
    @Provides
    fun providesStore(
        player: VideoPlayer,
        middlewares: Set<@JvmSuppressWildcards Middleware<BuzzVideoAppState>>,
        state: BuzzVideoAppState,
        customOverlayProvider: CustomOverlayProvider<BuzzVideoAppState>?
    ): Store<BuzzVideoAppState> =
        Store(state, middlewares.toList() + listOfNotNull(customOverlayProvider?.provideMiddleware()))
}
