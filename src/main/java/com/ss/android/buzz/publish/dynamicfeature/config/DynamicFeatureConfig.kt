package com.ss.android.buzz.publish.dynamicfeature.config

import com.google.gson.annotations.SerializedName

/**
 * 动态化插件配置
 */
class DynamicFeatureConfig(
        /**
         * wifi下载
         */
        @SerializedName("only_wifi")
        val onlyWifi: Boolean = false,

        /**
         * 最大下载重试次数
         */
        @SerializedName("retry_count")
        val retryCount: Int = 100,

        /**
         * 分段下载
         */
        @SerializedName("chunk_count")
        val chunkCount: Int = 1
)
