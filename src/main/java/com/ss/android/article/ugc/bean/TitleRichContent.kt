package com.ss.android.article.ugc.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * A rich span (hashtag, mention, link) in a post title. Its content is not parcelled yet.
 */
class TitleRichContent : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {}

    companion object CREATOR : Parcelable.Creator<TitleRichContent> {
        override fun createFromParcel(parcel: Parcel): TitleRichContent = TitleRichContent()

        override fun newArray(size: Int): Array<TitleRichContent?> = arrayOfNulls(size)
    }
}
