/*
 * writeToParcel and the Parcel constructor must keep the same order: title, updateTime, content.
 */
package com.melsanor.kan_dian.entity

import android.os.Parcel
import android.os.Parcelable

/** A notice's details: content is HTML, updateTime in epoch seconds. */
data class NoticeInfo(
    var title: String = "",
    var updateTime: Long? = null,
    var content: String? = null
) : Parcelable {
    /**
     * A null title read from the parcel becomes "", which keeps title non-null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readValue(Long::class.java.classLoader) as? Long,
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        // writeValue records a null updateTime, so null stays distinct from 0 after unparcelling.
        parcel.writeValue(updateTime)
        parcel.writeString(content)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<NoticeInfo> {
        override fun createFromParcel(parcel: Parcel): NoticeInfo = NoticeInfo(parcel)

        override fun newArray(size: Int): Array<NoticeInfo?> = arrayOfNulls(size)
    }
}
