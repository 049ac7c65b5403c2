package com.ss.android.article.ugc.exporter

import java.io.File
import kotlinx.coroutines.Deferred

/**
 * Both results arrive as Deferred, and either may complete with null.
 */
interface UgcFileExporter {
    fun loadName(fileId: Long?): Deferred<String?>

    fun exportFile(fileId: Long?, outFilePath: String, change: Boolean): Deferred<File?>
}
