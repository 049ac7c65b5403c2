/*
 * Parameters sent when an edited article is submitted, written to and read back from a Parcel by
 * hand. writeToParcel and CREATOR.createFromParcel must handle the same fields in the same order.
 * Each nullable list is written as a presence flag, then a size, then its items. ugcType is stored
 * by its enum name.
 */
package com.ss.android.article.ugc.bean

import android.os.Parcel
import android.os.Parcelable

import com.ss.android.article.ugc.UgcType
import com.ss.android.article.ugc.upload.service.MediaItem
import com.ss.android.buzz.BuzzGroupPermission
import com.ss.android.buzz.BuzzTopic
import com.ss.android.buzz.PoiItem

/**
 * @Description: ugc编辑提交时的发布参数实体
 */
data class UgcEditArticleParams(
    val procedureId: String,
    private val articleGroupId: Long, // 要编辑的图文groupId
    private val articleItemId: Long, // 要编辑的图文itemId
    private val articleClass:String,
    private val articleSource:String,
    override val title: String?,
    override val richSpans: List<TitleRichContent>?,
    val eventExtras: UgcEventExtras,
    val mediaItems: List<MediaItem>?,
    override val permission: BuzzGroupPermission?,
    override val poiInfo: PoiItem? = null,
    val ugcType: UgcType = UgcType.ARTICLE_EDIT, // ugc类型,可用于判断是那种ugc
    val topics: List<BuzzTopic>? = null
) : IUgcArticleParams, IUgcProcedureParams {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Field order here must match createFromParcel exactly, since a Parcel is read back strictly
     * in the order it was written.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(procedureId)
        parcel.writeLong(articleGroupId)
        parcel.writeLong(articleItemId)
        parcel.writeString(articleClass)
        parcel.writeString(articleSource)
        parcel.writeString(title)
        // Presence flag tells a null list from an empty one. Two spans write 1, 2, span, span.
        // Null writes a single 0. An empty list writes 1, 0 and no items.
        if (richSpans != null) {
            parcel.writeInt(1)
            parcel.writeInt(richSpans.size)
            for (content in richSpans) {
                content.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        // eventExtras is not nullable, so it is written with no flag and read back
        // unconditionally.
        eventExtras.writeToParcel(parcel, 0)

        if (mediaItems != null) {
            parcel.writeInt(1)
            parcel.writeInt(mediaItems.size)
            for (media in mediaItems) {
                media.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        parcel.writeParcelable(permission, flags)
        parcel.writeParcelable(poiInfo, flags)
        // Storing the name keeps the value tied to the constant rather than its ordinal. The
        // reader maps it back with valueOf.
        parcel.writeString(ugcType.name)
        if (topics != null) {
            parcel.writeInt(1)
            parcel.writeInt(topics.size)
            for (topic in topics) {
                parcel.writeParcelable(topic, flags)
            }
        } else {
            parcel.writeInt(0)
        }

    }

    companion object CREATOR : Parcelable.Creator<UgcEditArticleParams> {
        /**
         * Reads the values in the order writeToParcel wrote them. A flag of 0 yields null for that
         * list, and any other value is followed by a size and that many items.
         */
        override fun createFromParcel(source: Parcel): UgcEditArticleParams {
            val procedureId = source.readString()
            val articleGroupId = source.readLong()
            val articleItemId = source.readLong()
            val articleClass = source.readString()
            val articleSource = source.readString()
            val title = source.readString()
            val richSpans = if (source.readInt() != 0) {
                val size = source.readInt()
                val list = ArrayList<TitleRichContent>(size)
                (1..size).forEach { list.add(TitleRichContent.CREATOR.createFromParcel(source) as TitleRichContent) }
                list
            } else {
                null
            }
            val eventExtras = UgcEventExtras.CREATOR.createFromParcel(source) as UgcEventExtras

            val mediaItems = if (source.readInt() != 0) {
                val size = source.readInt()
                val list = ArrayList<MediaItem>(size)
                (1..size).forEach { list.add(MediaItem.CREATOR.createFromParcel(source) as MediaItem) }
                list
            } else {
                null
            }

            val permission =
                source.readParcelable<BuzzGroupPermission>(UgcEditArticleParams::class.java.classLoader)

            val poiInfo =
                source.readParcelable<PoiItem>(UgcEditArticleParams::class.java.classLoader)

            // valueOf throws IllegalArgumentException if the stored name matches no UgcType
            // constant.
            val ugcType = UgcType.valueOf(source.readString()!!)

            val topics = if (source.readInt() != 0) {
                val size = source.readInt()
                val list = ArrayList<BuzzTopic>(size)
                (1..size).forEach {
                    list.add(
                        source.readParcelable<BuzzTopic>(UgcEditArticleParams::class.java.classLoader)
                    )
                }
                list
            } else {
                null
            }
            // Non-null assertions throw if procedureId, articleClass or articleSource were read
            // back as null. Fields left nullable in the constructor pass through as read.
            return UgcEditArticleParams(
                procedureId!!,
                articleGroupId,
                articleItemId,
                articleClass!!,
                articleSource!!,
                title,
                richSpans,
                eventExtras,
                mediaItems,
                permission,
                poiInfo,
                ugcType,
                topics
            )
        }

        /**
         * Required by Parcelable.Creator. It returns an array of the given size with every slot
         * null.
         */
        override fun newArray(size: Int): Array<UgcEditArticleParams?> {
            return arrayOfNulls(size)
        }

    }
}
