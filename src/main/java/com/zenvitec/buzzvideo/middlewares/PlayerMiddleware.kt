package com.zenvitec.buzzvideo.middlewares

import android.content.Context
import com.zenvitec.buzzvideo.VideoClickChecker
import com.zenvitec.buzzvideo.auth.VideoAuthManager
import com.zenvitec.buzzvideo.player.VideoPlayer
import com.zenvitec.buzzvideo.redux.Action
import com.zenvitec.buzzvideo.redux.BuzzVideoAppStateContainer
import com.zenvitec.buzzvideo.redux.DispatchFunction
import com.zenvitec.buzzvideo.redux.Middleware
import com.zenvitec.buzzvideo.redux.ScreenAction
import com.zenvitec.buzzvideo.redux.Store
import com.zenvitec.buzzvideo.redux.VideoAction
import com.zenvitec.buzzvideo.util.AutoPlayChecker
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import javax.inject.Inject

/**
 * Drives the player from the video actions and feeds its events back into the store. A video is
 * played only once its video item (the answer to its click) is known; until then playing sends
 * the click first.
 */
class PlayerMiddleware<T : BuzzVideoAppStateContainer> @Inject constructor(
    private val context: Context,
    private val player: VideoPlayer,
    private val videoClickChecker: VideoClickChecker,
    private val videoAuthManager: VideoAuthManager,
    private val autoPlayChecker: AutoPlayChecker
) : Middleware<T> {
    private var playerEvents: Disposable? = null

    override fun invoke(store: Store<T>, action: Action, next: DispatchFunction) {
        next.dispatch(action)
        when (action) {
            is VideoAction.Init -> {
                player.init()
                if (playerEvents == null) {
                    playerEvents = player.getPlayerEvents()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { store.dispatch(it) }
                }
            }
            is VideoAction.LoadFromTag -> if (action.vastTag.isNotEmpty()) player.loadVideoFromTag(action.vastTag)
            is VideoAction.LoadFromUrl -> player.loadVideoFromUrl(action.url)
            is VideoAction.SetVideoView -> player.setVideoView(action.textureView)
            is VideoAction.SetVolume -> player.setVolume(action.volume)
            is VideoAction.AutoPlay -> {
                val state = store.state.buzzVideoState()
                if (autoPlayChecker.isAutoPlayAvailable(
                        context,
                        state.configState.autoPlayEnabled,
                        state.configState.autoPlayType,
                        state.campaignState.isParticipated,
                        state.videoState.isFinished,
                        state.visible
                    )
                ) {
                    store.dispatch(VideoAction.Play)
                }
            }
            is VideoAction.Play, is ScreenAction.ClickPlayBtn -> {
                if (store.state.buzzVideoState().campaignState.videoItem != null) {
                    player.play()
                } else if (videoClickChecker.isClickable() && videoAuthManager.hasSession()) {
                    store.dispatch(VideoAction.FetchVideoItemAndPlay)
                }
            }
            is VideoAction.Pause, is ScreenAction.ClickPauseBtn -> player.pause()
            is VideoAction.Stop -> player.stop()
            is VideoAction.Finish -> player.finish()
            is VideoAction.Replay -> player.replay(action.callbackNeeded)
            is VideoAction.Release -> player.release()
        }
    }
}
