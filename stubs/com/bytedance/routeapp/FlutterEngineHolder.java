// Stand-in for the maker's Flutter route SDK (com.bytedance.routeapp), which no registry serves:
// holds the process's one Flutter engine. It is started by the first Flutter page (a cold start)
// and kept for the later ones (hot starts).
package com.bytedance.routeapp;

import android.content.Context;

import io.flutter.embedding.engine.FlutterEngine;

public final class FlutterEngineHolder {
    private static FlutterEngine engine;

    private FlutterEngineHolder() {
    }

    /** The running engine, or null before a Flutter page started one. */
    public static synchronized FlutterEngine getEngine() {
        return engine;
    }

    /** The running engine, started now if there is none. */
    public static synchronized FlutterEngine obtainEngine(Context context) {
        if (engine == null) {
            engine = new FlutterEngine(context.getApplicationContext());
        }
        return engine;
    }

    /** Lets the engine go; the next Flutter page starts cold. */
    public static synchronized void destroyEngine() {
        engine = null;
    }
}
