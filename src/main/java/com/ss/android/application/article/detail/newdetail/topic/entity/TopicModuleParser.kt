/*
 * Turns a topic detail response into a title, a group id and an ordered list of typed modules.
 * parseResponse first checks that the message is "success" and that there is a data object. It
 * then passes that object to the inherited parseFromJson and to parseModules, which sends each
 * entry to a parser chosen by its "type" string. Article modules are built from CellRef parsing or
 * from ArticleQueryThread.parseItems, voting modules from TopicVoteEntity, and twitter modules
 * through Gson. impressionId is read during parsing, so the caller must assign it before calling
 * parseResponse.
 */
package com.ss.android.application.article.detail.newdetail.topic.entity

import android.text.TextUtils
import com.google.gson.annotations.Expose
import com.ss.android.application.app.core.AppDataHolder
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.app.topic.model.TopicInfo
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.detail.newdetail.topic.refactor.ArticleTopicModule
import com.ss.android.application.article.detail.newdetail.topic.refactor.TopicCardModule
import com.ss.android.application.article.detail.newdetail.topic.refactor.TopicModule
import com.ss.android.application.article.detail.newdetail.topic.refactor.TopicRecentModule
import com.ss.android.application.article.detail.newdetail.topic.refactor.TopicTimelineModule
import com.ss.android.application.article.detail.newdetail.topic.refactor.TopicVoteModule
import com.ss.android.application.article.feed.ArticleQueryThread
import com.ss.android.framework.statistic.ErrorReporter
import com.ss.android.utils.GsonProvider
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class TopicModuleParser : TopicInfo() {
    /**
     * Never assigned here; parseModules copies it onto articles whose impression id is missing,
     * and parseTimelineArticles copies it onto every timeline article.
     */
    var impressionId: String? = null
    var titleBar: String? = null
        private set
    var groupId: Long = 0
        private set
    /**
     * Only parseModules fills this list, and it only appends, so calling parseResponse twice keeps
     * the modules from both calls.
     */
    @Expose(serialize = false, deserialize = false)
    val modules: ArrayList<TopicModule> = arrayListOf()

    /**
     * Returns true only when the text parses, message is "success", data is an object and
     * parseModules succeeds.
     */
    fun parseResponse(json: String): Boolean {
        val rootObj: JSONObject
        try {
            rootObj = JSONObject(json)
        } catch (e: JSONException) {
            ErrorReporter.report(e)
            return false
        }

        val message = rootObj.optString("message")
        // Assigned before the message check, so a failed response still replaces titleBar; a
        // missing key gives "".
        titleBar = rootObj.optString("titlebar")
        if ("success" == message) {
            val dataObj = rootObj.optJSONObject("data")
            if (dataObj != null) {
                groupId = dataObj.optLong("group_id")
                parseFromJson(dataObj)
                return parseModules(dataObj)
            }
        } else {
            return false
        }
        // Reached only when the message is "success" but "data" is missing or is not an object.
        return false
    }

    /**
     * Returns false when "modules" is absent or an entry is not an object; modules added before
     * that entry stay in the list.
     */
    private fun parseModules(obj: JSONObject): Boolean {
        try {
            val modulesArray = obj.optJSONArray("modules") ?: return false
            for (i in 0 until modulesArray.length()) {
                // getJSONObject throws on a non-object entry, which ends the whole loop in the
                // catch below.
                val moduleObj = modulesArray.getJSONObject(i)
                var module: TopicModule?
                when (moduleObj.optString("type")) {
                    "timeline" -> module = parseTimelineModule(moduleObj)
                    "top_coverage" -> module = parseTopCoverageModule(moduleObj)
                    "from_twitter" -> module = parseTwitterModule(moduleObj)
                    "voting" -> module = parseVotingModule(moduleObj)
                    "all" -> module = parseAllModule(moduleObj)
                    else -> module = null
                }
                //设置impressionId
                module?.articles?.forEach {
                    // For example, an article with an id of "0", "" or null gets impressionId,
                    // while one with "abc" keeps its own.
                    if (it.article?.mImprId == "0" || TextUtils.isEmpty(it.article?.mImprId)) {
                        it.article?.mImprId = impressionId
                    }
                }
                // Unknown types and rejected or empty modules give null and are skipped, so the
                // list keeps the array order of the modules that were built.
                module?.let {
                    modules.add(it)
                }
            }
            return true
        } catch (ex: JSONException) {
            ErrorReporter.report(ex)
            return false
        }

    }

    /**
     * 分析投票数据
     */
    private fun parseVotingModule(obj: JSONObject): TopicModule? {
        if (!ModuleValidators.VotingValidator().validate(obj)) {
            return null
        }
        val extras: ArrayList<TopicVoteEntity> = arrayListOf()

        val itemArray: JSONArray? = obj.optJSONArray("items")
        // The return inside apply leaves the function, so an "items" array always yields a module,
        // even one with no entries; only a missing array gives null.
        itemArray?.apply {
            (0 until this.length()).forEach {
                val voteExtra = TopicVoteEntity()
                val itemObj = this.getJSONObject(it)
                // Items that populateFromJson rejects are dropped rather than failing the module.
                val ret = voteExtra.populateFromJson(itemObj)
                if (ret) {
                    extras.add(voteExtra)
                }
            }
            val name: String = obj.optString("name")
            return TopicVoteModule(name,"voting",extras)
        }
        return null
    }

    private fun parseArticleItems(obj: JSONObject): ArrayList<CellRef>? {
        return parseArticles(obj)
    }

    /**
     * Null when parseArticles yields no articles, so parseModules drops the module.
     */
    private fun parseAllModule(obj: JSONObject): TopicModule? {
        parseArticleItems(obj)?.apply{
            val name: String = obj.optString("name")
            return TopicRecentModule(name,"all",this)
        }
        return null
    }
    private fun parseTopCoverageModule(obj: JSONObject): TopicModule? {
        parseArticleItems(obj)?.let {
            // Only the first article's list style becomes 31; the rest keep the style parseItems
            // gave them.
            it.getOrNull(0)?.let { ref -> ref.article.mListStyle = 31 }
            val name = obj.optString("name")
            return ArticleTopicModule(name, "top_coverage", it)
        }
        return null
    }
    private fun parseTimelineModule(obj: JSONObject): TopicModule? {
        parseTimelineArticles(obj)?.apply {
            val name: String = obj.optString("name")
            return TopicTimelineModule(name, "timeline",  this)
        }
        return null
    }
    private fun parseTwitterModule(obj: JSONObject): TopicModule? {
        val extras:ArrayList<TopicExtraEntity> = arrayListOf()
        val itemsArray= obj.optJSONArray("items")
        // A missing or empty items array gives null, unlike the voting parser, which builds a
        // module with no entries.
        if(itemsArray == null || itemsArray.length()==0){
            return null
        }
        for (i in 0 .. itemsArray.length()-1){
            val itemObj = itemsArray.getJSONObject(i)
            // Each item is turned back into text and mapped by Gson onto TopicExtraEntity.
            extras.add(GsonProvider.get().fromJson(itemObj.toString(), TopicExtraEntity::class.java))
        }

        val name: String = obj.optString("name")
        return TopicCardModule(name,"from_twitter",extras)
    }

    private fun parseTimelineArticles(obj: JSONObject): ArrayList<CellRef>? {
        val result = ArrayList<CellRef>()
        if (!ModuleValidators.TimelineValidator.validate(obj)) {
            return null
        }

        val articles: JSONArray? = obj.optJSONArray("items")
        articles?.apply {
            for (i in 0 until this.length()) {
                val ref = CellRef(0)
                // An item that fails either parse step is skipped; the rest of the timeline still
                // loads.
                if (!CellRef.parseBase(ref, articles.getJSONObject(i))) {
                    continue
                }
                if (!CellRef.parseExtended(ref, articles.getJSONObject(i), true)) {
                    continue
                }
                // Unlike the other modules, this overwrites every timeline article's impression
                // id, whatever it held.
                ref.article.mImprId = impressionId
                result.add(ref)
            }
            // An empty result becomes null, so a timeline with no usable items is dropped.
            return if (result.isEmpty()) null else result
        }
        return null
    }

    private fun parseArticles(obj: JSONObject?): ArrayList<CellRef>? {
        if (obj == null) {
            return null
        }

        val result = ArrayList<CellRef>()
        // parseItems fills result in place from the "items" array.
        ArticleQueryThread.parseItems(AppDataHolder.get(BaseApplication.getInstance()),
            obj.optJSONArray("items"), result, "0", "", false, true)
        return if (result.isEmpty()) null else result
    }
}
