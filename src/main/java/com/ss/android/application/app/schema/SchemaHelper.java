package com.ss.android.application.app.schema;

import android.content.Context;

import com.ss.android.utils.app.UrlBuilder;
import com.ss.android.utils.kit.Logger;

/**
 * The deep link that opened the app: the first feed query after it carries it (as "schema"), and
 * its outcome is recorded once.
 */
public final class SchemaHelper {
    private static volatile String pendingSchema;
    private static volatile boolean handled;

    private SchemaHelper() {
    }

    public static void setPendingSchema(String schema) {
        pendingSchema = schema;
        handled = false;
    }

    /** Adds the pending deep link to the request; null when there is none. */
    public static SchemaPayload buildPayload(UrlBuilder urlBuilder) {
        final String schema = pendingSchema;
        if (schema == null || handled) {
            return null;
        }
        urlBuilder.add("schema", schema);
        return new SchemaPayload(schema);
    }

    public static boolean isHandled() {
        return handled;
    }

    public static void setHandled(boolean value) {
        handled = value;
    }

    public static void onSuccess(Context context, SchemaPayload payload) {
        Logger.d("SchemaHelper", "schema feed loaded: " + payload.schema);
        pendingSchema = null;
    }

    public static void onFailure(Context context, SchemaPayload payload) {
        Logger.d("SchemaHelper", "schema feed failed: " + payload.schema);
    }
}
