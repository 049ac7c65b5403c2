/*
 * Tests DirectoryCleaner on real files in a JUnit temporary folder. Clearing a directory removes
 * everything inside it, including nested folders, but the directory itself remains. Clearing the
 * path of a plain file deletes that file. The version check compares a given version with the
 * model version stored in the ModelUtils settings.
 */
package com.ss.android.application.ugc.util

import com.ss.android.application.ugc.ModelUtils
import com.ss.android.framework.AppInit
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DirectoryCleanerTest {

    @Before
    fun setUp() {
        // Runs before each test and initialises AppInit with the Robolectric application and 1.
        AppInit.init(RuntimeEnvironment.getApplication(), 1)
    }

    @get:Rule
    val tmp = TemporaryFolder()

    @Test
    fun clearingADirectoryEmptiesItButKeepsIt() {
        val dir = tmp.newFolder("model")
        File(dir, "a.bin").writeText("a")
        // Creates a subfolder two levels deep, so the clear has to go into nested folders and
        // remove them too.
        File(dir, "sub/deeper").mkdirs()
        File(dir, "sub/deeper/b.bin").writeText("b")

        DirectoryCleaner.clearDirectory(dir.path)

        assertTrue(dir.isDirectory)
        assertEquals(0, dir.listFiles()!!.size)
    }

    @Test
    fun clearingAPlainFileDeletesIt() {
        val file = tmp.newFile("model.zip")

        DirectoryCleaner.clearDirectory(file.path)

        assertFalse(file.exists())
    }

    @Test
    fun aVersionIsOutdatedUntilTheSameVersionIsStored() {
        ModelUtils.getInstance().getVeModelSettings().setVeModelVersion("2.4.2")
        // The stored version is 2.4.2 and the asked version is 2.4.3, so it counts as outdated;
        // once 2.4.3 is stored, the same question answers false.
        assertTrue(DirectoryCleaner.isVersionOutdated("2.4.3"))

        ModelUtils.getInstance().getVeModelSettings().setVeModelVersion("2.4.3")
        assertFalse(DirectoryCleaner.isVersionOutdated("2.4.3"))
    }
}
