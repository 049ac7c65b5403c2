/*
 * Room database implementation for a single table, ai_crop_info, that holds a text key and four
 * integer bounds per row. createOpenHelper wires a version 1 RoomOpenHelper delegate that creates
 * or drops the table, stores the schema identity hash, forwards onCreate and onOpen to registered
 * callbacks, and checks after migrations that the table still matches the expected columns. The
 * invalidation tracker watches the same table, clearAllTables empties it, and cropInfoDao lazily
 * hands out one shared AiCropInfoDaoImpl.
 */
package com.ss.android.framework.imageloader.base.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

public final class AiCropInfoDB_Impl extends AiCropInfoDB {
	/**
	 * volatile is needed for the double-checked locking in cropInfoDao, so other threads never see
	 * a partly built DAO.
	 */
	private volatile CropInfoDao dao;

	@Override
	protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
		RoomOpenHelper identityHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
			@Override
			public void createAllTables(SupportSQLiteDatabase _db) {
				_db.execSQL("CREATE TABLE IF NOT EXISTS `ai_crop_info` (`delegate_key` TEXT NOT NULL, `left` INTEGER NOT NULL, `top` INTEGER NOT NULL, `right` INTEGER NOT NULL, `bottom` INTEGER NOT NULL, PRIMARY KEY(`delegate_key`))");
				_db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
				// The hash stored here must equal the identity hash given to RoomOpenHelper below,
				// or Room treats the on-disk schema as a different one when it opens the database.
				_db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"" + "3f6de8b736838e298a3fcaaebdd68484" + "\")");
			}

			@Override
			public void dropAllTables(SupportSQLiteDatabase _db) {
				_db.execSQL("DROP TABLE IF EXISTS `ai_crop_info`");
			}

			@Override
			protected void onCreate(SupportSQLiteDatabase _db) {
				if (AiCropInfoDB_Impl.this.mCallbacks != null) {
					int _size = AiCropInfoDB_Impl.this.mCallbacks.size();
					for (int _i = 0; _i < _size; _i++) {
						((RoomDatabase.Callback) AiCropInfoDB_Impl.this.mCallbacks.get(_i)).onCreate(_db);
					}
				}
			}

			@Override
			public void onOpen(SupportSQLiteDatabase _db) {
				// mDatabase is set before the invalidation tracker and the callbacks run, so both
				// already see the opened database.
				AiCropInfoDB_Impl.this.mDatabase = _db;
				AiCropInfoDB_Impl.this.internalInitInvalidationTracker(_db);
				if (AiCropInfoDB_Impl.this.mCallbacks != null) {
					int _size = AiCropInfoDB_Impl.this.mCallbacks.size();
					for (int _i = 0; _i < _size; _i++) {
						((RoomDatabase.Callback) AiCropInfoDB_Impl.this.mCallbacks.get(_i)).onOpen(_db);
					}
				}
			}

			@Override
			protected void validateMigration(SupportSQLiteDatabase _db) {
				// Expected shape: delegate_key is TEXT, not null and primary-key position 1; the
				// four bounds are INTEGER, not null and outside the key. Any difference from the
				// table read from disk throws IllegalStateException with both descriptions.
				final HashMap<String, TableInfo.Column> _columnsAiCropInfo = new HashMap<String, TableInfo.Column>(5);
				_columnsAiCropInfo.put("delegate_key", new TableInfo.Column("delegate_key", "TEXT", true, 1));
				_columnsAiCropInfo.put("left", new TableInfo.Column("left", "INTEGER", true, 0));
				_columnsAiCropInfo.put("top", new TableInfo.Column("top", "INTEGER", true, 0));
				_columnsAiCropInfo.put("right", new TableInfo.Column("right", "INTEGER", true, 0));
				_columnsAiCropInfo.put("bottom", new TableInfo.Column("bottom", "INTEGER", true, 0));
				final HashSet<TableInfo.ForeignKey> _foreignKeysAiCropInfo = new HashSet<TableInfo.ForeignKey>(0);
				final HashSet<TableInfo.Index> _indicesAiCropInfo = new HashSet<TableInfo.Index>(0);
				final TableInfo _infoAiCropInfo = new TableInfo("ai_crop_info", _columnsAiCropInfo, _foreignKeysAiCropInfo, _indicesAiCropInfo);
				final TableInfo _existingAiCropInfo = TableInfo.read(_db, "ai_crop_info");
				if (!_infoAiCropInfo.equals(_existingAiCropInfo)) {
					throw new IllegalStateException("Migration didn't properly handle ai_crop_info(com.ss.android.framework.imageloader.base.db.AiCropInfo).\n"
							+ " Expected:\n" + _infoAiCropInfo + "\n"
							+ " Found:\n" + _existingAiCropInfo);
				}
			}
		}, "3f6de8b736838e298a3fcaaebdd68484", "8650fd27832d85ee8771e2f6e84d6948");
		final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
				.name(configuration.name)
				.callback(identityHelper)
				.build();
		return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
	}

	@Override
	protected InvalidationTracker createInvalidationTracker() {
		return new InvalidationTracker(this, "ai_crop_info");
	}

	@Override
	public void clearAllTables() {
		// Must be called off the main thread; the delete and VACUUM below can be slow.
		super.assertNotMainThread();
		final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
		try {
			super.beginTransaction();
			_db.execSQL("DELETE FROM `ai_crop_info`");
			super.setTransactionSuccessful();
		} finally {
			super.endTransaction();
			// Runs after endTransaction so the WAL checkpoint and VACUUM happen outside this
			// transaction; VACUUM is skipped if an outer transaction is still open, since SQLite
			// cannot vacuum inside one.
			_db.query("PRAGMA wal_checkpoint(FULL)").close();
			if (!_db.inTransaction()) {
				_db.execSQL("VACUUM");
			}
		}
	}

	@Override
	public CropInfoDao cropInfoDao() {
		// The first check skips locking on the common path; the second, inside the lock, stops two
		// threads from each creating a DAO.
		if (dao != null) {
			return dao;
		} else {
			synchronized (this) {
				if (dao == null) {
					dao = new AiCropInfoDaoImpl(this);
				}
				return dao;
			}
		}
	}
}
