package com.zenvitec.buzzvideo.player

import android.view.TextureView
import android.view.View
import com.zenvitec.buzzvideo.redux.PlayerEvents
import io.reactivex.subjects.Subject

/**
 * Plays one video; what happens is reported through getPlayerEvents.
 */
interface VideoPlayer {
    val durationInMs: Long

    fun init()
    fun loadVideoFromTag(tag: String)
    fun loadVideoFromUrl(url: String)
    fun play()
    fun pause()
    fun stop()
    fun finish()
    fun prepareIfNotLoaded()
    fun release()
    fun setVideoView(textureView: TextureView)
    fun setVolume(volume: Float)
    fun replay(callbackNeeded: Boolean)
    fun getPlayerEvents(): Subject<PlayerEvents>
    fun getPlayerView(): View?
}
