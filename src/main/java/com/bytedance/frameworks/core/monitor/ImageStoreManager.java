/*
 * Stores image monitor logs in the t_image table under the special_monitor_v2 path and reuses the
 * base class's insert, query and trim logic. Each ImageLog is written with the shared columns plus
 * front, sid and network_type.
 */
package com.bytedance.frameworks.core.monitor;

import android.content.ContentValues;
import android.content.Context;

import com.bytedance.frameworks.core.monitor.model.ImageLog;

/**
 * Manage image monitor log table's insertion
 */

public class ImageStoreManager extends AbsStoreManager<ImageLog> {

    public ImageStoreManager(Context context, String type) {
        super(context, type);
    }

    @Override
    ContentValues buildContentValues(ImageLog log) {
        ContentValues values = new ContentValues();
        values.put(getTypeColumn(), log.type);
        values.put(getType2Column(), log.type2);
        values.put(getCreateTimeColumn(), log.createTime);
        values.put(getVersionIdColumn(), log.versionId);
        values.put(getDataColumn(), log.data);
        values.put(getSampledColumn(), log.isSampled ? 1 : 0);
        values.put("front", log.front);
        values.put("sid", log.sid);
        values.put("network_type", log.networkType);
        return values;
    }

    @Override
    public String getTableName() {
        return "t_image";
    }

    @Override
    public String getPathName() {
        return "special_monitor_v2";
    }

    @Override
    protected long getMaxCount() {
        // This replaces the cap that trimIfFull checks, so refreshMaxCount and setMaxCount have no
        // effect on trimming here. Reaching 100 rows removes up to 5000 of the oldest unsampled
        // rows.
        return 100; // image types max count is set to 100
    }
}
