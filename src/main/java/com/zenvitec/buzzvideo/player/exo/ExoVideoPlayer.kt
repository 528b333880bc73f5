/*
 * Wraps a SimpleExoPlayer that plays a fixed content video with IMA ads around it, and turns
 * player callbacks into PlayerEvents on one ReplaySubject. Callers must call init() before the
 * other methods, because it creates the player and attaches the listeners. Then loadVideoFromTag()
 * builds the ads media source, and play() prepares it if the player is idle. The listener
 * callbacks, a 100 ms progress ticker and finish() all emit events and share the started, finished
 * and last-published-progress fields. release() tears this state down, and a new init() is then
 * needed.
 */
package com.zenvitec.buzzvideo.player.exo

import android.content.Context
import android.net.Uri
import android.view.SurfaceView
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.zenvitec.buzzvideo.model.PlayerError
import com.zenvitec.buzzvideo.player.VideoPlayer
import com.zenvitec.buzzvideo.redux.PlayerEvents
import com.zenvitec.lib.BuzzLog
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.source.ads.AdsLoader
import com.google.android.exoplayer2.source.ads.AdsMediaSource
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.google.android.exoplayer2.video.VideoListener
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.ReplaySubject
import io.reactivex.subjects.Subject
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The tag is the log tag. When adViewProvider is null, ads get no overlay views and a new empty
 * FrameLayout as their view group.
 */
class ExoVideoPlayer(
    private val context: Context,
    private val tag: String = TAG,
    private val adViewProvider: AdViewProvider? = null
) :
    VideoPlayer {
    companion object {
        const val TAG = "ExoVideoPlayer"

        // Buffer durations in milliseconds
        const val MIN_BUFFER_MS = 5000
        const val MAX_BUFFER_MS = 10000
        /**
         * With a 100 ms tick, at most ten ProgressChanged events are sent per second, and fewer
         * when repeated pairs are dropped.
         */
        const val PROGRESS_TICK_INTERVAL_MS = 100L

        // A last published position closer than this to the duration is reported
        // as a completed progress in onTracksChanged.
        const val FINAL_PROGRESS_THRESHOLD_MS = 500L
    }

    /**
     * This is null before init() and after release(). Every public method uses safe calls, so
     * calling one while it is null does nothing.
     */
    private var exoPlayer: SimpleExoPlayer? = null
    /**
     * A new loader replaces this one on each buildMediaSource call, and the old one is detached
     * and released first.
     */
    private var adsLoader: ImaAdsLoader? = null
    private var surfaceView: SurfaceView? = null
    /**
     * The started and finished flags let the state callbacks send a change event only when the
     * state actually moves.
     */
    private var hasStarted = false
    private var hasFinished = false
    private var mediaSource: MediaSource? = null
    /**
     * The tag is kept so that replay() can rebuild a fresh source with a new ads loader.
     */
    private var loadedTag: String? = null
    private var progressDisposable: Disposable? = null

    // Latest progress emitted by `publishProgress`, used by `onTracksChanged`
    // to report completion when playback stopped just short of the duration.
    private var lastPublishedPosition: Long = -1L
    /**
     * -1 means nothing has been published since the last reset.
     */
    private var lastPublishedDuration: Long = -1L

    /**
     * A ReplaySubject gives each new subscriber every event sent since creation. release() does
     * not clear it, so its buffer grows for the whole life of the instance.
     */
    private val eventSubject: Subject<PlayerEvents> = ReplaySubject.create()

    /**
     * The value is -1 before init(). While the length is unknown, ExoPlayer reports its own
     * unset-time value.
     */
    override val durationInMs: Long
        get() = exoPlayer?.duration ?: -1

    /**
     * The tick value passed in does not affect the result. Only the live player position is
     * checked, so ticks are skipped until playback has moved past zero.
     */
    private fun isPositionReady(it: Long) = (exoPlayer?.currentPosition ?: -1) > 0

    private fun isDurationReady(it: Long) = (exoPlayer?.duration ?: -1) > 0

    /**
     * Position and duration are read together at each tick. Both are null if the player was
     * released between ticks.
     */
    private fun getPositionAndDuration(it: Long): Pair<Long?, Long?> {
        val position = exoPlayer?.currentPosition
        val duration = exoPlayer?.duration
        return Pair(position, duration)
    }

    /**
     * Nothing is emitted if either value is null. The values sent are recorded so that
     * onTracksChanged can close a small gap before the end.
     */
    private fun publishProgress(pair: Pair<Long?, Long?>) {
        val position: Long = pair.first ?: return
        val duration: Long = pair.second ?: return
        eventSubject.onNext(PlayerEvents.ProgressChanged(position, duration))
        lastPublishedPosition = position
        lastPublishedDuration = duration
    }

    private fun emitPlayerReady(playbackState: Int) {
        if (playbackState == Player.STATE_READY) {
            eventSubject.onNext(PlayerEvents.PlayerReady)
        }
    }

    /**
     * This forces FinishedStateChanged(true) although the player itself has not ended. Any later
     * state callback other than ENDED sends FinishedStateChanged(false) again.
     */
    override fun finish() {
        pause()
        updateFinishedState(Player.STATE_ENDED)
    }

    /**
     * The source is only built here. play() or replay() prepares it later.
     */
    override fun loadVideoFromTag(tag: String) {
        this.mediaSource = buildMediaSource(tag)
        this.loadedTag = tag
    }

    override fun loadVideoFromUrl(url: String): Unit = TODO("not implemented")

    override fun pause() {
        exoPlayer?.playWhenReady = false
    }

    /**
     * play() prepares first, so a source loaded after stop() or on a new player starts at once.
     */
    override fun play() {
        prepareIfNotLoaded()
        exoPlayer?.playWhenReady = true
    }

    /**
     * Preparing happens only in IDLE, which is the state of a new player or one after stop(true).
     * If no source is loaded, nothing happens, but playWhenReady set by play() stays true.
     */
    override fun prepareIfNotLoaded() {
        if (exoPlayer?.playbackState == Player.STATE_IDLE) {
            mediaSource?.let { exoPlayer?.prepare(it) }
        }
    }

    /**
     * The ticker is disposed first so that no tick reads a player that has already been released.
     * The ads loader is detached before it is released.
     */
    override fun release() {
        progressDisposable?.dispose()
        progressDisposable = null
        exoPlayer?.release()
        exoPlayer = null
        adsLoader?.setPlayer(null)
        adsLoader?.release()
        adsLoader = null
        surfaceView = null
        hasStarted = false
        hasFinished = false
        mediaSource = null
        loadedTag = null
        lastPublishedPosition = -1L
        lastPublishedDuration = -1L
    }

    /**
     * This call has no effect before init(), so the view must be set after the player exists.
     */
    override fun setVideoView(textureView: TextureView) {
        exoPlayer?.setVideoTextureView(textureView)
    }

    override fun setVolume(volume: Float) {
        exoPlayer?.volume = volume
    }

    /**
     * stop(true) resets the player to IDLE, which lets the next play() prepare the stored
     * mediaSource again.
     */
    override fun stop() {
        exoPlayer?.stop(true)
    }

    /**
     * The ticker starts only in READY with playWhenReady, and a live subscription is reused. Only
     * ENDED stops it, so it keeps ticking while paused or buffering. Pair equality compares
     * values, so distinctUntilChanged drops repeats. For example, a pause at 3200/10000 emits that
     * pair once and then stays silent.
     */
    private fun updateProgressTicker(playWhenReady: Boolean, playbackState: Int) {
        if (playbackState == Player.STATE_READY && playWhenReady) {
            if (progressDisposable == null || progressDisposable?.isDisposed == true) {
                progressDisposable = Observable
                    .interval(PROGRESS_TICK_INTERVAL_MS, TimeUnit.MILLISECONDS)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .filter { isPositionReady(it) }
                    .filter { isDurationReady(it) }
                    .map { getPositionAndDuration(it) }
                    .distinctUntilChanged()
                    .subscribe(this::publishProgress, this::logError)
            }
        } else if (playbackState == Player.STATE_ENDED) {
            progressDisposable?.dispose()
            progressDisposable = null
        }
    }

    /**
     * An existing player is released first, which also clears loadedTag and mediaSource. A video
     * must therefore be loaded after init(), not before.
     */
    override fun init() {
        if (exoPlayer != null) {
            release()
        }
        // Buffering keeps between 5000 and 10000 ms of media. Playback starts after 2500 ms is
        // buffered, and after 5000 ms following a rebuffer.
        exoPlayer = SimpleExoPlayer.Builder(context)
            .setLoadControl(
                DefaultLoadControl.Builder()
                    .setBufferDurationsMs(
                        MIN_BUFFER_MS, MAX_BUFFER_MS, 2500, MIN_BUFFER_MS
                    ).createDefaultLoadControl()
            ).build().apply {
                addListener(object : Player.EventListener {
                    override fun onIsPlayingChanged(isPlaying: Boolean) {
                        BuzzLog.d(tag, "onIsPlayingChanged($isPlaying)")
                        eventSubject.onNext(PlayerEvents.Playing(isPlaying))
                    }

                    override fun onLoadingChanged(isLoading: Boolean) {
                        BuzzLog.d(tag, "onLoadingChanged($isLoading)")
                        eventSubject.onNext(PlayerEvents.Loading(isLoading))
                    }

                    // Each known ExoPlaybackException type maps to the matching PlayerError. A
                    // type not listed here emits nothing.
                    override fun onPlayerError(error: ExoPlaybackException) {
                        when (error.type) {
                            ExoPlaybackException.TYPE_SOURCE -> eventSubject.onNext(
                                PlayerEvents.Error(
                                    PlayerError.SOURCE,
                                    error
                                )
                            )
                            ExoPlaybackException.TYPE_RENDERER -> eventSubject.onNext(
                                PlayerEvents.Error(
                                    PlayerError.RENDERER,
                                    error
                                )
                            )
                            ExoPlaybackException.TYPE_REMOTE -> eventSubject.onNext(
                                PlayerEvents.Error(
                                    PlayerError.REMOTE,
                                    error
                                )
                            )
                            ExoPlaybackException.TYPE_OUT_OF_MEMORY -> eventSubject.onNext(
                                PlayerEvents.Error(
                                    PlayerError.OUT_OF_MEMORY,
                                    error
                                )
                            )
                            ExoPlaybackException.TYPE_UNEXPECTED -> eventSubject.onNext(
                                PlayerEvents.Error(
                                    PlayerError.UNEXPECTED,
                                    error
                                )
                            )
                        }
                    }

                    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                        BuzzLog.d(
                            "$tag[${hashCode()}][$exoPlayer]",
                            "onPlayerStateChanged(playWhenReady[$playWhenReady], playbackState[$playbackState])"
                        )

                        // The finished state is updated before the started state, so a restart
                        // from ENDED sends FinishedStateChanged(false) before Resumed or
                        // StartedStateChanged.
                        emitPlayerReady(playbackState)
                        updateProgressTicker(playWhenReady, playbackState)
                        updateFinishedState(playbackState)
                        updateStartedState(playWhenReady, playbackState)
                    }

                    // Track changes happen on a period switch such as ad to content, or on a new
                    // source. The last ticked progress is used to fill the gap up to the end. For
                    // example, 9700 of 10000 leaves 300 < 500 ms, so ProgressChanged(10000, 10000)
                    // is emitted. A gap of 600 ms emits nothing.
                    override fun onTracksChanged(
                        trackGroups: TrackGroupArray,
                        trackSelections: TrackSelectionArray
                    ) {
                        BuzzLog.d(tag, "onTracksChanged(trackGroup: $trackGroups)")
                        BuzzLog.d(tag, "onTracksChanged(trackSelections: $trackSelections)")
                        BuzzLog.d(tag, "onTracksChanged(lastPublishedProgressPosition: $lastPublishedPosition)")
                        BuzzLog.d(tag, "onTracksChanged(lastPublishedProgressTotalDuration: $lastPublishedDuration)")

                        // If the last published position stopped just short of the
                        // duration, publish a final progress at the full duration.
                        if (lastPublishedPosition > 0
                            && lastPublishedDuration > 0
                            && lastPublishedPosition < lastPublishedDuration
                            && lastPublishedDuration - lastPublishedPosition < FINAL_PROGRESS_THRESHOLD_MS
                        ) {
                            eventSubject.onNext(
                                PlayerEvents.ProgressChanged(
                                    lastPublishedDuration,
                                    lastPublishedDuration
                                )
                            )
                        }
                        // Resetting means the fill fires at most once per run of published
                        // progress, and the next period starts from the -1 sentinel.
                        lastPublishedPosition = -1L
                        lastPublishedDuration = -1L
                    }
                })
                addVideoListener(object : VideoListener {
                    override fun onRenderedFirstFrame() {
                        BuzzLog.d(tag, "onRenderedFirstFrame()")
                        eventSubject.onNext(PlayerEvents.RenderedFirstFrame)
                    }
                })
            }
    }

    /**
     * This does nothing without a player or a loaded tag. Otherwise it stops with reset, rebuilds
     * the source from the tag with a fresh ads loader, and prepares directly instead of waiting
     * for IDLE. The !! holds because loadVideoFromTag has just set mediaSource.
     */
    override fun replay(callbackNeeded: Boolean) {
        val currentTag = loadedTag
        if (exoPlayer == null || currentTag == null) {
            return
        }
        exoPlayer?.stop(true)
        loadVideoFromTag(currentTag)
        exoPlayer?.prepare(mediaSource!!)
        exoPlayer?.playWhenReady = true
        if (callbackNeeded) {
            eventSubject.onNext(PlayerEvents.Replayed)
        }
    }

    private fun logError(e: Throwable) {
        BuzzLog.e(tag, e)
    }

    /**
     * IDLE sends StartedStateChanged(false) only if playback had started. READY with play sends
     * true the first time and Resumed after that. READY while paused sends Paused each time, even
     * before a start. BUFFERING and ENDED are ignored.
     */
    private fun updateStartedState(playWhenReady: Boolean, playbackState: Int) {
        when (playbackState) {
            Player.STATE_IDLE -> {
                if (hasStarted) {
                    hasStarted = false
                    eventSubject.onNext(PlayerEvents.StartedStateChanged(false))
                }
            }
            Player.STATE_READY -> {
                if (playWhenReady) {
                    if (!hasStarted) {
                        hasStarted = true
                        eventSubject.onNext(PlayerEvents.StartedStateChanged(true))
                    } else {
                        eventSubject.onNext(PlayerEvents.Resumed)
                    }
                } else {
                    eventSubject.onNext(PlayerEvents.Paused)
                }
            }
            else -> Unit
        }
    }

    /**
     * ENDED sends true on every call, even if already finished. Any other state sends false only
     * once after a finish.
     */
    private fun updateFinishedState(playbackState: Int) {
        if (playbackState == Player.STATE_ENDED) {
            hasFinished = true
            eventSubject.onNext(PlayerEvents.FinishedStateChanged(true))
        } else if (hasFinished) {
            hasFinished = false
            eventSubject.onNext(PlayerEvents.FinishedStateChanged(false))
        }
    }

    private fun buildMediaSource(tag: String): MediaSource {
        val bandwidthMeter = DefaultBandwidthMeter.Builder(context).build()
        val dataSourceFactory =
            DefaultDataSourceFactory(
                context,
                Util.getUserAgent(context, context.packageName),
                bandwidthMeter
            )

        // release the previous ads loader and build a new one
        adsLoader?.let {
            // The old loader is detached from the player before release so that it stops following
            // playback.
            it.setPlayer(null)
            it.release()
        }
        // The tag is handed to IMA as the ads response. It does not choose the content video.
        val imaAdsLoader = ImaAdsLoader.Builder(context).buildForAdsResponse(tag)
        BuzzLog.d(this.tag, "imaAdsLoader.build. player[$exoPlayer]")
        // If init() has not run yet, the loader receives a null player.
        imaAdsLoader.setPlayer(exoPlayer)
        adsLoader = imaAdsLoader

        // The content video always comes from this fixed local file path, whatever the tag is.
        val videoUrl =
            Uri.fromFile(File("//android_asset/buzz-exoplayer-videos/buzz-vast-fadeout.mp4"))
        val videoSource =
            ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(videoUrl)

        val cacheDataSourceFactory = VideoCacheUtils.makeCacheDataSourceFactory(context)

        // The content source is wrapped so that IMA inserts ads, which are loaded through the
        // cache data source factory.
        return AdsMediaSource(
            videoSource,
            cacheDataSourceFactory,
            adsLoader,
            object : AdsLoader.AdViewProvider {
                // With no provider, ads get no overlay views.
                override fun getAdOverlayViews(): Array<View> {
                    return adViewProvider?.getAdOverlayViews() ?: emptyArray()
                }

                // With no provider, ads get a new empty FrameLayout on each call.
                override fun getAdViewGroup(): ViewGroup {
                    return (adViewProvider?.getAdViewGroup() ?: FrameLayout(context))
                }
            }
        )
    }

    override fun getPlayerEvents(): Subject<PlayerEvents> = eventSubject

    /**
     * Callers get the same subject, so any emission pushed into it is also replayed to every
     * subscriber.
     */
    override fun getPlayerView(): View? = surfaceView

    interface AdViewProvider {
        fun getAdViewGroup(): ViewGroup
        fun getAdOverlayViews(): Array<View>
    }
}
