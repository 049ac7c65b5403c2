package com.ss.android.buzz.share

import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** Small apk-shaped zips for the apk share tests. */
object TestApks {
    /**
     * FileProvider keeps each authority's roots for the process; every Robolectric test has its
     * own data folder, so the roots of an earlier test are dropped.
     */
    fun forgetFileProviderRoots() {
        androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }
            .let { (it.get(null) as HashMap<*, *>).clear() }
    }

    /** A zip with one entry; with [signingBlock], an APK Signing Block sits before its central directory. */
    fun write(file: File, signingBlock: Boolean): File {
        val zip = ByteArrayOutputStream().also { bytes ->
            ZipOutputStream(bytes).use {
                it.putNextEntry(ZipEntry("classes.dex"))
                it.write(ByteArray(64) { i -> i.toByte() })
                it.closeEntry()
            }
        }.toByteArray()
        if (!signingBlock) {
            file.writeBytes(zip)
            return file
        }
        val eocd = zip.size - 22
        val cd = ByteBuffer.wrap(zip).order(ByteOrder.LITTLE_ENDIAN).getInt(eocd + 16)
        val value = ByteArray(32) { 7 }
        val blockSize = 8 + 4 + value.size + 8 + 16
        val block = ByteBuffer.allocate(8 + blockSize).order(ByteOrder.LITTLE_ENDIAN).apply {
            putLong(blockSize.toLong())
            putLong((4 + value.size).toLong())
            putInt(0x7109871a)
            put(value)
            putLong(blockSize.toLong())
            put("APK Sig Block 42".toByteArray())
        }.array()
        val end = zip.copyOfRange(eocd, zip.size)
        ByteBuffer.wrap(end).order(ByteOrder.LITTLE_ENDIAN).putInt(16, cd + block.size)
        file.outputStream().use {
            it.write(zip, 0, cd)
            it.write(block)
            it.write(zip, cd, eocd - cd)
            it.write(end)
        }
        return file
    }
}
