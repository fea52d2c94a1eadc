/*
 * Makes a nullable result Parcelable so it can travel in an Android Bundle or Intent.
 * writeToParcel and the Parcel constructor must handle fields in the same order: selfAnswer, then
 * the stat list, then the submitted flag.
 */
package com.melsanor.kan_dian.entity

import android.os.Parcel
import android.os.Parcelable

data class AnswerQuestionResultEntity(
  var selfAnswer: SelfAnswer?,
  var stat: List<Stat>?,
  var submitted: Boolean?
):Parcelable {
  constructor(parcel: Parcel) : this(
    parcel.readParcelable(SelfAnswer::class.java.classLoader),
    parcel.createTypedArrayList(Stat),
    parcel.readValue(Boolean::class.java.classLoader) as? Boolean
  ) {
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeParcelable(selfAnswer, flags)
    parcel.writeTypedList(stat)
    parcel.writeValue(submitted)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<AnswerQuestionResultEntity> {
    override fun createFromParcel(parcel: Parcel): AnswerQuestionResultEntity {
      return AnswerQuestionResultEntity(parcel)
    }

    override fun newArray(size: Int): Array<AnswerQuestionResultEntity?> {
      return arrayOfNulls(size)
    }
  }

}
