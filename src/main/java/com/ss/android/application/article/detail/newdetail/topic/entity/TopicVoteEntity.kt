/*
 * Holds one vote question and its options, filled from JSON by populateFromJson and passed between
 * components through Parcel. The Parcel constructor must read the fields in the same order that
 * writeToParcel writes them, including the option count that comes before the options. The
 * SerializedName keys match the keys that populateFromJson reads by hand.
 */
package com.ss.android.application.article.detail.newdetail.topic.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import org.json.JSONArray
import org.json.JSONObject

class TopicVoteEntity : Parcelable {
    /**id
     */
    @SerializedName("id")
    var voteId: Long = 0L
        private set

    /**
     * 总结的话题
     */
    @SerializedName("text")
    var title: String? = null
        private set

    /**
     * 最大选项
     */
    @SerializedName("max_selection")
    var maxSelection: Int = 0
        private set

    /**
     * 是否已经投票过
     */
    @SerializedName("voted")
    var isVoted: Boolean = false
        private set

    /**
     * 选项列表
     */
    @SerializedName("options")
    var options = ArrayList<TopicVoteOption>()
        private set

    /**
     * 评论框引导语类型
     */
    @SerializedName("comment_guide_type")
    var commentGuideType = 0
        private set

    @SerializedName("guide_text")
    var commentGuideText: String? = null
        private set

    @SerializedName("guide_text_voted")
    var commentGuideTextVoted: String? = null
        private set

    /**
     * Returns false on any Throwable, but the scalar fields set before the failure keep their new
     * values. Options are appended, so a second call on the same object duplicates them.
     */
    fun populateFromJson(jsonObj: JSONObject): Boolean {
        try {
            this.isVoted = jsonObj.optBoolean("voted")
            this.title = jsonObj.optString("text")
            this.maxSelection = jsonObj.optInt("max_selection")
            this.voteId = jsonObj.optLong("id")

            // Unlike the opt calls, getJSONArray throws when "options" is missing, which makes the
            // options array required.
            val optionsArray: JSONArray = jsonObj.getJSONArray("options")
            for(i in 0 until optionsArray.length()) {
                // A non-object element gives null here; the next call then throws, and the catch
                // turns that into false.
                val optionJson = optionsArray.optJSONObject(i)
                options.add(TopicVoteOption(
                    optionJson.optLong("id"),
                    optionJson.optString("text"),
                    optionJson.optInt("count"),
                    optionJson.optDouble("percent"),
                    optionJson.optBoolean("selected"),
                    optionJson.optString("percent_text")
                ))
            }

            // Read after the options, so a failure there leaves these fields at their defaults.
            commentGuideType = jsonObj.optInt("comment_guide_type")
            commentGuideText = jsonObj.optString("guide_text")
            commentGuideTextVoted = jsonObj.optString("guide_text_voted")
            return true
        } catch (t: Throwable) {
            return false
        }
    }

    constructor()

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. Null option strings become
     * "" because TopicVoteOption needs non-null text.
     */
    constructor(parcel: Parcel) : this() {
        voteId = parcel.readLong()
        title = parcel.readString()
        maxSelection = parcel.readInt()
        isVoted = parcel.readByte() != 0.toByte()
        repeat(parcel.readInt()) {
            options.add(TopicVoteOption(parcel.readLong(), parcel.readString() ?: "", parcel.readInt(),
                    parcel.readDouble(), parcel.readByte() != 0.toByte(), parcel.readString() ?: ""))
        }
        commentGuideType = parcel.readInt()
        commentGuideText = parcel.readString()
        commentGuideTextVoted = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(voteId)
        parcel.writeString(title)
        parcel.writeInt(maxSelection)
        // A Parcel has no boolean write, so the flag is stored as byte 1 or 0.
        parcel.writeByte(if (isVoted) 1 else 0)
        // The count comes first so the reader knows how many entries follow; for 2 options this
        // writes 2, then six values per option.
        parcel.writeInt(options.size)
        for (option in options) {
            parcel.writeLong(option.optionId)
            parcel.writeString(option.optionText)
            parcel.writeInt(option.voteCount)
            parcel.writeDouble(option.voterPercentage)
            parcel.writeByte(if (option.isSelected) 1 else 0)
            parcel.writeString(option.voterPercentText)
        }
        parcel.writeInt(commentGuideType)
        parcel.writeString(commentGuideText)
        parcel.writeString(commentGuideTextVoted)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds a Parcelable's creator through a static CREATOR field, which this named
     * companion provides.
     */
    companion object CREATOR : Parcelable.Creator<TopicVoteEntity> {
        override fun createFromParcel(parcel: Parcel): TopicVoteEntity {
            return TopicVoteEntity(parcel)
        }

        override fun newArray(size: Int): Array<TopicVoteEntity?> {
            return arrayOfNulls(size)
        }
    }
}
