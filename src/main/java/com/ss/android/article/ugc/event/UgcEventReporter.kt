/*
 * Turns an upload task into analytics parameter maps and sends them through the app event logger,
 * and drops the event when eventLogger() returns null. Both public reporters start from
 * buildBaseParams, which fills login status, title, topic ids and permission fields.
 * reportPostResult then adds duration, text statistics, media count, location, effects and outcome
 * fields, and it rewrites topic_id with the same value. It also writes video dimensions into the
 * task's own eventExtras map, so that change stays on the task after the call.
 */
package com.ss.android.article.ugc.event

import android.os.SystemClock
import android.text.TextUtils
import com.ss.android.application.app.permission.AppPermissionHelper
import com.ss.android.article.ugc.UgcModule
import com.ss.android.article.ugc.bean.BuzzTextStats
import com.ss.android.article.ugc.upload.UgcUploadStatus
import com.ss.android.article.ugc.upload.UgcUploadTask
import com.ss.android.article.ugc.upload.publishinfo.UgcImagesPublishInfo
import com.ss.android.article.ugc.upload.publishinfo.UgcVideoPublishInfo
import com.ss.android.article.ugc.upload.service.PrivilegeMapper
import com.ss.android.article.ugc.upload.uploadinfo.UgcImageUploadInfo
import com.ss.android.article.ugc.upload.uploadinfo.UgcVideoUploadInfo
import com.ss.android.utils.GsonProvider
import kotlin.math.max

object UgcEventReporter {

    /**
     * Logs "ugc_post_record" with the base parameters and the task's extra parameters only.
     */
    fun reportPostRecord(task: UgcUploadTask) {
        val params = buildBaseParams(task)

        UgcModule.appServices().eventLogger()?.apply {
            logEvent(
                "ugc_post_record",
                params,
                task.eventExtras.params
            )
        }
    }

    fun reportPostResult(task: UgcUploadTask) {
        val publishInfo = task.publishInfo
        val params = buildBaseParams(task)
        // A startTime of zero or less counts as unset and reports 0. Otherwise the elapsed
        // milliseconds are clamped at zero, so a start of 1000 with a current clock of 4500 gives
        // 3500.
        if (task.startTime > 0) {
            val newValue = SystemClock.elapsedRealtime() - task.startTime
            params["duration"] = max(0L, newValue) // 发文时长
        } else {
            params["duration"] = 0
        }
        params["self_topic_cnt"] = BuzzTextStats.countSelfTopics(publishInfo.titleRichContents)
        params["mention_count"] = BuzzTextStats.countMentions(publishInfo.titleRichContents)
        params["topic_id"] = BuzzTextStats.topicIds(publishInfo.titleRichContents)
        params["link_cnt"] = BuzzTextStats.countLinks(publishInfo.titleRichContents)
        params["is_broadcast"] = task.publishInfo.broadcastInfo.isBroadcast
        // A video counts as one medium and an image upload counts its images, so three images give
        // 3. Any other upload type throws before anything is logged.
        when (val uploadInfo = task.uploadInfo) {
            is UgcVideoUploadInfo -> 1
            is UgcImageUploadInfo -> uploadInfo.images.size
            else -> throw RuntimeException("unknown uploadInfo: $uploadInfo")
        }.also { mediaCnt ->
            params["media_cnt"] = mediaCnt
        }
        task.publishResp?.logId?.also {
            params["x-tt-logid"] = it
        }
        // Joins the mentioned uids with commas, so mentions 12 and 34 give "12,34". With no
        // mentions the value is an empty string.
        params["mention_uid"] = publishInfo.titleRichContents.filter { it.isMention }.joinToString(",") { it.uid.toString() }
        // Only video and image publish info carry effects. Other types leave effect null, and Gson
        // then serializes effect_list as "null".
        val effect = when (publishInfo) {
            is UgcVideoPublishInfo -> publishInfo.effects
            is UgcImagesPublishInfo -> publishInfo.effects
            else -> null
        }
        // Location and POI are presence flags: 1 when the object exists, else 0.
        params["location"] = if (publishInfo.gpsInfo != null) 1 else 0
        params["POI"] = if (publishInfo.poi != null) 1 else 0
        params["location_permission"] =
            if (AppPermissionHelper.hasPermission(4)) 1 else 0
        params["location_string"] = publishInfo.gpsInfo?.locationData?.address?:""
        // allow_nearby is 1 only when a group permission exists and its value is exactly 1.
        params["allow_nearby"] = if (publishInfo.groupPermission?.allowNearby == 1) 1 else 0

        // The dimensions go into the task's eventExtras map, not params. They are sent as extras
        // with this event and stay on the task for later events.
        when (val uploadInfo = task.uploadInfo) {
            is UgcVideoUploadInfo -> {
                val extras = task.eventExtras
                extras.params["video_width"] = uploadInfo.width
                extras.params["video_height"] = uploadInfo.height

            }
            else -> {}
        }

        val gson = GsonProvider.getDefaultGson()
        // A missing effect id is written as an empty string.
        val effectList = gson.toJson(effect?.map { UgcEffectItem(it.name, it.id ?: "") })
        params["effect_list"] = effectList

        // A finished task reports success with its group id, or 0 when there is none. A deleted
        // task reports client_delete with its stored stage. Any other task is a failure only when
        // the stage is not "none" and the error code is non-empty and not "none". Every other
        // case, including a null error code, returns without logging.
        when {
            task.status == UgcUploadStatus.FINISHED -> {
                params["result"] = "success"
                params["error_code"] = "success"
                params["error_stage"] = "none"
                params["error_msg"] = "success"
                params["post_gid"] = task.publishResp?.groupId ?: 0L
            }
            task.status == UgcUploadStatus.DELETED -> {
                params["result"] = "fail"
                params["error_code"] = "client_delete"
                params["error_stage"] = task.errorStage
                params["error_msg"] = task.errorMsg ?: ""
            }
            task.errorStage != "none" && !TextUtils.isEmpty(task.errorCode) && "none" != task.errorCode -> {
                params["result"] = "fail"
                params["error_code"] = task.errorCode ?: return
                params["error_stage"] = task.errorStage
                params["error_msg"] = task.errorMsg ?: ""
            }
            else -> return
        }

        UgcModule.appServices().eventLogger()?.apply {
            logEvent(
                "ugc_post_result",
                params,
                task.eventExtras.params,
                true
            )
        }
    }

    /**
     * Returns a new mutable map so callers can add fields. Without a group permission, both
     * privilege strings are empty and allow_share is 0.
     */
    private fun buildBaseParams(task: UgcUploadTask): MutableMap<String, Any> {
        val publishInfo = task.publishInfo

        val params = mutableMapOf<String, Any>()
        params["login_status"] = 1
        params["title"] = publishInfo.title
        params["topic_id"] = BuzzTextStats.topicIds(publishInfo.titleRichContents)
        params["comment_privilege"] =
            publishInfo.groupPermission?.let { PrivilegeMapper.toPrivilegeString(it.commentPermission) } ?: ""
        params["view_privilege"] =
            publishInfo.groupPermission?.let { PrivilegeMapper.toPrivilegeString(it.viewPermission) } ?: ""
        params["allow_share"] = if (publishInfo.groupPermission?.allowShare == 1) 1 else 0
        return params
    }
}
