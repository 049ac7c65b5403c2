package com.ss.android.framework.imageloader.base.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/**
 * Reads and writes the stored crop rectangles; a rectangle stored again under its key replaces the
 * old one.
 */
@Dao
interface CropInfoDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(info: AiCropInfo)

    @Delete
    fun deleteAll(aiCropInfos: List<AiCropInfo>)

    @Query("SELECT * FROM ai_crop_info")
    fun getAll(): List<AiCropInfo>

    @Query("SELECT COUNT(*) FROM ai_crop_info")
    fun count(): Int
}
