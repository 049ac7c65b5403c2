package com.ss.android.i18n.apkinjector.impl.v2

import com.ss.android.i18n.apkinjector.ApkInjectRequest
import java.io.File
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Carries text inside an apk's APK Signing Block (signature scheme v2), as one more id-value pair.
 * The v2 signature does not cover that block's other pairs, so the apk still installs. An apk
 * without a signing block is left alone and inject returns false.
 */
class ApkInjectorImpl {

    /**
     * Writes the request's content into a copy of its apk; false (and no target file) when the apk
     * has no signing block or cannot be read.
     */
    fun inject(request: ApkInjectRequest): Boolean {
        return try {
            val apk = File(request.sourcePath).readBytes()
            val layout = findLayout(apk) ?: return false
            val pairs = readPairs(apk, layout).filter { it.first != CONTENT_ID }.toMutableList()
            pairs += CONTENT_ID to request.content.toByteArray(Charsets.UTF_8)
            val block = buildBlock(pairs)
            val delta = block.size - (layout.centralDirOffset - layout.blockOffset)
            val eocd = apk.copyOfRange(layout.eocdOffset, apk.size)
            ByteBuffer.wrap(eocd).order(ByteOrder.LITTLE_ENDIAN).putInt(16, layout.centralDirOffset + delta)
            val target = File(request.targetPath)
            target.parentFile?.mkdirs()
            target.outputStream().use { out ->
                out.write(apk, 0, layout.blockOffset)
                out.write(block)
                out.write(apk, layout.centralDirOffset, layout.eocdOffset - layout.centralDirOffset)
                out.write(eocd)
            }
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * The content written by inject into the apk at [path], or null when there is none.
     */
    fun readInjectedContent(path: String): String? {
        return try {
            val apk = RandomAccessFile(path, "r").use { file -> ByteArray(file.length().toInt()).also { file.readFully(it) } }
            val layout = findLayout(apk) ?: return null
            readPairs(apk, layout).firstOrNull { it.first == CONTENT_ID }?.second?.toString(Charsets.UTF_8)
        } catch (e: Exception) {
            null
        }
    }

    private class Layout(val blockOffset: Int, val centralDirOffset: Int, val eocdOffset: Int)

    private fun findLayout(apk: ByteArray): Layout? {
        val buffer = ByteBuffer.wrap(apk).order(ByteOrder.LITTLE_ENDIAN)
        var eocd = -1
        var i = apk.size - EOCD_SIZE
        while (i >= 0 && i >= apk.size - EOCD_SIZE - 0xFFFF) {
            if (buffer.getInt(i) == EOCD_MAGIC) {
                eocd = i
                break
            }
            i--
        }
        if (eocd < 0) return null
        val centralDir = buffer.getInt(eocd + 16)
        if (centralDir < 32 || centralDir > eocd) return null
        if (buffer.getLong(centralDir - 16) != MAGIC_LO || buffer.getLong(centralDir - 8) != MAGIC_HI) return null
        val blockSize = buffer.getLong(centralDir - 24)
        val blockOffset = (centralDir - blockSize - 8).toInt()
        if (blockOffset < 0 || buffer.getLong(blockOffset) != blockSize) return null
        return Layout(blockOffset, centralDir, eocd)
    }

    private fun readPairs(apk: ByteArray, layout: Layout): List<Pair<Int, ByteArray>> {
        val buffer = ByteBuffer.wrap(apk).order(ByteOrder.LITTLE_ENDIAN)
        val pairs = ArrayList<Pair<Int, ByteArray>>()
        var pos = layout.blockOffset + 8
        val end = layout.centralDirOffset - 24
        while (pos < end) {
            val length = buffer.getLong(pos).toInt()
            val id = buffer.getInt(pos + 8)
            pairs += id to apk.copyOfRange(pos + 12, pos + 8 + length)
            pos += 8 + length
        }
        return pairs
    }

    private fun buildBlock(pairs: List<Pair<Int, ByteArray>>): ByteArray {
        val pairsSize = pairs.sumOf { 8 + 4 + it.second.size }
        val blockSize = pairsSize + 8 + 16
        val buffer = ByteBuffer.allocate(8 + blockSize).order(ByteOrder.LITTLE_ENDIAN)
        buffer.putLong(blockSize.toLong())
        pairs.forEach { (id, value) ->
            buffer.putLong((4 + value.size).toLong())
            buffer.putInt(id)
            buffer.put(value)
        }
        buffer.putLong(blockSize.toLong())
        buffer.putLong(MAGIC_LO)
        buffer.putLong(MAGIC_HI)
        return buffer.array()
    }

    private companion object {
        const val EOCD_MAGIC = 0x06054b50
        const val EOCD_SIZE = 22
        /** "APK Sig Block 42", read as two little-endian longs. */
        const val MAGIC_LO = 0x20676953204b5041L
        const val MAGIC_HI = 0x3234206b636f6c42L
        /** Id of the pair that holds the injected content. */
        const val CONTENT_ID = 0x71777777
    }
}
