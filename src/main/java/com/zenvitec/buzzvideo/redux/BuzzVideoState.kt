/*
 * Groups the separate sub-states of the video feature into one object, along with closed and
 * visible flags.
 */
package com.zenvitec.buzzvideo.redux

/**
 * Every field is a var with a default, so a no-argument instance starts with new sub-states and
 * both flags false; copy() reuses the same sub-state objects rather than duplicating them.
 */
data class BuzzVideoState(
    var videoState: VideoState = VideoState(),
    var thumbnailState: ThumbnailState = ThumbnailState(),
    var campaignState: CampaignState = CampaignState(),
    var rewardState: RewardState = RewardState(),
    var callToActionOnProgressState: CallToActionOnProgressState = CallToActionOnProgressState(),
    var fullscreenState: FullscreenState = FullscreenState(),
    var landingState: LandingState = LandingState(),
    var controllerState: ControllerState = ControllerState(),
    var descriptionState: DescriptionState = DescriptionState(),
    var configState: ConfigState = ConfigState(),
    var uiResourceState: UiResourceState = UiResourceState(),
    var errorState: ErrorState = ErrorState(),
    var closed: Boolean = false,
    var visible: Boolean = false,
)
