/*
 * Enumerates UGC post types, each with a publishType and an optional postBy that defaults to
 * empty. Types are grouped as video or image by publishType alone. Parceling writes only the
 * constant's name and restores it with valueOf, so renaming a constant breaks reading parcels
 * written under the old name.
 */
package com.ss.android.article.ugc

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

/**
 * 记录UGC发帖类型
 */
@SuppressLint("ParcelCreator")
enum class UgcType(val publishType: String, val postBy: String = ""): Parcelable {
    VIDEO_CAMERA("camera", "record"),
    VIDEO_GALLERY("album", "upload"),
    VIDEO_LINK("link"),
    WORD_WITH_PIC("word"),
    REPOST("repost"),
    REPOST_WITH_COMMENT("repost"),
    LOCAL_MEDIA_CHOOSER_PIC("gallery"),
    /**
     * This is evaluated once, when the enum is initialized, so later changes to albumMode have no
     * effect. It also needs UgcModule's config to be available at that moment.
     */
    LOCAL_MEDIA_CHOOSER_VIDEO(if (UgcModule.getInstance().getConfig().albumMode) "album" else "video"),
    HELO_MEDIA_CHOOSER("gallery"),
    HELO_POLL("vote"),
    VE_PICTURE_SHOOT("photo_vf"),
    VE_VIDEO_SHOOT("video_vf"),

    // 编辑态
    ARTICLE_EDIT("edit");


    fun isVideoType(): Boolean {
        // The check goes by publishType, not by constant. VIDEO_GALLERY ("album") counts as video,
        // VIDEO_LINK ("link") does not, and LOCAL_MEDIA_CHOOSER_VIDEO counts as video in either
        // mode.
        return publishType in listOf("camera", "album", "video", "video_vf")
    }

    fun isImageType(): Boolean {
        // LOCAL_MEDIA_CHOOSER_PIC and HELO_MEDIA_CHOOSER share "gallery", so both count as image;
        // the repost, poll and edit types are neither video nor image.
        return publishType in listOf("gallery", "photo_vf")
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    companion object CREATOR : Parcelable.Creator<UgcType> {
        override fun createFromParcel(p0: Parcel): UgcType {
            // A null string fails at the !!, and an unknown name makes valueOf throw
            // IllegalArgumentException.
            return valueOf(p0.readString()!!)
        }

        override fun newArray(p0: Int): Array<UgcType?> {
            return arrayOfNulls(p0)
        }
    }


}
