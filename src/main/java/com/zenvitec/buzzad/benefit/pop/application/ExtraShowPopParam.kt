/*
 * Passes a purpose screen and a unit id through a Parcel, writing both as strings and reading them
 * back in the same order.
 */
package com.zenvitec.buzzad.benefit.pop.application

import android.os.Parcel
import android.os.Parcelable

data class ExtraShowPopParam(
        val purposeScreen: PurposeScreen,
        val purposeUnitId: String
) : Parcelable {
    enum class PurposeScreen {
        LOCKSCREEN
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The enum's name goes first and the unit id second; createFromParcel reads them in that exact
     * order.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(purposeScreen.name)
        out.writeString(purposeUnitId)
    }

    class Creator : Parcelable.Creator<ExtraShowPopParam> {
        override fun createFromParcel(parcel: Parcel): ExtraShowPopParam {
            // valueOf throws if the stored name matches no PurposeScreen constant, and !! throws
            // on a null string.
            return ExtraShowPopParam(PurposeScreen.valueOf(parcel.readString()!!), parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<ExtraShowPopParam?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ExtraShowPopParam> = Creator()
    }
}
