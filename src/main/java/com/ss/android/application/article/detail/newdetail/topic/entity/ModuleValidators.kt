package com.ss.android.application.article.detail.newdetail.topic.entity

import org.json.JSONObject

/**
 * Checks that a topic module's JSON can be shown before it is parsed: a vote or timeline module
 * needs a name and at least one item.
 */
object ModuleValidators {
    interface Validator {
        fun validate(obj: JSONObject): Boolean
    }

    class VotingValidator : Validator {
        override fun validate(obj: JSONObject): Boolean = hasNameAndItems(obj)
    }

    object TimelineValidator : Validator {
        override fun validate(obj: JSONObject): Boolean = hasNameAndItems(obj)
    }

    private fun hasNameAndItems(obj: JSONObject): Boolean =
        obj.optString("name").isNotEmpty() && (obj.optJSONArray("items")?.length() ?: 0) > 0
}
