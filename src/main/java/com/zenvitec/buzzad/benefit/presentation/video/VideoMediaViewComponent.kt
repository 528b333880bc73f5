/*
 * Hosts a video player view inside a layout that sizes itself by an aspect ratio, and links that
 * player to the ad's campaign, its reward listener and the shared VideoPlayManager. The init block
 * builds the first player state from the VAST creative and UI config, adds the player at full
 * size, and installs listeners: player events go to the VideoEventListener and reward events go to
 * the current RewardEventListener. Mute and finished state live in a VideoStatus stored as an
 * extra on the current campaign, so updateNativeCampaign and updateCreative can pass that state
 * back into the player. While attached, the component is registered with VideoPlayManager. Its
 * visibility tracker, onStarted and onResume report to that manager, which pauses the other
 * registered videos.
 */
package com.zenvitec.buzzad.benefit.presentation.video

import android.content.Context
import android.widget.LinearLayout
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.core.ad.reward.RewardError
import com.zenvitec.buzzad.benefit.core.auth.AuthManager
import com.zenvitec.buzzad.benefit.core.models.Creative
import com.zenvitec.buzzad.benefit.core.models.CreativeVastVideo
import com.zenvitec.buzzad.benefit.nativead.R
import com.zenvitec.buzzad.benefit.presentation.NativeCampaign
import com.zenvitec.buzzad.benefit.presentation.common.CampaignInteractor
import com.zenvitec.buzzad.benefit.presentation.common.VisibilityTracker
import com.zenvitec.buzzad.benefit.presentation.media.MediaViewComponent
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.reward.RewardEventListener
import com.zenvitec.buzzad.benefit.presentation.reward.RewardResult
import com.zenvitec.buzzad.benefit.presentation.video.custom.CustomOverlayComponent
import com.zenvitec.buzzad.benefit.presentation.video.custom.VideoPlayerOverlayView
import com.zenvitec.buzzad.benefit.presentation.video.data.BenefitVideoAuthManager
import com.zenvitec.buzzad.benefit.presentation.video.data.mapper.VideoErrorMapper
import com.zenvitec.buzzad.benefit.presentation.video.data.mapper.VideoUiConfigMapper
import com.zenvitec.buzzad.benefit.presentation.video.usecase.LandingBrowserUsecase
import com.zenvitec.buzzad.benefit.presentation.video.usecase.RequestClickAndFetchVideoItemUsecase
import com.zenvitec.buzzad.benefit.presentation.video.usecase.RequestClickBeaconUsecase
import com.zenvitec.buzzad.benefit.presentation.video.usecase.RequestRewardPostbackUsecase
import com.zenvitec.buzzvideo.BuzzVideoView
import com.zenvitec.buzzvideo.CustomOverlayProvider
import com.zenvitec.buzzvideo.VideoClickChecker
import com.zenvitec.buzzvideo.VideoRewardEventListener
import com.zenvitec.buzzvideo.auth.VideoAuthManager
import com.zenvitec.buzzvideo.model.VideoError
import com.zenvitec.buzzvideo.redux.BuzzVideoAppState

/**
 * Implements VideoController so VideoPlayManager can pause, play, query and refresh it. The
 * usecases, click checker and auth manager are handed straight to the player view in the init
 * block.
 */
class VideoMediaViewComponent(
    context: Context,
    creativeVideo: CreativeVastVideo,
    videoUIConfig: VideoUIConfig?,
    val requestClickAndFetchVideoItemUsecase: RequestClickAndFetchVideoItemUsecase,
    val requestRewardPostbackUsecase: RequestRewardPostbackUsecase,
    val requestClickBeaconUsecase: RequestClickBeaconUsecase,
    val landingUsecase: LandingBrowserUsecase,
    val videoEventListener: VideoEventListener,
    val customVideoPlayerOverlayView: VideoPlayerOverlayView?,
    val videoClickChecker: VideoClickChecker,
    val authManager: AuthManager,
) : LinearLayout(context), MediaViewComponent, VideoPlayManager.VideoController {
    var creativeVideo: CreativeVastVideo = creativeVideo
    val videoUIConfig: VideoUIConfig? = videoUIConfig
    /**
     * Wraps the AuthManager in the adapter type that the player view takes; it is built once and
     * passed to the player in the init block.
     */
    private val videoAuthManager: VideoAuthManager = BenefitVideoAuthManager(authManager)

    /**
     * Set only by updateNativeCampaign with a non-null value. Until then, clicks reach the
     * interactor with null and playback status is kept nowhere.
     */
    private var nativeCampaign: NativeCampaign? = null

    private val buzzVideoView: BuzzVideoView
    /**
     * Height-to-width factor under WIDTH_FIXED, so a 1080 px wide view measures 1080 × 0.5225 =
     * 564 px tall. A value of 0 or less turns off ratio sizing in onMeasure.
     */
    private var aspectRatio: Double = 0.5225f.toDouble()
    private var aspectRatioType: MediaViewComponent.AspectRatioType = MediaViewComponent.AspectRatioType.WIDTH_FIXED
    private var campaignInteractor: CampaignInteractor? = null
    private var rewardEventListener: RewardEventListener? = null
    /**
     * Last values given to setScaleValue; the tracker gets them through updateScale.
     */
    private var scaleX = 1.0f
    private var scaleY = 1.0f
    /**
     * Both flags start true and are cleared on the first onStarted or onFinished, so the listener
     * hears of start and end once per instance, even after replays.
     */
    private var startNotified = true
    private var endNotified = true

    /**
     * Built before the init block runs, using the view's current scale; its listener sends each
     * change to handleVisibilityChanged.
     */
    private val visibilityTracker: VisibilityTracker = createVisibilityTracker()

    init {
        // Starts from a fresh VideoStatus because no campaign is known yet; updateNativeCampaign
        // later pushes the campaign's stored status.
        val currentState = buildAppState(creativeVideo, videoUIConfig, VideoStatus())

        buzzVideoView =
            BuzzVideoView(
                context,
                currentState,
                requestRewardPostbackUsecase,
                requestClickAndFetchVideoItemUsecase,
                requestClickBeaconUsecase,
                landingUsecase,
                createOverlayProvider(customVideoPlayerOverlayView),
                videoClickChecker,
                videoAuthManager,
            ).also {
                // The player fills this layout, so the size chosen in onMeasure is also the
                // player's size.
                this@VideoMediaViewComponent.addView(
                    it,
                    LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT,
                    ),
                )

                it.videoEventListener = (
                    object : com.zenvitec.buzzvideo.VideoEventListener {
                        override fun onError(videoError: VideoError) {
                            // An out-of-memory error is recorded against the app version through
                            // the SDK singleton before mapping; the !! throws if BuzzAdBenefitBase
                            // has no instance.
                            if (videoError is VideoError.OutOfMemory) {
                                BuzzAdBenefitBase.instance!!.core.versionContext.markThisVersionOomOccurred()
                            }

                            // The mapped status picks the message. The two network statuses have
                            // their own strings, and every other status shares the unknown-error
                            // string; status and message go to the listener together.
                            val errorStatus = VideoErrorMapper.transform(videoError)
                            val errorMessage =
                                when (errorStatus) {
                                    VideoErrorStatus.PLAY_ERROR_NETWORK_RECOVERABLE -> context.getString(R.string.bz_video_play_error_network_recoverable)
                                    VideoErrorStatus.PLAY_ERROR_NETWORK_UNRECOVERABLE -> context.getString(R.string.bz_video_play_error_network_unrecoverable)
                                    else -> context.getString(R.string.bz_video_play_error_unknown)
                                }

                            videoEventListener.onError(errorStatus, errorMessage)
                        }

                        // Reports the end once, then marks the campaign's status finished, so
                        // updateNativeCampaign later passes isFinished = true back to the player.
                        override fun onFinished() {
                            if (this@VideoMediaViewComponent.endNotified) {
                                this@VideoMediaViewComponent.endNotified = false
                                videoEventListener.onVideoEnded()
                            }

                            val videoStatus = getOrCreateVideoStatus(nativeCampaign)
                            videoStatus.isFinished = true
                        }

                        override fun onLanding() {
                            videoEventListener.onLanding()
                        }

                        override fun onPause() {
                            videoEventListener.onPause()
                        }

                        override fun onReplay() {
                            videoEventListener.onReplay()
                        }

                        // A resumed video moves to the front of the manager's queue and pauses
                        // every other registered controller.
                        override fun onResume() {
                            videoEventListener.onResume()

                            VideoPlayManager.getInstance().let {
                                this@VideoMediaViewComponent.let { controller: VideoPlayManager.VideoController ->
                                    it.updateLastPlayController(controller)
                                    it.pauseOthers(controller)
                                }
                            }
                        }

                        // Start is reported once. The stored status is cleared of finished so a
                        // replay is not treated as done. As on resume, this controller moves to
                        // the queue front and the others are paused.
                        override fun onStarted() {
                            if (startNotified) {
                                startNotified = false
                                videoEventListener.onVideoStarted()
                            }

                            val videoStatus = getOrCreateVideoStatus(nativeCampaign)
                            videoStatus.isFinished = false

                            VideoPlayManager.getInstance().let {
                                this@VideoMediaViewComponent.let { controller: VideoPlayManager.VideoController ->
                                    it.updateLastPlayController(controller)
                                    it.pauseOthers(controller)
                                }
                            }
                        }

                        // Only an exact 0.0 counts as muted; any other volume unmutes, and
                        // updateNativeCampaign turns the flag back into 0.0 or 1.0.
                        override fun onVolumeChanged(volume: Float) {
                            val videoStatus = getOrCreateVideoStatus(nativeCampaign)
                            videoStatus.isMuted = (volume == 0.0f)
                        }
                    }
                )

                // Reward events go to whichever RewardEventListener is set when they arrive and
                // are dropped when none is set. Failures are wrapped in RewardError and converted
                // to a RewardResult first.
                it.videoRewardEventListener = (
                    object : VideoRewardEventListener {
                        override fun onFailure(throwable: Throwable) {
                            rewardEventListener?.onFailure(RewardResult.getNativeAdRewardResultFromException(RewardError(throwable)))
                        }

                        override fun onRequested() {
                            rewardEventListener?.onRequested()
                        }

                        override fun onSuccess() {
                            rewardEventListener?.onSuccess()
                        }
                    }
                )
            }
    }

    override fun isFinished(): Boolean {
        return buzzVideoView.isVideoFinished()
    }

    override fun isPlaying(): Boolean {
        return buzzVideoView.isVideoPlaying()
    }

    /**
     * Registration makes this view a target of pauseOthers and playAny; it counts as not visible
     * until the tracker reports a change.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        VideoPlayManager.getInstance().registerController(this)
    }

    /**
     * click() runs only through the interactor's callback, so with no interactor set a click does
     * nothing.
     */
    fun onClicked(landingRequired: Boolean) {
        campaignInteractor?.click(nativeCampaign) {
            click(landingRequired)
        }
    }

    /**
     * Unregistering stops the manager from pausing or playing a detached view, and cancels the
     * pending play timer when this was the last controller.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        VideoPlayManager.getInstance().unregisterController(this)
    }

    /**
     * pause and play use the player's not-landed variants. play's Boolean tells playAny whether to
     * stop or try the next controller.
     */
    override fun pause() {
        buzzVideoView.pauseVideoIfNotLanded()
    }

    override fun play(): Boolean {
        return buzzVideoView.autoPlayVideoIfNotLanded()
    }

    override fun setAutoPlayEnabled(enabled: Boolean) {
        buzzVideoView.updateAutoPlayEnabled(enabled)
    }

    /**
     * Called by the manager when this view becomes visible. It re-sends the current campaign and
     * its stored status to the player, and does nothing if no campaign was set.
     */
    override fun update() {
        updateNativeCampaign(nativeCampaign)
    }

    override fun loadMediaImage(imageUrl: String) {
        // noop. backup 영상을 불러오지 않음
    }

    /**
     * With a positive ratio, one side is derived from the other and both are forced EXACTLY; for
     * example, HEIGHT_FIXED with height 600 and ratio 1.5 gives width 900. Any other type keeps
     * both spec sizes but still makes them EXACTLY.
     */
    override fun onMeasure(
        widthMeasureSpec: Int,
        heightMeasureSpec: Int,
    ) {
        if (aspectRatio > 0.0) {
            var width = MeasureSpec.getSize(widthMeasureSpec)
            var height = MeasureSpec.getSize(heightMeasureSpec)
            if (MediaViewComponent.AspectRatioType.WIDTH_FIXED == aspectRatioType) {
                height = (width * aspectRatio).toInt()
            } else if (MediaViewComponent.AspectRatioType.HEIGHT_FIXED == aspectRatioType) {
                width = (height * aspectRatio).toInt()
            }
            super.onMeasure(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY),
            )
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    fun setScaleValue(
        scaleX: Float,
        scaleY: Float,
    ) {
        this.scaleX = scaleX
        this.scaleY = scaleY
        visibilityTracker.updateScale(scaleX, scaleY)
    }

    /**
     * Requests layout so onMeasure applies the new ratio right away.
     */
    override fun setAspectRatio(aspectRatio: Double) {
        this.aspectRatio = aspectRatio
        requestLayout()
    }

    /**
     * Unlike setAspectRatio, this does not request a layout, so the new type takes effect at the
     * next measure pass.
     */
    override fun setAspectRatioType(aspectRatioType: MediaViewComponent.AspectRatioType) {
        this.aspectRatioType = aspectRatioType
    }

    override fun setCreativeType(creativeType: Creative.Type) {
        // noop.
    }

    override fun updateCampaignInteractor(campaignInteractor: CampaignInteractor?) {
        this.campaignInteractor = campaignInteractor
    }

    /**
     * A null campaign is ignored and the previous one is kept. Extras and payload come only from a
     * NativeAd; other campaign types send an empty map and an empty payload. The stored status
     * supplies the volume (muted gives 0.0, otherwise 1.0) and the finished flag.
     */
    override fun updateNativeCampaign(nativeCampaign: NativeCampaign?) {
        nativeCampaign?.let { legacyCampaign ->
            this.nativeCampaign = legacyCampaign

            val extra = (legacyCampaign as? NativeAd)?.ad?.extra ?: emptyMap()
            val payload = (legacyCampaign as? NativeAd)?.ad?.payload ?: ""
            val videoStatus = getOrCreateVideoStatus(nativeCampaign)

            buzzVideoView.updateCampaign(
                id = legacyCampaign.id,
                participated = legacyCampaign.isParticipated,
                clickBeacons = legacyCampaign.clickBeacons,
                extra,
                payload,
                volume = if (videoStatus.isMuted) 0.0f else 1.0f,
                isFinished = videoStatus.isFinished,
            )
        }
    }

    override fun updateRewardEventListener(rewardEventListener: RewardEventListener?) {
        this.rewardEventListener = rewardEventListener
    }

    fun updateVideoUiConfig(videoUIConfig: VideoUIConfig) {
        buzzVideoView.updateVideoUiConfig(VideoUiConfigMapper.transform(videoUIConfig))
    }

    /**
     * Tells the reward listener first, then opens the full-screen player only when landing is
     * required.
     */
    fun click(landingRequired: Boolean) {
        rewardEventListener?.onClicked()
        if (landingRequired) {
            buzzVideoView.landingToFullscreenVideo()
        }
    }

    // The playback status is stored on the campaign so it survives view recycling.
    private fun getOrCreateVideoStatus(nativeCampaign: NativeCampaign?): VideoStatus {
        // Reuses the status stored under the campaign extra key, or stores a new one. With no
        // campaign, a fresh status is returned but kept nowhere, so changes to it are not carried
        // over.
        return if (nativeCampaign?.hasExtra("EXTRA_KEY_VIDEO_STATUS") == true) {
            nativeCampaign.getExtra("EXTRA_KEY_VIDEO_STATUS") as VideoStatus
        } else {
            VideoStatus().also { status ->
                nativeCampaign?.setExtra("EXTRA_KEY_VIDEO_STATUS", status)
            }
        }
    }

    private fun createVisibilityTracker(): VisibilityTracker {
        return VisibilityTracker(this, 0.5f, getScaleX(), getScaleY()).apply {
            addOnVisibilityChangeListener { visibility ->
                handleVisibilityChanged(this, visibility)
            }
        }
    }

    /**
     * Uses the tracker's isVisible rather than the visibility argument. It updates the player
     * first, then the manager, which pauses or refreshes this view and restarts its play timer.
     */
    private fun handleVisibilityChanged(
        visibilityTracker: VisibilityTracker,
        visibility: Boolean,
    ) {
        buzzVideoView.updateVisibilityIfNotLanded(visibilityTracker.isVisible)
        VideoPlayManager.getInstance().onVideoControllerVisibilityChanged(visibilityTracker.isVisible, this)
    }

    /**
     * Reads the autoplay type from user preferences on the SDK singleton, which must exist; null
     * preferences give a null autoplay type.
     */
    private fun buildAppState(
        creativeVideo: CreativeVastVideo,
        videoUIConfig: VideoUIConfig?,
        videoStatus: VideoStatus,
    ): BuzzVideoAppState {
        return StateBuilder.buildFromVastCreative(
            creative = creativeVideo,
            videoUIConfig = videoUIConfig,
            videoStatus = videoStatus,
            autoplayType = BuzzAdBenefitBase.instance!!.core.userPreferences?.getAutoplayType(),
        )
    }

    private fun createOverlayProvider(customVideoPlayerOverlayView: VideoPlayerOverlayView?): CustomOverlayProvider<BuzzVideoAppState>? =
        customVideoPlayerOverlayView?.let {
            CustomOverlayComponent.BenefitCustomOverlayProvider(it)
        }

    /**
     * Equal creatives are skipped. The status is read from the campaign before the swap, so mute
     * and finished state carry into the rebuilt state that resets the player.
     */
    fun updateCreative(creative: CreativeVastVideo) {
        if (this.creativeVideo == creative) {
            return
        }
        val videoStatus = getOrCreateVideoStatus(nativeCampaign)
        this.creativeVideo = creative

        val appState = buildAppState(creative, videoUIConfig, videoStatus)
        buzzVideoView.resetByState(appState.buzzVideoState)
    }

    companion object {
        const val TAG = "VideoMediaViewComponent"
    }
}
