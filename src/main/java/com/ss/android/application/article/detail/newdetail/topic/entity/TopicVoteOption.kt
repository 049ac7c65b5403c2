/*
 * One choice in a vote, with its count, its percentage as a number and as text, and whether the
 * current user picked it. Equality and hashing use all six fields, so two options are equal only
 * when every field matches.
 */
package com.ss.android.application.article.detail.newdetail.topic.entity

import com.google.gson.annotations.SerializedName

class TopicVoteOption(
    /**
     * 选项ID
     */
    @SerializedName("id")
    val optionId : Long,
    /**
     * 选项标题
     */
    @SerializedName("text")
    var optionText:String,
    /**
     * 投票数
     */
    @SerializedName("count")
    var voteCount:Int,

    /**
     * number 百分比
     */
    @SerializedName("percent")
    var voterPercentage:Double,

    /**
     * 当前用户是否选择该选项
     */
    @SerializedName("selected")
    val isSelected:Boolean,

    /**
     * 百分比文案
     */
    @SerializedName("percent_text")
    var voterPercentText:String
) {
    /**
     * Compares all six fields; the percentage uses Double.compare, so NaN equals NaN but 0.0 and
     * -0.0 differ.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TopicVoteOption) return false

        if (optionId != other.optionId) return false
        if (optionText != other.optionText) return false
        if (voteCount != other.voteCount) return false
        if (java.lang.Double.compare(voterPercentage, other.voterPercentage) != 0) return false
        if (isSelected != other.isSelected) return false
        if (voterPercentText != other.voterPercentText) return false

        return true
    }

    /**
     * Mixes the same six fields as equals with a factor of 31, so equal options always give equal
     * hashes, and Double's hash treats NaN and signed zeros just as Double.compare does.
     */
    override fun hashCode(): Int {
        var result = optionId.hashCode()
        result = 31 * result + optionText.hashCode()
        result = 31 * result + voteCount
        result = 31 * result + voterPercentage.hashCode()
        // The flag adds 1 or 0, so options that differ only in selection usually hash differently.
        result = 31 * result + (if (isSelected) 1 else 0)
        result = 31 * result + voterPercentText.hashCode()
        return result
    }

    override fun toString(): String {
        return "TopicVoteOption(optionId=$optionId, optionText=$optionText, voteCount=$voteCount, voterPercentage=$voterPercentage, selected=$isSelected, voterPercentText=$voterPercentText)"
    }
}
