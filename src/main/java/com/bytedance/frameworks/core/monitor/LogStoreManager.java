/*
 * Stores and queries local monitor log rows and configuration version rows through a content
 * provider, using two URIs per instance that are built from the package name and the instance
 * name. Every insert first calls getLogStoreCountIfNeeded. That method loads the row count when it
 * is unknown and, if the insert would reach maxLogSaveCount, deletes the 5000 oldest unsampled
 * rows and then version rows older than the oldest remaining log's version_id. Two in-memory
 * counters, totalRowCount and totalSampleCount, are adjusted by inserts and deletes so that most
 * calls avoid a count query. The database methods are synchronized on the instance, report caught
 * exceptions to MonitorErrorReporter, and return -1, null or an empty list instead of throwing.
 */
package com.bytedance.frameworks.core.monitor;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.frameworks.core.monitor.config.MonitorConfig;
import com.bytedance.frameworks.core.monitor.logging.MonitorDebugLogger;
import com.bytedance.frameworks.core.monitor.logging.MonitorErrorReporter;
import com.bytedance.frameworks.core.monitor.model.LocalLog;
import com.bytedance.frameworks.core.monitor.model.LocalVersion;
import com.bytedance.frameworks.core.monitor.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 本地监控日志 和本地配置版本 的存储和查询。 不对常规调用抛出异常，异常交给错误上报处理。
 */
public class LogStoreManager {
    /**
     * 本地监控日志数据库保存的最大条目
     */
    static long maxLogSaveCount = 40000;
    /**
     * getLegacyLog and getLocalLog read these columns by position 0, 1 and 2, so reordering them
     * changes which value lands in id, versionId and data.
     */
    static final String[] legacyLogProjection = new String[]{"_id", "version_id", "data"};
    /**
     * getLogSampled looks these columns up by name, so their order here does not matter.
     */
    static final String[] localLogProjection = new String[]{"_id", "type", "version_id", "data"};
    /**
     * getLatestLocalVersion and getLocalVersionById read positions 0 to 4 in exactly this order to
     * fill LocalVersion.
     */
    static final String[] versionProjection = new String[]{"_id", "version_code", "version_name", "manifest_version_code", "update_version_code"};

    /**
     * Supplies the content resolver and the package name, and is passed to MonitorContentProvider
     * for raw SQL.
     */
    private Context context;
    //Uri 的 authority
    private String authority;
    //实例名
    private String instanceName;

    /**
     * 记录目前的日志的条目总数，0表示数据库为空，-1 表示是需要初始化
     */
    private volatile long totalRowCount = -1;

    /**
     * Cached number of sampled rows, where -1 means unknown. Sampled inserts raise it,
     * deleteLocalLogByIds lowers it, and getLogSampledCount replaces it with a database count.
     */
    private long totalSampleCount = -1;
    /**
     * Counts consecutive cached reads in getLogSampledCount since the last database read; it is
     * reset to 0 on each database read.
     */
    private int fastReadSampleTimes = 0;

    /**
     * Both URIs stay null if the constructor fails before assigning them, and every later resolver
     * call then goes to the error reporter.
     */
    private Uri versionUri = null;
    private Uri logUri = null;

    /**
     * context 尽量保证是Application 级别的，防止泄漏
     */
    public LogStoreManager(Context context, String instanceName) {
        // The context is assigned outside the try block, so it is kept even when building the URIs
        // throws.
        this.context = context;
        try {
            // The authority is the package name plus ".monitor". It is the URI host and is also
            // the authority that applyBatch targets.
            authority = context.getPackageName() + ".monitor";
            // The instance name prefixes the database segment; for instance "main" the path
            // becomes /main_ss_local_monitor.db/local_monitor_log, so each instance addresses its
            // own tables.
            logUri = Uri.parse("content://" + authority + "/" + instanceName + "_ss_local_monitor.db" + "/local_monitor_log");
            versionUri = Uri.parse("content://" + authority + "/" + instanceName + "_ss_local_monitor.db" + "/local_monitor_version");
            // This is assigned after both URIs are parsed, so a parse failure leaves instanceName
            // null, and the log tags then show "[null]".
            this.instanceName = instanceName;
        } catch (Throwable ex) {
            MonitorErrorReporter.getInstance().reportError(ex, "MONITORLIB_DB:LogStoreManager.<init>");
        }
    }

    /**
     * 插入本地监控日志，如果超过条数限制，则对老日志进行清理。
     *
     * @param localLog 本地监控日志
     * @return 插入的行id，失败返回-1
     */
    public synchronized long insertLocalLog(LocalLog localLog) {
        // A null log returns -1 without touching the database or any counter.
        if (localLog == null) {
            return -1;
        }

        if (MonitorDebugLogger.isDebugMode()) {
            logInfo("insertLocalLog : " + localLog.toString());
        }

        try {
            //1 清理老数据
            getLogStoreCountIfNeeded(1);

            //2 插入监控日志
            ContentValues cv = toContentValues(localLog);
            // The resolver returns the URI of the new row, or null when the provider did not store
            // it.
            Uri uri = context.getContentResolver().insert(logUri, cv);
            // A null URI leaves both counters unchanged.
            if (uri == null) {
                //日志储存失败不上报
                return -1;
            }
            //3 更新条目数
            this.totalRowCount++;
            if (localLog.isSampled) {
                // An unknown sample count of -1 is first set to 0 and then incremented. After
                // that, getLogSampledCount treats the value as cached until its fast-read limit is
                // passed.
                if (totalSampleCount < 0) {
                    totalSampleCount = 0;
                }
                totalSampleCount++;
            }

            try {
                // The row id is the last path segment of the returned URI; for example,
                // .../local_monitor_log/42 yields 42.
                return Long.parseLong(uri.getLastPathSegment());
            } catch (Exception e) {
                MonitorErrorReporter.getInstance().reportError(e, "MONITORLIB_DB:LogStoreManager.insertLocalLog");
                // The row was already stored and counted at this point, so this path returns 1
                // rather than -1.
                return 1;
            }
        } catch (Exception e) {
            // Any exception from pruning, value conversion or the resolver ends up here and
            // returns -1.
            MonitorErrorReporter.getInstance().reportError(e, "MONITORLIB_DB:LogStoreManager.insertLocalLog");
            return -1;
        }
    }

    //简单的转换
    private ContentValues toContentValues(LocalLog localLog) {
        // Copies the LocalLog fields into columns. is_sampled is stored as 1 or 0, which
        // getLogSampled, the sample count query and weedOutOldLogs filter on.
        ContentValues cv = new ContentValues();
        cv.put("type", localLog.type);
        cv.put("type2", localLog.type2);
        cv.put("create_time", localLog.createTime);
        cv.put("version_id", localLog.versionId);
        cv.put("data", localLog.data);
        cv.put("is_sampled", localLog.isSampled ? 1 : 0);
        return cv;
    }

    /**
     * 注意每次插入的条目，都会关系到条目计数，批量插入必须要小于总条目，不然就满了
     * 批量插入本地监控日志，每批最多100条
     *
     * @param localLogList
     */
    protected synchronized void insertLocalLogBatch(List<LocalLog> localLogList) {
        // A null or empty list does nothing and touches no counter.
        if ((localLogList == null) || (localLogList.size() == 0)) {
            return ;
        }

        int logSize = localLogList.size();
        if (MonitorDebugLogger.isDebugMode()) {
            logInfo("insertLocalLogBatch : log size: " + logSize);
        }

        /**
         * 检查本次insert 对条目数的影响，根据影响进行清理。
         */
        getLogStoreCountIfNeeded(logSize);

        // Splits the list into chunks of at most 100 insert operations, and each chunk is applied
        // as one batch; for example, 250 logs give batches of 100, 100 and 50. The prune check
        // above runs once for the whole list, before any chunk.
        int index = 0;
        while(index < logSize) {
            // 16 is only the starting capacity; the list grows to as many as 100 operations.
            ArrayList<ContentProviderOperation> ops = new ArrayList<>(16);
            int count = 0;
            while (count < 100 && index < logSize) {
                ContentProviderOperation.Builder operation = ContentProviderOperation.newInsert(logUri);
                LocalLog localLog = localLogList.get(index);
                operation.withValues(toContentValues(localLog));
                ops.add(operation.build());
                index++;
                // totalSampleCount is raised while each operation is built, so it is updated
                // whether or not applyBatch later succeeds for that chunk.
                if (localLog.isSampled) {
                    if (totalSampleCount < 0) {
                        totalSampleCount = 0;
                    }
                    totalSampleCount++;
                }
                count++;
            }

            try {
                // A failed chunk is reported and the loop continues with the next chunk.
                context.getContentResolver().applyBatch(authority, ops);
                // totalRowCount grows by the chunk size only when applyBatch returns without
                // throwing.
                this.totalRowCount += ops.size();
            } catch(Exception e) {
                MonitorErrorReporter.getInstance().reportError(e, "MONITORLIB_DB:LogStoreManager.insertLocalLogBatch");
            }
        }
    }

    /**
     * 查询兼容老的接口接入，时间跨度，分页不通用
     *
     * @param startTime   开始时间
     * @param endTime     结束时间
     * @param uploadType  type2 service的
     * @param limit       分页
     * @return 返回查询到的本地日志
     */
    public synchronized List<LocalLog> getLegacyLog(long startTime, long endTime, String uploadType, String limit) {
        if (MonitorDebugLogger.isDebugMode()) {
            logInfo("getLegacyLog : startTime: " + startTime + " , endTime: " + endTime + " , uploadType: " + uploadType + " , limit: " + limit);
        }

        //兼容老日志必须传uploadType
        if (TextUtils.isEmpty(uploadType)) {
            // The legacy query requires an upload type; an empty or null type returns an empty
            // list without querying.
            return Collections.emptyList();
        }

        Cursor cursor = null;
        try {
            String[] selectionArgs = new String[]{String.valueOf(startTime), String.valueOf(endTime), uploadType};

            // limit is read as "offset,count"; for example, "20,10" becomes " LIMIT 10 OFFSET 20".
            // null, a value without a comma, or one with more than two parts adds no limit.
            String[] lmit = limit != null ? limit.split(",") : new String[0];
            String limitStr = "";
            if (lmit.length == 2) {
                limitStr = " LIMIT " + lmit[1] + " OFFSET " + lmit[0];
            }

            // Selects rows whose create_time lies in the inclusive range, whose data2 is NULL and
            // whose type2 equals uploadType, with the oldest _id first. The LIMIT clause is
            // appended to the sort-order argument.
            cursor = context.getContentResolver().query(logUri, legacyLogProjection, "create_time >=? AND create_time <=? AND data2 IS NULL  AND type2 = ? ", selectionArgs, "_id ASC " + limitStr);
            // A null or empty cursor returns an empty list; the finally block still closes any
            // cursor that was opened.
            if (cursor == null || cursor.getCount() <= 0) {
                return Collections.emptyList();
            }

            // Each LocalLog gets only its id, versionId and data; all other fields keep their
            // defaults.
            List<LocalLog> localLogList = new LinkedList<>();

            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                long versionId = cursor.getLong(1);
                String data = cursor.getString(2);
                LocalLog log = new LocalLog().setVersionId(versionId).setData(data).setId(id);
                localLogList.add(log);
            }

            return localLogList;
        } catch (Throwable e) {
            // Throwable is caught here, so errors as well as exceptions produce an empty list.
            MonitorErrorReporter.getInstance().reportError(e, "MONITORLIB_DB:LogStoreManager.getLegacyLog");
            return Collections.emptyList();
        } finally {
            safeCloseCursor(cursor);
        }
    }

    /**
     * 按时间和type过滤排序
     *
     * @param startTime    开始时间
     * @param endTime      结束时间
     * @param uploadTypeList 上报type
     * @param limit        分页
     * @return 返回查询的LocalLog List 对象
     */
    public synchronized List<LocalLog> getLocalLog(long startTime, long endTime, List<String> uploadTypeList, String limit) {
        if (MonitorDebugLogger.isDebugMode()) {
            logInfo("getLocalLog: startTime: " + startTime + " , endTime: " + endTime + " uploadTypeList: " + (uploadTypeList == null ? " null " : CollectionUtils.join(uploadTypeList, ",")));
        }

        Cursor cursor = null;
        try {
            // Unlike getLegacyLog, this query has no data2 condition, and it accepts any number of
            // types. With a null or empty list, only the time range filters.
            String selection = "create_time >=? AND create_time <=? ";
            String[] selectionArgs;
            if (uploadTypeList != null && uploadTypeList.size() > 0) {
                // One placeholder is added per type; three types give "type2 IN ( ?,?,? )" with
                // the arguments [start, end, t1, t2, t3].
                selection += " AND type2 IN ( " + TextUtils.join(",", Collections.nCopies(uploadTypeList.size(), "?")) + " )";
                selectionArgs = new String[uploadTypeList.size() + 2];
                selectionArgs[0] = String.valueOf(startTime);
                selectionArgs[1] = String.valueOf(endTime);
                for (int i = 0; i < uploadTypeList.size(); i++) {
                    selectionArgs[i + 2] = uploadTypeList.get(i);
                }
            } else {
                selectionArgs = new String[]{String.valueOf(startTime), String.valueOf(endTime)};
            }

            String[] lmit = limit != null ? limit.split(",") : new String[0];
            String limitStr = "";
            if (lmit.length == 2) {
                limitStr = " LIMIT " + lmit[1] + " OFFSET " + lmit[0];
            }

            // Uses legacyLogProjection, so the results carry only id, version_id and data, read by
            // position below.
            cursor = context.getContentResolver().query(logUri, legacyLogProjection, selection, selectionArgs, "_id ASC " + limitStr);
            if (cursor == null || cursor.getCount() <= 0) {
                return Collections.emptyList();
            }

            List<LocalLog> localLogList = new LinkedList<>();

            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                long versionId = cursor.getLong(1);
                String data = cursor.getString(2);
                LocalLog log = new LocalLog().setVersionId(versionId).setData(data).setId(id);
                localLogList.add(log);
            }
            return localLogList;
        } catch (Throwable e) {
            // Failures are written to the debug error log and also sent to the error reporter.
            logError("obtain ensureNotReachHere logs failed:" + e.toString());
            MonitorErrorReporter.getInstance().reportError(e, "MONITORLIB_DB:LogStoreManager.getLocalLog");
            return Collections.emptyList();
        } finally {
            safeCloseCursor(cursor);
        }
    }

    /**
     * 删除特定uploadType 在时间范围内与第一条日志同一版本的日志
     *
     * @param startTime
     * @param endTime
     * @param uploadType
     */
    public synchronized void deleteLegacyLog(long startTime, long endTime, String uploadType) {
        //兼容老日志必须传uploadType
        if (TextUtils.isEmpty(uploadType)) {
            return;
        }

        if (MonitorDebugLogger.isDebugMode()) {
            logInfo("deleteLegacyLog: startTime: " + startTime + " , endTime: " + endTime + " uploadType: " + uploadType);
        }

        // The "0,1" limit fetches only the lowest-_id matching row, and that row's version_id
        // decides what is deleted.
        List<LocalLog> localLogs = getLegacyLog(startTime, endTime, uploadType, "0,1");
        if (CollectionUtils.isEmpty(localLogs)) {
            return;
        }

        try {
            // Only rows of the first row's version are deleted; for matching rows with versions 3,
            // 3 and 4, the two version-3 rows go and the version-4 row stays.
            long versionId = localLogs.get(0).versionId;

            String[] selectionArgs = new String[]{String.valueOf(startTime), String.valueOf(endTime), uploadType, String.valueOf(versionId)};
            context.getContentResolver().delete(logUri, "create_time >=? AND create_time <=? AND data2 IS NULL  AND type2 = ? AND version_id = ? ", selectionArgs);
        } catch (Throwable e) {
            MonitorErrorReporter.getInstance().reportError(e, "MONITORLIB_DB:LogStoreManager.deleteLegacyLog");
        }
    }


    /**
     * 根据采样标志获取采样日志
     *
     * @param uploadTypeList
     * @param limit       分页
     * @return
     */
    public synchronized List<LocalLog> getLogSampled(List<String> uploadTypeList, int limit) {
        if (MonitorDebugLogger.isDebugMode()) {
            logInfo("getLogSampled: uploadTypeList: " + (uploadTypeList == null ? " null " : CollectionUtils.join(uploadTypeList, ",")));
        }
        Cursor cursor = null;
        try {
            // Matches sampled rows (is_sampled = 1) whose data2 is NULL. The type filter below
            // uses the type column, not type2 as the time-based queries do.
            String selection = "is_sampled = ? AND data2 IS NULL ";
            String[] selectionArgs;
            if (uploadTypeList != null && uploadTypeList.size() > 0) {
                selection += " AND type IN ( " + TextUtils.join(",", Collections.nCopies(uploadTypeList.size(), "?")) + " ) ";
                selectionArgs = new String[uploadTypeList.size() + 1];
                int writeIndex = 0;
                // The first argument "1" fills the is_sampled placeholder and the types follow;
                // two types give ["1", a, b].
                selectionArgs[writeIndex++] = String.valueOf(1);
                for (int i = 0; i < uploadTypeList.size(); i++) {
                    selectionArgs[writeIndex++] = uploadTypeList.get(i);
                }
            } else {
                selectionArgs = new String[]{String.valueOf(1)};
            }

            // A limit is always applied here, taken directly from the int parameter.
            String limitStr = " LIMIT " + limit;

            cursor = context.getContentResolver().query(logUri, localLogProjection,
                    selection,
                    selectionArgs,
                    "_id ASC " + limitStr);
            if (cursor == null || cursor.getCount() <= 0) {
                return Collections.emptyList();
            }

            List<LocalLog> localLogList = new LinkedList<>();

            // Column indices are looked up by name once, before iterating.
            int idIndex = cursor.getColumnIndex("_id");
            int typeIndex = cursor.getColumnIndex("type");
            int versionIdIndex = cursor.getColumnIndex("version_id");
            int dataIndex = cursor.getColumnIndex("data");

            while (cursor.moveToNext()) {
                long id = cursor.getLong(idIndex);
                String type = cursor.getString(typeIndex);
                long versionId = cursor.getLong(versionIdIndex);
                String data = cursor.getString(dataIndex);
                // The four-argument constructor also fills type, which the time-based queries
                // leave unset.
                LocalLog log = new LocalLog(id, type, versionId, data);
                localLogList.add(log);
            }

            return localLogList;
        } catch (Throwable e) {
            MonitorErrorReporter.getInstance().reportError(e, "MONITORLIB_DB:LogStoreManager.getLogSampled");
            return Collections.emptyList();
        } finally {
            safeCloseCursor(cursor);
        }
    }

    /**
     * 直接从数据库查询总采样条目数 采样的只有monitor_log 表中的数据
     *
     * @return -1表示失败
     */
    public synchronized long getLogSampleCountFromDb() {
        if (MonitorDebugLogger.isDebugMode()) {
            logInfo("getLogSampleCountFromDb:");
        }
        Cursor cursor = null;
        try {
            // Runs sampledCountSql as raw SQL through MonitorContentProvider; the single result
            // row holds the count in column 0.
            cursor = MonitorContentProvider.rawQuery(context, logUri, sampledCountSql,null);
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    return cursor.getLong(0);
                }
            }
        } catch (Exception e) {
            MonitorErrorReporter.getInstance().reportError(e, "MONITORLIB_DB:LogStoreManager.getLogSampleCountFromDb");
        } finally {
            safeCloseCursor(cursor);
        }
        // Reached when the cursor is null, has no row, or an exception was reported.
        return -1;
    }

    /**
     * 返回总采样条目数 采样的只有monitor_log 表中的数据
     * <p>
     * 策略：缓存值有效时最多连续读取缓存若干次，之后重新从数据库查询
     *
     * @return
     */
    public synchronized long getLogSampledCount() {
        if (MonitorDebugLogger.isDebugMode()) {
            logInfo("getLogSampledCount, mTotalSampleCount: " + totalSampleCount
                                    + " , mFastReadSampleTimes: " + fastReadSampleTimes);
        }

        // The count is reloaded when it is unknown or after more than 5 cached reads. After a
        // reload, six calls raise fastReadSampleTimes from 1 to 6 and return the cache, and the
        // seventh call queries again.
        if (totalSampleCount < 0 || fastReadSampleTimes > 5) {
            // A failed database read stores -1, so the next call queries the database again.
            totalSampleCount = getLogSampleCountFromDb();
            fastReadSampleTimes = 0;
            if (MonitorDebugLogger.isDebugMode()) {
                logInfo("getLogSampledCount from database, mTotalSampleCount: " + totalSampleCount
                                        + " , mFastReadSampleTimes: " + fastReadSampleTimes);
            }

        } else {
            fastReadSampleTimes++;
            if (MonitorDebugLogger.isDebugMode()) {
                logInfo("getLogSampledCount from cache, mTotalSampleCount: " + totalSampleCount
                                        + " , mFastReadSampleTimes: " + fastReadSampleTimes);
            }
        }
        return totalSampleCount;
    }

    /**
     * Counts every log row, sampled or not.
     */
    private static String totalCountSql = "SELECT count(*) FROM local_monitor_log";
    /**
     * 获取数据库总条目数
     *
     * @return -1表示失败
     */
    public synchronized long getLogTotalCount() {
        if (MonitorDebugLogger.isDebugMode()) {
            logInfo("getLogTotalCount:");
        }
        Cursor cursor = null;
        try {
            cursor = MonitorContentProvider.rawQuery(context, logUri, totalCountSql,null);
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    return cursor.getLong(0);
                }
            }
        } catch (Exception e) {
            MonitorErrorReporter.getInstance().reportError(e, "MONITORLIB_DB:LogStoreManager.getLogTotalCount");
        } finally {
            safeCloseCursor(cursor);
        }
        // -1 signals that the count query failed or returned no row.
        return -1;
    }

    /**
     * 日志条目数的处理步骤：
     * 1 条目数未知时查询数据库的日志总条目数
     * 2 计算如果插入本批，总条目数是否达到限制
     * 3 达到限制时删除最老的5000条非采样日志
     *
     * @param newInsertRowCount 传递的本次需要插入多少行
     */
    private synchronized void getLogStoreCountIfNeeded(long newInsertRowCount) {
        if (MonitorDebugLogger.isDebugMode()) {
            logInfo(" weedOutLogIfNeed: needRowCount: " + newInsertRowCount + " , totalRowCount: " + totalRowCount + " ,sMaxLogSaveCount " + maxLogSaveCount);
        }

        // Any value of 0 or below triggers a reload, so an empty table is recounted on each
        // insert, and a -1 from a failed count stays until a query succeeds.
        if (totalRowCount <= 0) {
            totalRowCount = getLogTotalCount();
        }

        // For example, with the default limit of 40000, 39990 rows plus a batch of 10 reach 40000
        // and trigger one prune of 5000 rows. Only one prune happens per call, whatever the batch
        // size.
        if (totalRowCount + newInsertRowCount >= maxLogSaveCount) {
            weedOutOldLogs(5000L);
        }
    }

    /**
     * 清理最老的n条非采样日志
     *
     * @param logRowCount 日志的条目数
     */
    public synchronized void weedOutOldLogs(long logRowCount) {
        // A count of zero or less is a no-op.
        if (logRowCount <= 0) {
            return;
        }
        if (MonitorDebugLogger.isDebugMode()) {
            logInfo(" weedOutOldLogs:");
        }
        try {
            // Deletes the logRowCount oldest rows by _id among those with is_sampled = 0, so
            // sampled rows are never removed here; the count is written into the SQL text.
            String weedLogSql = " DELETE FROM local_monitor_log WHERE _id IN (SELECT _id FROM local_monitor_log WHERE is_sampled = 0 ORDER BY _id ASC LIMIT " + logRowCount + ")";
            MonitorContentProvider.execSql(context, logUri, weedLogSql);

            // totalRowCount is lowered by the requested count, because the number of rows actually
            // deleted is not read back.
            this.totalRowCount -= logRowCount;

            // With old logs gone, version rows older than the surviving oldest log's version can
            // be dropped too.
            weedOutVersionTableIfNeed();
        } catch (Exception e) {
            MonitorErrorReporter.getInstance().reportError(e, "MONITORLIB_DB:LogStoreManager.weedOutOldLogs");
        }
    }

    /**
     * 清理过期的数据
     *
     * @param keepTime 过期时间点，乘以1000后与create_time比较，之前的全部删除
     */
    public synchronized void cleanExpiredLog(long keepTime) {
        // Negative values are ignored; 0 passes and deletes rows whose create_time is below 0.
        if (keepTime < 0) {
            return;
        }
        try {
            // keepTime is scaled by 1000 before the comparison; for example, 1,700,000,000 becomes
            // 1,700,000,000,000. Neither row counter is adjusted after this delete.
            keepTime = keepTime * 1000;
            String arg = String.valueOf(keepTime);
            String[] selectionArgs = new String[]{arg};
            context.getContentResolver().delete(logUri, "create_time< ? ", selectionArgs);
        } catch (Exception e) {
            MonitorErrorReporter.getInstance().reportError(e, "MONITORLIB_DB:LogStoreManager.cleanExpiredLog");
        }
    }

    /**
     * 清理版本表中比现存最老日志的版本更早的无用版本号
     */
    private synchronized void weedOutVersionTableIfNeed() {
        Cursor cursor = null;
        try {
            // Reads version_id in ascending _id order; only the first row is used, which is the
            // version of the oldest remaining log.
            cursor = context.getContentResolver().query(logUri, new String[]{"version_id"}, null, null, "_id ASC ");
            if (cursor != null) {
                // An empty log table leaves the version table untouched.
                if (cursor.moveToNext()) {
                    long currentMinVersionId = cursor.getLong(0);
                    weedOutVersionTable(currentMinVersionId);
                }
            }
        } catch (Throwable e) {
            MonitorErrorReporter.getInstance().reportError(e, "MONITORLIB_DB:LogStoreManager.weedOutVersionTableIfNeed");
        } finally {
            safeCloseCursor(cursor);
        }
    }

    /**
     * 删除id小于currentMinVersionId的版本记录
     *
     * @param currentMinVersionId
     */
    public synchronized void weedOutVersionTable(long currentMinVersionId) {
        // Negative ids are ignored.
        if (currentMinVersionId < 0) {
            return;
        }
        try {
            String arg = String.valueOf(currentMinVersionId);
            String[] selectionArgs = new String[]{arg};
            // Deletes versions with _id strictly below the given id, so the version that the
            // oldest log refers to is kept.
            context.getContentResolver().delete(versionUri, "_id< ? ", selectionArgs);
        } catch (Exception e) {
            MonitorErrorReporter.getInstance().reportError(e, "MONITORLIB_DB:LogStoreManager.weedOutVersionTable");
        }
    }

    /**
     * Closes only a non-null cursor that is still open; an exception from close is reported and
     * not rethrown.
     */
    protected static void safeCloseCursor(Cursor c) {
        try {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        } catch (Exception e) {
            MonitorErrorReporter.getInstance().reportError(e, "MONITORLIB_DB:LogStoreManager.safeCloseCursor");
        }
    }

    /**
     * saveLocalVersion
     *
     * @param versionCode         版本号
     * @param versionName         版本名称
     * @param manifestVerCode     默认版本号
     * @param updateVersionCode   配置更新的版本号
     * @return 返回本地数据库存储的versionId
     */
    public synchronized long saveLocalVersion(String versionCode,
                                              String versionName,
                                              String manifestVerCode,
                                              String updateVersionCode) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("version_code", versionCode);
            cv.put("version_name", versionName);
            cv.put("manifest_version_code", manifestVerCode);
            cv.put("update_version_code", updateVersionCode);
            // When the provider returns no URI, the id of the newest version row (highest _id) is
            // returned instead, or -1 if there is none.
            Uri uri = context.getContentResolver().insert(versionUri, cv);
            if (uri == null) {
                LocalVersion version = getLatestLocalVersion();
                return version != null ? version.id : -1;
            }

            try {
                // The new version id is the last segment of the returned URI.
                return Long.parseLong(uri.getLastPathSegment());
            } catch (Exception e) {
                MonitorErrorReporter.getInstance().reportError(e, "MONITORLIB_DB:LogStoreManager.saveLocalVersion");
                // An unparsable id falls back to the newest stored version, the same as a null URI
                // does.
                LocalVersion version = getLatestLocalVersion();
                return version != null ? version.id : -1;
            }
        } catch (Exception e) {
            MonitorErrorReporter.getInstance().reportError(e, "MONITORLIB_DB:LogStoreManager.saveLocalVersion");
            return -1;
        }
    }
    /**
     * @param localVersion:  正在使用的本地配置
     * @return 返回本地数据库存储的versionId
     */
    public synchronized long saveLocalVersion(LocalVersion localVersion) {
        // A null version returns -1; otherwise its four fields are passed to the overload above.
        if (localVersion == null) {
            return -1;
        }
        return saveLocalVersion(localVersion.versionCode,
                localVersion.versionName,
                localVersion.manifestVersionCode,
                localVersion.updateVersionCode);
    }

    /**
     * 删除上报成功的日志
     * @param localLogIdList
     */
    public synchronized int deleteLocalLogByIds(List<Long> localLogIdList) {
        if ((localLogIdList == null) || (localLogIdList.size() == 0)) {
            return -1;
        }

        /**
         * 记录需要删除的记录数目
         */
        int delLogSize = localLogIdList.size();
        if (MonitorDebugLogger.isDebugMode()) {
            logInfo("deleteLocalLogByIds: log size: " + delLogSize);
        }

        int index = 0;
        // Deletes in batches of up to 100, with one delete operation per id; 230 ids give batches
        // of 100, 100 and 30.
        while(index < delLogSize) {
            ArrayList<ContentProviderOperation> ops = new ArrayList<>(32);
            int count = 0;
            while (count < 100 && index < delLogSize) {
                ContentProviderOperation.Builder operation = ContentProviderOperation.newDelete(logUri);
                String selection = "_id = ? ";
                // Each id becomes the single argument of an exact _id match.
                String[] selectionArgs = new String[]{String.valueOf(localLogIdList.get(index))};
                operation.withSelection(selection, selectionArgs);
                ops.add(operation.build());
                index++;
                count++;
            }

            try {
                context.getContentResolver().applyBatch(authority, ops);
                // totalRowCount drops by the batch size only for batches that applyBatch
                // completed; failed batches are reported and skipped.
                this.totalRowCount -= ops.size();
            } catch (Exception e) {
                MonitorErrorReporter.getInstance().reportError(e, "MONITORLIB_DB:LogStoreManager.deleteLocalLogByIds");
            }
        }

        // totalSampleCount drops by the full number of ids, whether or not those rows were sampled
        // or their batch succeeded. A negative result makes getLogSampledCount reload the count
        // from the database.
        totalSampleCount -= delLogSize;

        // Returns -1 on every path, including after rows were deleted.
        return -1;
    }

    /**
     * 返回当前数据库的最高版本号
     */
    public synchronized LocalVersion getLatestLocalVersion() {
        Cursor cursor = null;
        try {
            // Sorting by _id descending makes the first row the newest version; an empty table or
            // an error returns null.
            cursor = context.getContentResolver().query(versionUri, versionProjection, null, null, "_id DESC");
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToNext()) {
                    long id = cursor.getLong(0);
                    String versionCode = cursor.getString(1);
                    String versionName = cursor.getString(2);
                    String manifestCode = cursor.getString(3);
                    String updateVersionCode = cursor.getString(4);
                    return new LocalVersion(id, versionCode, versionName, manifestCode, updateVersionCode);
                }
            }
        } catch (Throwable e) {
            MonitorErrorReporter.getInstance().reportError(e, "MONITORLIB_DB:LogStoreManager.getLatestLocalVersion");
        } finally {
            safeCloseCursor(cursor);
        }
        return null;
    }

    /**
     * 根据获取特定id记录
     *
     * @param id 本地的id
     * @return LocalVersion
     */
    public synchronized LocalVersion getLocalVersionById(long id) {
        Cursor cursor = null;
        try {
            // Matches one exact _id, with " LIMIT 1" appended to the sort order; an absent id
            // returns null.
            cursor = context.getContentResolver().query(versionUri, versionProjection, " _id = ?",
                new String[]{String.valueOf(id)}, "_id DESC" + " LIMIT 1");
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToNext()) {
                    long verId = cursor.getLong(0);
                    String versioncode = cursor.getString(1);
                    String versionname = cursor.getString(2);
                    String manifestCode = cursor.getString(3);
                    String localUpdateVersion = cursor.getString(4);
                    return new LocalVersion(verId, versioncode, versionname, manifestCode, localUpdateVersion);
                }
            }
        } catch (Throwable e) {
            MonitorErrorReporter.getInstance().reportError(e, "MONITORLIB_DB:LogStoreManager.getLocalVersionById");
        } finally {
            safeCloseCursor(cursor);
        }
        return null;
    }

    public void refreshMaxLogSaveCount() {
        // Reads the configured limit for this instance, and setMaxLogSaveCount replaces a
        // non-positive value with 40000.
        long localLogSaveCount = MonitorConfig.getMaxLogSaveCount(instanceName);
        setMaxLogSaveCount(localLogSaveCount);
    }

    private void setMaxLogSaveCount(long maxLogSaveCount) {
        // maxLogSaveCount is static, so a refresh in any instance changes the prune threshold for
        // every instance in the process.
        if (maxLogSaveCount <= 0) {
            LogStoreManager.maxLogSaveCount = 40000;
        } else {
            LogStoreManager.maxLogSaveCount = maxLogSaveCount;
        }
    }

    /**
     * Used by getLogSampleCountFromDb; it counts the rows that weedOutOldLogs never deletes.
     */
    private static String sampledCountSql = "SELECT count(*) from local_monitor_log WHERE is_sampled = 1";

    private void logInfo(String msg) {
        // Tags each message with the instance name, as TAG + "[main]" for an instance named
        // "main".
        MonitorDebugLogger.info(MonitorDebugLogger.TAG + "[" + instanceName + "]", msg);
    }

    private void logError(String msg) {
        MonitorDebugLogger.error(MonitorDebugLogger.TAG + "[" + instanceName + "]", msg);
    }
}
