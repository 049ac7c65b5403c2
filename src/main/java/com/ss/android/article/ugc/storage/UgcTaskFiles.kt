/*
 * Resolves a per-task file inside a hidden ".ugc" directory. It uses external app storage when
 * write permission is granted, otherwise the no-backup directory on API 21 and above, otherwise
 * internal files. The directory is created when missing, but the returned file itself is not.
 */
package com.ss.android.article.ugc.storage

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import com.ss.android.article.ugc.depend.UgcDependencies
import java.io.File

/**
 * Ugc 任务生成文件的通用位置。
 */
object UgcTaskFiles {
    fun getTaskFile(taskId: String): File {
        val context = UgcDependencies.instance.context
        // Separators become underscores so the id stays one name inside .ugc; "a/b" becomes "a_b".
        val path = taskId.replace(File.separator, "_")
        return if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            File(context.getExternalFilesDir(null), ".ugc")
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            File(context.noBackupFilesDir, ".ugc")
        } else {
            File(context.filesDir, ".ugc")
        }.also {
            // Creates .ugc and any missing parents the first time it is needed.
            if (!it.isDirectory) {
                it.mkdirs()
            }
        }.let { File(it, path) }
    }
}
