/*
 * Holds one answer of a live question with its share of responders, as a Parcelable so it can
 * travel in an Intent or Bundle. The Parcel constructor reads answer and then rate, the order
 * writeToParcel writes them; swapping either side would swap the two values.
 */
package com.melsanor.kan_dian.entity

import android.os.Parcel
import android.os.Parcelable

/** How many answered a live question with one answer: rate in percent. */
data class Stat(
    var answer: String? = null,
    var rate: String? = null
) : Parcelable {
    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(answer)
        parcel.writeString(rate)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Stat> {
        override fun createFromParcel(parcel: Parcel): Stat = Stat(parcel)

        override fun newArray(size: Int): Array<Stat?> = arrayOfNulls(size)
    }
}
