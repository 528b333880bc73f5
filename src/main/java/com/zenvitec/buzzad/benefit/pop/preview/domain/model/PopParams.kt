/*
 * Carries the pop preview's flags, reward total, event session, optional link, entry point and
 * extra show parameters as a Parcelable so they can cross process or component boundaries.
 * writeToParcel and Creator.createFromParcel must handle the fields in exactly the same order,
 * because a Parcel is read back sequentially with no field names.
 */
package com.zenvitec.buzzad.benefit.pop.preview.domain.model

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.zenvitec.buzzad.benefit.pop.application.ExtraShowPopParam
import com.zenvitec.buzzad.benefit.pop.bi.PopEventSession
import com.zenvitec.buzzad.benefit.presentation.navigation.EntryPoint

data class PopParams(
    val showPreview: Boolean = false,
    val showCustomPreviewMessage: Boolean = false,
    val totalReward: Int = 0,
    val openFeed: Boolean = false,
    val popEventSession: PopEventSession,

    val uri: Uri? = null,
    val entryPoint: EntryPoint? = null,
    val extraShowPopParam: ExtraShowPopParam? = null,

    ) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Booleans are written as 1 or 0 and read back with != 0, so any nonzero int would also
        // decode as true.
        parcel.writeInt(if (showPreview) 1 else 0)
        parcel.writeInt(if (showCustomPreviewMessage) 1 else 0)
        parcel.writeInt(totalReward)
        parcel.writeInt(if (openFeed) 1 else 0)
        parcel.writeParcelable(popEventSession, flags)

        parcel.writeParcelable(uri, flags)
        parcel.writeParcelable(entryPoint, flags)

        // A 0 or 1 marker comes before the optional extra so the reader knows whether to call
        // ExtraShowPopParam.CREATOR; dropping it would shift every later read.
        if (extraShowPopParam == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            extraShowPopParam.writeToParcel(parcel, flags)
        }
    }

    class Creator : Parcelable.Creator<PopParams> {
        override fun createFromParcel(parcel: Parcel): PopParams {
            return PopParams(
                showPreview = parcel.readInt() != 0,
                showCustomPreviewMessage = parcel.readInt() != 0,
                totalReward = parcel.readInt(),
                openFeed = parcel.readInt() != 0,
                popEventSession = parcel.readParcelable(PopEventSession::class.java.classLoader)!!,

                uri = parcel.readParcelable(PopParams::class.java.classLoader),
                entryPoint = parcel.readParcelable(PopParams::class.java.classLoader),
                extraShowPopParam = if (parcel.readInt() == 0) {
                    null
                } else {
                    ExtraShowPopParam.CREATOR.createFromParcel(parcel)
                },
            )
        }

        override fun newArray(size: Int): Array<PopParams?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<PopParams> = Creator()
    }
}
