package com.ss.android.application.app.schema;

/** The deep link that opened the app, sent along with its first feed query. */
public class SchemaPayload {
    public final String schema;

    public SchemaPayload(String schema) {
        this.schema = schema;
    }
}
