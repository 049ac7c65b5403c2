/*
 * Defines the football statistic events, each a StatisticEvent2 whose getTagName gives the event
 * name. Most carry their parameters as fields, and each field's SerializedName gives the key it is
 * reported under. The two follow-manage events instead build a map in init and pass it to
 * combineMapV3, so their values are fixed at construction.
 */
package com.ss.android.application.app.football.event

import com.google.gson.annotations.SerializedName
import com.ss.android.framework.statistic.event.StatisticEvent2

class FootballEvents {

    class IconClickEvent(@SerializedName("topic_id") private val topicId: String? = null,
                         @SerializedName("topic_name") private val topicName: String? = null) : StatisticEvent2() {
        override fun getTagName(): String {
            return "match_icon_click"
        }
    }

    /**
     * BaseStayTimePage fills duration with the difference of two System.currentTimeMillis
     * readings. It defaults to 0.
     */
    class ModuleStayEvent(@SerializedName("match_module") private val matchModule: String? = null,
                          @SerializedName("duration") private val duration: Long = 0) : StatisticEvent2() {
        override fun getTagName(): String {
            return "match_module_stay"
        }
    }

    class DetailEnterEvent(@SerializedName("impr_id") private var impr_id: String?,
                           @SerializedName("topic_id") private var topic_id: String?,
                           @SerializedName("enter_from") private var enter_from: String?,
                           @SerializedName("category_name") private var category_name: String?,
                           @SerializedName("topic_name") private var topic_name: String?): StatisticEvent2() {
        override fun getTagName(): String {
            return "match_detail_enter"
        }

    }

    class RemindOpenEvent(@SerializedName("topic_id") private var topic_id: String?,
                          @SerializedName("topic_name") private var topic_name: String?,
                          @SerializedName("icon_position") private var icon_position: String?): StatisticEvent2() {
        override fun getTagName(): String {
            return "match_remind_open"
        }
    }

    class RecommendCardShowEvent(@SerializedName("impr_id") private var impr_id: String?,
                             @SerializedName("topic_id") private var topic_id: String?,
                             @SerializedName("enter_from") private var enter_from: String?,
                             @SerializedName("category_name") private var category_name: String?,
                             @SerializedName("topic_name") private var topic_name: String?): StatisticEvent2() {
        /**
         * card_type and user_id are not constructor parameters, so every instance reports the
         * fixed values "match" and "0".
         */
        @SerializedName("card_type")
        private var card_type: String? = "match"
        @SerializedName("user_id")
        private var user_id: String? = "0"
        override fun getTagName(): String {
            return "recommend_card_show"
        }

    }

    class TimetableEnterEvent(): StatisticEvent2() {
        override fun getTagName(): String {
            return "match_timetable_enter"
        }
    }

    class FollowManageEnterEvent(fromGuide: Boolean):StatisticEvent2(){
        init {
            val map = mutableMapOf<String, Any>()
            // Booleans are sent as 1 or 0, so an entry from the guide gives from_guide = 1.
            map["from_guide"] = if(fromGuide) 1 else 0
            combineMapV3(map)
        }
        override fun getTagName(): String {
            return "match_follow_manage_enter"
        }
    }

    class FollowManageStayEvent(fromGuide: Boolean, followNum:Int, switchSubtab: Boolean, unfollowNum:Int):StatisticEvent2(){
        init {
            val map = mutableMapOf<String, Any>()
            map["from_guide"] = if(fromGuide) 1 else 0
            map["switch_subtab"] = if(switchSubtab) 1 else 0
            // Counts go in unchanged: followNum 3 and unfollowNum 1 give follow_num = 3 and
            // unfollow_num = 1, next to the two 1/0 flags.
            map["follow_num"] = followNum
            map["unfollow_num"] = unfollowNum
            combineMapV3(map)
        }
        override fun getTagName(): String {
            return "match_follow_manage_stay"
        }
    }

}
