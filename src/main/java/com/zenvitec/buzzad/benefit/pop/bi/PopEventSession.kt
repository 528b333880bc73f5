/*
 * Carries a parcelable pop session id; the default constructor gives each instance a fresh random
 * UUID.
 */
package com.zenvitec.buzzad.benefit.pop.bi

import android.os.ParcelUuid
import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import java.util.UUID

@Parcelize
data class PopEventSession(
    val popSessionId: ParcelUuid? = ParcelUuid(UUID.randomUUID())
) : Parcelable
