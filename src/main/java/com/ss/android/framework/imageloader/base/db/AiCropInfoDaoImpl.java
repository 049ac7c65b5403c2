/*
 * Room DAO implementation for ai_crop_info rows. Writes go through prepared-statement adapters
 * inside a transaction on the shared RoomDatabase: insert replaces any row with the same
 * delegate_key, and deleteAll removes the row matching each given key. Reads run raw SELECT
 * queries, map cursor rows to AiCropInfo, and close the cursor and release the pooled query in
 * every case, including exceptions.
 */
package com.ss.android.framework.imageloader.base.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class AiCropInfoDaoImpl implements CropInfoDao {
	private final RoomDatabase database;

	private final EntityInsertionAdapter<AiCropInfo> insertionAdapter;

	private final EntityDeletionOrUpdateAdapter<AiCropInfo> deletionAdapter;

	public AiCropInfoDaoImpl(RoomDatabase database) {
		this.database = database;
		this.insertionAdapter = new EntityInsertionAdapter<AiCropInfo>(database) {
			@Override
			public String createQuery() {
				// OR REPLACE makes a duplicate delegate_key overwrite the existing row instead of
				// failing the insert.
				return "INSERT OR REPLACE INTO `ai_crop_info`(`delegate_key`,`left`,`top`,`right`,`bottom`) VALUES (?,?,?,?,?)";
			}

			@Override
			public void bind(SupportSQLiteStatement stmt, AiCropInfo value) {
				// Bind positions are 1-based and follow the column order in the query: key, left,
				// top, right, bottom.
				if (value.getDelegateKey() == null) {
					stmt.bindNull(1);
				} else {
					stmt.bindString(1, value.getDelegateKey());
				}
				stmt.bindLong(2, value.getLeft());
				stmt.bindLong(3, value.getTop());
				stmt.bindLong(4, value.getRight());
				stmt.bindLong(5, value.getBottom());
			}
		};
		this.deletionAdapter = new EntityDeletionOrUpdateAdapter<AiCropInfo>(database) {
			@Override
			public String createQuery() {
				// Deletion matches on delegate_key alone; the four bound values of the passed
				// object are ignored.
				return "DELETE FROM `ai_crop_info` WHERE `delegate_key` = ?";
			}

			@Override
			public void bind(SupportSQLiteStatement stmt, AiCropInfo value) {
				if (value.getDelegateKey() == null) {
					stmt.bindNull(1);
				} else {
					stmt.bindString(1, value.getDelegateKey());
				}
			}
		};
	}

	@Override
	public void insert(AiCropInfo info) {
		// If insert throws, setTransactionSuccessful is skipped and endTransaction in the finally
		// block rolls the write back.
		database.beginTransaction();
		try {
			insertionAdapter.insert(info);
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	@Override
	public void deleteAll(List<AiCropInfo> aiCropInfos) {
		database.beginTransaction();
		try {
			// Every delete in the list runs inside one transaction, so a failure part way removes
			// none of them; an empty list runs no statements.
			deletionAdapter.handleMultiple(aiCropInfos);
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	@Override
	public List<AiCropInfo> getAll() {
		final RoomSQLiteQuery _sql = RoomSQLiteQuery.acquire("SELECT * FROM ai_crop_info", 0);
		final Cursor _cursor = database.query(_sql);
		try {
			// Column positions are looked up once by name before the loop, and a missing column
			// throws instead of reading the wrong field.
			final int _cursorIndexOfDelegateKey = _cursor.getColumnIndexOrThrow("delegate_key");
			final int _cursorIndexOfLeft = _cursor.getColumnIndexOrThrow("left");
			final int _cursorIndexOfTop = _cursor.getColumnIndexOrThrow("top");
			final int _cursorIndexOfRight = _cursor.getColumnIndexOrThrow("right");
			final int _cursorIndexOfBottom = _cursor.getColumnIndexOrThrow("bottom");
			// Sized from the row count so the list does not grow while rows are added.
			final List<AiCropInfo> _result = new ArrayList<AiCropInfo>(_cursor.getCount());
			while (_cursor.moveToNext()) {
				final AiCropInfo _item;
				final String _tmpDelegateKey;
				_tmpDelegateKey = _cursor.getString(_cursorIndexOfDelegateKey);
				final int _tmpLeft;
				_tmpLeft = _cursor.getInt(_cursorIndexOfLeft);
				final int _tmpTop;
				_tmpTop = _cursor.getInt(_cursorIndexOfTop);
				final int _tmpRight;
				_tmpRight = _cursor.getInt(_cursorIndexOfRight);
				final int _tmpBottom;
				_tmpBottom = _cursor.getInt(_cursorIndexOfBottom);
				_item = new AiCropInfo(_tmpDelegateKey, _tmpLeft, _tmpTop, _tmpRight, _tmpBottom);
				_result.add(_item);
			}
			return _result;
		} finally {
			_cursor.close();
			// Returns the query object to Room's pool; it must not be used after this.
			_sql.release();
		}
	}

	@Override
	public int count() {
		final RoomSQLiteQuery _sql = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM ai_crop_info", 0);
		final Cursor _cursor = database.query(_sql);
		try {
			final int _result;
			// COUNT(*) always yields one row, so the 0 fallback only covers a cursor with no rows.
			if (_cursor.moveToFirst()) {
				_result = _cursor.getInt(0);
			} else {
				_result = 0;
			}
			return _result;
		} finally {
			_cursor.close();
			_sql.release();
		}
	}
}
