/*
 * Sealed set of playback actions: commands with no data are singleton objects, while load, view,
 * replay and volume actions carry payloads, so a when over VideoAction can be exhaustive.
 */
package com.zenvitec.buzzvideo.redux

import android.view.TextureView

sealed class VideoAction : BuzzVideoAction {
    data class LoadFromTag(val vastTag: String) : VideoAction()
    data class LoadFromUrl(val url: String) : VideoAction()
    object AutoPlay : VideoAction()
    object FetchVideoItemAndPlay : VideoAction()
    object Play : VideoAction()
    object Pause : VideoAction()
    object Stop : VideoAction()
    object Finish : VideoAction()
    object Init : VideoAction()
    data class SetVideoView(val textureView: TextureView) : VideoAction()
    object Release : VideoAction()
    /**
     * callbackNeeded defaults to true when it is omitted.
     */
    data class Replay(val callbackNeeded: Boolean = true) : VideoAction()
    data class SetVolume(val volume: Float) : VideoAction()
}
