/*
 * Holds drawable resource IDs for the video player's buttons and reward progress background; each
 * defaults to a bundled drawable and is a var, so callers can replace single icons.
 */
package com.zenvitec.buzzvideo.model

import android.os.Parcelable
import com.zenvitec.buzzvideo.R
import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the Parcelable code from the constructor properties, so all seven IDs are
 * written when parceled.
 */
@Parcelize
data class VideoUiConfig(
    var fullscreenBtnResId: Int = R.drawable.bz_video_ico_video_fullscreen,
    var soundVolumeSelectorResId: Int = R.drawable.bz_video_sound_volume_selector,
    var playBtnResId: Int = R.drawable.bz_video_btn_video_play,
    var pauseBtnResId: Int = R.drawable.bz_video_btn_video_pause,
    var moreBtnResId: Int = R.drawable.bz_video_btn_video_more,
    var replayBtnResId: Int = R.drawable.bz_video_btn_video_restart,
    var rewardProgressInnerTextResId: Int = R.drawable.bz_video_bg_circle_gray
): Parcelable
