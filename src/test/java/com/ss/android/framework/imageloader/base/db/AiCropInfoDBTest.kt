/*
 * Stores AiCropInfo rows through AiCropInfoDB's Room DAO, keyed by delegateKey, and runs every
 * call off the main thread. Inserting a key twice leaves one row holding the later rectangle.
 * deleteAll removes rows by key, ignores keys that are not stored, and does not look at the other
 * fields of the rows passed in.
 */
package com.ss.android.framework.imageloader.base.db

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class AiCropInfoDBTest {

    /** Room refuses queries on the main thread. */
    private fun <T> inBackground(block: () -> T): T =
        Executors.newSingleThreadExecutor().let { pool -> pool.submit(block).get().also { pool.shutdown() } }

    @Test
    fun cropRectanglesAreStoredByKeyAndDeleted() {
        val dao = AiCropInfoDB.instance.cropInfoDao()
        inBackground {
            dao.insert(AiCropInfo("img-1", 0, 10, 300, 210))
            dao.insert(AiCropInfo("img-2", 5, 5, 50, 50))
            // Storing a key again replaces its rectangle.
            dao.insert(AiCropInfo("img-1", 20, 30, 320, 230))
        }

        assertEquals(2, inBackground { dao.count() })
        assertEquals(AiCropInfo("img-1", 20, 30, 320, 230), inBackground { dao.getAll() }.single { it.delegateKey == "img-1" })

        // The img-2 row passed here has different coordinates from the stored one and is still
        // deleted.
        inBackground { dao.deleteAll(listOf(AiCropInfo("img-2", 0, 0, 0, 0), AiCropInfo("missing", 0, 0, 0, 0))) }
        assertEquals(listOf("img-1"), inBackground { dao.getAll() }.map { it.delegateKey })
    }
}
