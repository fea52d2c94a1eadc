/*
 * Carries one answer record across Android Parcels. writeToParcel writes the four fields in a
 * fixed order, and CREATOR rebuilds the record through the Parcel constructor, which must read
 * them in that same order.
 */
package com.melsanor.kan_dian.entity

import android.os.Parcel
import android.os.Parcelable

data class SelfAnswer(
        var answer: String?,
        var id: Int?,
        var right_answer: String?,
        var user_id: String?
) : Parcelable {
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readString(),
            parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(answer)
        // Unlike a plain int write, writeValue keeps a null id. The constructor reads it back with
        // a safe cast to Int.
        parcel.writeValue(id)
        parcel.writeString(right_answer)
        parcel.writeString(user_id)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SelfAnswer> {
        override fun createFromParcel(parcel: Parcel): SelfAnswer {
            return SelfAnswer(parcel)
        }

        override fun newArray(size: Int): Array<SelfAnswer?> {
            return arrayOfNulls(size)
        }
    }
}
