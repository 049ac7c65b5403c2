package com.ss.android.framework.imageloader.base.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The crop rectangle, in pixels, that the server's AI cropping chose for an image, by the image's
 * key.
 */
@Entity(tableName = "ai_crop_info")
data class AiCropInfo(
    @PrimaryKey
    @ColumnInfo(name = "delegate_key")
    val delegateKey: String,
    val left: Int,
    val top: Int,
    val right: Int,
    val bottom: Int
)
