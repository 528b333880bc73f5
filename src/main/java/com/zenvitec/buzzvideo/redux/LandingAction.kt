package com.zenvitec.buzzvideo.redux

sealed class LandingAction : BuzzVideoAction {
    object VideoOverlayCreated : LandingAction()
    object VideoOverlayDestroyed : LandingAction()
    object LandingToBrowser : LandingAction()
}
