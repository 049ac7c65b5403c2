package com.ss.android.article.ugc.exporter

import java.io.File
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred

/**
 * No-op exporter: every call returns a deferred that is already completed with null.
 */
class NullUgcFileExporter : UgcFileExporter {
    override fun loadName(fileId: Long?): Deferred<String?> {
        return CompletableDeferred(value = null)
    }

    /**
     * outFilePath and change are ignored, and nothing is written to disk.
     */
    override fun exportFile(fileId: Long?, outFilePath: String, change: Boolean): Deferred<File?> {
        return CompletableDeferred(value = null)
    }
}
