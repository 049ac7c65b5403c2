/*
 * Writes each load record the image loader reports to its log: a success as an info line with the
 * key, the source, the size in bytes and a thumbnail mark, a failure as an error line with the key
 * and its error.
 */
package com.ss.android.framework.image.statictics

import com.ss.android.framework.imageloader.base.statistics.LoadFailRecord
import com.ss.android.framework.imageloader.base.statistics.LoadRecord
import com.ss.android.framework.imageloader.base.statistics.LoadStatistics
import com.ss.android.framework.imageloader.base.statistics.LoadSuccessRecord
import com.ss.android.framework.imageloader.base.utils.ImageLoaderLog

/** The app's image load statistics: each record the loader reports is written to the log. */
class LoadStatisticsImpl : LoadStatistics {
    override fun report(record: LoadRecord) {
        // Records of any other kind are dropped without logging.
        when (record) {
            is LoadSuccessRecord -> ImageLoaderLog.logInfo(TAG, "report", "loaded ${record.key} from ${record.from}, ${record.info.size} bytes" +
                if (record.requestContext.isThumbnail) " (thumbnail)" else "")
            is LoadFailRecord -> ImageLoaderLog.logError(TAG, "report", "failed ${record.key}", record.info.error)
        }
    }

    private companion object {
        const val TAG = "LoadStatisticsImpl"
    }
}
