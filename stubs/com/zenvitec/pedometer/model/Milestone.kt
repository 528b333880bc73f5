// Stand-in for the pedometer SDK (not served): a milestone of the day's steps, its reward (points), and
// whether the day's steps reached it and its reward was given.
package com.zenvitec.pedometer.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Milestone(
    val step: Long,
    val point: Int,
    val reached: Boolean,
    val rewarded: Boolean
) : Parcelable
