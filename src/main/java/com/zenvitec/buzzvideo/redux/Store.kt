package com.zenvitec.buzzvideo.redux

import com.zenvitec.buzzvideo.model.OverlayDisplayType
import com.zenvitec.buzzvideo.model.VideoError

/**
 * Holds the state, runs each dispatched action through the middlewares in order and then reduces
 * it into the video state, which is changed in place; subscribers are told after every action.
 */
class Store<T : BuzzVideoAppStateContainer>(
    initialState: T,
    middlewares: List<Middleware<T>>
) {
    var state: T = initialState
        private set

    private val subscribers = mutableListOf<StoreSubscriber<T>>()

    private val chain: DispatchFunction = middlewares.foldRight(DispatchFunction { reduce(it) }) { middleware, next ->
        DispatchFunction { action -> middleware.invoke(this, action, next) }
    }

    fun dispatch(action: Action) {
        chain.dispatch(action)
    }

    fun subscribe(subscriber: StoreSubscriber<T>) {
        if (!subscribers.contains(subscriber)) {
            subscribers.add(subscriber)
        }
    }

    fun unsubscribe(subscriber: StoreSubscriber<T>) {
        subscribers.remove(subscriber)
    }

    private fun reduce(action: Action) {
        reduce(state.buzzVideoState(), action)
        subscribers.toList().forEach { it.newState(state) }
    }

    private fun reduce(state: BuzzVideoState, action: Action) {
        when (action) {
            is PlayerEvents.ProgressChanged -> state.videoState.apply {
                currentPosition = action.currentPosition
                totalDuration = action.totalDuration
            }
            is PlayerEvents.Playing -> state.videoState.isPlaying = action.isPlaying
            is PlayerEvents.Loading -> state.videoState.isLoading = action.isLoading
            is PlayerEvents.PlayerReady -> state.videoState.isPlayerReady = true
            is PlayerEvents.StartedStateChanged -> {
                state.videoState.isStarted = action.isStarted
                if (action.isStarted) state.rewardState.requestedRewardOnProgress = false
            }
            is PlayerEvents.FinishedStateChanged -> state.videoState.isFinished = action.isFinished
            is VideoAction.SetVolume -> state.videoState.volume = action.volume
            is VideoAction.Release -> state.videoState.apply {
                isPlaying = false
                isLoading = false
                isPlayerReady = false
            }
            is CampaignAction.SetIsParticipated -> state.campaignState.isParticipated = action.isParticipated
            is CampaignAction.SetId -> state.campaignState.id = action.id
            is CampaignAction.SetClickBeacons -> state.campaignState.clickBeacons = action.clickBeacons
            is CampaignAction.SetExtra -> state.campaignState.extra = action.extra
            is CampaignAction.SetPayload -> state.campaignState.payload = action.payload
            is CampaignAction.UpdateVideoItem -> state.campaignState.videoItem = action.videoItem
            is ConfigAction.SetAutoPlayType -> state.configState.autoPlayType = action.autoPlayType
            is ConfigAction.SetAutoPlayEnabled -> state.configState.autoPlayEnabled = action.autoPlayEnabled
            is ConfigAction.SetShadowEnabled -> state.configState.shadowEnabled = action.shadowEnabled
            is ControllerAction.SetControllerVisibility -> state.controllerState.controllerShown = action.shown
            is CallToActionOnProgressAction.SetCallToActionData -> state.callToActionOnProgressState.apply {
                iconUrl = action.iconUrl
                title = action.title
                description = action.description
                callToActionText = action.callToActionText
            }
            is CallToActionOnProgressAction.SetCallToActionOnProgressVisibility ->
                state.callToActionOnProgressState.callToActionOnProgressShown = action.isShown
            is DescriptionAction.SetDescriptionText -> state.descriptionState.descriptionText = action.text
            is UiResourceAction.SetVideoUiConfig -> state.uiResourceState.videoUiConfig = action.videoUiConfig
            is UpdateVisibilityAction -> state.visible = action.visible
            is RewardEvents.RewardProgressLeftTimeChanged -> state.rewardState.leftTimeForReward = action.leftTime
            is RewardEvents.RequestedRewardOnProgress -> state.rewardState.requestedRewardOnProgress = true
            is ErrorEvents.Error -> state.errorState = ErrorState(action.videoError)
            is ErrorEvents.ClearRewardPostbackErrorStatus ->
                if (VideoError.isRewardPostbackError(state.errorState.currentError)) state.errorState = ErrorState()
            is ScreenAction.ClickFullscreenBtn -> if (state.landingState.isLandedToVideoOverlay &&
                state.campaignState.overlayDisplayType == OverlayDisplayType.LandscapeInPortrait
            ) state.fullscreenState.isExpanded = !state.fullscreenState.isExpanded
            is ScreenAction.ClickBackBtn -> state.fullscreenState.isExpanded = false
            is LandingAction.VideoOverlayCreated -> state.landingState.isLandedToVideoOverlay = true
            is LandingAction.VideoOverlayDestroyed -> state.landingState.isLandedToVideoOverlay = false
            is StateAction.UpdateBuzzVideoState -> action.buzzVideoState.let {
                state.videoState = it.videoState
                state.thumbnailState = it.thumbnailState
                state.campaignState = it.campaignState
                state.rewardState = it.rewardState
                state.callToActionOnProgressState = it.callToActionOnProgressState
                state.fullscreenState = it.fullscreenState
                state.landingState = it.landingState
                state.controllerState = it.controllerState
                state.descriptionState = it.descriptionState
                state.configState = it.configState
                state.uiResourceState = it.uiResourceState
                state.errorState = it.errorState
                state.closed = it.closed
                state.visible = it.visible
            }
        }
    }
}
