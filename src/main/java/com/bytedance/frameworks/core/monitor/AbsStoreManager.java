/*
 * Stores monitor log rows of one table behind the app's own content provider and keeps the table
 * bounded. Each subclass names the table and path, which getLogUri joins into the content URI, and
 * turns a log into ContentValues for insertLog and insertLogBatch. Before each insert, trimIfFull
 * compares an in-memory row count against getMaxCount and deletes the oldest unsampled rows when
 * the table would fill. The query methods filter by create time and type columns and order by _id
 * ascending. localLogCount and sampledLogCount cache database counts between reads, and the
 * methods that read or change rows or these counts are synchronized on the instance.
 */
package com.bytedance.frameworks.core.monitor;

import android.app.Application;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.frameworks.core.monitor.config.MonitorConfig;
import com.bytedance.frameworks.core.monitor.logging.MonitorDebugLogger;
import com.bytedance.frameworks.core.monitor.logging.MonitorErrorReporter;
import com.bytedance.frameworks.core.monitor.model.LocalLog;
import com.bytedance.frameworks.core.monitor.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Abstract class for monitor local log control. Manage the monitor local log's insert, query, clean&trim.
 */
public abstract class AbsStoreManager<T extends LocalLog> {


    /**
     * Content URI of the log table
     */
    protected Uri logUri = null;
    /**
     * Max log quantity
     */
    protected long maxCount = 40000L;
    /**
     * Local log quantity
     */
    private volatile long localLogCount = -1L;
    /**
     * Sampled log quantity
     */
    private long sampledLogCount = -1L;
    /**
     * Cached reads of the sampled count since the last DB query, to prevent too many DB reads
     */
    private int fastReadCount = 0;
    /**
     * Log provider auth
     */
    protected String authority;
    /**
     * logType
     */
    protected String logType;
    /**
     * Application context
     */
    protected Context appContext;


    /**
     * The manager keeps only the application-wide context, taking it straight when an Application
     * is passed. The provider authority is the package name plus ".monitor". If reading the
     * package name throws, the error is reported and authority stays null.
     */
    public AbsStoreManager(Context context, String type) {
        logType = type;
        appContext = (context instanceof Application) ? context : context.getApplicationContext();

        try {
            authority = context.getPackageName() + ".monitor";
        } catch (Throwable e) {
            MonitorErrorReporter.getInstance().reportError(e, "MONITORLIB_DB:AbsStoreManager.<init>");
        }
    }

    /**
     * Log table URI
     */
    public Uri getLogUri() {
        if (logUri == null) {
            StringBuilder builder = new StringBuilder();
            logUri = Uri.parse(builder.append("content://").append(authority).append("/").append(getPathName()).append("/").append(getTableName()).toString());
        }
        return logUri;
    }

    /**
     * Insert monitor item into table
     */
    public synchronized <I extends T> long insertLog(I log) {
        if (log == null) {
            return -1;
        }
        try {
            // Trimming runs before the insert so the table has room for this one row; the
            // threshold is applied in trimIfFull.
            trimIfFull(1);
            ContentValues values = buildContentValues(log);
            Uri insertUri = appContext
                    .getContentResolver()
                    .insert(getLogUri(), values);
            // A null URI means the provider did not insert the row, so the counters stay unchanged
            // and -1 is returned.
            if (insertUri == null) {
                return -1;
            }
            // The counters move only after a successful insert. A sampledLogCount of -1 means the
            // count has not been read yet, so it is raised to 0 before this row is counted.
            localLogCount++;
            if (log.isSampled) {
                if (sampledLogCount < 0) {
                    sampledLogCount = 0;
                }
                sampledLogCount++;
            }
            try {
                // The returned URI ends in the new row id, so .../t_image/42 gives 42. If that
                // segment is not a number, the error is reported and 1 is returned to signal
                // success without an id.
                return Long.parseLong(insertUri.getLastPathSegment());
            } catch (Exception e) {
                MonitorErrorReporter.getInstance().reportError(e, "MONITORLIB_DB:AbsStoreManager.insertLocalLog");
            }
            return 1;
        } catch (Exception e) {
            MonitorErrorReporter.getInstance().reportError(e, "MONITORLIB_DB:AbsStoreManager.insertLocalLog");
        }
        return -1;
    }

    /**
     * Insert monitor items in batches of up to 100
     */
    protected synchronized void insertLogBatch(List<? extends T> logInfos) {
        if (logInfos == null || logInfos.size() == 0) {
            return;
        }
        int len = logInfos.size();
        // One trim check covers the whole list before any batch is sent, using the list's full
        // size as the incoming count.
        trimIfFull(logInfos.size());
        // The list is split into applyBatch calls of at most 100 inserts, so 250 logs go out as
        // 100, 100 and 50. A failing batch is reported and the loop carries on with the next one.
        for (int lastIndex = 0; lastIndex < len; ) {
            int processedCount = 0;
            ArrayList<ContentProviderOperation> operations = new ArrayList<>(8);
            while (processedCount < 100 && lastIndex < len) {
                ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(getLogUri());
                T t = logInfos.get(lastIndex);
                // The sampled counter is raised while the operations are built, before the batch
                // is applied. The same -1 to 0 rule as in insertLog applies.
                if (t.isSampled) {
                    if (sampledLogCount < 0) {
                        sampledLogCount = 0;
                    }
                    sampledLogCount++;
                }
                builder.withValues(buildContentValues((T) t));
                operations.add(builder.build());
                processedCount++;
                lastIndex++;
            }
            try {
                appContext.getContentResolver().applyBatch(authority, operations);
                // localLogCount grows only by the size of a batch that applyBatch accepted.
                localLogCount += operations.size();
            } catch (Exception e) {
                MonitorErrorReporter.getInstance().reportError(e, "MONITORLIB_DB:AbsStoreManager.insertLocalLogBatch");
            }
        }
    }


    /**
     * Query old monitor logs from table.
     *
     * @param beginTime Filter monitor items with create time >= beginTime
     * @param endTime   Filter monitor items with create time <= endTime
     * @param type2     Filter monitor items with this type2
     * @param limitStr  "offset,limit"
     */
    public synchronized List<LocalLog> queryLegacyLogs(long beginTime, long endTime, String type2, String limitStr) {
        // A null or empty type2 returns an empty list without touching the database.
        if (TextUtils.isEmpty(type2)) {
            return Collections.emptyList();
        }
        Cursor cursor = null;
        LinkedList<LocalLog> localLogInfos = null;
        try {
            String[] argsArray = {String.valueOf(beginTime), String.valueOf(endTime), type2};
            String[] limitParams;
            if (limitStr != null) {
                limitParams = limitStr.split(",");
            } else {
                limitParams = new String[0];
            }
            String limitString = "";
            // The string "20,10" splits into offset 20 and limit 10 and becomes " LIMIT 10 OFFSET
            // 20" after the sort order. A null string, or one that does not split into exactly two
            // parts, means no limit.
            if (limitParams.length == 2) {
                limitString = " LIMIT " + limitParams[1] + " OFFSET " + limitParams[0];
            }
            // timeRangeSelection matches a create time within beginTime..endTime inclusive, a NULL
            // delete_flag and an equal type2, so argsArray must follow that order.
            cursor = appContext.getContentResolver().query(getLogUri(),
                    basicProjection, timeRangeSelection, argsArray, orderBy + limitString);
            if (cursor == null || cursor.getCount() <= 0) {
                return Collections.emptyList();
            }
            localLogInfos = new LinkedList<>();
            while (cursor.moveToNext()) {
                // The columns are read by position because basicProjection lists _id, version_id
                // and data in that order.
                long id = cursor.getLong(0);
                long versionId = cursor.getLong(1);
                String data = cursor.getString(2);
                LocalLog typeLocalLogInfo = LocalLog
                        .fromType2(type2).setVersionId(versionId).setData(data).setId(id);
                localLogInfos.add(typeLocalLogInfo);
            }
            return localLogInfos;
        } catch (Throwable e) {
            // Any failure is reported and yields an empty list. The cursor is closed in finally on
            // every path.
            MonitorErrorReporter.getInstance().reportError(e, "MONITORLIB_DB:AbsStoreManager.getLegacyLog");
        } finally {
            closeCursorSafely(cursor);
        }
        return Collections.emptyList();
    }


    /**
     * Query monitor logs from table.
     *
     * @param beginTime logs with create_time >= beginTime
     * @param endTime logs with create_time <= endTime
     * @param logTypes logs with type2 column in logTypes
     * @param limitStr "offset,limit"
     * @return monitor logs
     */
    public synchronized List<LocalLog> queryLocalLogs(long beginTime, long endTime, List<String> logTypes, String limitStr) {
        Cursor cursor = null;
        LinkedList<LocalLog> localLogInfos = null;
        try {
            // Unlike queryLegacyLogs, this selection has no delete_flag condition, and the type2
            // filter is optional.
            String selection = getCreateTimeColumn() + " >=? AND " +
                    getCreateTimeColumn() + " <=? ";
            String[] queryArgs = null;
            if (logTypes != null && logTypes.size() > 0) {
                // With three types the clause reads "type2 IN ( ?,?,? )" and queryArgs becomes
                // {begin, end, t1, t2, t3}. The two time bounds always come first to match the
                // placeholder order.
                selection += " AND " + getType2Column() + " IN ( " +
                        TextUtils.join(",", Collections.nCopies(logTypes.size(), "?"))
                        + " )";
                queryArgs = new String[2 + logTypes.size()];
                queryArgs[0] = String.valueOf(beginTime);
                queryArgs[1] = String.valueOf(endTime);
                for (int i = 0; i < logTypes.size(); i++) {
                    queryArgs[2 + i] = logTypes.get(i);
                }
            } else {
                // Null or empty logTypes leaves only the two time placeholders.
                queryArgs = new String[]{String.valueOf(beginTime), String.valueOf(endTime)};
            }
            String[] limitArray;
            if (limitStr != null) {
                limitArray = limitStr.split(",");
            } else {
                limitArray = new String[0];
            }
            String limitString = "";
            if (limitArray.length == 2) {
                limitString = " LIMIT " + limitArray[1] + " OFFSET " + limitArray[0];
            }
            cursor = appContext.getContentResolver().query(getLogUri(),
                    basicProjection, selection, queryArgs, orderBy + limitString);
            if (cursor == null || cursor.getCount() <= 0) {
                return Collections.emptyList();
            }
            localLogInfos = new LinkedList<>();
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                long versionId = cursor.getLong(1);
                String data = cursor.getString(2);
                // Rows become plain LocalLog objects carrying id, version id and data; the type is
                // not read here.
                LocalLog basicLocalLogInfo = new LocalLog()
                        .setVersionId(versionId).setData(data).setId(id);
                localLogInfos.add(basicLocalLogInfo);
            }
            return localLogInfos;
        } catch (Throwable e) {
            MonitorErrorReporter.getInstance().reportError(e, "MONITORLIB_DB:AbsStoreManager.getLocalLog");
        } finally {
            closeCursorSafely(cursor);
        }
        return Collections.emptyList();

    }

    /**
     * Delete legacy item from table
     */
    public synchronized void deleteLegacyLogs(long beginTime, long endTime, String type) {
        if (TextUtils.isEmpty(type)) {
            return;
        }
        // The limit "0,1" fetches only the matching row with the lowest _id. Its version id
        // decides which rows the delete removes.
        List<LocalLog> localLogInfos = queryLegacyLogs(beginTime, endTime, type, "0,1");
        if (CollectionUtils.isEmpty(localLogInfos)) {
            return;
        }
        try {
            long deleteVersionId = localLogInfos.get(0).versionId;
            // The arguments follow deleteSelection's order: begin, end, type2, version id. Each
            // call deletes only the rows of that single version in the range, so rows of other
            // versions remain for later calls.
            String[] argsArray = {String.valueOf(beginTime), String.valueOf(endTime), type, String.valueOf(deleteVersionId)};
            appContext.getContentResolver().delete(getLogUri(), deleteSelection, argsArray);
        } catch (Throwable e) {
            MonitorErrorReporter.getInstance().reportError(e, "MONITORLIB_DB:AbsStoreManager.deleteLegacyLog");
        }
    }


    /**
     * Query asked sampled count monitor items
     *
     * @param types filter by type column, all types if empty
     * @param count count limit
     * @return List of sampled monitor items
     */
    public synchronized List<? extends LocalLog> querySampledLogs(List<String> types, int count) {
        Cursor cursor = null;
        List<LocalLog> localLogInfos = null;

        try {
            // Only rows with is_sampled = 1 and a NULL delete_flag are returned. The 1 is bound as
            // the first argument.
            String selection = getSampledColumn() + " = ? AND " + getDeleteFlagColumn() + " IS NULL ";
            String[] selectionArgs = null;
            if ((types == null) || (types.size() <= 0)) {
                selectionArgs = new String[1];
                selectionArgs[0] = String.valueOf(1);
            } else {
                // This filter uses the type column, not type2 as in the other queries. The types
                // fill argument slots 1..n after the sampled flag.
                selection += " AND " + getTypeColumn() + " IN ( " +
                        TextUtils.join(",", Collections.nCopies(types.size(), "?")) +
                        " ) ";
                selectionArgs = new String[1 + types.size()];
                selectionArgs[0] = String.valueOf(1);
                int index = 0;
                while (index < types.size()) {
                    int curIndex = index + 1;
                    selectionArgs[curIndex] = types.get(index);
                    index = curIndex;
                }
            }
            // count is appended directly as the LIMIT. Ordering by _id means the oldest sampled
            // rows come first.
            cursor = appContext.getContentResolver().query(getLogUri(),
                    fullProjection, selection, selectionArgs, orderBy + " LIMIT " + count);
            if (cursor == null || cursor.getCount() <= 0) {
                return Collections.emptyList();
            }
            localLogInfos = new LinkedList<>();
            // Column positions are resolved by name from the four-column fullProjection rather
            // than assumed.
            int idIdx = cursor.getColumnIndex(getIdColumn());
            int typeIdx = cursor.getColumnIndex(getTypeColumn());
            int versionIdx = cursor.getColumnIndex(getVersionIdColumn());
            int dataIdx = cursor.getColumnIndex(getDataColumn());


            while (cursor.moveToNext()) {
                long id = cursor.getLong(idIdx);
                String type = cursor.getString(typeIdx);
                long versionId = cursor.getLong(versionIdx);
                String data = cursor.getString(dataIdx);
                LocalLog basicLocalLogInfo = new LocalLog(id, type, versionId, data);
                localLogInfos.add(basicLocalLogInfo);
            }
            return localLogInfos;

        } catch (Throwable e) {
            MonitorErrorReporter.getInstance().reportError(e, "MONITORLIB_DB:AbsStoreManager.getLogSampled");
            // Besides going to the reporter, the failure is also written to Logcat at error level.
            Log.e("AbsStoreManager", "obtain monitor logs failed:" + e.toString());
        } finally {
            closeCursorSafely(cursor);
        }
        return Collections.emptyList();
    }


    /**
     * Query sampled monitor items count
     */
    public synchronized long querySampledCount() {
        Cursor cursor = null;
        long sampledCount = -1;
        try {
            // sampledCountQuery counts every row with is_sampled = 1, whether or not delete_flag
            // is set. The result stays -1 if the query fails or returns no row.
            cursor = MonitorContentProvider.rawQuery(appContext, getLogUri(), sampledCountQuery, null);
            if (cursor != null
                    && cursor.moveToNext()) {
                sampledCount = cursor.getLong(0);
            }
        } catch (Exception e) {
            MonitorErrorReporter.getInstance().reportError(e, "MONITORLIB_DB:AbsStoreManager.getLogSampledCountInner");
        } finally {
            closeCursorSafely(cursor);
        }
        return sampledCount;
    }

    /**
     * Get sampled monitor items count
     */
    public synchronized long getSampledCount() {

        if (MonitorDebugLogger.isDebugMode()) {
            logDebug(this.getClass().getSimpleName() + " -> getLogSampledCount, mTotalSampleCount: " + sampledLogCount + " , mFastReadSampleTimes: " + fastReadCount);
        }

        // use the cached count for a few calls before querying the db again
        if (sampledLogCount < 0 || fastReadCount > 10) {
            // A value below zero means the count is unknown or the last read failed, so a query is
            // forced. Otherwise the cached value, which inserts and deletes also adjust, is
            // served. After a query fastReadCount is 0, the next 11 calls return the cache and
            // raise it to 11, and the 12th call queries again.
            sampledLogCount = querySampledCount();
            fastReadCount = 0;
        } else {
            fastReadCount++;
        }

        return sampledLogCount;
    }


    /**
     * Query total monitor items count
     */

    public synchronized long queryTotalCount() {
        Cursor cursor = null;
        long count = -1;
        try {
            // Counts all rows in the table, sampled or not. A result of -1 signals failure, and
            // trimIfFull then treats the count as unknown again on its next call.
            cursor = MonitorContentProvider.rawQuery(appContext, getLogUri(), totalCountQuery, null);
            if (cursor != null && cursor.moveToNext()) {
                count = cursor.getLong(0);
            }
        } catch (Exception e) {
            MonitorErrorReporter.getInstance().reportError(e, "MONITORLIB_DB:AbsStoreManager.getLogTotalCount");
        } finally {
            closeCursorSafely(cursor);
        }
        return count;
    }


    /**
     * Check if the DB is full, if is full, trim some items and set the localLogCount.
     */
    private synchronized void trimIfFull(long insertCount) {

        if (MonitorDebugLogger.isDebugMode()) {
            logDebug(this.getClass().getSimpleName() + " -> deleteLocalLogByIds:");
        }

        // getMaxCount() is used rather than the field so a subclass can impose its own cap.
        long maxCount = getMaxCount();
        // the count is unknown until read from the db
        if (localLogCount <= 0) {
            // A count of zero or less is treated as not known and is read from the database. That
            // covers the initial -1 and values driven down by weedOutOldLogs.
            localLogCount = queryTotalCount();
        }
        if (localLogCount + insertCount >= maxCount) {
            // With the default cap of 40000, a table at 39999 rows plus one insert reaches 40000
            // and triggers removal of up to 5000 of the oldest unsampled rows.
            weedOutOldLogs(5000);
        }
    }

    protected long getMaxCount() {
        return this.maxCount;
    }

    /**
     * Trim old monitor items.
     */
    public synchronized void weedOutOldLogs(long absOffset) {
        // Zero or negative offsets do nothing.
        if (absOffset <= 0) {
            return;
        }
        try {
            // Deletes up to absOffset rows with is_sampled = 0, lowest _id first, so sampled rows
            // are never removed here. The column names are written out literally and match the
            // default getters.
            String idSelectSubQuery = " DELETE FROM " + getTableName() +
                    " WHERE _id IN (SELECT _id FROM " + getTableName() +
                    " WHERE is_sampled = 0 ORDER BY _id ASC LIMIT " + absOffset + ")";
            MonitorContentProvider.execSQL(appContext, getLogUri(), idSelectSubQuery);
            // The counter drops by absOffset even if fewer rows were deleted. When it falls to
            // zero or below, the next trimIfFull reads the real count again.
            localLogCount -= absOffset;
            weedOutVersionTableIfNeeded();
        } catch (Exception e) {
            MonitorErrorReporter.getInstance().reportError(e, "MONITORLIB_DB:AbsStoreManager.weedOutOldLogs");
        }
    }

    /**
     * Trim old version items.
     */
    private synchronized void weedOutVersionTableIfNeeded() {
        Cursor cursor = null;
        try {
            // Reads version_id from the lowest-_id row left after the trim and passes it to
            // weedOutVersionTable, which deletes rows whose _id is below that value. An empty
            // table skips this step.
            cursor = appContext.getContentResolver().query(getLogUri(),
                    new String[]{getVersionIdColumn()}, null, null, this.orderBy);
            if (cursor != null && cursor.moveToNext()) {
                long versionId = cursor.getLong(0);
                weedOutVersionTable(versionId);
            }
        } catch (Throwable e) {
            MonitorErrorReporter.getInstance().reportError(e, "MONITORLIB_DB:AbsStoreManager.weedOutVersionTableIfNeed");
        } finally {
            closeCursorSafely(cursor);
        }
    }

    /**
     * Get rid of the data created before the given time.
     */
    public synchronized void cleanExpiredLogs(long olderThanThis) {
        // Negative bounds are ignored, and rows with a create time strictly below the bound are
        // deleted. localLogCount is not adjusted here.
        if (olderThanThis < 0) {
            return;
        }
        try {
            String selection = getCreateTimeColumn() + "< ? ";
            String[] argsArray = {String.valueOf(olderThanThis)};
            appContext.getContentResolver().delete(getLogUri(), selection, argsArray);
        } catch (Exception e) {
            MonitorErrorReporter.getInstance().reportError(e, "MONITORLIB_DB:AbsStoreManager.cleanExpiredLog");
        }
    }

    /**
     * Get rid of the items with an id below the given one.
     */
    public synchronized void weedOutVersionTable(long olderThanThis) {
        // The argument is compared with the _id column, not version_id. Negative values do
        // nothing.
        if (olderThanThis < 0) {
            return;
        }
        try {
            String selection = getIdColumn() + "< ? ";
            String[] argsArray = {String.valueOf(olderThanThis)};
            appContext.getContentResolver().delete(getLogUri(), selection, argsArray);
        } catch (Exception e) {
            MonitorErrorReporter.getInstance().reportError(e, "MONITORLIB_DB:AbsStoreManager.weedOutVersionTable");
        }
    }

    /**
     * Close a cursor safely
     *
     * @param cursor cursor to close
     */
    protected static void closeCursorSafely(Cursor cursor) {
        // Close failures are reported and swallowed, so the finally blocks that call this never
        // throw from it.
        try {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
            MonitorErrorReporter.getInstance().reportError(e, "MONITORLIB_DB:AbsStoreManager.safeCloseCursor");
        }
    }

    /**
     * Delete monitor items with input ids
     *
     * @param baseInfoList item ids to delete
     * @return always -1
     */
    public synchronized int deleteLogsByIds(List<Long> baseInfoList) {
        ArrayList<ContentProviderOperation> operations;

        // Null or empty input also returns -1, without touching the database.
        if (baseInfoList == null || baseInfoList.size() == 0) {
            return -1;
        }

        if (MonitorDebugLogger.isDebugMode()) {
            logDebug(this.getClass().getSimpleName() + " -> deleteLocalLogByIds:");
        }

        int count = baseInfoList.size(), startIndex, i;
        // Deletes go out in applyBatch calls of at most 100 single-row deletes by _id. A failed
        // batch is reported and later batches still run.
        for (startIndex = 0; startIndex < count; ) {
            i = 0;
            operations = new ArrayList<>(32);
            while (i < 100 && startIndex < count) {
                ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete(getLogUri());
                builder.withSelection(getIdColumn() + " = ? ",
                        new String[]{String.valueOf(baseInfoList.get(startIndex))});
                operations.add(builder.build());
                i++;
                startIndex++;
            }
            try {
                appContext.getContentResolver().applyBatch(authority, operations);
                // localLogCount drops by the number of operations in each accepted batch, whether
                // or not every id matched a row.
                localLogCount -= operations.size();
            } catch (Exception e) {
                MonitorErrorReporter.getInstance().reportError(e, "MONITORLIB_DB:AbsStoreManager.deleteLocalLogByIds");
            }
        }
        // sampledLogCount drops by the full list size after all batches, whatever their outcome
        // and whether or not the rows were sampled.
        sampledLogCount -= count;
        return -1;
    }

    /**
     * These field initializers call overridable getters while the base constructor runs, before
     * any subclass field is set. Subclass overrides of the table and column getters must therefore
     * return values that need no subclass state. The order here is what the positional reads in
     * the query loops rely on.
     */
    private final String[] basicProjection =
            {getIdColumn(), getVersionIdColumn(), getDataColumn()};

    private final String[] fullProjection =
            {getIdColumn(), getTypeColumn(), getVersionIdColumn(), getDataColumn()};

    /**
     * Used by queryLegacyLogs. Its placeholders take begin time, end time and type2, in that
     * order.
     */
    private final String timeRangeSelection = getCreateTimeColumn() + " >=? AND " +
            getCreateTimeColumn() + " <=? AND " +
            getDeleteFlagColumn() + " IS NULL  AND " +
            getType2Column() + " = ? ";

    private final String orderBy = getIdColumn() + " ASC ";

    /**
     * Same conditions as timeRangeSelection plus a version_id match, taking four arguments in that
     * order.
     */
    private final String deleteSelection = getCreateTimeColumn() + " >=? AND " +
            getCreateTimeColumn() + " <=? AND " +
            getDeleteFlagColumn() + " IS NULL  AND " +
            getType2Column() + " = ? AND " +
            getVersionIdColumn() + " = ? ";

    /**
     * Builds "... WHERE is_sampled = 1", with no delete_flag condition.
     */
    private final String sampledCountQuery = "SELECT count(*) from " + getTableName() +
            " WHERE " + getSampledColumn() + " = " + 1;

    private final String totalCountQuery = "SELECT count(*) FROM " + getTableName();


    public void refreshMaxCount() {
        // The configured value for this log type replaces the cap; setMaxCount handles
        // non-positive values.
        setMaxCount(MonitorConfig.getLogMaxCount(logType));
    }

    public void setMaxCount(long count) {
        // A zero or negative count falls back to the default of 40000.
        if (count <= 0) {
            this.maxCount = 40000L;
        } else {
            this.maxCount = count;
        }
    }


    /**
     * Build the content values to insert for a log item
     */
    abstract ContentValues buildContentValues(T log);

    /**
     * The table and path names feed getLogUri, and the table name also feeds the raw SQL strings.
     */
    public abstract String getTableName();

    public abstract String getPathName();

    /**
     * Table's column names wrapper
     */
    String getCreateTimeColumn() {
        // These default column names are used by every selection, projection and ContentValues
        // built here. They are package-private, so subclasses in this package can override them.
        return "createtime";
    }

    String getVersionIdColumn() {
        return "version_id";
    }

    String getIdColumn() {
        return "_id";
    }

    String getDataColumn() {
        return "data";
    }

    String getTypeColumn() {
        return "type";
    }

    String getType2Column() {
        return "type2";
    }

    String getSampledColumn() {
        return "is_sampled";
    }

    String getDeleteFlagColumn() {
        return "delete_flag";
    }

    /**
     * Log a debug message tagged with the log type
     */
    private void logDebug(String msg) {
        // The tag is the logger prefix followed by the log type in square brackets.
        MonitorDebugLogger.log(MonitorDebugLogger.TAG_PREFIX + "[" + logType + "]", msg);
    }
}
