/*
 * Room database holding AiCropInfo entities, exposed as one lazily built instance whose DAO comes
 * from cropInfoDao.
 */
package com.ss.android.framework.imageloader.base.db

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.bytedance.i18n.registry.ComponentRegistry

@Database(entities = [AiCropInfo::class], version = 1)
abstract class AiCropInfoDB : RoomDatabase() {
    abstract fun cropInfoDao(): CropInfoDao
    companion object{
        /**
         * The first access needs a ContextProvider from ComponentRegistry; the database file is
         * named ai_crop_info.
         */
        val instance by lazy { Room.databaseBuilder(ComponentRegistry.getOrThrow(ContextProvider::class.java).context,
            AiCropInfoDB::class.java, "ai_crop_info").build() }
    }
}
