/*
 * writeToParcel and the Parcel constructor must keep the same field order: examId, leftDays,
 * title, isAttend, endTime. The nullable Ints go through writeValue and readValue, which record a
 * null. isAttend is never null and uses writeInt.
 */
package com.melsanor.kan_dian.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * An exam of the list; isAttend 1 once the user has taken part. Passed to the details screen as a
 * Parcelable.
 */
data class Exam(
    var examId: Int? = null,
    var leftDays: Int? = null,
    var title: String? = null,
    var isAttend: Int = 0,
    var endTime: String? = null
) : Parcelable {
    /**
     * as? Int gives back null where a null was written, so examId and leftDays survive the round
     * trip unchanged.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readInt(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(examId)
        parcel.writeValue(leftDays)
        parcel.writeString(title)
        parcel.writeInt(isAttend)
        parcel.writeString(endTime)
    }

    override fun describeContents(): Int = 0

    /**
     * A companion named CREATOR becomes the static CREATOR field that Parcelable requires.
     */
    companion object CREATOR : Parcelable.Creator<Exam> {
        override fun createFromParcel(parcel: Parcel): Exam = Exam(parcel)

        override fun newArray(size: Int): Array<Exam?> = arrayOfNulls(size)
    }
}
